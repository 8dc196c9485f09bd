package com.jalrorel.game.scenes;

import com.jalrorel.game.common.Game;
import com.jalrorel.game.zuma.ZumaGame;

/**
 * Scene that hosts the chain game: adventure (load type 2), action and action survival (load
 * type 3).
 */
public class ZumaScene extends Scene {

	public ZumaScene(int stage, int level, boolean action) {
		game = ZumaGame.init(stage, level, action);
		// The constructor sets Game.type 0 or 2; survival keeps its own type for coins and scores.
		if (Game.survive) {
			Game.type = Game.ACTION_SURVIVE;
		}
	}

	@Override
	public void init() {
		game.placeGun();
		// Builds the chains and the faces, which need the new world.
		ZumaGame.postInit();
		initPopupsAndSound(gameMusic(SceneProcessor.numOfStage));
	}
}
