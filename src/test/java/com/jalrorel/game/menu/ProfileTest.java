package com.jalrorel.game.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrorel.game.GlRenderer;
import com.jalrorel.game.m3g.GenaNode;
import com.jalrorel.game.m3g.GenaRectangle;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.sdk.ProfileManager;

import device.Device;
import device.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Profiles made, renamed, switched and deleted on the profile screen and its keyboard are
 * as left when the platform library starts again.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	private Device d;

	@Test
	public void profilesAreKeptAfterRestart() throws Exception {
		d = Device.launch(null);
		assertTrue(Steps.settle(d, MenuSceneMain.class));
		go(MenuActions.ACT_GOTO_MENU_SETTINGS, MenuSceneSettings.class);
		go(MenuActions.ACT_GOTO_MENU_PROFILE, MenuSceneProfile.class);
		assertEquals(null, zone("nameButtons", 0, 3000)); // the only profile can't be deleted
		enter(1, 2000, 1); // new in slot 1: "PLAYER" + "2"
		assertEquals("PLAYER2", ProfileManager.getNameByIndex(1));
		assertEquals(1, ProfileManager.getActiveProfileIndex());
		go(MenuActions.ACT_GOTO_MENU_SETTINGS, MenuSceneSettings.class);
		assertTrue(d.tapAction(MenuActions.ACT_CHANGE_SOUND)); // PLAYER2 turns the sound off
		go(MenuActions.ACT_GOTO_MENU_PROFILE, MenuSceneProfile.class);
		tap("nameButtons", 1, 4000, MenuSceneKeyboard.class); // rename: one letter less, + "B"
		assertTrue(d.tapAction(MenuActions.ACT_DELETE_SYMBOL));
		enter(-1, 0, 33);
		enter(2, 2000, 2); // new in slot 2: "PLAYER3"
		tap("nameButtons", 0, 2000, MenuSceneProfile.class); // switch to PLAYER
		assertEquals(0, ProfileManager.getActiveProfileIndex());
		assertTrue(Profile.instance.isSoundOn);
		tap("nameButtons", 1, 2000, MenuSceneProfile.class); // and to PLAYERB
		tap("nameButtons", 2, 3000, MenuSceneDialog.class); // delete PLAYER3
		go(MenuActions.ACT_DELETE_PROFILE, MenuSceneProfile.class);

		restart(d);
		assertEquals(2, ProfileManager.getProfileQty());
		assertEquals("PLAYER", ProfileManager.getNameByIndex(0));
		assertEquals("PLAYERB", ProfileManager.getNameByIndex(1));
		assertEquals(1, ProfileManager.getActiveProfileIndex());
		assertFalse(Profile.instance.isSoundOn);
	}

	/** A new start of the platform library, as the renderer's first frames make it. */
	static void restart(Device d) throws Exception {
		Method start = GlRenderer.class.getDeclaredMethod("initHCSDK");
		start.setAccessible(true);
		start.invoke(d.renderer);
	}

	/** The shown scene's i-th button in an array field. */
	static GenaNode button(String buttons, int i) throws Exception {
		Field f = MenuProcessor.curScene.getClass().getDeclaredField(buttons);
		f.setAccessible(true);
		return ((GenaNode[]) f.get(MenuProcessor.curScene))[i];
	}

	/** Screen point of a zone of that button, if it shows. */
	static float[] zone(String buttons, int i, int zone) throws Exception {
		return Device.find((GenaRectangle) button(buttons, i).find(zone));
	}

	/** Opens the keyboard from a slot's zone (unless slot < 0), taps a key and OK. */
	private void enter(int slot, int zone, int key) throws Exception {
		if (slot >= 0)
			tap("nameButtons", slot, zone, MenuSceneKeyboard.class);
		tap("keyButtons", key, 2000, MenuSceneKeyboard.class);
		go(MenuActions.ACT_SAVE_RENAMED_PROFILE, MenuSceneProfile.class);
	}

	private void tap(String buttons, int i, int zone, Class<?> to) throws Exception {
		float[] p = zone(buttons, i, zone);
		d.tap(p[0], p[1]);
		assertTrue(Steps.settle(d, to));
	}

	private void go(int action, Class<?> to) {
		assertTrue(d.tapAction(action));
		assertTrue(Steps.settle(d, to));
	}
}
