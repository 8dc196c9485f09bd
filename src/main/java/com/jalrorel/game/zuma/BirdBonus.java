/*
 * Applies bonuses carried by chain birds and tracks their lasting effects in static state that
 * every caller shares. setBonus turns a bonus code into an action: it stamps a start time for a
 * timed effect, destroys birds of one colour at once, gives the gun a special bird, or launches a
 * single fenix bird onto the path. getSpeedMod turns the active timestamps into a speed factor and
 * clears each one when it expires. update spawns coins, moves the fenix and applies it to nearby
 * birds, then returns getSpeedMod. A start time of -1 means the effect is inactive.
 */
package com.jalrorel.game.zuma;

import com.jalrorel.game.bubbles.ScoreManager;
import com.jalrorel.game.common.Bird;
import com.jalrorel.game.common.CommonConstants;
import com.jalrorel.game.common.Game;
import com.jalrorel.game.common.GridBird;
import com.jalrorel.game.common.HintManager;
import com.jalrorel.game.constants.GenaConstants;
import com.jalrorel.game.m3g.GlDataManager;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.game.scenes.SceneProcessor;
import com.jalrorel.game.snd.SoundManager;
import com.jalrorel.game.util.GenaTimer;

public class BirdBonus {

    /**
     * Each start time is set to GenaTimer.getGameTime() by setBonus. getSpeedMod or isGunTraectory
     * sets it back to -1 once its duration has passed.
     */
    public static long slowStartTime = -1;
    public static long pauseStartTime = -1;
    public static long reverseStartTime = -1;
    /**
     * Also records whether the trajectory mesh is shown: setBonus adds the mesh only when this is
     * -1, so a repeat pickup only restarts the timer.
     */
    public static long traectoryStartTime = -1;
    /**
     * Count of coins spawned by update. It starts at -1 until reset() sets it to 0, and no more
     * coins spawn once it reaches MONETS_MAX.
     */
    public static long monetsCounter = -1;
    public static final int MONETS_MAX = 10;
    
    /**
     * The only fenix bird in play, or null when there is none.
     */
    public static Bird fenix = null;
    /**
     * True when the current fenix recolours birds (code 17) and false when it destroys them (code
     * 16).
     */
    public static boolean isColorFenix = false;
    /**
     * Birds the current fenix has touched; when this reaches FENIX_MAX_BIRD_DELETE, the fenix is
     * removed.
     */
    public static int fenixCounter = 0;

    /**
     * Clears only the slow, pause and reverse timers. The trajectory timer, the fenix and
     * monetsCounter are cleared by reset().
     */
    public static void init() {
        slowStartTime = -1;
        pauseStartTime = -1;
        reverseStartTime = -1;
    }

    /**
     * Dispatches on the bonus code. color is used only by code 12, and codes not listed do
     * nothing. Timed codes 8 to 11 restart their timer even while it is active, so a second pickup
     * extends the effect rather than stacking it. Codes 13, 14, 15, 18 and 19 set the GunBird type
     * of the gun's first bird.
     */
    public static void setBonus(int bonus, int color) {
        Segment seg;
        switch (bonus) {
            case 10:
                slowStartTime = GenaTimer.getGameTime();
                SoundManager.playSound("slow_tr.ogg");
                break;
            case 11:
                pauseStartTime = GenaTimer.getGameTime();
                break;
            case 9:
                reverseStartTime = GenaTimer.getGameTime();
                SoundManager.playSound("back_tr.ogg");
                break;
            case 8:
                if (traectoryStartTime == -1) {
                    GlDataManager.traectoryManager.addObject3DToMeshList();
                }
                traectoryStartTime = GenaTimer.getGameTime();
                break;
            case 12:
                SoundManager.playSound("cbomb_tr.ogg");
                // Scans every segment and destroys each bird whose colour matches, skipping
                // segments whose birdsList is null.
                for (int i = 0; i < ZumaGame.bManagerL.segmenst.size(); i++) {
                    seg = ZumaGame.bManagerL.segmenst.elementAt(i);
                    if (seg.birdsList != null) {
                        for (int j = 0; j < seg.birdsList.size(); j++) {
                            Bird bird = seg.birdsList.elementAt(j);
                            if (bird.getColor() == color) {
                                bird.markForDestroyAndRemoveFromWorld();
                                ScoreManager.incrementNumOfBirdsDestroyedByBonus(1);
                            }
                        }
                    }
                }
                break;
            case 15:
                SoundManager.playSound("bomb_tr.ogg");
                ZumaGame.gManagerL.gun.setFirstBirdZoomGunType(GunBird.GUN_BOMB);
                break;
            case 18:
                SoundManager.playSound("dbomb_tr.ogg");
                ZumaGame.gManagerL.gun.setFirstBirdZoomGunType(GunBird.GUN_KAMIKADZE);
                break;
            case 19:
                SoundManager.playSound("tr_rock_tr.ogg");
                ZumaGame.gManagerL.gun.setFirstBirdZoomGunType(GunBird.GUN_BROTHERS);
                break;
            case 13:
                SoundManager.playSound("ninja_tr.ogg");
                ZumaGame.gManagerL.gun.setFirstBirdZoomGunType(GunBird.GUN_NINJA);
                break;
            case 14:
                SoundManager.playSound("rain_tr.ogg");
                ZumaGame.gManagerL.gun.setFirstBirdZoomGunType(GunBird.GUN_RAINBOW);
                break;
            case 16:
            case 17:
                SoundManager.playSound("fenix_tr.ogg");
                // While a fenix is already active, a further fenix pickup only plays the sound.
                if (fenix == null) {
                    isColorFenix = bonus == 17;
                    fenix = new Bird(GenaConstants.BIRDS_SPRITES);
                    fenix.setColor(Probabilities.getColor());
                    GlDataManager.gameWorld.addChild(fenix.getBirdSprite());
                    fenixCounter = 0;
                    // Places the fenix on the second-to-last path point, at that point's length.
                    // From there update moves it with the negative BIRDS_MOVE_BACK speed.
                    fenix.point = ZumaGame.pManagerL.points.size() - 2;
                    fenix.pointDistance = ((MyPoint) ZumaGame.pManagerL.points.elementAt(ZumaGame.pManagerL.points.size() - 2)).length;
                    int type;
                    // Through getGunBirdBonusAnimType, codes 16 and 17 give animation types 88 and
                    // 89.
                    if (isColorFenix) {
                        type = BirdPainter.getGunBirdBonusAnimType(17);
                    } else {
                        type = BirdPainter.getGunBirdBonusAnimType(16);
                    }

                    fenix.setBirdAnimation(type, 0, 0);
                }
                break;
        }
    }

