/*
 * Shows the help pages as a horizontal carousel. The current page sits in textField, and copies
 * for the previous and next pages sit one screen width to either side inside elements, so a
 * sideways drag slides all three together. A release after a long enough drag picks a target
 * offset. move slides to that offset over motionTime and, if the page changed, refills all three
 * panels through setTextes and snaps back to startLeftX. Vertical drags scroll the content text
 * instead, and a non-null GlRenderer.defParams switches to one fixed page whose title, text and
 * buttons come from that array.
 */
package com.jalrorel.game.menu;

import com.jalrorel.game.GlRenderer;
import com.jalrorel.game.MainActivity;
import com.jalrorel.game.common.Data;
import com.jalrorel.game.importers.AlignData;
import com.jalrorel.game.m3g.FontManager;
import com.jalrorel.game.m3g.GenaNode;
import com.jalrorel.game.m3g.GenaRectangle;
import com.jalrorel.game.m3g.GenaTextarea;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.sdk.HCLib;

public class MenuSceneInfo extends MenuScene {
	private static final int scenePause = 1;
	private static final int sceneSettings = 2;
	private static final int sceneRecords = 4;
	protected static final int sceneMain = 3;
	private static final int sceneStatistic = 5;
	private static final int sceneGameType = 0;
	/**
	 * Release speed threshold in pixels per millisecond, measured from press to release; a faster
	 * swipe turns the page even when the drag is shorter than half the screen.
	 */
	private static final float changeStageSpeed = 0.1F;
	public int page = 0;
	/**
	 * Text keys are built from page + 1, so pages 0..6 read T_HELPPAGE_1..T_HELPPAGE_7, and page 6
	 * is the one that can show the support button.
	 */
	public int numOfPages = 7;
	public GenaNode textField;
	public GenaNode textFieldNext;
	public GenaNode textFieldPrev;
	/**
	 * Resting x of elements; set to 0 when the neighbour panels are created, and both slide
	 * targets and snap-backs are measured from it.
	 */
	private float startLeftX;

	/**
	 * 0 when idle, 1 while sliding right (to the previous page or back to rest), -1 while sliding
	 * left (to the next page or back to rest); move reads it to decide which way page steps.
	 */
	private int inMotion = 0;
	private long motionTime = 500L;
	private float motionStartX, motionEndX;
	private long motionStartTime, motionCurTime;
	private float motionDX;
	private boolean movingVertical = false;
    /**
     * Y that the current vertical scroll is measured from; it advances only by whole lines, so
     * movement smaller than a line carries into the next motion event.
     */
    private float lastStartScrollY = 0;
    private long pressedEventTime;
    /**
     * Set once the finger has moved far enough from the press point; the drag axis is locked into
     * movingVertical at that moment.
     */
    private boolean draggingStarted = false;

	private GenaNode[] scrollPoints;

	/**
	 * A queued MainActivity action runs once and is reset to -1 before anything else; touches are
	 * not read at all while an animation or a page slide is running.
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
		else if (inMotion())
			move();
		else
			processEvent();
	}

	/**
	 * Lays out one dot per page in a centred row: the step is 36 (26 plus a 10 gap), so 7 pages
	 * span 7*36-10 = 242, x0 = -121 and the last dot sits at 95.
	 */
	private void createScrollBar(int numOfPages) {
		float dxy = 10f; // distance between buttons
		float step = 26f + dxy;

		float x0 = -(numOfPages * step - dxy) / 2.0f;
		float y0 = (barBottom.getY() + textField.getY() - 156) / 2.0f;

		scrollPoints = new GenaNode[numOfPages];

		for (int i = 0; i < numOfPages; i++) {
			scrollPoints[i] = MeshHolder.buttonScroll.duplicate();
			scrollPoints[i].setTranslation(x0 + i * step, y0);
			// The dots are always built so refreshScrollBar can index them, but they are added to
			// the scene only in normal mode, since defParams mode has a single fixed page.
			if (GlRenderer.defParams == null)
				group.addChild(scrollPoints[i]);
		}
		refreshScrollBar();
	}

	/**
	 * Child 1000 is shown only on the current page's dot and child 2000 on every other dot.
	 */
	private void refreshScrollBar() {
		for (int i = 0; i < numOfPages; i++) {
			scrollPoints[i].find(2000).setRenderingEnable(i != page);
			scrollPoints[i].find(1000).setRenderingEnable(i == page);
		}
	}

	private boolean inMotion() {
		return inMotion != 0;
	}

