package com.jalrorel.game.bubbles;

import static com.jalrorel.game.bubbles.ArcadeTest.until;
import static org.junit.Assert.*;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jalrorel.game.common.Game;
import com.jalrorel.game.menu.*;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.game.scenes.*;
import com.jalrorel.game.zuma.ZumaGame;

import device.Device;

/** Arcade and Action survival (behind the trial check, started as the difficulty menu starts them): lives, the continue dialog, a difficulty change, the finish. */
@RunWith(RobolectricTestRunner.class)
public class SurvivalTest {
	static Device d;

	static void menu(Class<?> c) {
		until(() -> c.isInstance(MenuProcessor.curScene) && !MenuProcessor.curScene.inAnimation(), 1500);
	}

	@Test
	public void survival() throws Exception {
		d = ArcadeTest.d = Device.launch(null);
		menu(MenuSceneMain.class);
		Profile.instance.difficulty = 0;
		((GameMenuScene) SceneProcessor.curScene).initGame(Game.ARCADE_SURVIVE, 1, 3);
		until(() -> SceneProcessor.curScene instanceof GameBubbleScene && MenuProcessor.curScene == null, 50);
		assertTrue(Game.survive);
		assertEquals(Game.ARCADE_SURVIVE, Game.type);
		int lives = Profile.instance.lifeCount;
		assertTrue(lives > 0);

		// The grid reaches its last row: the continue dialog; a life goes on with the score kept.
		ScoreManager.currentScore = 700;
		Grid grid = ((BubblesGame) SceneProcessor.curScene.game).getGrid();
		ArcadeTest.addRows(grid);
		menu(MenuSceneDialog.class);
		assertTrue(d.tapAction(MenuActions.ACT_SURVIVE_CONTINUE));
		until(() -> MenuProcessor.curScene == null, 100);
		assertEquals(lives - 1, Profile.instance.lifeCount);
		assertEquals(700, ScoreManager.getCurrentScore());
		assertFalse(grid.filled[Grid.GRID_LENGTH - 8]);
		d.frames(20);
		assertNull(MenuProcessor.curScene);

		// The difficulty menu over the game reloads it, at normal and at hard.
		for (int choice : new int[] { MenuActions.ACT_CHOSE_NORMAL, MenuActions.ACT_CHOSE_HARD }) {
			MenuActions.action(MenuActions.ACT_GOTO_MENU_DIFFICULTY);
			menu(MenuSceneDifficulty.class);
			assertTrue(d.tapAction(choice));
			until(() -> MenuProcessor.curScene == null, 100);
			assertEquals(1, SceneProcessor.typeOfScene);
		}

		// Action survival: the chain reaches the end; not going on shows the finish screen.
		d.back();
		menu(MenuScenePause.class);
		assertTrue(d.tapAction(MenuActions.ACT_EXIT_LEVEL_DIALOG));
		menu(MenuSceneDialog.class);
		assertTrue(d.tapAction(MenuActions.ACT_GOTO_MAIN_MENU));
		menu(MenuSceneMain.class);
		((GameMenuScene) SceneProcessor.curScene).initGame(Game.ACTION_SURVIVE, 1, 2);
		until(() -> SceneProcessor.curScene instanceof ZumaScene, 50);
		assertEquals(3, SceneProcessor.typeOfScene);
		assertEquals(Game.ACTION_SURVIVE, Game.type);
		ZumaGame.BIRDS_MOVE_SPEED = 200;
		menu(MenuSceneDialog.class);
		assertTrue(d.tapAction(MenuActions.ACT_SURVIVE_DONT_CONTINUE));
		menu(MenuSceneFinish.class);
		assertFalse(MenuSceneFinish.isWin());
		assertEquals(lives - 1, Profile.instance.lifeCount);
	}
}
