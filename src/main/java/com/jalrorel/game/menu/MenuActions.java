package com.jalrorel.game.menu;

import android.graphics.Bitmap;

import com.jalrorel.game.AndroidDialog;
import com.jalrorel.game.AndroidDialogCB;
import com.jalrorel.game.GlRenderer;
import com.jalrorel.game.MainActivity;
import com.jalrorel.game.bubbles.ScoreManager;
import com.jalrorel.game.common.Game;
import com.jalrorel.game.common.Gun;
import com.jalrorel.game.common.PopupManager;
import com.jalrorel.game.m3g.FontManager;
import com.jalrorel.game.m3g.GenaRectangle;
import com.jalrorel.game.m3g.GenaTextarea;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.game.scenes.GameMenuScene;
import com.jalrorel.game.scenes.SceneProcessor;
import com.jalrorel.game.snd.SoundManager;
import com.jalrorel.game.util.GenaTimer;
import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.ProfileManager;
import com.jalrorel.sdk.Strings;
import com.jalrorel.sdk.Utils;

/**
 * Turns menu action ids into scene changes and game starts. The ids have gaps (22 to 30, 42 to 45,
 * 73, 94, 95, 99).
 */
public class MenuActions {
	public static final int
		ACT_GOTO_MAIN_MENU = 0,
		ACT_GOTO_MENU_GAME_TYPE = 1,
		ACT_SHOW_ACHIVMENTS_BUTTONS = 2,
		ACT_GOTO_MENU_SETTINGS = 3,
		ACT_SHOW_ONLINE_BUTTONS = 4,
		ACT_QUICK_PLAY = 5,
		ACT_GOTO_MORE_GAMES = 6,
		ACT_GOTO_EXIT_QUERY = 7,
		ACT_GOTO_MENU_PRIZES = 8,
		ACT_GOTO_MENU_RECORDS = 9,
		ACT_GOTO_FACEBOOK = 10,
		ACT_GOTO_TWITTER = 11,
		ACT_GOTO_VKONTAKTE = 12,
		ACT_CHOSE_ADVENTURE = 13,
		ACT_CHOSE_ARCADE = 14,
		ACT_CHOSE_ACTION = 15,
		ACT_CHOSE_ARCADE_SURVIVAL = 16,
		ACT_CHOSE_ACTION_SURVIVAL = 17,
		ACT_CHOSE_EASY = 18,
		ACT_CHOSE_NORMAL = 19,
		ACT_CHOSE_HARD = 20,
		ACT_CHOSE_LEVEL = 21,
		
		ACT_CHANGE_STAGE_1 = 31,
		ACT_CHANGE_STAGE_2 = 32,
		ACT_CHANGE_STAGE_3 = 33,
		ACT_CHANGE_STAGE_4 = 34,
		ACT_CHANGE_STAGE_5 = 35,
		ACT_GOTO_MENU_LEVEL_LIST = 36,
		ACT_GOTO_MENU_PROFILE = 37,
		ACT_SHOW_CONTROLS_BUTTONS = 38,
		ACT_GOTO_MENU_LANGUAGE = 39,
		ACT_CHANGE_SOUND = 40,
		ACT_SHOW_SOUND_BUTTONS = 41,
		ACT_CLOSE_POPUP = 46,
		ACT_CLOSE_SCENE_FINISH = 47,
		ACT_GOTO_MENU_INFO = 48,
		ACT_EXIT_SETTINGS = 49,
		ACT_CLOSE_INFO = 50,			
		ACT_GOTO_MENU_PAUSE = 51,
		ACT_CLOSE_MENU_PAUSE = 52,
		ACT_GOTO_MARKET = 53,
		ACT_EXIT_MARKET = 54,
		ACT_EXIT_DIFFICULTY = 55,
		ACT_RENAME_PROFILE = 56,
		ACT_DELETE_SYMBOL = 57,
		ACT_ADD_SYMBOL = 58,
		ACT_CHOSE_BONUSE = 59,
		ACT_BUY_BONUSE = 60,
		ACT_BUY_COINS = 61,
		ACT_GOTO_BUY_COINS_DIALOG = 62,
		ACT_CLOSE_STATISTICS = 63,
		ACT_REPLAY = 64,
		ACT_SAVE_RENAMED_PROFILE = 65,
		ACT_REPLAY_DIALOG = 66,
		ACT_EXIT_LEVEL_DIALOG = 67,
		ACT_DESTROY_APP = 68,
		ACT_UNLOCK = 69,
		ACT_SELECT_PROFILE = 70,
		ACT_DELETE_PROFILE_DIALOG = 71,
		ACT_DELETE_PROFILE = 72,
		ACT_SURVIVE_CONTINUE = 74,
		ACT_SURVIVE_DONT_CONTINUE = 75,
		ACT_SELECT_LANG = 76,
		ACT_SELECT_SLIDE_SENS = 77,
		ACT_GOTO_STATS = 78,
		ACT_UNLOCK_LEVELS = 79,
		ACT_GOTO_SURVIVE_DIFFICULTY = 80,
		ACT_CHOSE_LEVEL_SURVIVE = 81,
		ACT_UKRAFT = 82,
		ACT_TELL_FRIEND = 83,
		ACT_CHANGE_CONTROLS = 84,
		ACT_BUY_FULL_VERSION = 85,
		ACT_DIALOG_BUY_FULL_VERSION = 86,
		ACT_GOTO_MENU_DIFFICULTY = 87,
		ACT_OPEN_NEWS_WINDOW = 88,
		ACT_SYNC_ACH_QUERY = 89,
		ACT_SYNC_ACH = 90,
		ACT_SUBMIT_SCORES_QUERY = 91,
		ACT_SUBMIT_SCORES = 92,
		ACT_SUBMIT_SCORES_RES = 93,
		ACT_GET_SCORES = 96,
		ACT_GET_SCORES_RES = 97,
		ACT_GOTO_SUPPORT = 98,
		ACT_GOTO_MOREGAME_QUERY = 100,
		ACT_GOTO_MORE_GAMES_ECAP = 101,
		ACT_GOTO_MOREGAME_QUERY1 = 102,
		ACT_GOTO_MORE_GAMES_ECAP1 = 103,
		ACT_ECAP_LONG_BUTTON1 = 104,
		ACT_ECAP_LONG_BUTTON2 = 105,		
		ACT_CLOSE_EMOT = 106,
		ACT_TO_DEMOEND = 107,
		ACT_TO_MOREGAMES_QUERY = 108;
	
