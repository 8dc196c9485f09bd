/*
 * Effect sprite that starts with a random heading, speed and spin. On each update it moves along
 * its vector while the vertical part keeps dropping, and it is due for removal once game time
 * passes its set end time.
 */
package com.jalrorel.game.common;

import com.jalrorel.game.constants.GenaConstants;
import com.jalrorel.game.util.GenaTimer;
import com.jalrorel.game.util.GenaUtils;
import com.jalrorel.game.util.OurMath;

/**
 * effect particle flying in a random direction and falling down
 */
public class Particle extends Bird {

    /**
     * Shared by all particles; it scales speed, the per-update drop and spin together.
     */
    public static float standart = 0.5f; //0.5 default

    private long endOfLifeTime;

    private float[] runVector = new float[2];

    private float changeAngle;

    public Particle() {
        super(GenaConstants.EFFECTS_SPRITES);

        runVector[0] = GenaUtils.random(2.0f) - 1.0f;
        runVector[1] = GenaUtils.random(2.0f) - 1.0f;

        OurMath.normalize2D(runVector);

        birdSprite.postRotate(GenaUtils.random(360.0f));

        changeAngle = GenaUtils.random(4.0f) - 2.0f;
        speed = GenaUtils.random(2.0f);
    }

    public void setEndOfLifeTime(long endOfLifeTime) {
        this.endOfLifeTime = endOfLifeTime;
    }

    public void setTranslation(float _x, float _y, float r) {
        // One offset is added to both axes, so the jitter lies on a diagonal line.
        float sub = GenaUtils.random(2 * r) - r;
        super.setTranslation(_x + sub, _y + sub);
    }

    @Override
    public void update() {

        // This local copy shadows the field, so the stored speed is never changed by the scaling.
        float speed = this.speed * standart;

        // With standart at 0.5, the vertical component drops by 0.025 per update, bending the path
        // downward.
        runVector[1] += -0.05f * standart;

        translate(runVector[0] * speed, runVector[1] * speed);
        birdSprite.postRotate(changeAngle * standart);
    }

    public boolean isNeedToRemove() {
        boolean remove = false;

        // endOfLifeTime defaults to 0, so without setEndOfLifeTime the particle is due as soon as
        // game time is positive.
        if (GenaTimer.getGameTime() > endOfLifeTime) {
            remove = true;
        }

        return remove;
    }




}
