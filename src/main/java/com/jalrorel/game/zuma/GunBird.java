/*
 * Builds a gun-fired GridBird from a colour, a GUN_ type, a sin/cos direction and a start
 * position. The two constructors differ only in taking a Point2D or raw coordinates. BirdBonus
 * sets these types on the gun, and BirdPainter maps them to animations.
 */
package com.jalrorel.game.zuma;

import com.jalrorel.game.common.GridBird;
import com.jalrorel.game.util.Point2D;

public class GunBird extends GridBird {

    public final static int GUN_NORMAL = 0;
    public final static int GUN_BOMB = 1;
    public final static int GUN_BROTHERS = 2;
    public final static int GUN_KAMIKADZE = 3;
    public final static int GUN_NINJA = 4;
    public final static int GUN_RAINBOW = 5;

    public GunBird(int color, int type, float sin, float cos, Point2D point) {
        setColor(color);
        this.type = type;
        this.sin = sin;
        this.cos = cos;

        grX = point.getX();
        grY = point.getY();
    }

    public GunBird(int color, int type, float sin, float cos, float x, float y) {
        setColor(color);
        this.type = type;
        this.sin = sin;
        this.cos = cos;

        grX = x;
        grY = y;
    }
}
