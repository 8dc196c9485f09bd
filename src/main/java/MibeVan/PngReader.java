/*
 * Decodes a PNG held in a byte array into an Android ARGB_8888 Bitmap, for 8-bit indexed-color
 * images only. createImage loads the bytes into static fields. readPng walks the chunks to collect
 * the palette, transparency and compressed pixel data, and decodeARGB inflates and unfilters the
 * pixels into palette colors. Because all state is static, one decode must finish before the next
 * starts; createImage clears it before and after.
 */
package MibeVan;

import android.graphics.Bitmap;

import com.jcraft.jzlib.ZInputStream;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

public class PngReader {
    /**
     * The two signature constants are the eight PNG signature bytes read as two big-endian ints;
     * the chunk constants are their four-letter type names read the same way.
     */
    private static final int SIGNATURE_0 = 0x89504e47;
    private static final int SIGNATURE_1 = 0x0d0a1a0a;
    private static final int IHDR = 0x49484452;
    private static final int PLTE = 0x504c5445;
    private static final int tRNS = 0x74524e53;
    private static final int IDAT = 0x49444154;
    private static final int IEND = 0x49454e44;

    private static int iWidth;
    private static int iHeight;

    private static int[] iPalette;
    private static byte[] iData;

    private static byte[] baDataIn = null;
    private static int currPos = 0;

    private static void reset() {
        iPalette = null;
        iData = null;
        baDataIn = null;
        currPos = 0;
    }

    /**
     * Reads a big-endian int at currPos and advances by 4; reading past baDataIn throws, which
     * createImage turns into null.
     */
    private static int readInt() {
        int iRet = ((baDataIn[currPos+0] & 0xff) << 24 |
                (baDataIn[currPos+1] & 0xff) << 16 |
                (baDataIn[currPos+2] & 0xff) << 8 |
                (baDataIn[currPos+3] & 0xff) << 0);
        currPos += 4;
        return iRet;
    }

    private static byte readByte() {
        return baDataIn[currPos++];
    }

    private static void skip(int n) {
        currPos += n;
    }

    private static boolean readPng() {
        int sign0 = readInt();
        int sign1 = readInt();
        if (sign0 != SIGNATURE_0 || sign1 != SIGNATURE_1) return false;
        int size = readInt();
        int chunkName = readInt();
        if (chunkName != IHDR) return false;
        iWidth = readInt();
        iHeight = readInt();
        // Only bit depth 8, color type 3 (palette) and no interlace are accepted, so each pixel is
        // one palette index byte.
        if (readByte() != 8 ||					// bit depth
                readByte() != 3 ||				// color type
                readByte() != 0 ||				// compression
                readByte() != 0 ||				// filter
                readByte() != 0) return false;	// interlace
        // Skips the IHDR CRC.
        skip(4);
        while(chunkName != IEND) {
            size = readInt();
            chunkName = readInt();
            if (chunkName == PLTE) {
                int i; int n = size/3;
                iPalette = new int[n];
                for (i=0; i<n; i++) {
                    iPalette[i] = 0xff000000;
                    iPalette[i] |= (readByte() & 0xff) << 16;
                    iPalette[i] |= (readByte() & 0xff) << 8;
                    iPalette[i] |= (readByte() & 0xff) << 0;
                }
            }
            else if (chunkName == tRNS) {
                // tRNS gives one alpha per palette entry and is applied to the palette PLTE
                // already built. If every alpha is 0 or 255, readPng returns false and createImage
                // returns null.
                boolean onlyFullAlpha = true;
                for (int i=0; i < size; i++) {
                    iPalette[i] &= 0x00ffffff;
                    int alpha = readByte() & 0xff;
                    iPalette[i] |= alpha << 24;
                    if (alpha < 255 && alpha > 0) {
                        onlyFullAlpha = false;
                    }
                }
                if (onlyFullAlpha) {
                    return false;
                }
            }
            else if (chunkName == IDAT)
            {
                // The pixel data may be split over several IDAT chunks; they are joined in order.
                iData = iData == null ? new byte[size] : Arrays.copyOf(iData, iData.length + size);
                System.arraycopy(baDataIn, currPos, iData, iData.length - size, size);
                skip(size);
            }
            else skip(size);
            // Skips the 4-byte CRC that follows each chunk's data.
            skip(4);
        }
        return true;
    }

    private static int[] decodeARGB() {
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(iData);
            ZInputStream zIn = new ZInputStream(in);
            // Each row is one filter byte plus iWidth index bytes, so a 2x3 image inflates to
            // 3*(2+1) = 9 bytes.
            byte[] baDataOut = new byte[iHeight*(iWidth+1)];
            int posOut=0, count;
            while (posOut < baDataOut.length) {
                count = zIn.read(baDataOut, posOut, baDataOut.length-posOut);
                posOut += count;
            }
            zIn.close();
            int[] argb = new int[iWidth * iHeight];
            int pp = 0, pd = 0;
            for (int j = 0; j < iHeight; j++) {
                // Each scanline starts with its filter type; undoing it against the pixel to the
                // left (a), above (b) and above-left (c) gives the palette index.
                int filter = baDataOut[pp++];
                for (int i=0; i<iWidth; i++) {
                    // Rows are iWidth+1 bytes apart, so pp-iWidth-1 is the same column one row up.
                    // Rows are unfiltered in place, so a, b and c are already final indices.
                    int a = i > 0 ? baDataOut[pp-1] & 0xff : 0;
                    int b = j > 0 ? baDataOut[pp-iWidth-1] & 0xff : 0;
                    int c = i > 0 && j > 0 ? baDataOut[pp-iWidth-2] & 0xff : 0;
                    int p = a + b - c, pa = Math.abs(p - a), pb = Math.abs(p - b), pc = Math.abs(p - c);
                    switch (filter) {
                        // Filter 0 leaves the byte as is; byte addition wraps modulo 256, as the
                        // PNG filters require.
                        case 1: baDataOut[pp] += a; break;
                        case 2: baDataOut[pp] += b; break;
                        case 3: baDataOut[pp] += (a + b) / 2; break;
                        case 4: baDataOut[pp] += pa <= pb && pa <= pc ? a : pb <= pc ? b : c; break;
                    }
                    argb[pd] = iPalette[baDataOut[pp] & 0xff];
                    pp++; pd++;
                }
            }
            return argb;
        } catch(Exception e) { e.printStackTrace(); return null; }
    }

    /**
     * Returns null when the PNG is rejected or any step throws.
     */
    public static Bitmap createImage(byte[] baData) {
        try {
			Bitmap imgRet = null;
            reset(); baDataIn = baData;
            if (readPng()) {
                imgRet = Bitmap.createBitmap(decodeARGB(), iWidth, iHeight, Bitmap.Config.ARGB_8888);
            }
            reset(); return imgRet;
        } catch(Exception e) { return null; }
    }
}
