/*
 * Holds a hexagonal bubble field of 16 columns by 14 rows in flat row-major arrays, where row 0 is
 * the top and rowFilledFromLeft records each row's horizontal offset, so neighbours differ between
 * alternate rows. A landed shot enters through insertElement and an outside blast through
 * destroyElements; both mark cells in toDestroy, remove them with checkGridForDestroy, then mark
 * and remove every cell no longer connected to the top row. The checked and toDestroy arrays are
 * shared scratch state: checked is cleared before each flood fill, and each destroy pass empties
 * toDestroy. addNewRow and removeFirstRow shift the whole field one row down or up.
 */
package com.jalrorel.game.bubbles;

import com.jalrorel.game.common.AnimationTypeManager;
import com.jalrorel.game.common.BonusManager;
import com.jalrorel.game.common.CommonConstants;
import com.jalrorel.game.common.Game;
import com.jalrorel.game.common.Gun;
import com.jalrorel.game.constants.GenaConstants;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.game.scenes.SceneProcessor;
import com.jalrorel.game.snd.SoundManager;
import com.jalrorel.game.util.GenaUtils;
import com.jalrorel.game.zuma.Probabilities;

public class Grid {
	
	public static final int GRID_WIDTH = 16;
	public static final int GRID_HEIGHT = 14;
	public static final int GRID_LENGTH = GRID_WIDTH * GRID_HEIGHT;
	/**
	 * Static, so one copy is shared by every Grid; insertElement and destroyElements reset score,
	 * combo and chain to zero and then add one shot's results, which destroyColor can add to.
	 */
	public static int score = 0;
	public static int combo = 0;
	public static int chain = 0;
	private BubblesGame bubblesGame;
	public GridManager gridManager;
	private int numOfCoinsProduced;
	private BubblesLevelData levelData;
	private Gun gun;


	/**
	 * Per-cell arrays indexed row * GRID_WIDTH + column; a cell's type, bonus and animation flag
	 * matter only while filled is true for that cell.
	 */
	protected int[] types;
	protected int[] bonuses;
	protected boolean[] activeAnimations;
	protected boolean[] filled;

	/**
	 * Scratch flags: checked marks cells already visited by the current flood fill, and toDestroy
	 * collects cells for the next checkGridForDestroy pass.
	 */
	private boolean[] checked;
	private boolean[] toDestroy;
	private int[] newRowTypes;
	private int[] newRowBonuses;
	private boolean[] newRowActiveAnimations;
	/**
	 * Pending effects picked up from exploded bonus cells; -1 means none, and each is applied and
	 * reset after the destroy passes.
	 */
	public int gridMoveBonus;
	public int birdBonus;
	/**
	 * True for rows whose cells sit half a cell further left; rows alternate, and every shift of
	 * the field moves this array with the rows so the alternation is kept.
	 */
	protected boolean[] rowFilledFromLeft;


	public Grid(BubblesLevelData _levelData, Gun _gun) {
		levelData = _levelData;
		gun = _gun;
		types = new int[GRID_LENGTH];
		bonuses = new int[GRID_LENGTH];
		activeAnimations = new boolean[GRID_LENGTH];
		filled = new boolean[GRID_LENGTH];
		checked = new boolean[GRID_LENGTH];
		toDestroy = new boolean[GRID_LENGTH];
		newRowTypes = new int[GRID_WIDTH];
		newRowBonuses = new int[GRID_WIDTH];
		newRowActiveAnimations = new boolean[GRID_WIDTH];
		
		gridMoveBonus = -1;
		birdBonus = -1;
		rowFilledFromLeft = new boolean[GRID_HEIGHT];

		rowFilledFromLeft[0] = true;
		for (int i = 1; i < GRID_HEIGHT; i++) {
			rowFilledFromLeft[i] = !rowFilledFromLeft[i - 1];
		}

	}

	public void setGridManager(GridManager _manager) {
		gridManager = _manager;
	}

	public void setBubblesGame(BubblesGame _bubblesGame) {
		bubblesGame = _bubblesGame;
	}

