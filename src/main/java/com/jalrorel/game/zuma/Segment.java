/*
 * Holds a run of GridBirds, started with one bird; GunManager and Probabilities read birdsList.
 */
package com.jalrorel.game.zuma;

import com.jalrorel.game.common.GridBird;

import java.util.Vector;

public class Segment {
	
	public boolean isTail;
	public Vector<GridBird> birdsList = new Vector<GridBird>();
	public boolean bornNew = false;
	
	public Segment(GridBird p){
		birdsList.add(p);
	}
	
	public void add(GridBird p) {
		birdsList.add(p);
	}
}
