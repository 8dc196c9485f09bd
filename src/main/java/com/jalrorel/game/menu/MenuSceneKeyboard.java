/*
 * Provides an on-screen keyboard for typing a profile name: 36 keys for the characters of signs
 * are laid out in four staggered rows with slight random jitter, below an input field that starts
 * with the chosen profile's name. A released touch is matched against the keys' rectangles and
 * appends that key's character, up to 8 characters. The base class then handles the same release
 * through tapIds, which maps the input field to deleting a symbol and the bottom buttons to saving
 * or returning to the profile menu. After any hit, OK is hidden while the name is empty or equals
 * EMPTY.
 */
package com.jalrorel.game.menu;

import com.jalrorel.game.common.Data;
import com.jalrorel.game.importers.AlignData;
import com.jalrorel.game.m3g.GenaNode;
import com.jalrorel.game.m3g.GenaRectangle;
import com.jalrorel.game.m3g.GenaTextarea;
import com.jalrorel.game.m3g.RectanglesManager;
import com.jalrorel.game.util.GenaUtils;
import com.jalrorel.sdk.ProfileManager;

public class MenuSceneKeyboard extends MenuScene {
	/**
	 * Gap between 68-wide keys so ten fit across the width less 34; with width 800 the gap is
	 * 766/10 - 68 = 8.6 and keys are 76.6 apart.
	 */
	private static final float DIST_BETW_BUT_H = (AlignData.width - 34.0f) / 10.0f - 68.0f;
	private static final float DIST_BETW_BUT_POS_H = DIST_BETW_BUT_H + 68.0f;
	/**
	 * Vertical gap for 57-tall keys when the height is split into seven slots; with height 480 the
	 * gap is about 11.6 and rows are about 68.6 apart.
	 */
	private static final float DIST_BETW_BUT_V = AlignData.height / 7.0f - 57.0f;
	private static final float DIST_BETW_BUT_POS_V = DIST_BETW_BUT_V + 57.0f;

	private static final float row1X = -AlignData.hWidth + DIST_BETW_BUT_H / 2 + 17;
	private static final float row2X = row1X;
	/**
	 * Rows 3 and 4 are each shifted right by a further 34.
	 */
	private static final float row3X = row2X + 34;
	private static final float row4X = row3X + 34;

	private static final float row1Y = (AlignData.hHeight - 31 - 57 - 4 * DIST_BETW_BUT_V);
	private static final float row2Y = (row1Y - DIST_BETW_BUT_POS_V);
	private static final float row3Y = (row2Y - DIST_BETW_BUT_POS_V);
	private static final float row4Y = (row3Y - DIST_BETW_BUT_POS_V);

	/**
	 * Key i types signs.charAt(i): indices 0-9 are the digit row, 10-19 the Q row, 20-28 the A row
	 * and 29-35 the Z row.
	 */
	private static final String signs = "1234567890QWERTYUIOPASDFGHJKLZXCVBNM";

	private static final float dx = 5.0f;
	private static final float dy = 5.0f;

	private GenaNode[] keyButtons;

	public GenaNode textField;

	public int numOfProfile;

	public MenuSceneKeyboard(int numOfProfile) {
		// Controls are built first because textField must exist before the name is set; an index
		// at or past the profile count starts as PLAYER.
		createButtonsAndTapZones();
		this.numOfProfile = numOfProfile;
		String name = "PLAYER";
		if (numOfProfile < ProfileManager.getProfileQty())
			name = ProfileManager.getNameByIndex(numOfProfile);
		((GenaTextarea) (textField.find(3000))).setText(name, 16, 0);
	}

