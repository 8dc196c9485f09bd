package com.jalrorel.game.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalrorel.game.m3g.GenaTextarea;
import com.jalrorel.game.profile.Profile;

import device.Device;
import device.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The demo plays adventure levels up to index 19 (stage*10+level); the next ends the demo:
 * the main menu, then the offer page with the texts of translate.dat, whose OK opens the full
 * version's address in the browser and ends the app.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoTest {
	private Device d;

	@Test
	public void levelPastDemoLimitEndsDemo() throws Exception {
		d = Device.launch(null);
		assertTrue(Steps.settle(d, MenuSceneMain.class));
		Profile.instance.completedAdventure[19] = 0; // as after winning levels 0 to 18
		Profile.instance.completedAdventure[20] = 0;
		go(MenuActions.ACT_GOTO_MENU_GAME_TYPE, MenuSceneGameType.class);
		go(MenuActions.ACT_CHOSE_ADVENTURE, MenuSceneLevelList.class);
		swipe();
		tapLevel(9, MenuSceneDifficulty.class); // stage 1 level 9
		go(MenuActions.ACT_EXIT_DIFFICULTY, MenuSceneLevelList.class);
		swipe();
		swipe();
		tapLevel(0, MenuSceneInfo.class); // stage 2 level 0
		MenuSceneInfo offer = (MenuSceneInfo) MenuProcessor.curScene;
		assertEquals("Demo over", ((GenaTextarea) offer.textField.find(2000)).getText());
		assertTrue(d.tapAction(MenuActions.ACT_GOTO_MENU_PAUSE)); // the offer's OK
		Intent browser = shadowOf(d.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://example.com/full", browser.getDataString());
		assertTrue(d.activity.isFinishing());
	}

	private void swipe() {
		d.press(700, 240);
		d.drag(100, 240);
		d.release(100, 240);
		d.frames(40);
	}

	private void tapLevel(int i, Class<?> to) throws Exception {
		float[] p = ProfileTest.zone("levelButtons", i, 6000);
		d.tap(p[0], p[1]);
		assertTrue(Steps.settle(d, to));
	}

	private void go(int action, Class<?> to) {
		assertTrue(d.tapAction(action));
		assertTrue(Steps.settle(d, to));
	}
}
