/*
 * Base for menu screens. It builds a group holding an optional background, a sliding elements
 * group and top and bottom bars, then runs time-based show and hide animations. During the
 * animation, elements slide horizontally between minus the screen width and 0, and the bars slide
 * vertically by 85 units over 350 ms. Once the animation settles, update maps each finger release
 * to an action id through tapIds. Subclasses must call createMenuSceneButtonsAndTapZones before
 * animate or update, since both use its groups. The end of a hide animation hands control back to
 * MenuProcessor.animationComplete.
 */
package com.jalrorel.game.menu;

import com.jalrorel.game.MainActivity;
import com.jalrorel.game.common.Data;
import com.jalrorel.game.importers.AlignData;
import com.jalrorel.game.m3g.GenaGroup;
import com.jalrorel.game.m3g.GenaNode;
import com.jalrorel.game.m3g.GenaRectangle;
import com.jalrorel.game.m3g.GlDataManager;
import com.jalrorel.game.m3g.RectanglesManager;
import com.jalrorel.game.scenes.SceneProcessor;

import java.util.HashMap;

public abstract class MenuScene {
	/**
	 * Shared by all scenes and driven from whichever scene is updating.
	 */
	public static MenuFlyBirdsManager flyBirdsManager;
	
	public GenaNode BG;
	
	/**
	 * Computed once at class initialisation, so they reflect AlignData's sizes at that moment.
	 */
	public static final float RIGHT_SOFT_BUTTON_X = AlignData.hWidth - 112;
	public static final float RIGHT_SOFT_BUTTON_Y = -AlignData.hHeight + 31f + 36;
	public static final float LEFT_SOFT_BUTTON_X = -AlignData.hWidth + 50;
	public static final float LEFT_SOFT_BUTTON_Y = -AlignData.hHeight + 31f + 34;

	public int inAnimation = 1; // 1 - show, 0 - do nothing, -1 - hide

	public GenaNode buttonBottomLeft;
	public GenaNode buttonBottomRight;
	public GenaNode barTop;	
	public GenaNode barBottom;
                        
    public GenaNode barBottomDecorLeft;
    public GenaNode barBottomDecorRight;            
	
	protected GenaGroup group;    
	protected GenaGroup elements;
	protected GenaGroup topbar;
	protected GenaGroup bottombar;
	protected MenuListener listener;

	/**
	 * Distance the bars sit off their resting place before showing; they slide it in over
	 * animTime.
	 */
	private float barAnimDy = 85f;

	public static final int MENU_SCENE_DIALOG = 0;
    public static final int MENU_SCENE_DIFFICULTY = 1;
    public static final int MENU_SCENE_FINISH = 2;
    public static final int MENU_SCENE_GAME_TYPE = 3;
    public static final int MENU_SCENE_INFO = 4;
    public static final int MENU_SCENE_KEYBOARD = 5;
    public static final int MENU_SCENE_LANGUAGE = 6;
    public static final int MENU_SCENE_LEVEL_LIST = 7;
    public static final int MENU_SCENE_MAIN = 8;
    public static final int MENU_SCENE_MARKET = 9;
    public static final int MENU_SCENE_PAUSE = 10;
    public static final int MENU_SCENE_POPUP = 11;
    public static final int MENU_SCENE_PRIZES = 12;
    public static final int MENU_SCENE_PROFILE = 13;
    public static final int MENU_SCENE_RECORDS = 14;
    public static final int MENU_SCENE_SETTINGS = 15;
    public static final int MENU_SCENE_STATISTIC = 16;
    public static final int MENU_SCENE_RECORDS_SERVER = 17;
    public static final int MENU_SCENE_EMOT = 18;
    
    protected static final int SCENE_DIALOG = 0;
    protected static final int SCENE_LIST = 1;
    protected static final int SCENE_TEXT = 2;
    /**
     * Maps each tap rectangle to the action id passed to MenuActions.action.
     */
    public HashMap<GenaRectangle, Integer> tapIds;

    protected MenuScene() {
    }

    public abstract int getMenuSceneType();
	
