/*
 * Abstract base for a bubble-shooting level: it builds the playfield decor, the gun row and the
 * HUD, and each frame turns touch input into gun or menu actions and checks for the delayed
 * end-of-level result. The HUD nodes are static fields shared by every instance, so createHud,
 * which runs at the end of loadDecorMesh, must come before checkScore, checkHudData, processEvents
 * or setBottomBarVisible use them. loadDecorMesh must also run before placeGun, because placeGun
 * looks up the base mesh by user ID 100. levelData and gun are not assigned here and must be set
 * before these methods run. Subclasses supply colour choice, the reaction to a full score bar, and
 * restart.
 */
package com.jalrorel.game.common;

import com.jalrorel.game.MainActivity;
import com.jalrorel.game.bubbles.BubblesGame;
import com.jalrorel.game.bubbles.BubblesLevelData;
import com.jalrorel.game.bubbles.ScoreManager;
import com.jalrorel.game.constants.GenaConstants;
import com.jalrorel.game.importers.AlignData;
import com.jalrorel.game.importers.MeshDataImporter;
import com.jalrorel.game.m3g.FontManager;
import com.jalrorel.game.m3g.GenaGroup;
import com.jalrorel.game.m3g.GenaMesh;
import com.jalrorel.game.m3g.GenaNode;
import com.jalrorel.game.m3g.GenaRectangle;
import com.jalrorel.game.m3g.GenaSprite2D;
import com.jalrorel.game.m3g.GenaTextarea;
import com.jalrorel.game.m3g.GlDataManager;
import com.jalrorel.game.m3g.MeshData;
import com.jalrorel.game.m3g.RectanglesManager;
import com.jalrorel.game.menu.MenuActions;
import com.jalrorel.game.menu.MenuListener;
import com.jalrorel.game.menu.MenuProcessor;
import com.jalrorel.game.menu.MenuScene;
import com.jalrorel.game.menu.MenuSceneDialog;
import com.jalrorel.game.menu.MenuSceneFinish;
import com.jalrorel.game.menu.MenuScenePrizes;
import com.jalrorel.game.menu.MeshHolder;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.game.snd.SoundManager;
import com.jalrorel.game.util.GenaTimer;
import com.jalrorel.game.util.Point2D;
import com.jalrorel.sdk.HCLib;

public abstract class Game implements MenuListener{

	/**
	 * Current game mode, one of the five mode constants below. It is static, so every instance and
	 * every static caller sees the value last set by a constructor.
	 */
	public static int type = 0;
	public static int	nextType;
	public static final int ACTION = 0;
	public static final int ADVENTURE = 2;
	public static final int ARCADE = 1;
	public static final int ACTION_SURVIVE = 3;
	public static final int ARCADE_SURVIVE = 4;
	/**
	 * Selects survival rules. The score bar stays full and onScoreMax fires on every score change.
	 * Lives and time use textareas 3000 and 4000. The end of a level picks a win or lose dialog by
	 * the remaining lives.
	 */
	public static boolean survive = false;
	
	/**
	 * Scene identifiers; update passes WIN_DIALOG and LOOSE_DIALOG to MenuSceneDialog for survival
	 * results.
	 */
	public static final int PAUSE_MAIN_MENU = 0;
	public static final int PAUSE_EXIT_DIALOG = 1;
	public static final int PAUSE_RESET_DIALOG = 2;
	public static final int PAUSE_HELP = 3;
	public static final int PAUSE_SHOP = 4;
	public static final int PAUSE_SETTINGS = 5;
	public static final int PAUSE_DIFFICULTY = 6;
	public static final int PAUSE_DIFF_DIALOG = 7;
	public static final int WIN_DIALOG = 8;
	public static final int LOOSE_DIALOG = 9;
	public static final int HINT_POPUP = 10;
	public static final int ACHIEVMENT_POPUP = 11;
	public static final int ACHIEVMENT_VIEW = 12;
	public static final int SETTINGS_GUN = 13;
	
	public static final int SMS_XOR = 0x4f;
	
