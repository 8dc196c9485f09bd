/*
 * Keeps the bird sprites in step with a hexagonal bubble grid that slides down the screen, and
 * answers geometry questions about it for the game loop. The Grid object holds the logical cells
 * (filled flags, types, bonuses, row parity), while this class mirrors it with a GridBird per cell
 * and turns cell indices into screen coordinates through the shared rowOffset. Each update()
 * advances rowOffset according to the active grid-move bonus, inserts or removes a top row when
 * the offset passes a whole cell, then animates and repositions every bird. Collision queries,
 * colour statistics for the gun and the fly-away or explosion effects on destruction all read the
 * same birds array and colorsCounter, so both must change together with the Grid.
 */
package com.jalrorel.game.bubbles;

import com.jalrorel.game.common.AnimationTypeManager;
import com.jalrorel.game.common.CommonConstants;
import com.jalrorel.game.common.EffectsManager;
import com.jalrorel.game.common.FlyBird;
import com.jalrorel.game.common.GridBird;
import com.jalrorel.game.constants.GenaConstants;
import com.jalrorel.game.importers.AlignData;
import com.jalrorel.game.m3g.GenaSprite2D;
import com.jalrorel.game.m3g.GlDataManager;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.game.snd.SoundManager;
import com.jalrorel.game.util.GenaTimer;
import com.jalrorel.game.util.GenaUtils;
import com.jalrorel.game.util.Point2D;

import java.util.ArrayList;
import java.util.List;

public class GridManager {

    /**
     * Global multiplier on the per-update descent in calculateRowOffset; it scales both the normal
     * and the slowed drift, but not the upward bonus movement.
     */
    public static float standart = 1.0F;

    BubblesLevelData levelData;
    /**
     * Logical cell state; cell index is row * Grid.GRID_WIDTH + column, with row 0 at the top of
     * the stack.
     */
    private Grid grid;

    private float playFieldWidth;

    /**
     * Level's initial descent speed, later scaled by stack depth and difficultyCoefficient.
     */
    private float downCoefficient;
    public float difficultyCoefficient;

    /**
     * Sprite objects indexed exactly like the grid cells; a slot is only read when grid.filled for
     * that index is true.
     */
    private GridBird[] birds;
    private float cellWidth;
    private float hCellWidth;
    private float cellHeight;
    private float hCellHeight;
    /**
     * Vertical scroll within the current top row, in screen units; kept between 0 and cellHeight
     * by update(), which adds or removes a row whenever it leaves that range.
     */
    private float rowOffset;

    /**
     * Left edge of the play field measured from the screen's left side, so field and screen share
     * a centre.
     */
    private float startRowPosition;

    /**
     * Lowest bird centre y on the grid (y grows upward), rebuilt by updateBirdsPositions; with no
     * birds it rests at hHeight - hCellHeight.
     */
    public float lastCellYPosition;

    /**
     * Active grid-move bonus code, -1 for none; 20 moves the grid up, 10 slows the descent, 11
     * holds it still.
     */
    public int currentGridMoveBonus;
    public long gridMoveBonusEndTime;
    /**
     * Per-update upward step and the target lowest-bird y for bonus 20, both set in
     * processGridMoveBonus.
     */
    public float upSpeed;
    public float yToStop;

    /**
     * Birds per colour index currently on the grid, kept by populateCell and destroyBird; drives
     * the gun's colour choice.
     */
    private int[] colorsCounter;

    private List<FlyBird> flyBirds;
    /**
     * Scratch list so finished flying birds can be removed after the loop over flyBirds, not
     * during it.
     */
    private List<FlyBird> toRemove;

    /**
     * Outputs of checkMovingBirdCollision: whether the hit involved a coin cell and which cell it
     * was; reset to false at the start of every call.
     */
    public boolean coinTaken;
    public int coinGridPosition;
    /**
     * Raised when a colour's count goes from 0 to 1 or from 1 to 0; nothing in this class resets
     * it.
     */
    public boolean numOfColorsOnGridChanged;

    BubblesGame bubblesGame;

    /**
     * Derives all cell geometry from the level's field width and the screen size; the grid must
     * already exist because later calls read its arrays.
     */
    public GridManager(Grid _grid, BubblesLevelData _levelData) {
        this.levelData = _levelData;
        this.grid = _grid;
        playFieldWidth = levelData.getPlayFieldWidth();
        downCoefficient = levelData.getInitialSpeed();
        // Indexes the speed table by the profile's difficulty setting.
        difficultyCoefficient = CommonConstants.DIFF_SPEED_MULTIPLIER[Profile.instance.difficulty];

        // 14 rows of 16 cells
        birds = new GridBird[Grid.GRID_LENGTH];
        // 33 half-cells span the field, so a full row plus the half-cell shift of offset rows fits
        // exactly; with a field width of 330 a cell is 20 wide, 16 cells cover 320 and the shifted
        // row ends at 330.
        cellWidth = playFieldWidth * 2.0F / 33.0F;
        hCellWidth = cellWidth / 2;
        // Row height splits the screen height left above BIRD_THRESHHOLD evenly among the grid
        // rows.
        cellHeight = (AlignData.height - BubblesConstants.BIRD_THRESHHOLD) / Grid.GRID_HEIGHT;
        hCellHeight = cellHeight / 2;
        // Starting at a full cell makes the first update that moves the grid down add a row at
        // once.
        rowOffset = cellHeight;
        startRowPosition = (AlignData.width - playFieldWidth) / 2;
        // Same value that updateBirdsPositions uses for an empty grid.
        lastCellYPosition = AlignData.hHeight - hCellHeight;
        currentGridMoveBonus = -1;
        // Sized by the level's colour count; only indices below that are counted by
        // getNumOfExistingColorsOnGrid.
        colorsCounter = new int[levelData.getAvailableColors()];
        flyBirds = new ArrayList<FlyBird>();
        toRemove = new ArrayList<FlyBird>();
    }

