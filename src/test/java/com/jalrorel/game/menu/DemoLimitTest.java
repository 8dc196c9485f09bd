package com.jalrorel.game.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrorel.game.GlRenderer;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.game.scenes.SceneProcessor;

import device.Device;
import device.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The demo level limit counts a level by its index stage*10+level, in quick play and
 * on the finish screen (the level list is DemoTest's): past index 19 the demo ends.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoLimitTest {
	private static Device d;

	private static void mainMenu() {
		if (d == null) {
			d = Device.launch(null);
			assertTrue(Steps.settle(d, MenuSceneMain.class));
		}
		GlRenderer.def = 3;
	}

	@Test
	public void quickPlayPastTheLimitEndsTheDemo() {
		mainMenu();
		Profile.instance.lastStage = 2;
		Profile.instance.lastLevel = 0;
		MenuActions.action(MenuActions.ACT_QUICK_PLAY);
		assertEquals(1, GlRenderer.def);
	}

	@Test
	public void winningTheLastDemoLevelEndsTheDemo() throws Exception {
		mainMenu();
		java.lang.reflect.Field win = MenuSceneFinish.class.getDeclaredField("win");
		win.setAccessible(true);
		win.set(null, true);
		SceneProcessor.numOfStage = 1;
		SceneProcessor.numOfLevel = 9;
		MenuActions.action(MenuActions.ACT_CLOSE_SCENE_FINISH);
		assertEquals(1, GlRenderer.def);
	}
}
