/*
 * Static coordinator for the single visible menu scene. setNextScene starts the current scene's
 * hide animation and parks the new scene. When that animation ends, the scene calls
 * animationComplete, which dismisses it and shows the parked scene. If nothing is parked, it
 * restores the in-game HUD and bottom bar instead. With no current scene, setNextScene shows the
 * new scene directly and hides the HUD first.
 */
package com.jalrorel.game.menu;

import com.jalrorel.game.MainActivity;
import com.jalrorel.game.common.Game;
import com.jalrorel.game.m3g.GlDataManager;
import com.jalrorel.game.scenes.SceneProcessor;

import javax.microedition.khronos.opengles.GL10;

public class MenuProcessor {   
    public static MenuScene curScene;
    private static MenuScene nextScene;

    /**
     * Returns true while any menu scene is present, telling the caller the menu handled this
     * frame.
     */
    public static boolean update(GL10 gl) {
        if (curScene != null) { // Menu scene is showed
            curScene.update();
            return true;
        }
        return false;
    }

    public static void setCurrentScene(MenuScene scene) {
        if (curScene != null) {
            // Switches immediately: the old scene is dismissed with no hide animation.
            curScene.dissmiss();
        }
        curScene = scene;
        GlDataManager.gameWorld.addChild(curScene.group);
        curScene.animate(true);
    }
    
    public static void setNextScene(MenuScene scene) {
        // Drops any pending activity action so the incoming scene's update does not replay it.
        MainActivity.nextAction = -1;
        
        if (curScene != null) { // need to animate
            curScene.animate(false); // hide current scene
            nextScene = scene;
        } else { // show scene after hide in-game scene
            // Passing null here leaves no menu and changes nothing else.
            curScene = scene;
        
            if (curScene != null) {
                GlDataManager.gameWorld.addChild(curScene.group);
               
                if (Game.hudGroup != null) {
                    Game.hudGroup.setRenderingEnable(false);
                }
                
                if (SceneProcessor.curScene.game != null) {
                    SceneProcessor.curScene.game.setBottomBarVisible(false);
                }
                
                // MenuScene amination
                curScene.animate(true); // show menu scene
            }            
        }
    }
    
    public static void animationComplete() {
        // Expects curScene to be non-null; it is reached from the finishing hide animation of
        // curScene.
        curScene.dissmiss(); // hide current scene
        
        // show new -> next, or In-game menu
        curScene = nextScene;
        // A null nextScene means the menu is closing back to the game, so the HUD and bottom bar
        // are re-enabled.
        if (curScene != null) {
            GlDataManager.gameWorld.addChild(curScene.group);
            nextScene = null;
            curScene.animate(true); // show new scene
        } else {
            if (Game.hudGroup != null) {
                Game.hudGroup.setRenderingEnable(true);
            }
            if (SceneProcessor.curScene.game != null) {
                SceneProcessor.curScene.game.setBottomBarVisible(true);
            }
        }
    }
}
