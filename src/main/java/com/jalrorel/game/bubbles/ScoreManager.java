/*
 * Keeps the score and per-round statistics for the bubbles game in static fields, so every caller
 * shares one tally. Game code reports events through addShot, changeGoodShootCounter,
 * birdDestroyed and the add and increment methods. birdDestroyed turns each hit into points in
 * currentScore and scoreLastHit, and updates the counters for its effect type. Several setters
 * also copy their value into Profile.instance.achievments, and coin hits add to per-level and
 * per-mode coin totals in the profile. reset clears the round's state, but one call is skipped
 * while dontReset is set.
 */
package com.jalrorel.game.bubbles;

import com.jalrorel.game.common.Game;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.game.scenes.SceneProcessor;

public class ScoreManager {

    /**
     * Running total for the round; birdDestroyed adds each hit's scoreLastHit here and reset sets
     * it back to 0.
     */
    public static int currentScore;
    private static boolean getAllBirdBack;
    /**
     * Length of the current run of good shots; changeGoodShootCounter grows it and zeroes it on a
     * miss, while goodShots keeps the longest run seen.
     */
    private static int goodShootCounter;
    private static int goodShots;
    private static boolean killOver25bird;
    private static boolean notAllowToFlyAwayArcade;
    private static int numOfBirdsCutOff;
    private static int numOfBirdsDestroyed;
    private static int numOfBirdsDestroyedByBonus;
    public static int maxBirdsDestroyedInOneHit;
    private static int numOfBruliksDestroyed;
    private static int numOfCoinsDestroyed;
    public static int scoreLastHit;
    private static int shotCount;
    private static long timeInPauseState;

    /**
     * One-shot guard: when true, the next reset call only clears this flag and leaves every
     * statistic as it is, so the reset after that clears them normally.
     */
    public static boolean dontReset = false;

    public static boolean isGetAllBirdBack()
    {
        return getAllBirdBack;
    }

    public static int getGoodShootCounter()
    {
        return goodShootCounter;
    }

    public static int getGoodShots()
    {
        return goodShots;
    }

    public static boolean isKillOver25bird()
    {
        return killOver25bird;
    }

    public static boolean isNotAllowToFlyAwayArcade()
    {
        return notAllowToFlyAwayArcade;
    }

    public static int getNumOfBirdsCutOff()
    {
        return numOfBirdsCutOff;
    }

    public static void addBirdsCutOff(int numOfBirdsCutOff)
    {
        ScoreManager.numOfBirdsCutOff += numOfBirdsCutOff;
    }

    public static int getNumOfBirdsDestroyedByBonus()
    {
        return numOfBirdsDestroyedByBonus;
    }

    public static void addCoins(int numOfCoins)
    {
        ScoreManager.numOfCoinsDestroyed += numOfCoins;
    }

    public static int getNumOfCoinsDestroyed()
    {
        return numOfCoinsDestroyed;
    }

    public static long getTimeInPauseState()
    {
        return timeInPauseState;
    }

    public static int getShotCount()
    {
        return shotCount;
    }

    public static void addShot()
    {
        ScoreManager.shotCount++;
    }

    public static int getNumOfBirdsDestroyed()
    {
        return numOfBirdsDestroyed;
    }

    public static void setNumOfBirdsDestroyed(int numOfBirdsDestroyed)
    {
        ScoreManager.numOfBirdsDestroyed = numOfBirdsDestroyed;
    }

    public static void incrementNumOfBirdsDestroyedByBonus(int numOfBirdsDestroyedByBonus)
    {
        ScoreManager.numOfBirdsDestroyedByBonus += numOfBirdsDestroyedByBonus;
    }

    public static void incrementTimeInPauseState(long timeInPauseState)
    {
        // Pause time builds up across calls; once the total passes 30*1000 the profile flag is
        // set, and each later call sets it again.
        ScoreManager.timeInPauseState += timeInPauseState;
        if (ScoreManager.timeInPauseState > 30 * 1000)
            Profile.instance.achievments.setWas30secInPause(true);
    }

    public static void setGetAllBirdBack(boolean getAllBirdBack)
    {
        ScoreManager.getAllBirdBack = getAllBirdBack;

        Profile.instance.achievments.setGetAllBirdBack(true);
    }

    public static void setNotAllowToFlyAwayArcade(boolean notAllowToFlyAwayArcade)
    {
        ScoreManager.notAllowToFlyAwayArcade = notAllowToFlyAwayArcade;

        Profile.instance.achievments.setNotAllowToFlyAwayArcade(false);
    }

    public static void setKillOver25bird(boolean killOver25bird)
    {
        ScoreManager.killOver25bird = killOver25bird;

        Profile.instance.achievments.setKillOver25bird(true);
    }

    /**
     * Stores the best run and copies it into the achievement field for the current Game.type;
     * other game types, such as the survive modes, only update the local value.
     */
    public static void setGoodShots(int goodShots)
    {
        ScoreManager.goodShots = goodShots;

        switch(Game.type)
        {
            case Game.ACTION:

                Profile.instance.achievments.setGoodShotsAction(goodShots);
                break;

            case Game.ARCADE:
                Profile.instance.achievments.setGoodShotsArcade(goodShots);

                break;

            case Game.ADVENTURE:

                Profile.instance.achievments.setGoodShotsAdventure(goodShots);

                break;
        }
    }