    /**
     * The listener is told before the group leaves the world.
     */
    protected void dissmiss() {
        if (listener != null) listener.onSceneClosed(this);	        
        GlDataManager.gameWorld.removeChild(group);
	}

	public boolean inAnimation() {
		return inAnimation != 0;
	}

	public void setMenuListener(MenuListener listener) {
		this.listener = listener;
	}

	public void update() {	    
	    // An action queued by the activity runs here on the render update and is reset to -1, so
	    // it runs exactly once.
	    if (MainActivity.nextAction != -1) {
             MenuActions.action(MainActivity.nextAction);
             MainActivity.nextAction = -1;
	    }
	    
	    if (flyBirdsManager != null) {
	        flyBirdsManager.update();
	    }
	    
		// Touch input is ignored for as long as a show or hide animation is running.
		if (inAnimation() ) {
			animate();
		} else {
			processEvent();
		}
	}

	protected long animStartTime;
	protected long animLastTime;
	protected float animLeftPosition;
	protected float animRightPosition;
	protected long animTime = 350;
	protected int animType;

	protected void animate() {
		long curTime = System.currentTimeMillis();

		animateElements(curTime);
		animateBars(curTime);

		// Completion happens on the first frame after animTime has elapsed, snapping everything to
		// its final position.
		if (curTime - animStartTime > animTime) {
			finishAnimation();
		}
		animLastTime = curTime;
	}

	protected void processEvent() {
	    // existing this var is true if user releases finger
        if (Data.newReleasedEvent) {
            GenaRectangle tag = RectanglesManager.getRectangle(Data.releasedEvent.getX(), Data.releasedEvent.getY());
            // The release is consumed even when it hits no registered rectangle.
            Data.newReleasedEvent = false;
            if (tag != null && tapIds.containsKey(tag)) {
                MenuActions.action(tapIds.get(tag)); // Apply action
            }
        }	    
	}

	protected void finishAnimation() {
		// Pending touch flags are cleared so a tap made during the slide-in does not fire once
		// input is accepted.
		if (inAnimation == 1) {
			setTranslationElementsX(animRightPosition);
			bottombar.setTranslation(0, 0);
			topbar.setTranslation(0, 0);

			Data.newPressedEvent = false;
			Data.newMotionEvent = false;
			Data.newReleasedEvent = false;

			inAnimation = 0;
		} else if (inAnimation == -1) {
			setTranslationElementsX(animLeftPosition);
			bottombar.setTranslation(0, 0);
			topbar.setTranslation(0, 0);
			// inAnimation stays -1 here; the processor dismisses this scene and shows the next.
			MenuProcessor.animationComplete();
		}
	}

	protected void animateBars(long curTime) {
		// The fraction is elapsed / animTime. For example, at 175 of 350 ms it is 0.5 and y =
		// 42.5. Showing then puts the bottom bar at -42.5 and the top bar at +42.5, both closing
		// on 0; hiding moves them outward from 0.
		double proc = (double) (curTime - animStartTime) / animTime;
		float y = (float) (barAnimDy * proc);
		if (inAnimation == 1) {
			if (curTime - animStartTime > animTime) {
				bottombar.setTranslation(0, 0);
				topbar.setTranslation(0, 0);
			} else {
				bottombar.setTranslation(0, y - barAnimDy);
				topbar.setTranslation(0, -y + barAnimDy);
			}
		} else if (inAnimation == -1) {
			if (curTime - animStartTime > animTime) {
				bottombar.setTranslation(0, 0);
				topbar.setTranslation(0, 0);
			} else {
				bottombar.setTranslation(0, -y);
				topbar.setTranslation(0, y);
			}
		}
	}

	protected void animateElements(long curTime) {
		double proc = (double) (curTime - animStartTime) / animTime;
		// The span is 0 - (-width) = width. With width 480 and half the time elapsed, x = 240.
		// Showing puts elements at -240, and hiding at 0 - 240, both clamped to the end position.
		float x = (float) ((animRightPosition - animLeftPosition) * proc);
		if (inAnimation == 1) {
			if (animLeftPosition + x > animRightPosition
					|| curTime - animStartTime > animTime) {
				setTranslationElementsX(animRightPosition);
			} else {
				setTranslationElementsX(animLeftPosition + x);
			}
		} else if (inAnimation == -1) {
			if (animRightPosition - x < animLeftPosition
					|| curTime - animStartTime > animTime) {
				setTranslationElementsX(animLeftPosition);
			} else {
				setTranslationElementsX(animRightPosition - x);
			}
		}
	}

