package com.jalrorel.game.scenes;

import com.jalrorel.game.GlRenderer;
import com.jalrorel.game.common.Data;
import com.jalrorel.game.common.Game;
import com.jalrorel.game.loaders.GameLoader;
import com.jalrorel.game.m3g.GlDataManager;
import com.jalrorel.game.menu.MenuProcessor;
import com.jalrorel.game.menu.MenuScenePause;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.game.util.GenaTimer;

import java.util.concurrent.atomic.AtomicReference;

import javax.microedition.khronos.opengles.GL10;

/**
 * Loads scenes and runs the current one each frame. Load types: 1 bubble game, 2 chain game
 * (adventure), 3 chain game (action), 4 menu, 5 logo; any other type loads the menu.
 */
public class SceneProcessor {
	public static Scene curScene;
	public static int typeOfScene;
	public static int numOfStage, numOfLevel;
	/** The type last asked for, loaded or still pending. */
	public static int typeOfSceneForResume;
	public static volatile boolean loadingNow = false;
	public static volatile boolean activityPaused = false;

	private static GL10 gl;
	private static Thread glThread;
	private static final AtomicReference<int[]> pending = new AtomicReference<int[]>();

	/**
	 * Called on the GL thread inside update, the load is done when this returns, so the caller can
	 * build menus in the new world at once. Called from GlRenderer's first frame or from another
	 * thread, it is done at the start of the next update.
	 */
	public static void loadScene(int type, int stage, int level) {
		typeOfSceneForResume = type;
		loadingNow = true;
		if (GlRenderer.firstTime || Thread.currentThread() != glThread) {
			pending.set(new int[] {type, stage, level});
		} else {
			load(type, stage, level);
		}
	}

	private static void load(int type, int stage, int level) {
		if (type < 1 || type > 5) {
			type = 4;
		}
		typeOfScene = type;
		numOfStage = stage;
		numOfLevel = level;
		// The scene loaded again when the surface is re-created.
		GlRenderer.typeOfNextScene = type;
		GlRenderer.numOfNextStage = stage;
		GlRenderer.numOfNextLevel = level;
		// The game is made before GameLoader, whose loadDecorMesh needs its level data and gun.
		switch (type) {
		case 1:
			curScene = new GameBubbleScene(stage, level);
			break;
		case 2:
		case 3:
			curScene = new ZumaScene(stage, level, type == 3);
			break;
		case 5:
			curScene = new LogoScene();
			break;
		default:
			curScene = new GameMenuScene();
		}
		if (curScene.game != null) {
			// Quick play starts the last game played.
			Profile.instance.lastMode = Game.type;
			Profile.instance.lastStage = stage;
			Profile.instance.lastLevel = level;
			Profile.instance.save();
		}
		if (type == 5) {
			GameLoader.loadFirstScene(gl);
		} else {
			GameLoader.loadScene(gl);
		}
		curScene.init();
		GlDataManager.prepareBuffers(gl);
		// A menu of the old world is dropped; its rectangles and groups are gone.
		MenuProcessor.curScene = null;
		Data.clearEvents();
		GenaTimer.reset();
		loadingNow = pending.get() != null;
	}

	/**
	 * Called every frame after the first one, before rendering.
	 */
	public static void update(GL10 gl) {
		SceneProcessor.gl = gl;
		glThread = Thread.currentThread();
		int[] next = pending.getAndSet(null);
		if (next != null) {
			load(next[0], next[1], next[2]);
		}
		// Time spent in the background is pause time, as is time under a menu.
		boolean paused = activityPaused;
		activityPaused = false;
		GenaTimer.processTime(paused || MenuProcessor.curScene != null);
		if (paused && curScene.game != null && MenuProcessor.curScene == null) {
			MenuProcessor.setNextScene(new MenuScenePause());
		}
		if (!MenuProcessor.update(gl)) {
			curScene.update();
		}
	}
}