    public void setBubblesGame(BubblesGame _bubblesGame) {
        this.bubblesGame = _bubblesGame;
    }

    public float getCellHeight() {
        return cellHeight;
    }

    public float getCellWidth() {
        return cellWidth;
    }

    /**
     * Runs one frame of grid movement and returns true when adding a row fails, meaning the stack
     * has run out of room.
     */
    public boolean update() {
        boolean gameLost = false;
        // The offset must move before the row checks below, which rely on its new value.
        calculateRowOffset();
        // Moving up: a negative offset means the top row has left its slot, so it is dropped and a
        // cell height is added back, keeping every on-screen position continuous; if no row can be
        // removed the bonus ends.
        if (currentGridMoveBonus == 20) {
            if (rowOffset < 0) {
                if (removeFirstRow()) {
                    rowOffset += cellHeight;
                }
                else {
                    currentGridMoveBonus = -1;
                }
            }
            // lastCellYPosition still holds last frame's lowest bird, so the bonus stops once that
            // bird rose above yToStop.
            if (yToStop < lastCellYPosition) {
                currentGridMoveBonus = -1;
            }
        }
        else {
            // Moving down: taking cellHeight off rowOffset while shifting all rows down by one
            // leaves calculateY unchanged for every existing bird, so only the new top row
            // appears.
            if (rowOffset >= cellHeight) {
                rowOffset -= cellHeight;
                gameLost = addNewRow();
            }
        }
        // On a lost game the birds are left where they were.
        if (!gameLost) {
            checkBirdsAnimation();
            updateBirdsPositions();
            updateFlyingBirds();
        }
        return gameLost;
    }

    /**
     * Clears a cell's active-animation flag once its bird reports the animation finished.
     */
    private void checkBirdsAnimation() {
        for (int i = 0; i < Grid.GRID_LENGTH; i++) {
            if (grid.filled[i] && grid.activeAnimations[i]) {
                if (birds[i].checkAnimation()) {
                    grid.activeAnimations[i] = false;
                }
            }
        }
    }

    /**
     * Advances rowOffset for one update according to currentGridMoveBonus; each bonus is switched
     * off here once game time passes its end time.
     */
    private void calculateRowOffset() {
        long gameTime = GenaTimer.getGameTime();
        if (currentGridMoveBonus == 20) {
            if (gameTime > gridMoveBonusEndTime) {
                currentGridMoveBonus = -1;
            }
            // Moves up by the fixed step computed when the bonus started; the expiry check above
            // lets this frame still move.
            rowOffset -= upSpeed;
        } else if (currentGridMoveBonus == 11) {
            if (gameTime > gridMoveBonusEndTime) {
                // Bonus 11 leaves rowOffset untouched, so the grid holds still until expiry, when
                // 500 is passed to ScoreManager.incrementTimeInPauseState.
                ScoreManager.incrementTimeInPauseState(500L);
                currentGridMoveBonus = -1;
            }
        }
        else if (currentGridMoveBonus == 10) {
            if (gameTime > gridMoveBonusEndTime) {
                currentGridMoveBonus = -1;
            }
            // diff is how far the stack reaches below row 0's zero-offset centre; an empty grid
            // gives diff = cellHeight.
            float diff = cellHeight + AlignData.hHeight - hCellHeight - lastCellYPosition;
            float heightOfRows = Grid.GRID_HEIGHT * cellHeight;
            // Deeper stacks fall slower: with cellHeight 50 and 14 rows, heightOfRows is 700, so
            // an empty grid gives 651/700 ≈ 0.93 of downCoefficient and a stack with diff 600
            // gives 101/700 ≈ 0.14.
            float downMoveCoeffSpeed = ((heightOfRows - diff + 1) / heightOfRows) * downCoefficient;
            downMoveCoeffSpeed *= difficultyCoefficient;
            // Slowdown runs the normal descent at a quarter of its speed.
            rowOffset += (BubblesConstants.BIRD_DOWN_SPEED + downMoveCoeffSpeed) * standart * BubblesConstants.BONUS_SLOW_COEFFICIENT;
        }
        else {
            float diff = cellHeight + AlignData.hHeight - hCellHeight - lastCellYPosition;
            float heightOfRows = Grid.GRID_HEIGHT * cellHeight;
            float downMoveCoeffSpeed = ((heightOfRows - diff + 1) / heightOfRows) * downCoefficient;
            downMoveCoeffSpeed *= difficultyCoefficient;
            // The BIRD_DOWN_SPEED term keeps the grid drifting even when the stack-depth factor is near
            // zero.
            rowOffset += (BubblesConstants.BIRD_DOWN_SPEED + downMoveCoeffSpeed) * standart;
        }
    }

