/*
 * Builds a yes/no confirmation scene for one of the D_ dialog kinds. The constructor stores the
 * kind, builds the text area and up to two bottom-bar buttons, and then fills in the message. Each
 * button's tap zone is mapped to a MenuActions code, and that mapping can be changed later through
 * setActionYes, setActionNo, error and ycWait. The static waitingEnd fields let other code queue
 * one action, which update runs on the next frame; they also carry the score array that
 * D_SUBMIT_SCORES_RES reads. processEvent turns vertical drags into line-by-line scrolling of the
 * message before handing events to MenuScene.
 */
package com.jalrorel.game.menu;

import com.jalrorel.game.GlRenderer;
import com.jalrorel.game.common.Data;
import com.jalrorel.game.importers.AlignData;
import com.jalrorel.game.m3g.FontManager;
import com.jalrorel.game.m3g.GenaNode;
import com.jalrorel.game.m3g.GenaRectangle;
import com.jalrorel.game.m3g.GenaTextarea;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.sdk.HCLib;

public class MenuSceneDialog extends MenuScene {
	public static final int D_NOT_ENOUGH_COINS = 0;
	public static final int D_BUY_COINS = 1;
	public static final int D_REPLAY_FAILED_LEVEL = 2;
	public static final int D_EXIT_LEVEL = 3;
	public static final int D_EXIT = 4;
	public static final int D_COMPLETE_ACTION = 5;
	public static final int D_DELETE_PROFILE = 6;
	public static final int D_COMPLETE_ACTION_ADV = 7;
	public static final int D_USE_LIFE = 8;
	public static final int D_BUY_LIFE = 9;
	public static final int D_UNLOCK_LEVELS = 10;
	public static final int D_REPLAY_CUR_LEVEL = 11;
	public static final int D_BUY_FULL_VERSION = 12;
	public static final int D_SYNC_ACH = 13;
	public static final int D_SUBMIT_SCORES = 14;
	public static final int D_SUBMIT_SCORES_RES = 15;
	public static final int D_ECAP_MOREGAMES = 16;
	public static final int D_ECAP_MOREGAMES1 = 17;
	public static final int D_TO_MOREGAMES = 18;
	
	/**
	 * Dialog kind, one of the D_ constants. It is assigned before createButtonsAndTapZones runs
	 * because that method's switch reads it.
	 */
	private int id;
	
	/**
	 * Copy of the shared dialog text mesh. Its child 2000 is the GenaTextarea that setText and
	 * scrolling write to.
	 */
	private GenaNode textField;
	
	/**
	 * Drag state for processEvent: movingVertical locks the drag direction once a drag begins,
	 * lastStartScrollY is the Y already converted into scrolled lines, and draggingStarted marks
	 * that the finger passed the start threshold.
	 */
	private boolean movingVertical = false;
	private float lastStartScrollY = 0;
	private boolean draggingStarted = false;
	
	/**
	 * Static hand-off shared with other code. While waitingEnd is set, the next update call runs
	 * waitingEndAction once; waitingEndArg holds the int[] that D_SUBMIT_SCORES_RES reads.
	 */
	public static boolean waitingEnd = false;
	public static int waitingEndAction = -1;
	public static Object waitingEndArg = null;

