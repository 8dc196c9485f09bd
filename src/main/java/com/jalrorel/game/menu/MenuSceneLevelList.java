/*
 * Shows a swipeable grid of ten level buttons for each of five stages arranged in a ring, each
 * button marked with a lock or one of four star marks taken from the profile's completion array
 * for the current game type. Each frame, update runs any queued action and then exactly one of the
 * base scene animation, a linear slide between stages, or touch handling. While idle, a drag moves
 * the shared elements node; releasing either hit-tests a tap or starts a slide whose end point
 * decides whether the stage steps back, steps forward or stays. Copies of the buttons for the
 * previous and next stage sit one screen width to the left and right. They exist only after the
 * show animation ends, so several methods check inAnimation before touching them.
 */
package com.jalrorel.game.menu;

import com.jalrorel.game.MainActivity;
import com.jalrorel.game.common.Data;
import com.jalrorel.game.common.Game;
import com.jalrorel.game.importers.AlignData;
import com.jalrorel.game.m3g.GenaNode;
import com.jalrorel.game.m3g.GenaRectangle;
import com.jalrorel.game.m3g.GenaTextarea;
import com.jalrorel.game.m3g.RectanglesManager;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.game.util.GenaUtils;

public class MenuSceneLevelList extends MenuScene
{
	/**
	 * Index of the stage shown in the centre, 0 to 4; stepping past either end wraps around.
	 */
	public int 			stage = 0;
	
	public GenaNode	 	levelButtons[];
	public GenaNode 	levelPrevButtons[];
	public GenaNode 	levelNextButtons[];
	public GenaNode 	scrollButtons[];
	
	/**
	 * Largest vertical jitter subtracted from each level button's row position.
	 */
	private static final float		DY = 9.1f;
	private static final float		DISTANCE_BETWEEN_BUTTON_POSITIONS_HORISONTAL = 118.65f;
	private static final float		DISTANCE_BETWEEN_BUTTONS_HORISONTAL = 5.65f;
	private static final float		DISTANCE_BETWEEN_SCROLL_BUTTON_POSITIONS_HORISONTAL = 54.25f;
	private static final float		LEFT_BORDER_X	             = -293.8f;
	private static final float		SCROLL_ROW_POSITION_X	   	 = -76.3f;
	private static final float		SCROLL_ROW_POSITION_Y	   	 = -145.6f;
	private static final float		TOP_ROW_POSITION_Y	   		 = 100.1f;
	private static final float		BOTTOM_ROW_POSITION_Y	   	 = -9.1f;
	
	/**
	 * Release speed in pixels per millisecond beyond which a short flick still changes the stage.
	 */
	private static float    		changeStageSpeed 			 = 0.1f;//px/mc
	
	/**
	 * 0 when idle, -1 while sliding left, 1 while sliding right; any non-zero value makes update
	 * call move instead of processEvent.
	 */
	private int inMotion = 0;
	private float motionDX;
	private float motionStartX;
	private float motionEndX;
	private long  motionStartTime;
	private long  pressedEventTime;
	
	/**
	 * Duration of one slide in milliseconds.
	 */
	private long motionTime = 500l;
	private long motionCurTime;
	
	/**
	 * Resting x of the elements node; drags and slides are measured from it.
	 */
	private float startLeftX;
	
	private boolean draggingStarted = false;
	
	public int gameType;
	
	/**
	 * The profile's completion array for gameType, or null for any other type.
	 */
	private int[] complete;
	
	public MenuSceneLevelList()
	{
		this(Game.type);
	}
	
	/**
	 * inAnimation is set to 1 before the buttons are built, so openStages and setTexts skip the
	 * prev and next arrays, which hold only nulls until finishAnimation fills them.
	 */
	public MenuSceneLevelList(int _gameType)
	{
		gameType = _gameType;
		
		stage = 0;
		inAnimation = 1;
		createButtonsAndTapZones();
		openStages();
	}
	
