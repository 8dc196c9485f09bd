/*
 * Shows five profile slots, each built as a filled or empty button from the profile list, and
 * turns taps on their zones into profile actions. Releasing over a filled slot's select zone saves
 * the current profile, activates the tapped one, applies its sound setting and redraws every name
 * so that only the chosen one uses style 0. Its other zones open the keyboard or the delete
 * dialog, and tapping an empty slot opens the keyboard for that slot. numOfProfToDelete is public
 * static state, set before the dialog scene is queued.
 */
package com.jalrorel.game.menu;

import com.jalrorel.game.common.Data;
import com.jalrorel.game.m3g.GenaNode;
import com.jalrorel.game.m3g.GenaRectangle;
import com.jalrorel.game.m3g.GenaTextarea;
import com.jalrorel.game.m3g.RectanglesManager;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.game.snd.SoundManager;
import com.jalrorel.game.util.GenaUtils;
import com.jalrorel.sdk.ProfileManager;

public class MenuSceneProfile extends MenuScene {
	
	private static final float DX = 30;
	private static final float LEFT_BORDER_X = -176;
	private static final float TOP_BORDER_Y = 167.4f -10.8f; 
	private static final float DISTANCE_BETWEEN_BUTTONS_VERTICAL = 10.8f;
	private static final float DISTANCE_BETWEEN_BUTTON_POSITIONS_VERTICAL = 64.8f;
	
	/**
	 * Holds the slot index of the profile picked for deletion; it stays -1 until a delete zone is
	 * tapped.
	 */
	public static int numOfProfToDelete = -1; 
	
	private GenaNode nameButtons[];

	public MenuSceneProfile() {
		super();
		createButtonsAndTapZones();
	}

	/**
	 * Release handling runs before super.processEvent, and each handled case clears
	 * newReleasedEvent before that call is reached.
	 */
	public void processEvent() {
		if ( Data.newReleasedEvent ) {

			GenaRectangle tag = RectanglesManager.getRectangle( Data.releasedEvent.getX(), Data.releasedEvent.getY() );

			// A release over no rectangle returns here and never reaches super.processEvent.
			if ( tag == null )
				return ;
			
			for ( int i = 0 ; i < nameButtons.length ; ++i ) {
				
				// Only filled slot buttons have a child 5000, so its presence tells a filled slot
				// from an empty one.
				if ( nameButtons[i].find( 5000 ) != null ) {
					if ( tag.equals( nameButtons[i].find( 2000) ) ) {
						
						// The outgoing profile is saved first; activation then switches to the
						// tapped profile, which is looked up by its displayed name.
						Profile.instance.save();
						String name = ((GenaTextarea) nameButtons[i].find( 5000 )).getText();
						ProfileManager.activateProfile( ProfileManager.getIndexByName(name) );
						if(Profile.instance.isSoundOn)
						{
							SoundManager.playMusic();
						}
						else 
						{
							SoundManager.stopAll();
						}

						
						// Every filled name is set again: the tapped slot gets style 0 and the
						// rest get style 1, matching how the active profile is drawn at creation.
						for ( int j = 0 ; j < nameButtons.length ; ++j ) {
							if( i == j ) {
								GenaTextarea nameText = (GenaTextarea) nameButtons[j].find( 5000 );
								String originText = nameText.getText();
								nameText.setText( "",16 );
								nameText.setText( originText,16, 0);
							} else {
								GenaTextarea nameText = ((GenaTextarea) nameButtons[j].find( 5000 ));
								if( nameText != null ) {
									String originText = nameText.getText();
									nameText.setText( "",16 );
									nameText.setText( originText,16, 1);
								}
							}
						}
						
						Data.newReleasedEvent = false;
					}
					else if (tag.equals( nameButtons[i].find( 4000)) ) {
						MenuProcessor.setNextScene(new MenuSceneKeyboard(i));
						Data.newReleasedEvent = false;
					}
					else if (tag.equals (nameButtons[i].find(3000)) ) {
						numOfProfToDelete = i;
						MenuProcessor.setNextScene(new MenuSceneDialog(MenuSceneDialog.D_DELETE_PROFILE));
						Data.newReleasedEvent = false;
					}
				} else {
					if( tag.equals( nameButtons[i].find( 2000) ) ) {
						MenuProcessor.setNextScene(new MenuSceneKeyboard(i));
						Data.newReleasedEvent = false;
					}
				}
			}
		}

		super.processEvent();
	}

	private void createButtonsAndTapZones() {
		createMenuSceneButtonsAndTapZones();

		nameButtons = new GenaNode[5];
		int nProfiles = ProfileManager.getProfileQty();
		for ( int i = 0 ; i < 5 ; ++i ) {
			String name = ProfileManager.getNameByIndex(i);
			 // A slot with no profile name is shown as EMPTY.
			 if ( name == null )
				 name = "EMPTY";

			nameButtons[i] = name.equals( "EMPTY" ) ? MeshHolder.buttonProfileEmpty.duplicate() : MeshHolder.buttonProfile.duplicate();

			// Slot i sits at y = 156.6 - 64.8*i, so slot 4 is at -102.6, with a random horizontal
			// jitter based on DX.
			nameButtons[i].setTranslation( LEFT_BORDER_X + GenaUtils.random(DX), TOP_BORDER_Y - i*DISTANCE_BETWEEN_BUTTON_POSITIONS_VERTICAL  );
			// Empty slots keep their text in child 3000 and filled ones in child 5000. The active
			// profile's name uses style 0 and the others use style 1.
			int id = name.equals( "EMPTY" ) ? 3000 : 5000;
			((GenaTextarea) nameButtons[i].find( id )).setText(name, 16, Profile.getActiveProfileName().equals(name) ? 0 : 1);
			// When only one profile exists, its child 3000, which processEvent treats as the
			// delete zone, is hidden.
			if( nProfiles == 1 && !name.equals( "EMPTY" ) )
				nameButtons[i].find(3000).setRenderingEnable(false);
			elements.addChild(nameButtons[i]);
		}

		buttonBottomRight = MeshHolder.buttonBack.duplicate();
		buttonBottomRight.setTranslation( RIGHT_SOFT_BUTTON_X, RIGHT_SOFT_BUTTON_Y );
		bottombar.addChild(buttonBottomRight);

		tapIds.put((GenaRectangle) buttonBottomRight.find( 2000), MenuActions.ACT_GOTO_MENU_SETTINGS);
	}

	public int getMenuSceneType() {
		return MENU_SCENE_PROFILE;
	}
}