    /**
     * Returns heightOfRows - diff from calculateRowOffset, the room left before the stack fills
     * the grid height.
     */
    public float getDistanceToBottomLine() {
        return Grid.GRID_HEIGHT * cellHeight - (cellHeight + AlignData.hHeight - hCellHeight - lastCellYPosition);
    }

    /**
     * Shifts bird references up one row to match grid.removeFirstRow; on failure birds are left
     * unchanged.
     */
    private boolean removeFirstRow() {
        boolean removed = false;
        if (grid.removeFirstRow()) {
            // System.arraycopy copies overlapping ranges as if through a temporary array, so
            // shifting within one array is correct; the last row's slots keep their old
            // references.
            System.arraycopy(birds, Grid.GRID_WIDTH, birds, 0, Grid.GRID_LENGTH - Grid.GRID_WIDTH);
            removed = true;
        }
        return removed;
    }

    /**
     * grid.addNewRow returning true means the stack overflowed; in that case birds are not
     * shifted.
     */
    private boolean addNewRow() {
        boolean gameLost = false;
        if (grid.addNewRow()) {
            gameLost = true;
        }
        else {
            insertNewRow();
        }
        return gameLost;
    }

    /**
     * Must run after grid.addNewRow, since it reads the new top row's types and bonuses from the
     * grid.
     */
    private void insertNewRow() {
        // Shifts every bird down one row; the bottom row's references fall off the end of the
        // array.
        System.arraycopy(birds, 0, birds, Grid.GRID_WIDTH, Grid.GRID_LENGTH - Grid.GRID_WIDTH);
        for (int i = 0; i < Grid.GRID_WIDTH; i++) {
            // Each cell of row 0 gets a fresh bird, whatever its type.
            populateCell(i, grid.types[i], grid.bonuses[i]);
        }
    }

    /**
     * Creates the bird for a cell, adds its sprite and any bonus sprite to the game world, and
     * counts its colour.
     */
    public void populateCell(int gridPosition, int color, int typeOfBonus) {
        GridBird newBird = new GridBird();
        newBird.setColor(color);
        newBird.setBirdAnimation(AnimationTypeManager.getBirdAnimationType(color), GenaConstants.BIRD_AWAIKENING_ANIMATION_INDEX, 0);
        birds[gridPosition] = newBird;
        // The sprite is added to the world here and removed through the bird's destroy() in
        // destroyBird.
        GlDataManager.gameWorld.addChild(birds[gridPosition].getBirdSprite());
        if (typeOfBonus != -1) {
            GenaSprite2D bonusSprite = new GenaSprite2D(GenaConstants.BONUSES_SPRITES);
            // Listed bonus codes get a white tint; any other bonus takes the bird's colour.
            switch (typeOfBonus) {
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 21:
                    bonusSprite.setVertexColor(GenaConstants.WHITE);
                    break;
                default:
                    bonusSprite.setVertexColor(color);
            }

            newBird.setBonusSprite(bonusSprite);
            newBird.setTypeOfBonus(typeOfBonus);
            newBird.setBonusAnimation(AnimationTypeManager.getAnimationTypeOfBonus(typeOfBonus), 0, 0);
            GlDataManager.gameWorld.addChild(bonusSprite);
        }
        // Only real colours are counted; values at or above NUM_OF_COLORS, such as the coin's 22,
        // are not.
        if (color < GenaConstants.NUM_OF_COLORS) {
            colorsCounter[color]++;
            if (colorsCounter[color] == 1) {
                numOfColorsOnGridChanged = true;
            }
        }
    }

    /**
     * Places every filled cell's bird from the current rowOffset and rebuilds lastCellYPosition as
     * the smallest grY seen.
     */
    private void updateBirdsPositions() {
        // Reset first so an empty grid leaves the default value rather than a stale minimum.
        lastCellYPosition = AlignData.hHeight - hCellHeight;
        for (int i = 0; i < Grid.GRID_LENGTH; i++) {
            if (grid.filled[i]) {
                birds[i].setTranslation(calculateX(i), calculateY(i));
                if (lastCellYPosition > birds[i].grY) {
                    lastCellYPosition = birds[i].grY;
                }
            }
        }
    }

    /**
     * Advances each flying bird and retires it once its centre passes either side edge of the
     * screen.
     */
    private void updateFlyingBirds() {
        for (FlyBird flyBird : flyBirds) {
            flyBird.checkAnimation();
            flyBird.update();
            // grX is centred on the screen, so |grX| > hWidth covers leaving both the left and the
            // right side.
            if (Math.abs(flyBird.grX) > AlignData.hWidth) {
                flyBird.destroy();
                toRemove.add(flyBird);
            }
        }
        // Removal happens after the loop to avoid modifying flyBirds while iterating it.
        flyBirds.removeAll(toRemove);
        toRemove.clear();
    }

