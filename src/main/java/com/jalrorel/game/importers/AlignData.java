/*
 * Keeps screen anchor points for nine alignment positions and hands them out by alignment code.
 * setAlignCoordinates computes every anchor from the viewport size, centred on the origin, and
 * also widens the shared play-field sizes on wide screens. It must run before getAlign or
 * setNodeTranslation; until then every anchor reads as (0, 0).
 */
package com.jalrorel.game.importers;

import com.jalrorel.game.bubbles.BubblesLevelData;
import com.jalrorel.game.common.CommonConstants;
import com.jalrorel.game.m3g.GenaNode;

public class AlignData {

    /**
     * Each code is column + 4 * row, with columns 0, 1, 2 and rows 0, 1, 2, so a code indexes
     * alignCoordinates directly and values 3 and 7 are not used as codes.
     */
    public static final int LT = 0;
    public static final int CT = 1;
    public static final int RT = 2;
    public static final int LC = 4;
    public static final int CC = 5;
    public static final int RC = 6;
    public static final int LB = 8;
    public static final int CB = 9;
    public static final int RB = 10;
    public static final int NO_ALIGN = -1;
    public static float width;
    public static float height;
    public static float hWidth;
    public static float hHeight;
    /**
     * Indexed by the codes above, each entry holding x and y; slots 3 and 7 are never written and
     * stay (0, 0).
     */
    private static float[][] alignCoordinates = new float[11][2];
    public static float scaleDlin = 1F;
    /**
     * The ratio already multiplied into the field sizes, so a repeated call divides it out instead
     * of compounding the scaling.
     */
    private static float appliedDlin = 1F;

    public static void setAlignCoordinates(float _width, float _height) {
        width = _width;
        height = _height;
        
        // Wider than 1.75:1 widens the play field. Example: 2.1 x 1 gives scaleDlin 2.1 / 1.75 =
        // 1.2. The field sizes are scaled by scaleDlin once; a later call applies only a change of
        // it, and scaleDlin keeps its old value when the ratio is 1.75 or less.
        if (width / height > 1.75f) {
            scaleDlin = (width / height) / 1.75f;
            if (scaleDlin > 1.01f) {
                BubblesLevelData.playFieldWidth *= scaleDlin / appliedDlin;
                CommonConstants.FIELD_SIZE *= scaleDlin / appliedDlin;
                appliedDlin = scaleDlin;
            }
        }
        
        // Half-sizes put the origin at the screen centre. Example: 800 x 480 gives hWidth 400 and
        // hHeight 240, so LT is (-400, 240) and RB is (400, -240).
        hWidth = width / 2;
        hHeight = height / 2;
        alignCoordinates[LT][0] = -hWidth;
        alignCoordinates[LT][1] = hHeight;
        alignCoordinates[CT][0] = 0;
        alignCoordinates[CT][1] = hHeight;
        alignCoordinates[RT][0] = hWidth;
        alignCoordinates[RT][1] = hHeight;
        alignCoordinates[RC][0] = hWidth;
        alignCoordinates[RC][1] = 0;
        alignCoordinates[RB][0] = hWidth;
        alignCoordinates[RB][1] = -hHeight;
        alignCoordinates[CB][0] = 0;
        alignCoordinates[CB][1] = -hHeight;
        alignCoordinates[LB][0] = -hWidth;
        alignCoordinates[LB][1] = -hHeight;
        alignCoordinates[LC][0] = -hWidth;
        alignCoordinates[LC][1] = 0;
        alignCoordinates[CC][0] = 0;
        alignCoordinates[CC][1] = 0;

    }

    /**
     * Copies the anchor's two floats into copyTo, which needs length 2 or more; NO_ALIGN (-1) or
     * any code above 10 throws ArrayIndexOutOfBoundsException.
     */
    public static void getAlign(int align, float[] copyTo) {
        System.arraycopy(alignCoordinates[align], 0, copyTo, 0, 2);
    }

    /**
     * Places the node at the anchor with the two-argument setTranslation; the same index rule as
     * getAlign applies.
     */
    public static void setNodeTranslation(int align, GenaNode node){
        node.setTranslation(alignCoordinates[align][0], alignCoordinates[align][1]);
    }
}
