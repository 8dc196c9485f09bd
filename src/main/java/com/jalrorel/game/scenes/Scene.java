package com.jalrorel.game.scenes;

import com.jalrorel.game.MainActivity;
import com.jalrorel.game.common.Game;
import com.jalrorel.game.common.PopupManager;
import com.jalrorel.game.snd.SoundManager;

import java.util.ArrayList;

/**
 * A scene that SceneProcessor loads: the logo, the menu or a game. The game scenes hold their
 * game in `game`; it is null for the menu and the logo.
 */
public abstract class Scene {
	/** Every sound the menus and games play, without ".ogg". */
	private static final String SOUNDS = "click_butt back_tr win game_over shot brulik slow_tr pause_tr bomb_tr dbomb_tr rain_tr "
		+ "cbomb_tr rainbow bomb dbomb out_screen tr_rock_tr ninja_tr fenix_tr stolb_0 stolb_1 stolb_2 sl0_0 sl0_1 sl0_2 sl1 sl2 sl3 sl4";
	private static boolean soundsLoaded = false;

	public Game game;

	/**
	 * 1 means the menu scene; menus add their background only then.
	 */
	public int getTypeOfScene() {
		return 0;
	}

	/**
	 * Called by GameLoader once the new world exists, before textures are uploaded.
	 */
	public void loadDecorMesh() {
		game.loadDecorMesh();
	}

	/**
	 * Called after GameLoader has built the world, before the buffers are prepared.
	 */
	public void init() {
	}

	/**
	 * Called each frame while no menu is shown.
	 */
	public void update() {
		game.update();
	}

	/**
	 * Creates the hint popup for the new world and starts the music. The sound players are made
	 * once, on the first call.
	 */
	protected static void initPopupsAndSound(String music) {
		PopupManager.init();
		if (!soundsLoaded) {
			soundsLoaded = true;
			ArrayList<String> names = new ArrayList<String>();
			for (String name : SOUNDS.split(" ")) {
				names.add(name + ".ogg");
			}
			MainActivity.sounds.initSounds(names);
		}
		MainActivity.sounds.initMusic(music);
	}

	/**
	 * Game music 1..5 follows the stage.
	 */
	protected static String gameMusic(int stage) {
		return SoundManager.S_GAME_SAMPLE + (stage % 5 + 1) + ".ogg";
	}
}
