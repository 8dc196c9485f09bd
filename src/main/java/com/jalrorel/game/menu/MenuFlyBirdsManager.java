/*
 * Keeps five decorative birds flying across the menu background. update creates any missing bird
 * on demand and adds its sprite to the game world. It then either advances the bird or
 * re-randomises it once the bird has passed beyond a screen edge while still heading outward.
 * clear removes every sprite and empties the slots, so the next update builds a fresh flock.
 */
package com.jalrorel.game.menu;

import com.jalrorel.game.common.AnimationTypeManager;
import com.jalrorel.game.common.FlyBird;
import com.jalrorel.game.common.MenuFlyBird;
import com.jalrorel.game.importers.AlignData;
import com.jalrorel.game.m3g.GlDataManager;
import com.jalrorel.game.util.GenaUtils;

public class MenuFlyBirdsManager {
    private final static int NUM_OF_FLY_BIRDS = 5;
    
    /**
     * Margin in world units beyond the half-screen size. Birds spawn this far outside the screen
     * and are recycled once they pass it.
     */
    private final static float START_DISTANCE = 20;
    
    /**
     * Total spread in degrees of the flight angle, which is centred on horizontal by subtracting
     * half of it.
     */
    private final static float MAX_ANGLE = 40;
    
    private FlyBird[] flyBirds = new FlyBird[NUM_OF_FLY_BIRDS];    
    
    private void setRandomFlyBird(FlyBird flyBird) {
        // scale
        float scale = GenaUtils.random(0.5f) + 0.5f;
        
        // fly to the left or to the right
        boolean left = false;
        int flyLeft = GenaUtils.random(2);
        if (flyLeft == 0) {
            left = false;
        } else {
            left = true;
        }
        
        // fly direction - vector
        float angle = GenaUtils.random(MAX_ANGLE) - MAX_ANGLE/2;
        float directionX = (float) Math.cos((Math.toRadians(angle)));
        float directionY = (float) Math.sin((Math.toRadians(angle)));
        // Birds flagged left spawn beyond the left edge and keep the cosine's sign. The others
        // spawn beyond the right edge and have X negated, so each bird heads back across the
        // screen.
        if (!left) directionX = -directionX;
        
        // schedule
        long TIME_WEAR = 15;
        // Base speed is 15 / 2 = 7.5, plus a random extra up to that base, all multiplied by
        // scale, so smaller birds fly slower.
        float BIRD_SPEED = TIME_WEAR / 2f;
        float flyBirdSpeed = (BIRD_SPEED + GenaUtils.random(BIRD_SPEED)) * scale;
        
        // x,y
        float Xpos;
        if (left) { Xpos = - AlignData.hWidth - START_DISTANCE; }
        else { Xpos = AlignData.hWidth + START_DISTANCE; }
        float Ypos = GenaUtils.random(AlignData.hHeight);        
        
        // color set
        int numOfColors = 8;
        int colorSet = GenaUtils.random(numOfColors);
        
        // set
        if (left) {
            flyBird.getBirdSprite().setScale(scale, scale, scale);
        } else {
            // A negative X scale mirrors the sprite so birds entering from the right face their
            // travel direction.
            flyBird.getBirdSprite().setScale(-scale, scale, scale);
        }
        flyBird.setColor(colorSet);
        
        int speed = 3;
        // Animation type follows the colour set, so colour and animation stay matched. 3 is the
        // animation speed argument.
        flyBird.setBirdAnimation(AnimationTypeManager.getBirdAnimationType(colorSet), speed, 0);
        flyBird.setTranslation(Xpos, Ypos);
        flyBird.setFlyBirdSpeed(flyBirdSpeed);
        flyBird.setMoveVector(directionX, directionY);
        
        flyBird.setNeedToRecalculate(false);        
    }
    
    public void update() {
        // init fly bird
        for (int i=0; i < NUM_OF_FLY_BIRDS; ++i) {
            // Slots start null and are refilled after clear, so creation happens lazily on the
            // first update.
            if (flyBirds[i] == null) {
                FlyBird flyBird = new MenuFlyBird();                
                setRandomFlyBird(flyBird);
                
                flyBirds[i] = flyBird;
                // The sprite is added to the world only here; later resets reuse the same bird and
                // sprite.
                GlDataManager.gameWorld.addChild(flyBird.getBirdSprite());
            }
            
            float[] moveVector = flyBirds[i].getMoveVector();            
            
            // reset fly bird
            if (flyBirds[i].grX > AlignData.hWidth + START_DISTANCE && moveVector[0] > 0
                    || flyBirds[i].grX < -(AlignData.hWidth + START_DISTANCE) && moveVector[0] < 0
                    || flyBirds[i].grY > AlignData.hHeight + START_DISTANCE && moveVector[1] > 0
                    || flyBirds[i].grY < -(AlignData.hHeight + START_DISTANCE) && moveVector[1] < 0) {
                
                // Recycle once the bird is past the margin on an axis and still moving outward
                // along it. For example, with hWidth 240, grX 261 and moveVector[0] > 0 the bird
                // is reset, while a bird at the same spot heading inward keeps flying.
                setRandomFlyBird(flyBirds[i]);
            } else {
                flyBirds[i].checkAnimation();
                flyBirds[i].update();
            }
        }
    }
    
    public void clear() {
        for (int i=0; i < NUM_OF_FLY_BIRDS; ++i) {
            if (flyBirds[i] != null) {
                // Detach the sprite before dropping the reference so it stops being drawn.
                GlDataManager.gameWorld.removeChild(flyBirds[i].getBirdSprite());
                flyBirds[i] = null;
            }
        }
    }
}
