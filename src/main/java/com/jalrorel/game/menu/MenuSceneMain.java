/*
 * Builds and runs the main menu screen. The constructor derives layout coordinates from the screen
 * half-extents in AlignData, then copies decor meshes and buttons from MeshHolder into the scene
 * graph. For each button it records in tapIds which action its hit rectangle (child id 2000)
 * fires. processEvent matches each release to a registered rectangle and passes its action to
 * MenuActions, or resets the menu through returnToInitState when nothing registered was hit.
 * prepareAnimation stores start and rest positions that animateElements interpolates against a 0–1
 * progress value, so an entering prepare must run before an exit animation; which buttons exist
 * depends on GlRenderer.ECAP(), the demo flag and the profile's available URLs.
 */
package com.jalrorel.game.menu;

import com.jalrorel.game.GlRenderer;
import com.jalrorel.game.common.Data;
import com.jalrorel.game.importers.AlignData;
import com.jalrorel.game.m3g.GenaGroup;
import com.jalrorel.game.m3g.GenaNode;
import com.jalrorel.game.m3g.GenaRectangle;
import com.jalrorel.game.m3g.GenaTextarea;
import com.jalrorel.game.m3g.RectanglesManager;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.game.snd.SoundManager;
import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.Strings;
import com.jalrorel.sdk.YourCraftProfile;

public class MenuSceneMain extends MenuScene {
	public static final float MAIN_COLUMN_DX = 50;
	public static final float DISTANCE_BETWEEN_BUTTONS_VERTICAL = 20;
	public static final float DISTANCE_BETWEEN_BUTTONS_HORIZONTAL = 20;
	/**
	 * Vertical step between rows of the main button column; the rows sit at mainColumnTopBorder
	 * minus 0, 1, 2 and 3 times this value.
	 */
	public static final float DISTANCE_BETWEEN_BUTTON_POSITIONS_VERTICAL = 103;
	public static final float LOGO_Y = -20;
	
	private float mainColumnLeftBorder;
	private float logoX;
	private float sunCentrX;
	private float sunCentrY;
	private float mainColumnTopBorder;
	public GenaGroup decorGroup;
	public GenaNode clouds;
	public GenaNode trees;
	public GenaNode cablesBelch;
	public GenaNode sun;
	public GenaNode logo;
	public GenaNode birdOnCable;

	
	public GenaNode buttonPlay;
	public GenaNode buttonAchivments;
	public GenaNode buttonSettings;
	public GenaNode buttonPocketChange;
	
	public GenaNode buttonOnline;
	public GenaNode buttonVkontakte;
	public GenaNode buttonFacebook;
	public GenaNode buttonTwitter;
	public GenaNode buttonMoreGames;
	public GenaNode buttonBuyFullVersion;
	public GenaNode buttonPrizes;
	public GenaNode buttonRecords;
	public GenaNode buttonStats;
	public GenaNode buttonTellFriends;
	public GenaNode buttonMoreGames1;
	
	private GenaNode emotButton1;
	private GenaNode emotButton2;
	
	/**
	 * Offsets of the two long text buttons created only when ECAP() is 2; the second button sits
	 * 76 below the first.
	 */
	private static final float EMOT_BUTTON_DX = -87;
	private static final float EMOT_BUTTON_DY = AlignData.hHeight - 38;
	
	public static final float QUICK_PLAY_ZONE_SIZE_X = 100;
	public static final float QUICK_PLAY_ZONE_SIZE_Y = 60;
	public static final float QUICK_PLAY_DY = 30;
	
	public GenaNode buttonQuickPlay;

	private float treesUpY;
	private float treesDownY;
	private float cablesBelchUpY;
	private float cablesBelchDownY;
	/**
	 * Clouds' horizontal start (off screen to the left) and rest positions, both captured by the
	 * entering prepareAnimation.
	 */
	private float cloudsLeftX, cloudsRightX;
	private float birdOnCableUpY;
	private float birdOnCableDownY;
	
	/**
	 * Stays true when no optional button was placed to the right of the online button; the entry
	 * animation then keeps that button hidden.
	 */
	private boolean disableOnline;

