/*
 * Floating text that grows from scale 0.1 toward 1.1 over its first 500 ms of game time, then
 * shrinks back over its last 1000 ms. It reports itself for removal 1500 ms after being added to
 * the mesh list.
 */
package com.jalrorel.game.common;

import com.jalrorel.game.m3g.GenaTextarea;
import com.jalrorel.game.util.GenaTimer;

public class GenaTextareaPopup extends GenaTextarea {

	private long endOfLifeTime;
	private long startTime;

	public GenaTextareaPopup() {
		super();
		setTextwidth( 500 );
		setTextheight( 500 );
		setTextalign( 5 );
		setScale( 0.1f, 0.1f, 1f );
		setTranslationZ( 32f );
		setAlign( -1 );
	}
	
	public void setTimes(){
		startTime = GenaTimer.getGameTime();
		endOfLifeTime = startTime + 1500;
	}
	
	/**
	 * Restarts the timers each time the popup is added, so a reused popup replays its animation.
	 */
	public void addObject3DToMeshList(){
		setTimes();
		super.addObject3DToMeshList();
	}

	public void update() {
		long currTime = GenaTimer.getGameTime();
		long lifeTime = currTime - startTime;
		if (lifeTime < 500) {
			float scale = 0.1f + lifeTime / 500f;
			setScale( scale, scale, 1 );
		} else {
			lifeTime = endOfLifeTime - currTime;
			if (lifeTime < 1000){
				float scale = 0.1f + lifeTime / 1000f;
				setScale( scale, scale, 1 );
			}
		}
	}

	public boolean isNeedToRemove() {
		boolean needToRemove = false;
		if (GenaTimer.getGameTime() > endOfLifeTime) {
			needToRemove = true;
		}
		return needToRemove;
	}
}
