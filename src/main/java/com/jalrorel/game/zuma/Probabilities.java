/*
 * Keeps an integer weight per color and bonus index and draws from those weights. getColor picks
 * among the color slots in proportion to weight, and getBonus picks among slots 8 to 21.
 * processColors rebuilds the color weights from birds still on the chain, so the gun only loads
 * colors in play, and falls back to init when none remain.
 */
package com.jalrorel.game.zuma;

import android.util.Log;

import com.jalrorel.game.common.Bird;
import com.jalrorel.game.constants.GenaConstants;

import java.util.Random;

public class Probabilities {

	public static Random r = new Random();
	public static int[] probability = new int[22];


	public static void init(){
		// The first BIRD_COLORS colors get weight 1 and the rest get 0.
		for (int i = 0; i < GenaConstants.NUM_OF_COLORS; i++) {
			if (i < ZumaGame.BIRD_COLORS) {
				probability[i] = 1;
			} else {
				probability[i] = 0;
			}
		}
	}

	public static void reset(){
		for (int i = 0; i < probability.length; i++) {
			probability[i] = 0;
		}
	}

	public static boolean hasColor(int color){
		return probability[color] != 0;
	}

	public static void addBonusProb(int bonus, int prob){
		probability[bonus] = prob;
	}

	/**
	 * Uniform over BIRD_COLORS, ignoring the weights.
	 */
	public static int getColorToInsert(){
		return r.nextInt(ZumaGame.BIRD_COLORS);
	}

	public static int getColor() {

		int summ = 0;
		for (int i = 0; i < GenaConstants.NUM_OF_COLORS; i++) {
			summ += probability[i];
		}
		// Random.nextInt throws when summ is 0, so at least one color weight must be positive.
		// With weights 1, 0, 1, summ is 2, and rand 1 passes index 0 (running sum 1) and returns
		// 2.
		int rand = r.nextInt(summ);
		summ = 0;
		for (int i = 0; i < GenaConstants.NUM_OF_COLORS; i++) {
			summ += probability[i];
			if (summ > rand) return i;
		}
		return 0;
	}

	public static void processColors(){
		Log.v("in", "processColors");
		// birds colors
		for (int i = 0; i < GenaConstants.NUM_OF_COLORS; i++) {
			probability[i] = 0;
		}

		for(Segment s : ZumaGame.bManagerL.segmenst) {
			if (s.birdsList == null) {
				continue;
			}
			for (Bird b : s.birdsList) {
				if(b.isMarkForDestroy() || b.getColor() == Bird.TAIL_COLOR) {
					continue;
				}
				probability[b.getColor()] = 1;
			}
		}

		// sum
		int summ = 0;
		for (int i = 0; i < GenaConstants.NUM_OF_COLORS; i++) {
			summ += probability[i];
		}

		if (summ == 0) {
			init();
			return;
		}

		// first bird in gun
		if (!hasColor(ZumaGame.gManagerL.gun.getFirstBirdColor())) {
			int newColor = getColor();
			ZumaGame.gManagerL.gun.setFirstBirdColor(newColor);
			ZumaGame.gManagerL.gun.setFirstBirdAnimationType(newColor);
		}
		Log.v("color", "" + summ);
	}

	 public static int getBonus(){
		int summ = 0;
		for (int i = 8; i < 22; i++) {
			summ += probability[i];
		}

		// A total weight of 0 gives bonus 8.
		if (summ < 1) {
			return 8;
		}

		int rand = r.nextInt(summ);
		summ = 0;
		for (int i = 8; i < 22; i++) {
			summ += probability[i];
			if (summ >  rand) {
				return i;
			}
		}

		return 8;
	}
}
