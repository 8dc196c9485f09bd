/*
 * Goes from settings to the language menu and checks its first two labels. It taps the second
 * button's zone and checks that T_SOUND is now German. It then starts the platform library again
 * and checks that the choice holds.
 */
package com.jalrorel.game.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrorel.game.m3g.FontManager;
import com.jalrorel.game.m3g.GenaTextarea;

import device.Device;
import device.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The language menu lists both localisations; a tap switches the texts, and the choice
 * stands after the platform library starts again.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

	@Test
	public void chosenLanguageShowsAndIsKeptAfterRestart() throws Exception {
		Device d = Device.launch(null);
		assertTrue(Steps.settle(d, MenuSceneMain.class));
		assertTrue(d.tapAction(MenuActions.ACT_GOTO_MENU_SETTINGS));
		assertTrue(Steps.settle(d, MenuSceneSettings.class));
		assertTrue(d.tapAction(MenuActions.ACT_GOTO_MENU_LANGUAGE));
		assertTrue(Steps.settle(d, MenuSceneLanguage.class));
		// Zone 3000 of each language button holds its label text area.
		assertEquals("English", ((GenaTextarea) ProfileTest.button("langButtons", 0).find(3000)).getText());
		assertEquals("Deutsch", ((GenaTextarea) ProfileTest.button("langButtons", 1).find(3000)).getText());
		assertEquals("Sound", FontManager.getText("T_SOUND"));
		// Zone 2000 is the button's tap area; its screen point is taken from where it is drawn.
		float[] p = ProfileTest.zone("langButtons", 1, 2000);
		d.tap(p[0], p[1]);
		assertEquals("Ton", FontManager.getText("T_SOUND"));
		// Calls GlRenderer's private initHCSDK on the same renderer, as its first frames would.
		ProfileTest.restart(d);
		assertEquals("Ton", FontManager.getText("T_SOUND"));
	}
}