	public MenuSceneMain() {
		// The column's left edge is 50 in from the screen's left edge (-hWidth), and the top row
		// sits 51 below the top edge (31 plus the 20 vertical gap).
		mainColumnLeftBorder = - AlignData.hWidth + MAIN_COLUMN_DX;		
		logoX = AlignData.hWidth - 163;
		sunCentrX = AlignData.hWidth - 66;
		sunCentrY = AlignData.hHeight - 86;
		mainColumnTopBorder = AlignData.hHeight - 31 - DISTANCE_BETWEEN_BUTTONS_VERTICAL; 
		// Must run after the coordinates above are set, because every button position is computed
		// from them.
		createButtonsAndTapZones();
	}
	
	private void createButtonsAndTapZones() {
		decorGroup = new GenaGroup(); 
		clouds = MeshHolder.clouds.duplicate();
		decorGroup.addChild(clouds);
		trees = MeshHolder.trees.duplicate();
		decorGroup.addChild(trees);
		cablesBelch = MeshHolder.cablesBelch.duplicate();
		decorGroup.addChild(cablesBelch); 
		sun = MeshHolder.sun.duplicate();
		decorGroup.addChild(sun); 
		birdOnCable = MeshHolder.birdOnCable.duplicate();
		decorGroup.addChild(birdOnCable);
		logo = MeshHolder.logo.duplicate();
		decorGroup.addChild(logo);
		
		createMenuSceneButtonsAndTapZones();
		
		// The bird's rectangle doubles as the quick-play tap zone; as with every button here, the
		// tappable area is the child with id 2000, cast to GenaRectangle.
		tapIds.put((GenaRectangle) birdOnCable.find(2000), MenuActions.ACT_QUICK_PLAY);	
		
		group.addChild(decorGroup);
		
		buttonPlay = MeshHolder.buttonGames.duplicate();
		// Buttons step left as they go down: play at left+50, achievements at left, settings at
		// left-21, online at left-42, with y falling 103 per row (e.g. settings y = hHeight - 51 -
		// 206 = hHeight - 257).
		buttonPlay.setTranslation(mainColumnLeftBorder + MAIN_COLUMN_DX, mainColumnTopBorder);
		elements.addChild(buttonPlay);
		tapIds.put((GenaRectangle) buttonPlay.find(2000), MenuActions.ACT_GOTO_MENU_GAME_TYPE);
		
		buttonAchivments = MeshHolder.buttonAchivments.duplicate();
		buttonAchivments.setTranslation(mainColumnLeftBorder, 
				mainColumnTopBorder - DISTANCE_BETWEEN_BUTTON_POSITIONS_VERTICAL);
		elements.addChild(buttonAchivments);
		tapIds.put((GenaRectangle) buttonAchivments.find(2000), MenuActions.ACT_SHOW_ACHIVMENTS_BUTTONS);
		
		buttonSettings = MeshHolder.buttonSettings.duplicate();
		buttonSettings.setTranslation(mainColumnLeftBorder - 21, 
				mainColumnTopBorder - 2 * DISTANCE_BETWEEN_BUTTON_POSITIONS_VERTICAL);
		elements.addChild(buttonSettings);
		tapIds.put((GenaRectangle) buttonSettings.find(2000), MenuActions.ACT_GOTO_MENU_SETTINGS);

		if (GlRenderer.ECAP() == 0) {
			buttonOnline = MeshHolder.buttonOnlines.duplicate();
			buttonOnline.setTranslation(mainColumnLeftBorder - 42, 
					mainColumnTopBorder - 3 * DISTANCE_BETWEEN_BUTTON_POSITIONS_VERTICAL);
			elements.addChild(buttonOnline);
			tapIds.put((GenaRectangle) buttonOnline.find(2000), MenuActions.ACT_SHOW_ONLINE_BUTTONS);
		}
		
		// Prizes, records and stats form a hidden row at the achievements button's y; each x is
		// the previous button's x plus 122, 93 or 92 and the 20 gap, e.g. prizes x = achievements
		// x + 142. Their tap entries are registered now even though they start hidden.
		buttonPrizes = MeshHolder.buttonPrizes.duplicate();
		buttonPrizes.setTranslation(buttonAchivments.getX() 
				+ 122 + DISTANCE_BETWEEN_BUTTONS_HORIZONTAL, 
				buttonAchivments.getY());
		elements.addChild(buttonPrizes);
		tapIds.put((GenaRectangle) buttonPrizes.find(2000), MenuActions.ACT_GOTO_MENU_PRIZES);
		buttonPrizes.setRenderingEnable(false);
		
		buttonRecords = MeshHolder.buttonRecords.duplicate();
		buttonRecords.setTranslation(buttonPrizes.getX() 
				+ 93 + DISTANCE_BETWEEN_BUTTONS_HORIZONTAL, 
				buttonAchivments.getY());
		elements.addChild(buttonRecords);
		tapIds.put((GenaRectangle) buttonRecords.find(2000), MenuActions.ACT_GOTO_MENU_RECORDS);
		buttonRecords.setRenderingEnable(false);
		
		buttonStats = MeshHolder.buttonStatistics.duplicate();
		buttonStats.setTranslation(buttonRecords.getX() 
				+ 92 + DISTANCE_BETWEEN_BUTTONS_HORIZONTAL, 
				buttonAchivments.getY());
		elements.addChild(buttonStats);
		tapIds.put((GenaRectangle) buttonStats.find(2000), MenuActions.ACT_GOTO_STATS);
		buttonStats.setRenderingEnable(false);
		
		// Starts true and is cleared by each optional button that gets created beside the online
		// button; if it stays true, that button is hidden because nothing exists to its right.
		disableOnline = true;
		
		if (GlRenderer.ECAP() == 0) {
			// The social row starts 133 right of the online button and advances 95 per button
			// actually added, so missing networks leave no gaps; e.g. with only Twitter available
			// it lands at online x + 133.
			float buttonX = buttonOnline.getX() + 123 + 10;
			float buttonY = buttonOnline.getY();

			if (Profile.instance.isExternalNetworkURLAvailable(1)) {
				buttonFacebook = MeshHolder.buttonFacebook.duplicate();
				buttonFacebook.setTranslation(buttonX, buttonY);
				elements.addChild(buttonFacebook);
				tapIds.put((GenaRectangle) buttonFacebook.find(2000), MenuActions.ACT_GOTO_FACEBOOK);
				buttonFacebook.setRenderingEnable(false);
				buttonX += 95;
				disableOnline = false;
			}
			if (Profile.instance.isExternalNetworkURLAvailable(2)) {
				buttonTwitter = MeshHolder.buttonTwitter.duplicate();
				buttonTwitter.setTranslation(buttonX, buttonY);
				elements.addChild(buttonTwitter);
				tapIds.put((GenaRectangle) buttonTwitter.find(2000), MenuActions.ACT_GOTO_TWITTER);
				buttonTwitter.setRenderingEnable(false);
				buttonX += 95;
				disableOnline = false;
			}
			if (Profile.instance.isExternalNetworkURLAvailable(0)) {
				buttonVkontakte = MeshHolder.buttonVkontakte.duplicate();
				buttonVkontakte.setTranslation(buttonX, buttonY);
				elements.addChild(buttonVkontakte);
				tapIds.put((GenaRectangle) buttonVkontakte.find(2000), MenuActions.ACT_GOTO_VKONTAKTE);
				buttonVkontakte.setRenderingEnable(false);
				buttonX += 95;
				disableOnline = false;
			}

			// Tell-friends is placed last, so x is not advanced after it.
			if (YourCraftProfile.isFeatureSupported(256L)) {
				buttonTellFriends = MeshHolder.buttonTellFriends.duplicate();
				buttonTellFriends.setTranslation(buttonX, buttonY);
				elements.addChild(buttonTellFriends);
				tapIds.put((GenaRectangle) buttonTellFriends.find(2000), MenuActions.ACT_TELL_FRIEND);
				buttonTellFriends.setRenderingEnable(false);
				disableOnline = false;
			}
			
			if (disableOnline) {
				buttonOnline.setRenderingEnable(false);
			}
		}
		
		// For ECAP 1 and 2 the online slot holds a more-games button with its own action instead,
		// and it is shown even though no row is placed beside it.
		if (GlRenderer.ECAP() == 1) {
			buttonOnline = MeshHolder.buttonMoreGames.duplicate();
			buttonOnline.setTranslation(mainColumnLeftBorder - 42, 
					mainColumnTopBorder - 3 * DISTANCE_BETWEEN_BUTTON_POSITIONS_VERTICAL);
			elements.addChild(buttonOnline);
			tapIds.put((GenaRectangle) buttonOnline.find(2000), MenuActions.ACT_GOTO_MOREGAME_QUERY);
			buttonOnline.setRenderingEnable(true);
			disableOnline = false;
		} else if (GlRenderer.ECAP() == 2) {
			buttonOnline = MeshHolder.buttonMoreGames.duplicate();
			buttonOnline.setTranslation(mainColumnLeftBorder - 42, 
					mainColumnTopBorder - 3 * DISTANCE_BETWEEN_BUTTON_POSITIONS_VERTICAL);
			elements.addChild(buttonOnline);
			tapIds.put((GenaRectangle) buttonOnline.find(2000), MenuActions.ACT_GOTO_MOREGAME_QUERY);
			buttonOnline.setRenderingEnable(true);
			disableOnline = false;
			
			// ECAP 2 also adds a second more-games button at the sun's centre, two long text
			// buttons labelled from Strings, and an exit button in the bottom bar.
			buttonMoreGames = MeshHolder.buttonMoreGames1.duplicate();
			buttonMoreGames.setTranslation(sunCentrX, sunCentrY);
			elements.addChild(buttonMoreGames);
			tapIds.put((GenaRectangle) buttonMoreGames.find(2000), MenuActions.ACT_GOTO_MOREGAME_QUERY1);

			emotButton1 = MeshHolder.buttonLong.duplicate();
			emotButton1.setTranslation(EMOT_BUTTON_DX, EMOT_BUTTON_DY);
			((GenaTextarea)emotButton1.find(3000)).setText(Strings.getProperty("EMOTION_BUT2_T"), 16, 1);
			elements.addChild(emotButton1);
			tapIds.put((GenaRectangle) emotButton1.find(2000), MenuActions.ACT_ECAP_LONG_BUTTON2);

			emotButton2 = MeshHolder.buttonLong.duplicate();
			emotButton2.setTranslation(EMOT_BUTTON_DX, EMOT_BUTTON_DY - 76);
			((GenaTextarea)emotButton2.find(3000)).setText(Strings.getProperty("EMOTION_BUT1_T"), 16, 1);
			elements.addChild(emotButton2);
			tapIds.put((GenaRectangle) emotButton2.find(2000), MenuActions.ACT_ECAP_LONG_BUTTON1);
			
			buttonBottomRight = MeshHolder.buttonClose.duplicate();
			buttonBottomRight.setTranslation(
					RIGHT_SOFT_BUTTON_X, RIGHT_SOFT_BUTTON_Y);
			bottombar.addChild(buttonBottomRight);
			tapIds.put((GenaRectangle) buttonBottomRight.find(2000), MenuActions.ACT_GOTO_EXIT_QUERY);
		}	else {	
			if (Profile.instance.isMoreGamesURLAvailable()) {
				buttonMoreGames = MeshHolder.buttonMoreGames.duplicate();
				buttonMoreGames.setTranslation(sunCentrX, sunCentrY);
				elements.addChild(buttonMoreGames);
				tapIds.put((GenaRectangle) buttonMoreGames.find(2000), MenuActions.ACT_TO_MOREGAMES_QUERY);	
			}
		}
						
		// Demo builds add a buy-full-version button: on ECAP above 0 it sits on the online row at
		// the records button's x; otherwise it uses the soft-key mesh at the right soft-button
		// position.
		if (HCLib.isDemoVersion()) {
			if (GlRenderer.ECAP() > 0) {
				buttonBuyFullVersion = MeshHolder.buttonEcapDemo.duplicate();
				buttonBuyFullVersion.setTranslation(buttonRecords.getX(), mainColumnTopBorder - 3 * DISTANCE_BETWEEN_BUTTON_POSITIONS_VERTICAL);
				elements.addChild(buttonBuyFullVersion);
				tapIds.put((GenaRectangle) buttonBuyFullVersion.find(2000), MenuActions.ACT_DIALOG_BUY_FULL_VERSION);
			} else {
				buttonBuyFullVersion = MeshHolder.hudSoftKeyLeft.duplicate();
				buttonBuyFullVersion
						.setTranslation(RIGHT_SOFT_BUTTON_X, RIGHT_SOFT_BUTTON_Y);
				elements.addChild(buttonBuyFullVersion);
				tapIds.put((GenaRectangle) buttonBuyFullVersion.find(2000), MenuActions.ACT_DIALOG_BUY_FULL_VERSION);
			}
		}
	}
	
