/*
 * Runs the shots fired from the gun in Zuma mode. Each update() reads the aim from the gun and
 * turns a release event into one or three flying GunBirds. It then moves every flying shot in
 * sub-steps and resolves what each one hits. The birds vector is the state shared by update(),
 * draw() and reset(). update() must call updatePointer() before updateFlyBirds(), so a new shot
 * already moves on the frame it is fired. Normal and rainbow shots are handed to the chain bird
 * they hit through its insertBird field and stay in the world, while bombs, kamikadze shots and
 * shots that leave the screen are removed here.
 */
package com.jalrorel.game.zuma;

import com.jalrorel.game.bubbles.ScoreManager;
import com.jalrorel.game.common.Bird;
import com.jalrorel.game.common.CommonConstants;
import com.jalrorel.game.common.Data;
import com.jalrorel.game.common.EffectsManager;
import com.jalrorel.game.common.GridBird;
import com.jalrorel.game.common.Gun;
import com.jalrorel.game.importers.AlignData;
import com.jalrorel.game.m3g.GlDataManager;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.game.snd.SoundManager;
import com.jalrorel.game.util.GenaTimer;
import com.jalrorel.game.util.Point2D;

import java.util.Vector;

public class GunManager {

	public static final int GUN_LINE_SIZE = 50;

	/**
	 * Unit direction of aim, with sin as the x step and cos as the y step; both are overwritten
	 * from the gun on every updatePointer().
	 */
	public float sin = 1.f, cos = 0;
	public Vector<GunBird> birds = new Vector<GunBird>(5);
	/**
	 * Game time after which the gun may fire again; -1 means it is ready.
	 */
	public long readyTime = -1;
	public boolean isTraect = true;
	/**
	 * Read once when the manager is built, so ZumaGame.instance must already exist by then.
	 */
	public Gun gun = ZumaGame.instance.getGun();
	public Point2D gunPoint = new Point2D(0, -204.0F);

	public void draw() {

		// A ghost shot starts at the muzzle and advances BIRD_SIZE per step, placing one sprite
		// per step. It stops when it meets a chain bird, when it passes y 240, or after 200 steps.
		if (BirdBonus.isGunTraectory()) {
			GlDataManager.traectoryManager.clearSprites();
			GunBird b = new GunBird(0, 0, sin, cos, gunPoint);
			int i = 0;
			while (b.grY < 240.0F) {
				// The 200-step cap ends the loop when the path never reaches y 240, for example
				// when the aim has cos at or below zero.
				if (collides(b) == false && i < 200) {
					i++;
					moveGunBird(b, Constants.BIRD_SIZE, true);
					GlDataManager.traectoryManager.placeSpritesZuma(b.grX, b.grY, i, gun.getFirstBirdColor());
				} else {
					break;
				}
			}	//	while

		}

		for (GunBird gBird : birds) {
			BirdPainter.drawGunBird(gBird);
		}
	}

	public void update() {

		FieldObjects.update();

		isTraect = BirdBonus.isGunTraectory();

		// Once the cooldown is over, the loaded bird that updatePointer hid on firing is shown
		// again.
		if (readyTime != -1 && GenaTimer.getGameTime() > readyTime) {
			readyTime = -1;
			gun.getFirstBirdSprite().setRenderingEnable(true);
		}
		updatePointer();
		updateFlyBirds();

	}


