/*
 * Runs one arcade level of the bubble game. The constructor loads the level data, passes its bonus
 * settings to the static BonusManager, and builds a Gun, a Grid and a GridManager that refer to
 * one another. Each tick, update advances the grid, handles a touch release as a shot, moves every
 * fired bird, ends the fire cooldown and swaps the gun's bird if its color left the grid. A bird
 * that collides is either inserted into the grid, used to destroy cells, or kept flying for
 * special types. Birds that are finished are handed back to the gun's store in a second pass. The
 * scratch fields coordinates and sinCos are written by the collision check and read by the insert
 * lookup that follows it.
 */
package com.jalrorel.game.bubbles;

import com.jalrorel.game.common.AnimationTypeManager;
import com.jalrorel.game.common.Bird;
import com.jalrorel.game.common.BonusManager;
import com.jalrorel.game.common.CommonConstants;
import com.jalrorel.game.common.Data;
import com.jalrorel.game.common.EffectsManager;
import com.jalrorel.game.common.Game;
import com.jalrorel.game.common.Gun;
import com.jalrorel.game.common.GunBird;
import com.jalrorel.game.common.TextAreaPopupManager;
import com.jalrorel.game.constants.GenaConstants;
import com.jalrorel.game.importers.AlignData;
import com.jalrorel.game.importers.MeshDataImporter;
import com.jalrorel.game.m3g.GenaMesh;
import com.jalrorel.game.m3g.GlDataManager;
import com.jalrorel.game.menu.MenuScene;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.game.snd.SoundManager;
import com.jalrorel.game.util.GenaTimer;
import com.jalrorel.game.util.GenaUtils;
import com.jalrorel.game.util.Point2D;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BubblesGame extends Game {

    /**
     * Half the smaller cell side, for example 17 for 40 by 34 cells. It is the longest step used
     * when probing a flying bird's path, and a third of it sets the step for counter birds.
     */
    private float collisionCheckDistance;
    /**
     * A third of the smaller cell side, for example about 11.3 for 40 by 34 cells. It is the step
     * used to back a bird out of occupied cells until a free grid position is found.
     */
    private float backtackMoveDistance;
    private float playFieldWidth;
    /**
     * Last probed bird position. checkMovingBirdCollision leaves it at the hit point, and
     * getGridPositionToInsertBird continues from there, so the lookup is only valid right after a
     * collision check of the same bird.
     */
    private Point2D coordinates = new Point2D();
    /**
     * Movement direction stored as (sin, cos). It is negated when backtracking.
     */
    private Point2D sinCos = new Point2D();
    private boolean canFire;
    /**
     * Game time after which canFire turns true again. fire sets it to now plus FIRE_DELAY_TIME.
     */
    private long canNotFireEndTime;
    public static long winStartTime = -1L;

    //for traectory bonus
    private boolean isTraectoryBonus;
    /**
     * Renewed on every initTraectory call, so repeated bonuses extend the time rather than stack.
     */
    private long traectoryBonusEndTime;

    private Grid grid;
    private GridManager gridManager;

    /**
     * Birds currently in flight. The gun supplies them and they go back to the gun's store once
     * marked for destroy.
     */
    private List<GunBird> gunBirds;
    /**
     * Reused buffer, so that gunBirds is not changed while it is being iterated.
     */
    private List<Bird> birdsToRemove;

    /**
     * Set when the grid reports a loss or a bird would land past the last row. From then on update
     * only calls showWin(false).
     */
    private boolean endOfGame;


    public BubblesGame(int _numOfStage, int _numOfLevel) {
        super(Game.ARCADE);

        numOfStage = _numOfStage;
        numOfLevel = _numOfLevel;
        currentScore = -1;

        levelData = LevelLoader.importLevelData(numOfStage, numOfLevel);

        levelData.output();
        // BonusManager is static, so every new game overwrites the bonus settings of the previous
        // one.
        BonusManager.setWeights(levelData.getWeightsOfBonuses());
        BonusManager.setMaxNumOfBonusesToGenerate(levelData.getMaxNumOfBonusesToGenerate());
        BonusManager.setProbability(levelData.getBonusFrequency());

        gun = new Gun();
        grid = new Grid(levelData, gun);
        gridManager = new GridManager(grid, levelData);

        // Grid and GridManager need each other, so this link is made only after both exist.
        grid.setGridManager(gridManager);

        gunBirds = new ArrayList<GunBird>();
        birdsToRemove = new ArrayList<Bird>();
        
        endOfGame = false;
        playFieldWidth = levelData.getPlayFieldWidth();
        collisionCheckDistance = Math.min(gridManager.getCellHeight(), gridManager.getCellWidth()) / 2;
        backtackMoveDistance = Math.min(gridManager.getCellHeight(), gridManager.getCellWidth()) / 3;
    }

    public Grid getGrid() {
        return grid;
    }

    public GridManager getGridManager() {
        return gridManager;
    }

    /**
     * One tick. The grid updates first and returns true when the game is lost, in which case the
     * rest of the tick is skipped.
     */
    @Override
    public void update() {
        super.update();

        if (!endOfGame) {
            checkScore();
            checkHudData();

            boolean gameLost = gridManager.update();
            if (!gameLost) {
                if (isTraectoryBonus) {
                    // Sprites are re-placed each tick so the aiming line follows the gun.
                    GlDataManager.traectoryManager.placeSprites(gridManager, gun, playFieldWidth);
                }
                // Input is read before the birds move, so a shot fired this tick starts moving in
                // the same tick.
                processEvents();
                processGunBirds();

                long gameTime = GenaTimer.getGameTime();

                if (isTraectoryBonus && gameTime > traectoryBonusEndTime) {
                    removeTraectory();
                }

                // End of the cooldown shows the gun's first bird again, which fire hid.
                if (!canFire && gameTime > canNotFireEndTime) {
                    canFire = true;
                    gun.getFirstBirdSprite().setRenderingEnable(true);
                }

                if (gridManager.numOfColorsOnGridChanged) {
                    checkGunBirdsOnColorChange();
                    // The flag is consumed here, so the check runs once per change.
                    gridManager.numOfColorsOnGridChanged = false;
                }

                //Effects
                EffectsManager.update();

                //Popups
                TextAreaPopupManager.update();
            } else {
                endOfGame = true;
            }
        } else {
            showWin(false);
        }
    }

    //if changes on grid changed availability of color set for Gun
    private void checkGunBirdsOnColorChange() {
        int firstBirdColor = gun.getFirstBirdColor();
        // Values at or above NUM_OF_COLORS are special bird types and are never replaced. Only an
        // ordinary color that is no longer on the grid is swapped for one that is.
        if (firstBirdColor < GenaConstants.NUM_OF_COLORS) {
            if (!gridManager.isColorAvailable(firstBirdColor)) {
                //select other color for gun
                int replaceColor = gridManager.getRandomColorForGun();
                gun.setFirstBirdColor(replaceColor);
                gun.setFirstBirdAnimation(AnimationTypeManager.getBirdAnimationType(replaceColor), 0, 0);
            }
        }
    }

    @Override
    public void processEvents() {
        super.processEvents();

        if (Data.newReleasedEvent) {
            float y = Data.releasedEvent.getY();
            // Releases with y at or below 72 minus hHeight are ignored. The event flag is cleared
            // either way, so one release fires at most one shot.
            if (canFire && y > (72.0f - AlignData.hHeight)) {
                fire();
            }
            Data.newReleasedEvent = false;
        }
    }

    /**
     * Adds the trajectory mesh only when the bonus is not already active. Each call sets the end
     * time to now plus 40000 ms.
     */
    public void initTraectory() {
        if (!isTraectoryBonus) {
            isTraectoryBonus = true;
            GlDataManager.traectoryManager.addObject3DToMeshList();
        }
        traectoryBonusEndTime = GenaTimer.getGameTime() + BubblesConstants.BONUS_TRAECTORY_TIME;
    }

    /**
     * Removes the mesh without checking, so callers test isTraectoryBonus first.
     */
    public void removeTraectory() {
        isTraectoryBonus = false;
        GlDataManager.traectoryManager.removeObject3DFromMeshList();
    }

    /**
     * First pass moves or resolves each flying bird and marks finished ones. Second pass returns
     * the marked birds to the gun and drops them from the list.
     */
    private void processGunBirds() {
        Iterator<GunBird> gunBirdIterator;
        GunBird gunBird;

        gunBirdIterator = gunBirds.iterator();

        while (gunBirdIterator.hasNext()) {

            gunBird = gunBirdIterator.next();

            int birdType = gunBird.getColor();

            if (gridManager.isOnGameField(gunBird.grX, gunBird.grY)) {

                boolean isCollision = checkMovingBirdCollision(gunBird);

                if (isCollision) {
                    // Type 18 carries BONUS_KAMIKADZE_COUNTER. While its counter is above zero it
                    // cuts through cells and collects their score and chain. Once the counter is
                    // spent it shows its total and is destroyed.
                    if (birdType == 18) {
                        if (gunBird.getCounter() > 0) {
                            boolean isChainModified = processCollisionForRocketAndKamikadze(gunBird, 18);
                            if (isChainModified) {
                                if (rocketAndKamikadzeScore > 0) {
                                    gunBird.addScore(rocketAndKamikadzeScore);
                                }
                                if (rocketAndKamikadzeChain != 0) {
                                    gunBird.addChain(rocketAndKamikadzeChain);
                                }
                            }
                            gunBird.update();
                            continue;
                        } else {
                            if (gunBird.getScore() > 0) {
                                ScoreManager.changeGoodShootCounter(true);
                                float y = gunBird.grY;
                                // A popup y above hHeight is pulled down to hHeight minus 50 so it
                                // stays on screen.
                                if (gunBird.grY > AlignData.hHeight) {
                                    y = AlignData.hHeight - 50.0f;
                                }
                                addPopup(gunBird.getScore(), ScoreManager.getGoodShootCounter(), gunBird.getChain(), gunBird.grX, y);
                            } else {
                                ScoreManager.changeGoodShootCounter(false);
                            }
                            gunBird.setMarkForDestroy(true);
                        }
                        continue;
                    } else if (birdType == 21) {
                        if (gunBird.getCounter() > 0) {
                            boolean isChainModified = processCollisionForRocketAndKamikadze(gunBird, 21);
                            if (isChainModified) {
                                if (rocketAndKamikadzeScore > 0) {
                                    gunBird.addScore(rocketAndKamikadzeScore);
                                }
                                if (rocketAndKamikadzeChain != 0) {
                                    gunBird.addChain(rocketAndKamikadzeChain);
                                }
                            }
                        } else {
                            gunBird.setColor(15);
                        }
                        gunBird.update();
                        continue;
                    } else if (birdType == 15) {
                        // Type 15 is inserted as itself. The popup adds the grid's last score and
                        // chain to what the bird gathered earlier, for example while it was type
                        // 21.
                        int gridPositionToInsertBird = getGridPositionToInsertBird(gunBird);
                        if (gridPositionToInsertBird != -1) {
                            ScoreManager.changeGoodShootCounter(true);
                            grid.insertElement(gridPositionToInsertBird, 15);
                            addPopup(Grid.score + gunBird.getScore(), ScoreManager.getGoodShootCounter(), Grid.chain + gunBird.getChain(), gridManager.calculateX(gridPositionToInsertBird), gridManager.calculateY(gridPositionToInsertBird));
                        } else {
                            if (gunBird.getScore() > 0) {
                                ScoreManager.changeGoodShootCounter(true);
                                addPopup(Grid.score + gunBird.getScore(), ScoreManager.getGoodShootCounter(), Grid.chain + gunBird.getChain(), gunBird.grX, AlignData.hHeight - 50.0f);
                            } else {
                                ScoreManager.changeGoodShootCounter(false);
                            }
                        }
                        gunBird.setMarkForDestroy(true);
                        continue;
                    } else {
                        // When the grid flags a taken coin, the coin's cell is destroyed with type
                        // 22 instead of inserting the bird.
                        if (gridManager.coinTaken) {
                            int[] neighboursInCollision = new int[1];
                            neighboursInCollision[0] = gridManager.coinGridPosition;
                            ScoreManager.changeGoodShootCounter(true);
                            grid.destroyElements(neighboursInCollision, 1, 22);
                            addPopup(Grid.score, Grid.combo, Grid.chain, gridManager.calculateX(neighboursInCollision[0]), gridManager.calculateY(neighboursInCollision[0]));
                        } else {
                            // A result of -1 means no free place was found or the bird would land
                            // past the last row. Nothing is inserted and the bird is still
                            // destroyed.
                            int gridPositionToInsertBird = getGridPositionToInsertBird(gunBird);
                            if (gridPositionToInsertBird != -1) {
                                grid.insertElement(gridPositionToInsertBird, gunBird.getColor());
                            }
                        }
                        gunBird.setMarkForDestroy(true);
                        continue;
                    }
                } else {
                    gunBird.update();
                }
            } else {

                // A bird leaving the field counts as a good shot only if it is a special type that
                // scored. Ordinary birds leaving the field count as a miss.
                if (birdType == 18 || birdType == 21 || birdType == 15) {
                    if (gunBird.getScore() > 0) {
                        ScoreManager.changeGoodShootCounter(true);
                        addPopup(Grid.score + gunBird.getScore(), ScoreManager.getGoodShootCounter(), Grid.chain + gunBird.getChain(), gunBird.grX, AlignData.hHeight - 50.0f);
                    } else {
                        ScoreManager.changeGoodShootCounter(false);
                    }
                } else {
                    ScoreManager.changeGoodShootCounter(false);
                }

                gunBird.setMarkForDestroy(true);
            }
        }

        // The second pass runs only while the static Bird.needDestroy flag is set. The flag is
        // cleared after the marked birds are moved out through the buffer.
        if (Bird.needDestroy) {
            gunBirdIterator = gunBirds.iterator();

            while (gunBirdIterator.hasNext()) {
                gunBird = gunBirdIterator.next();
                if (gunBird.isMarkForDestroy()) {
                    gun.addGunBirdToStore(gunBird);
                    birdsToRemove.add(gunBird);
                }
            }

            gunBirds.removeAll(birdsToRemove);
            birdsToRemove.clear();

            Bird.needDestroy = false;
        }
    }
    /**
     * Results of processCollisionForRocketAndKamikadze, read by the caller right after the call.
     */
    private int rocketAndKamikadzeScore;
    private int rocketAndKamikadzeChain;

    /**
     * Moves the bird in equal sub-steps. For example, 20 units per tick with a check distance of
     * 17 gives 20 / 5.67 = 3 steps of 6.67 each, and there is always at least 1 step.
     */
    private boolean processCollisionForRocketAndKamikadze(GunBird gunBird, int typeOfBonus) {

        boolean isChainModified = true;
        rocketAndKamikadzeScore = 0;
        rocketAndKamikadzeChain = 0;

        boolean isCollision;
        int i, index;

        int counter = gunBird.getCounter();

        /* The distance the bird travels in one tick is split into steps of a third of
         * the collision check distance; after each step every cell in collision is destroyed
         * and the bird's counter is decreased.
         */

        int numToCheck = Math.max(1, (int) (gunBird.getDistanceToMoveInOneTick() / (collisionCheckDistance / 3)));
        float distToMove = gunBird.getDistanceToMoveInOneTick() / numToCheck;

        // Seven slots for cells hit in one step. They are reset to -1 every step because -1 marks
        // an empty slot.
        int neighboursInCollision[] = new int[7];

        for (i = 0; i < numToCheck; i++) {
            gunBird.processMovenment(distToMove, true);
            
            for (index = 0; index < 7; index++) {
                neighboursInCollision[index] = -1;
            }

            gridManager.findCellsInCollision(gunBird.grX, gunBird.grY, gunBird.getRadius(), neighboursInCollision);
            isCollision = false;

            for (index = 0; index < 7; index++) {
                if (neighboursInCollision[index] != -1) {
                    isCollision = true;
                    isChainModified = true;
                    break;
                }
            }

            if (isCollision) {
                grid.destroyElements(neighboursInCollision, 7, typeOfBonus);
                rocketAndKamikadzeScore += Grid.score;
                rocketAndKamikadzeChain += Grid.chain;
                // One step costs one counter point however many cells it destroyed.
                counter--;
                gunBird.setCounter(counter);
            }
        }
        return isChainModified;
    }

    /**
     * Sets a radius of a quarter cell width, or a third for types 18 and 21 (40 gives 10 or 13.3),
     * and clears the bird's score, combo and chain. The next second bird is drawn from colors
     * still on the grid. The shot then starts the 250 ms cooldown.
     */
    private void fire() {
        GunBird newGunBird = gun.getGunBird();
        float radius = gridManager.getCellWidth() / 4;
        int birdType = newGunBird.getColor();
        if (birdType == 18) {
            radius = gridManager.getCellWidth() / 3;
            newGunBird.setCounter(BubblesConstants.BONUS_KAMIKADZE_COUNTER);
        } else if (birdType == 21) {
            radius = gridManager.getCellWidth() / 3;
            newGunBird.setCounter(BubblesConstants.BONUS_ROCKET_COUNTER);
        }
        newGunBird.setScore(0);
        newGunBird.setCombo(0);
        newGunBird.setChain(0);
        newGunBird.setRadius(radius);
        newGunBird.setMovenmentWidth(playFieldWidth);
        gunBirds.add(newGunBird);
        gun.moveSecondToFirst();
        int nextBirdColor = gridManager.getRandomColorForGun();
        gun.setSecondBirdColor(nextBirdColor);
        gun.setSecondBirdAnimationType(AnimationTypeManager.getBirdAnimationType(nextBirdColor));
        canFire = false;
        canNotFireEndTime = GenaTimer.getGameTime() + BubblesConstants.FIRE_DELAY_TIME;
        gun.getFirstBirdSprite().setRenderingEnable(false);
        SoundManager.playSound("shot.ogg");
        ScoreManager.addShot();
    }

    /**
     * Tests the current position first. Otherwise it probes along the direction in steps of at
     * most collisionCheckDistance while more than one step remains; for 40 units with a step of 17
     * this gives two probes. It returns true on the first hit and leaves coordinates there.
     */
    private boolean checkMovingBirdCollision(Bird bird) {
        coordinates.setX(bird.grX);
        coordinates.setY(bird.grY);
        sinCos.setX(bird.getMoveSin());
        sinCos.setY(bird.getMoveCos());

        boolean collision = gridManager.checkMovingBirdCollision(coordinates.getX(), coordinates.getY(), bird.getRadius());

        if (!collision) {

            float distanceToMoveForOneTick = bird.getDistanceToMoveInOneTick();

            do {
                bird.getMoveCoordinates(Math.min(distanceToMoveForOneTick, collisionCheckDistance), coordinates, sinCos);
                if (gridManager.checkMovingBirdCollision(coordinates.getX(), coordinates.getY(), bird.getRadius())) {
                    return true;
                }
                distanceToMoveForOneTick -= collisionCheckDistance;
            } while (distanceToMoveForOneTick > collisionCheckDistance);

        }
        return collision;
    }

    //if returns -1 means can't insert
    private int getGridPositionToInsertBird(Bird bird) {
        int gridPositionToInsert = -1;
        int numOfRow = gridManager.getNumOfRow(coordinates.getY());
        int newGridPosition = gridManager.getFreeGridPosition(coordinates);

        if (newGridPosition == -1 && numOfRow >= 0 && numOfRow < Grid.GRID_HEIGHT) {
            sinCos.setX(-sinCos.getX());
            sinCos.setY(-sinCos.getY());

            while (newGridPosition == -1 && numOfRow >= 0 && numOfRow < Grid.GRID_HEIGHT) {
                bird.getMoveCoordinates(backtackMoveDistance, coordinates, sinCos);
                numOfRow = gridManager.getNumOfRow(coordinates.getY());
                newGridPosition = gridManager.getFreeGridPosition(coordinates);
            }
        }

        if (numOfRow >= Grid.GRID_HEIGHT) {
            endOfGame = true;
        } else {
            if (newGridPosition != -1) {
                gridPositionToInsert = newGridPosition;
            }
        }
        return gridPositionToInsert;
    }

    @Override
    public Gun getGun() {
        return gun;
    }

    public int getAvailableGunpoints() {
        return levelData.getAvailableGunpoints();
    }

    public int getAvailableColors() {
        return levelData.getAvailableColors();
    }

    /**
     * Adds a decor mesh, shifted down by hHeight and drawn on layer -20, to the game world.
     */
    @Override
    public void loadDecorMesh() {
        super.loadDecorMesh();

        GenaMesh genaMesh = new GenaMesh(true);

        genaMesh.setMeshData(MeshDataImporter.load(610, "k610", "data/"));
        genaMesh.setAppearance(GlDataManager.appearancesMap.get(9));
        genaMesh.setTranslationY(-AlignData.hHeight);
        genaMesh.setLayer(-20);

        GlDataManager.gameWorld.addChild(genaMesh);        
    }

    @Override
    public int getRandomColor() {
        return GenaUtils.random(levelData.getAvailableColors());
    }

    public void insertRowsOnStart() {
        gridManager.insertRowsOnStart();
    }

    public float getPlayFieldWidth() {
        return playFieldWidth;
    }

    /**
     * Resets the shared managers, destroys birds in flight, ends the trajectory, empties the grid
     * and refills the starting rows. The difficulty multiplier is re-read from the profile.
     */
    @Override
    public void restart() {
        TextAreaPopupManager.clear();
        GenaTimer.reset();
        Data.clearEvents();
        ScoreManager.reset();
        TextAreaPopupManager.clear();
        EffectsManager.clear();
        clearGunBirds();
        if (isTraectoryBonus) {
            removeTraectory();
        }

        gridManager.reset();
        grid.removeAll();
        insertRowsOnStart();
        canNotFireEndTime = 0L;

        gridManager.difficultyCoefficient = CommonConstants.DIFF_SPEED_MULTIPLIER[Profile.instance.difficulty];
        
        currentScore = -1;

        endOfGame = false;
        showWinTime = -1L;
    }

    /**
     * Outside survive mode this records completion under numOfLevel + numOfStage * 10, so stage 2,
     * level 3 gives 23. It then lifts the grid: for example, a distance of 300 at 20 ms per frame
     * gives 50 frames and 6 units per frame, stopping 1.5 times the distance above the last cell.
     */
    @Override
    public void onScoreMax() {
        if (!Game.survive) {
            Profile.instance.completeArcade(numOfLevel + numOfStage * 10);
            gridManager.currentGridMoveBonus = 20;
            gridManager.gridMoveBonusEndTime = GenaTimer.getGameTime() + 1000L;

            float distanceToTravel = AlignData.hHeight - gridManager.lastCellYPosition;
            long numOfFrames = 1000L / GenaTimer.getAverDifTime();
            gridManager.upSpeed = distanceToTravel / numOfFrames;
            gridManager.yToStop = gridManager.lastCellYPosition + (distanceToTravel * 1.5f);

            showWin(true);
        }
    }

    @Override
    public void animationComplete() {
    }

    /**
     * Bonus numbers 1 and 3 move the grid with values 20 and 11, and 2 starts the trajectory.
     * Numbers 4, 5 and 6 replace the gun's first bird with types 18, 15 and 14. Any other number
     * does nothing here.
     */
    @Override
    public void initBonus(int number) {
        super.initBonus(number);

        switch(number) {
            case 1:
                gridManager.processGridMoveBonus(20);
                break;

            case 2:
                initTraectory();
                break;

            case 3:
                gridManager.processGridMoveBonus(11);
                break;

            case 4:
                SoundManager.playSound("dbomb_tr.ogg");
                gun.setFirstBirdColor(18);
                gun.setFirstBirdAnimationType(AnimationTypeManager.getBirdAnimationType(18));
                break;

            case 5:
                SoundManager.playSound("bomb_tr.ogg");
                gun.setFirstBirdColor(15);
                gun.setFirstBirdAnimationType(AnimationTypeManager.getBirdAnimationType(15));
                break;

            case 6:
                SoundManager.playSound("rain_tr.ogg");
                gun.setFirstBirdColor(14);
                gun.setFirstBirdAnimationType(AnimationTypeManager.getBirdAnimationType(14));
                break;

            default:
                break;
        }
    }

    /**
     * Destroys each bird in flight and empties the list. Unlike processGunBirds, it does not
     * return them to the gun's store.
     */
    private void clearGunBirds() {
        for (GunBird gunBird : gunBirds) {
            gunBird.destroy();
        }

        gunBirds.clear();
    }

    @Override
    public void onActionPerformed(MenuScene scene, int number, int param) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void onSceneClosed(MenuScene scene) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