	/**
	 * Defaults to 0, which is sceneGameType, and keeps its old value if setPrevScene gets a scene
	 * of none of the listed types.
	 */
	protected int prevScene;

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
	 * Opens a new instance of the remembered scene type rather than returning to the earlier
	 * object.
	 */
	public void close() {
		switch (prevScene) {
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

	public boolean prevPause() {
		return prevScene == scenePause;
	}

	public void setTextes() {
		// Neighbour indices wrap: on page 0 the previous panel shows page 6 and the next shows
		// page 1; on page 6 the next wraps to 0.
		int pagePrev = page == 0 ? numOfPages - 1 : page - 1;
		int pageNext = page == numOfPages - 1 ? 0 : page + 1;

		if (GlRenderer.defParams == null) {
			((GenaTextarea) (textField.find(3000))).setText(FontManager
					.getText("T_HELPCONTENT_" + (page + 1))
					+ (page == 6 && HCLib.isDefUp() ? "." : ""), 16, 1);
			((GenaTextarea) (textField.find(2000))).setText(
					FontManager.getText("T_HELPPAGE_" + (page + 1)), 16, 0);
			// The support button is created once, registered in tapIds, and afterwards only shown
			// or hidden as the user pages to and from the last page.
			if (page == 6 && Profile.instance.isSupportURLAvailable()) {
				if (buttonBottomLeft == null) {
					buttonBottomLeft = MeshHolder.buttonSubmit.duplicate();
					buttonBottomLeft.setTranslation(LEFT_SOFT_BUTTON_X,
							LEFT_SOFT_BUTTON_Y);
					bottombar.addChild(buttonBottomLeft);
					tapIds.put(
							(GenaRectangle) buttonBottomLeft.find(2000),
							MenuActions.ACT_GOTO_SUPPORT);
				}
				buttonBottomLeft.setRenderingEnable(true);
			} else if (buttonBottomLeft != null)
				buttonBottomLeft.setRenderingEnable(false);
		} else {
			// In defParams mode, entries 0 and 1 override the title and text when they are
			// non-null; otherwise the page's own strings are used.
			String title = FontManager.getText("T_HELPPAGE_" + (page + 1));
			String text = FontManager.getText("T_HELPCONTENT_" + (page + 1));
			if (GlRenderer.defParams[0] != null)
				title = GlRenderer.defParams[0];
			if (GlRenderer.defParams[1] != null)
				text = GlRenderer.defParams[1];
			((GenaTextarea) (textField.find(2000))).setText(title, 16, 0);
			((GenaTextarea) (textField.find(3000))).setText(text, 16, 1);
		}

		// The neighbour panels exist only after finishAnimation builds them, so they are filled
		// only while no animation is running.
		if (inAnimation == 0) {
			((GenaTextarea) (textFieldPrev.find(3000)))
					.setText(FontManager.replaceProcS(FontManager
							.getText("T_HELPCONTENT_" + (pagePrev + 1)), "1.0"), 16,
							1);
			((GenaTextarea) (textFieldPrev.find(2000))).setText(
					FontManager.getText("T_HELPPAGE_" + (pagePrev + 1)), 16, 0);

			((GenaTextarea) (textFieldNext.find(3000)))
					.setText(FontManager.replaceProcS(FontManager
							.getText("T_HELPCONTENT_" + (pageNext + 1)), "1.0"), 16,
							1);
			((GenaTextarea) (textFieldNext.find(2000))).setText(
					FontManager.getText("T_HELPPAGE_" + (pageNext + 1)), 16, 0);
		}
	}

	/**
	 * Copies the current panel one screen width to each side, so a drag shows the adjacent page
	 * sliding in; setTextes fills their texts.
	 */
	private void createPrevAndNextInfo() {
		// previous info
		textFieldPrev = textField.duplicate();
		textFieldPrev.translate(-AlignData.width, 0);
		// next info
		textFieldNext = textField.duplicate();
		textFieldNext.translate(AlignData.width, 0);

		elements.addChild(textFieldPrev);
		elements.addChild(textFieldNext);

		startLeftX = 0;
	}

	/**
	 * Runs when the hide animation starts; finishAnimation rebuilds the neighbour panels whenever
	 * an animation ends with inAnimation at 0.
	 */
	private void deletePrevAndNextInfo() {
		elements.removeChild(textFieldPrev);
		elements.removeChild(textFieldNext);

		textFieldPrev = null;
		textFieldNext = null;

		System.gc();
	}

	/**
	 * Must run before finishAnimation, which duplicates textField. In defParams mode the page is
	 * forced to the last one before the base controls are built.
	 */
	public void createMenuSceneInfoButtonsAndTapZones() {
		if (GlRenderer.defParams != null)
			page = numOfPages - 1;
		createMenuSceneButtonsAndTapZones();

		textField = MeshHolder.infoTextField.duplicate();

		// These page 1 strings are replaced by setTextes once finishAnimation runs.
		textField.setTranslation(0, 0);
		((GenaTextarea) (textField.find(2000))).setText(
				FontManager.getText("T_HELPPAGE_1"), 16, 0);
		((GenaTextarea) (textField.find(3000))).setText(
				FontManager.getText("T_HELPCONTENT_1"), 16, 1);

		elements.addChild(textField);

		// Normal mode shows only Back. With defParams, entries 2 and 3 both null give only OK,
		// both set give OK and Back, and exactly one set leaves the default of Back only.
		boolean addOk = false;
		boolean addCancel = true;

		if (GlRenderer.defParams != null) {
			if (GlRenderer.defParams[2] == null && GlRenderer.defParams[3] == null) {
				addOk = true;
				addCancel = false;
			} else if (GlRenderer.defParams[2] != null && GlRenderer.defParams[3] != null) {
				addOk = true;
				addCancel = true;
			}
		}

		if (addOk) {
			buttonBottomLeft = MeshHolder.buttonOK.duplicate();
			buttonBottomLeft.setTranslation(LEFT_SOFT_BUTTON_X, LEFT_SOFT_BUTTON_Y);
			bottombar.addChild(buttonBottomLeft);
			tapIds.put((GenaRectangle) buttonBottomLeft.find(2000), MenuActions.ACT_GOTO_MENU_PAUSE);
		}

		if (addCancel) {
			buttonBottomRight = MeshHolder.buttonBack.duplicate();
			buttonBottomRight.setTranslation(RIGHT_SOFT_BUTTON_X, RIGHT_SOFT_BUTTON_Y);
			bottombar.addChild(buttonBottomRight);
			tapIds.put((GenaRectangle) buttonBottomRight.find(2000),
					MenuActions.ACT_CLOSE_INFO);
		}
		createScrollBar(numOfPages);
	}

	/**
	 * A neighbour panel is hidden once its on-screen x (elements' x plus its own) lies more than
	 * hWidth + 269 from the centre on either side.
	 */
	private void checkForHidePages() {
        if(textFieldPrev!=null){
            if (elements.getX() + textFieldPrev.getX() > AlignData.hWidth + 269
                    || elements.getX() + textFieldPrev.getX() < -AlignData.hWidth - 269)
                textFieldPrev.setRenderingEnable(false);
            else
                textFieldPrev.setRenderingEnable(true);
        }

        if(textFieldNext!=null){
            if (elements.getX() + textFieldNext.getX() > AlignData.hWidth + 269
                    || elements.getX() + textFieldNext.getX() < -AlignData.hWidth - 269)
                textFieldNext.setRenderingEnable(false);
            else
                textFieldNext.setRenderingEnable(true);
        }
	}

	@Override
	public void processEvent() {
        double distance;
		// A new press resets the drag state and records the time and y used later for release
		// speed and vertical scrolling.
		if (Data.newPressedEvent) {
			Data.newPressedEvent = false;
			pressedEventTime = System.currentTimeMillis();
            lastStartScrollY = Data.pressedEvent.getY();
            draggingStarted = false;
		}
		if (Data.newMotionEvent) {
			Data.newMotionEvent = false;
            // Dragging starts only once the finger is more than one line height of font 1 from the
            // press point, so small jitter stays a tap; the axis is then fixed by whichever of
            // |dy| and |dx| is larger.
            if(!draggingStarted &&
                    Math.sqrt(Math.pow(Data.motionEvent.getY() - Data.pressedEvent.getY(), 2) +
                              Math.pow(Data.motionEvent.getX() - Data.pressedEvent.getX(), 2)) >
                    FontManager.getFont(1).fontH)
            {
                movingVertical = Math.abs(Data.motionEvent.getY() - Data.pressedEvent.getY()) >
                                        Math.abs(Data.motionEvent.getX() - Data.pressedEvent.getX());
                draggingStarted = true;
            }
            if(draggingStarted){
                if (movingVertical) {
					float scrollDy = Data.motionEvent.getY() - lastStartScrollY;
					// Scrolls in whole lines: with fontH 20 and scrollDy 45 this asks for 2 lines,
					// and the anchor moves by fontH times the count scroll returns, so 5 pixels
					// carry over.
					int scrollIters = (int) (scrollDy / ((GenaTextarea) textField.find(3000)).getFontManager().fontH);
					scrollIters = ((GenaTextarea) textField.find(3000)).scroll(scrollIters);
                    lastStartScrollY +=  (((GenaTextarea) textField.find(3000)).getFontManager().fontH * scrollIters);
				} else
					if (GlRenderer.defParams == null && numOfPages > 0) {
						// The panels follow the finger horizontally from the resting offset; there
						// is no sideways drag in defParams mode.
						motionDX = Data.motionEvent.getX() - Data.pressedEvent.getX();
						setTranslationElementsX(startLeftX + motionDX);
						checkForHidePages();
					}
            }
		}
		if (Data.newReleasedEvent) {
            distance=Math.sqrt(Math.pow(Data.releasedEvent.getX() - Data.pressedEvent.getX(), 2) + Math.pow(Data.releasedEvent.getY() - Data.pressedEvent.getY(), 2))  ;
			// Only a drag longer than a tenth of the screen width counts as a swipe, and its
			// release is consumed here so the base class does not also see it as a tap. Shorter
			// releases reach super.processEvent with the panels put back at startLeftX.
			if (draggingStarted&&distance > (AlignData.width / 10.0f) ) {
                draggingStarted = false;
				if (!movingVertical) {
					if (GlRenderer.defParams == null && numOfPages > 0) {
						motionStartTime = System.currentTimeMillis();
						motionStartX = startLeftX + motionDX;
						// Pixels per ms from press to release. For example, a 120-pixel leftward
						// drag in 300 ms gives -0.4, which is below -0.1, so the next page slides
						// in even though 120 is under half the screen.
						float speed = (Data.releasedEvent.getX() - Data.pressedEvent.getX())/ (motionStartTime - pressedEventTime);
						// Order matters. A drag left past half the screen, or a fast left flick,
						// goes to the next page; any other leftward drag snaps back. A drag right
						// past half the screen, or a fast right flick, goes to the previous page;
						// anything else snaps back.
						if (motionDX < -AlignData.hWidth) {
							inMotion = -1;
							motionEndX = startLeftX - AlignData.width;
						} else if (speed < -changeStageSpeed) {
							inMotion = -1;
							motionEndX = startLeftX - AlignData.width;
						} else if (motionDX < 0) {
							inMotion = 1;
							motionEndX = startLeftX;
						} else if (motionDX > AlignData.hWidth) {
							inMotion = 1;
							motionEndX = startLeftX + AlignData.width;
						} else if (speed > changeStageSpeed) {
							inMotion = 1;
							motionEndX = startLeftX + AlignData.width;
						} else {
							inMotion = -1;
							motionEndX = startLeftX;
						}
					}
				}
				Data.newReleasedEvent = false;
			} else if (GlRenderer.defParams == null) {
				setTranslationElementsX(startLeftX);
				checkForHidePages();
			}
		}

		super.processEvent();
	}

	/**
	 * Linear slide from motionStartX to motionEndX: at 250 of 500 ms, proc is 0.5 and the panels
	 * are halfway; once the time is up the offset is set to motionEndX exactly.
	 */
	private void move() {
		if (GlRenderer.defParams == null) {
			motionCurTime = System.currentTimeMillis();
			double proc = (double) (motionCurTime - motionStartTime)
					/ motionTime;
			motionDX = (float) ((motionEndX - motionStartX) * proc);
			if (motionCurTime - motionStartTime > motionTime) {
				setTranslationElementsX(motionEndX);
				checkForHidePages();
				// A slide that ended away from startLeftX turned a page. The index steps with
				// wrap-around, all panels are refilled, and elements jumps back to startLeftX, so
				// the text now in view moves into the centre panel.
				if (motionEndX != startLeftX) {
					if (inMotion == 1)
						page = page == 0 ? numOfPages - 1 : page - 1;
					else
						page = page == numOfPages - 1 ? 0 : page + 1;
					setTextes();
					setTranslationElementsX(startLeftX);
					checkForHidePages();
					refreshScrollBar();
				}
				// Clearing inMotion hands control back to processEvent on the next update.
				inMotion = 0;
			} else {
				setTranslationElementsX(motionStartX + motionDX);
				checkForHidePages();
			}
		}
	}

	/**
	 * Neighbour panels are built and all texts filled only when the base leaves inAnimation at 0.
	 */
	protected void finishAnimation() {
		super.finishAnimation();
		if (inAnimation == 0) {
			createPrevAndNextInfo();
			setTextes();
		}
	}

	public void animate(boolean show) {
		if (!show)
			deletePrevAndNextInfo();
		super.animate(show);
	}

	public int getMenuSceneType() {
		return MENU_SCENE_INFO;
	}

}