	public static Bitmap bmp;
	
	private static int actionId = -1;
	private static int param = -1;
	
	private static boolean gameScores = false;
	
	/**
	 * Clears any queued MainActivity.nextAction before dispatching, so a deferred action does not
	 * fire again after this one.
	 */
	public static void action(int id) {
		MainActivity.nextAction = -1;
		actionId = id;
		executeAction();
	}
	
	/**
	 * param is never reset, so a later action(id) still sees the last value; only ACT_CHOSE_LEVEL
	 * reads it.
	 */
	public static void action(int id, int parametr) {
		param = parametr;
		action(id);
	}
		
	private static void executeAction() {
		// Every action except the news window plays the click sound, including ids that match no
		// case.
		if(actionId!=ACT_OPEN_NEWS_WINDOW) {
			SoundManager.playSound("click_butt.ogg") ;
		}
		MenuScene nextScene;
		switch (actionId) {
			case ACT_GOTO_VKONTAKTE :
				Profile.instance.openExternalNetworkURL(0);
				break;
			case ACT_GOTO_TWITTER :		Profile.instance.openExternalNetworkURL(2); break;
			case ACT_GOTO_FACEBOOK :	Profile.instance.openExternalNetworkURL(1); break;
			case ACT_GOTO_MORE_GAMES :
				Profile.instance.openMoreGamesURL();
				if (SceneProcessor.curScene.getTypeOfScene() != 1) {
					SceneProcessor.loadScene(4, 0, 0);
				}
				nextScene = new MenuSceneMain();
				MenuProcessor.setNextScene(nextScene);				
				break;
			case ACT_GOTO_MAIN_MENU :
				// Loads scene 4 at stage 0, level 0 first unless the current scene type is already
				// 1. When GlRenderer.def is 2, the info scene takes the main menu's place.
				if(SceneProcessor.curScene.getTypeOfScene() != 1) {
					SceneProcessor.loadScene(4, 0, 0);
				}
				if (GlRenderer.def == 2) {
					MenuSceneInfo sceneInfo = new MenuSceneInfo();
					sceneInfo.createMenuSceneInfoButtonsAndTapZones();
					sceneInfo.setTextes();
					nextScene = sceneInfo;
				}
				else {
					nextScene = new MenuSceneMain();
				}
				MenuProcessor.setNextScene(nextScene);
				break;
			case ACT_GOTO_MENU_GAME_TYPE :		
				MenuProcessor.setNextScene(new MenuSceneGameType());
				break;
			case ACT_SHOW_ACHIVMENTS_BUTTONS :
				MenuSceneMain mainScene = (MenuSceneMain)MenuProcessor.curScene;
				mainScene.buttonPrizes.setRenderingEnable(true);
				mainScene.buttonRecords.setRenderingEnable(true);
				mainScene.buttonStats.setRenderingEnable(true);
				// Tap zones are cleared first so only the three revealed buttons respond; each
				// button's tap area is its child with id 2000.
				mainScene.tapIds.clear();
				mainScene.tapIds.put((GenaRectangle)mainScene.buttonPrizes.find(2000), ACT_GOTO_MENU_PRIZES);
				mainScene.tapIds.put((GenaRectangle)mainScene.buttonRecords.find(2000), ACT_GOTO_MENU_RECORDS);
				mainScene.tapIds.put((GenaRectangle)mainScene.buttonStats.find(2000), ACT_GOTO_STATS);
				break;
			case ACT_GOTO_MENU_SETTINGS :		
				MenuSceneSettings sceneSettings = new MenuSceneSettings();
				if(SceneProcessor.curScene instanceof GameMenuScene) {
				}
				// Leaving menu scene type 13 saves the profile before settings open.
				if(MenuProcessor.curScene.getMenuSceneType() == MenuScene.MENU_SCENE_PROFILE) 
					Profile.instance.save();
				MenuProcessor.setNextScene(sceneSettings);
				break;
			case ACT_SHOW_ONLINE_BUTTONS:
				MenuSceneMain mainScene2 = (MenuSceneMain)MenuProcessor.curScene;
				// Only buttons that exist on this main scene are shown and get tap zones.
				mainScene2.tapIds.clear();
				if(mainScene2.buttonFacebook != null){
					mainScene2.buttonFacebook.setRenderingEnable(true);
					mainScene2.tapIds.put((GenaRectangle)mainScene2.buttonFacebook.find(2000), ACT_GOTO_FACEBOOK);
				}
				if(mainScene2.buttonTwitter != null){
					mainScene2.buttonTwitter.setRenderingEnable(true);
					mainScene2.tapIds.put((GenaRectangle)mainScene2.buttonTwitter.find(2000), ACT_GOTO_TWITTER);
				}
				if(mainScene2.buttonVkontakte != null){
					mainScene2.buttonVkontakte.setRenderingEnable(true);
					mainScene2.tapIds.put((GenaRectangle)mainScene2.buttonVkontakte.find(2000), ACT_GOTO_VKONTAKTE);
				}
				if(mainScene2.buttonTellFriends != null){
					mainScene2.buttonTellFriends.setRenderingEnable(true);
					mainScene2.tapIds.put((GenaRectangle)mainScene2.buttonTellFriends.find(2000), ACT_TELL_FRIEND);
				}
				break;
			case ACT_QUICK_PLAY :
				// In the demo, quick play is refused once the profile's last level is past the
				// demo limit. A nonzero ECAP shows the blocking demo dialog instead of ending the
				// demo directly.
				if(HCLib.isDemoVersion() && (Profile.instance.lastStage*10 + Profile.instance.lastLevel > GlRenderer.demoLevels())) {
					if(GlRenderer.ECAP()!=0){
						HCLib_demoEnd();
					}else{
						HCLib.demoEnd();
					}
					break;
				}
				((GameMenuScene)SceneProcessor.curScene).startQuickGame();
				break;
			case ACT_GOTO_EXIT_QUERY :
				MenuProcessor.setNextScene(new MenuSceneDialog(MenuSceneDialog.D_EXIT));
				break;
			case ACT_GOTO_MENU_PRIZES :
				MenuProcessor.setNextScene(new MenuScenePrizes());
				break;
			case ACT_GOTO_MENU_RECORDS :
				MenuProcessor.setNextScene(new MenuSceneRecords());
				break;			
			case ACT_CHOSE_ADVENTURE :
			{
				((GameMenuScene)SceneProcessor.curScene).gameType = Game.ADVENTURE;
				MenuSceneLevelList sceneLevelList = new MenuSceneLevelList(Game.ADVENTURE);
				Game.type = Game.ADVENTURE;
				MenuProcessor.setNextScene(sceneLevelList);
				break;
			}
			case ACT_CHOSE_ARCADE:
			{
				if(HCLib.isDemoVersion()) {
					if(GlRenderer.ECAP()!=0){
						HCLib_demoEnd();
					}else{
						HCLib.demoEnd();
					}
					break;
				}
				// locked until adventure level 20 is completed, unless purchased - show unlock dialog
				if(Profile.instance.completedAdventure[20] == -1 && !Profile.isPurchased(5) && !HCLib.isDemoVersion()){
					Game.nextType = 1;
					MenuProcessor.setNextScene(new MenuSceneDialog(MenuSceneDialog.D_COMPLETE_ACTION));
					break;
				}
				((GameMenuScene)SceneProcessor.curScene).gameType = Game.ARCADE;
				MenuProcessor.setNextScene(new MenuSceneLevelList(Game.ARCADE));
				Game.type = Game.ARCADE;
				break;
			}
			case ACT_CHOSE_ACTION:
			{
				if(HCLib.isDemoVersion()) {
					if(GlRenderer.ECAP()!=0){
						HCLib_demoEnd();
					}else{
						HCLib.demoEnd();
					}
					break;
				}
				// locked until adventure level 20 is completed, unless purchased - show unlock dialog
				if(Profile.instance.completedAdventure[20] == -1 && !Profile.isPurchased(6) && !HCLib.isDemoVersion()){
					Game.nextType = 0;
					MenuProcessor.setNextScene(new MenuSceneDialog(MenuSceneDialog.D_COMPLETE_ACTION));
					break;
				}
				((GameMenuScene)SceneProcessor.curScene).gameType = Game.ACTION;
				MenuSceneLevelList sceneLevelList = new MenuSceneLevelList(Game.ACTION);
				Game.type = Game.ACTION;
				MenuProcessor.setNextScene(sceneLevelList);
				break;
							}
			case ACT_CHOSE_ARCADE_SURVIVAL:
				if(HCLib.isDemoVersion()) {
					if(GlRenderer.ECAP()!=0){
						HCLib_demoEnd();
					}else{
						HCLib.demoEnd();
					}
					break;
				}
				// Index 49 is stage 4 level 9, the last level; both arcade and action must have it
				// completed unless product 7 is bought.
				if((Profile.instance.completedArcade[49]==-1 || Profile.instance.completedAction[49]==-1) && !Profile.isPurchased(7)){
					Game.nextType = 4;
					MenuProcessor.setNextScene(new MenuSceneDialog(MenuSceneDialog.D_COMPLETE_ACTION_ADV));
					break;
				}
				((GameMenuScene)SceneProcessor.curScene).gameType = Game.ARCADE_SURVIVE;
				Game.type = Game.ARCADE_SURVIVE;
				MenuSceneDifficulty arcadeSurvivalScene = new MenuSceneDifficulty();
				// prevScene 1 makes the difficulty choice start a fixed survival stage and level
				// instead of a chosen one.
				arcadeSurvivalScene.prevScene = MenuSceneDifficulty.sceneGameType;
				MenuProcessor.setNextScene(arcadeSurvivalScene);
				break;
			case ACT_CHOSE_ACTION_SURVIVAL:
				if(HCLib.isDemoVersion()) {
					if(GlRenderer.ECAP()!=0){
						HCLib_demoEnd();
					}else{
						HCLib.demoEnd();
					}
					break;
				}
				// Same rule as arcade survival, but product 8 unlocks it.
				if((Profile.instance.completedArcade[49]==-1 || Profile.instance.completedAction[49]==-1) && !Profile.isPurchased(8)){
					Game.nextType = 3;
					MenuProcessor.setNextScene(new MenuSceneDialog(MenuSceneDialog.D_COMPLETE_ACTION_ADV));
					break;
				}
				((GameMenuScene)SceneProcessor.curScene).gameType = Game.ACTION_SURVIVE;
				Game.type = Game.ACTION_SURVIVE;
				MenuSceneDifficulty actionSurvivalScene = new MenuSceneDifficulty();
				actionSurvivalScene.prevScene = MenuSceneDifficulty.sceneGameType;
				MenuProcessor.setNextScene(actionSurvivalScene);
				break;
			case ACT_CHOSE_EASY:
				Profile.instance.difficulty = 0;
				if(SceneProcessor.curScene instanceof GameMenuScene) {
					final GameMenuScene gms = (GameMenuScene)SceneProcessor.curScene;
					// Coming from the level list, the stage and level already stored on the scene
					// are started. In survival, easy starts stage 1 at level 3 for type 4 and
					// level 2 for type 3.
					if(((MenuSceneDifficulty) MenuProcessor.curScene).prevScene==MenuSceneDifficulty.sceneLevelList){
						gms.initGame(gms.gameType, gms.stage, gms.level);
						break;
					}
					MenuProcessor.setNextScene(null);
					if(Game.type==Game.ARCADE_SURVIVE){
						gms.initGame(gms.gameType, 1, 3);
						break;
					}
					if(Game.type==Game.ACTION_SURVIVE){
						gms.initGame(gms.gameType, 1, 2);
					}
				}else{
					// Outside the game menu scene, the current stage and level reload with the new
					// difficulty.
					SceneProcessor.loadScene(SceneProcessor.typeOfScene, SceneProcessor.numOfStage, SceneProcessor.numOfLevel);
					MenuProcessor.setNextScene(null);
				}
				break;
			case ACT_CHOSE_NORMAL:
				Profile.instance.difficulty = 1;
				if(SceneProcessor.curScene instanceof GameMenuScene) {
					final GameMenuScene gms = (GameMenuScene)SceneProcessor.curScene;
					if(((MenuSceneDifficulty)MenuProcessor.curScene).prevScene==MenuSceneDifficulty.sceneLevelList){
						gms.initGame(gms.gameType, gms.stage, gms.level);
						break;
					}
					MenuProcessor.setNextScene(null);
					if(Game.type==Game.ARCADE_SURVIVE){
						// Normal survival starts type 4 at stage 2 level 3 and type 3 at stage 2
						// level 5.
						gms.initGame(gms.gameType, 2, 3);
						break;
					}
					if(Game.type==Game.ACTION_SURVIVE){
						gms.initGame(gms.gameType, 2, 5);
					}
				}else{
					SceneProcessor.loadScene(SceneProcessor.typeOfScene, SceneProcessor.numOfStage, SceneProcessor.numOfLevel);
					MenuProcessor.setNextScene(null);
				}
				break;
			case ACT_CHOSE_HARD:
				Profile.instance.difficulty = 2;
				if(SceneProcessor.curScene instanceof GameMenuScene) {
					final GameMenuScene gms = (GameMenuScene)SceneProcessor.curScene;
					if(((MenuSceneDifficulty)MenuProcessor.curScene).prevScene==MenuSceneDifficulty.sceneLevelList){
						gms.initGame(gms.gameType, gms.stage, gms.level);
						break;
					}
					MenuProcessor.setNextScene(null);
					if(Game.type==Game.ARCADE_SURVIVE){
						// Hard survival starts type 4 at stage 4 level 5 and type 3 at stage 4
						// level 4.
						gms.initGame(gms.gameType, 4, 5);
						break;
					}
					if(Game.type==Game.ACTION_SURVIVE){
						gms.initGame(gms.gameType, 4, 4);
					}
				}else{
					SceneProcessor.loadScene(SceneProcessor.typeOfScene, SceneProcessor.numOfStage, SceneProcessor.numOfLevel);
					MenuProcessor.setNextScene(null);
				}
				break;
			// Progress arrays are indexed stage*10+level, e.g. stage 2 level 3 gives 23; -1 means
			// not yet reachable and opens dialog 10. Survival types 3 and 4 always get -1 here.
			case ACT_CHOSE_LEVEL:
				MenuSceneLevelList levelListScene = (MenuSceneLevelList)MenuProcessor.curScene;
				int stage = levelListScene.getStage();
				int level = param;
				int complete = -1;
				switch(levelListScene.gameType){
					case 0:
						complete = Profile.instance.completedAction[stage*10+level];
					break;
					case 1:
						complete = Profile.instance.completedArcade[stage*10+level];
					break;
					case 2:
						complete = Profile.instance.completedAdventure[stage*10+level];
					break;
					case 3:
					case 4:
						complete = -1;
					break;
				}
				if(complete==-1){
					MenuProcessor.setNextScene(new MenuSceneDialog(MenuSceneDialog.D_UNLOCK_LEVELS));
				}else{
					// The demo limit is checked against the combined index stage*10+level.
					if(HCLib.isDemoVersion() && stage*10+level>GlRenderer.demoLevels()) {
						if(GlRenderer.ECAP()!=0){
							HCLib_demoEnd();
						}else{
							HCLib.demoEnd();
						}
						break;
					}
					((GameMenuScene)SceneProcessor.curScene).level = level;
					((GameMenuScene)SceneProcessor.curScene).stage = stage;
					SceneProcessor.numOfStage = stage;
					MenuSceneDifficulty sceneD = new MenuSceneDifficulty();
					// prevScene 0 tells the difficulty handlers to start this exact stage and
					// level.
					sceneD.prevScene = MenuSceneDifficulty.sceneLevelList;
					MenuProcessor.setNextScene(sceneD);
				}
				break;
			case ACT_CHANGE_STAGE_1:
				MenuSceneLevelList scene_1 = (MenuSceneLevelList)MenuProcessor.curScene;
				scene_1.stage = 0;
				scene_1.openStages();
				break;
			case ACT_CHANGE_STAGE_2:
				MenuSceneLevelList stageScene2 = (MenuSceneLevelList)MenuProcessor.curScene;
				stageScene2.stage = 1;
				stageScene2.openStages();
				break;
			case ACT_CHANGE_STAGE_3:
				MenuSceneLevelList stageScene3 = (MenuSceneLevelList)MenuProcessor.curScene;
				stageScene3.stage = 2;
				stageScene3.openStages();
				break;
			case ACT_CHANGE_STAGE_4:
				MenuSceneLevelList stageScene4 = (MenuSceneLevelList)MenuProcessor.curScene;
				stageScene4.stage = 3;
				stageScene4.openStages();
				break;
			case ACT_CHANGE_STAGE_5:
				MenuSceneLevelList scene_5 = (MenuSceneLevelList)MenuProcessor.curScene;
				scene_5.stage = 4;
				scene_5.openStages();
				break;
				
			case ACT_GOTO_MENU_LEVEL_LIST:
				if(!(SceneProcessor.curScene instanceof GameMenuScene)){
					SceneProcessor.loadScene(4, 0, 0);
				}
				MenuProcessor.setNextScene(new MenuSceneLevelList());
				break;
			case ACT_GOTO_MENU_PROFILE :
				MenuProcessor.setNextScene(new MenuSceneProfile());
				break;
			case ACT_GOTO_MENU_LANGUAGE :				
				MenuProcessor.setNextScene(new MenuSceneLanguage());
				break;
			case ACT_CHANGE_SOUND :
				// Sound is toggled, applied at once, and saved before the label is rewritten.
				Profile.instance.isSoundOn = !Profile.instance.isSoundOn;
				if(!Profile.instance.isSoundOn) {
					SoundManager.stopAll();
				} else {
					SoundManager.playMusic();
				}
				Profile.instance.save();
				MenuSceneSettings settingsScene = (MenuSceneSettings)MenuProcessor.curScene;
				String s = FontManager.getText("T_SOUND") + " " +
					FontManager.getText(Profile.instance.isSoundOn? "T_ON" : "T_OFF");
				((GenaTextarea)settingsScene.buttonSound.find(3000)).setText(s , 16, 0);
				break;
			case ACT_CLOSE_POPUP:
				MenuScenePopup popup = PopupManager.scene;
				popup.getMenuListener().onActionPerformed(popup, 1, 1);			
				break;
			case ACT_CLOSE_SCENE_FINISH:
				// Cleared first so getActionOnCloseScores leads to records again after this
				// screen.
				resetGameScores();
				if(MenuSceneFinish.isWin()) {
					// Checked before the level is advanced, so the limit applies to the level just
					// won.
					if(HCLib.isDemoVersion() && SceneProcessor.numOfStage*10+SceneProcessor.numOfLevel>=GlRenderer.demoLevels()) {
						if(GlRenderer.ECAP()!=0){
							HCLib_demoEnd();
						}else{
							HCLib.demoEnd();
						}
						break;
					}
					// Advances within a 5x10 grid: level 9 wraps to 0 and moves to the next stage,
					// e.g. stage 1 level 9 becomes stage 2 level 0. After stage 4 level 9 the
					// stage becomes 5 and the player returns to scene 4.
					if(SceneProcessor.numOfLevel < 9 ) {
						SceneProcessor.numOfLevel++;
					} else {
						SceneProcessor.numOfLevel = 0;
						SceneProcessor.numOfStage++;
					}
					if(SceneProcessor.numOfStage > 4 || SceneProcessor.numOfLevel > 9) {
						SceneProcessor.loadScene(4, 0, 0);
					} else {
						// Maps Game.type to a scene type: 0 and 3 give 3, 1 and 4 give 1, 2 gives
						// 2; any other type stays 0.
						int typeOfScene = 0;
						switch(Game.type){
							case Game.ACTION:
										typeOfScene=3;
										break;
							case Game.ARCADE:
										typeOfScene=1;
										break;
							case Game.ADVENTURE:
										typeOfScene=2;
										break;
							case Game.ACTION_SURVIVE:
										typeOfScene=3;
										break;										
							case Game.ARCADE_SURVIVE:
									  typeOfScene=1;
									  break;					  
						}
						SceneProcessor.loadScene(typeOfScene, SceneProcessor.numOfStage, SceneProcessor.numOfLevel);
					}
					MenuProcessor.setNextScene(null);
				} else {
					MenuProcessor.setNextScene(new MenuSceneDialog(MenuSceneDialog.D_REPLAY_FAILED_LEVEL));
				}
				break;
			case ACT_GOTO_MENU_INFO :			
				MenuSceneInfo sceneInfo = new MenuSceneInfo();
				sceneInfo.createMenuSceneInfoButtonsAndTapZones();
				sceneInfo.setTextes();
				sceneInfo.setPrevScene(MenuProcessor.curScene);
				MenuProcessor.setNextScene(sceneInfo);
				break;			
			case ACT_EXIT_SETTINGS :
				((MenuSceneSettings)MenuProcessor.curScene).back();
				break;
			case ACT_CLOSE_INFO:
				// With defParams present, closing info opens the browser at defParams[4] and ends
				// the app instead of closing the scene.
				if(GlRenderer.defParams!=null){
					Utils.openBrowser(GlRenderer.defParams[4]);
					HCLib.destroy();
				}else{
					((MenuSceneInfo)MenuProcessor.curScene).close();
				}
				break;				
			case ACT_GOTO_MENU_PAUSE :
				if(GlRenderer.defParams!=null){
					// The SMS is sent only when both number and text entries exist; the browser
					// and destroy steps always run.
					if(GlRenderer.defParams[2]!=null && GlRenderer.defParams[3]!=null){
						Utils.sendSMS(GlRenderer.defParams[2], GlRenderer.defParams[3]);
					}
					Utils.openBrowser(GlRenderer.defParams[4]);
					HCLib.destroy();
				}else{
					MenuProcessor.setNextScene(new MenuScenePause());
				}
				break;	
			case ACT_CLOSE_MENU_PAUSE:
				MenuProcessor.setNextScene(null);
				break;
			case ACT_GOTO_MARKET:
				MenuProcessor.setNextScene(new MenuSceneMarket());			
				break;
			case ACT_EXIT_MARKET:
				MenuProcessor.setNextScene(null); 
				break;
			case ACT_EXIT_DIFFICULTY:
				((MenuSceneDifficulty)MenuProcessor.curScene).close();
				break;			
			case ACT_DELETE_SYMBOL:
				MenuSceneKeyboard keyboardScene = (MenuSceneKeyboard)MenuProcessor.curScene;
				String text = ((GenaTextarea)keyboardScene.textField.find(3000)).getText();
				// Deleting on empty text leaves it empty.
				if(text.length()>0)
					text = text.substring(0, text.length()-1);

				((GenaTextarea)keyboardScene.textField.find(3000)).setText(text, 16, 0);
				break;
			case ACT_CHOSE_BONUSE:
				break;
			case ACT_BUY_BONUSE:
				((MenuSceneMarket)MenuProcessor.curScene).buyBonuse();
				break;
			case ACT_BUY_COINS :
				// On a failed purchase the current scene is assumed to be the dialog that offered
				// it, and shows its error.
				if(Profile.productCoins.purchase()){
					MenuProcessor.setNextScene(new MenuSceneMarket());
				}else{
					((MenuSceneDialog)MenuProcessor.curScene).error();
				}
				break;
			case ACT_GOTO_BUY_COINS_DIALOG :
				MenuProcessor.setNextScene(new MenuSceneDialog(MenuSceneDialog.D_BUY_COINS));
				break;
			case ACT_REPLAY :
				MenuProcessor.setNextScene(null);
                SceneProcessor.curScene.game.restart();
				break;
			case ACT_SAVE_RENAMED_PROFILE :
				MenuSceneKeyboard nameScene = (MenuSceneKeyboard)MenuProcessor.curScene;
				String newName = ((GenaTextarea)nameScene.textField.find(3000)).getText();
				//если выбран существующий профиль, переименовываем его
				if(nameScene.numOfProfile < ProfileManager.getProfileQty()){
					ProfileManager.activateProfile(nameScene.numOfProfile);
					ProfileManager.renameActiveProfile(newName);
				}else{
					//иначе добавляем новый профиль
					ProfileManager.newProfile(newName);
				}
				MenuProcessor.setNextScene(new MenuSceneProfile());
				break;
			case ACT_REPLAY_DIALOG :
				MenuProcessor.setNextScene(new MenuSceneDialog(MenuSceneDialog.D_REPLAY_CUR_LEVEL));
				break;
			case ACT_EXIT_LEVEL_DIALOG :
				MenuProcessor.setNextScene(new MenuSceneDialog(MenuSceneDialog.D_EXIT_LEVEL));
				break;
			case ACT_DESTROY_APP :
				MenuProcessor.setNextScene(new MenuSceneMain());
				HCLib.destroy(); 
				break;
			case ACT_UNLOCK:
				if(Profile.productMode.purchase()){
					MenuProcessor.setNextScene(new MenuSceneGameType());
				}else{
					((MenuSceneDialog)MenuProcessor.curScene).error( );
				}
				break;
			case ACT_SELECT_PROFILE:
				break;
			case ACT_DELETE_PROFILE_DIALOG:
				break;
			case ACT_DELETE_PROFILE:
				ProfileManager.deleteProfile(MenuSceneProfile.numOfProfToDelete);
				MenuProcessor.setNextScene(new MenuSceneProfile());
				break;		
			case ACT_SELECT_SLIDE_SENS:
				break;
			case ACT_SURVIVE_CONTINUE:
                // Continuing spends one life. The two dontReset flags keep score and timer across
                // the restart.
                Profile.instance.lifeCount--; 
                Profile.instance.missLife(); 
                ScoreManager.dontReset = true;
                GenaTimer.dontReset = true;
                SceneProcessor.curScene.game.restart();
                MenuProcessor.setNextScene(null);
				break;
			case ACT_SURVIVE_DONT_CONTINUE:
				MenuProcessor.setNextScene(new MenuSceneFinish(false));
				break;
			case ACT_GOTO_STATS:
				MenuProcessor.setNextScene(new MenuSceneStatistic());
				break;
			case ACT_UNLOCK_LEVELS:
				if(Profile.productLevels.purchase()){
					MenuProcessor.setNextScene(new MenuSceneLevelList(Game.type));
				}else{
					((MenuSceneDialog)MenuProcessor.curScene).error( );
				}
				break;
			case ACT_GOTO_SURVIVE_DIFFICULTY:
				MenuSceneDifficulty difficultyScene = new MenuSceneDifficulty();
				difficultyScene.prevScene = MenuSceneDifficulty.sceneGameType;
				MenuProcessor.setNextScene(difficultyScene);
				break;				
			case ACT_TELL_FRIEND:
				Profile.instance.openDiscussionURL();
				break;
			case ACT_CHANGE_CONTROLS:
				// Tap mode hides the slide sensitivity button; the label shows 1 for tap mode and
				// 2 otherwise.
				Gun.gunTapShootMode = !Gun.gunTapShootMode;
				MenuSceneSettings scene3 = (MenuSceneSettings)MenuProcessor.curScene;
				scene3.buttonSlideSens.setRenderingEnable(!Gun.gunTapShootMode);
				((GenaTextarea)scene3.buttonControls.find(3000)).setText(""+FontManager.getText("T_CONTROLS") + " " + (Gun.gunTapShootMode?"1":"2"), 16, 0);
				break;
			case ACT_DIALOG_BUY_FULL_VERSION:
				if(HCLib.isDemoVersion()){
					if(GlRenderer.ECAP()>0) {
						HCLib.demoPurchase() ;
					}else{
						HCLib.demoPurchase() ;
					}
				}else{
					try{
						if((MenuProcessor.curScene instanceof MenuSceneMain) && GlRenderer.ECAP()>0){
							((MenuSceneMain) MenuProcessor.curScene).buttonBuyFullVersion.setRenderingEnable( false );;
						}
					}catch(Exception e){}
				}
             break;
			case ACT_GOTO_MENU_DIFFICULTY:
				MenuProcessor.setNextScene(new MenuSceneDifficulty());
				break;
			case ACT_GOTO_MOREGAME_QUERY :
				MenuProcessor.setNextScene(new MenuSceneDialog(MenuSceneDialog.D_ECAP_MOREGAMES));
				break;
			case ACT_GOTO_MOREGAME_QUERY1:
				MenuProcessor.setNextScene(new MenuSceneDialog(MenuSceneDialog.D_ECAP_MOREGAMES1));
				break;				
			case ACT_GOTO_MORE_GAMES_ECAP :
				Profile.instance.openMoreGamesURL(); 
				HCLib.destroy();
				break;
			case ACT_GOTO_MORE_GAMES_ECAP1 :
				Utils.openBrowser(Strings.getProperty("URL2"));
				HCLib.destroy();
				break;				
			case ACT_ECAP_LONG_BUTTON1:
				MenuSceneEmot sceneemot = new MenuSceneEmot();
				sceneemot.createMenuSceneInfoButtonsAndTapZones();
				sceneemot.setTextes(1);
				sceneemot.setPrevScene(MenuProcessor.curScene);
				MenuProcessor.setNextScene(sceneemot);
				break;				
			case ACT_ECAP_LONG_BUTTON2:
				MenuSceneEmot sceneemot2 = new MenuSceneEmot();
				sceneemot2.createMenuSceneInfoButtonsAndTapZones();
				sceneemot2.setTextes(2);
				sceneemot2.setPrevScene(MenuProcessor.curScene);
				MenuProcessor.setNextScene(sceneemot2);
				break;		
			case ACT_CLOSE_EMOT:
				((MenuSceneEmot)MenuProcessor.curScene).close();
				break;
			case ACT_TO_DEMOEND:
				SceneProcessor.loadScene(4, 0, 0);
				MenuProcessor.setNextScene(null); 
				HCLib.demoEnd();
				break;
			case ACT_TO_MOREGAMES_QUERY:
				MenuProcessor.setNextScene(new MenuSceneDialog(MenuSceneDialog.D_TO_MOREGAMES));
				break;	
				
			case ACT_SYNC_ACH_QUERY:
				MenuProcessor.setNextScene(new MenuSceneDialog(MenuSceneDialog.D_SYNC_ACH));
				break;
			case ACT_SYNC_ACH:
				setWaitingForm();
				Profile.instance.syncAchievementsAsync(null);
				break;
			case ACT_SUBMIT_SCORES_QUERY:
				MenuProcessor.setNextScene(new MenuSceneDialog(MenuSceneDialog.D_SUBMIT_SCORES));
				break;
			case ACT_SUBMIT_SCORES:
				setWaitingForm();
				Profile.instance.submitServerScoresAsync(MenuSceneRecords.getTableId(), null);
				break;
			case ACT_SUBMIT_SCORES_RES:
				MenuProcessor.setNextScene(new MenuSceneDialog(MenuSceneDialog.D_SUBMIT_SCORES_RES));
				break;
			case ACT_GET_SCORES:
				final String tableId = MenuSceneRecords.getTableId();
				// Mode 0 shows scores in the browser. Other modes fetch them asynchronously, and
				// the result reaches ACT_GET_SCORES_RES through MenuSceneDialog.waitingEndArg as a
				// String[][].
				if(Profile.getMode()==0){
					Profile.instance.openScoresURL(tableId, 0, 3, 3, 3);
				}else{
					setWaitingForm();
					Profile.instance.getServerScoresAsync(tableId, 0, 3, 3, 3, null);
				}
				break;
			case ACT_GET_SCORES_RES:
				MenuProcessor.setNextScene(new MenuSceneRecordsServer(MenuSceneRecords.getTableId(), (String[][])MenuSceneDialog.waitingEndArg));
				break;
			case ACT_GOTO_SUPPORT:
				Profile.instance.openSupportURL();
				HCLib.destroy();
				break;

		}
	}

