package com.jalrorel.game.common;

/**
 * Values shared by the bubble and the chain game. Arrays of three are indexed by
 * Profile.difficulty (0 beginner, 1 advanced, 2 expert).
 */
public class CommonConstants {
	/** User ids of the tap zones of gun slots 0..8. */
	public static final int[] GUN_POINT_IDS = {101, 102, 103, 104, 105, 106, 107, 108, 109};

	/** Chain game field width; gun birds bounce at +-FIELD_SIZE/2. AlignData widens it on very wide screens. */
	public static float FIELD_SIZE = 640f;

	/** Grid descent and chain speed. */
	public static final float[] DIFF_SPEED_MULTIPLIER = {0.75f, 1f, 1.25f};

	/** Bonus chance. */
	public static final float[] DIFF_BONUS_MULTIPLIER = {1.5f, 1f, 0.75f};

	/** Market prices in the current mode's coins: life, reverse/up, trajectory, pause, kamikaze, bomb, rainbow. */
	public static final int[] BONUS_PRICES = {50, 10, 10, 15, 20, 20, 25};

	/** Survival: score points between two coins. */
	public static final int[] pointsPerCoinSurvive = {1000, 1500, 2000};
}
