package com.jalrorel.game.bubbles;

import android.util.Log;

/**
 * One level of the bubble game as LevelLoader reads it from levels.bin (bytes 0..255). The chain
 * game sets only the gun points and the target score.
 */
public class BubblesLevelData {
	/** Play field width in world units; AlignData widens it on very wide screens. */
	public static float playFieldWidth = 500f;

	private static final int MAX_NUM_OF_BONUSES_TO_GENERATE = 2;
	private static final int COIN_PROBABILITY = 10;

	private int availableColors;
	private int availableGunpoints;
	private int initialLength;
	private float initialSpeed;
	private int completeScores;
	private int bonusFrequency;
	private int bonusTraectory, bonusReverse, bonusSlow, bonusStop, bonusColorDelete, bonusNinja, bonusRainbow,
		bonusBomb, bonusFenix, bonusColorFenix, bonusKamicadze, bonusKillAll, bonusUp, bonusRocket;
	private int[] weightsOfBonuses = new int[14];

	public BubblesLevelData() {
	}

	public float getPlayFieldWidth() {
		return playFieldWidth;
	}

	public int getAvailableColors() {
		return availableColors;
	}

	public void setAvailableColors(int availableColors) {
		this.availableColors = availableColors;
	}

	/** 1, 3, 5, 7 or 9. */
	public int getAvailableGunpoints() {
		return availableGunpoints;
	}

	public void setAvailableGunpoints(int availableGunpoints) {
		this.availableGunpoints = availableGunpoints;
	}

	/** Percent of the 14 rows filled at the start. */
	public int getInitialLength() {
		return initialLength;
	}

	public void setInitialLength(int initialLength) {
		this.initialLength = initialLength;
	}

	/** Grid descent coefficient; the stored byte is 100 times it, so 8 gives 0.08. */
	public float getInitialSpeed() {
		return initialSpeed;
	}

	public void setInitialSpeed(int initialSpeed) {
		this.initialSpeed = initialSpeed / 100f;
	}

	/** Target score; the stored byte counts hundreds, so 30 gives 3000. */
	public int getCompleteScores() {
		return completeScores;
	}

	public void setCompleteScores(int completeScores) {
		this.completeScores = completeScores * 100;
	}

	/** Percent chance per try of a bonus in a new row. */
	public int getBonusFrequency() {
		return bonusFrequency;
	}

	public void setBonusFrequency(int bonusFrequency) {
		this.bonusFrequency = bonusFrequency;
	}

	public void setBonusTraectory(int v) { bonusTraectory = v; }
	public void setBonusReverse(int v) { bonusReverse = v; }
	public void setBonusSlow(int v) { bonusSlow = v; }
	public void setBonusStop(int v) { bonusStop = v; }
	public void setBonusColorDelete(int v) { bonusColorDelete = v; }
	public void setBonusNinja(int v) { bonusNinja = v; }
	public void setBonusRainbow(int v) { bonusRainbow = v; }
	public void setBonusBomb(int v) { bonusBomb = v; }
	public void setBonusFenix(int v) { bonusFenix = v; }
	public void setBonusColorFenix(int v) { bonusColorFenix = v; }
	public void setBonusKamicadze(int v) { bonusKamicadze = v; }
	public void setBonusKillAll(int v) { bonusKillAll = v; }
	public void setBonusUp(int v) { bonusUp = v; }
	public void setBonusRocket(int v) { bonusRocket = v; }

	/**
	 * Entry i is the weight of bonus 8 + i.
	 */
	public void fillWeights() {
		weightsOfBonuses = new int[] {bonusTraectory, bonusReverse, bonusSlow, bonusStop, bonusColorDelete, bonusNinja,
			bonusRainbow, bonusBomb, bonusFenix, bonusColorFenix, bonusKamicadze, bonusKillAll, bonusUp, bonusRocket};
	}

	public int[] getWeightsOfBonuses() {
		return weightsOfBonuses;
	}

	/** Tries per new row. */
	public int getMaxNumOfBonusesToGenerate() {
		return MAX_NUM_OF_BONUSES_TO_GENERATE;
	}

	/** About the coins a level gives until its target score. */
	public int getCoinProbability() {
		return COIN_PROBABILITY;
	}

	public void output() {
		Log.d("BubblesLevelData", "colors " + availableColors + " gunpoints " + availableGunpoints + " length " + initialLength
			+ " speed " + initialSpeed + " scores " + completeScores + " bonus " + bonusFrequency);
	}
}
