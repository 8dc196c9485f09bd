package com.jalrorel.game.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;

import com.jalrorel.game.m3g.GenaRectangle;
import com.jalrorel.game.snd.SoundManager;

import device.Device;
import device.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The main menu's entry and buttons: play, the achievements and online rows, settings,
 * and the exit query on the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	private Device d;

	@Test
	public void mainMenuButtonsLeadOn() {
		d = Device.launch(null);
		assertTrue(Steps.settle(d, MenuSceneMain.class));
		go(MenuActions.ACT_GOTO_MENU_GAME_TYPE, MenuSceneGameType.class);
		// Back on the main menu its trees only rise into place, and its closing sound plays once
		// even when it ends (here: is paused) before the entry does.
		MediaPlayer closing = ReflectionHelpers.<MediaPlayer[]>getStaticField(SoundManager.class, "players")[
				ReflectionHelpers.<Map<String, Integer>>getStaticField(SoundManager.class, "ids").get("back_tr.ogg")];
		closing.pause();
		float[] treesY = { -Float.MAX_VALUE };
		int[] plays = { 0 };
		d.onFrame = () -> {
			if (MenuProcessor.curScene instanceof MenuSceneMain) {
				assertTrue(((MenuSceneMain) MenuProcessor.curScene).trees.getY() >= treesY[0]);
				treesY[0] = ((MenuSceneMain) MenuProcessor.curScene).trees.getY();
			}
			if (closing.isPlaying()) {
				plays[0]++;
				closing.pause();
			}
		};
		d.back();
		assertTrue(Steps.settle(d, MenuSceneMain.class));
		d.onFrame = null;
		assertEquals(1, plays[0]);

		// The achievements row shows and only its three buttons answer; a tap elsewhere (Play)
		// hides the row again and leaves the menu where it is.
		MenuSceneMain main = (MenuSceneMain) MenuProcessor.curScene;
		assertNull(Device.find((GenaRectangle) main.buttonPrizes.find(2000)));
		float[] play = Device.find((GenaRectangle) main.buttonPlay.find(2000));
		assertTrue(d.tapAction(MenuActions.ACT_SHOW_ACHIVMENTS_BUTTONS));
		assertEquals(Set.of(8, 9, 78), new HashSet<>(main.tapIds.values()));
		d.tap(play[0], play[1]);
		d.frames(5);
		assertTrue(MenuProcessor.curScene == main && !main.buttonPrizes.isRenderingEnabled());
		assertTrue(d.tapAction(MenuActions.ACT_SHOW_ACHIVMENTS_BUTTONS));
		go(MenuActions.ACT_GOTO_MENU_PRIZES, MenuScenePrizes.class);
		d.back();
		assertTrue(Steps.settle(d, MenuSceneMain.class));

		// The online row: Facebook, Twitter, VK and tell a friend open their pages.
		assertTrue(d.tapAction(MenuActions.ACT_SHOW_ONLINE_BUTTONS));
		String[] pages = { "facebook", "twitter", "vk.com", "forum" };
		int[] acts = { MenuActions.ACT_GOTO_FACEBOOK, MenuActions.ACT_GOTO_TWITTER,
				MenuActions.ACT_GOTO_VKONTAKTE, MenuActions.ACT_TELL_FRIEND };
		for (int i = 0; i < 4; i++) {
			assertTrue(d.tapAction(acts[i]));
			Intent shown = shadowOf(d.activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, shown.getAction());
			assertTrue(shown.getDataString().contains(pages[i]));
		}
		d.tap(play[0], play[1]);
		d.frames(5);

		go(MenuActions.ACT_GOTO_MENU_SETTINGS, MenuSceneSettings.class);
		d.back();
		assertTrue(Steps.settle(d, MenuSceneMain.class));

		// Back asks whether to leave; "no" stays, "yes" ends the app.
		d.back();
		d.frame();
		assertTrue(Steps.settle(d, MenuSceneDialog.class));
		d.back();
		assertTrue(Steps.settle(d, MenuSceneMain.class));
		assertFalse(d.activity.isFinishing());
		d.back();
		d.frame();
		assertTrue(Steps.settle(d, MenuSceneDialog.class));
		go(MenuActions.ACT_DESTROY_APP, MenuSceneMain.class);
		assertTrue(d.activity.isFinishing());
	}

	private void go(int action, Class<?> to) {
		assertTrue(d.tapAction(action));
		assertTrue(Steps.settle(d, to));
	}
}
