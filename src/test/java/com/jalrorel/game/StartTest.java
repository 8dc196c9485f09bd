/*
 * Launches with no intent and, once the main menu settles, checks the scene reached, the profile
 * list and the active Profile.
 */
package com.jalrorel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrorel.game.menu.MenuSceneMain;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.game.scenes.LogoScene;
import com.jalrorel.game.scenes.SceneProcessor;
import com.jalrorel.sdk.ProfileManager;

import device.Device;
import device.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher goes past the logo and the platform library's start to the main menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startsThroughTheLogoToTheMainMenu() {
		Device d = Device.launch(null);
		boolean[] logo = { false };
		// settle reports only where the frames end, so each frame records whether LogoScene was
		// current on the way.
		d.onFrame = () -> logo[0] |= SceneProcessor.curScene instanceof LogoScene;
		assertTrue(Steps.settle(d, MenuSceneMain.class));
		assertTrue(logo[0]);
		assertEquals(4, SceneProcessor.typeOfScene);
		// A fresh start has one profile, "PLAYER", and it is the active one.
		assertEquals(1, ProfileManager.getProfileQty());
		assertEquals("PLAYER", ProfileManager.getNameByIndex(0));
		assertEquals(0, ProfileManager.getActiveProfileIndex());
		assertTrue(Profile.instance != null);
	}
}
