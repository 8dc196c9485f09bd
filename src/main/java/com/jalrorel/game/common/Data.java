/*
 * Turns Android touch events into world coordinates and keeps the latest press, release and move
 * points, with flags that mark each one as new. setEvent stores the events, and the flags stay set
 * until clearEvents, so a reader checks them and then clears all three at once.
 */
package com.jalrorel.game.common;

import android.view.MotionEvent;

import com.jalrorel.game.util.Point2D;

public class Data {
    public static boolean cheatStage = false;
    public static boolean cheatLevel = false;
    public static boolean cheatMode = false;
    public static int halfScreenPixelsHeight;
    public static int halfScreenPixelsWidth;
    public static int screenPixelsHeight;
    public static int screenPixelsWidth;
    public static float scale;
    private static float relativeScreenX;
    private static float relativeScreenY;
    private static float absoluteWorldX;
    private static float absoluteWorldY;

    public static Point2D pressedEvent = new Point2D();
    public static Point2D releasedEvent = new Point2D();
    public static Point2D motionEvent = new Point2D();

    public static boolean newPressedEvent = false;
    public static boolean newReleasedEvent = false;
    public static boolean newMotionEvent = false;

    public static void setEvent(MotionEvent event)
    {
        // Coordinates are measured from the screen center with y pointing up: on an 800 by 480
        // screen a touch at (500, 100) gives (100, 140), and a scale of 2 turns that into (200,
        // 280).
        relativeScreenX = event.getX() - halfScreenPixelsWidth;
        relativeScreenY = halfScreenPixelsHeight - event.getY();

        absoluteWorldX = relativeScreenX * scale;
        absoluteWorldY = relativeScreenY * scale;


        // Other actions, such as cancel, are ignored; a newer event of the same kind overwrites
        // the stored point.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            motionEvent.setX(absoluteWorldX);
            motionEvent.setY(absoluteWorldY);

            newMotionEvent = true;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressedEvent.setX(absoluteWorldX);
            pressedEvent.setY(absoluteWorldY);

            newPressedEvent = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            releasedEvent.setX(absoluteWorldX);
            releasedEvent.setY(absoluteWorldY);

            newReleasedEvent = true;
        }
    }

    public static void clearEvents()
    {
        newPressedEvent = false;
        newReleasedEvent = false;
        newMotionEvent = false;
    }
}