    /**
     * Example: good, good, miss, good gives goodShootCounter 1, 2, 0, 1, and goodShots goes to 1,
     * then 2, and stays at 2, because the best is only written when the run beats it.
     */
    public static void changeGoodShootCounter(boolean goodShoot)
    {
        if (goodShoot)
        {
            ScoreManager.goodShootCounter++;
            if (goodShots < goodShootCounter)
            {
                setGoodShots(goodShootCounter);
            }
        }
        else
        {
            ScoreManager.goodShootCounter = 0;
        }
    }

    /**
     * Scores one hit by effect type: 0 destroyed birds, 1 cut-off birds, 3 coins, 4 one brulik.
     * Any other type changes only maxBirdsDestroyedInOneHit and leaves scoreLastHit from the
     * previous hit.
     */
    public static void birdDestroyed(int numOfBirds, int typeOfEffect)
    {
        int numOfBirdsGreaterThanThree;

        // The largest hit is recorded before the switch, so it counts numOfBirds for every effect
        // type, coin hits included.
        if(numOfBirds > maxBirdsDestroyedInOneHit)
            maxBirdsDestroyedInOneHit = numOfBirds;

        switch (typeOfEffect)
        {
            case BubblesConstants.EXPLOSION_EFFECT:

                ScoreManager.numOfBirdsDestroyed += numOfBirds;

                // Only birds beyond the third earn the extra 100 each: 2 birds give 0 and 5 give
                // 2.
                numOfBirdsGreaterThanThree = numOfBirds > 3 ? numOfBirds - 3 : 0;

                // Example with 5 birds and a run of 2: 5*DESTROYED_BIRD_SCORE + 200 - 100 + 200. A
                // run of 0 takes away 100, and a run of 1 adds nothing.
                scoreLastHit =  numOfBirds * BubblesConstants.DESTROYED_BIRD_SCORE + goodShootCounter * 100 - 100 + numOfBirdsGreaterThanThree * 100;

                currentScore += scoreLastHit;

                break;

            case BubblesConstants.FLY_AWAY_EFFECT:

                ScoreManager.numOfBirdsCutOff += numOfBirds;

                scoreLastHit = numOfBirds * BubblesConstants.DESTROYED_BIRD_SCORE;

                currentScore += scoreLastHit;

                // Any positive cut-off total clears the arcade flag; a call with 0 birds on a
                // fresh round leaves it as it was.
                if (numOfBirdsCutOff > 0) {
                    setNotAllowToFlyAwayArcade(false);
                }
                break;

            case BubblesConstants.COIN_EFFECT:

                // Coins score 100 each, whatever the shot run.
                scoreLastHit = numOfBirds * 100;

                currentScore += scoreLastHit;

                switch(Game.type)
                {
                    case Game.ACTION:
                        Profile.instance.achievments.addMonetsAction(numOfBirds);
                        // The per-level slot is numOfStage*10 + numOfLevel, so stage 2 level 3
                        // writes slot 23.
                        Profile.instance.levelMonetsAction[SceneProcessor.numOfStage*10+SceneProcessor.numOfLevel] += numOfBirds;
                        break;

                    case Game.ARCADE:
                        Profile.instance.achievments.addMonetsArcade(numOfBirds);
                        Profile.instance.levelMonetsArcade[SceneProcessor.numOfStage*10+SceneProcessor.numOfLevel] += numOfBirds;
                        break;

                    case Game.ADVENTURE:
                        Profile.instance.achievments.addMonetsAdventure(numOfBirds);
                        Profile.instance.levelMonetsAdventure[SceneProcessor.numOfStage*10+SceneProcessor.numOfLevel] += numOfBirds;
                        break;

                    case Game.ACTION_SURVIVE:
                        // Survive modes keep only one profile total per mode, with no per-level
                        // slot and no achievement call.
                        Profile.instance.monetActionSurvive += numOfBirds;
                        break;

                    case Game.ARCADE_SURVIVE:
                        Profile.instance.monetArcadeSurvive += numOfBirds;
                        break;
                }

                // Always add to the coin counter
                numOfCoinsDestroyed += numOfBirds;

                break;

            case BubblesConstants.BRUL_EFFECT:

                // A brulik is worth a flat 1000 however many birds are passed in, and its count
                // goes up by one per call.
                scoreLastHit = 1000;
                numOfBruliksDestroyed++;
                Profile.instance.brulicDestroyed();

                currentScore += scoreLastHit;

                break;

        }
    }

    public static int getCurrentScore() {
        return currentScore;
    }

    /**
     * Call between rounds; scoreLastHit is not cleared here and keeps the value of the last hit.
     */
    public static void reset() {
        if(dontReset){
            dontReset = false;
        } else {
            ScoreManager.currentScore = 0;
            ScoreManager.numOfBirdsDestroyed = 0;
            ScoreManager.numOfBirdsCutOff = 0;
            ScoreManager.numOfCoinsDestroyed = 0;
            ScoreManager.goodShootCounter = 0;
            ScoreManager.numOfBirdsDestroyedByBonus = 0;
            ScoreManager.timeInPauseState = 0;
            ScoreManager.getAllBirdBack = false;
            // This flag starts each round true, and the first fly-away hit in birdDestroyed clears
            // it.
            ScoreManager.notAllowToFlyAwayArcade = true;
            ScoreManager.killOver25bird = false;
            ScoreManager.goodShots = 0;
            ScoreManager.shotCount = 0;
            ScoreManager.numOfBruliksDestroyed = 0;
            ScoreManager.maxBirdsDestroyedInOneHit = 0;
        }
    }

    public static int getNumOfBruliksDestroyed() {
        return numOfBruliksDestroyed;
    }


}
