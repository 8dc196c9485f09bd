/*
 * Lists the available localizations as buttons in columns of four and switches the active one when
 * its button is released. The active language's label uses setText mode 0 and the others mode 1,
 * both when built and after each selection. A release is always consumed here and the base
 * processEvent is never called, so the Back button opens a new settings scene directly.
 */
package com.jalrorel.game.menu;

import com.jalrorel.game.MainActivity;
import com.jalrorel.game.common.Data;
import com.jalrorel.game.importers.AlignData;
import com.jalrorel.game.m3g.GenaNode;
import com.jalrorel.game.m3g.GenaRectangle;
import com.jalrorel.game.m3g.GenaTextarea;
import com.jalrorel.game.m3g.RectanglesManager;
import com.jalrorel.game.util.GenaUtils;
import com.jalrorel.sdk.Strings;

public class MenuSceneLanguage extends MenuScene {
	
	private static final float MAIN_COLUMN_LEFT_BORDER = -AlignData.hWidth + 50;
	private static final float MAIN_COLUMN_TOP_BORDER = AlignData.hHeight - 31 - 10.0f;
	/**
	 * Random spread for column x; with hWidth 400 it is (400 - 275) / 3 ≈ 41.7.
	 */
	private static final float MAIN_COLUMN_DX = (AlignData.hWidth - 275.0f)/3; 
	private static final float DISTANCE_BETWEEN_BUTTONS_VERTICAL = 10.0f;
	private static final float DISTANCE_BETWEEN_BUTTON_POSITIONS_VERTICAL = 86.0f;

	private GenaNode[] langButtons;

	public MenuSceneLanguage() {
		createButtonsAndTapZones();
	}

	@Override
	protected void processEvent() {
		if (Data.newReleasedEvent) {
			GenaRectangle tag = RectanglesManager.getRectangle(Data.releasedEvent.getX(),  Data.releasedEvent.getY());
			if (tag != null) {
				for (int i = 0; i < langButtons.length; i++) {
					GenaTextarea t = (GenaTextarea) langButtons[i].find(3000);
					String text = t.getText();
					if (langButtons[i].find(2000).equals(tag)) {
						// Every label is rewritten, not just the tapped one, so the previously
						// active language returns to mode 1.
						Strings.activateLocalization(i);
						t.setText("0", 16, 0);
						t.setText(text, 16, 0);
					} else {
						t.setText("0", 16, 1);
						t.setText(text, 16, 1);
					}
				}
				if (buttonBottomRight.find(2000).equals(tag)) {

					MenuProcessor.setNextScene(new MenuSceneSettings());
				}
			}
			// Consumed whether or not anything was hit.
			Data.newReleasedEvent = false;
		}
	}

	private void createButtonsAndTapZones() {
		createMenuSceneButtonsAndTapZones();

		String[] langs = Strings.getLocalizationsFull();
		int curLang = Strings.getActiveLocalizationIndex();
		
		langButtons = new GenaNode[langs.length];
		
		for (int i = 0; i < langButtons.length; i++) {
			langButtons[i] = MeshHolder.buttonLong.duplicate();
			// Column is i/4 and row is i%4: column 0 lands at -275 - (DX + r) and column 1 at DX +
			// r, with r from GenaUtils.random(MAIN_COLUMN_DX); for example, i = 5 is column 1, row
			// 1, 86 below the top border.
			langButtons[i].setTranslation((i / 4 - 1) * 275 + ((i / 4)*2 - 1) * (MAIN_COLUMN_DX + GenaUtils.random(MAIN_COLUMN_DX)),
							 MAIN_COLUMN_TOP_BORDER - (i % 4) * DISTANCE_BETWEEN_BUTTON_POSITIONS_VERTICAL);
			if(curLang == i)
				((GenaTextarea) (langButtons[i].find(3000))).setText(langs[i], 16, 0);
			else
				((GenaTextarea) (langButtons[i].find(3000))).setText(langs[i], 16, 1);
			elements.addChild(langButtons[i]);
		}

		buttonBottomRight = MeshHolder.buttonBack.duplicate();
		buttonBottomRight.setTranslation(RIGHT_SOFT_BUTTON_X,
				RIGHT_SOFT_BUTTON_Y);
		bottombar.addChild(buttonBottomRight);
		tapIds.put((GenaRectangle) buttonBottomRight.find(2000),  MenuActions.ACT_GOTO_MENU_SETTINGS);
	}

	@Override
	public int getMenuSceneType() {
		return MENU_SCENE_LANGUAGE;
	}

	/**
	 * Runs a queued MainActivity action once, then either the animation or touch handling, with no
	 * page-motion step.
	 */
	@Override
	public void update() {
		if (MainActivity.nextAction != -1) {
			MenuActions.action(MainActivity.nextAction);
			MainActivity.nextAction = -1;
		}

		if (flyBirdsManager != null)
			flyBirdsManager.update();

		if (inAnimation())
			animate();
		else
			processEvent();
	}
}
