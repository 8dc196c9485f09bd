/*
 * Sets up and runs one level of a chain-shooting game. init resets the shared timers and managers,
 * reads the level's parameter record, then reads the level's path binary into the point manager
 * along with the monets and demphes positions, and returns the single instance. postInit must
 * follow init: it builds the gun manager, spawns either an emitter or a fixed chain, and places a
 * face model at each trajectory's end point. update runs the per-frame logic before drawing, and
 * restart destroys the current birds and respawns them from the same level data. Most state is
 * static, so the latest init call governs every later call.
 */
package com.jalrorel.game.zuma;

import com.jalrorel.game.MainActivity;
import com.jalrorel.game.bubbles.BubblesLevelData;
import com.jalrorel.game.bubbles.ScoreManager;
import com.jalrorel.game.common.EffectsManager;
import com.jalrorel.game.common.Game;
import com.jalrorel.game.common.GridBird;
import com.jalrorel.game.common.Gun;
import com.jalrorel.game.common.TextAreaPopupManager;
import com.jalrorel.game.importers.ObjectImporter;
import com.jalrorel.game.m3g.GenaGroup;
import com.jalrorel.game.m3g.GenaNode;
import com.jalrorel.game.m3g.GlDataManager;
import com.jalrorel.game.menu.MenuScene;
import com.jalrorel.game.util.GenaTimer;
import com.jalrorel.game.util.LEDataInputStream;
import com.jalrorel.game.util.Point2D;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

public class ZumaGame extends Game {

    public static boolean clicked = false;
    /**
     * These defaults are overwritten by initLevelData on every init.
     */
    public static int BIRD_COLORS = 5;
    public static int GUN_POINTS = 5;
    public static int BIRDS_INCHAIN = 20;
    public static float BIRDS_MOVE_SPEED = 0.3f;
    public static int MAX_SORES = 100;
    public static int BOMUS_PROBABIL = 10;
    public static boolean isAction = false;
    public static Point2D bigBirdsCoords[];
    public static Vector faces = new Vector();
    public static int goodShotCounter = 0;
    public static int concatCounter = 0;
    /**
     * monets holds one position per entry; demphes holds two slots per entry: the position, then a
     * point whose x is the sine and y is the cosine of its angle.
     */
    public static Point2D[] monets, demphes;

    public static float lastX, lastY;
    public static GunManager gManagerL;
    public static BirdsManager bManagerL;
    public static PointManager pManagerL;
    public static ZumaGame instance;

    public ZumaGame() {
        // isAction is read here, so init must set it before constructing the instance.
        super(isAction ? Game.ACTION : Game.ADVENTURE);
    }

