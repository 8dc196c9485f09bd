package com.jalrorel.game.common;

import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jalrorel.game.bubbles.ScoreManager;
import com.jalrorel.game.m3g.GenaNode;
import com.jalrorel.game.m3g.GenaRectangle;
import com.jalrorel.game.m3g.GenaTextarea;
import com.jalrorel.game.m3g.RectanglesManager;
import com.jalrorel.game.menu.*;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.game.scenes.SceneProcessor;
import com.jalrorel.game.util.GenaTimer;
import com.jalrorel.game.zuma.BirdBonus;

import device.Device;

/** Hints, aim and shoot (tap, slide), gun slots, the pause soft key, the market. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	static Device d;

	static void until(BooleanSupplier c, int max) {
		for (int i = 0; i < max && !c.getAsBoolean(); i++)
			d.frame();
		assertTrue("menu " + MenuProcessor.curScene, c.getAsBoolean());
	}

	static void menu(Class<?> c) {
		until(() -> c.isInstance(MenuProcessor.curScene) && !MenuProcessor.curScene.inAnimation(), 500);
	}

	static void tap(GenaNode button, int id) {
		float[] p = Device.find((GenaRectangle) button.find(id));
		d.tap(p[0], p[1]);
	}

	@Test
	public void playAndMarket() throws Exception {
		d = Device.launch(null);
		menu(MenuSceneMain.class);
		// Adventure 1-5, five gun slots, loaded as the level picker loads it.
		SceneProcessor.loadScene(2, 0, 4);
		Game g = SceneProcessor.curScene.game;

		// The gun-change hint pauses the game until it is tapped away.
		menu(MenuScenePopup.class);
		long t = GenaTimer.getGameTime();
		d.frames(10);
		assertEquals(t, GenaTimer.getGameTime());
		d.tap(400, 240);
		until(() -> MenuProcessor.curScene == null, 100);
		d.frames(5);
		assertTrue(GenaTimer.getGameTime() > t);

		// Tap mode: the gun turns to the finger and fires on release.
		assertTrue(Gun.gunTapShootMode);
		d.press(600, 200);
		assertTrue(g.gun.getSinOnZ() < -0.3f);
		d.release(600, 200);
		assertEquals(1, ScoreManager.getShotCount());
		// Slot 103 (the leftmost of five) moves the gun.
		float[] slot = null;
		for (int y = 4; y < 480 && slot == null; y += 4)
			for (int x = 4; x < 800 && slot == null; x += 4) {
				GenaRectangle r = RectanglesManager.getRectangle(x - 400, 240 - y);
				if (r != null && r.getPathId() == 103) slot = new float[] {x, y};
			}
		d.tap(slot[0], slot[1]);
		assertEquals(-145f, g.gun.getGunPosition().getX(), 0.1f);
		// Slide mode: a drag to the left turns the gun left; release fires.
		d.frames(15);
		Gun.gunTapShootMode = false;
		float sin = g.gun.getSinOnZ();
		d.press(400, 200);
		d.drag(300, 200);
		assertTrue(Math.abs(g.gun.getSinOnZ() - sin) > 0.1f);
		d.release(300, 200);
		assertEquals(2, ScoreManager.getShotCount());

		// The pause soft key opens the pause menu.
		tap(g.rightSoft, 2000);
		menu(MenuScenePause.class);
		assertTrue(d.tapAction(MenuActions.ACT_CLOSE_MENU_PAUSE));
		until(() -> MenuProcessor.curScene == null, 100);

		// Market: with coins earned the trajectory bonus is sold, starts, and the HUD shows the new balance.
		Profile.instance.monetAdventure = 30;
		tap(g.leftSoft, 2000);
		menu(MenuSceneMarket.class);
		java.lang.reflect.Field f = MenuSceneMarket.class.getDeclaredField("buttonBonuseTrahectory");
		f.setAccessible(true);
		tap((GenaNode) f.get(MenuProcessor.curScene), 3000);
		assertTrue(d.tapAction(MenuActions.ACT_BUY_BONUSE));
		until(() -> MenuProcessor.curScene == null, 100);
		d.frames(2);
		int left = 30 - CommonConstants.BONUS_PRICES[2];
		assertEquals(left, Profile.instance.monetAdventure);
		assertEquals("" + left, ((GenaTextarea) g.panelTopRight.find(2000)).getText());
		assertTrue(BirdBonus.traectoryStartTime != -1);

		// Too few coins for the rainbow bonus: the dialog; buying coins answers unpaid and adds none.
		tap(g.leftSoft, 2000);
		menu(MenuSceneMarket.class);
		f = MenuSceneMarket.class.getDeclaredField("buttonBonuseRainbow");
		f.setAccessible(true);
		tap((GenaNode) f.get(MenuProcessor.curScene), 3000);
		assertTrue(d.tapAction(MenuActions.ACT_BUY_BONUSE));
		menu(MenuSceneDialog.class);
		if (Profile.productCoins.isSupported()) {
			assertTrue(d.tapAction(MenuActions.ACT_BUY_COINS));
			d.frames(5);
		}
		assertEquals(left, Profile.instance.monetAdventure);
		assertTrue(MenuProcessor.curScene instanceof MenuSceneDialog);
	}
}