    /**
     * Places a newly inserted bird and asks the grid to start the neighbour animations around it.
     */
    public void positionBird(int gridPosition) {
        if (grid.filled[gridPosition]) {
            birds[gridPosition].setTranslation(calculateX(gridPosition), calculateY(gridPosition));
        }
        grid.setInsertBirdBirdsAnimations(gridPosition, gridPosition);
    }

    /**
     * Sets a bird's animation; for awakening, the end time is delayed by 150 per step of distance
     * beyond the first, so distance 3 ends 300 game-time units from now.
     */
    protected void setBirdAnimation(int gridPosition, int distance, int animationIndex) {
        if (grid.filled[gridPosition]) {
            birds[gridPosition].setBirdAnimationIndex(animationIndex);
        }
        switch (animationIndex) {
            case GenaConstants.BIRD_AWAIKENING_ANIMATION_INDEX:
                birds[gridPosition].setBirdAnimationPositionEndTime(GenaTimer.getGameTime() + (distance - 1) * 150);
                break;
        }
    }

    /**
     * Removes a cell's bird with an optional fly-away or explosion effect; it only acts while
     * grid.filled is still true, so it must be called before the grid clears that cell.
     */
    public void destroyBird(int gridPosition, int typeOfEffect) {
        // Colour bookkeeping mirrors populateCell, raising the change flag when a colour's count
        // drops to 0.
        if (grid.filled[gridPosition]) {
            int color = birds[gridPosition].getColor();
            if (color < GenaConstants.NUM_OF_COLORS) {
                colorsCounter[color]--;
                if (colorsCounter[color] == 0) {
                    numOfColorsOnGridChanged = true;
                }
            }
            birds[gridPosition].destroy();
            if (typeOfEffect == BubblesConstants.FLY_AWAY_EFFECT) {
                // 22 is the coin
                if (color < GenaConstants.NUM_OF_COLORS || color == 22) {
                    FlyBird flyBird = new FlyBird();
                    flyBird.setColor(color);
                    float x = birds[gridPosition].grX;
                    float y = birds[gridPosition].grY;
                    flyBird.setTranslation(x, y);
                    // Birds on the left half are mirrored horizontally.
                    if (x < 0) {
                        flyBird.getBirdSprite().setScale(-1.0f, 1.0f, 1.0f);
                    }
                    // Coins use animation index 0; other birds use the flying animation.
                    if (color != 22) {
                        flyBird.setBirdAnimation(AnimationTypeManager.getBirdAnimationType(birds[gridPosition].getColor()), GenaConstants.BIRD_FLYING_ANIMATION_INDEX, 0);
                    }
                    else {
                        flyBird.setBirdAnimation(AnimationTypeManager.getBirdAnimationType(birds[gridPosition].getColor()), 0, 0);
                    }
                    flyBirds.add(flyBird);
                    GlDataManager.gameWorld.addChild(flyBird.getBirdSprite());
                }
            }
            if (typeOfEffect == BubblesConstants.EXPLOSION_EFFECT) {
                if (color < GenaConstants.NUM_OF_COLORS) {
                    EffectsManager.addExplosion(1, birds[gridPosition].getColor(), birds[gridPosition].grX, birds[gridPosition].grY, hCellWidth);
                }
                else if (color == 22) {
                    EffectsManager.addExplosion(2, GenaConstants.YELLOW, birds[gridPosition].grX, birds[gridPosition].grY, hCellWidth);
                    SoundManager.playSound("brulik.ogg");
                }
            }
            // Clears the slot so the array matches the cell once the grid marks it empty.
            birds[gridPosition] = null;
        }
    }

    /**
     * Cell centre x relative to screen centre: column 2 with cellWidth 20 and startRowPosition 35
     * on a 400-wide screen gives 35 + 40 + 10 - 200 = -115, or -105 in a half-shifted row.
     */
    public float calculateX(int gridPosition) {
        int numOfRow = gridPosition / Grid.GRID_WIDTH;
        int numOfColumn = gridPosition % Grid.GRID_WIDTH;

        float x = startRowPosition + numOfColumn * cellWidth + hCellWidth - AlignData.hWidth;
        // Rows not filled from the left sit half a cell to the right, producing the hexagonal
        // stagger.
        if (!grid.rowFilledFromLeft[numOfRow]) {
            x += hCellWidth;
        }
        return x;
    }

    /**
     * Row r's centre is hHeight + hCellHeight - r * cellHeight - rowOffset, so row 0 starts half a
     * cell above the screen top and slides down as rowOffset grows.
     */
    public float calculateY(int gridPosition) {
        int numOfRow = gridPosition / Grid.GRID_WIDTH;
        return cellHeight + AlignData.hHeight - numOfRow * cellHeight - hCellHeight - rowOffset;
    }