	/**
	 * Hides any button whose on-screen x (the elements offset plus its own x) lies right of the
	 * half width or more than 113 units left of the negative half width, so only buttons near the
	 * view are drawn. The copies are checked only when inAnimation is 0, since that is when they
	 * exist.
	 */
	private void checkElenentsToHide() 
	{
		for(int i = 0; i < 10; i++)
		{
			if(	(elements.getX() + levelButtons[i].getX() > AlignData.hWidth ) 
			||  (elements.getX() + levelButtons[i].getX() < -AlignData.hWidth - 113.0f))
			{
				levelButtons[i].setRenderingEnable(false);
			}
			else
			{
				levelButtons[i].setRenderingEnable(true);
			}
		}
		if(inAnimation == 0)
		{
			for(int i = 0; i < 10; i++)
			{
				if(	(elements.getX() + levelPrevButtons[i].getX() > AlignData.hWidth ) 
				||  (elements.getX() + levelPrevButtons[i].getX() < -AlignData.hWidth - 113.0f))
				{
					levelPrevButtons[i].setRenderingEnable(false);
				}
				else
				{
					levelPrevButtons[i].setRenderingEnable(true);
				}
				if(	(elements.getX() + levelNextButtons[i].getX() > AlignData.hWidth ) 
				||  (elements.getX() + levelNextButtons[i].getX() < -AlignData.hWidth - 113.0f))
				{
					levelNextButtons[i].setRenderingEnable(false);
				}
				else
				{
					levelNextButtons[i].setRenderingEnable(true);
				}
			}
		}
	}

	@Override
	public void update()
	{
		// A queued action runs once and is cleared before anything else this frame.
		if(MainActivity.nextAction != -1)
		{
			MenuActions.action(MainActivity.nextAction);
			MainActivity.nextAction = -1;
		}
		if(flyBirdsManager != null)
		{
			flyBirdsManager.update();
		}
		// Only one branch runs per frame, so touch input is ignored while the scene animates or
		// slides.
		if(inAnimation())
		{
			animate();
		}
		else if(inMotion())
		{
			move();
		}
		else
		{
			processEvent();
		}
		
	}
	
	private boolean inMotion() {
		return inMotion != 0;
	}

	public int getStage()
	{
		return stage;
	}
	
	// children 1000-4000 are the star marks of the button, 5000 is the lock
	private void setLevelItem(int id, int complexity)
	{
		// All five children are hidden first so that exactly one is visible; -1 and any value
		// outside 0 to 3 show the lock.
		levelButtons[id].find(1000).setRenderingEnable(false);
		levelButtons[id].find(2000).setRenderingEnable(false);
		levelButtons[id].find(3000).setRenderingEnable(false);
		levelButtons[id].find(4000).setRenderingEnable(false);
		levelButtons[id].find(5000).setRenderingEnable(false);
		switch (complexity) 
		{
		case -1:
		{
			levelButtons[id].find(5000).setRenderingEnable(true);
		}break;
		case 0:
		{
			levelButtons[id].find(1000).setRenderingEnable(true);
		}break;
		case 1:
		{
			levelButtons[id].find(2000).setRenderingEnable(true);
		}break;
		case 2:
		{
			levelButtons[id].find(3000).setRenderingEnable(true);
		}break;
		case 3:
		{
			levelButtons[id].find(4000).setRenderingEnable(true);
		}break;

		default:
		{
			levelButtons[id].find(5000).setRenderingEnable(true);	
		}break;
		}
		// The value is also written back to the profile at stage*10 + id, so a level that
		// openStages opens as 0 is stored as 0 and a locked one as -1; any other gameType stores
		// nothing.
		switch (gameType)
		{
		case Game.ACTION:
		{
			Profile.instance.completedAction[stage*10 + id] = complexity;
		}break;
		case Game.ARCADE:
		{
			Profile.instance.completedArcade[stage*10 + id] = complexity;
		}break;
		case Game.ADVENTURE:
		{
			Profile.instance.completedAdventure[stage*10 + id] = complexity;
		}break;
		}
	}
	
