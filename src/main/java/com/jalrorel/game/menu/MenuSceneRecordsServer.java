/*
 * Shows one score table held as rows of strings, with rank, name and score in columns 0 to 2,
 * under a header chosen from the table id. No pages are set, so the single textField holds
 * everything, and the close button's action comes from MenuActions.getActionOnCloseScores.
 */
package com.jalrorel.game.menu;

import com.jalrorel.game.m3g.FontManager;
import com.jalrorel.game.m3g.GenaRectangle;
import com.jalrorel.game.m3g.GenaTextarea;

public class MenuSceneRecordsServer extends MenuSceneInfo {

	private String [][] table;
	private String tableId;
	
	public MenuSceneRecordsServer(String tableId, String[][] table) {
		super();
		this.tableId = tableId;
		this.table = table;
		numOfPages = 0;
		createMenuSceneInfoButtonsAndTapZones();
		setTextes();
		
		// This relies on buttonBottomRight already existing after the inherited setup call above.
		tapIds.put( (GenaRectangle) buttonBottomRight.find( 2000), MenuActions.getActionOnCloseScores());
	
	}

	
	private String getText( String[][] table) {
		String text = "";
		for (int i = 0 ; i < table.length ; ++i) {
			// Rows whose score text is exactly "0" are left out.
			if (!table[i][2].equals( "0" ))
			text += table[i][0] + ". " + table[i][1] + "    " + table[i][2] + "\n";
		}
		return text;
	}
	
	private String getHeader( String tableType ) {
		String text = "";
		// An id matching none of the five names gives an empty header.
		if (tableType.equals( "arcade" ))  
			text = FontManager.getText("T_ARCADEGAME");
		else 
			if (tableType.equals( "adventure" ))  
				text = FontManager.getText("T_ADVENTUREGAME");
		else 
			if (tableType.equals( "action" ))
				text = FontManager.getText("T_ACTIONGAME");
		else 
			if (tableType.equals( "arcade_survival" ))
				text = FontManager.getText("T_ARCADESURVIVE");
		else 
			if (tableType.equals( "action_survival" ))
				text = FontManager.getText("T_ACTIONSURVIVE");
		return text;
	}
	
	public int getMenuSceneType() {
		return MENU_SCENE_RECORDS_SERVER;
	}

	public void setTextes() {
		((GenaTextarea) textField.find( 2000 )).setText( getHeader(tableId), 16, 0);
		((GenaTextarea) textField.find( 3000 )).setText( getText(table), 16, 0);
		
	}
	
}