    /**
     * Inverse of calculateX/calculateY; returns -1 when the point is outside the grid's rows or
     * columns.
     */
    protected int getGridPosition(float x, float y) {
        int gridPosition = -1;
        // A point at row r's centre gives (r + 0.5) before truncation; the int cast truncates
        // toward zero, so a point less than one row above the top edge still maps to row 0.
        int numOfRow = (int)((AlignData.hHeight + cellHeight - rowOffset - y) / cellHeight);
        if (numOfRow >= 0 && numOfRow < Grid.GRID_HEIGHT) {
            float rowStartX;
            if (grid.rowFilledFromLeft[numOfRow]) {
                rowStartX = startRowPosition;
            }
            else {
                rowStartX = startRowPosition + hCellWidth;
            }
            // Uses the row's own start so staggered rows map correctly.
            int numOfColumn = (int)((AlignData.hWidth - rowStartX + x) / cellWidth);
            if (numOfColumn >= 0 && numOfColumn < Grid.GRID_WIDTH) {
                gridPosition = numOfRow * Grid.GRID_WIDTH + numOfColumn;
            }
        }
        return gridPosition;
    }

    /**
     * Counts colour indices below the level's colour count that have at least one bird on the
     * grid.
     */
    protected int getNumOfExistingColorsOnGrid() {
        int numOfExistingColors = 0;
        int numOfAvailableColors = levelData.getAvailableColors();
        for (int i = 0; i < numOfAvailableColors; i++) {
            if (colorsCounter[i] > 0) {
                numOfExistingColors++;
            }
        }
        return numOfExistingColors;
    }

    protected boolean isColorAvailable(int color) {
        return colorsCounter[color] > 0;
    }

    /**
     * Chooses a gun colour, limited to colours still on the grid unless none or all of them are
     * present.
     */
    protected int getRandomColorForGun() {
        int randomColor = 0;
        int numOfExistingColors = getNumOfExistingColorsOnGrid();
        int numOfAvailableColors = levelData.getAvailableColors();
        // With an empty grid or every colour present, any available colour is drawn.
        if (numOfExistingColors == 0 || numOfExistingColors == numOfAvailableColors) {
            randomColor = GenaUtils.random(numOfAvailableColors);
        }
        else {
            // counter selects among present colours in index order: with colours 1 and 3 present
            // and counter 1, colour 1 decrements it to 0 and colour 3 is returned.
            int counter = GenaUtils.random(numOfExistingColors);
            for (int i = 0; i < numOfAvailableColors; i++) {
                if (colorsCounter[i] > 0) {
                    if (counter == 0) {
                        randomColor = i;
                        break;
                    }
                    counter--;
                }
            }
        }
        return randomColor;
    }

    /**
     * Maps a point to the empty cell under it, or -1 when the row is out of range or the cell is
     * filled.
     */
    protected int getFreeGridPosition(Point2D coordinates) {
        int freeGridPosition = -1;
        int gridPosition = -1;
        int numOfRow = (int)((AlignData.hHeight + cellHeight - rowOffset - coordinates.getY()) / cellHeight);
        if (numOfRow >= 0 && numOfRow < Grid.GRID_HEIGHT) {
            float startRowCellPosition;
            if (grid.rowFilledFromLeft[numOfRow]) {
                startRowCellPosition = startRowPosition;
            }
            else {
                startRowCellPosition = startRowPosition + hCellWidth;
            }
            int numOfColumn = (int)((AlignData.hWidth - startRowCellPosition + coordinates.getX()) / cellWidth);
            // Unlike getGridPosition, columns beyond either edge are clamped into the row, so a
            // point just outside the field still gets an edge cell.
            if (numOfColumn < 0) {
                numOfColumn = 0;
            }
            else if (numOfColumn >= Grid.GRID_WIDTH) {
                numOfColumn = Grid.GRID_WIDTH - 1;
            }
            gridPosition = numOfRow * Grid.GRID_WIDTH + numOfColumn;
        }
        if (gridPosition != -1) {
            if (!grid.filled[gridPosition]) {
                freeGridPosition = gridPosition;
            }
        }
        return freeGridPosition;
    }

    /**
     * Same row formula as getGridPosition, without a range check, so it can return negative or
     * too-large rows.
     */
    protected int getNumOfRow(float y) {
        return (int)((AlignData.hHeight + cellHeight - rowOffset - y) / cellHeight);
    }