	protected void processEvent() {
		boolean needCheckName = false;

		if (Data.newReleasedEvent) {
			GenaRectangle tag = RectanglesManager.getRectangle(Data.releasedEvent.getX(),  Data.releasedEvent.getY());
			if (tag != null) {
				needCheckName = true;

				// Linear scan of all 36 keys; the release is not cleared, so super.processEvent
				// still receives it.
				for (int i = 0; i < 36; i++) {
					if (keyButtons[i].find(2000).equals(tag)) {
						GenaTextarea t = (GenaTextarea) textField.find(3000);

						// Characters beyond 8 are ignored.
						if (t.getText().length() < 8) {
							t.setText(t.getText()
									+ signs.charAt(i), 16, 0);
						}
						break;
					}
				}
			}
		}

		super.processEvent();
		// Runs after the base class has processed the same release. It is not called from the
		// constructor, so OK starts visible.
		if (needCheckName)
			checkName();
	}

	private void checkName() {
		GenaTextarea t = (GenaTextarea) textField.find(3000);
		if (t.getText() == null || t.getText().length() == 0
				|| t.getText().equals("EMPTY")) {
			buttonBottomLeft.setRenderingEnable(false);
		} else {
			buttonBottomLeft.setRenderingEnable(true);
		}
	}

	private void createButtonsAndTapZones() {
		createMenuSceneButtonsAndTapZones();
		// input field
		textField = MeshHolder.inputField.duplicate();
		textField.setTranslation(0,
				AlignData.hHeight - 31f - DIST_BETW_BUT_V
						- 28f);
		elements.addChild(textField);
		tapIds.put((GenaRectangle) textField.find(2000), MenuActions.ACT_DELETE_SYMBOL);
		// keyboard buttons
		keyButtons = new GenaNode[36];
		for (int i = 0; i < 36; i++) {
			keyButtons[i] = MeshHolder.buttonKeybord0.duplicate();

			// The index range picks the row, and each key gets its own random offset from
			// GenaUtils.random(5.0f), added in x and subtracted in y.
			if (i < 10) {
				keyButtons[i].setTranslation(row1X
						+ i*DIST_BETW_BUT_POS_H + GenaUtils.random(5.0f), row1Y - GenaUtils.random(5.0f));
			} else if (i < 20) {
				keyButtons[i].setTranslation(row2X
						+ (i - 10)*DIST_BETW_BUT_POS_H + GenaUtils.random(5.0f), row2Y - GenaUtils.random(5.0f));
			} else if (i < 29) {
				keyButtons[i].setTranslation(row3X
						+ (i - 20) * DIST_BETW_BUT_POS_H + GenaUtils.random(5.0f), row3Y - GenaUtils.random(5.0f));
			} else {
				keyButtons[i].setTranslation(row4X
						+ (i - 29)*DIST_BETW_BUT_POS_H + GenaUtils.random(5.0f), row4Y - GenaUtils.random(5.0f));
			}
			((GenaTextarea) keyButtons[i].find(3000)).setText(""
					+ signs.charAt(i), 16, 0);
			elements.addChild(keyButtons[i]);
		}

		buttonBottomLeft = MeshHolder.buttonOK.duplicate();
		// OK is placed relative to barBottomDecorLeft rather than at LEFT_SOFT_BUTTON_X.
		buttonBottomLeft.setTranslation(
				barBottomDecorLeft.getX() + 36f
						- 73f,
				LEFT_SOFT_BUTTON_Y);
		bottombar.addChild(buttonBottomLeft);
		tapIds.put((GenaRectangle) buttonBottomLeft.find(2000), MenuActions.ACT_SAVE_RENAMED_PROFILE);

		buttonBottomRight = MeshHolder.buttonBack.duplicate();
		buttonBottomRight.setTranslation(RIGHT_SOFT_BUTTON_X,
				RIGHT_SOFT_BUTTON_Y);
		bottombar.addChild(buttonBottomRight);
		tapIds.put((GenaRectangle) buttonBottomRight.find(2000), MenuActions.ACT_GOTO_MENU_PROFILE);

	}

	@Override
	public int getMenuSceneType() {
		return MENU_SCENE_KEYBOARD;
	}
}