    /**
     * Reads the bonus code and colour from the bird that carried the bonus.
     */
    public static void setBonus(Bird b) {
        setBonus(b.bonus, b.getColor());
    }

    /**
     * Checks reverse, then pause, then slow, and the first active one decides the result:
     * BONUS_REVERSE_MOD, 0, BONUS_SLOW_MOD, or 1 when none is active. A lower-priority timer keeps
     * running while a higher one applies. Example: a pause taken at 1000 and a slow taken at 1500
     * give 0 until 3500, then 0.3 until 4500, then 1.
     */
    public static float getSpeedMod() {
        if (reverseStartTime != -1) {
            if (GenaTimer.getGameTime() - reverseStartTime < Constants.BONUS_REVERSE_TIME) {
                return Constants.BONUS_REVERSE_MOD;
            } else {
                reverseStartTime = -1;
            }
        }

        if (pauseStartTime != -1) {
            if (GenaTimer.getGameTime() - pauseStartTime < Constants.BONUS_PAUSE_TIME) {
                return 0;
            } else {
                pauseStartTime = -1;
                // Adds the full BONUS_PAUSE_TIME to the pause statistics once, at the moment the
                // expired pause is cleared.
                ScoreManager.incrementTimeInPauseState(Constants.BONUS_PAUSE_TIME);
            }
        }

        if (slowStartTime != -1) {
            if (GenaTimer.getGameTime() - slowStartTime < Constants.BONUS_SLOW_TIME) {
                return Constants.BONUS_SLOW_MOD;
            } else {
                slowStartTime = -1;
            }
        }
        return 1;
    }

    /**
     * Returns true while the trajectory bonus is within BONUS_TRAECTORY_TIME. The first call after
     * it expires clears the timer and removes the mesh that setBonus added, so the mesh stays
     * until this method is polled.
     */
    public static boolean isGunTraectory() {
        if (traectoryStartTime != -1) {
            if (GenaTimer.getGameTime() - traectoryStartTime < Constants.BONUS_TRAECTORY_TIME) {
                return true;
            } else {
                traectoryStartTime = -1;
                GlDataManager.traectoryManager.removeObject3DFromMeshList();
            }
        }
        return false;
    }