    /**
     * Decides whether a moving bird at (birdX, birdY) with the given radius should stop, and
     * records a coin hit in coinTaken and coinGridPosition.
     */
    public boolean checkMovingBirdCollision(float birdX, float birdY, float radius) {
        boolean collision = false;
        // Cleared every call so a previous hit is never reported again.
        coinTaken = false;
        int gridPosition = getGridPosition(birdX, birdY);
        if (gridPosition != -1) {
            float cellCenterX = calculateX(gridPosition);
            float cellCenterY = calculateY(gridPosition);
            boolean bottom;
            // y grows upward, so bottom means the bird is below the cell centre and left means it
            // is left of it; together they pick the quadrant whose two neighbour slots are tested.
            if (cellCenterY - birdY > 0) {
                bottom = true;
            }
            else {
                bottom = false;
            }
            boolean left;
            if (cellCenterX - birdX > 0) {
                left = true;
            }
            else {
                left = false;
            }
            boolean filled = grid.filled[gridPosition];
            int[] neighbours = new int[6];
            grid.fillNeighbours(gridPosition, neighbours);
            // A bird reaching a coin cell stops there at once and the coin is reported.
            if (filled) {
                if (grid.types[gridPosition] == 22) {
                    collision = true;
                    coinTaken = true;
                    coinGridPosition = gridPosition;
                }
            }
            // For a filled cell, the bird stops if either neighbour on its quadrant's side is off
            // the grid or occupied, since it could not slide past that side.
            if (!collision && bottom && !left && filled) {
                if (!grid.isNeighbour(gridPosition, neighbours[3]) || grid.filled[neighbours[3]] || !grid.isNeighbour(gridPosition, neighbours[5]) || grid.filled[neighbours[5]]) {
                    collision = true;
                    // coin check
                    if (grid.isNeighbour(gridPosition, neighbours[3]) && grid.filled[neighbours[3]] && grid.types[neighbours[3]] == 22 && inCellCollision(neighbours[3], birdX, birdY, radius)) {
                        coinTaken = true;
                        coinGridPosition = neighbours[3];
                    }
                    if (grid.isNeighbour(gridPosition, neighbours[5]) && grid.filled[neighbours[5]] && grid.types[neighbours[5]] == 22 && inCellCollision(neighbours[5], birdX, birdY, radius)) {
                        coinTaken = true;
                        coinGridPosition = neighbours[5];
                    }
                }
            }
            if (!collision && bottom && left && filled) {
                if (!grid.isNeighbour(gridPosition, neighbours[2]) || grid.filled[neighbours[2]] || !grid.isNeighbour(gridPosition, neighbours[4]) || grid.filled[neighbours[4]]) {
                    collision = true;
                    // coin check
                    if (grid.isNeighbour(gridPosition, neighbours[2]) && grid.filled[neighbours[2]] && grid.types[neighbours[2]] == 22 && inCellCollision(neighbours[2], birdX, birdY, radius)) {
                        coinTaken = true;
                        coinGridPosition = neighbours[2];
                    }
                    if (grid.isNeighbour(gridPosition, neighbours[4]) && grid.filled[neighbours[4]] && grid.types[neighbours[4]] == 22 && inCellCollision(neighbours[4], birdX, birdY, radius)) {
                        coinTaken = true;
                        coinGridPosition = neighbours[4];
                    }
                }
            }
            if (!collision && !bottom && !left && filled) {
                if (!grid.isNeighbour(gridPosition, neighbours[3]) || grid.filled[neighbours[3]] || !grid.isNeighbour(gridPosition, neighbours[1]) || grid.filled[neighbours[1]]) {
                    collision = true;
                    // coin check
                    if (grid.isNeighbour(gridPosition, neighbours[3]) && grid.filled[neighbours[3]] && grid.types[neighbours[3]] == 22 && inCellCollision(neighbours[3], birdX, birdY, radius)) {
                        coinTaken = true;
                        coinGridPosition = neighbours[3];
                    }
                    if (grid.isNeighbour(gridPosition, neighbours[1]) && grid.filled[neighbours[1]] && grid.types[neighbours[1]] == 22 && inCellCollision(neighbours[1], birdX, birdY, radius)) {
                        coinTaken = true;
                        coinGridPosition = neighbours[1];
                    }
                }
            }
            if (!collision && !bottom && left && filled) {
                if (!grid.isNeighbour(gridPosition, neighbours[2]) || grid.filled[neighbours[2]] || !grid.isNeighbour(gridPosition, neighbours[0]) || grid.filled[neighbours[0]]) {
                    collision = true;
                    // coin check
                    if (grid.isNeighbour(gridPosition, neighbours[2]) && grid.filled[neighbours[2]] && grid.types[neighbours[2]] == 22 && inCellCollision(neighbours[2], birdX, birdY, radius)) {
                        coinTaken = true;
                        coinGridPosition = neighbours[2];
                    }
                    if (grid.isNeighbour(gridPosition, neighbours[0]) && grid.filled[neighbours[0]] && grid.types[neighbours[0]] == 22 && inCellCollision(neighbours[0], birdX, birdY, radius)) {
                        coinTaken = true;
                        coinGridPosition = neighbours[0];
                    }
                }
            }
            // within cell
            if (!collision && filled) {
                // No quadrant rule applied, so fall back to a circle test against the cell itself.
                collision = inCellCollision(gridPosition, birdX, birdY, radius);
            }
            // For an empty cell, only an actual overlap with a filled neighbour on the bird's side
            // counts as a hit.
            if (!collision && bottom && !left && !filled) {
                boolean collision3;
                if (grid.isNeighbour(gridPosition, neighbours[3]) && grid.filled[neighbours[3]] && inCellCollision(neighbours[3], birdX, birdY, radius)) {
                    collision3 = true;
                }
                else {
                    collision3 = false;
                }
                boolean collision5;
                if (grid.isNeighbour(gridPosition, neighbours[5]) && grid.filled[neighbours[5]] && inCellCollision(neighbours[5], birdX, birdY, radius)) {
                    collision5 = true;
                }
                else {
                    collision5 = false;
                }
                if (collision3 || collision5) {
                    collision = true;
                }
                else {
                    collision = false;
                }
                // coin check
                if (collision3 && grid.types[neighbours[3]] == 22) {
                    coinTaken = true;
                    coinGridPosition = neighbours[3];
                }
                if (collision5 && grid.types[neighbours[5]] == 22) {
                    coinTaken = true;
                    coinGridPosition = neighbours[5];
                }
            }
            if (!collision && bottom && left && !filled) {
                boolean collision2;
                if (grid.isNeighbour(gridPosition, neighbours[2]) && grid.filled[neighbours[2]] && inCellCollision(neighbours[2], birdX, birdY, radius)) {
                    collision2 = true;
                }
                else {
                    collision2 = false;
                }
                boolean collision4;
                if (grid.isNeighbour(gridPosition, neighbours[4]) && grid.filled[neighbours[4]] && inCellCollision(neighbours[4], birdX, birdY, radius)) {
                    collision4 = true;
                }
                else {
                    collision4 = false;
                }
                if (collision2 || collision4) {
                    collision = true;
                }
                else {
                    collision = false;
                }
                // coin check
                if (collision2 && grid.types[neighbours[2]] == 22) {
                    coinTaken = true;
                    coinGridPosition = neighbours[2];
                }
                if (collision4 && grid.types[neighbours[4]] == 22) {
                    coinTaken = true;
                    coinGridPosition = neighbours[4];
                }
            }
            if (!collision && !bottom && !left && !filled) {
                boolean collision1;
                if (grid.isNeighbour(gridPosition, neighbours[1]) && grid.filled[neighbours[1]] &&
                        inCellCollision(neighbours[1], birdX, birdY, radius)) {
                    collision1 = true;
                }
                else {
                    collision1 = false;
                }
                boolean collision3;
                if (grid.isNeighbour(gridPosition, neighbours[3]) && grid.filled[neighbours[3]] &&
                        inCellCollision(neighbours[3], birdX, birdY, radius)) {
                    collision3 = true;
                }
                else {
                    collision3 = false;
                }
                if (collision1 || collision3) {
                    collision = true;
                }
                else {
                    collision = false;
                }
                // coin check
                if (collision1 && grid.types[neighbours[1]] == 22) {
                    coinTaken = true;
                    coinGridPosition = neighbours[1];
                }
                if (collision3 && grid.types[neighbours[3]] == 22) {
                    coinTaken = true;
                    coinGridPosition = neighbours[3];
                }
            }
            if (!collision && !bottom && left && !filled) {
                boolean collision0;
                if (grid.isNeighbour(gridPosition, neighbours[0]) && grid.filled[neighbours[0]] &&
                        inCellCollision(neighbours[0], birdX, birdY, radius)) {
                    collision0 = true;
                }
                else {
                    collision0 = false;
                }
                boolean collision2;
                if (grid.isNeighbour(gridPosition, neighbours[2]) && grid.filled[neighbours[2]] &&
                        inCellCollision(neighbours[2], birdX, birdY, radius)) {
                    collision2 = true;
                }
                else {
                    collision2 = false;
                }
                if (collision0 || collision2) {
                    collision = true;
                }
                else {
                    collision = false;
                }
                // coin check
                if (collision0 && grid.types[neighbours[0]] == 22) {
                    coinTaken = true;
                    coinGridPosition = neighbours[0];
                }
                if (collision2 && grid.types[neighbours[2]] == 22) {
                    coinTaken = true;
                    coinGridPosition = neighbours[2];
                }
            }
        }
        else {
            // Off-grid point: recompute row and column to catch birds just past either side edge.
            int numOfRow = (int)((AlignData.hHeight + cellHeight - rowOffset - birdY) / cellHeight);
            if (numOfRow >= 0 && numOfRow < Grid.GRID_HEIGHT) {
                float rowStartX;
                if (grid.rowFilledFromLeft[numOfRow]) {
                    rowStartX = startRowPosition;
                }
                else {
                    rowStartX = startRowPosition + hCellWidth;
                }
                int numOfColumn = (int)((AlignData.hWidth - rowStartX + birdX) / cellWidth);
                int neighbour = -1;
                // Left of the field maps to the row's first cell, exactly one column past the end
                // to its last; otherwise neighbour stays -1.
                if (numOfColumn < 0) {
                    neighbour = numOfRow * Grid.GRID_WIDTH;
                }
                if (numOfColumn == Grid.GRID_WIDTH) {
                    neighbour = numOfRow * Grid.GRID_WIDTH + Grid.GRID_WIDTH - 1;
                }
                // A filled edge cell stops the bird, with the same coin reporting as above.
                if (grid.isValid(neighbour) && grid.filled[neighbour]) {
                    collision = true;
                    // coin check
                    if (grid.types[neighbour] == 22) {
                        coinTaken = true;
                        coinGridPosition = neighbour;
                    }
                }
            }
        }
        return collision;
    }

