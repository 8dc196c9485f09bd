/*
 * Shows a scrollable screen with a title text area, a body text area and a back button, and
 * records which scene opened it so close can return there. Its update replaces the MenuScene loop:
 * it first runs any action queued in MainActivity.nextAction, then animates, moves or handles
 * input. createMenuSceneInfoButtonsAndTapZones must run before processEvent, because scrolling
 * reads textField; setTextes swaps the page text afterwards.
 */
package com.jalrorel.game.menu;

import com.jalrorel.game.MainActivity;
import com.jalrorel.game.common.Data;
import com.jalrorel.game.importers.AlignData;
import com.jalrorel.game.m3g.FontManager;
import com.jalrorel.game.m3g.GenaNode;
import com.jalrorel.game.m3g.GenaRectangle;
import com.jalrorel.game.m3g.GenaTextarea;

public class MenuSceneEmot extends MenuScene {
	
	/**
	 * Codes that setPrevScene stores in prevScene and that close reads.
	 */
	private static final int sceneGameType = 0;
	private static final int scenePause = 1;
	private static final int sceneSettings = 2;
	protected static final int sceneMain = 3;
	private static final int sceneRecords = 4;
	private static final int sceneStatistic = 5;

	protected int prevScene;
	
	/**
	 * Copy of the info text mesh: child 2000 is the title and child 3000 is the scrolled body.
	 */
	public GenaNode textField;
	public int page = 0;
	public int numOfPages = 1;
	
	/**
	 * Does not call super.update, so this method is the whole per-frame step.
	 */
	public void update() {
		// -1 means no action is queued. The field is reset after running, so the action fires
		// once.
		if (MainActivity.nextAction != -1) {
			MenuActions.action(MainActivity.nextAction);
			MainActivity.nextAction = -1;
		}
		if(flyBirdsManager != null)
			flyBirdsManager.update();
		// Animation takes priority over motion, and input is processed only when neither is
		// running.
		if (inAnimation()) {
			animate();
		} else {
			if (inMotion()) {
				move();
			} else {
				processEvent();
			}
		}
		
		
	}
	
	private boolean inMotion() {
		return inMotion != 0;
	}

	private void move() {
	}
	
	private int inMotion = 0;
	/**
	 * Picks the code by the opener's class. An unmatched scene leaves prevScene unchanged, and
	 * prevScene starts at 0, which is sceneGameType.
	 */
	public void setPrevScene(MenuScene scene) {
		if (scene instanceof MenuSceneGameType)
			prevScene = sceneGameType;
		else if (scene instanceof MenuScenePause)
			prevScene = scenePause;
		else if (scene instanceof MenuSceneSettings)
			prevScene = sceneSettings;
		else if (scene instanceof MenuSceneMain)
			prevScene = sceneMain;
		else if (scene instanceof MenuSceneRecords)
			prevScene = sceneRecords;
		else if (scene instanceof MenuSceneStatistic)
			prevScene = sceneStatistic;
	}
	
	/**
	 * Opens a new instance of the recorded scene type.
	 */
	public void close() {
		switch(prevScene) {
			case sceneGameType:
				MenuProcessor.setNextScene(new MenuSceneGameType());
				break;
			case scenePause:
				MenuProcessor.setNextScene(new MenuScenePause());
				break;
			case sceneSettings:
				MenuProcessor.setNextScene(new MenuSceneSettings());
				break;
			case sceneMain:
				MenuProcessor.setNextScene(new MenuSceneMain());
				break;
			case sceneRecords:
				MenuProcessor.setNextScene(new MenuSceneRecords());
				break;
			case sceneStatistic:
				MenuProcessor.setNextScene(new MenuSceneStatistic());
				break;
		}
	}
	
	/**
	 * Only pages 1 and 2 have text; other values leave the text as it is. The title uses font 0
	 * and the body font 1, both at size 16.
	 */
	public void setTextes(int page) {
		if(page == 1) {
			((GenaTextarea)textField.find(2000)).setText(FontManager.getText("EMOTION_BUT1_T"), 16, 0);
			((GenaTextarea)textField.find(3000)).setText(FontManager.getText("EMOTION_BUT1_S"), 16, 1);
		} else if(page == 2){
			((GenaTextarea)textField.find(2000)).setText(FontManager.getText("EMOTION_BUT2_T"), 16, 0);
			((GenaTextarea)textField.find(3000)).setText(FontManager.getText("EMOTION_BUT2_S"), 16, 1);
		}
	}
	