	/**
	 * Destroys every filled cell in the top row and shifts the rest up one row, clearing the
	 * bottom row. When the second row is already empty nothing moves, the all-birds-back flag is
	 * raised and false is returned.
	 */
	public boolean removeFirstRow() {
		boolean removed = true;

		if (!isSecondRowEmpty()) {
			for (int i = 0; i < GRID_WIDTH; i++) {
				if (filled[i]) {
					toDestroy[i] = true;
				}
			}
			// This effect type does not trigger cell bonuses, which fire only for
			// EXPLOSION_EFFECT.
			checkGridForDestroy(BubblesConstants.REMOVE_FIRST_ROW_EFFECT);

			System.arraycopy(types, GRID_WIDTH,
					types, 0,
					GRID_LENGTH - GRID_WIDTH);
			System.arraycopy(bonuses, GRID_WIDTH,
					bonuses, 0,
					GRID_LENGTH - GRID_WIDTH);
			System.arraycopy(activeAnimations, GRID_WIDTH,
					activeAnimations, 0,
					GRID_LENGTH - GRID_WIDTH);
			System.arraycopy(filled, GRID_WIDTH,
					filled, 0,
					GRID_LENGTH - GRID_WIDTH);
			for(int i = GRID_LENGTH - GRID_WIDTH; i < GRID_LENGTH; i++) {
				filled[i] = false;
			}
			System.arraycopy(rowFilledFromLeft, 1, rowFilledFromLeft, 0, GRID_HEIGHT - 1);
			// The new bottom row takes the opposite offset of the row above it, keeping rows
			// alternating.
			rowFilledFromLeft[GRID_HEIGHT - 1] = !rowFilledFromLeft[GRID_HEIGHT - 2];
		} else {
			ScoreManager.setGetAllBirdBack(true);
			removed = false;
		}

		return removed;
	}
	
	public void removeAll() {
		for (int i = 0; i < GRID_LENGTH; ++i) {
			if (filled[i]) {
				toDestroy[i] = true;
			}
		}
		checkGridForDestroy(BubblesConstants.REMOVE_FIRST_ROW_EFFECT);
	}

	/**
	 * Returns true, meaning the game is lost, when the bottom row still holds a cell, since
	 * pushing the field down would drop it; otherwise a generated row is inserted at the top.
	 */
	public boolean addNewRow() {
		boolean gameLost = false;
		if (isLastRowEmpty()) {
			generateNewRow();
			insertNewRow();
		} else {
			gameLost = true;
		}
		return gameLost;
	}

