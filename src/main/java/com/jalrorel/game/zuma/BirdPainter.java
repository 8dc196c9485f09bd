/*
 * Places, turns and animates bird sprites using each bird's position, sin/cos direction and frame
 * counter. drawGunBird draws birds fired from the gun. drawBird draws chain birds, their bonus
 * sprite and any bird being inserted. getGunBirdBonusAnimType maps gun and fenix bonus types to
 * the animation types used here and by BirdBonus.
 */
package com.jalrorel.game.zuma;

import com.jalrorel.game.common.AnimationTypeManager;
import com.jalrorel.game.common.Bird;
import com.jalrorel.game.common.GridBird;
import com.jalrorel.game.util.GenaTimer;

public class BirdPainter {

    public static long lastDraw = GenaTimer.getGameTime();

    /**
     * A frame advances when more than 50 units of game time have passed since the bird's last
     * step, so animation speed follows game time rather than call rate. A normal gun bird animates
     * by its colour; a special one uses the mapped bonus type.
     */
    public static void drawGunBird(Bird b) {//in game
        float cos = b.cos;
        float sin = b.sin;
        int type = b.getColor();
        if (b.type != GunBird.GUN_NORMAL) {
            type = getGunBirdBonusAnimType(b.type);
        }
        int anim = 0;

        if (GenaTimer.getGameTime() - b.lastDraw > 50) {
            b.frame++;
            b.lastDraw = GenaTimer.getGameTime();
        }

        // Takes (-sin, cos), whereas drawBird takes (cos, sin), and scales the sprite by 0.5 on X
        // and 2 on Y.
        b.getBirdSprite().setRotationBySinCos(-sin, cos);
        b.getBirdSprite().setTranslation(b.grX, b.grY);
        b.getBirdSprite().setScale(0.5f, 2f, 1f);
        b.setBirdAnimation(type, anim, b.frame);
    }

    /**
     * Animation 2 is used when |cos| exceeds 0.5, otherwise 4 for a bird with zero speed,
     * otherwise 1. For example, cos 0.6 gives 2 whatever the speed. A negative sin mirrors the
     * sprite with a -1 Y scale.
     */
    public static void drawBird(GridBird b) {//in game
        float cos = b.cos;
        float sin = b.sin;
        float scale = 1f;
        if (sin < 0f) {
            scale = -1f;
        }

        int type = b.getColor();

        int anim = 1;
        if (GenaTimer.getGameTime() - b.lastDraw > 50) {
            b.frame++;
            b.lastDraw = GenaTimer.getGameTime();
        }
        if (Math.abs(cos) > 0.5) {
            anim = 2;
        } else if (b.speed == 0) {
            anim = 4;
        }

        // A bonus of -1 means none, and the bonus sprite is drawn only when it exists.
        if (b.bonus != -1) {
            if (b.getBonusSprite() != null) {
                b.getBonusSprite().setTranslation(b.grX, b.grY);
                b.setBonusAnimation(AnimationTypeManager.getAnimationTypeOfBonus(b.bonus), 0, 0);
            }
        }

        b.getBirdSprite().setRotationBySinCos(cos, sin);
        b.getBirdSprite().setTranslation(b.grX, b.grY);
        b.getBirdSprite().setScale(1f, scale, 1f);
        b.setBirdAnimation(type, anim, b.frame);
        // The inserted bird shares this bird's rotation and mirroring. Its X scale is
        // pointDistance / BIRD_SIZE, so at half of BIRD_SIZE it is drawn at half width.
        if (b.insertBird != null) {
            b.insertBird.getBirdSprite().setRotationBySinCos(cos, sin);
            b.insertBird.getBirdSprite().setTranslation(b.insertBird.grX, b.insertBird.grY);
            b.insertBird.getBirdSprite().setScale(b.insertBird.pointDistance / Constants.BIRD_SIZE, scale, 1);
            b.insertBird.setBirdAnimation(b.insertBird.getColor(), 1, 0);
        }
    }

    /**
     * Returns 0 for any type not listed, including GUN_NORMAL. Cases 16 and 17 are the fenix codes
     * passed by BirdBonus.setBonus.
     */
    public static int getGunBirdBonusAnimType(int typeOfBonus) {
        int bonusBirdAnimationType = 0;
        switch (typeOfBonus) {
            case GunBird.GUN_BOMB:
                bonusBirdAnimationType = 80;
                break;
            case GunBird.GUN_BROTHERS:
                bonusBirdAnimationType = 84;
                break;
            case GunBird.GUN_KAMIKADZE:
                bonusBirdAnimationType = 83;
                break;
            case GunBird.GUN_NINJA:
                bonusBirdAnimationType = 87;
                break;
            case GunBird.GUN_RAINBOW:
                bonusBirdAnimationType = 81;
                break;
            case 16:
                bonusBirdAnimationType = 88;
                break;
            case 17:
                bonusBirdAnimationType = 89;
                break;

        }
        return bonusBirdAnimationType;
    }
}
