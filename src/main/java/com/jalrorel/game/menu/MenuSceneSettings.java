/*
 * Builds a column of settings buttons and a slide-sensitivity slider, and handles touches on the
 * slider itself. Rows sit on fixed slots 86 units apart from y 172. The profile row appears only
 * when the current scene is a GameMenuScene, and the language row also needs multiple languages;
 * otherwise their slots stay empty. Taps on the buttons go through tapIds to the inherited
 * handling, while slider touches are caught in processEvent before super sees them. back returns
 * to the main menu from a GameMenuScene and to the pause menu otherwise.
 */
package com.jalrorel.game.menu;

import com.jalrorel.game.common.Data;
import com.jalrorel.game.common.Gun;
import com.jalrorel.game.importers.AlignData;
import com.jalrorel.game.m3g.FontManager;
import com.jalrorel.game.m3g.GenaNode;
import com.jalrorel.game.m3g.GenaRectangle;
import com.jalrorel.game.m3g.GenaTextarea;
import com.jalrorel.game.m3g.RectanglesManager;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.game.scenes.GameMenuScene;
import com.jalrorel.game.scenes.SceneProcessor;
import com.jalrorel.game.util.GenaUtils;
import com.jalrorel.sdk.Strings;

public class MenuSceneSettings extends MenuScene {
	private static final float DISTANCE_BETWEEN_BUTTONS_VERTICAL = 10;
	/**
	 * The slot step is 76 plus 10, so 86 units, and row n sits at y = 172 - 86n.
	 */
	private static final float DISTANCE_BETWEEN_BUTTON_POSITIONS_VERTICAL = 76 + DISTANCE_BETWEEN_BUTTONS_VERTICAL;

	/**
	 * The column starts 20 units in from the left half-width edge.
	 */
	private static final float MAIN_COLUMN_LEFT_BORDER = -AlignData.hWidth + 20;
	private static final float MAIN_COLUMN_TOP_BORDER = 172;

	private static final float MAIN_COLUMN_DY = 10;
	private static final float MAIN_COLUMN_DX = 50;

	private GenaNode buttonProfile;
	public GenaNode buttonSound;
	public GenaNode buttonSlideSens;
	public GenaNode buttonControls;
	private GenaNode buttonLanguage;

	public MenuSceneSettings() {
		super();
		createButtonsAndTapZones();
	}
	public void processEvent() {
		// This acts only while the slider is visible and some pointer event is pending.
		if( buttonSlideSens.isRenderingEnabled() && (Data.newPressedEvent || Data.newMotionEvent || Data.newReleasedEvent) ) {
			GenaRectangle tag = null;
			// If several flags are set at once, the pressed position wins, then the motion, then
			// the release.
			if ( Data.newPressedEvent )
				tag = RectanglesManager.getRectangle( Data.pressedEvent.getX(), Data.pressedEvent.getY() );
			else if ( Data.newMotionEvent )
				tag = RectanglesManager.getRectangle( Data.motionEvent.getX(), Data.motionEvent.getY() );
			else 
				tag = RectanglesManager.getRectangle( Data.releasedEvent.getX(), Data.releasedEvent.getY() );

			
			
			// Ten zones with ids 3000 to 12000 map to levels 0 to 9. Knob child 2000 moves to x =
			// 300*(0.05 + 0.1*level), so 15 at level 0 and 285 at level 9: the middle of each
			// tenth of 300.
			for( int i = 0 ; i < 10 ; ++i )  {
				if( tag != null && tag.equals( buttonSlideSens.find( i*1000 + 3000 ) ) ) {
					Gun.gunSlideSens = i;
					buttonSlideSens.find(2000).setTranslationX( 300 * (0.05f + Gun.gunSlideSens*0.1f) );
					// Returning here skips super.processEvent for this event.
					return;
				}
			}
		
			
		}
		super.processEvent();
	}

	public void back() {
		if (SceneProcessor.curScene instanceof GameMenuScene)
			MenuProcessor.setNextScene(new MenuSceneMain());
		else 
			MenuProcessor.setNextScene( new MenuScenePause() );
	}

