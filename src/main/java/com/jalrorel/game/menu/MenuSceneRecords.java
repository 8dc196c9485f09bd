/*
 * Shows local high scores on five pages, one per game type, each listing every stored profile
 * sorted by descending score. fillData reads the scores by activating each profile in turn, then
 * reactivates the profile that was active before. setTextesForMenuSceneRecords fills the current
 * page, and both neighbours when no page animation is running. It stores the page in the static
 * lastPage that getTableId reads, and shows a submit button only when the active profile has a
 * positive score for that table.
 */
package com.jalrorel.game.menu;

import com.jalrorel.game.common.Game;
import com.jalrorel.game.m3g.FontManager;
import com.jalrorel.game.m3g.GenaRectangle;
import com.jalrorel.game.m3g.GenaTextarea;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.sdk.ProfileManager;

public class MenuSceneRecords	extends MenuSceneInfo {

	public static int gameTypes[] = {Game.ADVENTURE, Game.ARCADE, Game.ACTION, Game.ARCADE_SURVIVE, Game.ACTION_SURVIVE};
	
	private String[][] names;
	private int[][] scores;
	
	private int numOfPlayers = 0;
	
	public MenuActions tapSubmit; 

	private static int lastPage = 0;
	
	public MenuSceneRecords() {
		super();
		// This must be set before fillData, which sizes both arrays by numOfPages.
		numOfPages = 5;
		
		numOfPlayers = ProfileManager.getProfileQty();
		fillData();

		createButtonsAndTapZones();
		setTextesForMenuSceneRecords();
		
		prevScene = sceneMain;
	}

	private void fillData() {
		int activeIndex = ProfileManager.getActiveProfileIndex();
		
		names = new String[numOfPages][]; 
		scores = new int[numOfPages][];
		for(int i = 0 ; i < numOfPages ; ++i) {
			names[i] = new String[numOfPlayers];
			scores[i] = new int[numOfPlayers];
		}
		
		for(int j = 0 ; j < numOfPlayers ; ++j) {
			for(int i = 0 ; i < numOfPages ; ++i) {
				names [i][j] = ProfileManager.getNameByIndex(j);
			}
			
			// Activating profile j makes Profile.instance report j's scores. The string keys are
			// the same names getTableId returns.
			ProfileManager.activateProfile(j);
			scores[0][j] = Profile.instance.getScore("adventure");
			scores[1][j] = Profile.instance.getScore("arcade");
			scores[2][j] = Profile.instance.getScore("action");
			scores[3][j] = Profile.instance.getScore("arcade_survival");
			scores[4][j] = Profile.instance.getScore("action_survival");
		}
		
		// The originally active profile is restored before sorting, so the scene leaves the active
		// profile unchanged.
		ProfileManager.activateProfile(activeIndex);
		
		// insertion sort of each page by descending score
		for(int i = 0 ; i < numOfPages ; ++i){ 
			for(int j = 1 ; j < numOfPlayers ; ++j) {
				// Entry j moves ahead of every earlier entry with a strictly lower score, so ties
				// keep their order and names move with their scores. For example, scores 5, 9, 7
				// become 9, 5, 7 and then 9, 7, 5.
				int newPos = j;
				for(int k = j-1; k >= 0; --k) {
					if(scores[i][k] < scores[i][j])
						newPos = k;
					else break;
				}
				
				if(newPos != j) {
					int tmpScore = scores[i][j];
					String tmpName = names[i][j];
					
					for(int k = j ; k > newPos ; --k) {  
						scores[i][k] = scores[i][k-1];
						names[i][k] = names[i][k-1];
					}
					scores[i][newPos] = tmpScore;
					names[i][newPos] = tmpName;
				}
			}
		}
	}
	
	private void createButtonsAndTapZones() {
		createMenuSceneInfoButtonsAndTapZones();
	}

	private String buildText(int numOfPage) {
		String text = "";
		// Each line reads like "1. name    120", in the page's sorted order.
		for(int i = 0 ; i < numOfPlayers ; ++i) 
			text +=  (i+1) + ". " + names[numOfPage][i] + "    " + scores[numOfPage][i] + "\n";
		return text;
	}
	
	private String buildHeader(int gameType) {
		String text = "";

		switch (gameType) {
		case Game.ADVENTURE: 
			text = FontManager.getText("T_ADVENTUREGAME");
			break;
		case Game.ARCADE: 
			text = FontManager.getText("T_ARCADEGAME");
			break;		
		case Game.ACTION: 
			text = FontManager.getText("T_ACTIONGAME");
			break;	
		case Game.ARCADE_SURVIVE: 
			text = FontManager.getText("T_ARCADESURVIVE");
			break;	
		case Game.ACTION_SURVIVE:
			text = FontManager.getText("T_ACTIONSURVIVE");
		}
		return text;
	}
	
	public void setTextes() {
		setTextesForMenuSceneRecords();
	}

	private void setTextesForMenuSceneRecords() {
		// Pages wrap around: on page 0 the previous page is 4, and on page 4 the next page is 0.
		int pagePrev = (page == 0) ? 4 : page - 1;
		int pageNext = (page == 4) ? 0 : page + 1;

		((GenaTextarea) textField.find( 3000 )).setText( buildText(page), 16, 0 );
		((GenaTextarea) textField.find( 2000 )).setText( buildHeader(gameTypes[page]), 16, 0);
		if( inAnimation == 0 ) {
			((GenaTextarea) textFieldPrev.find( 3000 )).setText(  buildText(pagePrev), 16, 0  );
			((GenaTextarea) textFieldPrev.find( 2000 )).setText(  buildHeader(gameTypes[pagePrev]), 16, 0  );

			((GenaTextarea) textFieldNext.find( 3000 )).setText(  buildText(pageNext), 16, 0 );
			((GenaTextarea) textFieldNext.find( 2000 )).setText(  buildHeader(gameTypes[pageNext]), 16, 0);
		}

		// lastPage lets the static getTableId tell which table the shown page belongs to.
		lastPage = page;
		
		if (Profile.isEnabled() && Profile.instance.getScore(getTableId() ) > 0 ){

			// The submit mesh is created once and reused; later calls only add it back and
			// register its tap rectangle again.
			if ( buttonBottomLeft == null) {

				buttonBottomLeft = MeshHolder.buttonSubmit.duplicate();
				buttonBottomLeft.setTranslation( LEFT_SOFT_BUTTON_X, LEFT_SOFT_BUTTON_Y );
			}

			bottombar.addChild( buttonBottomLeft );

			tapIds.put((GenaRectangle) buttonBottomLeft.find( 2000), MenuActions.ACT_SUBMIT_SCORES_QUERY);

		} else 	if ( buttonBottomLeft != null ) {
			bottombar.removeChild(	buttonBottomLeft );
		}
	}

	public int getMenuSceneType() {
		return MENU_SCENE_RECORDS;
	}
	
	public static String getTableId() {
		String tableName = "";
		// Maps the last shown page through gameTypes to its score key; a type with no matching
		// case gives an empty string.
		switch (gameTypes[lastPage]) {
		case Game.ACTION: 
			tableName = "action";
			break; 
		case Game.ARCADE: 
			tableName = "arcade";
			break;
		case Game.ADVENTURE: 
			tableName = "adventure";
			break;
		case Game.ACTION_SURVIVE:
			tableName = "action_survival";
			break;
		case Game.ARCADE_SURVIVE:
			tableName = "arcade_survival";
			break;
		}
		return tableName;
	
	}
	
	public static void setTableId(int table) { 
		lastPage = gameTypes[table];
	}
	
}
