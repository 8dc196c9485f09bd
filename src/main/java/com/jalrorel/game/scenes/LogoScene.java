package com.jalrorel.game.scenes;

import com.jalrorel.game.GlRenderer;
import com.jalrorel.game.importers.AlignData;
import com.jalrorel.game.importers.MeshDataImporter;
import com.jalrorel.game.m3g.GenaMesh;
import com.jalrorel.game.m3g.GlDataManager;
import com.jalrorel.game.menu.MenuActions;

/**
 * First scene (load type 5): shows the logo picture (texture 3) over the whole screen, then goes
 * to the main menu once the platform library is up and the logo has been seen for LOGO_TIME.
 */
public class LogoScene extends Scene {
	/** -2 when the provider splash prov.png is shown (set by LoadData). */
	public static int curLogo;

	private static final long LOGO_TIME = 2000;

	private long startTime;

	@Override
	public void loadDecorMesh() {
		// The same full-screen quad as the games' background.
		GenaMesh mesh = new GenaMesh(true);
		mesh.setMeshData(MeshDataImporter.load(200, "k200", "data/"));
		mesh.setAppearance(GlDataManager.appearancesMap.get(12));
		mesh.setLayer(-50);
		if (AlignData.scaleDlin > 1.01f)
			mesh.setScale(AlignData.scaleDlin, 1f, 1);
		GlDataManager.gameWorld.addChild(mesh);
	}

	@Override
	public void init() {
		startTime = System.currentTimeMillis();
	}

	@Override
	public void update() {
		// Profile.instance, which every menu needs, exists only after the library start.
		if (GlRenderer.isInitHCSDK && System.currentTimeMillis() - startTime > LOGO_TIME) {
			MenuActions.action(MenuActions.ACT_GOTO_MAIN_MENU);
		}
	}
}