    /**
     * May spawn one coin, then moves the fenix and applies it to chain birds within BIRD_SIZE of
     * it. Every exit path returns getSpeedMod(), so expired timers are also cleared here.
     */
    public static float update() {
        int monets = 0;
        switch (Game.type) {
            case Game.ACTION:
                // The per-level coin tallies are indexed as stage * 10 + level, so stage 1, level
                // 3 reads index 13. Any other game type leaves monets at 0.
                monets = Profile.instance.levelMonetsAction[SceneProcessor.numOfStage * 10 + SceneProcessor.numOfLevel];
                break;
            case Game.ARCADE:
                monets = Profile.instance.levelMonetsArcade[SceneProcessor.numOfStage * 10 + SceneProcessor.numOfLevel];
                break;
            case Game.ADVENTURE:
                monets = Profile.instance.levelMonetsAdventure[SceneProcessor.numOfStage * 10 + SceneProcessor.numOfLevel];
                break;
        }

        // A coin spawns only when none is on the field and ZumaGame.monets has positions. Outside
        // survival, spawning follows score progress: a getScoresPersent() of 0.35 gives 3.5, which
        // allows another coin while monetsCounter is 3 or less. Both this level's count and the
        // stored count are capped at MONETS_MAX. In survival, the score must exceed (monets + 1)
        // times the points per coin for the difficulty, and must also exceed the saved
        // action_survival score.
        if (((ZumaGame.getScoresPersent() * 10 > monetsCounter && monetsCounter < MONETS_MAX && monets < MONETS_MAX && !Game.survive) ||
                (Game.survive && ScoreManager.getCurrentScore() > (monets + 1) * CommonConstants.pointsPerCoinSurvive[Profile.instance.difficulty] && ScoreManager.getCurrentScore() > Profile.instance.getScore("action_survival")))
                && ZumaGame.monets != null && ZumaGame.monets.length != 0 && !FieldObjects.containsMonet()) {
            FieldObjects.add(ZumaGame.monets[Probabilities.r.nextInt(ZumaGame.monets.length)], FieldObjects.OBJ_COIN);
            // Triggers the coin hint only on level 2 of stage 0.
            if (ZumaGame.instance.numOfLevel == 2 && ZumaGame.instance.numOfStage == 0) {
                HintManager.hintTriggeredHC(HintManager.T_HINT_MONETS);
            }
            monetsCounter++;
        }

        if (fenix != null) {
            // Advances the fenix frame at most once per 100 units of game time and turns its
            // sprite by -15 per frame.
            if (GenaTimer.getGameTime() - fenix.lastDraw > 100) {
                fenix.lastDraw = GenaTimer.getGameTime();
                fenix.frame++;
            }
            fenix.getBirdSprite().setOrientation(-fenix.frame * 15);

            float speed = Constants.BIRDS_MOVE_BACK * GenaTimer.standart;

            // When moveBird returns false, the fenix sprite is removed and the fenix is cleared
            // before any bird is touched.
            if (!ZumaGame.pManagerL.moveBird(fenix, speed)) {
                GlDataManager.gameWorld.removeChild(fenix.getBirdSprite());
                fenix = null;
                return getSpeedMod();
            } else {
                fenix.setTranslation(fenix.grX, fenix.grY);
                Segment s;
                GridBird b;
                // Stops when there are no segments or the last segment has no bird list. The loops
                // below skip other segments with null lists.
                if (ZumaGame.bManagerL.segmenst.isEmpty() || ZumaGame.bManagerL.segmenst.lastElement().birdsList == null) {
                    return getSpeedMod();
                }
                // The colour fenix repaints each touched non-tail bird of another colour and
                // recomputes colour probabilities after each change. The other fenix destroys any
                // touched non-tail bird. Both stop at FENIX_MAX_BIRD_DELETE hits.
                if (isColorFenix) {
                    segments:
                    for (int i = 0; i < ZumaGame.bManagerL.segmenst.size(); i++) {
                        s = ZumaGame.bManagerL.segmenst.elementAt(i);
                        if (s.birdsList == null) {
                            continue;
                        }
                        for (int j = 0; j < s.birdsList.size(); j++) {
                            b = s.birdsList.elementAt(j);
                            if (b != null && b.getColor() != fenix.getColor() && b.dist(fenix) < Constants.BIRD_SIZE && b.getColor() != Bird.TAIL_COLOR) {
                                fenixCounter++;
                                b.changeColor(fenix.getColor());
                                Probabilities.processColors();
                                if (fenixCounter >= Constants.FENIX_MAX_BIRD_DELETE) {
                                    fenix.setMarkForDestroy(true);
                                    GlDataManager.gameWorld.removeChild(fenix.getBirdSprite());
                                    fenix = null;
                                    // fenix is null from here on, so both loops must end before
                                    // the next b.dist(fenix) call.
                                    break segments;
                                }
                            }
                        }
                    }
                } else {
                    segments:
                    for (int i = 0; i < ZumaGame.bManagerL.segmenst.size(); i++) {
                        s = ZumaGame.bManagerL.segmenst.elementAt(i);
                        if (s.birdsList == null) {
                            continue;
                        }
                        for (int j = 0; j < s.birdsList.size(); j++) {
                            b = s.birdsList.elementAt(j);
                            if (b != null && b.dist(fenix) < Constants.BIRD_SIZE && b.getColor() != Bird.TAIL_COLOR) {
                                fenixCounter++;
                                b.markForDestroyAndRemoveFromWorld();
                                ScoreManager.incrementNumOfBirdsDestroyedByBonus(1);
                                if (fenixCounter >= Constants.FENIX_MAX_BIRD_DELETE) {
                                    fenix.setMarkForDestroy(true);
                                    GlDataManager.gameWorld.removeChild(fenix.getBirdSprite());
                                    fenix = null;
                                    break segments;
                                }
                            }
                        }
                    }
                }
            }
        }
        return getSpeedMod();
    }

    /**
     * Clears every timer, including the trajectory timer, and removes any fenix sprite from the
     * world. It sets monetsCounter to 0, so the first coin can spawn as soon as getScoresPersent()
     * * 10 is above 0.
     */
    public static void reset() {
        slowStartTime = -1;
        pauseStartTime = -1;
        reverseStartTime = -1;
        traectoryStartTime = -1;
        monetsCounter = 0;
        if (fenix != null) {
            GlDataManager.gameWorld.removeChild(fenix.getBirdSprite());
            fenix = null;
        }
    }
}
