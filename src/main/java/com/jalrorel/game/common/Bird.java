/*
 * Base game object for a bird: it holds position, direction, color and animation state and passes
 * each change on to its GenaSprite2D. The animation setters compare with the cached value and call
 * the sprite only when something changed. checkAnimation advances frames by game time, using frame
 * counts from Drawer. Subclasses supply movement through update and the move methods, which do
 * nothing here. Destruction takes two steps: marking a bird also raises the shared needDestroy
 * flag, and markForDestroyAndRemoveFromWorld also takes its sprite, and any chained insertBird,
 * out of the game world.
 */
package com.jalrorel.game.common;

import com.jalrorel.game.constants.GenaConstants;
import com.jalrorel.game.importers.AlignData;
import com.jalrorel.game.m3g.GenaSprite2D;
import com.jalrorel.game.m3g.GlDataManager;
import com.jalrorel.game.util.GenaTimer;
import com.jalrorel.game.util.Point2D;

public class Bird {

    public static int TAIL_COLOR = 8;
    /**
     * Shared by all birds: any setMarkForDestroy call sets it, whatever the argument, and nothing
     * in this class clears it.
     */
    public static boolean needDestroy=false;

    protected int color;
    public float cos;
    public float grX;
    public float grY;
    public boolean insertAfter;
    protected float movenmentWidth;
    public float sin;
    public int type;
    public boolean isEmiter = false;
    public float pointDistance = 0;
    public int point = 0;
    public GridBird insertBird = null;
    public int animation = 0;
    public int animationState = 0;
    public int frame = 0;
    public float speed = 0;
    private boolean markForDestroy = false;
    public boolean doNotDraw = false;
    public long lastDraw = 0;

    public int bonus = -1;
    /**
     * The cached animation state starts at -1, so the first setter call with any value of 0 or
     * more reaches the sprite.
     */
    private int birdAnimationType = -1;
    private int birdAnimationIndex = -1;
    private int birdAnimationPosition = -1;
    private float radius = 0.0f;
    /**
     * Horizontal movement range; it starts as 0 to AlignData.width, and setMovenmentWidth centers
     * it on 0.
     */
    protected float leftBorderOnX = 0.0f;
    protected float rightBorderOnX = AlignData.width;

    protected GenaSprite2D birdSprite;
    public long birdAnimationPositionEndTime;

    
    public Bird(int spriteData) {

        birdSprite = new GenaSprite2D(spriteData);

        // Absolute game time of the next frame step; checkAnimation moves it forward after each
        // step.
        birdAnimationPositionEndTime = GenaConstants.ANIMATION_POSITION_LENGTH;
        
    }

    public int getBirdAnimationIndex() {
        return birdAnimationIndex;
    }

    public int getBirdAnimationPosition() {
        return birdAnimationPosition;
    }

    public int getBirdAnimationType() {
        return birdAnimationType;
    }

