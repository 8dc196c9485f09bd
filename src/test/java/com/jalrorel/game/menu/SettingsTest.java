/*
 * Drives the app through the settings screen under Robolectric, using Device and Steps to tap menu
 * actions and wait for scenes. From the main menu it toggles sound twice and checks the profile
 * flag, the music player and the button label. It then switches the controls to slide mode, taps
 * the slider zones and checks Gun.gunSlideSens. Next it starts quick play, taps hints away, pauses
 * with back, and opens settings from the pause menu. music() reads the player out of SoundManager
 * by reflection and is also used by SoundTest.
 */
package com.jalrorel.game.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.jalrorel.game.common.Gun;
import com.jalrorel.game.m3g.FontManager;
import com.jalrorel.game.m3g.GenaNode;
import com.jalrorel.game.m3g.GenaRectangle;
import com.jalrorel.game.m3g.GenaTextarea;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.game.snd.SoundManager;

import device.Device;
import device.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings screen from the main menu (sound, controls, slide sensitivity) and from the
 * pause menu of a game.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private Device d;

	@Test
	public void settingsChangeSoundControlsAndSensitivity() throws Exception {
		d = Device.launch(null);
		assertTrue(Steps.settle(d, MenuSceneMain.class));
		go(MenuActions.ACT_GOTO_MENU_SETTINGS, MenuSceneSettings.class);
		// The cast holds because settle has just asserted that the current scene is the settings
		// scene.
		MenuSceneSettings s = (MenuSceneSettings) MenuProcessor.curScene;
		// The music must be playing before the first toggle, so that the toggle shows it stopping.
		assertTrue(music().isPlaying());
		assertTrue(d.tapAction(MenuActions.ACT_CHANGE_SOUND));
		assertFalse(Profile.instance.isSoundOn);
		assertFalse(music().isPlaying());
		// Labels are built from FontManager texts, so the check holds in whatever language is
		// loaded.
		assertEquals(label("T_SOUND") + " " + label("T_OFF"), text(s.buttonSound));
		assertTrue(d.tapAction(MenuActions.ACT_CHANGE_SOUND));
		assertTrue(Profile.instance.isSoundOn && music().isPlaying());
		assertEquals(label("T_SOUND") + " " + label("T_ON"), text(s.buttonSound));

		// Tap mode hides the sensitivity slider; slide mode shows it and its ten zones set 0..9.
		assertTrue(Gun.gunTapShootMode);
		assertFalse(s.buttonSlideSens.isRenderingEnabled());
		assertTrue(d.tapAction(MenuActions.ACT_CHANGE_CONTROLS));
		assertFalse(Gun.gunTapShootMode);
		// Slide mode is shown as controls " 2".
		assertEquals(label("T_CONTROLS") + " 2", text(s.buttonControls));
		for (int i : new int[] { 9, 0, 3 }) {
			// Zone ids are 3000 + 1000 * i, so 9 finds 12000, 0 finds 3000 and 3 finds 6000. The
			// order 9, 0, 3 covers both ends and a middle value, so each tap must change the
			// value.
			float[] p = Device.find((GenaRectangle) s.buttonSlideSens.find(3000 + 1000 * i));
			d.tap(p[0], p[1]);
			assertEquals(i, Gun.gunSlideSens);
		}
		assertTrue(d.tapAction(MenuActions.ACT_CHANGE_CONTROLS));
		assertTrue(Gun.gunTapShootMode && !s.buttonSlideSens.isRenderingEnabled());
		d.back();
		assertTrue(Steps.settle(d, MenuSceneMain.class));

		// In a game, back opens the pause menu, whose settings lead back to it.
		assertTrue(d.tapAction(MenuActions.ACT_QUICK_PLAY));
		d.frames(5);
		// The loop runs up to 200 frames until no menu scene is left. A hint popup is tapped only
		// once its animation has ended.
		for (int i = 0; i < 200 && MenuProcessor.curScene != null; i++) {
			if (MenuProcessor.curScene instanceof MenuScenePopup && !MenuProcessor.curScene.inAnimation())
				d.tap(400, 240); // a hint
			d.frame();
		}
		d.back();
		assertTrue(Steps.settle(d, MenuScenePause.class));
		go(MenuActions.ACT_GOTO_MENU_SETTINGS, MenuSceneSettings.class);
		// tapIds maps tap zones to actions; settings reached from a pause menu has no profile
		// action.
		assertFalse(MenuProcessor.curScene.tapIds.containsValue(MenuActions.ACT_GOTO_MENU_PROFILE));
		assertTrue(d.tapAction(MenuActions.ACT_CHANGE_SOUND));
		assertFalse(Profile.instance.isSoundOn);
		// Settings opened from the pause menu exits back to the pause menu, not to the main menu.
		go(MenuActions.ACT_EXIT_SETTINGS, MenuScenePause.class);
	}

	private void go(int action, Class<?> to) {
		assertTrue(d.tapAction(action));
		assertTrue(Steps.settle(d, to));
	}

	private static String label(String key) {
		return FontManager.getText(key);
	}

	private static String text(GenaNode button) {
		// 3000 is the id of a button's text area.
		return ((GenaTextarea) button.find(3000)).getText();
	}

	static MediaPlayer music() throws Exception {
		java.lang.reflect.Field f = SoundManager.class.getDeclaredField("music");
		f.setAccessible(true);
		// The field is static, so it is read with a null instance.
		return (MediaPlayer) f.get(null);
	}
}
