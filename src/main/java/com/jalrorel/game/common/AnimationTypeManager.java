/*
 * Turns game type codes into animation type numbers through fixed switch tables, with one static
 * method each for bonuses, birds and effects. Every method returns 0 for a code it does not list,
 * so a caller cannot tell an unlisted code from one that maps to 0.
 */
package com.jalrorel.game.common;

public class AnimationTypeManager {

    /**
     * Handles bonus types 8 to 21, the same range BonusManager.getTypeOfBonus returns. The table
     * is not a fixed offset: 8 to 11 give 92 to 95 and 12 to 18 give 97 to 103, while 19 gives
     * 105, 20 gives 96 and 21 gives 104.
     */
    public static int getAnimationTypeOfBonus(int typeOfBonus)
    {
        int animationType = 0;

        switch (typeOfBonus)
        {
            case 8:
                animationType = 92;
                break;
            case 9:
                animationType = 93;
                break;
            case 10:
                animationType = 94;
                break;
            case 11:
                animationType = 95;
                break;
            case 12:
                animationType = 97;
                break;
            case 13:
                animationType = 98;
                break;
            case 14:
                animationType = 99;
                break;
            case 15:
                animationType = 100;
                break;
            case 16:
                animationType = 101;
                break;
            case 17:
                animationType = 102;
                break;
            case 18:
                animationType = 103;
                break;
            case 19:
                animationType = 105;
                break;
            case 20:
                animationType = 96;
                break;
            case 21:
                animationType = 104;
                break;
            default:
                break;
        }

        return animationType;
    }

    /**
     * Codes 0 to 7 pass through unchanged; 14, 15, 18 and 21 map to 81, 80, 83 and 82, and 22 maps
     * to 110. Other codes, such as 8, fall to the default 0.
     */
    public static int getBirdAnimationType(int typeOfBonus)
    {
        int birdAnimationType = 0;

        switch (typeOfBonus)
        {
            case 0:
                birdAnimationType = 0;
                break;

            case 1:
                birdAnimationType = 1;
                break;

            case 2:
                birdAnimationType = 2;
                break;

            case 3:
                birdAnimationType = 3;
                break;

            case 4:
                birdAnimationType = 4;
                break;

            case 5:
                birdAnimationType = 5;
                break;

            case 6:
                birdAnimationType = 6;
                break;

            case 7:
                birdAnimationType = 7;
                break;
            case 14:
                birdAnimationType = 81;
                break;
            case 15:
                birdAnimationType = 80;
                break;
            case 18:
                birdAnimationType = 83;
                break;
            case 21:
                birdAnimationType = 82;
                break;
            case 22:
                birdAnimationType = 110;
                break;
            default:
                break;
        }

        return birdAnimationType;
    }

    /**
     * Only effect codes 1 and 2 have an animation, 112 and 111 in that order; every other code
     * gives 0.
     */
    public static int getEffectAnimationType(int typeOfEffect)
    {
        int effectAnimationType = 0;

        switch (typeOfEffect)
        {
            case 1:
                effectAnimationType = 112;

                break;
            case 2:
                effectAnimationType = 111;

                break;

            default:
                break;
        }

        return effectAnimationType;
    }

}
