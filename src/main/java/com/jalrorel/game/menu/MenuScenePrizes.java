/*
 * Builds a vertically scrollable list of 29 achievement buttons inside the inherited elements
 * node, each paired with an icon, plus a close button on the bottom bar. Dragging moves the whole
 * elements node by the pointer's vertical change, and checkForHide then stops rendering buttons
 * that have scrolled far off screen. The constructor must set top before createButtonsAndTapZones
 * lays the buttons out from it, and it runs checkForHide once so the first frame already hides
 * off-screen buttons.
 */
package com.jalrorel.game.menu;

import com.jalrorel.game.common.Data;
import com.jalrorel.game.importers.AlignData;
import com.jalrorel.game.m3g.FontManager;
import com.jalrorel.game.m3g.GenaMesh;
import com.jalrorel.game.m3g.GenaNode;
import com.jalrorel.game.m3g.GenaRectangle;
import com.jalrorel.game.m3g.GenaTextarea;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.game.util.GenaUtils;

public class MenuScenePrizes extends MenuScene {

	private static final float dx = 40;
	private static final float leftX = -20;
	private static final float DISTANCE_BETWEEN_BUTTONS_VERTICAL = 20.0f;
	/**
	 * The step between button slots is 110 plus the 20 gap, so 130 units.
	 */
	private static final float DISTANCE_BETWEEN_BUTTON_POSITIONS_VERTICAL = 110 + DISTANCE_BETWEEN_BUTTONS_VERTICAL;
	
	private static float iconoffsetX =-190;
	private static float iconoffsetY =13;
	
	private float top;
	
	private GenaNode achivButtons[]; 
	private GenaNode icons[];
	
	private float previousPointerPositionY;
	
	public MenuScenePrizes () {
		super();
		// The first slot sits 51 units below the half-height edge, and each later slot is a
		// further multiple of 130 lower.
		top = AlignData.hHeight - 31 - DISTANCE_BETWEEN_BUTTONS_VERTICAL;
		previousPointerPositionY = top;
		createButtonsAndTapZones();
		checkForHide();
	}
	
	/**
	 * A press only records the pointer Y. Each motion then scrolls by the change since the last
	 * sample: with a previous Y of 200 and a motion at 230, the list scrolls by 30 and 230 becomes
	 * the new reference. Both flags are cleared so each event is applied once.
	 */
	protected void processEvent() {
		super.processEvent();
		
		if ( Data.newPressedEvent) {
			previousPointerPositionY = Data.pressedEvent.getY();
			Data.newPressedEvent = false ;
		}
		
		if ( Data.newMotionEvent) {
			moveButtons( Data.motionEvent.getY() - previousPointerPositionY );
			previousPointerPositionY = Data.motionEvent.getY();
			Data.newMotionEvent = false ;
		}
	}
	
	private void moveButtons( float dy ) {
		// A move that would put the node's Y outside the open range 0 to 26*130 = 3380 is dropped
		// whole, not clamped.
		if( elements.getY() + dy > 0 && elements.getY() + dy < 26*DISTANCE_BETWEEN_BUTTON_POSITIONS_VERTICAL) {
			elements.translate( 0, dy);
		}
		checkForHide();
	}
	
	private void checkForHide() {
		for( int i=0; i < achivButtons.length; i++  ) {
			// A button is hidden when its on-screen Y (its own Y plus the node's) lies more than
			// 110 beyond either half-height edge.
			if(
				achivButtons[i].getY() + elements.getY() >  AlignData.hHeight + 110 ||
				achivButtons[i].getY() + elements.getY() + 110  < -AlignData.hHeight 
			) {
				achivButtons[i].setRenderingEnable( false );
				
			}else {
				achivButtons[i].setRenderingEnable( true );
			}
		}
	}
	
	private void createButtonsAndTapZones() {
		createMenuSceneButtonsAndTapZones();

		int cnt =0;
		achivButtons = new GenaNode[29];
		icons = new GenaNode[29];
		
		for(int i=0; i<29; i++) {
			achivButtons[i] = MeshHolder.buttonAchivment.duplicate();
			// With profiles disabled, index 9 is skipped before cnt advances, so the next button
			// takes its slot and no gap is left.
			if(!Profile.isEnabled() && i==9) continue;
			// The label key uses the 1-based index, so i = 0 reads T_ACHIEVMENT_1.
			achivButtons[i].setTranslation(leftX + GenaUtils.random(dx), top -cnt*DISTANCE_BETWEEN_BUTTON_POSITIONS_VERTICAL);
			((GenaTextarea) achivButtons[i].find( 3000 )).setText(FontManager.getText("T_ACHIEVMENT_"+(i+1)), 16, 1);
			
			elements.addChild( achivButtons[i] );
			
			icons[i] = MeshHolder.iconAchivments.duplicate();
			// The icon sits in front at Z 60 and at a fixed offset of (-190, 13) from its button;
			// both are children of elements, so they scroll together.
			icons[i].setTranslationZ(60);
			icons[i].setTranslation(achivButtons[i].getX()+iconoffsetX, achivButtons[i].getY()+iconoffsetY);
			// show only the icon matching this achievement
			for(int j = 0 ; j < 29 ; j++) {
				// Icon child ids run 1000, 2000, … 29000, one per achievement, and each is put on
				// layer 60.
				icons[i].find(j*1000+1000).setRenderingEnable(false);
				((GenaMesh)icons[i].find(j*1000+1000)).setLayer(60);
			}
			icons[i].find(i*1000+1000).setRenderingEnable(true);
			
			// An earned achievement shows its icon and hides the button's child 1000; an unearned
			// one does the reverse.
			if( Profile.instance.getAchievement(i) ) {
				achivButtons[i].find(1000).setRenderingEnable( false );
				icons[i].setRenderingEnable(true);
			}else {
				icons[i].setRenderingEnable(false);
				achivButtons[i].find(1000).setRenderingEnable( true );
			}
			
			elements.addChild( icons[i] );
		    
			cnt++;
		}
		
		buttonBottomRight = MeshHolder.buttonClose.duplicate();
		buttonBottomRight.setTranslation( RIGHT_SOFT_BUTTON_X, RIGHT_SOFT_BUTTON_Y );
		bottombar.addChild( buttonBottomRight );

		// The close button's tap rectangle maps to the action that returns to the main menu.
		tapIds.put( (GenaRectangle) buttonBottomRight.find( 2000), MenuActions.ACT_GOTO_MAIN_MENU);
	}

	public int getMenuSceneType() {
		return MENU_SCENE_PRIZES;
	}
}
