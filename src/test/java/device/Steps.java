package device;

import com.jalrorel.game.menu.MenuProcessor;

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
}
