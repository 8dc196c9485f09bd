package MibeVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;


import device.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * PackFont.initFont reads a packed font (glyph table .dat, image pack .pak) through the
 * app's AssetManager, here one over a package made by the test; PngReader decodes the paletted
 * PNG of such an image.
 */
@RunWith(RobolectricTestRunner.class)
public class PackFontTest {
	private static final byte[] PALETTE = { (byte) 255, 0, 0, 0, 0, (byte) 255 }; // red, blue
	private static final byte[] ROWS = { 0, 0, 0, 1, 1, 0, 1, 1, 0, 0 }; // 4 x 2, filter byte first

	@Test
	public void initFontReadsAPackedFont() throws Exception {
		useFont(pack());
		PackFont font = PackFont.initFont("f", 0, 0, 0, true, true);
		assertEquals(12, font.getHeight());
		assertEquals(0, font.findCharIndex('A'));
		assertEquals(1, font.findCharIndex('B'));
		assertEquals(4 + 5 + 3 + 4, font.stringWidth("AB A"));
		assertEquals(4, font.baXYW[1][0]);
		Bitmap glyphs = font.imagePack.get(0).getImage(0);
		assertEquals(4, glyphs.getWidth());
		assertEquals(2, glyphs.getHeight());
		assertNull(font.imagePack.get(0).getImage(1));
	}

	/** A glyph pack that ends early fails the font. */
	@Test
	public void initFontRejectsAShortPack() throws Exception {
		byte[] pack = pack();
		useFont(Arrays.copyOf(pack, pack.length - 2));
		assertNull(PackFont.initFont("f", 0, 0, 0, true, true));
	}

	@Test
	public void pngReaderDecodesPalettedPixels() throws Exception {
		Bitmap b = PngReader.createImage(png(2, (byte) 64, deflate(ROWS)));
		assertEquals(4, b.getWidth());
		assertEquals(0xffff0000, b.getPixel(0, 0));
		assertEquals(0x400000ff, b.getPixel(2, 0));
		assertEquals(0x400000ff, b.getPixel(0, 1));
	}

	/** Rows filtered sub, up, average and Paeth, their data split over two chunks. */
	@Test
	public void pngReaderUndoesFiltersOverSplitData() throws Exception {
		int[][] index = { { 0, 0, 1, 1 }, { 1, 1, 0, 0 }, { 1, 1, 1, 0 }, { 0, 1, 0, 1 } };
		byte[] rows = deflate(new byte[] { 1, 0, 0, 1, 0, 2, 1, 1, -1, -1, 3, 1, 0, 1, 0, 4, -1, 1, -1, 1 });
		Bitmap b = PngReader.createImage(png(4, (byte) 192, Arrays.copyOf(rows, 5), Arrays.copyOfRange(rows, 5, rows.length)));
		for (int y = 0; y < 4; y++)
			for (int x = 0; x < 4; x++)
				assertEquals(index[y][x] == 0 ? 0xffff0000 : 0xc00000ff, b.getPixel(x, y));
	}

	/** A 4-pixel-wide PNG of PALETTE, red opaque and blue of the given alpha, with the given data chunks. */
	private static byte[] png(int height, byte alpha, byte[]... idat) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		png.write(chunk("IHDR", new byte[] { 0, 0, 0, 4, 0, 0, 0, (byte) height, 8, 3, 0, 0, 0 }));
		png.write(chunk("PLTE", PALETTE));
		png.write(chunk("tRNS", new byte[] { (byte) 255, alpha }));
		for (byte[] data : idat)
			png.write(chunk("IDAT", data));
		png.write(chunk("IEND", new byte[0]));
		return png.toByteArray();
	}

	/** The app's assets hold font f: glyphs B, space and A (x, y, width), its height, and the given image pack. */
	private static void useFont(byte[] pack) throws Exception {
		File apk = File.createTempFile("font", ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			put(zip, "assets/f0.dat", new byte[] { 3, 0, 'B', 4, 0, 5, 0, ' ', 0, 0, 3, 0, 'A', 0, 0, 4, 12 });
			put(zip, "assets/f0.pak", pack);
		}
		Steps.useAssets(apk);
	}

	/** An image pack of one image, ROWS in PALETTE. */
	private static byte[] pack() throws Exception {
		ByteArrayOutputStream pak = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(pak);
		out.writeInt(0x4847494D);
		out.write(new byte[] { 0, 0, 0, 9, 1, 10 });
		out.write(chunk("PLTE", PALETTE), 8, 10);
		byte[] idat = chunk("IDAT", deflate(ROWS));
		out.write(new byte[] { 0, 1, 0, 4, 2, (byte) (idat.length - 8) });
		out.write(idat, 8, idat.length - 8);
		return pak.toByteArray();
	}

	private static void put(ZipOutputStream zip, String name, byte[] data) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(data);
		zip.closeEntry();
	}

	/** A PNG chunk: length, type, data, CRC. */
	private static byte[] chunk(String type, byte[] data) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeInt(data.length);
		out.writeBytes(type);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(b.toByteArray(), 4, data.length + 4);
		out.writeInt((int) crc.getValue());
		return b.toByteArray();
	}

	private static byte[] deflate(byte[] data) {
		Deflater d = new Deflater();
		d.setInput(data);
		d.finish();
		byte[] out = new byte[100];
		return Arrays.copyOf(out, d.deflate(out));
	}
}
