/*
 * Loops the flying animation of a menu bird on the pause timer. It steps one frame every
 * ANIMATION_POSITION_LENGTH time units and never reports an animation end.
 */
package com.jalrorel.game.common;

import com.jalrorel.game.constants.GenaConstants;
import com.jalrorel.game.util.GenaTimer;

public class MenuFlyBird extends FlyBird {

    /**
     * advances the flying animation frame, looping it; never reports an animation end
     */
    @Override
    public boolean checkAnimation() {
        boolean animationEnd = false;
        long currentTime = GenaTimer.getPauseTime();
        if (currentTime >= birdAnimationPositionEndTime) {
            int ani_type = getBirdAnimationType();
            int ani_num = getBirdAnimationIndex();
            int ani_pos = getBirdAnimationPosition();
            int lenAnimation = Drawer.getAnimationFrameCount(ani_type, ani_num);
            ani_pos++;
            // Only the flying animation advances; for other indices the incremented position is
            // discarded, so the frame stays put. With 8 frames, position 7 becomes 8 % 8 = 0.
            if (ani_num == GenaConstants.BIRD_FLYING_ANIMATION_INDEX) {
                ani_pos %= lenAnimation;
                setBirdAnimationPosition(ani_pos);
            }
            // The next step is rescheduled for every animation, flying or not.
            birdAnimationPositionEndTime = currentTime + GenaConstants.ANIMATION_POSITION_LENGTH;
        }
        return animationEnd;
    }
}