	private void updateFlyBirds() {

		for (int i = 0; i < birds.size(); i++) {

			GunBird gBird = birds.get(i);
			// Distance to cover this frame, scaled by the frame factor GenaTimer.standart.
			float curSpeed = GenaTimer.standart * Constants.GUN_SPEED;

			// the bird moves in small steps so that no collision is skipped
			float moveStep = Math.min(curSpeed, 18.272728F);
			// Each pass moves at most 18.272728 units, so curSpeed 40 gives steps of 18.272728,
			// 18.272728 and 3.454544. Every removal below does i-- before break front, so the for
			// loop does not skip the shot that slides into slot i.
			front:
			while (moveStep > 0) {
				moveGunBird(gBird, moveStep, false);

				// A shot past y ±240 is dropped. A normal shot resets the good-shot and combo
				// counters. A kamikadze that killed anything still scores its point kills, with a
				// popup at its last kill.
				if (gBird.grY > 240.0F || gBird.grY < -240.0F) { //out of screen
					i--;
					birds.remove(gBird);
					GlDataManager.gameWorld.removeChild(gBird.getBirdSprite());
					SoundManager.playSound("out_screen.ogg");
					if (gBird.type == GunBird.GUN_NORMAL) {
						ScoreManager.changeGoodShootCounter(false);
						ZumaGame.goodShotCounter = 0;
						ZumaGame.concatCounter = 0;
						Profile.instance.achievments.setAllGoodShots(false);
					} else if (gBird.type == GunBird.GUN_KAMIKADZE) {
						if (gBird.point != 0) {
							ScoreManager.birdDestroyed(gBird.point, 0);
							ZumaGame.instance.addPopup(ScoreManager.scoreLastHit,0,0,
									gBird.insertBird.grX,
									gBird.insertBird.grY);
						}
					}
					break front;
				}

//				check collision with field objects
				for (int j = 0; j < FieldObjects.startPos.size(); j++) {
					// Coins and diamonds score with different second arguments. Any other object
					// type still uses up the shot and is cleared without score.
					if (FieldObjects.curPos.get(j).distance(gBird.grX, gBird.grY) <= Constants.BIRD_SIZE) {
						switch (FieldObjects.types.get(j)) {
							case FieldObjects.OBJ_COIN:
								SoundManager.playSound("brulik.ogg");
								ScoreManager.birdDestroyed(1, 3);
								break;
							case FieldObjects.OBJ_DIAMANT:
								SoundManager.playSound("brulik.ogg");
								ScoreManager.birdDestroyed(1, 4);
								ZumaGame.instance.addPopup(ScoreManager.scoreLastHit, 0, 0,
										gBird.grX, gBird.grY);
								break;
						}
						i--;
						birds.remove(gBird);
						EffectsManager.addExplosion(2,3,FieldObjects.curPos.get(j).getX(),FieldObjects.curPos.get(j).getY(),Constants.BIRD_SIZE);
						GlDataManager.gameWorld.removeChild(gBird.getBirdSprite());
						FieldObjects.clear(j);
						break front;
					}
				}
				// The collision checks below still use the position reached in this pass; only the
				// next step size changes here.
				curSpeed -= moveStep;
				moveStep = Math.min(curSpeed, 18.272728F);

				for (Segment s : ZumaGame.bManagerL.segmenst) {
					if (s.birdsList == null) {
						continue;
					}
					for (Bird p : s.birdsList) {
						// Birds standing on P_TUBE points cannot be hit.
						if (((MyPoint) ZumaGame.pManagerL.points.get(p.point)).type == PointManager.P_TUBE) {
							continue;
						}

						if (gBird.dist(p) <= Constants.BIRD_SIZE) {
							// A shot already marked for destruction ignores further contacts.
							if (gBird.isMarkForDestroy()) {
								continue;
							}

							switch (gBird.type) {
								case GunBird.GUN_NORMAL:
								case GunBird.GUN_RAINBOW: {
									gBird.pointDistance = 0;
									p.insertBird = gBird;
									// With v = (cos, -sin), isRight reduces to dot((sin, cos),
									// shot - p) > 0. So insertAfter is true when the shot lies
									// ahead of p along the path, or when p is a tail bird.
									p.insertAfter = p.getColor() == Bird.TAIL_COLOR || isRight(p.cos, -p.sin, p.grX - gBird.grX, p.grY - gBird.grY);
									i--;
									if (gBird.type == GunBird.GUN_RAINBOW) {
										SoundManager.playSound("rainbow.ogg");
									}
									birds.remove(gBird);
									break front;
								}
								case GunBird.GUN_BOMB: {
									int killedCount = 0;
									// Only the hit segment's birds within 73.09091 of the shot are
									// destroyed, and tail birds are spared.
									for (Bird bird : s.birdsList) {
										if (bird.getColor() != Bird.TAIL_COLOR
												&& gBird.dist(bird) <= 73.09091F) {
											bird.markForDestroyAndRemoveFromWorld();
											ScoreManager.incrementNumOfBirdsDestroyedByBonus(1);
											killedCount++;

										}
									}
									Profile.instance.achievments.addKilledByBomb(killedCount);
									i--;
									// A bomb counts as a good shot whatever killedCount turns out
									// to be.
									ScoreManager.changeGoodShootCounter(true);
									ZumaGame.goodShotCounter++;
									ScoreManager.birdDestroyed(killedCount, 0);
									SoundManager.playSound("bomb.ogg");
									ZumaGame.instance.addPopup(ScoreManager.scoreLastHit, 0, 0,
											gBird.grX, gBird.grY);
									birds.remove(gBird);
									GlDataManager.gameWorld.removeChild(gBird.getBirdSprite());
									break front;
								}
								// Type 3 keeps flying, destroys birds within 73.09 not yet marked
								// on every step and counts them in point; insertBird only keeps
								// the last kill position for the popup.
								case GunBird.GUN_KAMIKADZE: {

									for (Bird bird : s.birdsList) {
										if (bird.getColor() != Bird.TAIL_COLOR && !bird.isMarkForDestroy()
												&& gBird.dist(bird) <= 73.09091F) {
											bird.markForDestroyAndRemoveFromWorld();
											ScoreManager.incrementNumOfBirdsDestroyedByBonus(1);
											gBird.point++;
											if (gBird.insertBird == null) {
												gBird.insertBird = new GridBird();
											}
											gBird.insertBird.grX = bird.grX;
											gBird.insertBird.grY = bird.grY;
										}
									}
									// Reaching KAMIKADZE_MAX_BIRD_DELETE kills ends the shot.
									// Until then, continue moves on to the next chain bird and the
									// shot keeps flying.
									if (gBird.point >= Constants.KAMIKADZE_MAX_BIRD_DELETE) {
										i--;
										ScoreManager.birdDestroyed(gBird.point, 0);
										SoundManager.playSound("dbomb.ogg");
										ZumaGame.instance.addPopup(ScoreManager.scoreLastHit, 0, 0,
												gBird.insertBird.grX, gBird.insertBird.grY);
										birds.remove(gBird);
										GlDataManager.gameWorld.removeChild(gBird.getBirdSprite());
										break front;
									}
									continue;
								}
							}
						} //	if collides
					}  //	for all Points

					// split into four diagonal birds after a fixed distance
					if (gBird.type == GunBird.GUN_NINJA && gBird.pointDistance >= Constants.NINJA_DISTANCE) {
						// The components ±0.7071 give four unit diagonals that start at the
						// ninja's position. They are appended to birds, so the for loop reaches
						// them later in this same frame.
						GunBird b = new GunBird(gBird.getColor(), GunBird.GUN_KAMIKADZE, .7071f, .7071f, gBird.grX, gBird.grY);
						GlDataManager.gameWorld.addChild(b.getBirdSprite());

						birds.add(b);
						b = new GunBird(gBird.getColor(), GunBird.GUN_KAMIKADZE, .7071f, -.7071f, gBird.grX, gBird.grY);
						GlDataManager.gameWorld.addChild(b.getBirdSprite());

						birds.add(b);
						b = new GunBird(gBird.getColor(), GunBird.GUN_KAMIKADZE, -.7071f, .7071f, gBird.grX, gBird.grY);
						GlDataManager.gameWorld.addChild(b.getBirdSprite());

						birds.add(b);
						b = new GunBird(gBird.getColor(), GunBird.GUN_KAMIKADZE, -.7071f, -.7071f, gBird.grX, gBird.grY);
						GlDataManager.gameWorld.addChild(b.getBirdSprite());

						birds.add(b);
						i--;
						birds.remove(gBird);
						GlDataManager.gameWorld.removeChild(gBird.getBirdSprite());
						break front;
					}
				}	//	for all Segments

			}	//	while	exist speed
		}
	}

