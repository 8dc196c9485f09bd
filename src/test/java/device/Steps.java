package device;

import android.app.Activity;
import android.content.res.AssetManager;

import com.jalrorel.game.MainActivity;
import com.jalrorel.game.menu.MenuProcessor;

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

	/** The game's asset manager (the one it cached is dropped) reads the assets/ of the given zip, which the test made. */
	public static void useAssets(File apk) throws ReflectiveOperationException {
		AssetManager assets = new AssetManager();
		assets.addAssetPath(apk.getPath());
		MainActivity.context = new Activity() {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		};
		java.lang.reflect.Field cached = MainActivity.class.getDeclaredField("assetManager");
		cached.setAccessible(true);
		cached.set(null, null);
	}
}
