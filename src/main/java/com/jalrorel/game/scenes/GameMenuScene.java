package com.jalrorel.game.scenes;

import com.jalrorel.game.common.Game;
import com.jalrorel.game.menu.MenuFlyBirdsManager;
import com.jalrorel.game.menu.MenuProcessor;
import com.jalrorel.game.menu.MenuScene;
import com.jalrorel.game.menu.MenuSceneMain;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.game.snd.SoundManager;

/**
 * Scene that hosts the menus (load type 4). gameType, stage and level hold the choice made in
 * the menus until initGame starts it.
 */
public class GameMenuScene extends Scene {
	/** 0 action, 1 arcade, 2 adventure, 3 action survival, 4 arcade survival (as Game.type). */
	public int gameType;
	public int stage, level;

	@Override
	public int getTypeOfScene() {
		return 1;
	}

	@Override
	public void loadDecorMesh() {
	}

	@Override
	public void init() {
		MenuScene.flyBirdsManager = new MenuFlyBirdsManager();
		initPopupsAndSound(SoundManager.S_MENU_SAMPLE);
	}

	/**
	 * Runs only while no menu is open, e.g. after a reload of this scene: the main menu comes back.
	 */
	@Override
	public void update() {
		MenuProcessor.setNextScene(new MenuSceneMain());
	}

	/**
	 * Starts a game of the given Game.type. Survival (3, 4) runs on the action and arcade scenes.
	 */
	public void initGame(int type, int stage, int level) {
		Game.survive = type == Game.ACTION_SURVIVE || type == Game.ARCADE_SURVIVE;
		Game.type = type;
		SceneProcessor.loadScene(type == Game.ACTION || type == Game.ACTION_SURVIVE ? 3 : type == Game.ADVENTURE ? 2 : 1, stage, level);
	}

	/**
	 * Replays the last game the profile played.
	 */
	public void startQuickGame() {
		initGame(Profile.instance.lastMode, Profile.instance.lastStage, Profile.instance.lastLevel);
	}
}