	public MenuSceneDialog(int _id) {
		super();
		id = _id;
		// Buttons and the text area are built before the switch because setText writes into
		// textField, which exists only after this call.
		createButtonsAndTapZones();
		switch (_id) {
			case D_NOT_ENOUGH_COINS:
				// The buy sentence is appended only when the coin product reports support.
				// createButtonsAndTapZones uses the same check to decide whether to add the yes
				// button.
				String t = FontManager.getText("T_BUY_COINS");
				if(Profile.productCoins.isSupported())
					t += " " + FontManager.replaceProcS(FontManager.getText("T_BUY_COINS2"), "100");
				setText(t, 1);
				break;
			case D_BUY_COINS:
				setText(FontManager.replaceProcS(FontManager.getText("T_BUY_COINS2"), "100"), 1);
				break;
			case D_REPLAY_FAILED_LEVEL:
			case D_REPLAY_CUR_LEVEL:
				setText("T_REPLAYDIALOG");
				break;
			case D_EXIT_LEVEL:
				setText("T_ABORTDIALOG");
				break;
			case D_EXIT:
				setText("T_EXITDIALOG");
				break;
			case D_COMPLETE_ACTION:
				t = FontManager.getText("T_UNLOCK_STDMODE");
				if(Profile.productMode.isSupported())
					t += " " + FontManager.getText("T_BUY_MODE");
				setText(t, 1);
				break;
			case D_COMPLETE_ACTION_ADV:
				t = FontManager.getText("T_UNLOCK_SRVMODE");
				if(Profile.productMode.isSupported())
					t += " " + FontManager.getText("T_BUY_MODE");
				setText(t, 1);
				break;
			case D_DELETE_PROFILE:
				setText("T_PROFILEDELETEDIALOG");
				break;
			case D_USE_LIFE:
				t = FontManager.getText("T_USE_LIFE");
				setText(FontManager.replaceProcS(t, "" + Profile.instance.lifeCount));
				break;
			case D_BUY_LIFE:
				setText("T_BUY_LIFE");
				break;
			case D_UNLOCK_LEVELS:
				t = FontManager.getText("T_UNLOCK_LEVELS");
				if(Profile.productLevels.isSupported())
					t += " " + FontManager.getText("T_BUY_LEVELS");
				setText(t, 1);
				break;
			case D_BUY_FULL_VERSION:
				if(GlRenderer.ECAP() > 0) {
					HCLib.demoPurchase();
				} else {
					HCLib.demoPurchase();
				}
				setText("T_BUYFULLVERSION");
				break;
			case D_SYNC_ACH:
				setText("DO YOU WANT SEND ACH?");
				break;
			case D_SUBMIT_SCORES:
				setText("T_SEND_SCORES");
				break;
			case D_SUBMIT_SCORES_RES:
				// Precondition: waitingEndArg must already hold an int[] with at least four
				// entries. Indices 1 to 3 fill the global, month and position lines; index 0 is
				// not shown.
				int[] res = (int[])waitingEndArg;
				setText(FontManager.getText("T_SCORES_GLOBAL") + ": " + res[1] + "\n" + FontManager.getText("T_SCORES_MONTH") + ": " + res[2] + "\n" + FontManager.getText("T_SCORES_POS") +  ": " + res[3] + "\n\n" + FontManager.getText("T_SCORES_GET"));
				break;
			case D_ECAP_MOREGAMES:
			case D_ECAP_MOREGAMES1:
				setText(FontManager.getText("MESS12"));
				break;
			case D_TO_MOREGAMES:
				setText(FontManager.getText("HC-T-MOREGAMES").toUpperCase());
				break;
		}
	}
	
	/**
	 * Shows the T_UGC1 message and rebinds the left button's tap zone to the action the right
	 * button has, so both buttons do the same thing.
	 */
	public void error() {
		setText("T_UGC1");
		tapIds.remove(buttonBottomLeft.find(2000));
		tapIds.put((GenaRectangle)buttonBottomLeft.find(2000), tapIds.get((GenaRectangle)buttonBottomRight.find(2000)));
	}
	
	/**
	 * Puts the dialog into a waiting state: every tap zone is dropped and both buttons leave the
	 * bottom bar. Taps then do nothing until the scene changes or update runs a queued action.
	 */
	public void ycWait() {
		setText(FontManager.getText("T_WAITING"));
		tapIds.clear();
		bottombar.removeChild(buttonBottomLeft);
		bottombar.removeChild(buttonBottomRight);
	}
	
	private void setText(String id) {
		setText(id, 0);
	}

	/**
	 * The string is passed through FontManager.getText before being shown in child 2000 at size
	 * 16. The one-argument overload uses font 0, and composed messages pass font 1.
	 */
	private void setText(String id, int fontId) {
		((GenaTextarea)textField.find(2000)).setText(FontManager.getText(id), 16, fontId);
	}

	/**
	 * The old entry is removed first so the zone maps to one new action. buttonBottomLeft exists
	 * only if createButtonsAndTapZones added the yes button.
	 */
	public void setActionYes(int actionId) {
		tapIds.remove(buttonBottomLeft.find(2000));
		tapIds.put((GenaRectangle)buttonBottomLeft.find(2000), actionId);
	}

	public void setActionNo(int actionId) {
		tapIds.remove(buttonBottomRight.find(2000));
		tapIds.put((GenaRectangle)buttonBottomRight.find(2000), actionId);
	}

