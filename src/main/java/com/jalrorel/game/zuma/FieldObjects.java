/*
 * Keeps coin and OBJ_DIAMANT objects on the field in five parallel lists that share one index per
 * object, so every addition and removal must change all five together. add records the object's
 * start time, type and position and shows its sprite. update animates each object by its age and
 * moves OBJ_DIAMANT objects along a curve until they leave the field. containsMonet lets BirdBonus
 * keep at most one coin on the field.
 */
package com.jalrorel.game.zuma;

import com.jalrorel.game.common.EffectsManager;
import com.jalrorel.game.m3g.GenaSprite2D;
import com.jalrorel.game.m3g.GlDataManager;
import com.jalrorel.game.util.GenaTimer;
import com.jalrorel.game.util.Point2D;

import java.util.ArrayList;

public class FieldObjects {

    public static ArrayList<GenaSprite2D> sprites = new ArrayList();
    public static ArrayList<Point2D> startPos = new ArrayList();
    public static ArrayList<Point2D> curPos = new ArrayList();
    public static ArrayList<Integer> types = new ArrayList();
    public static ArrayList<Long> times = new ArrayList();
    public final static int OBJ_COIN = 0;
    public final static int OBJ_DIAMANT = 1;
    /**
     * Explosions emitted so far along OBJ_DIAMANT flights. All such objects share it, and each new
     * one resets it to 0.
     */
    public static int diamantCounter = 0;

    public static void add(Point2D pos, int type) {
        times.add(GenaTimer.getGameTime());
        types.add(type);
        startPos.add(new Point2D(pos));
        curPos.add(new Point2D(pos));
        GenaSprite2D sprite = new GenaSprite2D(3);
        sprite.setVertexColor(6);
        if (type == OBJ_COIN) {
            sprite.setAnimation(110, 0, 0);
        } else {
            // An OBJ_DIAMANT object takes one of animation types 106 to 109 and one of two
            // animation indexes.
            sprite.setAnimation(106 + Probabilities.r.nextInt(4), 0, 0);
            sprite.setAnimationIndex(Probabilities.r.nextInt(2));
            diamantCounter = 0;
        }

        sprite.setTranslation(pos.getX(), pos.getY());
        GlDataManager.gameWorld.addChild(sprite);
        sprites.add(sprite);
    }

    public static void update() {
        long curreneTime = GenaTimer.getGameTime();
        for (int i = 0; i < startPos.size(); i++) {

            // Animation position is the object's age divided by 100, so it steps once per 100
            // units of game time.
            sprites.get(i).setAnimationPosition((int) ((curreneTime - times.get(i)) / 100));

            if (types.get(i) == OBJ_DIAMANT) {
                // Worked example: at age 500, dx is 5, so an object starting at x = 60 is at x =
                // 10 and its y has dropped by 25. The first explosion fires as soon as dx > 0, and
                // later ones when dx passes 5, 10 and so on.
                float dx = (curreneTime - times.get(i)) / 100f;
                float x = startPos.get(i).getX() + (startPos.get(i).getX() > 0 ? -1 : 1) * dx * 10;
                float y = startPos.get(i).getY() - dx * dx;
                if (dx > 5 * diamantCounter) {
                    diamantCounter++;
                    EffectsManager.addExplosion(2, 0, x, y, Constants.BIRD_SIZE);
                }
                curPos.get(i).setX(x);
                curPos.get(i).setY(y);
                sprites.get(i).setTranslation(x, y);
                // Outside the ±240 band the object is removed, and i-- re-checks the index now
                // holding the next entry. Coins are never removed here, only by clear.
                if (y > 240f || y < -240f) {
                    clear(i);
                    i--;
                }
            }



        }
    }

    /**
     * Removes the sprite from the world and entry i from all five lists, which keeps the indexes
     * aligned.
     */
    public static void clear(int i) {
        GlDataManager.gameWorld.removeChild(sprites.get(i));
        sprites.remove(i);
        startPos.remove(i);
        curPos.remove(i);
        types.remove(i);
        times.remove(i);
    }

    /**
     * Removes index 0 repeatedly until the lists are empty.
     */
    public static void clear() {
        while (startPos.size() > 0) {
            clear(0);
        }
    }

    public static boolean containsMonet() {
        for (int type : types) {
            if (type == OBJ_COIN) {
                return true;
            }
        }
        return false;
    }
}
