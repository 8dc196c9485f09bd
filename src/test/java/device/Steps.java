package device;

import android.app.Activity;
import android.content.res.AssetManager;

import com.jalrorel.game.MainActivity;
import com.jalrorel.game.menu.MenuProcessor;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Steps the test classes share. */
public class Steps {
	/** Runs frames until the shown menu screen is a `type` with its slide-in done; false after 3000. */
	public static boolean settle(Device d, Class<?> type) {
		for (int i = 0; i < 3000; i++) {
			if (type.isInstance(MenuProcessor.curScene) && !MenuProcessor.curScene.inAnimation())
				return true;
			d.frame();
		}
		return false;
	}

	/** The game's asset manager reads the assets/ of the given zip, which the test made. */
	public static void useAssets(File apk) {
		AssetManager assets = new AssetManager();
		assets.addAssetPath(apk.getPath());
		MainActivity.context = new Activity() {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		};
		ReflectionHelpers.setStaticField(MainActivity.class, "assetManager", assets);
	}
}
