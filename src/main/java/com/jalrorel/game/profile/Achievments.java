/*
 * Tracks achievement progress and awards achievements into Profile.instance. Gameplay changes
 * counters and flags through the setters and add methods here. All of them except addKilledByBomb
 * then call recalcAchievments. That method checks each achievement the profile does not yet hold
 * against profile totals, the current game type and score, the game timer and this object's flags.
 * A newly met achievement is recorded in the profile, announced with a popup and raises
 * goToAchievmentScreen, which is the only field that save writes and load reads.
 */
package com.jalrorel.game.profile;

import android.util.Log;

import com.jalrorel.game.bubbles.ScoreManager;
import com.jalrorel.game.common.Game;
import com.jalrorel.game.common.PopupManager;
import com.jalrorel.game.m3g.FontManager;
import com.jalrorel.game.util.GenaTimer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Achievments {

	/**
	 * Indices into the profile's achievement list. They run from 0 to 28 without gaps, and COUNT
	 * sizes the result array and both loops in recalcAchievments.
	 */
	public final static int 	ADV_GRAB_MILLION_SCORES			= 0;
	public final static int 	ARC_GRAB_MILLION_SCORES			= 1;
	public final static int 	ACT_GRAB_MILLION_SCORES			= 2;

	public final static int 	ADV_GRAB_1000_MONET				= 3;
	public final static int 	ACT_GRAB_1000_MONET				= 4;
	public final static int 	ARC_GRAB_1000_MONET				= 5;

	public final static int 	ADV_GRAB_500_STONES				= 6;

	public final static int 	ARC_GRAB_1000_ARC_SURV			= 7;
	public final static int 	ACT_GRAB_1000_ACT_SURV			= 8;

    public final static int 	SEND_SCORE		     			= 9;

	public final static int 	ADV_COMPLETE_HARD				= 10;
	public final static int 	ARC_COMPLETE_HARD				= 11;
	public final static int 	ACT_COMPLETE_HARD				= 12;

	public final static int 	ADV_10_GOOD_SHOOTS				= 13;
	public final static int 	ARC_10_GOOD_SHOOTS				= 14;
	public final static int 	ACT_10_GOOD_SHOOTS				= 15;

	public final static int 	ADV_100_BIRDS_BY_BOMB			= 16;
	public final static int 	ARC_100_BIRDS_BY_BOMB			= 17;
	public final static int 	ACT_100_BIRDS_BY_BOMB			= 18;

	public final static int 	ADV_ALL_GOOD_SHOTS				= 19;

	public final static int 	ARC_SURVIVE_25_MIN				= 20;
	public final static int 	ACT_SURVIVE_25_MIN				= 21;

	public final static int 	ADV_5_CHAINS_1_SHOOT			= 22;

	public final static int 	ALL_MORE_25_BIRDS_1_SHOOT		= 23;

	public final static int 	ACT_5_CHAINS_1_SHOOT			= 24;

	public final static int		ALL_PAUSE_MORE_30_SEC_PER_LEVEL	= 25;

	public final static int 	ALL_GET_BIRDS_OUT_OF_SCREEN		= 26;

	public final static int 	ALL_PLAY_1000_TIMES				= 27;

	public final static int 	ALL_GET_ALL						= 28;

	public final static int 	COUNT		               		= 29;

	/**
	 * Flags set by gameplay through the setters below; recalcAchievments reads them for the
	 * single-shot, pause and birds-out-of-screen achievements.
	 */
	public boolean getAllBirdBack;
	public boolean killOver25bird;
	public boolean del5ChainsInOneShotAct;
	public boolean del5ChainsInOneShotAdv;
	public boolean was30secInPause;

	private boolean actionSurvive10min;

	private boolean arcadeSurvive10min;

	/**
	 * Best good-shot count per mode. The setters store only increases, so these hold maxima.
	 */
	public int goodShotsAdventure;
	public int goodShotsArcade;
	public int goodShotsAction;

	/**
	 * Counts calls to setLevelComplete, and reaching 1000 earns ALL_PLAY_1000_TIMES. It is not
	 * written by save, so it restarts from 0 on a new instance.
	 */
	private int levelCompleted;

	/**
	 * Index of the last achievement awarded. When several are awarded in one pass, the highest
	 * index wins. Being static, it is shared by every instance.
	 */
	public static int lastAward = 0;
	/**
	 * recalcAchievments only moves this from 0 to 1 after awarding something.
	 */
	public int goToAchievmentScreen = 0;
	public boolean notAllowToFlyAwayArcade = true;
	public boolean gameWin = false;

	/**
	 * Starts true and is changed through setAllGoodShots. Together with gameWin and an adventure
	 * game, it earns ADV_ALL_GOOD_SHOTS.
	 */
	private boolean allGoodShots = true;

    /**
     * When true, each recalcAchievments pass records SEND_SCORE directly in the profile, as long
     * as the profile does not already hold it.
     */
    public boolean submit = false;
    

	public void save(DataOutputStream dos) throws IOException {
		dos.writeInt(goToAchievmentScreen);
	}

	public void load(DataInputStream dis) throws IOException {
		goToAchievmentScreen = dis.readInt();
	}

	/**
	 * Evaluates every index first and applies the awards in a second loop. An index the profile
	 * already holds keeps result false, so it is never awarded or announced twice.
	 */
	public void recalcAchievments(){
		Profile p = Profile.instance;
		boolean[] result=new boolean[COUNT];
		for (int i = 0; i < COUNT; i++)
		    if (!p.getAchievement(i))
		    switch (i) {
                case ADV_GRAB_MILLION_SCORES:
                    // Adds the current run's score to the stored total for the mode and requires
                    // that mode to be the one being played. The thresholds are 1,000,000 for
                    // adventure, 1,500,000 for arcade and 500,000 for action. For example, a
                    // stored 900,000 plus a current 100,000 in adventure qualifies.
                    result[i] = Game.type==Game.ADVENTURE && (p.getScore(Profile.SCORES_ADVENTURE)+ScoreManager.getCurrentScore())>=1000000;
                    break;
                case ARC_GRAB_MILLION_SCORES:
                    result[i] = Game.type==Game.ARCADE && (p.getScore(Profile.SCORES_ARCADE)+ScoreManager.getCurrentScore()) >= 1500000;
                    break;
                case ACT_GRAB_MILLION_SCORES:
                    result[i] = Game.type==Game.ACTION && (p.getScore(Profile.SCORES_ACTION)+ScoreManager.getCurrentScore()) >= 500000;
                    break;
                    
                case ADV_GRAB_1000_MONET:
                    // Coin thresholds are 500, 300 and 400, and they are checked whatever game
                    // type is being played.
                    result[i] = p.monetAdventure>=500;
                    break;
                case ACT_GRAB_1000_MONET:
                    result[i] = p.monetAction>=300;
                    break;
                case ARC_GRAB_1000_MONET:
                    result[i] = p.monetArcade>=400;
                    break;
                    
                case ADV_GRAB_500_STONES:
                    result[i] = p.stonesAdventure>=300;
                    break;
                    
                case ARC_GRAB_1000_ARC_SURV:
                    // A survive run is either the dedicated survive type or the normal type with
                    // Game.survive set. It also needs the current score threshold and fewer than 4
                    // lives lost in that mode.
                    result[i] = (Game.type == Game.ARCADE_SURVIVE
                    	|| (Game.type == Game.ARCADE && Game.survive)) && 
                       ScoreManager.getCurrentScore()>= 80000 && p.lifeLostArcade < 4;
                    break;
                case ACT_GRAB_1000_ACT_SURV:
                    result[i] = (Game.type == Game.ACTION_SURVIVE
                    	|| (Game.type == Game.ACTION && Game.survive)) 
                       && ScoreManager.getCurrentScore() >= 200000 && p.lifeLostAction<4;
                    break;
                    
                case  SEND_SCORE   :
                	// Unlike the other cases, this adds the achievement at once instead of through
                	// result. As a result it gets no popup and does not set goToAchievmentScreen.
                	if (submit)
                		p.addAchievement(i);
                	break;

                case ADV_COMPLETE_HARD:
                    boolean allHard = true;
                    // Requires each of the first 50 levels to have a completion value of at least
                    // 3 in this mode, so the completed array must have at least 50 entries.
                    for (int t = 0; t<50; t++)
                        allHard &= Profile.instance.completedAdventure[t]>=3;
                    result[i] = allHard;
                    break;
                case ARC_COMPLETE_HARD:
                    boolean allHard1 = true;
                    for (int t = 0; t<50; t++)
                        allHard1 &= Profile.instance.completedArcade[t]>=3;
                    result[i] = allHard1;
                    break;
                case ACT_COMPLETE_HARD:
                    boolean allHard2 = true;
                    for (int t = 0; t<50; t++)
                        allHard2 &= Profile.instance.completedAction[t]>=3;
                    result[i] = allHard2;
                    break;

                case ADV_10_GOOD_SHOOTS    :
                    // The comparisons are strict, so the minimum is 31 good shots in adventure or
                    // action and 21 in arcade.
                    result[i] = goodShotsAdventure>30;
                    break;
                case ARC_10_GOOD_SHOOTS    :
                    result[i] = goodShotsArcade>20;
                    break;
                case ACT_10_GOOD_SHOOTS    :
                    result[i] = goodShotsAction>30;
                    break;

                case ADV_100_BIRDS_BY_BOMB :
                    // Bomb kills must exceed 300 for the mode. addKilledByBomb raises these
                    // counters but does not start a check, so the award waits for the next
                    // recalculation.
                    result[i] = p.killedByBombAdventure>300;
                    break;
                case ARC_100_BIRDS_BY_BOMB :
                    result[i] = p.killedByBombArcade>300;
                    break;
                case ACT_100_BIRDS_BY_BOMB :
                    result[i] = p.killedByBombAction>300;
                    break;

                case ADV_ALL_GOOD_SHOTS    :
                    result[i] = allGoodShots && gameWin  && Game.type==Game.ADVENTURE;
                    break;

                case ARC_SURVIVE_25_MIN    :
                    // Requires 1500 seconds of game time, which is 25 minutes, in a survive run of
                    // the matching mode.
                    result[i] = GenaTimer.getGameTimeInSec()>=1500 && (Game.type == Game.ARCADE_SURVIVE
                            	|| (Game.type == Game.ARCADE && Game.survive));
                    break;
                case ACT_SURVIVE_25_MIN    :
                    result[i] = GenaTimer.getGameTimeInSec()>=1500 && (Game.type == Game.ACTION_SURVIVE
                            	|| (Game.type == Game.ACTION && Game.survive));
                    break;

                case ADV_5_CHAINS_1_SHOOT  :
                    result[i] = del5ChainsInOneShotAdv;
                    break;
                case ALL_MORE_25_BIRDS_1_SHOOT :
                    result[i] = killOver25bird;
                    break;
                case ACT_5_CHAINS_1_SHOOT  :
                    result[i] = del5ChainsInOneShotAct;
                    break;

		        case ALL_PAUSE_MORE_30_SEC_PER_LEVEL:
		            result[i] = was30secInPause;
		            break;

		        case ALL_GET_BIRDS_OUT_OF_SCREEN:
		            result[i] = getAllBirdBack;
		            break;

		        case ALL_PLAY_1000_TIMES   	:
		            result[i] = levelCompleted>=1000;
		            break;

		        case ALL_GET_ALL           	:
		            boolean allEarned = true;
		            // Relies on the order of the outer loop. Every index below ALL_GET_ALL has
		            // already been evaluated in this pass, so an achievement met in the same pass
		            // still counts through result[t].
		            for (int t = 0; t < ALL_GET_ALL; t++)
                        if (Profile.isEnabled() || t != SEND_SCORE) // score submission only counts when the profile is enabled
                            allEarned &= result[t] | p.getAchievement(t);
		            result[i] = allEarned;
		            break;
            }
		boolean showNewAch = false;
		for(int i=0;i<COUNT;i++) {
            if (result[i]) {
                // Each newly met achievement is stored and announced with the text key
                // T_ACHIEVMENT_ plus its index plus one, so index 0 uses T_ACHIEVMENT_1.
                p.addAchievement(i);
                showNewAch = true;
                lastAward = i;
				PopupManager.addPopup(FontManager.getText("T_ACHIEVMENT_" + (i + 1)), Game.ACHIEVMENT_POPUP);
            }
        }
		// Only moves the value from 0 to 1, so any other non-zero value is kept.
		if (showNewAch && goToAchievmentScreen == 0) goToAchievmentScreen = 1;
	}

	public void setDel5ChainsInOneShotAct(boolean del5ChainsInOneShotAct) {
		this.del5ChainsInOneShotAct = del5ChainsInOneShotAct;
		recalcAchievments();
	}

	public void setDel5ChainsInOneShotAdv(boolean del5ChainsInOneShotAdv) {
		this.del5ChainsInOneShotAdv = del5ChainsInOneShotAdv;
		recalcAchievments();
	}

	public void setGetAllBirdBack(boolean getAllBirdBack) {
		this.getAllBirdBack = getAllBirdBack;
		recalcAchievments();
	}

	public void setGoodShotsAction(int goodShotsAction) {
		// Stores and rechecks only on a higher value. For example, 12 followed by 8 leaves 12 and
		// skips the second check.
		if (this.goodShotsAction < goodShotsAction) {
			this.goodShotsAction = goodShotsAction ;
			recalcAchievments();
		}
	}

	public void setGoodShotsAdventure(int goodShotsAdventure) {
		if (this.goodShotsAdventure < goodShotsAdventure) {
			this.goodShotsAdventure = goodShotsAdventure;
			recalcAchievments();
		}
	}

	public void setGoodShotsArcade(int goodShotsArcade) {
		if (this.goodShotsArcade < goodShotsArcade){
			this.goodShotsArcade = goodShotsArcade;
			recalcAchievments();
		}
	}

	public void setKillOver25bird(boolean killOver25bird) {
		this.killOver25bird = killOver25bird;
		recalcAchievments();
	}

	/**
	 * Each call counts one finished level and rechecks, so a call made after the 1000th still runs
	 * the check.
	 */
	public void setLevelComplete() {
		levelCompleted ++;
		recalcAchievments();
	}

	public void setNotAllowToFlyAwayArcade(boolean notAllowToFlyAwayArcade) {
		this.notAllowToFlyAwayArcade = notAllowToFlyAwayArcade;
		recalcAchievments();
	}

	public void setWas30secInPause(boolean was30secInPause) {
		this.was30secInPause = was30secInPause;
		recalcAchievments();
	}

	public void addMonetsAction(int score) {
		// Coin totals live in the profile, so the check that follows sees the new total at once.
		Profile.instance.monetAction += score;
		recalcAchievments();
	}

	public void addMonetsArcade(int score) {
		Profile.instance.monetArcade += score;
		recalcAchievments();
	}

	public void addMonetsAdventure(int score) {
		Profile.instance.monetAdventure += score;
		recalcAchievments();
	}

	public void setActionSurvive10min(boolean actionSurvive10min) {
		this.actionSurvive10min = actionSurvive10min;
		recalcAchievments();
	}

	public void setArcadeSurvive10min(boolean arcadeSurvive10min) {
		this.arcadeSurvive10min = arcadeSurvive10min;
		recalcAchievments();
	}

	public void setAllGoodShots(boolean allGoodShots){
		this.allGoodShots = allGoodShots;
		recalcAchievments();
	}

	public void addKilledByBomb(int number){
		// Only the three normal mode types add to a counter. Survive types and any other value
		// match no case and change nothing.
		Log.v("addKilledByBomb", "" + number);
		switch (Game.type){
			case Game.ACTION:
				Profile.instance.killedByBombAction +=number;
				break;
			case Game.ARCADE:
				Profile.instance.killedByBombArcade +=number;
				break;
			case Game.ADVENTURE:
				Profile.instance.killedByBombAdventure +=number;
				break;
		}
	}

}