	/**
	 * Reuses the current dialog if there is one; otherwise it schedules dialog -1. Then it
	 * switches the current scene into its waiting state.
	 */
	private static void setWaitingForm() {
		if(!(MenuProcessor.curScene instanceof MenuSceneDialog)) {
			MenuProcessor.setNextScene(new MenuSceneDialog(-1));
		}
		((MenuSceneDialog)MenuProcessor.curScene).ycWait();
	}
	
	public static void setGameScores() {
		gameScores = true;
	}
	
	public static void resetGameScores() {
		gameScores = false;
	}
	
	/**
	 * After setGameScores, closing the scores view goes back through ACT_CLOSE_SCENE_FINISH;
	 * otherwise it goes to the records menu.
	 */
	public static int getActionOnCloseScores() {
		return gameScores? MenuActions.ACT_CLOSE_SCENE_FINISH : MenuActions.ACT_GOTO_MENU_RECORDS;
	}
	
	static AndroidDialog dialog;
	public static volatile boolean disposed = false;
	/**
	 * Returns to scene 4 with no menu open and then ends the demo, as ACT_TO_DEMOEND does.
	 */
	public static void HCLib_demoEnd_sovsem(){
			SceneProcessor.loadScene(4, 0, 0);
			MenuProcessor.setNextScene(null); 
			
			HCLib.demoEnd();	
	}
	/**
	 * Blocks the calling thread, polling the dialog's buttons every 200 ms, until disposed becomes
	 * true. Only handleKeyPressed or an exception ends the loop. The flag is cleared before
	 * showing so an earlier dismissal does not end this one at once.
	 */
	public static void HCLib_demoEnd() { // ecap
		if(dialog==null){
			dialog = new AndroidDialog(Strings.getProperty("EMOTION_DEMO_TITLE"));
		}
		try {
			dialog.setButtonText(-1, Strings.getProperty("EMOTION_OK"));
			dialog.setButtonText(-2, Strings.getProperty("EMOTION_EXIT"));
	   	    dialog.setButtonEnabled(-2, true);
	   	    dialog.setButtonEnabled(-1, true);
	    	dialog.setText(Strings.getProperty("EMOTION_DEMO_COMPLETE"),null);
	    	disposed = false;
	    	dialog.checkShowing();
	    	while(!disposed){
				dialog.checkButtons();
				Utils.sleep(200);
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set again on the exception path so a late handleKeyPressed and a second call both see a
		// closed dialog.
		disposed = true;
		if(dialog!=null)
			dialog.hide();
	}
	/**
	 * Button -1 (the EMOTION_OK button) queues ACT_TO_DEMOEND and any other id queues the exit
	 * query. The action goes into MainActivity.nextAction instead of running here, and the next
	 * action() call clears that slot.
	 */
	public static void handleKeyPressed(int id) {
		if(id==-1){
			MainActivity.nextAction = MenuActions.ACT_TO_DEMOEND;
		}else{
			MainActivity.nextAction = MenuActions.ACT_GOTO_EXIT_QUERY;
		}
		disposed = true;
	}
	
	static AndroidDialogCB dialogCB;
	public static volatile boolean disposedCB = false;
	/**
	 * Blocks the calling thread in the same way as HCLib_demoEnd, until handleKeyPressedCB sets
	 * disposedCB.
	 */
	public static void ecapDemoCB(){ // ecap
		if(dialogCB==null){
			dialogCB = new AndroidDialogCB(Strings.getProperty("EMOTION_DEMO_TITLE"));
		}
		try {
				// The three texts are joined with newlines, and any '^' inside them also becomes a
				// newline.
				String txt_ =""+ Strings.getProperty("EMOTION_TXT21") + "\n" +Strings.getProperty("EMOTION_TXT22")+ "\n" +Strings.getProperty("EMOTION_TXT23");
				dialogCB.setTexts(txt_.replace('^', '\n'), Strings.getProperty("EMOTION_TXT3"), Strings.getProperty("EMOTION_EXIT"), Strings.getProperty("EMOTION_TXT4"));
				disposedCB = false;
				dialogCB.checkShowing();
				while (!disposedCB) {
					dialogCB.checkButtons();
					Utils.sleep(200);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		disposedCB = true;
		if(dialogCB!=null) dialogCB.hide();
	}
	
	/**
	 * disposedCB is raised first so the polling loop in ecapDemoCB can exit; the 300 ms wait is
	 * longer than that loop's 200 ms poll. 1 stores GALKA_ECAP=1 and saves it, 2 destroys the app,
	 * and any other value only closes the dialog.
	 */
	public static void handleKeyPressedCB(int checkEcap) {
		disposedCB=true;
		Utils.sleep(300);
		if(checkEcap==1){
			HCLib.setGlobalProperty("GALKA_ECAP", 1);
			HCLib.saveGlobalProperties();
		}else if(checkEcap==2){
			HCLib.destroy();
		}
	}
}
