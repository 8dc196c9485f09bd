/*
 * Shows one centred text field whose text is set by setMessage or by text id through setMessageId;
 * any released tap reports action 1 to the menu listener.
 */
package com.jalrorel.game.menu;

import com.jalrorel.game.common.Data;
import com.jalrorel.game.m3g.FontManager;
import com.jalrorel.game.m3g.GenaNode;
import com.jalrorel.game.m3g.GenaTextarea;

public class MenuScenePopup extends MenuScene {
	
	private GenaNode textField;
		
	public MenuScenePopup() {
		createButtonsAndTapZones();
	}
	
	private void createButtonsAndTapZones() {
		
		createMenuSceneButtonsAndTapZones();
		
		textField = MeshHolder.dialogTextField.duplicate();
		textField.setTranslation(0, 0);
		elements.addChild(textField);
	}
	
	public void setMessage(String text) {
		((GenaTextarea) textField.find(2000)).setText(text, 16, 0);
	}
	
	public void setMessageId(String textId) {
		setMessage(FontManager.getText(textId));
	}
	
	/**
	 * The end of the closing animation goes to the listener, not straight to MenuProcessor.
	 */
	protected void finishAnimation() {
		if (inAnimation == 1) {
			inAnimation = 0;
		} else if (inAnimation == -1) {
			listener.animationComplete();
		}
	}	
	
	
	public void animationComplete() {
		MenuProcessor.animationComplete();
	}
	
	/**
	 * Overrides the base handling without calling it, and clears the flag so the same release is
	 * not handled again.
	 */
	protected void processEvent() {
		// Any tap closes the popup
		if (Data.newReleasedEvent) {
			getMenuListener().onActionPerformed(this, 1, 1);
			Data.newReleasedEvent = false;
		}
	}	
	
	
	public int getMenuSceneType() {
		return MENU_SCENE_POPUP;
	}
}