    /**
     * Order matters: the instance must exist before initLevelData writes instance.levelData, and
     * BIRDS_INCHAIN must be loaded before the path is read, because the lead-in offsets use it.
     */
    public static ZumaGame init(int stage, int level, boolean isAct) {
        GenaTimer.reset();
        BirdBonus.reset();
        FieldObjects.clear();
        isAction = isAct;
        instance = new ZumaGame();
        instance.currentScore = -1;

        ScoreManager.reset();
        instance.gun = new Gun();
        instance.gun.setGame(instance);
        instance.numOfLevel = level;
        instance.numOfStage = stage;
        pManagerL = new PointManager();
        bManagerL = new BirdsManager();
        initLevelData(stage, level);
        try {
            InputStream fis;

            // Stage and level digits are joined, so stage 1 level 3 opens levels/path13.bin.
            fis = MainActivity.getAssetManager().open("levels/path" + "" + stage + "" + level + ".bin");

            LEDataInputStream dis = new LEDataInputStream(fis);
            // The count is an unsigned byte, so a file holds at most 255 path records.
            int pointCount = dis.readByte() & 0xFF;
            int numOfTraectory = 0;

            pManagerL.startPoints.removeAllElements();
            pManagerL.points.removeAllElements();
            pManagerL.accelPoins.removeAllElements();
            float x = dis.readFloat();
            // Every path y gets this offset, and postInit subtracts it again when placing the
            // faces.
            float y = dis.readFloat() + 18.272728f;
            byte type = dis.readByte();
            // Each trajectory gets an extra lead-in point before its first real point. It is
            // pushed horizontally away from the origin by BIRD_SIZE * BIRDS_INCHAIN, to the right
            // when x > 0 and to the left otherwise, so a chain of 20 starts 20 bird widths off.
            pManagerL.addPoint(new Point2D(x > 0 ? x + Constants.BIRD_SIZE * BIRDS_INCHAIN : x - Constants.BIRD_SIZE * BIRDS_INCHAIN, y), PointManager.P_NORMAL, numOfTraectory);
            pManagerL.addPoint(new Point2D(x, y), type, numOfTraectory);
            // startPoints stores the list index of each trajectory's first point, including its
            // lead-in.
            pManagerL.startPoints.addElement(0);
            for (int i = 1; i < pointCount; i++) {
                x = dis.readFloat();
                y = dis.readFloat() + 18.272728f;
                type = dis.readByte();
                if (type == PointManager.P_ACCEL) {
                    // File record i sits at list index i plus one lead-in point per trajectory
                    // started so far. For example, in the first trajectory record 4 is stored at
                    // index 5.
                    pManagerL.accelPoins.addElement(pManagerL.startPoints.size() + i);
                }
                // An end record that is not the file's last one closes the current trajectory. The
                // following record starts a new trajectory, whose lead-in lands at index
                // startPoints.size() + i + 1. Two records are consumed, which is why i is advanced
                // once more.
                if (type == PointManager.P_END && !(i == pointCount - 1)) {
                    pManagerL.addPoint(new Point2D(x, y), type, numOfTraectory);
                    numOfTraectory++;
                    pManagerL.startPoints.addElement(pManagerL.startPoints.size() + i + 1);
                    x = dis.readFloat();
                    y = dis.readFloat() + 18.272728f;
                    type = dis.readByte();
                    pManagerL.addPoint(new Point2D(x > 0 ? x + Constants.BIRD_SIZE * BIRDS_INCHAIN : x - Constants.BIRD_SIZE * BIRDS_INCHAIN, y), PointManager.P_NORMAL, numOfTraectory);


                    pManagerL.addPoint(new Point2D(x, y), type, numOfTraectory);
                    i++;

                } else {
                    pManagerL.addPoint(new Point2D(x, y), type, numOfTraectory);
                }
            }

            for (int i = 0; i < pManagerL.maxLength.size(); i++) {
            }


            //monets
            int monetCount = dis.readByte() & 0xFF;
            // Unlike path points, these coordinates get no y offset.
            monets = new Point2D[monetCount];
            float x1, y1;
            for (int i = 0; i < monetCount; i++) {
                x1 = dis.readFloat();
                y1 = dis.readFloat();
                monets[i] = new Point2D(x1, y1);
            }

            //demphes

            int dempCount = dis.readByte() & 0xFF;
            // Two slots are reserved per entry: one for the position and one for the angle's sine
            // and cosine.
            demphes = new Point2D[dempCount * 2];

            for (int i = 0; i < dempCount; i++) {
                x1 = dis.readFloat();
                y1 = dis.readFloat();
                float z = dis.readFloat();
                // The angle is stored in degrees. For example, 90 becomes sin 1 and cos 0.
                z = (float) (z * Math.PI / 180);
                float sin = (float) Math.sin(z);
                float cos = (float) Math.cos(z);
                demphes[i * 2] = new Point2D(x1, y1);
                demphes[i * 2 + 1] = new Point2D(sin, cos);
            }


            dis.close();
            fis.close();


        } catch (Exception e) {
            // A read error is only printed, so init still returns the instance with whatever path
            // data was read before the failure.
            e.printStackTrace();
        }

        return instance;
    }

    public static void postInit() {
        gManagerL = new GunManager();

        if (isAction) {
            bManagerL.createEmited();
        } else {
            bManagerL.createSegment(ZumaGame.BIRDS_INCHAIN);
        }

        faces.removeAllElements();
        // There is one big-bird coordinate and one face per trajectory, taken from that
        // trajectory's end point.
        bigBirdsCoords = new Point2D[pManagerL.startPoints.size()];
        for (int i = 0; i < pManagerL.startPoints.size(); i++) {

            float x = (pManagerL.getEndPoint(i)).getX();
            float y = (pManagerL.getEndPoint(i)).getY();
            bigBirdsCoords[i] = new Point2D(x, y);
            GenaNode face = ObjectImporter.load(600, "o600", "data/");
            face.setTranslation(pManagerL.getEndPoint(i).getX(), pManagerL.getEndPoint(i).getY() - (18.272728f));
            GlDataManager.gameWorld.addChild(face);
            // Child nodes 2000 through 8000 are hidden, then 2000 is shown again, so each face
            // starts with only that sub-node visible.
            face.find(8000).setRenderingEnable(false);
            for (int k = 2; k < 8; k++) {
                face.find(k * 1000).setRenderingEnable(false);
            }
            face.find(2000).setRenderingEnable(true);
            faces.add((GenaGroup) face);
        }
    }


    /**
     * The bird and gun managers both update before either draws, so each frame is drawn from
     * positions that are already updated.
     */
    public void update() {
        super.update();
        TextAreaPopupManager.update();
        checkHudData();
        checkScore();

        bManagerL.update();
        gManagerL.update();
        bManagerL.draw();
        gManagerL.draw();
        EffectsManager.update();
    }