	@Override
	public void processEvent() {
		// Handles at most one pending release per call.
		if (Data.newReleasedEvent) {
			// Hit test at the release point; a rectangle that exists but has no entry in tapIds is
			// treated the same as a miss.
			GenaRectangle tag = RectanglesManager.getRectangle(
					Data.releasedEvent.getX(), Data.releasedEvent.getY());
			if (tag != null && tapIds.containsKey(tag)) {				
				// Clearing the flag marks the release as handled, so the next call does not
				// dispatch it again.
				Data.newReleasedEvent = false;
				MenuActions.action(tapIds.get(tag));
			} else {
				// A tap on empty space or on an unregistered rectangle collapses any opened row
				// and restores the default tap map.
				returnToInitState();
				Data.newReleasedEvent = false;
			}
		}
	}
	
	public void returnToInitState() {
		// Emptying the map first means only the entries re-added below stay active; any remapping
		// made while a row was open is discarded.
		tapIds.clear();
		tapIds.put((GenaRectangle) birdOnCable.find(2000), MenuActions.ACT_QUICK_PLAY);
		tapIds.put((GenaRectangle) buttonPlay.find(2000), MenuActions.ACT_GOTO_MENU_GAME_TYPE);
		tapIds.put((GenaRectangle) buttonAchivments.find(2000), MenuActions.ACT_SHOW_ACHIVMENTS_BUTTONS);
		tapIds.put((GenaRectangle) buttonSettings.find(2000), MenuActions.ACT_GOTO_MENU_SETTINGS);
		// The achievement row is hidden again but keeps its tap entries.
		if (buttonPrizes != null) {
			buttonPrizes.setRenderingEnable(false);
			tapIds.put((GenaRectangle) buttonPrizes.find(2000), MenuActions.ACT_GOTO_MENU_PRIZES);
		}
		if (buttonRecords != null) {
			buttonRecords.setRenderingEnable(false);
			tapIds.put((GenaRectangle) buttonRecords.find(2000), MenuActions.ACT_GOTO_MENU_RECORDS);
		}
		if (buttonStats != null) {
			buttonStats.setRenderingEnable(false);
			tapIds.put((GenaRectangle) buttonStats.find(2000), MenuActions.ACT_GOTO_STATS);
		}
		
		if (GlRenderer.ECAP() == 0) {
			// Mirrors disableOnline: the online button is hidden only when none of the four
			// optional row buttons exists.
			boolean disableShelf = true;
			if (buttonFacebook != null) {
				tapIds.put((GenaRectangle) buttonFacebook.find(2000), MenuActions.ACT_GOTO_FACEBOOK);
				buttonFacebook.setRenderingEnable(false);
				disableShelf = false;
			}
			if (buttonTwitter != null) {
				tapIds.put((GenaRectangle) buttonTwitter.find(2000), MenuActions.ACT_GOTO_TWITTER);
				buttonTwitter.setRenderingEnable(false);
				disableShelf = false;
			}
			if (buttonVkontakte != null) {
				tapIds.put((GenaRectangle) buttonVkontakte.find(2000), MenuActions.ACT_GOTO_VKONTAKTE);
				buttonVkontakte.setRenderingEnable(false);
				disableShelf = false;
			}
			if (buttonTellFriends != null) {
				tapIds.put((GenaRectangle) buttonTellFriends.find(2000), MenuActions.ACT_TELL_FRIEND);
				buttonTellFriends.setRenderingEnable(false);
				disableShelf = false;
			}
			if (buttonOnline != null) {
				tapIds.put((GenaRectangle) buttonOnline.find(2000), MenuActions.ACT_SHOW_ONLINE_BUTTONS);
				if(disableShelf) {
					buttonOnline.setRenderingEnable(false);	
				}					
			}
			
			// Under ECAP 0 the sun-centred button, if it was created, goes back to its more-games
			// query action.
			if (buttonMoreGames != null) {
				tapIds.put((GenaRectangle) buttonMoreGames.find(2000), MenuActions.ACT_TO_MOREGAMES_QUERY);
			}
		}
		
		// ECAP 1 and 2 restore the same mappings made during construction, which created these
		// fields for those values.
		if (GlRenderer.ECAP() == 1) {
			tapIds.put((GenaRectangle) buttonOnline.find(2000), MenuActions.ACT_GOTO_MOREGAME_QUERY);
		} else if (GlRenderer.ECAP() == 2) {
			tapIds.put((GenaRectangle) buttonOnline.find(2000), MenuActions.ACT_GOTO_MOREGAME_QUERY);
			tapIds.put((GenaRectangle) buttonMoreGames.find(2000), MenuActions.ACT_GOTO_MOREGAME_QUERY1);
			tapIds.put((GenaRectangle) emotButton1.find(2000), MenuActions.ACT_ECAP_LONG_BUTTON2);
			tapIds.put((GenaRectangle) emotButton2.find(2000), MenuActions.ACT_ECAP_LONG_BUTTON1);
			tapIds.put((GenaRectangle) buttonBottomRight.find(2000), MenuActions.ACT_GOTO_EXIT_QUERY);
		}
		
		// The buy button exists whenever the demo flag is set, since construction creates it under
		// the same test.
		if (HCLib.isDemoVersion()) {
			tapIds.put((GenaRectangle) buttonBuyFullVersion.find(2000), MenuActions.ACT_DIALOG_BUY_FULL_VERSION);
		}
	}
	