	/**
	 * Uses the same mark selection as setLevelItem for the previous-stage copy but does not write
	 * to the profile.
	 */
	private void setPrevLevelItem(int id, int complexity)
	{
		levelPrevButtons[id].find(1000).setRenderingEnable(false);
		levelPrevButtons[id].find(2000).setRenderingEnable(false);
		levelPrevButtons[id].find(3000).setRenderingEnable(false);
		levelPrevButtons[id].find(4000).setRenderingEnable(false);
		levelPrevButtons[id].find(5000).setRenderingEnable(false);
		switch (complexity) 
		{
		case -1:
		{
			levelPrevButtons[id].find(5000).setRenderingEnable(true);
		}break;
		case 0:
		{
			levelPrevButtons[id].find(1000).setRenderingEnable(true);
		}break;
		case 1:
		{
			levelPrevButtons[id].find(2000).setRenderingEnable(true);
		}break;
		case 2:
		{
			levelPrevButtons[id].find(3000).setRenderingEnable(true);
		}break;
		case 3:
		{
			levelPrevButtons[id].find(4000).setRenderingEnable(true);
		}break;

		default:
		{
			levelPrevButtons[id].find(5000).setRenderingEnable(true);	
		}break;
		}
	}
	
	/**
	 * Uses the same mark selection for the next-stage copy, again without touching the profile.
	 */
	private void setNextLevelItem(int id, int complexity)
	{
		levelNextButtons[id].find(1000).setRenderingEnable(false);
		levelNextButtons[id].find(2000).setRenderingEnable(false);
		levelNextButtons[id].find(3000).setRenderingEnable(false);
		levelNextButtons[id].find(4000).setRenderingEnable(false);
		levelNextButtons[id].find(5000).setRenderingEnable(false);
		switch (complexity) 
		{
		case -1:
		{
			levelNextButtons[id].find(5000).setRenderingEnable(true);
		}break;
		case 0:
		{
			levelNextButtons[id].find(1000).setRenderingEnable(true);
		}break;
		case 1:
		{
			levelNextButtons[id].find(2000).setRenderingEnable(true);
		}break;
		case 2:
		{
			levelNextButtons[id].find(3000).setRenderingEnable(true);
		}break;
		case 3:
		{
			levelNextButtons[id].find(4000).setRenderingEnable(true);
		}break;

		default:
		{
			levelNextButtons[id].find(5000).setRenderingEnable(true);	
		}break;
		}
	}
	