	private void generateNewRow() {
		for (int i = 0; i < GRID_WIDTH; i++) {
			newRowTypes[i] = GenaUtils.random(levelData.getAvailableColors());
			newRowActiveAnimations[i] = false;
		}
		int numOfCoins = 0;
		int monets = 0;

		// Coin count already saved for this stage and level, at index stage * 10 + level; an
		// unmatched game type leaves it at 0.
		switch (Game.type) {
			case Game.ACTION:
				monets = Profile.instance.levelMonetsAction[SceneProcessor.numOfStage * 10 + SceneProcessor.numOfLevel];
				break;
			case Game.ARCADE:
				monets = Profile.instance.levelMonetsArcade[SceneProcessor.numOfStage * 10 + SceneProcessor.numOfLevel];
				break;
			case Game.ADVENTURE:
				monets = Profile.instance.levelMonetsAdventure[SceneProcessor.numOfStage * 10 + SceneProcessor.numOfLevel];
				break;
		}


		// Outside survival mode a coin is due while score * coinProbability / completeScores, in
		// integer arithmetic, exceeds the coins already produced and fewer than 10 are saved; e.g.
		// score 40, probability 5, complete 100 gives 2, so a coin appears if only one was
		// produced. In survival mode the score must pass the next per-coin threshold and also the
		// saved arcade_survival score.
		if ((bubblesGame.getCurrentScore() * levelData.getCoinProbability()) / levelData.getCompleteScores() > numOfCoinsProduced && monets < 10 && !Game.survive ||
				Game.survive && ScoreManager.getCurrentScore() > (numOfCoinsProduced+1) * CommonConstants.pointsPerCoinSurvive[Profile.instance.difficulty] && ScoreManager.getCurrentScore() > Profile.instance.getScore("arcade_survival")) {
			int cellToInsert = GenaUtils.random(GRID_WIDTH);
			newRowTypes[cellToInsert] = 22; // coin
			newRowActiveAnimations[cellToInsert] = true;
			numOfCoins++;
			numOfCoinsProduced++;
		}

		int numberOfBonuses = BonusManager.getNumberOfBonuses();
		for (int i = 0; i < GRID_WIDTH; i++) {
			newRowBonuses[i] = -1;
		}
		int numOfFreeCells = GRID_WIDTH - numOfCoins;

		// Places each bonus on a random cell holding neither a coin nor an earlier bonus: position
		// counts free cells only, so it is bumped past every occupied cell during the scan. With a
		// coin at cell 3 and position 5, the scan stops at cell 6, the sixth free cell.
		for (int i = 0; i < numberOfBonuses && numOfFreeCells > 0; i++) {
			int position = GenaUtils.random(numOfFreeCells);
			for (int u = 0; u < GRID_WIDTH; u++) {
				if (newRowBonuses[u] == -1 && newRowTypes[u] != 22) {
					if (u == position) {
						numOfFreeCells--;
						newRowBonuses[u] = BonusManager.getTypeOfBonus();
						break;
					}
				} else {
					position++;
				}

			}
		}
	}

	/**
	 * Shifts all rows down by one, dropping the bottom row, which addNewRow has checked is empty,
	 * and copies the generated row into row 0 with every cell filled.
	 */
	private void insertNewRow() {
		System.arraycopy(types, 0,
		                 types, GRID_WIDTH,
                         GRID_LENGTH - GRID_WIDTH);
		System.arraycopy(newRowTypes, 0,
		                 types, 0,
		                 GRID_WIDTH);

		System.arraycopy(bonuses, 0,
		                 bonuses, GRID_WIDTH,
                         GRID_LENGTH - GRID_WIDTH);
		System.arraycopy(newRowBonuses, 0,
		                 bonuses, 0,
		                 GRID_WIDTH);

		System.arraycopy(activeAnimations, 0,
		                 activeAnimations, GRID_WIDTH,
                         GRID_LENGTH - GRID_WIDTH);
		System.arraycopy(newRowActiveAnimations, 0,
		                 activeAnimations, 0,
		                 GRID_WIDTH);

		System.arraycopy(filled, 0,
		                 filled, GRID_WIDTH,
                         GRID_LENGTH - GRID_WIDTH);
		for(int i = 0; i < GRID_WIDTH; i++) {
			filled[i] = true;
		}
		System.arraycopy(rowFilledFromLeft, 0, rowFilledFromLeft, 1, GRID_HEIGHT - 1);
		// The new top row takes the opposite offset of the row below it.
		rowFilledFromLeft[0] = !rowFilledFromLeft[1];
	}

	private boolean isLastRowEmpty() {
		boolean empty = true;
		for (int i = 0; i < GRID_WIDTH; i++) {
			if (filled[GRID_LENGTH - 1 - i]) {
				empty = false;
				break;
			}
		}

		return empty;
	}
	
	private boolean isSecondRowEmpty() {
		boolean empty = true;
		for (int i = 0; i < GRID_WIDTH; i++) {
			if (filled[i + GRID_WIDTH]) {
				empty = false;
				break;
			}
		}

		return empty;
	}