    /**
     * Writes each overlapped filled neighbour's index into neighboursInCollision at its neighbour
     * slot; slots not hit are left untouched, so the caller must preset them and supply at least 7
     * entries.
     */
    protected void findCellsInCollision(float birdX, float birdY, float radius, int[] neighboursInCollision) {
        int gridPosition = getGridPosition(birdX, birdY);
        int[] neighbours = new int[6];
        grid.fillNeighbours(gridPosition, neighbours);
        for (int i = 0; i < 6; i++) {
            if (grid.isNeighbour(gridPosition, neighbours[i]) && grid.filled[neighbours[i]]) {
                if (inCellCollision(neighbours[i], birdX, birdY, radius)) {
                    neighboursInCollision[i] = neighbours[i];
                }
            }
        }
        // the last slot holds the cell itself
        if (grid.isValid(gridPosition) && grid.filled[gridPosition]) {
            // Slot 6 receives the cell under the bird when it is filled and overlapped.
            if (inCellCollision(gridPosition, birdX, birdY, radius)) {
                neighboursInCollision[6] = gridPosition;
            }
        }
    }

    /**
     * Circles overlap when the centre distance is below half a cell width plus the radius: with
     * hCellWidth 10 and radius 10, 19.9 collides and exactly 20 does not.
     */
    protected boolean inCellCollision(int gridPosition, float birdX, float birdY, float radius) {
        boolean isInCollision = false;
        float length = distanceToCenter(gridPosition, birdX, birdY);
        if (hCellWidth + radius > length) {
            isInCollision = true;
        }
        return isInCollision;
    }

