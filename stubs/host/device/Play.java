package device;

import com.jalrorel.game.menu.MenuProcessor;
import com.jalrorel.game.menu.MenuSceneMain;
import com.jalrorel.game.scenes.SceneProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start command: mvn -q test -Dtest=Play [-Dinput=file]. Starts the game on the stand-in
 * device, runs it until the main menu has shown (at most MAX_FRAMES frames), then plays the input file's lines:
 * "tap X Y", "press X Y", "drag X Y", "release X Y" (screen pixels of the 800x480 surface),
 * "back", "wait N" (frames); "#" starts a comment. Prints a line whenever the scene or the menu
 * screen changes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLView.class)
public class Play {
	static final int MAX_FRAMES = 3000;

	private String shown = "";

	@Test
	public void play() throws Exception {
		Device d = Device.launch(null);
		d.onFrame = this::report;
		for (int i = 0; i < MAX_FRAMES && !(MenuProcessor.curScene instanceof MenuSceneMain
				&& !MenuProcessor.curScene.inAnimation()); i++)
			d.frame();
		String input = System.getProperty("input", "");
		if (input.isEmpty())
			return;
		for (String line : Files.readAllLines(Paths.get(input))) {
			String[] w = line.trim().split("\\s+");
			switch (w[0]) {
				case "tap":
					d.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
					break;
				case "press":
					d.press(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
					break;
				case "drag":
					d.drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
					break;
				case "release":
					d.release(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
					break;
				case "back":
					d.back();
					break;
				case "wait":
					d.frames(Integer.parseInt(w[1]));
					break;
				default:
					if (!w[0].isEmpty() && !w[0].startsWith("#"))
						throw new IllegalArgumentException("unknown input line: " + line);
			}
		}
	}

	private void report() {
		Object scene = SceneProcessor.curScene;
		Object menu = MenuProcessor.curScene;
		String now = "scene " + (scene == null ? "none" : scene.getClass().getSimpleName())
				+ " (type " + SceneProcessor.typeOfScene + "), menu "
				+ (menu == null ? "none" : menu.getClass().getSimpleName());
		if (!now.equals(shown)) {
			System.out.println(now);
			shown = now;
		}
	}
}
