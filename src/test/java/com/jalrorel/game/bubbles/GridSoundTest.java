/*
 * Plays a level until a settling bird's sound is heard, within at most 3000 frames. Each frame it
 * taps away a hint popup, reloads the level when the finish screen appears, or fires at the field
 * every 40 frames while no menu shows. It then checks the three sl0_ players for playback.
 * SoundManager's static players array and its name-to-index map are read by reflection.
 */
package com.jalrorel.game.bubbles;

import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.jalrorel.game.menu.MenuProcessor;
import com.jalrorel.game.menu.MenuSceneFinish;
import com.jalrorel.game.menu.MenuSceneMain;
import com.jalrorel.game.menu.MenuScenePopup;
import com.jalrorel.game.scenes.SceneProcessor;
import com.jalrorel.game.snd.SoundManager;

import device.Device;
import device.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

/** A bird that settles in the grid without a match plays one of the sl0_ sounds. */
@RunWith(RobolectricTestRunner.class)
public class GridSoundTest {
	@Test
	public void aSettlingBirdSounds() throws Exception {
		Device d = Device.launch(null);
		assertTrue(Steps.settle(d, MenuSceneMain.class));
		SceneProcessor.loadScene(1, 0, 0); // as the level picker (MainActivity.showList) does
		MediaPlayer[] players = (MediaPlayer[]) get("players");
		Map<?, ?> ids = (Map<?, ?>) get("ids");
		boolean heard = false;
		for (int i = 0; i < 3000 && !heard; i++) {
			if (MenuProcessor.curScene instanceof MenuScenePopup && !MenuProcessor.curScene.inAnimation())
				d.tap(400, 240); // a hint
			else if (MenuProcessor.curScene instanceof MenuSceneFinish && !MenuProcessor.curScene.inAnimation())
				SceneProcessor.loadScene(1, 0, 0); // the level is over: again
			else if (MenuProcessor.curScene == null && SceneProcessor.curScene.game != null && i % 40 == 0)
				d.tap(250 + i % 300, 150);
			d.frame();
			// Checked after every frame, because a short sound may stop before a later check; once
			// true, heard stays true and ends the loop.
			for (int n = 0; n < 3; n++)
				heard |= players[(Integer) ids.get("sl0_" + n + ".ogg")].isPlaying();
		}
		assertTrue(heard);
	}

	private static Object get(String field) throws Exception {
		Field f = SoundManager.class.getDeclaredField(field);
		f.setAccessible(true);
		// The null receiver works because both fields are static.
		return f.get(null);
	}
}