	/**
	 * Set by static callers and consumed on the next update. Help is checked first, so if both
	 * flags are set the achievement request waits one more update.
	 */
	private static boolean callHelp = false;
	private static boolean callAchievment = false;
	
	/**
	 * HUD nodes duplicated from MeshHolder templates by createHud; each call to createHud replaces
	 * them for every user.
	 */
	public static GenaNode panelTop;
	public static GenaNode panelTopLeft, panelTopRight;
	public static GenaNode leftSoft, rightSoft;
	public static GenaNode barBottom, barBottomDecorLeft, barBottomDecorRight;
	
	public static final String[] PAUSE_MAIN_TEXT = new String[]
	{
		"T_REPLAY",
		"T_HELP",
		"T_OPTIONS",
		"T_EXIT"
	};
	
	public static final String[] PAUSE_SETTINGS_TEXT = new String[]
	{
		"T_SOUND",
		"T_CONTROLS",
		"T_DIFFICULTY",
		"T_HINTS",
	};
	
	public static final String[] PAUSE_DIFFICULTY_TEXT = new String[]
	{
		"T_BEGINNER",
		"T_ADVANCED",
		"T_EXPERT",
	};
	
	protected BubblesLevelData levelData;
	protected Gun gun;
	/**
	 * These start at -1 or empty so the first check redraws the text unless the reading equals
	 * that starting value.
	 */
	protected int currentScore = -1;
	protected int currentCoins = -1;
	protected int currentLife = -1;
	protected String currentTime = "";
	
	protected GenaNode hudNode;
	public static GenaGroup hudGroup;
	protected GenaMesh progressBarMesh;
	protected GenaMesh progressBarCompleteMesh;
	protected GenaMesh fadeScreenMesh;
	public int numOfStage, numOfLevel;
	private boolean win = false;
	/**
	 * Wall-clock time in milliseconds at which update shows the level result; -1 means no result
	 * is pending.
	 */
	public long showWinTime = -1;
	
	public static void callHelp() {
		callHelp = true;
	}
	
	public static void callAchievment() {
		callAchievment = true;
	}
	
	public Game(int type) {
		Game.type = type;
		// Clears the shared win flag so achievement recalculation only sees the win that update
		// sets.
		Profile.instance.achievments.gameWin = false;
	}
	
	public Gun getGun() {
		return gun;
	}
	
	public int getCurrentScore() {
		return currentScore;
	}
	
	public boolean isScoreMax(){
		// For example, with a target of 1000 a score of 1000 returns true.
		return levelData.getCompleteScores() <= currentScore;
	}
	
	/**
	 * Polls ScoreManager and touches the HUD only when the score changed. The bar scale is score
	 * divided by target, capped at 1: 450 of 1000 gives 0.45, and 1200 gives 1. onScoreMax runs on
	 * every change once the target is reached, not only the first time.
	 */
	protected void checkScore(){
		int newScore = ScoreManager.getCurrentScore();
		if (currentScore != newScore ){
			currentScore = newScore;
			float scale = 1;
			if (!survive){
				scale = ((float)currentScore) / levelData.getCompleteScores();
				scale = Math.min(1, scale);
			}
			
			if( isScoreMax() || survive ){
				onScoreMax();
			}
			((GenaTextarea) panelTopLeft.find(2000)).setText("" + currentScore,
					16, 2);
			// Scales node 1000 along x only, leaving its height unchanged.
			panelTop.find(1000).setScale(scale, 1, 1);
		}
	}
	