	private void updatePointer() {

		// Input is processed first so that a release in this frame is seen below.
		ZumaGame.instance.processEvents();

		// The gun reports sin with the opposite sign to the one moveGunBird uses for x.
		sin = -gun.getSinOnZ();
		cos = gun.getCosOnZ();
		gunPoint = gun.getGunPosition();

		if (Data.newReleasedEvent) {

			// The flag is cleared even when the shot is refused, so a release during cooldown or
			// below the y limit is dropped, not queued.
			Data.newReleasedEvent = false;
			// A shot fires only when the gun is ready and the release point lies above 72 -
			// AlignData.hHeight.
			if (readyTime == -1 && Data.releasedEvent.getY() > 72.0F - AlignData.hHeight) {

				SoundManager.playSound("shot.ogg");
				ScoreManager.addShot();
				Data.newReleasedEvent = false;
				// The brothers type spreads three kamikadze shots; any other type fires one shot
				// of that type.
				if (gun.getFirstBirdZoomGunType() != GunBird.GUN_BROTHERS) { //fire 1 bubble
					GunBird b = new GunBird(gun.getFirstBirdColor(), gun.getFirstBirdZoomGunType(), sin, cos, gunPoint);
					GlDataManager.gameWorld.addChild(b.getBirdSprite());
					birds.add(b);
					// Each new shot starts 34 units out from gunPoint.
					moveGunBird(b, 34.0, false);
				} else { // fire 3 bubble
					GunBird b = new GunBird(gun.getFirstBirdColor(), GunBird.GUN_KAMIKADZE, sin, cos, gunPoint);
					GlDataManager.gameWorld.addChild(b.getBirdSprite());
					moveGunBird(b, 34.0, false);
					birds.add(b);
					// The aim (sin, cos) is rotated by the angle with sine sin10 and cosine cos10,
					// once each way. With aim (0, 1), the side shots get x components of about
					// +0.174 and -0.174.
					float sin10 = 0.17364817766693034885171662676931f;
					float cos10 = 0.98480775301220802032059580247523f;
					float newSin = sin * cos10 + cos * sin10;
					float newCos = cos * cos10 - sin * sin10;
					b = new GunBird(gun.getFirstBirdColor(), GunBird.GUN_KAMIKADZE, newSin, newCos, gunPoint);
					GlDataManager.gameWorld.addChild(b.getBirdSprite());
					birds.add(b);
					moveGunBird(b, 34.0, false);

					newSin = sin * cos10 - cos * sin10;
					newCos = cos * cos10 + sin * sin10;
					b = new GunBird(gun.getFirstBirdColor(), GunBird.GUN_KAMIKADZE, newSin, newCos, gunPoint);
					GlDataManager.gameWorld.addChild(b.getBirdSprite());
					moveGunBird(b, 34.0, false);
					birds.add(b);
				}

				//	set new gun pic
				gun.setFirstBirdColor(Probabilities.getColor());
				gun.setFirstBirdZoomGunType(GunBird.GUN_NORMAL);
				gun.setFirstBirdAnimation(gun.getFirstBirdColor(), 0, 0);
				gun.switchBirds();
				if (!Probabilities.hasColor(gun.getFirstBirdColor())) {
					int col = Probabilities.getColor();
					gun.setFirstBirdColor(col);
					gun.setFirstBirdAnimation(col, 0, 0);
				}

				// Starts the cooldown and hides the loaded bird; update() shows it again once
				// GUN_DELAY has passed.
				readyTime = GenaTimer.getGameTime() + Constants.GUN_DELAY;
				gun.getFirstBirdSprite().setRenderingEnable(false);

			}
		}

		// Queued colors that no longer carry weight in Probabilities are replaced, and their
		// sprites are updated when they exist.
		for (int i = 0; i < gun.bottomBirdColors.length; i++) {
			if (!Probabilities.hasColor(gun.bottomBirdColors[i])) {
				int col = Probabilities.getColor();
				gun.bottomBirdColors[i] = col;
				if (gun.bottomBirdSprites[i] != null) {
					gun.bottomBirdSprites[i].setAnimation(col, 0, 0);
				}
			}
		}

		if (!Probabilities.hasColor(gun.secondBirdColor)) {
			int col = Probabilities.getColor();
			gun.secondBirdColor = col;
			if (gun.secondBirdSprite != null) {
				gun.secondBirdSprite.setAnimation(col, 0, 0);
			}
		}
	}