    /**
     * Records are 30 bytes long after a one-byte header, and action levels start 100 records
     * later. For example, adventure stage 2 level 3 skips 23*30+1 = 691 bytes, while the action
     * version skips 3691. Only 20 bytes of each record are read. Unlike the path read, a failure
     * here is rethrown.
     */
    private static void initLevelData(int stage, int level) {
        try {
            InputStream fis;

            fis = MainActivity.getLevelStream();
            DataInputStream dis = new DataInputStream(fis);
            dis.skip(((isAction ? 100 : 0) + (stage * 10 + level)) * 30 + 1);

            BIRD_COLORS = dis.readByte() & 0xFF;
            GUN_POINTS = dis.readByte() & 0xFF;
            // GUN_POINTS is capped at 7.
            if (GUN_POINTS > 7) {
                GUN_POINTS = 7;
            }
            BIRDS_INCHAIN = dis.readByte() & 0xFF;
            // The speed byte is divided by 5, so a stored 3 gives 0.6.
            BIRDS_MOVE_SPEED = (dis.readByte() & 0xFF) / 5f;
            MAX_SORES = dis.readByte() & 0xFF;
            BOMUS_PROBABIL = dis.readByte() & 0xFF;

            // Bonus ids 8 to 21 each get a weight from the record, and Probabilities.init runs
            // only after all of them are added.
            Probabilities.reset();
            Probabilities.addBonusProb(8, dis.readByte() & 0xFF);
            Probabilities.addBonusProb(9, dis.readByte() & 0xFF);
            Probabilities.addBonusProb(10, dis.readByte() & 0xFF);
            Probabilities.addBonusProb(11, dis.readByte() & 0xFF);
            Probabilities.addBonusProb(12, dis.readByte() & 0xFF);
            Probabilities.addBonusProb(13, dis.readByte() & 0xFF);
            Probabilities.addBonusProb(14, dis.readByte() & 0xFF);
            Probabilities.addBonusProb(15, dis.readByte() & 0xFF);
            Probabilities.addBonusProb(16, dis.readByte() & 0xFF);
            Probabilities.addBonusProb(17, dis.readByte() & 0xFF);
            Probabilities.addBonusProb(18, dis.readByte() & 0xFF);
            Probabilities.addBonusProb(19, dis.readByte() & 0xFF);
            Probabilities.addBonusProb(20, dis.readByte() & 0xFF);
            Probabilities.addBonusProb(21, dis.readByte() & 0xFF);
            Probabilities.init();


            dis.close();
            fis.close();
            instance.levelData = new BubblesLevelData();
            instance.levelData.setAvailableGunpoints(GUN_POINTS);
            instance.levelData.setCompleteScores(ZumaGame.MAX_SORES);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getRandomColor() {
        return Probabilities.getColor();
    }

    public void restart() {
        // A value of -1 means no bonus trajectory is active; otherwise its mesh is removed from
        // the mesh list first.
        if (BirdBonus.traectoryStartTime != -1) {
            BirdBonus.traectoryStartTime = -1;
            GlDataManager.traectoryManager.removeObject3DFromMeshList();
        }
        gManagerL.reset();
        BirdBonus.reset();
        GenaTimer.reset();
        TextAreaPopupManager.clear();
        EffectsManager.clear();

        // Each bird is removed from the world before the segment list is emptied, so no bird
        // models stay behind in the scene.
        for (int i = 0; i < bManagerL.segmenst.size(); i++) {
            Segment segment = bManagerL.segmenst.elementAt(i);
            if (segment.birdsList != null) {
                for (int j = 0; j < segment.birdsList.size(); j++) {
                    GridBird bird = segment.birdsList.elementAt(j);
                    bird.markForDestroyAndRemoveFromWorld();
                }
            }
        }
        ScoreManager.reset();
        bManagerL.segmenst.removeAllElements();

        // This uses the same spawn choice as postInit.
        if (isAction) {
            ZumaGame.bManagerL.createEmited();
        } else {
            ZumaGame.bManagerL.createSegment(ZumaGame.BIRDS_INCHAIN);
        }
        FieldObjects.clear();
        gManagerL.readyTime = 0;
        // These reset to the same starting values that init sets.
        currentScore = -1;
        showWinTime = -1;
    }

    @Override
    public void onScoreMax() {
    }

    @Override
    public void animationComplete() {
    }

    @Override
    public void initBonus(int number) {
        super.initBonus(number);
        // Menu bonus numbers 1 to 6 map to bird bonus ids; any other number only runs the base
        // handler.
        switch (number) {
            case 1:
                BirdBonus.setBonus(9, 0);
                break;
            case 2:
                BirdBonus.setBonus(8, 0);
                break;
            case 3:
                BirdBonus.setBonus(11, 0);
                break;
            case 4:
                BirdBonus.setBonus(18, 0);
                break;
            case 5:
                BirdBonus.setBonus(15, 0);
                break;
            case 6:
                BirdBonus.setBonus(14, 0);
                break;
        }
    }

    public static float getScoresPersent() {
        // The cast forces float division. For example, 50 of 100 gives 0.5, and the result is not
        // clamped, so it can exceed 1.
        return ((float) ScoreManager.getCurrentScore()) / ZumaGame.instance.levelData.getCompleteScores();
    }

    /**
     * Both menu callbacks always throw UnsupportedOperationException.
     */
    public void onActionPerformed(MenuScene scene, int typeOfScene, int action) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void onSceneClosed(MenuScene scene) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