	/**
	 * Destroys the listed cells as an explosion; entries of -1 and empty cells are skipped, and
	 * only the first lengthOfArray entries are read. Scoring, the hanging-cell pass and pending
	 * bonuses then follow the same steps as insertElement.
	 */
	public void destroyElements(int[] cellsToDestroy, int lengthOfArray,
			int typeOfElement) {
		for (int i = 0; i < GRID_LENGTH; i++) {
			checked[i] = false;
		}
		for (int i = 0; i < lengthOfArray; i++) {
			if (cellsToDestroy[i] != -1 && filled[cellsToDestroy[i]]) {
				toDestroy[cellsToDestroy[i]] = true;
			}
		}
		
		score = 0;
		combo = 0;
		chain = 0;

		int birdsDestroyedByExplosion = checkGridForDestroy(BubblesConstants.EXPLOSION_EFFECT);
		if (birdsDestroyedByExplosion > 0) {
			ScoreManager.birdDestroyed(birdsDestroyedByExplosion, BubblesConstants.EXPLOSION_EFFECT);
			score += ScoreManager.scoreLastHit;
			combo = ScoreManager.getGoodShootCounter();
		}

		checkGridForHanging();
		int birdsDestroyedByFlyAway = checkGridForDestroy(BubblesConstants.FLY_AWAY_EFFECT);
		if (birdsDestroyedByFlyAway > 0) {
			ScoreManager.birdDestroyed(birdsDestroyedByFlyAway, BubblesConstants.FLY_AWAY_EFFECT);
			score += ScoreManager.scoreLastHit;
			chain += birdsDestroyedByFlyAway;
		}

		// 22 is the coin type also placed by generateNewRow; types 18 and 21 count this explosion
		// as bonus kills.
		if (typeOfElement == 22) {
			ScoreManager.birdDestroyed(1, BubblesConstants.COIN_EFFECT);
			score += ScoreManager.scoreLastHit;
		} else if (typeOfElement == 18
				|| typeOfElement == 21) {

			ScoreManager
					.incrementNumOfBirdsDestroyedByBonus(birdsDestroyedByExplosion);
			if (typeOfElement == 18) {
				SoundManager.playSound("dbomb_tr.ogg");
			}
		}

		if ((birdsDestroyedByExplosion + birdsDestroyedByFlyAway) > 25) {
			ScoreManager.setKillOver25bird(true);
		}

		// A grid move hit during the destroy passes is applied only now, after the field has
		// settled.
		if (gridMoveBonus != -1) {
			gridManager.processGridMoveBonus(gridMoveBonus);
			gridMoveBonus = -1;
		}
		
		if (birdBonus !=-1){
			switch (birdBonus) {
				case 14:
					SoundManager.playSound("rain_tr.ogg");
					break;
				case 15:
					SoundManager.playSound("bomb_tr.ogg");
					break;
				case 18:
					SoundManager.playSound("dbomb_tr.ogg");
					break;
			}
			// A bird bonus becomes the gun's next bird, with the animation that matches its type.
			gun.setFirstBirdColor(birdBonus);
			gun.setFirstBirdAnimationType(AnimationTypeManager.getBirdAnimationType(birdBonus));
			birdBonus = -1;
		}
	}