	private void createButtonsAndTapZones() {
		createMenuSceneButtonsAndTapZones();

		textField = MeshHolder.dialogTextField.duplicate();
		textField.setTranslation(0, 0);
		elements.addChild(textField);

		int actionYes = -1;
		int actionNo = -1;
		// addYes is switched off for the coin, mode and level purchase dialogs when the matching
		// product is unsupported. That leaves only the close button, whose action is still set.
		boolean addYes = true;
		boolean addNo = true;
		switch(id) {
			case D_NOT_ENOUGH_COINS:
				actionYes = MenuActions.ACT_BUY_COINS;
				actionNo = MenuActions.ACT_GOTO_MARKET;
				addYes = Profile.productCoins.isSupported();
				break;
			case D_BUY_COINS:
				actionYes = MenuActions.ACT_BUY_COINS;
				actionNo = MenuActions.ACT_GOTO_MARKET;
				break;
			case D_REPLAY_FAILED_LEVEL:
				actionYes = MenuActions.ACT_REPLAY;
				actionNo = MenuActions.ACT_GOTO_MENU_LEVEL_LIST;
				break;
			case D_REPLAY_CUR_LEVEL:
				actionYes = MenuActions.ACT_REPLAY;
				actionNo = MenuActions.ACT_GOTO_MENU_PAUSE;
				break;
			case D_SYNC_ACH:
				actionYes = MenuActions.ACT_SYNC_ACH;
				actionNo = MenuActions.ACT_GOTO_MENU_PRIZES;
				break;
			case D_SUBMIT_SCORES:
				actionYes = MenuActions.ACT_SUBMIT_SCORES;
				actionNo = MenuActions.getActionOnCloseScores();
				break;
			case D_SUBMIT_SCORES_RES:
				actionYes = MenuActions.ACT_GET_SCORES;
				actionNo = MenuActions.getActionOnCloseScores();
				break;
			case D_ECAP_MOREGAMES:
				actionYes = MenuActions.ACT_GOTO_MORE_GAMES_ECAP;
				actionNo = MenuActions.ACT_GOTO_MAIN_MENU;
				break;
			case D_ECAP_MOREGAMES1:
				actionYes = MenuActions.ACT_GOTO_MORE_GAMES_ECAP1;
				actionNo = MenuActions.ACT_GOTO_MAIN_MENU;
				break;
			case D_EXIT_LEVEL:
				actionYes = MenuActions.ACT_GOTO_MAIN_MENU;
				actionNo = MenuActions.ACT_CLOSE_MENU_PAUSE;
				break;
			case D_EXIT:
				actionYes = MenuActions.ACT_DESTROY_APP;
				actionNo = MenuActions.ACT_GOTO_MAIN_MENU;
				break;
			case D_COMPLETE_ACTION:
				actionYes = MenuActions.ACT_UNLOCK;
				actionNo = MenuActions.ACT_GOTO_MENU_GAME_TYPE;
				addYes = Profile.productMode.isSupported();
				break;
			case D_COMPLETE_ACTION_ADV:
				actionYes = MenuActions.ACT_UNLOCK;
				actionNo = MenuActions.ACT_GOTO_MENU_GAME_TYPE;
				addYes = Profile.productMode.isSupported();
				break;
			case D_DELETE_PROFILE:
				actionYes = MenuActions.ACT_DELETE_PROFILE;
				actionNo = MenuActions.ACT_GOTO_MENU_PROFILE;
				break;
			case D_USE_LIFE:
				actionYes = MenuActions.ACT_SURVIVE_CONTINUE;
				actionNo = MenuActions.ACT_SURVIVE_DONT_CONTINUE;
				break;
			case D_BUY_LIFE:
				actionYes = MenuActions.ACT_GOTO_MARKET;
				actionNo = MenuActions.ACT_SURVIVE_DONT_CONTINUE;
				break;
			case D_UNLOCK_LEVELS:
				actionYes = MenuActions.ACT_UNLOCK_LEVELS;
				actionNo = MenuActions.ACT_GOTO_MENU_LEVEL_LIST;
				addYes = Profile.productLevels.isSupported();
				break;
			case D_BUY_FULL_VERSION:
				actionYes = MenuActions.ACT_BUY_FULL_VERSION;
				// The no button goes back to the scene that was current while this dialog was
				// being built.
				actionNo = getBackActionID();
				break;
			case D_TO_MOREGAMES:
				actionYes = MenuActions.ACT_GOTO_MORE_GAMES;
				actionNo = MenuActions.ACT_GOTO_MAIN_MENU;
				break;
		}

		// Each button's child 2000 rectangle is its tap zone. tapIds maps that zone to the
		// MenuActions code run when it is tapped.
		if(addYes) {
			buttonBottomLeft = MeshHolder.buttonOK.duplicate();
			buttonBottomLeft.setTranslation(LEFT_SOFT_BUTTON_X, LEFT_SOFT_BUTTON_Y);
			bottombar.addChild(buttonBottomLeft);
			tapIds.put((GenaRectangle)buttonBottomLeft.find(2000), actionYes);
		}

		if(addNo) {
			buttonBottomRight = MeshHolder.buttonClose.duplicate();
			buttonBottomRight.setTranslation(RIGHT_SOFT_BUTTON_X, RIGHT_SOFT_BUTTON_Y);
			bottombar.addChild(buttonBottomRight);
			tapIds.put((GenaRectangle)buttonBottomRight.find(2000), actionNo);
		}
	}
	