	/**
	 * Moves a shot speed units along (sin, cos) and adds speed to pointDistance; isTraectory only
	 * silences the wall sound.
	 */
	private void moveGunBird(GunBird gBird, double speed, boolean isTraectory) {
		gBird.pointDistance += speed;

		gBird.grX += gBird.sin * speed;
		gBird.grY += gBird.cos * speed;

		// Side-wall bounce: x direction flips and the shot is moved back by speed + 0.1. With half
		// width H, a shot at H - 5 moving x +10 reaches H + 5, flips, and ends at H - 5.1.
		if (gBird.grX < -CommonConstants.FIELD_SIZE/2 || gBird.grX > CommonConstants.FIELD_SIZE/2) {
			gBird.sin = -gBird.sin;
			gBird.grX += gBird.sin * (speed + 0.1);
			if (!isTraectory) {
				SoundManager.playSound("stolb_"+Probabilities.r.nextInt(3)+".ogg");
			}
		}

		if (ZumaGame.demphes != null) {

			// demphes holds pairs, with entry 2j a position and entry 2j+1 a direction. A shot
			// closer than DEMPHER_SIZE to a position is snapped to it, turned to the paired
			// direction, and pushed 18.28272819519043 further by a recursive call.
			for (int j = 0; j < ZumaGame.demphes.length / 2; j++) {
				if (ZumaGame.demphes[2 * j].distance(gBird.grX, gBird.grY) < Constants.DEMPHER_SIZE) {
					gBird.sin = ZumaGame.demphes[2 * j + 1].getX();
					gBird.cos = ZumaGame.demphes[2 * j + 1].getY();
					gBird.grX = ZumaGame.demphes[2 * j].getX();
					gBird.grY = ZumaGame.demphes[2 * j].getY();
					moveGunBird(gBird, 18.28272819519043, isTraectory);
				}
			}
		}

	}



	/**
	 * Same contact test as updateFlyBirds: returns true on the first non-tube chain bird within
	 * BIRD_SIZE.
	 */
	private boolean collides(GunBird b) {
		for (Segment s : ZumaGame.bManagerL.segmenst) {
			if (s.birdsList == null) {
				continue;
			}
			for (Bird p : s.birdsList) {
				if (((MyPoint) ZumaGame.pManagerL.points.get(p.point)).type == PointManager.P_TUBE) {
					continue;
				}

				if (b.dist(p) <= Constants.BIRD_SIZE) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns true when u lies clockwise of v. For v = (1, 0) and u = (0, -1), 0·0 − 1·(−1) = 1,
	 * so true.
	 */
	public static boolean isRight(float v1, float v2, float u1, float u2) {
		return (v2 * u1 - v1 * u2) > 0;
	}

	/**
	 * Destroys every flying shot, empties the list and clears the preview meshes.
	 */
	public void reset(){
		for (int i = 0; i < birds.size(); i++) {
			Bird b = birds.elementAt(i);
			b.markForDestroyAndRemoveFromWorld();
		}
		birds.removeAllElements();
		GlDataManager.traectoryManager.removeObject3DFromMeshList();
	}
}
