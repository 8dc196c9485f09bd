/*
 * Builds the pause menu. It has a left column of four long buttons (replay, info, options, exit)
 * with random horizontal offsets, and a back button that closes the menu. Outside survive mode a
 * stage-level label is added, and when GlRenderer.ECAP() returns 2 there are three extra buttons
 * and a different exit label. Each button is a duplicate of a MeshHolder template: its label goes
 * on child 3000, and its child 2000 rectangle is registered in tapIds against a MenuActions code.
 */
package com.jalrorel.game.menu;

import com.jalrorel.game.GlRenderer;
import com.jalrorel.game.common.Game;
import com.jalrorel.game.importers.AlignData;
import com.jalrorel.game.m3g.FontManager;
import com.jalrorel.game.m3g.GenaNode;
import com.jalrorel.game.m3g.GenaRectangle;
import com.jalrorel.game.m3g.GenaTextarea;
import com.jalrorel.game.scenes.SceneProcessor;
import com.jalrorel.game.util.GenaUtils;
import com.jalrorel.sdk.Strings;

public class MenuScenePause extends MenuScene {
	
	private static final float DISTANCE_BETWEEN_BUTTONS_VERTICAL = 6f;
	/**
	 * Vertical step between column buttons, giving y positions 172, 90, 8 and -74.
	 */
	private static final float DISTANCE_BETWEEN_BUTTON_POSITIONS_VERTICAL = 82f;
	private static final float MAIN_COLUMN_TOP_BORDER = 172f;
	private static final float MAIN_COLUMN_DX = 50f;
	/**
	 * Static final, so it is computed from AlignData.hWidth once, when the class is initialised,
	 * and does not follow later changes to hWidth.
	 */
	private static final float MAIN_COLUMN_LEFT_BORDER = - AlignData.hWidth + 20f;
	private static final float MAIN_COLUMN_DY = 10f; 
	
	private GenaNode buttonExit;
	private GenaNode buttonSettings;
	private GenaNode buttonInfo;
	private GenaNode buttonReplay;
	
	private static final float EMOT_BUTTON_DX = 117f;
	/**
	 * Also fixed at class initialisation: 127 units below the top edge, the y of the first extra
	 * button.
	 */
	private static final float EMOT_BUTTON_DY = AlignData.hHeight - 31f - 76f - 20f;
	
	private GenaNode levelText;

	private GenaNode emotButton1;
	private GenaNode emotButton2;
	private GenaNode emotButton3;
	public MenuScenePause() {
		createButtonsAndTapZones();
	}
	
