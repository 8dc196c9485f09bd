/*
 * Decides how many bonuses appear and of which types, from settings the three setters store in
 * static fields; the setters must run before the two query methods.
 */
package com.jalrorel.game.common;

import com.jalrorel.game.profile.Profile;
import com.jalrorel.game.util.GenaUtils;

public class BonusManager {

    private static int maxNumOfBonusesToGenerate;

    private static int probability;

    private static int sumOfWeights;

    private static int[] weightsOfBonuses = new int[14];


    public static void setWeights(int[] weightsOfBonuses) {
        // Copies exactly 14 weights, so the argument needs at least that many entries, and
        // recomputes their sum for getTypeOfBonus.
        System.arraycopy( weightsOfBonuses, 0, BonusManager.weightsOfBonuses, 0, 14 );
        BonusManager.sumOfWeights = 0;

        for(int i = 0; i < BonusManager.weightsOfBonuses.length; i++)
        {
            BonusManager.sumOfWeights += BonusManager.weightsOfBonuses[i];
        }
    }

    public static void setMaxNumOfBonusesToGenerate(int maxNumOfBonusesToGenerate) {
        BonusManager.maxNumOfBonusesToGenerate = maxNumOfBonusesToGenerate;
    }

    public static void setProbability(int probability) {
        BonusManager.probability = probability;
    }

    public static int getNumberOfBonuses()
    {
        int rand;
        int numOfBonuses = 0;

        for(int i = 0; i < maxNumOfBonusesToGenerate; i++)
        {
            rand = GenaUtils.random(100);
            // Each of the maxNumOfBonusesToGenerate draws counts on its own when it falls below
            // probability scaled by the difficulty multiplier, so the result runs from 0 up to
            // that maximum.
            if(rand < probability*CommonConstants.DIFF_BONUS_MULTIPLIER[Profile.instance.difficulty]) {
                numOfBonuses++;
            }
        }

        return numOfBonuses;
    }

    public static int getTypeOfBonus()
    {
        int typeOfBonus = 0;

        // Weighted random pick; bonus types start at 8
        int amount = GenaUtils.random(sumOfWeights);
        int sum = 0;
        // Cumulative weights: with weights 2, 0, 3 and the rest 0, draws 0 and 1 give type 8,
        // draws 2 to 4 give type 10, and type 9 is never picked. If no sum exceeds the draw, the
        // result is 0.
        for (int i = 0; i < 14; i++)
        {
            sum += weightsOfBonuses[i];
            if (sum > amount)
            {
                typeOfBonus = i + 8;
                break;
            }
        }

        return typeOfBonus;
    }
}
