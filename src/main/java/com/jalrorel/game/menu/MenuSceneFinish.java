/*
 * Builds the end-of-level screen. The constructor stores the win flag in a static field, then lays
 * out the shared menu chrome, a copy of the statistics text block and the bottom soft buttons.
 * Statistics come from ScoreManager, GenaTimer and the profile. They are assembled into three
 * strings and written to child text areas 2000, 4000 and 3000. thisTryIsBetter compares the
 * current score with the stored best for the game type. On a win, setStatistText then writes the
 * level score and time into the profile and saves it, after every comparison has read the old
 * values.
 */
package com.jalrorel.game.menu;

import com.jalrorel.game.bubbles.ScoreManager;
import com.jalrorel.game.common.Game;
import com.jalrorel.game.m3g.FontManager;
import com.jalrorel.game.m3g.GenaNode;
import com.jalrorel.game.m3g.GenaRectangle;
import com.jalrorel.game.m3g.GenaTextarea;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.game.scenes.SceneProcessor;
import com.jalrorel.game.util.GenaTimer;

public class MenuSceneFinish extends MenuScene {
    /**
     * Static, so isWin can report the outcome of the most recently built finish screen without a
     * reference to the instance. Each constructor call overwrites it.
     */
    private static boolean win = false;
    private GenaNode statistField;

    public MenuSceneFinish(boolean win) {
        // Must be set before createButtonsAndTapZones, because both the statistics text and the
        // submit-button decision read it.
        MenuSceneFinish.win = win;

        createButtonsAndTapZones();
    }

    public static boolean isWin() {
        return win;
    }

    /**
     * stat1 is the heading, stat2 the per-game counters and stat3 a summary line. Their content
     * depends on whether the mode is survival and on arcade versus the other types.
     */
    private void setStatistText() {
        String stat1 = "";
        if (!Game.survive) {
            // Stage and level are zero-based in SceneProcessor, so stage 0 level 2 shows as "1-3".
            stat1 += FontManager.getText("T_STAGE") + " " + (SceneProcessor.numOfStage + 1) + "-" + (SceneProcessor.numOfLevel + 1) + "\n";
        }
        stat1 += FontManager.getText(win ? "T_LEVELUP" : "T_GAMEOVER");

        String stat2 = FontManager.getText("T_STATSHOTS") + ": " + ScoreManager.getShotCount() + "  " +
                FontManager.getText("T_STATCOMBO") + ": " + ScoreManager.getGoodShots() + "\n" +
                FontManager.getText("T_STATCHAIN") + ": " + ScoreManager.maxBirdsDestroyedInOneHit + "  ";
        // Arcade modes add the dropped-birds count; other modes show gems instead, and only
        // outside survival.
        if (Game.type == Game.ARCADE || Game.type == Game.ARCADE_SURVIVE) {
            stat2 += FontManager.getText("T_STATCOINS") + ": " + ScoreManager.getNumOfCoinsDestroyed() + "\n" +
                    FontManager.getText("T_STATDROPPED") + ": " + ScoreManager.getNumOfBirdsCutOff() + "  " +
                    FontManager.getText("T_STATTIME") + ": " + GenaTimer.getTime() + "\n";
        } else {
            stat2 += FontManager.getText("T_STATCOINS") + ": " + ScoreManager.getNumOfCoinsDestroyed() + "\n";
            if (!Game.survive) {
                stat2 += FontManager.getText("T_STATGEMS") + ": " + ScoreManager.getNumOfBruliksDestroyed() + "  ";
            }
            stat2 += FontManager.getText("T_STATTIME") + ": " + GenaTimer.getTime() + "\n";
        }
        // The new-record marker is appended only when thisTryIsBetter holds, which requires a win.
        stat2 += FontManager.getText("T_STATSCORE") + ": " + ScoreManager.getCurrentScore() + " " +
                (thisTryIsBetter() ? FontManager.getText("T_NEWRECORD") : "") + "\n";

        String stat3 = "";
        if (Game.survive) {
            // Survival shows a bonus line only above difficulty 0, with multiplier difficulty + 1,
            // so difficulty 2 and score 1000 give a bonus of 3000.
            if (Profile.instance.difficulty > 0) {
                stat3 += FontManager.getText("T_BONUS_SCORE") + (Profile.instance.difficulty + 1) + ": " + ScoreManager.getCurrentScore() * (Profile.instance.difficulty + 1);
            }
        } else {
            int[] levelScores = null;
            switch (Game.type) {
                case Game.ACTION:
                    levelScores = Profile.instance.levelScoresAction;
                    break;
                case Game.ACTION_SURVIVE:
                    break;
                case Game.ARCADE:
                    levelScores = Profile.instance.levelScoresArcade;
                    break;
                case Game.ARCADE_SURVIVE:
                    break;
                case Game.ADVENTURE:
                    levelScores = Profile.instance.levelScoresAdventure;
                    break;
            }
            int sum = 0;
            if (levelScores != null) {
                // Sums the first 50 stored level scores, the slots addressed by stage * 10 + level
                // for stages 0 to 4.
                for (int i = 0; i < 50; i++) {
                    sum += levelScores[i];
                }

            }
            // Swaps this level's stored best for the current score, so the total already includes
            // the new record before it is saved below. For example, stored 500 and current 800
            // raise the sum by 300.
            if (thisTryIsBetter()) {
                sum -= levelScores[SceneProcessor.numOfStage * 10 + SceneProcessor.numOfLevel];
                sum += ScoreManager.getCurrentScore();
            }
            stat3 = FontManager.getText("T_OVERALSCORES") + ": " + sum;
        }

        ((GenaTextarea) statistField.find(2000)).setText(stat1, 16, 0);
        ((GenaTextarea) statistField.find(4000)).setText(stat2, 16, 1);
        ((GenaTextarea) statistField.find(3000)).setText(stat3, 16, 0);

        // The profile update follows both thisTryIsBetter calls above, which read the stored best
        // scores.
        if (win) {
            Profile.instance.refreshLevelScoreAndTime(Game.type, SceneProcessor.numOfStage, SceneProcessor.numOfLevel, ScoreManager.getCurrentScore(), GenaTimer.getGameTimeInSec());
            Profile.instance.save();
        }
    }

