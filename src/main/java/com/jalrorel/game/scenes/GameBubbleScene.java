package com.jalrorel.game.scenes;

import com.jalrorel.game.bubbles.BubblesGame;
import com.jalrorel.game.common.Game;

/**
 * Scene that hosts the bubble game (load type 1): arcade and arcade survival.
 */
public class GameBubbleScene extends Scene {

	public GameBubbleScene(int stage, int level) {
		BubblesGame bubblesGame = new BubblesGame(stage, level);
		// The constructor sets Game.type 1; survival keeps its own type for coins and scores.
		if (Game.survive) {
			Game.type = Game.ARCADE_SURVIVE;
		}
		bubblesGame.getGrid().setBubblesGame(bubblesGame);
		bubblesGame.getGun().setGame(bubblesGame);
		game = bubblesGame;
	}

	@Override
	public void init() {
		game.placeGun();
		// Resets time, score and events and fills the starting rows.
		game.restart();
		initPopupsAndSound(gameMusic(SceneProcessor.numOfStage));
	}
}