	@Override
	protected void addBG() {
		BG = MeshHolder.menuMainBG.duplicate();
		// Shifted by -10 on the z axis only; x and y stay at the origin.
		BG.translate(0, 0, -10);
		group.addChild(BG);
	}
	
	@Override
	public void prepareAnimation(boolean inTheScene) {
		// Sun and logo are reset to their rest positions on both the entering and the leaving
		// path.
		sun.setTranslation(sunCentrX, sunCentrY);
		logo.setTranslation(logoX, LOGO_Y);
		// Entering: hide the foreground and place each decor piece at its start, recording the
		// rest (Up/Right) and start (Down/Left) values that animateElements interpolates between.
		if (inTheScene) {
			sun.setRenderingEnable(false);
			logo.setRenderingEnable(false);
			buttonPlay.setRenderingEnable(false);
			buttonAchivments.setRenderingEnable(false);
			buttonSettings.setRenderingEnable(false);
			buttonOnline.setRenderingEnable(false);
			if (buttonMoreGames != null)
				buttonMoreGames.setRenderingEnable(false);
			if (HCLib.isDemoVersion()) {
				buttonBuyFullVersion.setRenderingEnable(false);
			}
			// Clouds start 522 beyond the left edge and slide in to x = -hWidth.
			clouds.setTranslation(-AlignData.hWidth - 522, AlignData.hHeight);
			cloudsLeftX = clouds.getX();
			cloudsRightX = -AlignData.hWidth;
			// Trees rest at y = -height and start 262 lower; the cables rest at -hHeight and start
			// 520 lower.
			trees.setTranslation(-AlignData.hWidth + 262, -AlignData.height);
			treesUpY = trees.getY();
			treesDownY = treesUpY - 262;
			trees.setTranslationY(treesDownY);
			cablesBelch.setTranslation(AlignData.hWidth, -AlignData.hHeight);
			cablesBelchUpY = cablesBelch.getY();
			cablesBelchDownY = cablesBelchUpY - 520;
			cablesBelch.setTranslationY(cablesBelchDownY);
			// The bird rests at y 80 and starts 400 lower, at y -320.
			birdOnCable.setTranslation(-AlignData.hWidth - 120, 80);
			birdOnCableUpY = birdOnCable.getY();
			birdOnCable.translate(0, -400);
			birdOnCableDownY = birdOnCable.getY();
			// Entry lasts 1000 ms; both timestamps start at now, so progress begins at 0 and the
			// first frame's previous-progress check for the sound sees 0.
			animTime = 1000;
			animLastTime = System.currentTimeMillis();
			animStartTime = System.currentTimeMillis();
		} else {
			// Leaving: the achievement row is hidden at once and the inherited prepare sets up the
			// exit; the exit interpolation reuses the positions stored by the last entering
			// prepare.
			buttonPrizes.setRenderingEnable(false);
			buttonRecords.setRenderingEnable(false);
			buttonStats.setRenderingEnable(false);
			super.prepareAnimation(inTheScene);
		}
	}
	
