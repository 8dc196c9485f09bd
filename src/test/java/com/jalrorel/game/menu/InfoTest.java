package com.jalrorel.game.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrorel.game.m3g.FontManager;
import com.jalrorel.game.m3g.GenaTextarea;

import device.Device;
import device.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The help pages from the settings: a swipe left or right turns the page, with the seven
 * pages wrapping around; with ECAP 0 the main menu offers no emotion pages.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {
	private Device d;

	@Test
	public void helpPagesTurnBySwipes() {
		d = Device.launch(null);
		assertTrue(Steps.settle(d, MenuSceneMain.class));
		assertFalse(MenuProcessor.curScene.tapIds.containsValue(MenuActions.ACT_ECAP_LONG_BUTTON1));
		assertTrue(d.tapAction(MenuActions.ACT_GOTO_MENU_SETTINGS));
		assertTrue(Steps.settle(d, MenuSceneSettings.class));
		assertTrue(d.tapAction(MenuActions.ACT_GOTO_MENU_INFO));
		assertTrue(Steps.settle(d, MenuSceneInfo.class));
		MenuSceneInfo info = (MenuSceneInfo) MenuProcessor.curScene;
		assertEquals(7, info.numOfPages);
		assertPage(info, 0);
		swipe(700, 100);
		assertPage(info, 1);
		swipe(100, 700);
		swipe(100, 700);
		assertPage(info, 6);
		swipe(700, 100);
		assertPage(info, 0);
		// Page 6 again shows its one support button, and a short vertical nudge there does not
		// hold over to the next swipe, which turns the page.
		swipe(100, 700);
		assertPage(info, 6);
		assertEquals(1, Collections.frequency(info.tapIds.values(), MenuActions.ACT_GOTO_SUPPORT));
		d.press(400, 240);
		d.drag(400, 290);
		d.release(400, 290);
		swipe(700, 100);
		assertPage(info, 0);
		d.back();
		assertTrue(Steps.settle(d, MenuSceneSettings.class));
	}

	private void swipe(float fromX, float toX) {
		d.press(fromX, 240);
		d.drag((fromX + toX) / 2, 240);
		d.drag(toX, 240);
		d.release(toX, 240);
		d.frames(40);
	}

	private static void assertPage(MenuSceneInfo info, int page) {
		assertEquals(page, info.page);
		assertEquals(FontManager.getText("T_HELPPAGE_" + (page + 1)),
				((GenaTextarea) info.textField.find(2000)).getText());
	}
}
