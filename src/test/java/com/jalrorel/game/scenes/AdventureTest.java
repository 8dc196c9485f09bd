package com.jalrorel.game.scenes;

import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jalrorel.game.common.GridBird;
import com.jalrorel.game.m3g.GenaRectangle;
import com.jalrorel.game.menu.*;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.game.zuma.Segment;
import com.jalrorel.game.zuma.ZumaGame;

import device.Device;

/** Adventure from the main menu, win, next level, loss, replay, quick play, and the back key in a game. */
@RunWith(RobolectricTestRunner.class)
public class AdventureTest {
	static Device d;

	static void until(BooleanSupplier c, int max) {
		for (int i = 0; i < max && !c.getAsBoolean(); i++)
			d.frame();
		assertTrue("menu " + MenuProcessor.curScene + " scene " + SceneProcessor.curScene, c.getAsBoolean());
	}

	static void menu(Class<?> c) {
		until(() -> c.isInstance(MenuProcessor.curScene) && !MenuProcessor.curScene.inAnimation(), 500);
	}

	/** Runs frames until c holds, tapping the hints away (each pauses the game until tapped). */
	static void hinted(BooleanSupplier c) {
		until(() -> {
			if (MenuProcessor.curScene instanceof MenuScenePopup && !MenuProcessor.curScene.inAnimation())
				d.tap(400, 240);
			return c.getAsBoolean();
		}, 1000);
	}

	static void hints() {
		d.frames(5);
		hinted(() -> MenuProcessor.curScene == null);
	}

	/** Back pauses the game; a hint that comes up first (back does nothing on it) is tapped away and back pressed again. */
	static void pause() {
		for (int i = 0; i < 3 && !(MenuProcessor.curScene instanceof MenuScenePause); i++) {
			hints();
			d.back();
			d.frames(5);
		}
		menu(MenuScenePause.class);
	}

	/** Taps hints away and shoots at chain birds of the gun's colour until done. */
	static void play(BooleanSupplier done, int shots) {
		for (int i = 0; i < shots && !done.getAsBoolean(); i++) {
			if (MenuProcessor.curScene instanceof MenuScenePopup) {
				d.frames(10);
				d.tap(400, 240);
				continue;
			}
			int col = SceneProcessor.curScene.game.getGun().getFirstBirdColor();
			GridBird t = null;
			for (Segment s : ZumaGame.bManagerL.segmenst)
				for (GridBird b : s.birdsList == null ? new java.util.Vector<GridBird>() : s.birdsList)
					if (b.getColor() == col && !b.doNotDraw && Math.abs(b.grX) < 380) t = b;
			if (t != null) d.tap(t.grX + 400, 240 - t.grY);
			d.frames(12);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void adventure() {
		d = Device.launch(null);
		menu(MenuSceneMain.class);
		assertTrue(d.tapAction(MenuActions.ACT_GOTO_MENU_GAME_TYPE));
		menu(MenuSceneGameType.class);
		assertTrue(d.tapAction(MenuActions.ACT_CHOSE_ADVENTURE));
		menu(MenuSceneLevelList.class);
		// Level 1, the only open one.
		float[] first = Device.find((GenaRectangle) ((MenuSceneLevelList) MenuProcessor.curScene).levelButtons[0].find(6000));
		d.tap(first[0], first[1]);
		menu(MenuSceneDifficulty.class);
		assertTrue(d.tapAction(MenuActions.ACT_CHOSE_HARD));
		until(() -> SceneProcessor.curScene instanceof ZumaScene && MenuProcessor.curScene == null, 100);
		assertEquals(2, SceneProcessor.typeOfScene);

		// Win by shooting: the finish screen, the level marked done at hard, then the next level.
		play(() -> MenuProcessor.curScene instanceof MenuSceneFinish, 150);
		assertTrue(MenuSceneFinish.isWin());
		assertEquals(3, Profile.instance.completedAdventure[0]);
		menu(MenuSceneFinish.class);
		assertTrue(d.tapAction(MenuActions.ACT_CLOSE_SCENE_FINISH));
		hints();
		assertEquals(1, SceneProcessor.numOfLevel);
		assertEquals(1, ZumaGame.instance.numOfLevel);

		// Back pauses the game.
		pause();
		assertTrue(d.tapAction(MenuActions.ACT_CLOSE_MENU_PAUSE));
		until(() -> MenuProcessor.curScene == null, 100);

		// Loss: the chain rushes to the path's end; the finish screen, then replay.
		float speed = ZumaGame.BIRDS_MOVE_SPEED;
		ZumaGame.BIRDS_MOVE_SPEED = 200;
		hinted(() -> MenuProcessor.curScene instanceof MenuSceneFinish);
		assertFalse(MenuSceneFinish.isWin());
		menu(MenuSceneFinish.class);
		assertTrue(d.tapAction(MenuActions.ACT_CLOSE_SCENE_FINISH));
		menu(MenuSceneDialog.class);
		ZumaGame.BIRDS_MOVE_SPEED = speed;
		assertTrue(d.tapAction(MenuActions.ACT_REPLAY));
		hints();
		assertEquals(-1, ZumaGame.instance.showWinTime);
		assertFalse(ZumaGame.bManagerL.segmenst.isEmpty());

		// Leave through the pause menu; quick play (the bird on the wire) starts level 2 again.
		pause();
		assertTrue(d.tapAction(MenuActions.ACT_EXIT_LEVEL_DIALOG));
		menu(MenuSceneDialog.class);
		assertTrue(d.tapAction(MenuActions.ACT_GOTO_MAIN_MENU));
		menu(MenuSceneMain.class);
		assertTrue(SceneProcessor.curScene instanceof GameMenuScene);
		assertTrue(d.tapAction(MenuActions.ACT_QUICK_PLAY));
		until(() -> SceneProcessor.curScene instanceof ZumaScene, 100);
		assertEquals(1, ZumaGame.instance.numOfLevel);
	}
}