	/**
	 * Places a landed shot at gridPosition. Colours below the level's colour count and the rainbow
	 * type 14 join the field and may pop a matching group; the bomb type 15 never occupies the
	 * cell and marks cells around it instead. Any other type places nothing, yet the destroy and
	 * hanging passes still run.
	 */
	public void insertElement(int gridPosition, int typeOfElement) {
		for (int i = 0; i < GRID_LENGTH; ++i) {
			checked[i] = false;
		}
		if (typeOfElement < levelData.getAvailableColors()) {
			elementInseted(gridPosition, typeOfElement);
		} else {
			switch (typeOfElement) {
			case 14:
				elementInseted(gridPosition, typeOfElement);
				SoundManager.playSound("rainbow.ogg");
				break;

			case 15:
				bombInserted(gridPosition, gridPosition);
				SoundManager.playSound("bomb.ogg");
				break;
			}
		}
		
		score = 0;
		combo = 0;
		chain = 0;

		// Counted before the hanging pass, so explosion and fly-away kills are scored separately.
		int birdsDestroyedByExplosion = checkGridForDestroy(BubblesConstants.EXPLOSION_EFFECT);
		if (birdsDestroyedByExplosion > 0 && typeOfElement < GenaConstants.NUM_OF_COLORS) {
			++birdsDestroyedByExplosion; // initial shot was good
		} else if (typeOfElement == 15) {
			Profile.instance.achievments.addKilledByBomb(birdsDestroyedByExplosion);
			ScoreManager
			.incrementNumOfBirdsDestroyedByBonus(birdsDestroyedByExplosion);
		}
			
		if (birdsDestroyedByExplosion > 0){
			ScoreManager.birdDestroyed(birdsDestroyedByExplosion, BubblesConstants.EXPLOSION_EFFECT);
			score += ScoreManager.scoreLastHit;
			combo = ScoreManager.getGoodShootCounter();
		}

		checkGridForHanging();
		int birdsDestroyedByFlyAway = checkGridForDestroy(BubblesConstants.FLY_AWAY_EFFECT);
		if (birdsDestroyedByFlyAway > 0){
			ScoreManager.birdDestroyed(birdsDestroyedByFlyAway, BubblesConstants.FLY_AWAY_EFFECT);
			score += ScoreManager.scoreLastHit;
			chain += birdsDestroyedByFlyAway;
		}
		
		// A bomb never shows a popup.
		if ((score > 0 || combo > 1 || chain > 0) && typeOfElement != 15)
			bubblesGame.addPopup(score, combo, chain, gridManager.calculateX(gridPosition), gridManager.calculateY(gridPosition));
		
		if((birdsDestroyedByExplosion + birdsDestroyedByFlyAway) > 25){
			ScoreManager.setKillOver25bird(true);
		}
		
		if (gridMoveBonus != -1) {
			gridManager.processGridMoveBonus(gridMoveBonus);
			gridMoveBonus = -1;
		}
		if (birdBonus !=-1){
			switch (birdBonus) {
				case 14:
					SoundManager.playSound("rain_tr.ogg");
					break;
				case 15:
					SoundManager.playSound("bomb_tr.ogg");
					break;
				case 18:
					SoundManager.playSound("dbomb_tr.ogg");
					break;
			}
			gun.setFirstBirdColor(birdBonus);
			gun.setFirstBirdAnimationType(AnimationTypeManager.getBirdAnimationType(birdBonus));
			birdBonus = -1;
		}
	}

	/**
	 * Flood fill from the impact cell that marks every filled cell it reaches, measuring distance
	 * with getDistnaceTo; the impact cell itself, at distance 0, is never marked. Cells at exactly
	 * the radius are marked but the fill does not spread past them.
	 */
	private void bombInserted(int gridPosition, int targetGridPosition) {
		checked[gridPosition] = true;
		int distance = getDistnaceTo(gridPosition, targetGridPosition);
		if (distance != 0) {
			toDestroy[gridPosition] = true;
		}
		if (distance < BubblesConstants.BONUS_BOMB_KILL_CELL_RADIUS) {
			int[] neighbours = new int[6];
			fillNeighbours(gridPosition, neighbours);

			for (int i = 0; i < 6; i++) {
				// check if it is neighbour
				if (isNeighbour(gridPosition, neighbours[i]) && filled[neighbours[i]] && !checked[neighbours[i]]) {
					bombInserted(neighbours[i], targetGridPosition);
				}
			}
		}
	}

	/**
	 * Flood fill like bombInserted that starts awakening animations, delayed by distance, around
	 * targetGridPosition; the fill does not spread out of a coin cell (type 22). checked must be
	 * cleared before the first call.
	 */
	protected void setInsertBirdBirdsAnimations(int gridPosition, int targetGridPosition) {
		checked[gridPosition] = true;
		int distance = getDistnaceTo(gridPosition, targetGridPosition);
		if (distance != 0) {
			gridManager.setBirdAnimation(gridPosition, distance, GenaConstants.BIRD_AWAIKENING_ANIMATION_INDEX);
			activeAnimations[gridPosition] = true;
		}
		if (distance < BubblesConstants.INSERT_BIRD_ANIMATION_RADIUS) {
			int[] neighbours = new int[6];
			boolean[] neigboursToCall = new boolean[6];
			fillNeighbours(gridPosition, neighbours);

			for (int i = 0; i < 6; i++) {
				// check if it is neighbour
				if (isNeighbour(gridPosition, neighbours[i]) && filled[neighbours[i]] && !checked[neighbours[i]] && (types[gridPosition] != 22)) {
					neigboursToCall[i] = true;
					checked[gridPosition] = true;
				}
			}

			for (int i = 0; i < 6; i++) {
				if (neigboursToCall[i]) {
					setInsertBirdBirdsAnimations(neighbours[i],
							targetGridPosition);
				}
			}
		}
	}

