package com.jalrorel.game.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.jalrorel.game.scenes.SceneProcessor;
import com.jalrorel.game.snd.SoundManager;

import device.Device;
import device.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

/** Job 19: a button tap clicks, the menu music plays, and a game plays its stage's music. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	@Test
	public void clicksAndMusicPlay() throws Exception {
		Device d = Device.launch(null);
		assertTrue(Steps.settle(d, MenuSceneMain.class));
		assertEquals(SoundManager.S_MENU_SAMPLE, get("lastMusic"));
		assertTrue(SettingsTest.music().isPlaying());
		MediaPlayer click = ((MediaPlayer[]) get("players"))[((Map<?, ?>) get("ids")).get("click_butt.ogg").hashCode()];
		assertTrue(!click.isPlaying() && d.tapAction(MenuActions.ACT_GOTO_MENU_SETTINGS));
		assertTrue(click.isPlaying());

		SceneProcessor.loadScene(2, 1, 0); // as the level picker (MainActivity.showList) does
		for (int i = 0; i < 100 && SceneProcessor.curScene.game == null; i++)
			d.frame();
		assertEquals(SoundManager.S_GAME_SAMPLE2, get("lastMusic"));
		assertTrue(SettingsTest.music().isPlaying());
	}

	private static Object get(String field) throws Exception {
		Field f = SoundManager.class.getDeclaredField(field);
		f.setAccessible(true);
		return f.get(null);
	}
}
