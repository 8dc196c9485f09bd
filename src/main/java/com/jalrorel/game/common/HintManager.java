/*
 * Shows each in-game hint at most once. A caller passes a hint id; hintTriggeredHC checks that
 * id's waiting flag and the profile's hint setting, then clears the flag. It then looks up a text
 * key for the id and queues the localized text through PopupManager as a hint popup. The flags
 * live in one static array shared by the whole process and all start true. Nothing in this class
 * sets a flag back to true, so a hint shown once stays hidden until the class is loaded again.
 */
package com.jalrorel.game.common;

import com.jalrorel.game.m3g.FontManager;
import com.jalrorel.game.profile.Profile;

/**
 * Hint manager 
 */
public class HintManager {
	//wait/show hint booleans		
	private static final int NUM_OF_HINTS = 34;
	
	/**
	 * The T_HINTS_* ids run from 0 to 33, which matches NUM_OF_HINTS = 34, the size of the flag
	 * array.
	 */
	public final static int T_HINTS_CLEAR = 			0;
	public final static int T_HINTS_CONTROLTAP = 		1;
	public final static int T_HINTS_CONTROLSLIDE = 		2;
	public final static int T_HINTS_NEXT = 				3;
	public final static int T_HINTS_CHANGEBIRD = 		4;
	public final static int T_HINTS_FILLGAUGE = 		5;
	public final static int T_HINTS_BONUS = 			6;
	public final static int T_HINTS_GAMEPAUSE = 		7;
	public final static int T_HINTS_COINS = 			8;
	public final static int T_HINTS_CLOSE_GAPS = 		9;
	public final static int T_HINTS_DIAMONDS = 			10;
	public final static int T_HINTS_DONT = 				11;
	public final static int T_HINTS_POWERLINE = 		12;
	public final static int T_HINTS_HUGE = 				13;
	public final static int T_HINTS_MOVEGUN = 			14;
	public final static int T_HINTS_BLACK = 			15;
	public final static int T_HINTS_CYAN = 				16;
	public final static int T_HINTS_BLUE = 				17;
	public final static int T_HINTS_PINK = 				18;
	public final static int T_HINTS_WHITE = 			19;
	public final static int T_HINTS_SLOW = 				20;
	public final static int T_HINTS_UP = 				21;
	public final static int T_HINTS_BACK = 				22;
	public final static int T_HINTS_GUIDE = 			23;
	public final static int T_HINTS_LIGHTNING = 		24;
	public final static int T_HINTS_PAUSE = 			25;
	public final static int T_HINTS_PHOENIX = 			26;
	public final static int T_HINTS_RECOLORING = 		27;	
	public final static int T_HINTS_BOMB = 				28;
	public final static int T_HINTS_KAMIKADZE = 		29;
	public final static int T_HINTS_ROCKET = 			30;
	public final static int T_HINTS_NINJA = 			31;
	public final static int T_HINTS_RAINBOW = 			32;
	public final static int T_HINTS_TRIPPLE = 			33;
	
	// Hints according keys
	public static final int T_HINT_SHOOT = 				0;
	/**
	 * The T_HINT_* ids (0 to 10) are the ones getTextForHint maps to text keys. They reuse the low
	 * slots of the same 34-entry flag array, so T_HINT_KILL_5 and T_HINTS_CHANGEBIRD both use slot
	 * 4.
	 */
	public static final int T_HINT_SHOOT_CHAINS = 		1;
	public static final int T_HINT_FULL_SCORE_BAR = 	2;
	public static final int T_HINT_CHANGE_WEAPON_BIRD = 3;
	public static final int T_HINT_KILL_5 = 			4;
	public static final int T_HINT_DIAMONT = 			5;
	public static final int T_HINT_BONUS = 				6;
	public static final int T_HINT_MONETS = 			7;
	public static final int T_HINT_GUN_CHANGE = 		8;
	public static final int T_HINT_BUBLES_END = 		9;
	public static final int T_HINT_ZUMA_END = 			10;
	
	/**
	 * array for displaying hints
	 */
	public static boolean[] waitingHints = new boolean[NUM_OF_HINTS];
	
	static {
		// Every slot starts pending, so each hint can fire once.
		for (int i = 0; i < NUM_OF_HINTS; i++) {
			waitingHints[i] = true;
		}
	}
	
	/**
	 * Shows a hint once, if hints are enabled in the profile
	 * @param hint
	 * 		id hint
	 */
	public static void hintTriggeredHC(int hint) {
		// An id outside 0..33 throws ArrayIndexOutOfBoundsException here. When hints are off the
		// flag stays set, so the hint still appears the first time it triggers after the player
		// turns hints on.
		if (waitingHints[hint] && Profile.instance.isHintsOn) {
			// The flag is cleared before the popup is queued, so if PopupManager.init has not run,
			// addPopup drops the text and this hint is not offered again.
			waitingHints[hint] = false;
			PopupManager.addPopup(FontManager.getText(getTextForHint(hint)), Game.HINT_POPUP);
		}	
	}
	
	/**
	 * Get text for hint
	 * @param hint
	 * 		id hint
	 * @return text for draw
	 */
	private static String getTextForHint(int hint) {
		String stextHint = "";
		switch (hint) {
		case T_HINT_MONETS: {stextHint = "T_HINT_MONETS"; break;}
		case T_HINT_SHOOT: {
			// The key is chosen at display time from the current gun mode, so one id maps to
			// either the tap text or the slide text.
			if (Gun.gunTapShootMode) {
				stextHint = "T_HINT_SHOOT_TAP";
			} else {
				stextHint = "T_HINT_SHOOT_SLIDE";
			}			
			break;
		}
		case T_HINT_KILL_5: {stextHint = "T_HINT_KILL_5"; break;}
		case T_HINT_DIAMONT: {stextHint = "T_HINT_DIAMONT"; break;}
		case T_HINT_FULL_SCORE_BAR: {stextHint = "T_HINT_FULL_SCORE_BAR"; break;}
		case T_HINT_CHANGE_WEAPON_BIRD: {stextHint = "T_HINT_CHANGE_WEAPON_BIRD"; break;}
		case T_HINT_SHOOT_CHAINS: {stextHint = "T_HINT_SHOOT_CHAINS"; break;}
		case T_HINT_BONUS: {stextHint = "T_HINT_BONUS"; break;}
		case T_HINT_ZUMA_END: {stextHint = "T_HINT_ZUMA_END"; break;}
		case T_HINT_BUBLES_END: {stextHint = "T_HINT_BUBLES_END"; break;}
		case T_HINT_GUN_CHANGE: {stextHint = "T_HINT_GUN_CHANGE"; break;}
		}
		// Ids with no case, such as 11 to 33, match nothing and return the empty initial value.
		return stextHint;
	}

	
}