	@Override
	public void animate() {
		// One timestamp per frame, so elements, bars and the finish check all see the same time.
		long curTime = System.currentTimeMillis();
		animateElements(curTime);
		animateBars(curTime);
		// Finishing is checked after drawing, so the last frame drawn can have progress slightly
		// above 1.
		if (curTime - animStartTime > animTime) {
			finishAnimation();
		}
		// Updated last: during animateElements it still holds the previous frame's time, which the
		// one-time sound check relies on.
		animLastTime = curTime;
	}
	
	@Override
	public void animateElements(long curTime) {		
		// Progress of the current animation, 0 to about 1. Most thresholds below are multiples of
		// 1/13 (e.g. 9/13 ≈ 0.692, so in the 1000 ms entry the play button appears after about 692
		// ms), and the exit thresholds equal 1 minus the matching entry value.
		double proc = (double)(curTime - animStartTime)/animTime;
		if (inAnimation == 1) {
			// анимация входа на сцену
			
			// 0.0-0.4 анимация птицы на проводе
			if (proc <= 0.4) {
				// Linear rise over the first 40%: at proc 0.2 the factor is 0.5, so y = Down + 0.5
				// * 400 = Up - 200.
				float y = (float)(birdOnCableDownY + (proc / 0.4)*(birdOnCableUpY - birdOnCableDownY));
				birdOnCable.setTranslationY(y);
			} else {
				// After each window ends the piece is set to its rest value, so a frame that skips
				// past the window still leaves it in place.
				birdOnCable.setTranslationY(birdOnCableUpY);
			}
						
			// 0.3-0.5 деревья и провода
			if (proc > 0.3 && proc  <= 0.5) {
				// (proc-0.3)/0.2 runs from 0 to 1 across the window; at proc 0.4 the trees are at
				// Up - 131 and the cables at Up - 260.
				float y = (float)(treesDownY + ((proc-0.3) / 0.2)*(treesUpY - treesDownY));
				trees.setTranslationY(y);
				y = (float)(cablesBelchDownY + ((proc-0.3) / 0.2)*(cablesBelchUpY - cablesBelchDownY));
				cablesBelch.setTranslationY(y);
			} else if (proc > 0.5) {
				trees.setTranslationY(treesUpY);
				cablesBelch.setTranslationY(cablesBelchUpY);
			}
			
			// 0.4-0.6 появление облаков
			if (proc > 0.4  && proc <= 0.6) {
				float x = (float)(cloudsLeftX + ((proc-0.4) / 0.2)*(cloudsRightX - cloudsLeftX));
				clouds.setTranslationX(x);
			} else if (proc > 0.6) {
				clouds.setTranslationX(cloudsRightX);
			}
			
			// 0.5-1 появление солнца
			if (proc > 0.5) {
				sun.setRenderingEnable(true);
			}
			
			// 0.6-1 появление лого
			if (proc > 0.6) {
				logo.setRenderingEnable(true);
			}
			
			// 0.65-1 появление дополнительной кнопки
			if (proc > 0.65384615384615385){
				if (buttonMoreGames != null)
					buttonMoreGames.setRenderingEnable(true);
				if (HCLib.isDemoVersion()) {
					buttonBuyFullVersion.setRenderingEnable(true);
				}
			}
			
			// 0.7-1 появление Играть в погоню
			if (proc > 0.69230769230769230769230769230769){
				buttonPlay.setRenderingEnable(true);
			}
			
			// 0.76-1 появление Достижения
			if (proc > 0.76923076923076923076923076923077){
				buttonAchivments.setRenderingEnable(true);
			}
			
			// 0.85-1 появление Настроек
			if (proc > 0.84615384615384615384615384615385){
				buttonSettings.setRenderingEnable(true);
			}
			
			// 0.92-1 появление онлайнов
			if (proc > 0.92307692307692307692307692307692){
				// With no optional online buttons the slot stays hidden, but the sound below still
				// plays.
				if (!disableOnline)
					buttonOnline.setRenderingEnable(true);
				// Only on the first frame past the mark, so the sound plays once.
				if ((double)(animLastTime - animStartTime)/animTime <= 0.92307692307692307692307692307692)
					SoundManager.playSound("back_tr.ogg");
			}
			
		} else if (inAnimation == -1) {
			// анимация выхода из сцены
			// 0.6-1 анимация птицы на проводе
			if (proc >= 0.6) {
				// The exit drop mirrors the entry: Up at proc 0.6 and Up - 400 at proc 1.
				float y = (float)(birdOnCableUpY - ((proc - 0.6) / 0.4)*(birdOnCableUpY - birdOnCableDownY));
				birdOnCable.setTranslationY(y);
			}
			
			// 0.5 - 0.7 анимация деревьев и проводов
			if (proc > 0.5 && proc <= 0.7) {
				float y = (float)(treesUpY - ((proc - 0.5) / 0.2)*(treesUpY - treesDownY));
				trees.setTranslationY(y);
				y = (float)(cablesBelchUpY - ((proc - 0.5) / 0.2)*(cablesBelchUpY - cablesBelchDownY));
				cablesBelch.setTranslationY(y);
			} else if (proc > 0.7) {
				trees.setTranslationY(treesDownY);
				cablesBelch.setTranslationY(cablesBelchDownY);
			}
			
			// 0.4 - 0.6 уход облаков
			if (proc > 0.4 && proc <= 0.6) {
				// Clouds slide from their rest position back to the start; nothing sets them after
				// 0.6, so they stay where the last frame inside the window left them.
				float x = (float)(cloudsRightX - ((proc - 0.4) / 0.2)*(cloudsRightX - cloudsLeftX));
				clouds.setTranslationX(x);
			}
			
			// 0.5 - 1 растворение солнца
			if (proc > 0.5) {
				// Elements disappear in roughly the reverse of entry order: online first at 1/13,
				// then settings, achievements, play, the extra buttons, logo and sun.
				sun.setRenderingEnable(false);
			}
			
			// 0.4-1 растворение лого
			if (proc > 0.4) {
				logo.setRenderingEnable(false);
			}
			
			// 0.35-1 растворение дополнительной кнопки
			if (proc > 0.34615384615384615384615384615385){
				if (buttonMoreGames != null)
					buttonMoreGames.setRenderingEnable(false);
				if (HCLib.isDemoVersion()) {
					buttonBuyFullVersion.setRenderingEnable(false);
				}
			}
			
			// 0.3-1 растворение Играть в погоню
			if (proc > 0.30769230769230769230769230769231){
				buttonPlay.setRenderingEnable(false);
			}
			
			// 0.23-1 растворение Достижения
			if (proc > 0.23076923076923076923076923076923){
				buttonAchivments.setRenderingEnable(false);
			}
			
			// 0.15-1 растворение Настроек
			if (proc > 0.15384615384615384615384615384615){
				buttonSettings.setRenderingEnable(false);
			}
			
			// 0.07-1 растворение онлайнов
			if (proc > 0.07692307692307692307692307692308){
				// Hidden regardless of disableOnline.
				buttonOnline.setRenderingEnable(false);
			}
		}
	}
	
	@Override
	public void update() {
		super.update();
		// Turns the sun by 0.5 about the z axis on each update call, after the inherited update,
		// so its spin speed follows the update rate.
		sun.postRotate(0.5f, 0, 0, 1);
	}

	@Override
	public int getMenuSceneType() {
		// Identifies this scene as the main menu to code that switches on scene type.
		return MENU_SCENE_MAIN;
	}

}