	/**
	 * The indicator for the current stage shows child 1000 and the other four show child 2000.
	 */
	private void changeViewingStageScroll(int _stage) 
	{
		for(int i = 0; i < 5; i++)
		{
			if (i == _stage)
			{
				scrollButtons[i].find(2000).setRenderingEnable(false);
				scrollButtons[i].find(1000).setRenderingEnable(true);
			}
			else
			{
				scrollButtons[i].find(2000).setRenderingEnable(true);
				scrollButtons[i].find(1000).setRenderingEnable(false);
			}
		}
	}

	
	public void openStages()
	{
		complete = null;
		switch (gameType)
		{
		case Game.ACTION:
		{
			complete = Profile.instance.completedAction;
		}break;
		case Game.ARCADE:
		{
			complete = Profile.instance.completedArcade;
		}break;
		case Game.ADVENTURE:
		{
			complete = Profile.instance.completedAdventure;
		}break;
		}
		if (complete != null)
		{
			// Neighbour stages wrap, so stage 0 has 4 before it and stage 4 has 0 after it.
			int stagePrev = (stage == 0) ? 4 : stage - 1;
			int stageNext = (stage == 4)  ? 0 : stage + 1;

			
			for (int i = 0; i < 10; i++) 
			{
				int item = -1;
				// A stored value other than -1 wins. Otherwise the level opens as 0 only when the
				// level before it holds a value above 0. For i = 0 the index reaches into the
				// previous stage: stage 1, i 0 reads complete[9]. The i > 0 || stage > 0 test
				// stops stage 0, i 0 from reading index -1, so that level stays locked while its
				// stored value is -1.
				if (complete[stage*10 + i] != -1)
				{
					item = complete[stage*10 + i];
				}
				else if ( (i > 0 || stage > 0)
						 && complete[stage*10 + i - 1] > 0
						)
				{
					item = 0;
				}
				setLevelItem(i, item);
				if(inAnimation == 0)
				{
					item = -1;
					// Applies the same rule to the previous stage; when stage is 0 this is stage
					// 4, so i 0 looks back at complete[39].
					if (complete[stagePrev*10 + i] != -1)
					{
						item = complete[stagePrev*10 + i];
					}
					else if ( ( i > 0 || stagePrev > 0)
							 && complete[stagePrev*10 + i - 1] > 0
							)
					{
						item = 0;
					}
					setPrevLevelItem(i, item);
					item = -1;
					if (complete[stageNext*10 + i] != -1)
					{
						item = complete[stageNext*10 + i];
					}
					else if (( i > 0 || stageNext > 0)
							 && complete[stageNext*10 + i - 1] > 0
					)
					{
						item = 0;
					}
					setNextLevelItem(i, item);
				}
				changeViewingStageScroll(stage);
			}
		}
		else
		{
			// With no array every level is locked except the first, which is then shown open.
			for(int i = 0; i < 10; i++)
			{
				setLevelItem(i, -1);
				if(inAnimation == 0)
				{
					setPrevLevelItem(i, -1);
					setNextLevelItem(i, -1);
				}
				changeViewingStageScroll(stage);
			}
			setLevelItem(0, 0);
		}
	}
	
	
	/**
	 * Each copy is shifted one full screen width left or right of its original and added to
	 * elements, so a drag reveals the neighbour stage in place. startLeftX is reset to 0 and all
	 * three sets are refreshed.
	 */
	private void createPrevAndNextLevelButtons()
	{
		for(int i = 0; i < 10; i++)
		{
			levelPrevButtons[i] = levelButtons[i].duplicate();
			levelPrevButtons[i].translate(-AlignData.width, 0);
			levelNextButtons[i] = levelButtons[i].duplicate();
			levelNextButtons[i].translate(AlignData.width, 0);
			elements.addChild(levelPrevButtons[i]);
			elements.addChild(levelNextButtons[i]);
		}
		startLeftX = 0;
		openStages();
		setTexts();
	}

	/**
	 * Removes both copy sets from elements and empties their slots.
	 */
	private void deletePrevAndNextLevelButtons()
	{
		for(int i = 0; i < 10; i++)
		{
			elements.removeChild(levelPrevButtons[i]);
			elements.removeChild(levelNextButtons[i]);
			levelPrevButtons[i] = null;
			levelNextButtons[i] = null;
		}
		System.gc();
	}
	