	/**
	 * Picks the coin balance for the current mode, or 0 for any other type, and redraws coins,
	 * lives (survival only) and time whenever they change. In survival the time goes to textarea
	 * 4000, because 3000 holds the life count there.
	 */
	protected void checkHudData() {
		int newCoins = 0;
		switch(type) {
		case ACTION:
			newCoins = Profile.instance.monetAction;
			break;
		case ARCADE:
			newCoins = Profile.instance.monetArcade;
			break;
		case ADVENTURE:
			newCoins = Profile.instance.monetAdventure;
			break;
		case ACTION_SURVIVE:
			newCoins = Profile.instance.monetActionSurvive;
			break;
		case ARCADE_SURVIVE:
			newCoins = Profile.instance.monetArcadeSurvive;
			break;
		}
		if( currentCoins != newCoins ){
			((GenaTextarea) panelTopRight.find(2000)).setText(newCoins
					+ "", 16,
					2);
			currentCoins = newCoins;
		}
		
		int newLife = Profile.instance.lifeCount;
		if (survive) {
			if (currentLife != newLife) {
				((GenaTextarea) panelTop.find(3000)).setText(newLife
						+ "", 16,
						2);
			}
		}
		
		String newTime = GenaTimer.getTime();
		if (!currentTime.equals(newTime)) {
			if (survive)
				((GenaTextarea) panelTop.find(4000)).setText(newTime,
						16,
						2);
			else
				((GenaTextarea) panelTop.find(3000)).setText(newTime,
						16,
						2);

			currentTime = newTime;
		}
		
	}
	
	public abstract int getRandomColor();

	public abstract void onScoreMax();

	public abstract void restart();

	/**
	 * Adds the background, the gun-point row mesh chosen by the number of gun points, and the base
	 * mesh tagged 100, in that order, then builds the HUD. Stretching applies only when scaleDlin
	 * exceeds 1.01, which ignores near-1 values.
	 */
	public void loadDecorMesh() {
		
		GenaMesh mesh;
		MeshData meshData;
		
		mesh = new GenaMesh(true);
		meshData = MeshDataImporter.load( 200 , "k200", "data/");
		mesh.setMeshData(meshData);
		mesh.setAppearance( GlDataManager.appearancesMap.get( 12 ) );
		mesh.setLayer( -50 );
		if (AlignData.scaleDlin > 1.01f)
			mesh.setScale(AlignData.scaleDlin, 1f,1);
		GlDataManager.gameWorld.addChild(mesh);
		

		String gunPointInitFilename = "k60";
		int gunPointId = 0;
		StringBuilder gunPointFileNameBuilder = new StringBuilder(gunPointInitFilename);
		
		// Maps the gun-point count to a mesh ID and file suffix; for example, 5 points loads ID 23
		// from k604. Any other count leaves ID 0 and file name k60.
		switch (levelData.getAvailableGunpoints()) {
		case 1:{
			gunPointId = 21;
			gunPointFileNameBuilder.append("0");
			break;
		}
		case 3:{
			gunPointId = 22;
			gunPointFileNameBuilder.append("2");
			break;
		}
		case 5:{
			gunPointId = 23;
			gunPointFileNameBuilder.append("4");
			break;
		}
		case 7:{
			gunPointId = 24;
			gunPointFileNameBuilder.append("6");
			break;
		}
		case 9:{
			gunPointId = 25;
			gunPointFileNameBuilder.append("6");
			break;
		}
		}
		
		mesh = new GenaMesh(true);
		meshData = MeshDataImporter.load( gunPointId, gunPointFileNameBuilder.toString(), "data/");
		mesh.setMeshData(meshData);
		mesh.setAppearance( GlDataManager.appearancesMap.get( 9 ) );
		// Anchored at the bottom edge of the screen, hHeight below centre.
		mesh.setTranslationY( -AlignData.hHeight );
		mesh.setLayer( -20 );
		mesh.setScale(1.25f, 1.25f, 1);
		gun.gunPointMesh = mesh;
		GlDataManager.gameWorld.addChild(mesh);
		
		mesh = new GenaMesh(true);
		meshData = MeshDataImporter.load(608, "k608", "data/");
		mesh.setMeshData(meshData);
		mesh.setAppearance( GlDataManager.appearancesMap.get( 9 ) );
		mesh.setTranslationY( -AlignData.hHeight );
		mesh.setLayer( 40 );
		mesh.setUserID(100);
		mesh.setScale(1.1f, 1.1f, 1);
		GlDataManager.gameWorld.addChild(mesh);
		
		createHud();
		
	}
	