    /**
     * Euclidean distance from the point to the cell centre at the current rowOffset.
     */
    private float distanceToCenter(int gridPosition, float birdX, float birdY) {
        float cellCenterX = calculateX(gridPosition);
        float cellCenterY = calculateY(gridPosition);
        float diffX = cellCenterX - birdX;
        float diffY = cellCenterY - birdY;
        return (float)Math.sqrt(diffX * diffX + diffY * diffY);
    }

    /**
     * True inside the field's side edges, above the screen bottom and below the top edge of row 0.
     */
    protected boolean isOnGameField(float x, float y) {
        return (y < AlignData.hHeight + cellHeight - rowOffset &&
                y > -AlignData.hHeight &&
                x > startRowPosition - AlignData.hWidth &&
                x < AlignData.hWidth - startRowPosition);
    }

    /**
     * Starts a grid-move bonus with its end time and plays a sound; the other listed codes only
     * play a sound and leave currentGridMoveBonus unchanged.
     */
    protected void processGridMoveBonus(int typeOfBonus) {
        switch (typeOfBonus) {
            case 20:
                currentGridMoveBonus = 20;
                gridMoveBonusEndTime = GenaTimer.getGameTime() + BubblesConstants.BONUS_UP_TIME;
                // The upward bonus covers half the gap between the screen top and the lowest bird:
                // top 400 and lowest bird at -200 give 300.
                float distanceToTravel = (AlignData.hHeight - lastCellYPosition) / 2;
                // Spreads that distance over the expected number of updates; with BONUS_UP_TIME
                // 1000 and an average frame of 20, 300 / 50 gives 6 per update.
                long numOfFrames = BubblesConstants.BONUS_UP_TIME / GenaTimer.getAverDifTime();
                upSpeed = distanceToTravel / numOfFrames;
                yToStop = lastCellYPosition + distanceToTravel;
                SoundManager.playSound("back_tr.ogg");
                break;
            // Slowdown keeps the normal descent formula but scales it by BONUS_SLOW_COEFFICIENT in
            // calculateRowOffset.
            case 10:
                currentGridMoveBonus = 10;
                gridMoveBonusEndTime = GenaTimer.getGameTime() + BubblesConstants.BONUS_SLOW_TIME;
                SoundManager.playSound("slow_tr.ogg");
                break;
            // Holds the grid still until the end time.
            case 11:
                currentGridMoveBonus = 11;
                gridMoveBonusEndTime = GenaTimer.getGameTime() + BubblesConstants.BONUS_STOP_TIME;
                SoundManager.playSound("pause_tr.ogg");
                break;
            case 15:
                SoundManager.playSound("bomb_tr.ogg");
                break;
            case 18:
                SoundManager.playSound("dbomb_tr.ogg");
                break;
            case 14:
                SoundManager.playSound("rain_tr.ogg");
                break;
        }
    }

    /**
     * Fills the level's initial percentage of rows, e.g. 50 with 14 rows gives 7; overflow from
     * addNewRow is ignored here.
     */
    protected void insertRowsOnStart() {
        int numOfRowsToFill = (int)(levelData.getInitialLength() / 100.0F * Grid.GRID_HEIGHT);
        for (int i = 0; i < numOfRowsToFill; i++) {
            addNewRow();
        }
        // Rows were only inserted, so one positioning pass places all birds and sets
        // lastCellYPosition.
        updateBirdsPositions();
    }

    /**
     * Removes all flying birds and ends any grid-move bonus; grid birds and rowOffset are left as
     * they are.
     */
    protected void reset() {
        for (FlyBird flyBird : flyBirds) {
            flyBird.destroy();
        }
        flyBirds.clear();
        currentGridMoveBonus = -1;
    }
}
