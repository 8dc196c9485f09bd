/*
 * Callbacks a menu scene uses to report animation end, actions and closing.
 */
package com.jalrorel.game.menu;

public interface MenuListener {
    public void animationComplete();
    public void onActionPerformed(MenuScene scene, int id, int result);
    public void onSceneClosed(MenuScene scene);
}
