/*
 * Holds the sprite frame tables loaded from three binary asset files and looks up texture and
 * offset data for one frame of a bird animation. Lookups chain through the tables: an animation id
 * selects a list in aniID, each entry is a frame index into frId, frX and frY, and frId gives a
 * sub-image index into subX, subY, subW and subH. loadData must run before any lookup, because the
 * tables start out null.
 */
package com.jalrorel.game.common;

import com.jalrorel.game.MainActivity;

import java.io.DataInputStream;

public class Drawer {
    public static final int AMINS_FOR_BIRD = 9;
    public static final int BIRDS_COLOR_COUNT = 8;
    public static final int BONUS_BIRD_COUNT = 10;
    public static final int BONUS_BIRD_START = 80;
    public static final int FRAME = 0;
    public static final int SPEED_X = 3;
    public static final int START_POS = 4;
    public static final int TAIL_BIRD_ANIMS = 8;
    public static final int X = 1;
    public static final int Y = 2;
    public static int[] aniAct;
    public static int[][] aniID;
    public static int[] frId;
    public static int[] frX;
    public static int[] frY;
    public static boolean ROT90 = false;
    public static int[] subH;
    public static int[] subW;
    public static int[] subX;
    public static int[] subY;

    public static void getBirdCoord(Bird bird, int[] textureCoord, int[] pointCoord) {
    }

    public static void getBirdCoord(int birdAnimationType, int birdAnimationIndex, int birdAnimationPosition, int[] textureCoord, int[] pointCoord) {
        // Types up to 8 get AMINS_FOR_BIRD slots each, so type 2 with index 3 is animation 21;
        // larger types are used as the id directly and the index is ignored.
        int animId = birdAnimationType * AMINS_FOR_BIRD + birdAnimationIndex;
        if (birdAnimationType > 8) {
            animId = birdAnimationType;
        }
        try {
            // The position wraps to the animation's length. A failed lookup is swallowed, leaving
            // the output arrays unchanged or only partly filled.
            int animPos = birdAnimationPosition % Drawer.aniID[animId].length;
            int frameId = aniID[animId][animPos];
            int subId = frId[frameId];
            textureCoord[0] = Drawer.subX[subId];
            textureCoord[1] = Drawer.subY[subId];
            textureCoord[2] = Drawer.subW[subId];
            textureCoord[3] = Drawer.subH[subId];
            // The x offset is stored negated and the y offset as read.
            pointCoord[0] = -Drawer.frX[frameId];
            pointCoord[1] = Drawer.frY[frameId];
        } catch (Exception e) {
        }

    }


    public static int getAnimationFrameCount(int birdAnimationType, int birdAnimationIndex) {
        int animId = birdAnimationType * AMINS_FOR_BIRD + birdAnimationIndex;
        if (birdAnimationType > 8) {
            animId = birdAnimationType;
        }
        // Falls back to 1 when the tables are not loaded or the id is out of range, so the modulo
        // in Bird.checkAnimation still has a nonzero divisor in that case.
        int frameCount = 1;
try {
    frameCount = Drawer.aniID[animId].length;
}catch (Exception e){ }
        return frameCount;
    }

    public static void loadData() {
        try {

            DataInputStream dis = new DataInputStream(MainActivity.getAssetManager().open("frameinfo/subimages.bin"));
            // Each file starts with its entry count; this one holds four ints per sub-image, and
            // frames.bin holds three per frame.
            int cnt = dis.readInt();
            subX = new int[cnt];
            subY = new int[cnt];
            subW = new int[cnt];
            subH = new int[cnt];
            for (int i = 0; i < cnt; i++) {
                subX[i] = dis.readInt();
                subY[i] = dis.readInt();
                subW[i] = dis.readInt();
                subH[i] = dis.readInt();
            }

            dis.close();

            dis = new DataInputStream(MainActivity.getAssetManager().open("frameinfo/frames.bin"));
            cnt = dis.readInt();

            frId = new int[cnt];
            frX = new int[cnt];
            frY = new int[cnt];
            for (int i = 0; i < cnt; i++) {
                frId[i] = dis.readInt();
                frX[i] = dis.readInt();
                frY[i] = dis.readInt();

            }
            dis.close();

            dis = new DataInputStream(MainActivity.getAssetManager().open("frameinfo/anims.bin"));
            cnt = dis.readInt();

            aniID = new int[cnt][];
            aniAct = new int[cnt];
            for (int i = 0; i < cnt; i++) {
                // Animation records vary in length: a frame count, one value kept in aniAct, then
                // that many frame indexes.
                int  frCnt = dis.readInt();
                aniAct[i] = dis.readInt();
                aniID[i]= new int[frCnt];
                for (int j = 0; j < frCnt; j++) {
                    aniID[i][j] = dis.readInt();
                }
            }
            dis.close();



        } catch (Exception e) {
            // A read error is only printed, and any tables loaded before it stay in place.
            e.printStackTrace();
        }


    }
}