	/**
	 * Adds the gun sprites, then a random-coloured bird sprite and a touch rectangle for each
	 * active slot. Active slots are centred in nine: minIndex = (9 - n) / 2, so 3 points use slots
	 * 3 to 5 at x = -72.5, 0 and 72.5. Slot 4 is active for every odd count from 1 to 9, which is
	 * why the gun starts there.
	 */
	public void placeGun(){
		int colorId = getRandomColor();
		gun.setFirstBirdColor( colorId );
		gun.setFirstBirdAnimation( colorId , 0, 0);
		gun.setBaseMesh( GlDataManager.gameWorld.find(100) );
		
		GlDataManager.gameWorld.addChild(gun.getGunSprite());
		GlDataManager.gameWorld.addChild(gun.getGunArrowSprite());
		GlDataManager.gameWorld.addChild(gun.getFirstBirdSprite());
		
		GenaRectangle rect;
		float currentX;
		float currentY;

		int gunPoints = levelData.getAvailableGunpoints();
		
		int minIndex = (9 - gunPoints) / 2;
		float rectangleHalfSize = 36.25f;
		float[] vertex = new float[2];
		Point2D point;
		
		// For 1,3,5,7,9 gunpoints
		for (int index = minIndex; index < minIndex + gunPoints; index++) {
			rect = new GenaRectangle();
			rect.setUserID(CommonConstants.GUN_POINT_IDS[index]);
			// Slots are 72.5 apart with slot 4 at x = 0. The half width of 36.25 makes
			// neighbouring hit areas meet without overlapping.
			currentX = (index - 4) * 72.5f;
			currentY = - AlignData.hHeight + 25;
			point = new Point2D();
			point.setX( currentX );
			// The gun position sits 13 units above the bird sprite, at 38 instead of 25 from the
			// bottom edge.
			point.setY( 38- AlignData.hHeight);
			gun.setGunPositions(index, point );
			GenaSprite2D sprite = new GenaSprite2D(GenaConstants.BIRDS_SPRITES);
			colorId = getRandomColor();
			sprite.setAnimation(AnimationTypeManager.getBirdAnimationType(colorId), 0, 0);
			gun.setBottomBirdColor(index, colorId);
			gun.setBottomBirdSprite(index, sprite);
			sprite.setTranslation(currentX, currentY );
			GlDataManager.gameWorld.addChild(sprite);
			
			// Corners run top-left, top-right, bottom-left, bottom-right, from 25 below to 40
			// above the bird. The same array is refilled for each corner.
			vertex[0] = currentX - rectangleHalfSize;
			vertex[1] = currentY + 40;
			rect.setVertex(0, vertex);
			
			vertex[0] = currentX + rectangleHalfSize;
			vertex[1] = currentY + 40;
			rect.setVertex(1, vertex);
			
			vertex[0] = currentX - rectangleHalfSize;
			vertex[1] = currentY - 25;
			rect.setVertex(2, vertex);
			
			vertex[0] = currentX + rectangleHalfSize;
			vertex[1] = currentY - 25;
			rect.setVertex(3, vertex);
			
			GlDataManager.gameWorld.addChild(rect);
		}
		
		gun.setCurrentPoint( 4 );
	}
	/**
	 * Creates and places HUD elements
	 */
	public void createHud() {
		// The bottom bar sits 31 units above the bottom edge.
		float barTranslationY = - AlignData.hHeight + 31;
		float softKeyLeft = MenuScene.LEFT_SOFT_BUTTON_X;
		float softKeyLeftY = MenuScene.LEFT_SOFT_BUTTON_Y;
		float softKeyRight = MenuScene.RIGHT_SOFT_BUTTON_X;
		float softKeyRightY = MenuScene.RIGHT_SOFT_BUTTON_Y;
		// At aspect 1.5 or narrower, the soft keys move to the screen edges: the left key to
		// -hWidth, and the right key 76 units in from the right edge.
		if(AlignData.width / AlignData.height <= 1.5) {
			softKeyLeft = - AlignData.hWidth;
			softKeyRight = AlignData.hWidth - 38 * 2;
		}
		
		// HUD group
		hudGroup = new GenaGroup();
		
		// Bars
		barBottom = MeshHolder.barBottom.duplicate();
		if (AlignData.scaleDlin > 1.01f)
			barBottom.setScale(AlignData.scaleDlin, 1f,1);
		barBottom.setTranslation( -AlignData.hWidth , barTranslationY);
		hudGroup.addChild(barBottom);
		
		barBottomDecorLeft = MeshHolder.barBottomDecorLeft.duplicate();
		barBottomDecorLeft.setTranslation( softKeyLeft, barTranslationY + 19);
		hudGroup.addChild(barBottomDecorLeft);
		
		barBottomDecorRight = MeshHolder.barBottomDecorRight.duplicate();
		barBottomDecorRight.setTranslation( softKeyRight - 37, barTranslationY + 54);
		hudGroup.addChild(barBottomDecorRight);
		
		leftSoft = MeshHolder.hudSoftKeyLeft.duplicate();
		leftSoft.setTranslation(softKeyLeft, softKeyLeftY);
		hudGroup.addChild(leftSoft);
		
		// The right soft key, which opens pause, is left out when 7 or 9 gun points crowd a narrow
		// screen. processEvents and setBottomBarVisible check it for null.
		if(levelData.getAvailableGunpoints() < 7 || AlignData.width / AlignData.height > 1.5) {
			rightSoft = MeshHolder.hudSoftKeyRight.duplicate();
			rightSoft.setTranslation(softKeyRight, softKeyRightY);
			hudGroup.addChild(rightSoft);
		}

		// The survival panel layout supplies both textareas 3000 and 4000 used by checkHudData.
		panelTop = (survive ? MeshHolder.hudPanelTopSurvive : MeshHolder.hudPanelTop).duplicate();
		panelTop.setTranslation( 0, AlignData.hHeight);
		hudGroup.addChild(panelTop);

		// Left panel: score
		panelTopLeft = MeshHolder.hudPanelTopLeft.duplicate();
		panelTopLeft.setTranslation(-AlignData.hWidth , AlignData.hHeight);
		hudGroup.addChild(panelTopLeft);
		
		// Right panel
		panelTopRight = MeshHolder.hudPanelTopRight.duplicate();
		panelTopRight.setTranslation(AlignData.hWidth, AlignData.hHeight);
		hudGroup.addChild(panelTopRight);

		GlDataManager.gameWorld.addChild(hudGroup);
	}
	