	/**
	 * Approximate hex distance: the row difference plus whatever horizontal offset remains after
	 * each row step absorbs half a cell. With the initial offsets, cell 0 (x 0.5) to cell 17 (row
	 * 1, x 2.0) gives 1 + (1.5 - 0.5) = 2.
	 */
	private int getDistnaceTo(int gridPosition, int targetGridPosition) {

		int distance = 0;
		if (gridPosition != targetGridPosition) {
		int numOfRow = gridPosition / GRID_WIDTH;
		int numOfColumn = gridPosition % GRID_WIDTH;
		boolean filledFromLeft = rowFilledFromLeft[numOfRow];
		int numOfRowOfTarget = targetGridPosition / GRID_WIDTH;
		int numOfColumnOfTarget = targetGridPosition % GRID_WIDTH;
		boolean filledFromLeftTarget = rowFilledFromLeft[numOfRowOfTarget];
		int diffByNumOfRow = Math.abs(numOfRow - numOfRowOfTarget);

		float y = numOfColumn * 1.f + (filledFromLeft ? 0.5f : 1.f);
		float yOfTarget = numOfColumnOfTarget * 1.f + (filledFromLeftTarget ? 0.5f : 1.f);

		float diff = Math.abs(y - yOfTarget) - diffByNumOfRow * 0.5f;
		if (diff < 0) {
			diff = 0;
		}
		int diffByNumOfColumn = (int)diff;

			distance = diffByNumOfRow + diffByNumOfColumn;
		}
		return distance;
	}

	/**
	 * Writes the shot into the cell and checks for a matching group; if the cell itself ends up
	 * marked, it is emptied again and popped by the caller's destroy pass instead of being drawn,
	 * and the shot counts as good.
	 */
	private void elementInseted(int gridPosition, int typeOfElement) {
		types[gridPosition] = typeOfElement;
		filled[gridPosition] = true;
		bonuses[gridPosition] = -1;
		activeAnimations[gridPosition] = false;
		analizeNeighboursForSimilar(gridPosition, typeOfElement);
		if (!toDestroy[gridPosition]) {
			gridManager.populateCell(gridPosition, typeOfElement, -1);
			gridManager.positionBird(gridPosition);
			if (typeOfElement < GenaConstants.NUM_OF_COLORS) // not RAINBOW or BOMB
				ScoreManager.changeGoodShootCounter(false);
			SoundManager.playSound("sl0_" + Probabilities.r.nextInt(3) + ".ogg");
		} else {
			filled[gridPosition] = false;
			if (typeOfElement < GenaConstants.NUM_OF_COLORS
					|| typeOfElement == 14/* RAINBOW */)
				ScoreManager.changeGoodShootCounter(true);
		}
	}