	public void createMenuSceneInfoButtonsAndTapZones() {
		createMenuSceneButtonsAndTapZones();

		// Starts with help page 1 until setTextes replaces the text.
		textField = MeshHolder.infoTextField.duplicate();
		textField.setTranslation(0, 0);

		((GenaTextarea)textField.find(2000)).setText(FontManager.getText("T_HELPPAGE_1"), 16, 0);
		((GenaTextarea)textField.find(3000)).setText(FontManager.getText("T_HELPCONTENT_1"), 16, 1);

		elements.addChild(textField);

		// With addOk false, only the back button is added, and it is mapped to ACT_CLOSE_EMOT.
		boolean addOk = false;
		boolean addCancel = true;

		//--< Assign 'OK' command
		if(addOk) {
			buttonBottomLeft = MeshHolder.buttonOK.duplicate();
			buttonBottomLeft.setTranslation(LEFT_SOFT_BUTTON_X, LEFT_SOFT_BUTTON_Y);
			bottombar.addChild(buttonBottomLeft);
			tapIds.put((GenaRectangle)buttonBottomLeft.find(2000), MenuActions.ACT_GOTO_MENU_PAUSE);
		}
		//--< Assign 'Close' command
		if(addCancel) {
			buttonBottomRight = MeshHolder.buttonBack.duplicate();
			buttonBottomRight.setTranslation(RIGHT_SOFT_BUTTON_X, RIGHT_SOFT_BUTTON_Y);
			bottombar.addChild(buttonBottomRight);
			tapIds.put((GenaRectangle)buttonBottomRight.find(2000), MenuActions.ACT_CLOSE_EMOT);
		}
	}
	
	public int getMenuSceneType() {
		return MENU_SCENE_EMOT;
	}
	
	private boolean movingVertical = false;
	private float lastStartScrollY = 0;
	private boolean draggingStarted = false;
	
	 /**
	  * Uses the same press, drag and release handling as the dialog scene, but scrolls the body
	  * area, child 3000.
	  */
	 public void processEvent() {
		//--< unified events
		if (Data.newPressedEvent) {
			Data.newPressedEvent = false;
			lastStartScrollY = Data.pressedEvent.getY();
			draggingStarted = false;
		}
		if (Data.newMotionEvent) {
			Data.newMotionEvent = false;
			
			if (!draggingStarted) {
				double toMove = Math.sqrt(Math.pow(Data.motionEvent.getY() - Data.pressedEvent.getY(), 2) + Math.pow(Data.motionEvent.getX() - Data.pressedEvent.getX(), 2));
				if (toMove > FontManager.getFont(1).fontH) {
					movingVertical = Math.abs(Data.motionEvent.getY() - Data.pressedEvent.getY()) > Math.abs(Data.motionEvent.getX() - Data.pressedEvent.getX()); 
					draggingStarted = true;
				}
			}
			if (draggingStarted && movingVertical) {
				float scrollDy = Data.motionEvent.getY() - lastStartScrollY;
				// Division truncates toward zero, so with line height 24 and dy -60, scrollIters
				// is -2. lastStartScrollY then moves by -48 if scroll accepts both lines, keeping
				// the -12 remainder for the next event.
				int scrollIters = (int) (scrollDy / ((GenaTextarea)textField.find(3000)).getFontManager().fontH);
				scrollIters = ((GenaTextarea)textField.find(3000)).scroll(scrollIters);
				lastStartScrollY += scrollIters * ((GenaTextarea)textField.find(3000)).getFontManager().fontH;
			}
		}

		if(Data.newReleasedEvent) {
			//--< if scene is moving for 1/10 or more screen width then not switch to next scene
			double toMove = Math.sqrt(Math.pow(Data.releasedEvent.getX() - Data.pressedEvent.getX(), 2) + Math.pow(Data.releasedEvent.getY() - Data.pressedEvent.getY(),2));
			// A drag longer than a tenth of the screen width consumes the release, so the base
			// handler does not take it as a tap.
			if(draggingStarted && (toMove > (AlignData.width/10.0f))) {
				draggingStarted = false;
				Data.newReleasedEvent = false;
			}
		}

		super.processEvent();
	 }
}