    public void setBirdAnimationPositionEndTime(long birdAnimationPositionEndTime) {
        this.birdAnimationPositionEndTime = birdAnimationPositionEndTime;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setBirdAnimationIndex(int birdAnimationIndex) {
        if( this.birdAnimationIndex != birdAnimationIndex)
        {
            this.birdAnimationIndex = birdAnimationIndex;

            birdSprite.setAnimationIndex(birdAnimationIndex);
        }
    }

    public void setBirdAnimationPosition(int birdAnimationPosition) {
        if( this.birdAnimationPosition != birdAnimationPosition)
        {
            this.birdAnimationPosition = birdAnimationPosition;

            birdSprite.setAnimationPosition(birdAnimationPosition);
        }
    }

    public void setBirdAnimationType(int birdAnimationType) {

        if( this.birdAnimationType != birdAnimationType)
        {
            this.birdAnimationType = birdAnimationType;

            birdSprite.setAnimationType(birdAnimationType);
        }
    }

    public void setBirdAnimation(int birdAnimationType, int birdAnimationIndex, int birdAnimationPosition)
    {
        // If any one part differs, all three values go to the sprite in a single call; identical
        // values cause no sprite call.
        if( this.birdAnimationType != birdAnimationType || this.birdAnimationIndex != birdAnimationIndex ||  this.birdAnimationPosition != birdAnimationPosition)
        {
            this.birdAnimationType = birdAnimationType;
            this.birdAnimationIndex = birdAnimationIndex;
            this.birdAnimationPosition = birdAnimationPosition;

            birdSprite.setAnimation(birdAnimationType, birdAnimationIndex, birdAnimationPosition);
        }
    }

    /**
     * Call once per tick. A late call still advances only one frame and schedules the next step
     * from the current time, so delays are not caught up. Returns true only on the call that wraps
     * a non-looping animation.
     */
    public boolean checkAnimation()
    {
        boolean animationEnded = false;

        long currentTime = GenaTimer.getGameTime();
        if(currentTime >= birdAnimationPositionEndTime)
        {
            int frameCount = Drawer.getAnimationFrameCount(birdAnimationType, birdAnimationIndex);

            int nextBirdAnimationPosition = birdAnimationPosition + 1;
            // Looping animations wrap around instead of ending
            if ((color == 22)||(birdAnimationIndex == GenaConstants.BIRD_FLYING_ANIMATION_INDEX)) {
                // With 4 frames, position 3 wraps to 0 here, while a non-looping animation at
                // position 3 returns true and also restarts at 0.
                nextBirdAnimationPosition = nextBirdAnimationPosition % frameCount;
                setBirdAnimationPosition(nextBirdAnimationPosition);
            } else {

                if (nextBirdAnimationPosition == frameCount) {
                    animationEnded = true;
                    setBirdAnimationPosition(0);
                } else {
                    setBirdAnimationPosition(nextBirdAnimationPosition);
                }
            }
            birdAnimationPositionEndTime = currentTime + GenaConstants.ANIMATION_POSITION_LENGTH;
        }

        return animationEnded;
    }

    public void setMovenmentWidth(float movenmentWidth) {
        this.movenmentWidth = movenmentWidth;

        // A width of 10 gives borders of -5 and 5.
        leftBorderOnX = -movenmentWidth/2.0f;
        rightBorderOnX = movenmentWidth/2.0f;
    }

    /**
     * The movement direction is the sprite's rotation about Z, so turning the sprite also turns
     * its travel.
     */
    public float getMoveCos()
    {
        return getCosOnZ();
    }

    public float getMoveSin()
    {
        return getSinOnZ();
    }

    public void setCosOnZ(float cosOnZ) {
        birdSprite.setCosOnZ(cosOnZ);
    }

    public float getCosOnZ() {
        return birdSprite.getCosOnZ();
    }

    public void setSinOnZ(float sinOnZ) {
        birdSprite.setSinOnZ(sinOnZ);
    }

    public float getSinOnZ() {
        return birdSprite.getSinOnZ();
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getRadius() {
        return radius;
    }

    public void setTranslation(float _x, float _y) {
        this.grX = _x;
        this.grY = _y;

        birdSprite.setTranslation(grX,grY);
    }

    public void translate(float _x, float _y)
    {
        grX += _x;
        grY += _y;

        birdSprite.setTranslation(grX,grY);
    }

    public GenaSprite2D getBirdSprite() {
        return birdSprite;
    }

    public boolean isMarkForDestroy() {
        return markForDestroy;
    }

    public void setMarkForDestroy(boolean markForDestroy) {
        this.markForDestroy = markForDestroy;
        needDestroy=true;
    }

    public void markForDestroyAndRemoveFromWorld() {
        // The mark is set before the null check, so the bird is marked even when no game world
        // exists.
        setMarkForDestroy(true);

        if(GlDataManager.gameWorld == null)
            return;

        if(birdSprite != null)
            GlDataManager.gameWorld.removeChild(birdSprite);

        // Chained birds are removed recursively, and the link is dropped so each one is handled
        // once.
        if(insertBird != null)
        {
            insertBird.markForDestroyAndRemoveFromWorld();
            insertBird = null;
        }
    }

    public float getDistanceToMoveInOneTick()
    {
        return 0;
    }
    public void getMoveCoordinates(float d, Point2D position, Point2D moveDirect)
    {
        // Override
    }


    public void update() {
        // Override
    }

    /**
     * Unlike markForDestroyAndRemoveFromWorld, this needs GlDataManager.gameWorld to be set and
     * does not mark the bird.
     */
    public void destroy() {
        GlDataManager.gameWorld.removeChild(birdSprite);
    }

    public float dist(Bird bird) {
        // Euclidean distance between the two birds' grX/grY positions; translate and
        // setTranslation keep these in step with the sprite.
        return (float) Math.sqrt( ((grX-bird.grX)*(grX-bird.grX))+((grY-bird.grY)*(grY-bird.grY)));
    }
}