	private void createButtonsAndTapZones() {
		createMenuSceneButtonsAndTapZones();

		// Only a GameMenuScene gets the profile row, in slot 0.
		if (SceneProcessor.curScene instanceof GameMenuScene) {
			buttonProfile = MeshHolder.buttonLong.duplicate();
			buttonProfile.setTranslation( MAIN_COLUMN_LEFT_BORDER + GenaUtils.random(MAIN_COLUMN_DX), MAIN_COLUMN_TOP_BORDER );
			((GenaTextarea) buttonProfile.find(3000)).setText(FontManager.getText("T_PROFILE"), 16, 0);
			elements.addChild( buttonProfile );
			tapIds.put((GenaRectangle) buttonProfile.find( 2000), MenuActions.ACT_GOTO_MENU_PROFILE);
		}

		buttonSound = MeshHolder.buttonLong.duplicate();
		// The sound label is T_SOUND followed by T_ON or T_OFF, taken from the active profile.
		buttonSound.setTranslation( MAIN_COLUMN_LEFT_BORDER + GenaUtils.random(MAIN_COLUMN_DX), MAIN_COLUMN_TOP_BORDER - DISTANCE_BETWEEN_BUTTON_POSITIONS_VERTICAL ); 
		((GenaTextarea) buttonSound.find(3000)).setText(FontManager.getText("T_SOUND") + " " +
				(FontManager.getText(Profile.instance.isSoundOn? "T_ON" : "T_OFF")), 16, 0);
		elements.addChild( buttonSound );
		tapIds.put((GenaRectangle) buttonSound.find( 2000), MenuActions.ACT_CHANGE_SOUND );
		

		buttonControls = MeshHolder.buttonLong.duplicate();
		// The controls label is T_CONTROLS followed by 1 in tap-shoot mode and 2 otherwise.
		buttonControls.setTranslation( MAIN_COLUMN_LEFT_BORDER + GenaUtils.random(MAIN_COLUMN_DX), MAIN_COLUMN_TOP_BORDER - 2*DISTANCE_BETWEEN_BUTTON_POSITIONS_VERTICAL ); 
		((GenaTextarea) buttonControls.find(3000)).setText(FontManager.getText("T_CONTROLS") + " " +
				(Gun.gunTapShootMode ? 1 : 2), 16, 0);
		elements.addChild( buttonControls );
		tapIds.put((GenaRectangle) buttonControls.find( 2000), MenuActions.ACT_CHANGE_CONTROLS );

		
		if (SceneProcessor.curScene instanceof GameMenuScene && Strings.isMultilang() ) {
		buttonLanguage = MeshHolder.buttonLong.duplicate();
		buttonLanguage.setTranslation( MAIN_COLUMN_LEFT_BORDER + GenaUtils.random(MAIN_COLUMN_DX), MAIN_COLUMN_TOP_BORDER - 3*DISTANCE_BETWEEN_BUTTON_POSITIONS_VERTICAL );
		((GenaTextarea) buttonLanguage.find(3000)).setText(FontManager.getText("T_LANG"), 16, 0);
		elements.addChild( buttonLanguage );
		tapIds.put((GenaRectangle) buttonLanguage.find( 2000), MenuActions.ACT_GOTO_MENU_LANGUAGE);
		}
    	
		buttonBottomLeft = MeshHolder.buttonInfo.duplicate();
		buttonBottomLeft.setTranslation( LEFT_SOFT_BUTTON_X, LEFT_SOFT_BUTTON_Y );
		bottombar.addChild( buttonBottomLeft );
		tapIds.put((GenaRectangle) buttonBottomLeft.find( 2000), MenuActions.ACT_GOTO_MENU_INFO);

		buttonBottomRight = MeshHolder.buttonBack.duplicate();
		buttonBottomRight.setTranslation( RIGHT_SOFT_BUTTON_X, RIGHT_SOFT_BUTTON_Y );
		bottombar.addChild(buttonBottomRight);

		// The back soft button maps to ACT_EXIT_SETTINGS.
		tapIds.put((GenaRectangle) buttonBottomRight.find( 2000), MenuActions.ACT_EXIT_SETTINGS);
		
		// The slider is placed relative to the controls button, so it must be built after
		// buttonControls, and it shows only when tap-shoot mode is off.
		buttonSlideSens = MeshHolder.buttonSlideSens.duplicate();
		buttonSlideSens.setTranslation( buttonControls.getX()  + 275 + GenaUtils.random(50f), buttonControls.getY() + 10 + GenaUtils.random(10f));
		((GenaTextarea)buttonSlideSens.find(13000)).setText(FontManager.getText("T_CONTROLSSLIDE_VAL"), 16, 1 );
		buttonSlideSens.setRenderingEnable( !Gun.gunTapShootMode );
		// The knob starts at the saved level, using the same formula as processEvent.
		buttonSlideSens.find(2000).setTranslationX( 300 * (0.05f + Gun.gunSlideSens*0.1f) );
    	
		elements.addChild(buttonSlideSens );
		if( Gun.gunTapShootMode ) 
			buttonSlideSens.setRenderingEnable( false );

	}

	public int getMenuSceneType() {
		return MENU_SCENE_SETTINGS;
	}
}