	private void translateElementsX(float dx) {	    
		elements.translate(dx, 0);
	}

	protected void setTranslationElementsX(float x) {
		elements.setTranslationX(x);
	}

	/**
	 * translate is relative, so the in-case shifts elements a full width left of wherever they
	 * are, normally from 0 to -width.
	 */
	protected void prepareAnimation(boolean in) {	    
		animLeftPosition = -AlignData.width;
		animRightPosition = 0;

		if (in) {
			translateElementsX(animLeftPosition - animRightPosition);
		}

		animLastTime = System.currentTimeMillis();
		animStartTime = System.currentTimeMillis();
	}
	
	protected void addBG() {
	    // scene type 1 is the menu scene
	    if (SceneProcessor.curScene.getTypeOfScene() == 1) {
	        // setting Menu BG
	        BG = MeshHolder.menuBG.duplicate();
	        // Pushed back 10 on Z so it stays behind the scene's other content.
	        BG.translate(0, 0, -10);
	        group.addChild(BG);
	    }	    
	}

	protected void createMenuSceneButtonsAndTapZones() {
		// Each call builds fresh groups and a fresh tapIds map, discarding earlier ones.
		group = new GenaGroup();

		elements = new GenaGroup();
		topbar = new GenaGroup();
		bottombar = new GenaGroup();

		tapIds = new HashMap<GenaRectangle, Integer>();
		
		addBG();
		
		group.addChild(elements);
		group.addChild(topbar);
		group.addChild(bottombar);

		// The top bar reuses the bottom bar mesh, placed at the top-left corner.
		barTop = MeshHolder.barBottom.duplicate();		
		// Stretched horizontally only when scaleDlin exceeds 1.01, leaving near-1 scales
		// untouched.
		if (AlignData.scaleDlin > 1.01f) {
            barTop.setScale(AlignData.scaleDlin, 1, 1);
        }
		
		barTop.setTranslation(-AlignData.hWidth, AlignData.hHeight);
		topbar.addChild(barTop);

		barBottom = MeshHolder.barBottom.duplicate();		
		if (AlignData.scaleDlin > 1.01f) {
		    barBottom.setScale(AlignData.scaleDlin, 1, 1);
	    }
		
		barBottom.setTranslation(-AlignData.hWidth, -AlignData.hHeight + 31f);
		bottombar.addChild(barBottom);

		barBottomDecorLeft = MeshHolder.barBottomDecorLeft.duplicate();
		barBottomDecorLeft.setTranslation(LEFT_SOFT_BUTTON_X,
				-AlignData.hHeight + 31f + 19);
		bottombar.addChild(barBottomDecorLeft);

        barBottomDecorRight = MeshHolder.barBottomDecorRight.duplicate();
        barBottomDecorRight.setTranslation(AlignData.hWidth - 148,
                                                   -AlignData.hHeight + 31f + 54);
        bottombar.addChild(barBottomDecorRight);

		// These offsets equal animateBars' positions at fraction 0, so the slide-in starts without
		// a jump.
		topbar.setTranslation(0, barAnimDy);
		bottombar.setTranslation(0, -barAnimDy);		
	}


	public void animate(boolean in) {
		if (in) {
			inAnimation = 1;
		} else {
			inAnimation = -1;
		}

		prepareAnimation(in);
		// Restarts the clock after prepareAnimation so the elapsed time counts from here.
		animStartTime = System.currentTimeMillis();
	}

	public MenuListener getMenuListener() {
		return listener;
	}
	
	// animation from up to down
	public static final int ANIM_FROM_UP = 0;
	public static final int ANIM_FROM_UP_START_Y = 600;
	public static final int ANIM_FROM_UP_END_Y = 0;
	public static final int ANIM_FROM_UP_DURATION = 500;
}