    /**
     * Only a win can count. Level modes compare against the stored score at stage * 10 + level.
     * Survival modes compare the difficulty-scaled score with the named survival record. An equal
     * score is not better.
     */
    private boolean thisTryIsBetter() {
        boolean thisTryIsBetter = true;
        if (!win)
            thisTryIsBetter = false;
        else
            switch (Game.type) {
                case Game.ACTION:
                    if (ScoreManager.getCurrentScore() <= Profile.instance.levelScoresAction[SceneProcessor.numOfStage * 10 + SceneProcessor.numOfLevel])
                        thisTryIsBetter = false;
                    break;
                case Game.ARCADE:
                    if (ScoreManager.getCurrentScore() <= Profile.instance.levelScoresArcade[SceneProcessor.numOfStage * 10 + SceneProcessor.numOfLevel])
                        thisTryIsBetter = false;
                    break;
                case Game.ADVENTURE:
                    if (ScoreManager.getCurrentScore() <= Profile.instance.levelScoresAdventure[SceneProcessor.numOfStage * 10 + SceneProcessor.numOfLevel])
                        thisTryIsBetter = false;
                    break;
                case Game.ACTION_SURVIVE:
                    if (ScoreManager.getCurrentScore() * (Profile.instance.difficulty + 1) <= Profile.instance.getScore("action_survival"))
                        thisTryIsBetter = false;
                    break;
                case Game.ARCADE_SURVIVE:
                    if (ScoreManager.getCurrentScore() * (Profile.instance.difficulty + 1) <= Profile.instance.getScore("arcade_survival"))
                        thisTryIsBetter = false;
                    break;
                default:
                    thisTryIsBetter = false;
            }
        return thisTryIsBetter;
    }

    private void createButtonsAndTapZones() {
        createMenuSceneButtonsAndTapZones();

        // The text block is duplicated from a shared template mesh, and setStatistText reads
        // statistField, so the call must follow this assignment.
        statistField = MeshHolder.finishTextField.duplicate();
        statistField.setTranslation(0.0f, 0.0f);
        elements.addChild(statistField);
        setStatistText();

        // The submit button appears only on a win with the profile enabled; otherwise no
        // bottom-left button is added here.
        boolean showSubmit = win && Profile.isEnabled();
        if (showSubmit) {
            MenuActions.setGameScores();
            buttonBottomLeft = MeshHolder.buttonSubmit.duplicate();
            buttonBottomLeft.setTranslation(LEFT_SOFT_BUTTON_X, LEFT_SOFT_BUTTON_Y);
            bottombar.addChild(buttonBottomLeft);
            MenuSceneRecords.setTableId(Game.type);
            // Child 2000 of a button is its tap rectangle; tapping it triggers the action code
            // stored with it.
            tapIds.put((GenaRectangle) buttonBottomLeft.find(2000), MenuActions.ACT_SUBMIT_SCORES_QUERY);
        }

        buttonBottomRight = MeshHolder.buttonBack.duplicate();
        // The back mesh is mirrored by a 180-degree turn around Y and placed 76 units right of the
        // usual right soft-button position.
        buttonBottomRight.postRotate(180f, 0, 1, 0);
        buttonBottomRight.setTranslation(RIGHT_SOFT_BUTTON_X + 76, RIGHT_SOFT_BUTTON_Y);
        bottombar.addChild(buttonBottomRight);
        tapIds.put((GenaRectangle) buttonBottomRight.find(2000), MenuActions.ACT_CLOSE_SCENE_FINISH);
    }

    @Override
    public void finishAnimation() {
        // State 1 ends an opening animation by clearing the flag. State -1 reports a finished
        // closing animation to MenuProcessor. Other values do nothing.
        if (inAnimation == 1) {
            inAnimation = 0;
        } else if (inAnimation == -1) {
            MenuProcessor.animationComplete();
        }
    }

    @Override
    public int getMenuSceneType() {
        return MENU_SCENE_FINISH;
    }
}
