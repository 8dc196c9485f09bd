/*
 * A flying bird that moves along a heading angle. While needToRecalculate is set, update nudges
 * currentMoveAngle by a random amount, builds a Z rotation matrix from it, and rotates the unit
 * vector (0, 1) into moveVector. The direction of the nudge follows the sign of the sprite's x
 * scale. Recalculation stops once the angle is below 90 or above 270, or after the first pass for
 * color 22. Every call translates the bird by moveVector times flyBirdSpeed times the static
 * standart.
 */
package com.jalrorel.game.common;

import com.jalrorel.game.constants.GenaConstants;
import com.jalrorel.game.m3g.GenaOurMath;
import com.jalrorel.game.util.GenaUtils;

public class FlyBird extends Bird {

        private float birdScale[] = new float[3];
        /**
         * Shared by every bird; each constructor call resets it to 0.5, which scales both the
         * turning step and the speed.
         */
        public static float standart;
        public static final float MAX_ROTATE_MOVE_VECTOR_ANGLE = 90.0f;
        private static final float startMoveVector[] = {0, 1.0f};
        private float moveVector[] = new float[2];
        /**
         * Starting at 180 lies outside the stop range, so the bird keeps turning until it drifts
         * past 90 or 270.
         */
        private float currentMoveAngle = 180;        
        private float renderTransform[] = new float[16];
        private boolean needToRecalculate = true;        
        private float flyBirdSpeed = 15f;
        
        public FlyBird() {
            super(GenaConstants.FLYING_BIRDS_SPRITES);
            standart = 0.5f;
        }

        public void setBirdScale( float x, float y, float z ) {
            birdScale[0] = x;
            birdScale[1] = y;
            birdScale[2] = z;
        }

        public float getBirdScale_0() {
            return  birdScale[0];
        }

        public void setCurrentMoveAngle(float currentMoveAngle) {
            this.currentMoveAngle = currentMoveAngle;
        }

        public void setNeedToRecalculate( boolean value ) {
            this.needToRecalculate = value;
        }

        public void setMoveVector(float _x, float _y) {
            moveVector[0] = _x;
            moveVector[1] = _y;
        }

        public float[] getMoveVector() {
            return moveVector;
        }

        public void setFlyBirdSpeed( float flyBirdSpeed ) {
            this.flyBirdSpeed = flyBirdSpeed;
        }

    @Override
    public void update() {
        if ( needToRecalculate ) {

            if ( color != 22 ) {
                birdSprite.getScale( birdScale );
                // A positive x scale turns the heading down, and a zero or negative one turns it
                // up, so mirrored sprites turn the other way.
                if ( birdScale[0] > 0 ) {                   
                    currentMoveAngle -= standart*GenaUtils.random( 10.0f );
                } else {
                    currentMoveAngle += standart*GenaUtils.random( 10.0f );
                }
            }

            GenaOurMath.createOrientationMatrixOnZ(currentMoveAngle, renderTransform);

            // The matrix is read as index row plus four times column, so (1<<2) selects column one
            // and (3<<2) the translation column; with start vector (0, 1) this gives x = m[4] +
            // m[12].
            moveVector[0] = startMoveVector[0] * renderTransform[0] + startMoveVector[1] * renderTransform[0 + (1<<2)]
                    + renderTransform[(3 <<2)];
            moveVector[1] = startMoveVector[0] * renderTransform[1] + startMoveVector[1] * renderTransform[1 + (1<<2)]
                    + renderTransform[1 + (3 <<2)];

            // birds of color 22 keep their first computed direction
            if ( color != 22 ) {
                if ( ( currentMoveAngle < MAX_ROTATE_MOVE_VECTOR_ANGLE ) || ( currentMoveAngle > (360 - MAX_ROTATE_MOVE_VECTOR_ANGLE) ) ) {
                    needToRecalculate = false;
                }
            } else {
                needToRecalculate = false;
            }
        }

        // With default values, the step is 15 × 0.5 = 7.5 times each component of moveVector per
        // call.
        translate( moveVector[0]*flyBirdSpeed*standart , moveVector[1]*flyBirdSpeed*standart );        
    }
}
