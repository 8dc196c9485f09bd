/*
 * Five distinct scene ids, 1 to 5; none uses 0.
 */
package com.jalrorel.game.constants;

public interface SceneConstants {

    public final static int SCENE_BUBBLE_GAME = 1;
    public final static int SCENE_ZUMA_GAME_ADVENTURE = 2;
    public final static int SCENE_ZUMA_GAME_ACTION = 3;
    public final static int SCENE_MENU = 4;
    public final static int SCENE_LOGO = 5;
}
