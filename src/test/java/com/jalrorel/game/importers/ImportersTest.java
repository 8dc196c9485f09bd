package com.jalrorel.game.importers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;

import com.jalrorel.game.MainActivity;
import com.jalrorel.game.bubbles.BubblesLevelData;
import com.jalrorel.game.bubbles.LevelLoader;
import com.jalrorel.game.common.CommonConstants;
import com.jalrorel.game.m3g.GenaRectangle;
import com.jalrorel.game.zuma.ZumaGame;

import device.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The importers and level loaders: what they read from given files, and how a short file fails. */
@RunWith(RobolectricTestRunner.class)
public class ImportersTest {
	/** A second surface change of the same wide screen leaves the widened field as it was. */
	@Test
	public void alignDataWidensTheFieldOnce() {
		float width = BubblesLevelData.playFieldWidth, field = CommonConstants.FIELD_SIZE;
		AlignData.setAlignCoordinates(960, 480);
		AlignData.setAlignCoordinates(960, 480);
		assertEquals(width * 8 / 7, BubblesLevelData.playFieldWidth, 0.01);
		assertEquals(field * 8 / 7, CommonConstants.FIELD_SIZE, 0.01);
	}

	/** An object file of one zone is that zone, whatever file was read before it. */
	@Test
	public void objectFileCountsStartAfresh() throws Exception {
		useAssets(Map.of("x/a", objectFile(2, Importer.SPRITE_TYPE, 1, Importer.RECTANGLE_TYPE, 1), // a sprite and a zone
				"x/b", objectFile(1, Importer.RECTANGLE_TYPE, 1))); // a zone
		ObjectImporter.load(0, "a", "x/");
		assertTrue(ObjectImporter.load(0, "b", "x/") instanceof GenaRectangle);
	}

	/** A texture of its own file keeps its bitmap's name; one from a packed file that is missing loads empty. */
	@Test
	public void texturesLoadFromTheirFiles() throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeInt(7);
		out.writeChars("t007");
		out.write(new byte[20]); // format, filters and wraps
		useAssets(Map.of("x/t", b.toByteArray()));
		assertEquals("t007", TextureImporter.load(7, "t", "x/").getBitmap());
		assertEquals(0, TextureImporter.load(8, "x/none").getIndex());
	}

	/** A level file short of the record fails the load in both games instead of a blank level; Arcade's is closed. */
	@Test
	public void shortLevelFileFails() throws Exception {
		useAssets(Map.of("levels/levels.bin", new byte[31])); // the header and one record
		Field refs = AssetManager.class.getDeclaredField("mNumRefs"); // open assets
		refs.setAccessible(true);
		int open = refs.getInt(MainActivity.getAssetManager());
		assertTrue(assertThrows(RuntimeException.class, () -> LevelLoader.importLevelData(0, 0)).getCause() instanceof EOFException);
		assertEquals(open, refs.getInt(MainActivity.getAssetManager()));
		Method chain = ZumaGame.class.getDeclaredMethod("initLevelData", int.class, int.class);
		chain.setAccessible(true);
		assertTrue(assertThrows(InvocationTargetException.class, () -> chain.invoke(null, 0, 1)).getCause().getCause() instanceof EOFException);
	}

	/** The app's assets are the given files. */
	private static void useAssets(Map<String, byte[]> files) throws Exception {
		File apk = File.createTempFile("assets", ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			for (Map.Entry<String, byte[]> file : files.entrySet()) {
				zip.putNextEntry(new ZipEntry("assets/" + file.getKey()));
				zip.write(file.getValue());
			}
		}
		Steps.useAssets(apk);
	}

	/** Header ints (pair count, then type and count pairs), then one zone: id and four corners. */
	private static byte[] objectFile(int... header) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		for (int i : header)
			out.writeInt(i);
		out.write(new byte[36]);
		return b.toByteArray();
	}
}