	private void createButtonsAndTapZones()
	{
		createMenuSceneButtonsAndTapZones();
		
		levelButtons = new GenaNode[10];
		levelPrevButtons = new GenaNode[10];
		levelNextButtons = new GenaNode[10];
		for(int i = 0; i < 10; i++)
		{
			// Column is i % 5, and the row is the top one for i < 5 and the bottom one otherwise.
			// For example, i = 7 sits at x = -293.8 + 2 * 118.65 = -56.5, and its y is -9.1 minus
			// GenaUtils.random(DY).
			levelButtons[i] = MeshHolder.buttonLevel.duplicate();
			levelButtons[i].setTranslation(
											LEFT_BORDER_X + (i%5) * DISTANCE_BETWEEN_BUTTON_POSITIONS_HORISONTAL, 
											(i < 5) ?
											TOP_ROW_POSITION_Y - GenaUtils.random(DY) :
											BOTTOM_ROW_POSITION_Y - GenaUtils.random(DY)
													);
			elements.addChild(levelButtons[i]);
			// Child 6000 is the tap rectangle; processEvent matches it back to the index i.
			tapIds.put((GenaRectangle)levelButtons[i].find(6000), MenuActions.ACT_CHOSE_LEVEL); 
		}
		setTexts();
		buttonBottomRight = MeshHolder.buttonBack.duplicate();
		buttonBottomRight.setTranslation(RIGHT_SOFT_BUTTON_X, RIGHT_SOFT_BUTTON_Y);
		bottombar.addChild(buttonBottomRight);
		tapIds.put((GenaRectangle)buttonBottomRight.find(2000), MenuActions.ACT_GOTO_MENU_GAME_TYPE);
		
		scrollButtons = new GenaNode[5];
		for(int i = 0; i < 5; i++)
		{
			// Indicator x is -76.3 + 54.25 * i, so the fifth sits at 140.7; the indicators go into
			// group rather than elements, so they stay fixed while the levels slide.
			scrollButtons[i] = MeshHolder.buttonScroll.duplicate();
			scrollButtons[i].setTranslation(SCROLL_ROW_POSITION_X + DISTANCE_BETWEEN_SCROLL_BUTTON_POSITIONS_HORISONTAL * i, SCROLL_ROW_POSITION_Y);
			group.addChild(scrollButtons[i]);
		}
	}

	@Override
	public void processEvent()
	{
		if(Data.newPressedEvent)
		{
			Data.newPressedEvent = false;
			// The press time is kept so that the release speed can be computed.
			pressedEventTime = System.currentTimeMillis();
		}
		if(Data.newMotionEvent)
		{
			Data.newMotionEvent = false;
			draggingStarted = true;
			// The offset is measured from the press point rather than the last move, so elements
			// follow the finger directly from startLeftX.
			motionDX = Data.motionEvent.getX() - Data.pressedEvent.getX();
			setTranslationElementsX(startLeftX + motionDX);
			checkElenentsToHide();
		}
		if(Data.newReleasedEvent)
		{
			// The straight-line distance between press and release decides between a tap and a
			// swipe.
			double distance = Math.sqrt( Math.pow(Data.releasedEvent.getX() - Data.pressedEvent.getX(), 2) + 
					 Math.pow(Data.releasedEvent.getY() - Data.pressedEvent.getY(), 2)
					);
			// A release with no drag, or within a tenth of the screen width, counts as a tap: the
			// elements snap back and the rectangle under the release point is looked up.
			if(!draggingStarted || distance <= AlignData.width/10.0f)
			{
				setTranslationElementsX(startLeftX);
				GenaRectangle tag = RectanglesManager.getRectangle(Data.releasedEvent.getX(), 
																	 Data.releasedEvent.getY());
				Data.newReleasedEvent = false;
				if (tag != null && tapIds.containsKey(tag))
				{
					// Level buttons pass their index i as an extra argument; any other registered
					// rectangle, such as the back button, runs its action alone.
					for(int i = 0; i < levelButtons.length; i++)
					{
						if (tag.equals(levelButtons[i].find(6000)))
						{
							MenuActions.action(tapIds.get(tag), i);
							return;
						}	
					}
					if (tapIds.containsKey(tag))
					{
						MenuActions.action(tapIds.get(tag));
					}
				}
				return;
			}
			else
			{
				draggingStarted = false;
				motionStartTime = System.currentTimeMillis();
				motionStartX = startLeftX + motionDX;
				// Speed in pixels per millisecond from press to release; the float numerator makes
				// this float division.
				float speed = (Data.releasedEvent.getX() - Data.pressedEvent.getX()) / (motionStartTime - pressedEventTime);
				// Left swipes are checked first. A drag past the half width or a leftward speed
				// beyond 0.1 slides to startLeftX - width, the next stage; a shorter, slower left
				// drag slides back with inMotion 1. Example: with hWidth 400, a drag of -150 over
				// 1000 ms has speed -0.15, so it still moves on. Right drags mirror this toward
				// the previous stage.
				if(motionDX < -AlignData.hWidth || speed < -changeStageSpeed)
				{
					inMotion = -1;
					motionEndX = startLeftX - AlignData.width;
				}
				else if(motionDX < 0)
				{
					inMotion = 1;
					motionEndX = startLeftX;
				}
				else if(motionDX > AlignData.hWidth || speed > changeStageSpeed)
				{
					inMotion = 1;
					motionEndX = startLeftX + AlignData.width;
				}
				else
				{
					inMotion = -1;
					motionEndX = startLeftX;
				}
				Data.newReleasedEvent = false;
			}
		}
	}

