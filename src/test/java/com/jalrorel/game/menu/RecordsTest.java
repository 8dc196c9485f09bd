package com.jalrorel.game.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalrorel.game.m3g.GenaNode;
import com.jalrorel.game.m3g.GenaRectangle;
import com.jalrorel.game.m3g.GenaTextarea;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.sdk.ProfileManager;

import device.Device;
import device.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Won levels' scores show in the local records, best first (Submit only where the
 * active player scored); the active player's score goes to the game server, comes back with its
 * places and in the server records, earns the submit achievement on the prizes screen and counts
 * in the statistics; achievements sync; a social button opens the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
	private Device d;

	@Test
	public void scoresGoToServerAndShowInRecordsPrizesAndStatistics() throws Exception {
		d = Device.launch(null);
		assertTrue(Steps.settle(d, MenuSceneMain.class));
		ProfileManager.newProfile("BOB"); // scores as won first levels give them
		Profile.instance.refreshLevelScoreAndTime(2, 0, 0, 900, 30);
		ProfileManager.activateProfile(0);
		Profile.instance.refreshLevelScoreAndTime(2, 0, 0, 500, 65);
		assertTrue(d.tapAction(MenuActions.ACT_SHOW_ACHIVMENTS_BUTTONS));
		go(MenuActions.ACT_GOTO_MENU_RECORDS, MenuSceneRecords.class);
		assertEquals("1. BOB    900\n2. PLAYER    500\n", text(MenuProcessor.curScene, 3000));
		go(MenuActions.ACT_SUBMIT_SCORES_QUERY, MenuSceneDialog.class);
		assertTrue(d.tapAction(MenuActions.ACT_SUBMIT_SCORES));
		d.frame();
		assertTrue(Steps.settle(d, MenuSceneDialog.class));
		assertTrue(text(MenuProcessor.curScene, 2000).startsWith("Place of all time: 1\nPlace this month: 1\nPlace today: 1"));
		go(MenuActions.ACT_GET_SCORES, MenuSceneRecordsServer.class);
		assertEquals("1. PLAYER    500\n", text(MenuProcessor.curScene, 3000));
		go(MenuActions.ACT_GOTO_MENU_RECORDS, MenuSceneRecords.class);
		GenaNode submit = MenuProcessor.curScene.buttonBottomLeft;
		assertTrue(Device.find((GenaRectangle) submit.find(2000)) != null);
		d.press(700, 240); // to the arcade page, where nobody scored
		d.drag(100, 240);
		d.release(100, 240);
		d.frames(40);
		assertTrue(text(MenuProcessor.curScene, 3000).startsWith("1. PLAYER    0\n"));
		assertEquals(null, Device.find((GenaRectangle) submit.find(2000)));
		go(MenuActions.ACT_CLOSE_INFO, MenuSceneMain.class);

		assertTrue(d.tapAction(MenuActions.ACT_SHOW_ACHIVMENTS_BUTTONS));
		go(MenuActions.ACT_GOTO_MENU_PRIZES, MenuScenePrizes.class);
		assertTrue(ProfileTest.button("icons", 9).isRenderingEnabled()); // sent scores
		assertFalse(ProfileTest.button("icons", 8).isRenderingEnabled());
		go(MenuActions.ACT_GOTO_MAIN_MENU, MenuSceneMain.class);
		assertTrue(d.tapAction(MenuActions.ACT_SHOW_ACHIVMENTS_BUTTONS));
		go(MenuActions.ACT_GOTO_STATS, MenuSceneStatistic.class);
		assertTrue(text(MenuProcessor.curScene, 3000).startsWith("Total score: 500\nTime played: 0:01:05\nAchievements: 1\n"));
		go(MenuActions.ACT_GOTO_MAIN_MENU, MenuSceneMain.class);

		MenuActions.action(MenuActions.ACT_SYNC_ACH_QUERY); // no button leads there
		assertTrue(Steps.settle(d, MenuSceneDialog.class));
		go(MenuActions.ACT_SYNC_ACH, MenuScenePrizes.class);
		go(MenuActions.ACT_GOTO_MAIN_MENU, MenuSceneMain.class);
		assertTrue(d.tapAction(MenuActions.ACT_SHOW_ONLINE_BUTTONS));
		assertTrue(d.tapAction(MenuActions.ACT_GOTO_FACEBOOK));
		Intent browser = shadowOf(d.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.facebook.com/", browser.getDataString());
	}

	/** A text of the shown scene's text field. */
	private static String text(MenuScene scene, int id) throws Exception {
		Class<?> c = scene instanceof MenuSceneInfo ? MenuSceneInfo.class : scene.getClass();
		java.lang.reflect.Field f = c.getDeclaredField("textField");
		f.setAccessible(true);
		return ((GenaTextarea) ((GenaNode) f.get(scene)).find(id)).getText();
	}

	private void go(int action, Class<?> to) {
		assertTrue(d.tapAction(action));
		assertTrue(Steps.settle(d, to));
	}
}
