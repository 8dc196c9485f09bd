/*
 * Rebuilds the whole rendering scene. Both entry points first empty every manager and the cached
 * bitmaps, then load the source bitmaps and create a fresh world with a camera. Next they build
 * meshes, give each object manager its layer and register its objects. Last, they turn the bitmaps
 * into GL textures and drop the bitmaps. loadScene loads the full bitmap set and the menu meshes,
 * while loadFirstScene loads the first-scene set and skips the menu meshes.
 */
package com.jalrorel.game.loaders;

import com.jalrorel.game.common.EffectsManager;
import com.jalrorel.game.common.TextAreaPopupManager;
import com.jalrorel.game.constants.GenaConstants;
import com.jalrorel.game.loaddata.LoadData;
import com.jalrorel.game.m3g.GenaCamera;
import com.jalrorel.game.m3g.GenaWorld;
import com.jalrorel.game.m3g.GlDataManager;
import com.jalrorel.game.m3g.LetterMeshManager;
import com.jalrorel.game.m3g.RectanglesManager;
import com.jalrorel.game.m3g.Texture;
import com.jalrorel.game.menu.MenuScene;
import com.jalrorel.game.menu.MeshHolder;
import com.jalrorel.game.scenes.SceneProcessor;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.microedition.khronos.opengles.GL10;

public class GameLoader {
    /**
     * SceneProcessor.curScene must be set before this call, because its decor mesh is loaded
     * below.
     */
    public static void loadScene(GL10 mGl) {
        GlDataManager.clear();
        RectanglesManager.clear();
        LoadData.clear();
        LetterMeshManager.clear(mGl);
        EffectsManager.clear();
        TextAreaPopupManager.clear();
        // The menu bird manager is cleared and then nulled, so the next load skips this block
        // until something creates the manager again.
        if (MenuScene.flyBirdsManager != null) {
            MenuScene.flyBirdsManager.clear();
            MenuScene.flyBirdsManager = null;
        }
        // The bitmaps must exist before Texture.loadTextures at the end turns them into GL
        // textures.
        LoadData.loadBitmaps();

        GlDataManager.gameWorld = new GenaWorld();
        GlDataManager.gameWorld.setActiveCamera(new GenaCamera());
        // The new camera sits 130 units along the z axis from the origin.
        GlDataManager.gameWorld.getActiveCamera().setTranslation(0, 0, 130f);
        GlDataManager.gameWorld.setIsInWorldToRender(true);

        
        MeshHolder.loadMenuMeshes();

        SceneProcessor.curScene.loadDecorMesh();

        // Every manager gets its layer before any of them adds its objects to the mesh list.
        GlDataManager.flyingBirdsManager.setLayer(GenaConstants.FLYING_BIRD_LAYER);
        
        GlDataManager.birdsManager.setLayer(GenaConstants.BIRD_LAYER);
        GlDataManager.bonusesManager.setLayer(GenaConstants.BONUS_LAYER);

        GlDataManager.traectoryManager.setLayer(GenaConstants.TRAECTORY_LAYER);
        GlDataManager.effectsManager.setLayer(GenaConstants.EFFECTS_LAYER);
        GlDataManager.gunbirdsManager.setLayer(GenaConstants.GUNBIRDS_LAYER);
        
        GlDataManager.flyingBirdsManager.addObject3DToMeshList();        

        GlDataManager.birdsManager.addObject3DToMeshList();
        GlDataManager.bonusesManager.addObject3DToMeshList();

        GlDataManager.traectoryManager.addObject3DToMeshList();
        GlDataManager.effectsManager.addObject3DToMeshList();
        GlDataManager.gunbirdsManager.addObject3DToMeshList();

        // deleteBitmaps runs only after loadTextures returns normally. If loadTextures throws
        // IOException, the error is logged and the bitmaps stay in LoadData.
        try {
            Texture.loadTextures(mGl);
            LoadData.deleteBitmaps();
        } catch (IOException ex) {
            Logger.getLogger(GameLoader.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * This is the same sequence as loadScene, apart from the bitmap set it loads and the missing
     * MeshHolder.loadMenuMeshes call. A change to either method usually needs the same change in
     * the other.
     */
    public static void loadFirstScene(GL10 mGl) {
        GlDataManager.clear();
        RectanglesManager.clear();
        LoadData.clear();
        LetterMeshManager.clear(mGl);
        EffectsManager.clear();
        TextAreaPopupManager.clear();
        if (MenuScene.flyBirdsManager != null) {
            MenuScene.flyBirdsManager.clear();
            MenuScene.flyBirdsManager = null;
        }
        // Loads the first scene's bitmap set in place of the full one.
        LoadData.loadBitmapsFirstScene();

        GlDataManager.gameWorld = new GenaWorld();
        GlDataManager.gameWorld.setActiveCamera(new GenaCamera());
        GlDataManager.gameWorld.getActiveCamera().setTranslation(0, 0, 130f);
        GlDataManager.gameWorld.setIsInWorldToRender(true);

        SceneProcessor.curScene.loadDecorMesh();

        GlDataManager.flyingBirdsManager.setLayer(GenaConstants.FLYING_BIRD_LAYER);
        
        GlDataManager.birdsManager.setLayer(GenaConstants.BIRD_LAYER);
        GlDataManager.bonusesManager.setLayer(GenaConstants.BONUS_LAYER);

        GlDataManager.traectoryManager.setLayer(GenaConstants.TRAECTORY_LAYER);
        GlDataManager.effectsManager.setLayer(GenaConstants.EFFECTS_LAYER);
        GlDataManager.gunbirdsManager.setLayer(GenaConstants.GUNBIRDS_LAYER);
        
        GlDataManager.flyingBirdsManager.addObject3DToMeshList();        

        GlDataManager.birdsManager.addObject3DToMeshList();
        GlDataManager.bonusesManager.addObject3DToMeshList();

        GlDataManager.traectoryManager.addObject3DToMeshList();
        GlDataManager.effectsManager.addObject3DToMeshList();
        GlDataManager.gunbirdsManager.addObject3DToMeshList();

        // As in loadScene, the bitmaps are released only when texture loading succeeds.
        try {
            Texture.loadTextures(mGl);
            LoadData.deleteBitmaps();
        } catch (IOException ex) {
            Logger.getLogger(GameLoader.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
}