	private void move()
	{
		// Moves elements linearly from motionStartX to motionEndX over motionTime; for a slide
		// from 0 to -800, after 250 ms proc is 0.5 and x is -400.
		motionCurTime = System.currentTimeMillis();
		double proc = (motionCurTime - motionStartTime)/(double)motionTime;
		motionDX = (float)((motionEndX - motionStartX) * proc);
		if(motionCurTime - motionStartTime > motionTime)
		{
			// Once time is up the end position is set exactly instead of from proc.
			setTranslationElementsX(motionEndX);
			// A slide that ended away from startLeftX changed the stage: inMotion 1 steps back and
			// -1 steps forward, both wrapping. Relabelling and then resetting to startLeftX puts
			// the new stage in the centre, where its copy was just shown.
			if(motionEndX != startLeftX)
			{
				if(inMotion == 1)
				{
					stage = (stage != 0)? stage - 1 : 4;
				}
				else
				{
					stage = (stage == 4)? 0 : stage + 1;
				}
				openStages();
				setTexts();
				setTranslationElementsX(startLeftX);
				checkElenentsToHide();
			}
			// Clearing inMotion hands the following frames back to processEvent.
			inMotion = 0;
		}
		else
		{
			setTranslationElementsX(motionStartX + motionDX);
			checkElenentsToHide();
		}
	}
	
	private void setTexts() 
	{
		// Labels read stage+1, a dash, then level+1, so stage 2, i 9 gives "3-10"; 16 and 0 are
		// passed unchanged to GenaTextarea.setText.
		for(int i = 0; i < 10; i++)
		{
			((GenaTextarea)levelButtons[i].find(7000)).setText(
																					(stage + 1) + "-" + (i + 1),
																					16, 
																					0); 
		}
		// Neighbour labels are skipped only when inAnimation is 1, whereas openStages requires 0.
		if(inAnimation != 1)
		{
			int stPrev =  (stage == 0)? 4 : stage - 1;  
			for(int i = 0; i < 10; i++)
			{
				((GenaTextarea)levelPrevButtons[i].find(7000)).setText(
																						(stPrev + 1) + "-" + (i + 1),
																						16, 
																						0); 
			}
			int stNext = (stage == 4)? 0 : stage + 1;
			for(int i = 0; i < 10; i++)
			{
				((GenaTextarea)levelNextButtons[i].find(7000)).setText(
																						(stNext + 1) + "-" + (i + 1),
																						16, 
																						0); 
			}
		}
	}

	@Override
	protected void finishAnimation()
	{
		super.finishAnimation();
		// When inAnimation is 0 after the base class finishes, the neighbour copies are built and
		// all three sets are refreshed.
		if(inAnimation == 0)
		{
			createPrevAndNextLevelButtons();
			openStages();
			setTexts();
		}
	}
	
	@Override
	public void animate(boolean show)
	{
		// The copies are removed before the hide animation begins; finishAnimation rebuilds them
		// only when inAnimation is 0 afterwards.
		if(!show)
		{
			deletePrevAndNextLevelButtons();
		}
		super.animate(show);
	}

	@Override
	public int getMenuSceneType() {
		return MENU_SCENE_LEVEL_LIST;
	}
	
	

}
