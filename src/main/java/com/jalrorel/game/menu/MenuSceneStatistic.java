/*
 * Builds the statistics menu scene. It copies an info text panel and two soft buttons from
 * MeshHolder into the scene, and binds each button's tap zone to a menu action. It then fills the
 * panel with totals read from Profile.instance. The text is composed only in the constructor, so
 * profile values that change later appear only in a newly built scene.
 */
package com.jalrorel.game.menu;

import com.jalrorel.game.m3g.FontManager;
import com.jalrorel.game.m3g.GenaNode;
import com.jalrorel.game.m3g.GenaRectangle;
import com.jalrorel.game.m3g.GenaTextarea;
import com.jalrorel.game.profile.Profile;

public class MenuSceneStatistic extends MenuScene {
	
	private GenaNode textField;
	
	/**
	 * createButtonsAndTapZones must run first because it assigns textField, and setText then
	 * searches textField for its text areas.
	 */
	public MenuSceneStatistic(){
		createButtonsAndTapZones();
		setText();
	}

	private void createButtonsAndTapZones(){
		createMenuSceneButtonsAndTapZones();
		textField = MeshHolder.infoTextField.duplicate();
		textField.setTranslation(0, 0);
		elements.addChild(textField);
		
		buttonBottomLeft = MeshHolder.buttonInfo.duplicate();
		buttonBottomLeft.setTranslation(LEFT_SOFT_BUTTON_X, LEFT_SOFT_BUTTON_Y);
		bottombar.addChild(buttonBottomLeft);
		// The copied button's child with id 2000 serves as its tap rectangle and is mapped to the
		// action it triggers.
		tapIds.put((GenaRectangle)buttonBottomLeft.find(2000), MenuActions.ACT_GOTO_MENU_INFO);
		
		buttonBottomRight = MeshHolder.buttonBack.duplicate();
		buttonBottomRight.setTranslation(RIGHT_SOFT_BUTTON_X, RIGHT_SOFT_BUTTON_Y);
		bottombar.addChild(buttonBottomRight);
		tapIds.put((GenaRectangle)buttonBottomRight.find(2000), MenuActions.ACT_GOTO_MAIN_MENU);
	}
	
	private void setText()
	{
		String text = "";
		
		text += FontManager.getText("T_STATSINFO_1") + ": " + Profile.instance.getScore("total") + "\n";
		
		int time = 0;
		// Adds the time of every level across the three modes. The loop bound comes from
		// levelTimesAction, so the other two arrays must be at least as long.
		for (int i = 0; i < Profile.instance.levelTimesAction.length; i++)
		{
			time += Profile.instance.levelTimesAction[i] 
					+ Profile.instance.levelTimesAdventure[i]
					+ Profile.instance.levelTimesArcade[i] ;
		}
		
		// Splits the seconds into h:mm:ss. For example, 3725 gives h=1, m=2 and s=5, shown as
		// 1:02:05. Minutes and seconds are zero-padded but hours are not.
		int h = time/3600;
		int m = (time%3600)/60;
		int s = time % 60;
		
		text += FontManager.getText("T_STATSINFO_2") + ": " + h + ":" + (m<10?("0" + m):(""+m)) + ":" + (s<10?("0" + s):(""+s)) + "\n";
		
		int ach = 0;
		byte[] achs = Profile.instance.getAchievements();
		for (int i = 0; i < achs.length; i++)
		{
			// Only entries equal to 1 count as earned.
			if (achs[i] == 1) 
				ach++;
		}
		
		text += FontManager.getText("T_STATSINFO_3") + ": " + ach + "\n";
		
		text += FontManager.getText("T_STATSINFO_4") + ": " + (Profile.instance.monetAction + Profile.instance.monetAdventure + Profile.instance.monetArcade) + "\n";
		
		text += FontManager.getText("T_STATSINFO_5") + ": " + Profile.instance.bonusesPurchased + "\n";
		
		int levels = 0;
		// Each level index counts once for each mode in which it has a positive completion value,
		// so one index can add up to 3.
		for (int i = 0; i < Profile.instance.completedAction.length; i++)
		{
			if (Profile.instance.completedAction[i] > 0) levels++;
			if (Profile.instance.completedAdventure[i] > 0) levels++;
			if (Profile.instance.completedArcade[i] > 0) levels++;
		}
		
		text += FontManager.getText("T_STATSINFO_6") + ": " + levels;
		
		((GenaTextarea)textField.find(2000)).setText(FontManager.getText("T_STATS"), 16, 0);
		((GenaTextarea)textField.find(3000)).setText(text, 16, 1);		
	}

	@Override
	public int getMenuSceneType() {
		return MENU_SCENE_STATISTIC;
	}

}