	/**
	 * A release on the left soft key opens the market, and on the right soft key opens pause.
	 * Otherwise, path IDs 101 to 109 select gun slots 0 to 8. Press and motion reach the gun only
	 * above the bottom bar (31 + 54 up from the bottom edge), but both flags are cleared either
	 * way.
	 */
	public void processEvents() {
		// Touch
		if( Data.newReleasedEvent ){
			int id = -1;
			GenaRectangle pointed = RectanglesManager.getRectangle(Data.releasedEvent.getX(),
					Data.releasedEvent.getY());
			
			if (pointed != null) {
				id = pointed.getPathId();

				if(pointed.equals(leftSoft.find(2000))) {
					MenuActions.action(MenuActions.ACT_GOTO_MARKET);

					Data.newReleasedEvent = false;
				} else if(rightSoft != null && pointed.equals(rightSoft.find(2000))) {
					MenuActions.action(MenuActions.ACT_GOTO_MENU_PAUSE);

					Data.newReleasedEvent = false;
				}
			}
			
			// Stays -1 when no rectangle was hit, which matches no case.
			switch (id) {
			case 101:{
				gun.setCurrentPoint(0);
				break;
			}
			case 102:{
				gun.setCurrentPoint(1);
				break;
			}
			case 103:{
				gun.setCurrentPoint(2);
				break;
			}
			case 104:{
				gun.setCurrentPoint(3);
				break;
			}
			case 105:{
				gun.setCurrentPoint(4);
				break;
			}
			case 106:{
				gun.setCurrentPoint(5);
				break;
			}
			case 107:{
				gun.setCurrentPoint(6);
				break;
			}
			case 108:{
				gun.setCurrentPoint(7);
				break;
			}
			case 109:{
				gun.setCurrentPoint(8);
				break;
			}
			}
		}
				
		if (Data.newPressedEvent) {
			float x = Data.pressedEvent.getX();
			float y = Data.pressedEvent.getY();
			if(y > -AlignData.hHeight + 31 + 54) {
				gun.processPressed(x, y);
			}
			Data.newPressedEvent = false;
		}
		
		if (Data.newMotionEvent) {
			float x = Data.motionEvent.getX();
			float y = Data.motionEvent.getY();
			if(y > -AlignData.hHeight + 31 + 54) {
				gun.processMotion(x, y);
			}
			Data.newMotionEvent = false;
		}

	}
	
