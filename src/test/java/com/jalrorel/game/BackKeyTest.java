/*
 * Launches the game through Device with the intent extra "language" and follows the back key from
 * the main menu to the exit dialog, settling after each input.
 */
package com.jalrorel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalrorel.game.m3g.FontManager;
import com.jalrorel.game.menu.MenuActions;
import com.jalrorel.game.menu.MenuSceneDialog;
import com.jalrorel.game.menu.MenuSceneMain;
import com.jalrorel.sdk.Strings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;
import device.Steps;

@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {

	/**
	 * The forced language "de" is the game's language; the back key on the main menu asks to
	 * exit, and yes ends the app.
	 */
	@Test
	public void backOnMainMenuAsksToExitInForcedLanguage() {
		Device d = Device.launch(new Intent().putExtra("language", "de"));
		assertTrue(Steps.settle(d, MenuSceneMain.class));
		// The short name at the active localization index shows which language was chosen, and the
		// exit question's text confirms it.
		assertEquals("de", Strings.getLocalizationsShort()[Strings.getActiveLocalizationIndex()]);
		assertEquals("Das Spiel beenden?", FontManager.getText("T_EXITDIALOG"));

		d.back();
		assertTrue(Steps.settle(d, MenuSceneDialog.class));
		// Back only opens the dialog; the activity finishes only after the destroy action is
		// tapped.
		assertFalse(d.activity.isFinishing());
		assertTrue(d.tapAction(MenuActions.ACT_DESTROY_APP));
		assertTrue(d.activity.isFinishing());
	}
}
