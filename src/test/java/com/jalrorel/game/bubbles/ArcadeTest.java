package com.jalrorel.game.bubbles;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.jalrorel.game.MainActivity;
import com.jalrorel.game.common.CommonConstants;
import com.jalrorel.game.common.EffectsManager;
import com.jalrorel.game.common.Game;
import com.jalrorel.game.common.GridBird;
import com.jalrorel.game.common.Particle;
import com.jalrorel.game.common.TextAreaPopupManager;
import com.jalrorel.game.m3g.GenaNode;
import com.jalrorel.game.menu.*;
import com.jalrorel.game.scenes.*;
import com.jalrorel.game.zuma.Segment;
import com.jalrorel.game.zuma.ZumaGame;

import device.Device;

/** Arcade and Action levels from the level picker (MainActivity.showList) to a win and a loss; the grid's speed by difficulty and a replay mid-shot. */
@RunWith(RobolectricTestRunner.class)
public class ArcadeTest {
	static Device d;

	/** Runs frames until c holds, tapping away the hints (each pauses the game until tapped). */
	static void until(BooleanSupplier c, int max) {
		for (int i = 0; i < max && !c.getAsBoolean(); i++) {
			if (MenuProcessor.curScene instanceof MenuScenePopup && !MenuProcessor.curScene.inAnimation())
				d.tap(400, 240);
			d.frame();
		}
		assertTrue("menu " + MenuProcessor.curScene + " scene " + SceneProcessor.curScene, c.getAsBoolean());
	}

	/** Picks the level picker's entry at position and waits for the game. */
	static void pick(int position) {
		MainActivity.showList();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dl = ShadowDialog.getLatestDialog();
		ListView lv = (ListView) ((ViewGroup) dl.findViewById(android.R.id.content)).getChildAt(0);
		lv.performItemClick(lv, position, position);
		assertFalse(dl.isShowing());
		d.frames(5);
		until(() -> MenuProcessor.curScene == null, 300);
	}

	/** Taps hints away and shoots at the lowest grid or chain bird of the gun's colour until the finish screen. */
	static void play(int shots) {
		for (int i = 0; i < shots && !(MenuProcessor.curScene instanceof MenuSceneFinish); i++) {
			if (MenuProcessor.curScene instanceof MenuScenePopup) {
				d.frames(10);
				d.tap(400, 240);
				continue;
			}
			Game g = SceneProcessor.curScene.game;
			int col = g.getGun().getFirstBirdColor();
			float[] t = null;
			if (g instanceof BubblesGame) {
				Grid grid = ((BubblesGame) g).getGrid();
				for (int c = 0; c < Grid.GRID_LENGTH; c++)
					if (grid.filled[c] && grid.types[c] == col)
						t = new float[] {grid.gridManager.calculateX(c), grid.gridManager.calculateY(c)};
			} else {
				for (Segment s : ZumaGame.bManagerL.segmenst)
					for (GridBird b : s.birdsList == null ? new Vector<GridBird>() : s.birdsList)
						if (b.getColor() == col && !b.doNotDraw && Math.abs(b.grX) < 380) t = new float[] {b.grX, b.grY};
			}
			if (t != null) d.tap(t[0] + 400, 240 - t[1]);
			d.frames(12);
		}
		assertTrue(MenuProcessor.curScene instanceof MenuSceneFinish);
	}

	/** Rows descend through the grid manager's own step until the last row is taken, the next one about to come. */
	static void addRows(Grid grid) throws Exception {
		java.lang.reflect.Method m = GridManager.class.getDeclaredMethod("addNewRow");
		m.setAccessible(true);
		while (!grid.filled[Grid.GRID_LENGTH - 8])
			m.invoke(grid.gridManager);
		java.lang.reflect.Field f = GridManager.class.getDeclaredField("rowOffset");
		f.setAccessible(true);
		f.set(grid.gridManager, grid.gridManager.getCellHeight() - 0.01f);
	}