	/**
	 * Steps run in order: a pause request from MainActivity (nextAction 0), then hints, then help
	 * or achievements, then the delayed result once showWinTime has passed.
	 */
	public void update() {
		if (MainActivity.nextAction == 0) {
			MainActivity.nextAction = -1;
			MenuActions.action(MenuActions.ACT_GOTO_MENU_PAUSE);
		}
		checkTimingHints();
		
		if (callHelp) {
			callHelp = false;
		} else if (callAchievment) {
			callAchievment = false;
			MenuScene scene = new MenuScenePrizes();
			MenuProcessor.setNextScene(scene);
		}
		
		// Resetting showWinTime to -1 makes this block run once per showWin and lets showWin arm
		// again.
		if(showWinTime != -1 && System.currentTimeMillis() > showWinTime) {
			showWinTime = -1;
			if (survive) {
				if (Profile.instance.lifeCount > 0) {
					MenuProcessor.setNextScene(new MenuSceneDialog(WIN_DIALOG));
				} else {
					MenuProcessor.setNextScene(new MenuSceneDialog(LOOSE_DIALOG));
				}
			} else {
				SoundManager.playSound(win ? "win.ogg" : "game_over.ogg");
				MenuSceneFinish scene = new MenuSceneFinish(win);
				if (win && this instanceof BubblesGame) {
					initBonus(20);
				}
				MenuProcessor.setNextScene(scene);
			}
			// gameWin is true only around recalcAchievments, so this recalculation counts the win
			// and later ones don't. Completion arrays are indexed stage*10+level and hold
			// difficulty+1, raised only: stage 1, level 3 on difficulty 2 writes 3 to index 13
			// unless it already holds 3 or more.
			if (win) {
				Profile.instance.achievments.gameWin = true;
				Profile.instance.achievments.recalcAchievments();
				Profile.instance.achievments.gameWin = false;
				Profile.instance.achievments.setLevelComplete();
				switch (type) {
				case ACTION:
					if( Profile.instance.completedAction[numOfStage * 10 + numOfLevel]
					         < Profile.instance.difficulty + 1 )
					{
						Profile.instance.completedAction[numOfStage * 10 + numOfLevel] = Profile.instance.difficulty + 1;
					}
					break;
				case ARCADE:
					if( Profile.instance.completedArcade[numOfStage * 10 + numOfLevel]
					         < Profile.instance.difficulty + 1 )
					{
						Profile.instance.completedArcade[numOfStage * 10 + numOfLevel] = Profile.instance.difficulty + 1;
					}
					break;
				case ADVENTURE:
					if( Profile.instance.completedAdventure[numOfStage * 10 + numOfLevel]
					         < Profile.instance.difficulty + 1 )
					{
						Profile.instance.completedAdventure[numOfStage * 10 + numOfLevel] = Profile.instance.difficulty + 1;
					}
					// Outside the demo, clearing adventure stage 1 level 9 changes the first
					// arcade and action entries from -1 to 0.
					if (numOfStage == 1 && numOfLevel == 9) {
						//finished full version levels
						if (!HCLib.isDemoVersion()) {
							//open arcade and action mode:
							if (Profile.instance.completedArcade[0] == -1) {
								Profile.instance.completedArcade[0] = 0;
							}
							if (Profile.instance.completedAction[0] == -1) {
								Profile.instance.completedAction[0] = 0;
							}
						}
					}
					break;
				}
				Profile.instance.refreshLevelScoreAndTime(type, numOfStage, numOfLevel,
						ScoreManager.getCurrentScore(),
						GenaTimer.getGameTimeInSec());
			} else if(survive){
				// survival
				Profile.instance.refreshLevelScoreAndTime(type, numOfStage, numOfLevel,
						ScoreManager.getCurrentScore(),
						GenaTimer.getGameTimeInSec());
			}
		}
	}
	