	private void createButtonsAndTapZones() {
		createMenuSceneButtonsAndTapZones();
		
		buttonReplay = MeshHolder.buttonLong.duplicate();
		// Each column button gets its own offset from GenaUtils.random(MAIN_COLUMN_DX) added to
		// the left border, so the column's x positions vary each time the menu is built.
		buttonReplay.setTranslation(MAIN_COLUMN_LEFT_BORDER + GenaUtils.random(MAIN_COLUMN_DX), MAIN_COLUMN_TOP_BORDER);
		((GenaTextarea)buttonReplay.find(3000)).setText(FontManager.getText("T_REPLAY") , 16, 0);
		elements.addChild(buttonReplay);
		tapIds.put(((GenaRectangle)buttonReplay.find(2000)), MenuActions.ACT_REPLAY_DIALOG);
	
		buttonInfo = MeshHolder.buttonLong.duplicate();
		buttonInfo.setTranslation(MAIN_COLUMN_LEFT_BORDER + GenaUtils.random(MAIN_COLUMN_DX), MAIN_COLUMN_TOP_BORDER - DISTANCE_BETWEEN_BUTTON_POSITIONS_VERTICAL );
		((GenaTextarea)buttonInfo.find(3000)).setText(FontManager.getText("T_INFO") , 16, 0);
		elements.addChild(buttonInfo);
		tapIds.put(((GenaRectangle)buttonInfo.find(2000)), MenuActions.ACT_GOTO_MENU_INFO);
		
		buttonSettings = MeshHolder.buttonLong.duplicate();
		buttonSettings.setTranslation(MAIN_COLUMN_LEFT_BORDER + GenaUtils.random(MAIN_COLUMN_DX), MAIN_COLUMN_TOP_BORDER - DISTANCE_BETWEEN_BUTTON_POSITIONS_VERTICAL * 2 );
		((GenaTextarea)buttonSettings.find(3000)).setText(FontManager.getText("T_OPTIONS") , 16, 0);
		elements.addChild(buttonSettings);
		tapIds.put(((GenaRectangle)buttonSettings.find(2000)), MenuActions.ACT_GOTO_MENU_SETTINGS);
		
		buttonExit = MeshHolder.buttonLong.duplicate();
		buttonExit.setTranslation(MAIN_COLUMN_LEFT_BORDER + GenaUtils.random(MAIN_COLUMN_DX), MAIN_COLUMN_TOP_BORDER - DISTANCE_BETWEEN_BUTTON_POSITIONS_VERTICAL * 3 );
		// When ECAP() returns 2 only the label changes; the tap still maps to
		// ACT_EXIT_LEVEL_DIALOG.
		if (GlRenderer.ECAP() == 2) {
			((GenaTextarea)buttonExit.find(3000)).setText(Strings.getProperty("EMOTION_MENU") , 16, 0);
		} else {
			((GenaTextarea)buttonExit.find(3000)).setText(FontManager.getText("T_EXIT") , 16, 0);
	
		}
		elements.addChild(buttonExit);
		tapIds.put(((GenaRectangle)buttonExit.find(2000)), MenuActions.ACT_EXIT_LEVEL_DIALOG);
		
		buttonBottomRight = MeshHolder.buttonBack.duplicate();
		buttonBottomRight.setTranslation(RIGHT_SOFT_BUTTON_X, RIGHT_SOFT_BUTTON_Y);
		bottombar.addChild(buttonBottomRight);
		tapIds.put(((GenaRectangle)buttonBottomRight.find(2000)), MenuActions.ACT_CLOSE_MENU_PAUSE);
		
		
		if (!Game.survive) {
			levelText = MeshHolder.buttonProfSmall.duplicate();
			// Placed 261 units left of the right edge and 51 below the top. The text is 1-based,
			// so numOfStage 0 and numOfLevel 2 read as 1-3.
			levelText.setTranslation(AlignData.hWidth - 120.5f - 120.5f - 20f, AlignData.hHeight - 31f - 20f);
			((GenaTextarea)levelText.find(3000)).setText(FontManager.getText("T_STAGE") + " " + (SceneProcessor.numOfStage + 1) + "-" + (SceneProcessor.numOfLevel + 1), 16, 0);
			
			elements.addChild(levelText);
		}
		
		// The three extra buttons share x 117 and step down by 76 units. The third uses the
		// regular exit text but maps to ACT_GOTO_EXIT_QUERY.
		if (GlRenderer.ECAP() == 2) {
			emotButton1 = MeshHolder.buttonLong.duplicate();
			emotButton1.setTranslation(EMOT_BUTTON_DX, EMOT_BUTTON_DY );
			((GenaTextarea)emotButton1.find(3000)).setText(Strings.getProperty("EMOTION_BUT1_T") , 16, 1);
			elements.addChild(emotButton1);
			tapIds.put(((GenaRectangle)emotButton1.find(2000)), MenuActions.ACT_ECAP_LONG_BUTTON1);
	
			emotButton2 = MeshHolder.buttonLong.duplicate();
			float emotButtonDist = 76f;
			emotButton2.setTranslation(EMOT_BUTTON_DX, EMOT_BUTTON_DY - emotButtonDist );
			((GenaTextarea)emotButton2.find(3000)).setText(Strings.getProperty("EMOTION_BUT2_T") , 16, 1);
			elements.addChild(emotButton2);
			tapIds.put(((GenaRectangle)emotButton2.find(2000)), MenuActions.ACT_ECAP_LONG_BUTTON2);
			
			emotButton3 = MeshHolder.buttonLong.duplicate();
			emotButton3.setTranslation(EMOT_BUTTON_DX, EMOT_BUTTON_DY - emotButtonDist - emotButtonDist);
			((GenaTextarea)emotButton3.find(3000)).setText(FontManager.getText("T_EXIT") , 16, 1);
			elements.addChild(emotButton3);
			tapIds.put(((GenaRectangle)emotButton3.find(2000)), MenuActions.ACT_GOTO_EXIT_QUERY);
		}
	}
	
	/**
	 * inAnimation 1 ends the opening animation; -1 reports the finished closing animation to
	 * MenuProcessor; other values do nothing.
	 */
	public void finishAnimation() {
		if (inAnimation == 1) {
			inAnimation = 0;
		} else if (inAnimation == -1) {
			MenuProcessor.animationComplete();
		}
	}

	public int getMenuSceneType() {
		return MENU_SCENE_PAUSE;
	}
}