	/**
	 * Recursively visits the same-type group connected to gridPosition; a cell with at least two
	 * matching neighbours marks itself and those neighbours. In a line A-A-shot, the shot has one
	 * match but the middle A has two, so all three are marked. A rainbow, type 14, matches any
	 * colour and starts its count at 2, so one filled neighbour is enough.
	 */
	private void analizeNeighboursForSimilar(int gridPosition, int typeOfElement) {
		checked[gridPosition] = true;
		int[] neighbours = new int[6];
		fillNeighbours(gridPosition, neighbours);
		int numOfNeighboursOfSameType = 0;
		if (typeOfElement == 14/* RAINBOW */)
			numOfNeighboursOfSameType = 2;
		for (int i = 0; i < 6; i++) {
			// check if it is neighbour
			if (isNeighbour(gridPosition, neighbours[i]) && filled[neighbours[i]]) {
				if (typeOfElement == types[neighbours[i]] || types[neighbours[i]] == 14/* RAINBOW */
						|| typeOfElement == 14/* RAINBOW */) {
					numOfNeighboursOfSameType++;
					if (!checked[neighbours[i]]) {
						analizeNeighboursForSimilar(neighbours[i],
								types[neighbours[i]]);
					}
				}
			}
		}
		if (numOfNeighboursOfSameType > 1) {
			toDestroy[gridPosition] = true;
			for (int i = 0; i < 6; i++) {
				// check if it is neighbour
				if (isNeighbour(gridPosition, neighbours[i]) && filled[neighbours[i]]) {
					if (typeOfElement == types[neighbours[i]]
							|| typeOfElement == 14/* RAINBOW */) {
						toDestroy[neighbours[i]] = true;
					}
				}
			}
		}
	}

	/**
	 * Removes every marked cell with the given effect and returns how many there were. Only
	 * explosions trigger cell bonuses; a colour bomb (12) runs a whole destroy round for that
	 * colour from inside this loop, and grid moves keep the highest-ranked of 20, 11 and 10.
	 */
	private int checkGridForDestroy(int typeOfEffect) {
		int birdsDestroyed = 0;

		for (int i = 0; i < GRID_LENGTH; i++) {
			if (toDestroy[i]) {
				++birdsDestroyed;
				gridManager.destroyBird(i, typeOfEffect);
				filled[i] = false;
				toDestroy[i] = false;
				if (typeOfEffect == BubblesConstants.EXPLOSION_EFFECT){
					if (bonuses[i] != -1) {
						switch (bonuses[i]) {
						case 8:
							bubblesGame.initTraectory();
							break;

						case 12:
							destroyColor(types[i]);
							SoundManager.playSound("cbomb_tr.ogg");
							break;

						case 10:
							if (gridMoveBonus != 20 && gridMoveBonus != 11) {
								gridMoveBonus = 10;
							}
							break;

						case 11:
							if (gridMoveBonus != 20) {
								gridMoveBonus = 11;
							}
							break;

						case 20:
							gridMoveBonus = 20;
							break;
						case 15:
						case 18:
						case 21:
						case 14:							
							birdBonus = bonuses[i];
							break;
						}

					} 
				}
			}
		}

		return birdsDestroyed;
	}

	/**
	 * Marks every filled cell of the colour, then runs the same explosion, hanging and bonus steps
	 * as insertElement, adding to the shared score and chain.
	 */
	private void destroyColor(int color) {
		for (int i = 0; i < GRID_LENGTH; i++) {
			checked[i] = false;
			if (filled[i]) {
				if (types[i] == color) {
					toDestroy[i] = true;
				}
			}
		}
		int birdsDestroyedByExplosion = checkGridForDestroy(BubblesConstants.EXPLOSION_EFFECT);
		if (birdsDestroyedByExplosion > 0) {
			ScoreManager.birdDestroyed(birdsDestroyedByExplosion, BubblesConstants.EXPLOSION_EFFECT);
			score += ScoreManager.scoreLastHit;
		}

		checkGridForHanging();
		int birdsDestroyedByFlyAway = checkGridForDestroy(BubblesConstants.FLY_AWAY_EFFECT);
		if (birdsDestroyedByFlyAway > 0) {
			ScoreManager.birdDestroyed(birdsDestroyedByFlyAway, BubblesConstants.FLY_AWAY_EFFECT);
			score += ScoreManager.scoreLastHit;
			chain += birdsDestroyedByFlyAway;
		}
		
		if ((birdsDestroyedByExplosion + birdsDestroyedByFlyAway) > 25) {
			ScoreManager.setKillOver25bird(true);
		}

		if (gridMoveBonus != -1) {
			gridManager.processGridMoveBonus(gridMoveBonus);
			gridMoveBonus = -1;
		}
		if (birdBonus !=-1){
			switch (birdBonus) {
				case 14:
					SoundManager.playSound("rain_tr.ogg");
					break;
				case 15:
					SoundManager.playSound("bomb_tr.ogg");
					break;
				case 18:
					SoundManager.playSound("dbomb_tr.ogg");
					break;
			}
			gun.setFirstBirdColor(birdBonus);
			gun.setFirstBirdAnimationType(AnimationTypeManager.getBirdAnimationType(birdBonus));
			birdBonus = -1;
		}
	}