	public void onSceneClosed(MenuScene scene) {
	}
	
	/**
	 * The score comes first, then a combo line only when combo exceeds 1, then a chain line when
	 * chain is positive. For example, score 120 with combo 3 and chain 0 gives two lines.
	 */
	public void addPopup(int score, int combo, int chain, float x, float y) {
		StringBuilder sb = new StringBuilder();
		sb.append(score);
		if(combo > 1) {
			sb.append("\n");
			sb.append(FontManager.getText("T_STATCOMBO"));
			sb.append(" ");
			sb.append(combo);
		}
		if(chain > 0) {
			sb.append("\n");
			sb.append(FontManager.getText("T_STATCHAIN"));
			sb.append(" ");
			sb.append(chain);
		}
		TextAreaPopupManager.addPopup(sb.toString(), x, y);
	}
	
	/**
	 * Calls made while a result is pending are ignored, so the first outcome counts; update shows
	 * it 2000 ms later.
	 */
	public void showWin(boolean win) {
		if (showWinTime == -1) {
			this.win = win;
			showWinTime = System.currentTimeMillis() + 2000;
		}
	}
	/**
	 * Requires createHud to have run; shows or hides the gun and every bottom-bar node together.
	 */
	public void setBottomBarVisible(boolean visible) {
		getGun().setVisible(visible);
		barBottom.setRenderingEnable(visible);
		barBottomDecorLeft.setRenderingEnable(visible);
		barBottomDecorRight.setRenderingEnable(visible);
		leftSoft.setRenderingEnable(visible);
		if (rightSoft != null)
			rightSoft.setRenderingEnable(visible);
	}
	
	/**
	 * Runs on every update. It triggers the hints for adventure stage 0 levels 0 and 1 (more than
	 * 2 shots, or score at half the target), for several gun points, and for arcade. After 600000
	 * ms (10 minutes) of game time it sets the 10-minute achievement for the mode.
	 */
	protected void checkTimingHints() {
		boolean isTooLong = false;
		long time = GenaTimer.getGameTime();
		if (type == ADVENTURE && numOfStage == 0) {
			if (numOfLevel == 0) {
				HintManager.hintTriggeredHC(HintManager.T_HINT_SHOOT);
				if (ScoreManager.getShotCount() > 2) {
					HintManager.hintTriggeredHC(HintManager.T_HINT_SHOOT_CHAINS);
				}
				if (ScoreManager.getCurrentScore() >= levelData.getCompleteScores() / 2) {
					HintManager.hintTriggeredHC(HintManager.T_HINT_FULL_SCORE_BAR);
				}
			} else if (numOfLevel == 1) {
				HintManager.hintTriggeredHC(HintManager.T_HINT_CHANGE_WEAPON_BIRD);
			} else if (numOfLevel == 2) {
			}
		}
		
		if (levelData.getAvailableGunpoints() > 1) {
			HintManager.hintTriggeredHC(HintManager.T_HINT_GUN_CHANGE);
		}
		
		if (type == ARCADE) {
			HintManager.hintTriggeredHC(HintManager.T_HINT_BUBLES_END);
		}
		
		if (time > 600000) {
			isTooLong = true;
		}
		// Only survival runs count toward the 10-minute achievements.
		isTooLong &= survive;

		if (isTooLong) {
			if (type == ARCADE) {
				Profile.instance.achievments.setArcadeSurvive10min(true);
			} else if (type == ACTION) {
				Profile.instance.achievments.setActionSurvive10min(true);
			}
		}
	}
	
	public void initBonus(int bonus) {
		// A bonus of 0 adds one life to the profile.
		if(bonus == 0) {
			Profile.instance.lifeCount++;
		}
	}
}
