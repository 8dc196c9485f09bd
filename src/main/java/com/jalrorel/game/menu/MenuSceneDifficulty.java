/*
 * Builds the difficulty picker: a row of three buttons whose tap zones map to the easy, normal and
 * hard choice actions, plus a back button in the bottom bar. close returns to the scene named by
 * prevScene, which the caller sets to sceneLevelList or sceneGameType.
 */
package com.jalrorel.game.menu;

import com.jalrorel.game.m3g.FontManager;
import com.jalrorel.game.m3g.GenaNode;
import com.jalrorel.game.m3g.GenaRectangle;
import com.jalrorel.game.m3g.GenaTextarea;
import com.jalrorel.game.util.GenaUtils;

public class MenuSceneDifficulty extends MenuScene {
	
	////////////////////////////////////////////////////////////////////////////
	//
	//  Constants
	//
	////////////////////////////////////////////////////////////////////////////
	
	private static final float ROW_POSITION_Y = 64f;
	/**
	 * Passed to GenaUtils.random, and the result is subtracted from ROW_POSITION_Y separately for
	 * each button. The three buttons' Y values can therefore differ.
	 */
	private static final float DY = 12.900001f;
	private static final float DISTANCE_BETWEEN_BUTTONS_HORISONTAL = 33f;
	
	
	////////////////////////////////////////////////////////////////////////////
	//
	//  Variables
	//
	////////////////////////////////////////////////////////////////////////////
	
	private GenaNode buttonNormal;
	private GenaNode buttonEasy;
	private GenaNode buttonHard;
	
	/**
	 * Scene that close returns to, either sceneLevelList or sceneGameType. Its default of 0 equals
	 * sceneLevelList.
	 */
	public int prevScene;
	
	////////////////////////////////////////////////////////////////////////////
	//
	//  Constructor
	//
	////////////////////////////////////////////////////////////////////////////

	public MenuSceneDifficulty() {
		super();
		createButtonsAndTapZones();
	}
	
   /*----------------------------------------------------------------------------------
	* close
	*
	* Description:
	* Return to the previous scene
	*
	-----------------------------------------------------------------------------------*/
	
	public void close() {
		// Any other prevScene value leaves the next scene unchanged.
		switch(prevScene) {
			case MenuSceneDifficulty.sceneGameType:
				MenuProcessor.setNextScene(new MenuSceneGameType());
				break;
			case MenuSceneDifficulty.sceneLevelList:
				MenuProcessor.setNextScene(new MenuSceneLevelList());
				break;
		}
	}
	
	
	////////////////////////////////////////////////////////////////////////////
	//
	//  Service functions
	//
	////////////////////////////////////////////////////////////////////////////
	
	private void createButtonsAndTapZones() {
		createMenuSceneButtonsAndTapZones();
		
		// The normal button is placed first because the other two are positioned from its X. With
		// getX returning -83, easy sits at -83 - 33 - 167 = -283 and hard at -83 + 166 + 33 = 116.
		buttonNormal = MeshHolder.buttonDifficultyNormal.duplicate();
		buttonNormal.setTranslation(-83.0f, ROW_POSITION_Y - GenaUtils.random(DY));
		((GenaTextarea)buttonNormal.find(3000)).setText(FontManager.getText("T_ADVANCED"), 16, 1);
		elements.addChild(buttonNormal);
		// Child 3000 of each button holds the label and child 2000 is the tap rectangle that
		// tapIds maps to an action.
		tapIds.put((GenaRectangle)buttonNormal.find(2000), MenuActions.ACT_CHOSE_NORMAL);
		
		buttonEasy = MeshHolder.buttonDifficultyEasy.duplicate();
		buttonEasy.setTranslation(buttonNormal.getX() - DISTANCE_BETWEEN_BUTTONS_HORISONTAL - 167.0f, ROW_POSITION_Y - GenaUtils.random(DY));
		((GenaTextarea)buttonEasy.find(3000)).setText(FontManager.getText("T_BEGINNER"), 16, 1);
		elements.addChild(buttonEasy);
		tapIds.put((GenaRectangle)buttonEasy.find(2000), MenuActions.ACT_CHOSE_EASY);
		
		buttonHard = MeshHolder.buttonDifficultyHard.duplicate();
		buttonHard.setTranslation(buttonNormal.getX() + 166.0f + DISTANCE_BETWEEN_BUTTONS_HORISONTAL, ROW_POSITION_Y - GenaUtils.random(DY));
		((GenaTextarea)buttonHard.find(3000)).setText(FontManager.getText("T_EXPERT"), 16, 1);
		elements.addChild(buttonHard);
		tapIds.put((GenaRectangle)buttonHard.find(2000), MenuActions.ACT_CHOSE_HARD);
		//--< Assign 'Close' command
		buttonBottomRight = MeshHolder.buttonBack.duplicate();
		buttonBottomRight.setTranslation(RIGHT_SOFT_BUTTON_X, RIGHT_SOFT_BUTTON_Y);
		bottombar.addChild(buttonBottomRight);
		tapIds.put((GenaRectangle)buttonBottomRight.find(2000), MenuActions.ACT_EXIT_DIFFICULTY);
		
	}
	
	public static final int sceneLevelList = 0;
	public static final int sceneGameType = 1;
	
	public int getMenuSceneType() {
		return MENU_SCENE_DIFFICULTY;
	}
}