	@Test
	public void arcadeAndAction() throws Exception {
		d = Device.launch(null);
		until(() -> MenuProcessor.curScene instanceof MenuSceneMain, 500);

		// Arcade 1-1: one good shot short of its 2000 points wins.
		pick(50);
		assertTrue(SceneProcessor.curScene instanceof GameBubbleScene);
		assertEquals(Game.ARCADE, Game.type);

		// The grid comes down faster at hard than at easy.
		GridManager manager = ((BubblesGame) SceneProcessor.curScene.game).getGridManager();
		java.lang.reflect.Method descend = GridManager.class.getDeclaredMethod("calculateRowOffset");
		descend.setAccessible(true);
		float[] step = new float[2];
		for (int i = 0; i < 2; i++) {
			manager.difficultyCoefficient = CommonConstants.DIFF_SPEED_MULTIPLIER[2 * i];
			step[i] = -ReflectionHelpers.<Float>getField(manager, "rowOffset");
			descend.invoke(manager);
			step[i] += ReflectionHelpers.<Float>getField(manager, "rowOffset");
		}
		assertTrue(step[1] > step[0]);

		// Replay with a shot in flight and a burst and a score popup done: none of them stays.
		EffectsManager.addExplosion(1, 0, 0, 0, 10);
		TextAreaPopupManager.addPopup("10", 0, 0);
		List<?> bursts = ReflectionHelpers.<List<?>>getStaticField(EffectsManager.class, "storeList"), popups = ReflectionHelpers.<List<?>>getStaticField(TextAreaPopupManager.class, "storeList");
		until(() -> !bursts.isEmpty() && !popups.isEmpty(), 300);
		List<GenaNode> done = new ArrayList<GenaNode>();
		for (Object b : bursts)
			done.add(((Particle) b).getBirdSprite());
		for (Object p : popups)
			done.add((GenaNode) p);
		d.tap(400, 200);
		List<?> shots = ReflectionHelpers.<List<?>>getField(SceneProcessor.curScene.game, "gunBirds");
		assertFalse(shots.isEmpty());
		d.back();
		until(() -> MenuProcessor.curScene instanceof MenuScenePause && !MenuProcessor.curScene.inAnimation(), 100);
		assertTrue(d.tapAction(MenuActions.ACT_REPLAY_DIALOG));
		until(() -> MenuProcessor.curScene instanceof MenuSceneDialog && !MenuProcessor.curScene.inAnimation(), 100);
		assertTrue(d.tapAction(MenuActions.ACT_REPLAY));
		assertTrue(shots.isEmpty());
		for (GenaNode n : done)
			assertNull(n.getParent());
		until(() -> MenuProcessor.curScene == null, 100);

		ScoreManager.currentScore = 1900;
		play(100);
		assertTrue(MenuSceneFinish.isWin());

		// Arcade 1-2: the grid is filled to its last row; the next row that descends loses.
		pick(51);
		assertEquals(1, SceneProcessor.numOfLevel);
		Grid grid = ((BubblesGame) SceneProcessor.curScene.game).getGrid();
		addRows(grid);
		until(() -> MenuProcessor.curScene instanceof MenuSceneFinish, 300);
		assertFalse(MenuSceneFinish.isWin());

		// Action 1-1 is won by shooting, Action 1-2 lost when its chains rush to the end.
		pick(100);
		assertTrue(SceneProcessor.curScene instanceof ZumaScene);
		assertEquals(3, SceneProcessor.typeOfScene);
		assertEquals(Game.ACTION, Game.type);
		play(300);
		assertTrue(MenuSceneFinish.isWin());
		pick(101);
		ZumaGame.BIRDS_MOVE_SPEED = 200;
		until(() -> MenuProcessor.curScene instanceof MenuSceneFinish, 1000);
		assertFalse(MenuSceneFinish.isWin());
	}
}