	/**
	 * Marks for destruction every filled cell that a flood fill from the filled top-row cells
	 * cannot reach.
	 */
	private void checkGridForHanging() {
		for (int i = 0; i < GRID_LENGTH; i++) {
			checked[i] = false;
		}
		for (int i = 0; i < GRID_WIDTH; i++) {
			if (filled[i]) {
				analizeNeighboursForHanging(i);
			}
		}

		for (int i = 0; i < GRID_LENGTH; i++) {
			if (filled[i] && !checked[i]) {
				toDestroy[i] = true;
			}
		}
	}

	private void analizeNeighboursForHanging(int gridPosition) {
		checked[gridPosition] = true;
		int[] neighbours = new int[6];
		fillNeighbours(gridPosition, neighbours);

		for (int i = 0; i < 6; i++) {
			if (isNeighbour(gridPosition, neighbours[i]) && filled[neighbours[i]]) {
				if (!checked[neighbours[i]]) {
					analizeNeighboursForHanging(neighbours[i]);
				}
			}
		}
	}

	// order of neighbours:
	// 0 1
	// 2 * 3
	// 4 5
	protected void fillNeighbours(int gridPosition, int[] neighbours) {
		// Rows with rowFilledFromLeft sit half a cell left, so their upper and lower neighbours
		// are one column further left; e.g. cell 17 in row 1, not from left, gets 1 and 2 above
		// and 33 and 34 below. Results can fall outside the field or wrap across an edge, which
		// isNeighbour filters out.
		int numOfRow = gridPosition / GRID_WIDTH;
		neighbours[0] = gridPosition - (rowFilledFromLeft[numOfRow] ? (GRID_WIDTH + 1) : GRID_WIDTH);
		neighbours[1] = gridPosition - (rowFilledFromLeft[numOfRow] ? GRID_WIDTH : (GRID_WIDTH-1));
		neighbours[2] = gridPosition - 1;
		neighbours[3] = gridPosition + 1;
		neighbours[4] = (rowFilledFromLeft[numOfRow] ? (GRID_WIDTH - 1) : GRID_WIDTH) + gridPosition;
		neighbours[5] = gridPosition + (rowFilledFromLeft[numOfRow] ? GRID_WIDTH : (GRID_WIDTH + 1));
	}

	/**
	 * Rejects indices outside the field and any pairing of the first and last column, which the
	 * index arithmetic would otherwise join across the edge.
	 */
	protected boolean isNeighbour(int gridPosition, int gridPositionOfNeighbour) {
		boolean neighbour = true;
		if (isValid(gridPositionOfNeighbour)) {
			if (gridPosition % GRID_WIDTH == 0) { // first column
				if (gridPositionOfNeighbour % GRID_WIDTH == (GRID_WIDTH - 1)) {
					neighbour = false;
				}
			} else if (gridPosition % GRID_WIDTH == (GRID_WIDTH - 1)) { // last column
				if (gridPositionOfNeighbour % GRID_WIDTH == 0) {
					neighbour = false;
				}
			}
		} else {
			neighbour = false;
		}

		return neighbour;
	}

	protected boolean isValid(int gridPosition) {
		return (gridPosition >= 0 && gridPosition < GRID_LENGTH);
	}

	/**
	 * Clears the coin counter and destroys every cell without triggering bonuses.
	 */
	public void reset() {
		numOfCoinsProduced = 0;
		removeAll();
	}
}