	/**
	 * Reads MenuProcessor.curScene, the scene still active while this dialog is constructed. Only
	 * the difficulty, game type and level list scenes map to a back action; any other scene gives
	 * 0.
	 */
	private int getBackActionID() {
		int prevScene = MenuProcessor.curScene.getMenuSceneType();
		int backActionId = 0;
		switch (prevScene) {
			case MENU_SCENE_DIFFICULTY:
				backActionId = MenuActions.ACT_GOTO_MENU_DIFFICULTY;
				break;
			case MENU_SCENE_GAME_TYPE:
				backActionId = MenuActions.ACT_GOTO_MENU_GAME_TYPE;
				break;
			case MENU_SCENE_LEVEL_LIST:
				backActionId = MenuActions.ACT_GOTO_MENU_LEVEL_LIST;
				break;
		}
		return backActionId;
	}
	
	public int getMenuSceneType() {
		return MENU_SCENE_DIALOG;
	}
	
	public void update() {
		// The queued action runs once and the flag is cleared, and then the normal scene update
		// continues.
		if (waitingEnd) {
			MenuActions.action(waitingEndAction);
			waitingEnd = false;
		}
		super.update();
	}
	
// UNIFIED EVENTS
 	public void processEvent() {
 		// A new press resets the drag state and makes the press Y the scroll origin.
 		if (Data.newPressedEvent) {
 			Data.newPressedEvent = false;
 			lastStartScrollY = Data.pressedEvent.getY();
 			draggingStarted = false;
 		}
 		
 		if (Data.newMotionEvent) {
 			Data.newMotionEvent = false;
 			// A drag starts only after the finger moves more than one line height of font 1 from
 			// the press. The direction is then locked as vertical when |dy| exceeds |dx|; for
 			// example, dy 30 and dx 10 with line height 20 gives a vertical drag.
 			if (!draggingStarted) {
 				double toMove = Math.sqrt(Math.pow(Data.motionEvent.getY() - Data.pressedEvent.getY(), 2) + Math.pow(Data.motionEvent.getX() - Data.pressedEvent.getX(), 2));
				if (toMove > FontManager.getFont(1).fontH) {
					movingVertical = Math.abs(Data.motionEvent.getY() - Data.pressedEvent.getY()) > Math.abs(Data.motionEvent.getX() - Data.pressedEvent.getX()); 
					draggingStarted = true;
				}
 			}
 			if (draggingStarted && movingVertical) {
				float scrollDy = Data.motionEvent.getY() - lastStartScrollY;
				// Scrolls whole lines: with line height 20 and dy 45, scrollIters is 2. scroll
				// returns the lines it actually moved, and only that many line heights are added
				// to lastStartScrollY. The leftover 5 pixels therefore carry into the next motion
				// event, and at the end of the text the origin stops moving too.
				int scrollIters = (int)(scrollDy / ((GenaTextarea)textField.find(2000)).getFontManager().fontH);
				scrollIters = ((GenaTextarea)textField.find(2000)).scroll(scrollIters);
				lastStartScrollY += scrollIters * ((GenaTextarea)textField.find(2000)).getFontManager().fontH;
			}
 		}
		
		if(Data.newReleasedEvent) {
			//--< if scene is moving for 1/10 or more screen width then not switch to next scene
			double toMove = Math.sqrt(Math.pow(Data.releasedEvent.getX() - Data.pressedEvent.getX(), 2) + Math.pow(Data.releasedEvent.getY() - Data.pressedEvent.getY(),2));
			// A drag longer than a tenth of the screen width (over 80 pixels when the width is
			// 800) consumes the release, so super.processEvent does not treat it as a tap on a
			// button.
			if(draggingStarted && (toMove > (AlignData.width/10.0f))) {
				draggingStarted = false;
				Data.newReleasedEvent = false;
			}
		}
		
 		super.processEvent();
 	}
}
