/*
 * Loads a packed set of images from a stream and rebuilds each one on demand as a chunked image
 * byte stream that Android's BitmapFactory decodes. The constructor reads shared palettes,
 * optional transparency tables, per-image palette indices, sizes and data, using a 7-bit
 * variable-length integer encoding. getImage joins a 33-byte header template, the image's palette
 * chunks, its data chunk and a closing block, and patches the size and CRC-32 fields.
 * setNewHSLPalette recolours every palette with 16.16 fixed-point HSL math and puts the result in
 * baPLTEmod, so later getImage calls use the new colours while the loaded palettes stay unchanged.
 */
package MibeVan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImagePack{

    private static final boolean DEBUG = false;

    /**
     * Number of images read from the stream; stays 0 when the magic or version check fails.
     */
    public int imagesNum;

    /**
     * Width and height per image, each read as a packed integer and narrowed to short; getImage
     * writes only their low 16 bits.
     */
    private short[] saWidth;
    private short[] saHeihgt;
    /**
     * Palette index per image as a signed byte; a negative value (stored byte 128..255) means no
     * palette and no transparency chunk.
     */
    private byte[] baPal;

    /**
     * Data per image as stored: payload followed by its own 4-byte CRC, so the length field
     * written is length - 4.
     */
    private byte[][] baIDAT;
    /**
     * Header template copied to the start of every image; bytes 18-19 and 22-23 get width and
     * height, byte 25 gets 3 or 6, and bytes 29-32 get the CRC.
     */
    static final byte[] baSygnatureIHDR = {(byte)0x89,(byte)0x50,(byte)0x4e,(byte)0x47,(byte)0x0D,(byte)0x0A,(byte)0x1A,(byte)0x0A,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x0D,(byte)0x49,(byte)0x48,(byte)0x44,(byte)0x52,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x0D,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x0D,(byte)0x08,(byte)0x03,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00};
    static final byte[] baIEND = {0x00,0x00,0x00,0x00,0x49,0x45,0x4E,0x44, (byte)0xAE, 0x42, 0x60, (byte) 0x82};

    /**
     * Palettes as loaded, in the same payload-plus-CRC layout; never modified, so every HSL
     * adjustment starts from them.
     */
    private byte[][] baPLTE;
    /**
     * Transparency data per palette in the same layout; null when its stored length is 0, and
     * never recoloured.
     */
    private byte[][] baTRNS;
    /**
     * Palettes getImage actually writes; it aliases baPLTE until setNewHSLPalette replaces it.
     */
    private byte[][] baPLTEmod;

    /**
     * CRC-32 lookup table, built on the first CRC calculation.
     */
    private static int[] crcTable;

    /**
     * Expects a 4-byte magic and 4 version bytes whose last must be 9; on a mismatch the
     * constructor returns early and leaves every array null.
     */
    ImagePack(InputStream is) throws IOException {
        try {
            DataInputStream dis = new DataInputStream(is);
            if (dis.readInt() != 1212631373) return;
            byte[] version = {0,0,0,0};
            dis.read(version);
            if (version[3] != 9) return;

            // Each palette is a packed length plus that many bytes, then a packed transparency
            // length plus its bytes.
            int palettesNum = readPackShort(dis);

            baPLTE = new byte[palettesNum][];
            baTRNS = new byte[palettesNum][];
            int i;
            for (i=0;i<palettesNum;i++){
                int len = readPackShort(dis);
                baPLTE[i] = new byte[len];
                dis.readFully(baPLTE[i]);
                
                len = readPackShort(dis);
                if (len > 0){                                       
                    baTRNS[i] = new byte[len];
                    dis.readFully(baTRNS[i]);
                }                
            }

            
            // Image records follow in order: one palette-index byte per image, then width/height
            // pairs, then each image's packed length and data.
            imagesNum = readPackShort(dis);

            baPal = new byte[imagesNum];            
            saWidth = new short[imagesNum];
            saHeihgt = new short[imagesNum];
            baIDAT = new byte[imagesNum][];

            dis.readFully(baPal);
            for (i=0;i<imagesNum;i++){
                saWidth[i] = (short)readPackShort(dis);
                saHeihgt[i] = (short)readPackShort(dis);                
            }
            for (i=0;i<imagesNum;i++){
                int len = readPackShort(dis);
                byte[] data = new byte[len];
                dis.readFully(data);
                baIDAT[i] = data;
            }

        } catch (IOException e) {
            // The error is logged and rethrown, so a truncated stream never yields a partly built
            // pack.
            e.printStackTrace();
            throw e;
        }
        baPLTEmod = baPLTE;
    }

    public Bitmap getImage(int index){
        return getImage(index, false);
    }

    /**
     * Returns null for an index outside 0..baIDAT.length-1, or when BitmapFactory cannot decode
     * the assembled bytes.
     */
    Bitmap getImage(int index, boolean deleteFromCash){
        Bitmap bitmap = null;
        if ((index >= 0) && (index < baIDAT.length)){

            // Each palette or transparency chunk adds 8 bytes (length and type) plus its stored
            // bytes; a 772-byte palette and a 260-byte table give 33 + 780 + 268 = 1081.
            int imageSize = 33;

            if ((baPal[index] >= 0)){
                imageSize = imageSize + 8 + (baPLTEmod[baPal[index]] != null ? baPLTEmod[baPal[index]].length : 0)
                    + 8 + (baTRNS[baPal[index]] != null ? baTRNS[baPal[index]].length : 0);
            }

            // Adds 8 bytes of length and type for the data chunk, its stored bytes with CRC, and
            // the 12-byte closing block.
            byte[] baImage = new byte[imageSize + 8 + baIDAT[index].length + 12];

            System.arraycopy(baSygnatureIHDR,0,baImage,0,baSygnatureIHDR.length);

            baImage[18] = (byte)((saWidth[index] >> 8) & 0x00FF);
            baImage[19] = (byte)(saWidth[index] & 0x00FF);

            baImage[22] = (byte)((saHeihgt[index] >> 8) & 0x00FF);
            baImage[23] = (byte)(saHeihgt[index] & 0x00FF);

            baImage[25] = (byte)(baPal[index] >= 0 ? 3 : 6);

            // The CRC covers bytes 12..28, the 4 type bytes and 13 data bytes of the header chunk,
            // so it must run after the size and byte-25 patches.
            final int crc32 = calculateCRC32(baImage, 12, 17);
            baImage[29] = (byte)((crc32 >> 24) & 0x00FF);
            baImage[30] = (byte)((crc32 >> 16) & 0x00FF);
            baImage[31] = (byte)((crc32 >> 8) & 0x00FF);
            baImage[32] = (byte)(crc32 & 0x00FF);

            int pos = 33;

            if (baPal[index] >= 0){

                if (baPLTEmod[baPal[index]] != null) {
                    // The length excludes the 4 CRC bytes at the end of the stored array; copying
                    // the whole array then puts that CRC right after the data.
                    baImage[pos++] = (byte)((baPLTEmod[baPal[index]].length - 4 >> 24) & 0x00FF);
                    baImage[pos++] = (byte)((baPLTEmod[baPal[index]].length - 4 >> 16) & 0x00FF);
                    baImage[pos++] = (byte)((baPLTEmod[baPal[index]].length - 4 >> 8) & 0x00FF);
                    baImage[pos++] = (byte)((baPLTEmod[baPal[index]].length - 4) & 0x00FF);
                    baImage[pos++] = 0x50;
                    baImage[pos++] = 0x4C;
                    baImage[pos++] = 0x54;
                    baImage[pos++] = 0x45;
                    System.arraycopy(baPLTEmod[baPal[index]], 0, baImage, pos, baPLTEmod[baPal[index]].length);
                    pos = pos + baPLTEmod[baPal[index]].length;
                }

                if (baTRNS[baPal[index]] != null) {
                    baImage[pos++] = (byte)((baTRNS[baPal[index]].length - 4 >> 24) & 0x00FF);
                    baImage[pos++] = (byte)((baTRNS[baPal[index]].length - 4 >> 16) & 0x00FF);
                    baImage[pos++] = (byte)((baTRNS[baPal[index]].length - 4 >> 8) & 0x00FF);
                    baImage[pos++] = (byte)((baTRNS[baPal[index]].length - 4) & 0x00FF);
                    baImage[pos++] = 0x74;
                    baImage[pos++] = 0x52;
                    baImage[pos++] = 0x4E;
                    baImage[pos++] = 0x53;
                    System.arraycopy(baTRNS[baPal[index]], 0, baImage, pos, baTRNS[baPal[index]].length);
                    pos = pos + baTRNS[baPal[index]].length;
                }

            }

            // The data chunk follows the same length-minus-four rule.
            baImage[pos++] = (byte)((baIDAT[index].length - 4 >> 24) & 0x00FF);
            baImage[pos++] = (byte)((baIDAT[index].length - 4 >> 16) & 0x00FF);
            baImage[pos++] = (byte)((baIDAT[index].length - 4 >> 8) & 0x00FF);
            baImage[pos++] = (byte)((baIDAT[index].length - 4) & 0x00FF);
            baImage[pos++] = 0x49;
            baImage[pos++] = 0x44;
            baImage[pos++] = 0x41;
            baImage[pos++] = 0x54;
            System.arraycopy(baIDAT[index], 0, baImage, pos, baIDAT[index].length);
            pos = pos + baIDAT[index].length;
            System.arraycopy(baIEND, 0, baImage, pos, baIEND.length);
            pos = pos + baIEND.length;

            bitmap = BitmapFactory.decodeByteArray(baImage, 0, baImage.length);
        }
        return bitmap;
    }

    
    /**
     * Each call recomputes from the original baPLTE, so repeated calls replace earlier adjustments
     * instead of adding to them.
     */
    void setNewHSLPalette(int hueParam, int satParam, int lightParam, boolean colorize){

        baPLTEmod = new byte[baPLTE.length][];

        for (int i = 0; i < baPLTE.length; i++){

            baPLTEmod[i] = paletteHSL(baPLTE[i], hueParam, satParam, lightParam, colorize);
            
        }
    }

    /**
     * Constants in 16.16 fixed point: fp1 is 65536 and fp1p2 works out to 32768 (0.5).
     */
    private static final int fp1 = intToFP(1);
    private static final int fp2 = intToFP(2);
    private static final int fp6 = intToFP(6);

    private static final int fp60 = intToFP(60);
    private static final int fp120 = intToFP(120);
    private static final int fp240 = intToFP(240);
    private static final int fp360 = intToFP(360);

    private static final int fp1p2 = div(intToFP(1),intToFP(2));
    private static final int fp1p3 = div(intToFP(1),intToFP(3));
    private static final int fp1p6 = div(intToFP(1),intToFP(6));
    private static final int fp2p3 = div(intToFP(2),intToFP(3));

    /**
     * Wraps a fixed-point value into 0..1 by adding or subtracting 1; exactly 1 is kept.
     */
    private static int fpRange0to1(int val){
        while (val < 0) {val = val + fp1;}
        while (val > fp1) {val = val - fp1;}
        return val;
    }

    /**
     * Gives one RGB channel from its shifted hue tC: rises from p to q below 1/6, stays q until
     * 1/2, falls back to p by 2/3, then stays p.
     */
    private static int getColorComponent(int tC, int q, int p){

        int iRet;
        if (tC < fp1p6) {
            iRet = p + mul(mul(q - p, fp6), tC);
        } else if ((tC >= fp1p6) && (tC < fp1p2)) {
            iRet = q;
        } else if ((tC >= fp1p2) && (tC < fp2p3)) {
            iRet = p + mul(mul(q - p, fp6), (fp2p3 - tC));
        } else {
            iRet = p;
        }

        return iRet;
    }

    /**
     * Unpacks 0xRRGGBB into fractions 0..1, recolours it and repacks it; bits above 23 are ignored
     * and come back 0.
     */
    static int colorHSL(int iColor, int hueParam, int satParam, int lightParam, boolean colorize){
        int iRet = 0;
        int r = div(intToFP((iColor >> 16) & 0x00FF),intToFP(255)); // range 0..1
        int g = div(intToFP((iColor >> 8) & 0x00FF),intToFP(255));
        int b = div(intToFP((iColor) & 0x00FF),intToFP(255));

        byte[] color = colorHSL(r, g, b, hueParam, satParam, lightParam, colorize);

        // The colour bytes are signed, so adding 256 restores 0..255 before shifting.
        if (color[0] < 0) {r = color[0]+256;} else {r = color[0];} iRet = iRet | r << 16;
        if (color[1] < 0) {g = color[1]+256;} else {g = color[1];} iRet = iRet | g << 8;
        if (color[2] < 0) {b = color[2]+256;} else {b = color[2];} iRet = iRet | b;
        return iRet;
    }

    /**
     * r, g and b are 16.16 fractions; hueParam is in degrees, satParam and lightParam are
     * percentages, and the result is three bytes 0..255.
     */
    static byte[] colorHSL(int r, int g, int b, int hueParam, int satParam, int lightParam, boolean colorize){
        // to HSL
        byte[] bRet = new byte[3];

        int h,s,l,max,min;

        max = r;
        min = r;
        if ((r >= g)&&(r >= b)) {max = r;}
        if ((g >= r)&&(g >= b)) {max = g;}
        if ((b >= r)&&(b >= g)) {max = b;}
        if ((r <= g)&&(r <= b)) {min = r;}
        if ((g <= r)&&(g <= b)) {min = g;}
        if ((b <= r)&&(b <= g)) {min = b;}


        if (max == min) {
            h = 0;
        } else if ((max == r) && (g >= b)) {
            h = mul(fp60,div(g-b,max-min));
        } else if ((max == r) && (g < b)) {
            h = mul(fp60,div(g-b,max-min)) + fp360;
        } else if (max == g) {
            h = mul(fp60,div(b-r,max-min)) + fp120;
        } else if (max == b) {
            h = mul(fp60,div(r-g,max-min)) + fp240;
        } else {
            h = 0;
        }

        // Lightness is the midpoint of max and min; saturation divides the range by 2l or 2-2l,
        // depending on which half l lies in.
        l = max + min;
        l = l >> 1;

        if ((l == 0) || (max == min)){
            s = 0;
        } else {
            if (l <= fp1p2){
                s = div(max - min, l << 1);
            } else if (l > fp1p2) {
                s = div(max - min, fp2 - (l << 1));
            } else {
                s = 0;
            }
        }

        if (!colorize) {
            h = h + intToFP(hueParam);
        } else {
            h = intToFP(hueParam);
        }
        while (h<0){h = h + fp360;}
        while (h>fp360){h = h - fp360;}

        // A negative percentage scales the value toward 0 and a positive one moves it toward 1:
        // l=0.4 with lightParam 50 gives 0.4 + 0.6*50/100 = 0.7.
        if (lightParam < 0){
            l=l+(l*lightParam)/100;
        }else{
            l=l+((fp1-l)*lightParam)/100;
        }

        if (!colorize) {
            if (satParam < 0){
                s=s+(s*satParam)/100;
            }else{
                s=s+((fp1-s)*satParam)/100;
            }
        } else {
            // (1-s)+s is 1, so in colorize mode saturation becomes satParam/200; satParam 100
            // gives 0.5.
            s=((fp1 - s)+s)*satParam/200;
        }

        // to RGB
    
        int tR,tG,tB,q,p;

        // q and p are the upper and lower channel bounds; the channels use hue h/360 shifted by
        // +1/3, 0 and -1/3, each wrapped into 0..1.
        if (l < fp1p2) {
           q = mul(l,(fp1 + s));
        } else {
           q = (l + s) - mul(l, s);
        }

        p = mul(fp2,l) - q;

        int hk = div(h,fp360);
        tR = fpRange0to1(hk + fp1p3);
        tG = fpRange0to1(hk);
        tB = fpRange0to1(hk - fp1p3);

        // Multiplying by 255 and dropping the 16 fraction bits truncates, so 1.0 gives 255.
        bRet[0] = (byte)(((toInt(getColorComponent(tR, q, p)*(255))) & 0xFF));
        bRet[1] = (byte)(((toInt(getColorComponent(tG, q, p)*(255))) & 0xFF));
        bRet[2] = (byte)(((toInt(getColorComponent(tB, q, p)*(255))) & 0xFF));

        return bRet;
    }

    /**
     * Treats everything before the trailing 4 CRC bytes as RGB triples, then writes a new CRC over
     * the type bytes and the new colours into those last 4 bytes; the input array is left as is.
     */
    private static byte[] paletteHSL(byte[] palette, int hueParam, int satParam, int lightParam, boolean colorize){

        byte[] bRet = new byte[palette.length];

        int size = palette.length - 4;
        for (int i = 0; i<size;i=i+3){

            int r = div(intToFP((palette[0 + i] & 0xFF)),intToFP(255));
            int g = div(intToFP((palette[1 + i] & 0xFF)),intToFP(255));
            int b = div(intToFP((palette[2 + i] & 0xFF)),intToFP(255));

            final byte[] bColorHSL = colorHSL(r, g, b, hueParam, satParam, lightParam, colorize);

            bRet[0 + i] = bColorHSL[0];
            bRet[1 + i] = bColorHSL[1];
            bRet[2 + i] = bColorHSL[2];

        }

        // Calculate new crc
        int crc = calculateCRC32PLTE(bRet, 0, size);
        bRet[size + 0] = (byte)(crc >>> 24);
        bRet[size + 1] = (byte)(crc >>> 16);
        bRet[size + 2] = (byte)(crc >>> 8);
        bRet[size + 3] = (byte)(crc);

        return bRet;
    }

    /**
     * Multiplies through a long so the 64-bit product keeps its fraction bits: mul(0.5, 0.5) =
     * 32768*32768 >> 16 = 16384 = 0.25.
     */
    static int mul(int x, int y) {
        return (int) ((long)x * y >> 16);
    }

    /**
     * Shifting the dividend up by 32 and the quotient down by 16 keeps 16 fraction bits: div(1, 2)
     * = 2^48 / 2^17 >> 16 = 32768; y of 0 throws ArithmeticException.
     */
    static int div(int x, int y) {
        long z = (long) x << 32;
        return (int) (z / y >> 16);
    }

    static int toInt(int x) {
        return x >> 16;
    }

    static int intToFP(int x) {
        return x << 16;
    }

    static int readPackShort(DataInputStream dis) throws IOException{
    // Reads a variable-length integer, 7 bits per byte, low bits first

        int b = dis.readByte();
        // readByte is signed, so masking with 0x7F drops the sign and the continuation bit; bytes
        // 0x96 0x01 give 0x16 | 1 << 7 = 150.
        if ((b & 0x80) != 0){
            b = b & 0x7F;
            b |= (readPackShort(dis) << 7);
        }
        return b;
    }

    /**
     * Type bytes fed ahead of palette data by calculateCRC32PLTE; they match the bytes getImage
     * writes before a palette.
     */
    private static final byte[] baPLTEChar = {(byte)0x50, (byte)0x4c, (byte)0x54, (byte)0x45};

    /**
     * Builds the standard reflected CRC-32 table: each of the 256 byte values is shifted 8 times,
     * XORing the polynomial whenever the low bit is set.
     */
    private static final void makeCrcTable () {
    int c;
    crcTable = new int[256];

    for (int n = 0; n < 256; n++) {
        c = n;
        for (int k = 0; k < 8; k++) {
        if ((c & 1) != 0) {
            c = 0xedb88320 ^ (c >>> 1);
        } else {
            c >>>= 1;
        }
        }
        crcTable[n] = c;
    }
    }

    private static final int calculateCRC32PLTE(byte[] _array, int _startpos, int _len){
        int c = 0xffffffff;

        if (crcTable == null) makeCrcTable();

        int i_end = _startpos+_len;
        
        // Starts 4 positions early and feeds the baPLTEChar bytes while n is below _startpos, so
        // the CRC covers type plus data without the type bytes being in the array.
        for (int n = _startpos - 4, iPLTE=0; n < i_end; n++, iPLTE++) {
            if (n < _startpos){
                c = crcTable[(c ^ baPLTEChar[iPLTE]) & 0xff] ^ (c >>> 8);
            } else {
                c = crcTable[(c ^ _array[n]) & 0xff] ^ (c >>> 8);
            }
        }
        return c ^ 0xffffffff;
    }

    private static final int calculateCRC32(byte[] _array, int _startpos, int _len){
        int c = 0xffffffff;

        if (crcTable == null) makeCrcTable();

        // Plain CRC-32 of _len bytes from _startpos, with the usual all-ones start and final XOR.
        for (int n = _startpos, i_end = _startpos+_len; n < i_end; n++) {
            c = crcTable[(c ^ _array[n]) & 0xff] ^ (c >>> 8);
        }
        return c ^ 0xffffffff;
    }

}
