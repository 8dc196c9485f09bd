/*
 * Runs the chains of birds that travel along the level's paths. Each chain is a Segment holding an
 * ordered list of GridBirds, and segmenst keeps the chains in order; a tail segment starts with a
 * TAIL_COLOR marker placed at a trajectory's start point. update splits the frame time into
 * bounded sub-steps, and each tickUpdate runs a fixed sequence: destroy marked birds, emit,
 * advance pending insertions, drop emptied segments, move, join touching segments, spawn chains,
 * then update the end-of-path faces and hints. Matches found by checkForDelete are only marked at
 * first, and destroyMarked later cuts them out and splits segments around the gap. Once
 * showWinTime is set, only moveToEnd runs.
 */
package com.jalrorel.game.zuma;

import com.jalrorel.game.bubbles.ScoreManager;
import com.jalrorel.game.common.CommonConstants;
import com.jalrorel.game.common.EffectsManager;
import com.jalrorel.game.common.Game;
import com.jalrorel.game.common.GridBird;
import com.jalrorel.game.common.HintManager;
import com.jalrorel.game.m3g.GenaGroup;
import com.jalrorel.game.m3g.GlDataManager;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.game.snd.SoundManager;
import com.jalrorel.game.util.GenaTimer;
import com.jalrorel.game.util.Point2D;

import java.util.Iterator;
import java.util.Vector;

public class BirdsManager {
	
	/**
	 * Speed factor taken from BirdBonus.update each tick. move multiplies chain speed by it, and a
	 * negative value makes move use BIRDS_MOVE_BACK instead.
	 */
	private float bonusMode;
	
	/**
	 * Chains in path order. A segment whose birdsList became null stays here until checkForRemove
	 * drops it. checkForConcat and move compare neighbouring entries in this order.
	 */
	public Vector<Segment> segmenst = new Vector<Segment>();
	
	/**
	 * Inserts a new chain of count colored birds behind a TAIL_COLOR marker at the trajectory's
	 * start point. It goes before the tail segment of the same trajectory, or else after the last
	 * tail segment with a lower trajectory. Example: tails for trajectories 0 and 2 at indices 0
	 * and 3; creating trajectory 1 sets position 1 at index 0, leaves it unchanged at index 3, and
	 * inserts at 1.
	 */
	public void createSegment(int count, int traectory) {
		int position = -1;
		
		for (int i = 0; i < segmenst.size(); i++) {
			Segment s = segmenst.elementAt(i);
			if (s.isTail && s.birdsList != null) {
				int num = ZumaGame.pManagerL.getBirdTraectory(s.birdsList.firstElement());
				if (num < traectory) position = i + 1;
				if (num == traectory) {
					position = i;
					break;
				}
			}
		}
		// No tail segment with a lower or equal trajectory was found, so the chain goes to the
		// front.
		if (position == -1) position = 0;
		
		
		int start = ((Integer)ZumaGame.pManagerL.startPoints.elementAt(traectory)).intValue();
		GridBird b = new GridBird();
		b.setColor(GridBird.TAIL_COLOR);
		Segment s = new Segment(b);
		s.isTail = true;
		segmenst.insertElementAt(s, position);
		// Only the marker gets grid coordinates here. The colored birds get just a point and a
		// pointDistance, and they are laid out later by moveSegment's moveBird calls.
		b.point = start;
		b.grX = ((MyPoint)ZumaGame.pManagerL.points.elementAt(start)).point.getX();
		b.grY = ((MyPoint)ZumaGame.pManagerL.points.elementAt(start)).point.getY();
		
		float dist = 0;
		GlDataManager.gameWorld.addChild(b.getBirdSprite());
		
		// dist grows before each bird, so bird k (counting from 1) sits k times BIRD_SIZE ahead of
		// the marker.
		for (int i = 0; i < count; i++) {
			dist += Constants.BIRD_SIZE;
			GridBird bNext = new GridBird();			
			bNext.setColor(Probabilities.getColorToInsert());
			bNext.generateBonus();
			
			bNext.pointDistance = dist;
			bNext.point = start;			
			GlDataManager.gameWorld.addChild(bNext.getBirdSprite());
			s.add(bNext);
		}	
		
		Probabilities.processColors();
	}

	/**
	 * Creates one chain of count birds on each trajectory that has a start point, in trajectory
	 * order.
	 */
	public void createSegment(int count) {
		for (int i = 0; i < ZumaGame.pManagerL.startPoints.size(); i++) {
			createSegment(count, i);
		}
	}

	/**
	 * Runs tickUpdate once per sub-step of at most maxStep, with the shared GenaTimer.standart set
	 * to each sub-step, then restores the frame value. Example: standart 1.0 gives steps of
	 * 0.4568182, 0.4568182 and 0.0863636. A zero or negative standart runs no tick.
	 */
	public void update() {
		final float stdWas = GenaTimer.standart;
		float stdToCount = stdWas;
		final float maxStep = 0.4568182F;
		GenaTimer.standart = Math.min(maxStep, stdToCount);
		while(GenaTimer.standart > 0) {
			tickUpdate();
			stdToCount -= maxStep;
			GenaTimer.standart = Math.min(maxStep, stdToCount);
		}
		GenaTimer.standart = stdWas;
	}
	
	private void tickUpdate() {
		
		// Birds marked by earlier match checks are removed before anything moves. destroyMarked
		// can leave segments with a null list, and checkForRemove drops those before move, which
		// reads every segment's last bird.
		if (GridBird.needDestroy) {
			destroyMarked();
		}
		// While showWinTime is -1 the full logic runs. Any other value only slides the chains
		// forward.
		if (ZumaGame.instance.showWinTime == -1) {
			
			bonusMode = BirdBonus.update();
			
			checkForEmiter();
			
			checkForInsert();
	
			checkForRemove();
			
			move();
	
			checkForConcat();
			
			checkForNewSegment();
			
			checkBigBird();		
			
			checkHint();
		} else {
			moveToEnd();
		}
	}
	
	/**
	 * Pushes every non-empty segment forward from its first bird at a fixed 40 per time unit.
	 * Difficulty, bonus mode and the end-of-path slowdown are ignored.
	 */
	private void moveToEnd() {
		for (int i = 0; i < segmenst.size(); i++) {
			Segment seg = segmenst.elementAt(i);
			if (seg.birdsList != null) {			
				float speed = 40.0F * GenaTimer.standart;
				moveSegment(seg, seg.birdsList.elementAt(0), speed);
			}
		}
	}

	/**
	 * Draws every bird of every non-empty segment in list order. A pending insertBird is not in
	 * any birdsList, so it is not drawn here.
	 */
	public void draw() {

		Iterator<Segment> iterator = segmenst.iterator();
		while(iterator.hasNext()) {
		
			Segment seg = iterator.next();
			if (seg.birdsList == null) continue;
			Iterator<GridBird> iterator2 = seg.birdsList.iterator();
			while(iterator2.hasNext()) {
				GridBird bird = iterator2.next();
				BirdPainter.drawBird(bird);
			}
		}
	}
	
	/**
	 * Moves lead by speed, then lays out each later bird one spacing (36.545456) further along
	 * the path, counted from where moveBird left the bird before it. A pending insertBird widens
	 * the gap by its own pointDistance, on whichever side insertAfter selects. Birds in front of
	 * lead are not moved.
	 */
	private void moveSegment(Segment s, GridBird lead, float speed) {
		
		lead.pointDistance += speed;
		lead.speed = speed;
		// When the lead has a pending bird going in front of it (insertAfter false) and is not the
		// first bird, the lead is pushed further by the current gap.
		if (lead.insertBird != null && !lead.insertAfter &&  s.birdsList.firstElement() != lead) {
			lead.pointDistance += lead.insertBird.pointDistance;
		}
		ZumaGame.pManagerL.moveBird(lead, 0);
		if (lead.insertBird != null) {
			MyPoint mPoint = (MyPoint)ZumaGame.pManagerL.points.elementAt(lead.point);
			int sign = 1;
			if (!lead.insertAfter) sign = -1;
			// The flying bird is placed halfway across the gap along the path direction (sin, cos)
			// at the lead's point, on the side chosen by sign. Its speed field is set to that
			// half-gap length.
			lead.insertBird.grX = lead.grX + sign * (lead.insertBird.pointDistance + Constants.BIRD_SIZE) * mPoint.sin / 2;
			lead.insertBird.grY = lead.grY + sign * (lead.insertBird.pointDistance + Constants.BIRD_SIZE) * mPoint.cos / 2;
			lead.insertBird.speed = (lead.insertBird.pointDistance + Constants.BIRD_SIZE) / 2;
		}
		int id = s.birdsList.indexOf(lead);
		int point = lead.point;
		float dist = lead.pointDistance;
		if (lead.insertBird != null && lead.insertAfter) {
			dist += lead.insertBird.pointDistance;
		}
		// Each follower restarts from the point and pointDistance that moveBird left on the
		// previous bird, so it is laid out relative to its predecessor's updated position.
		for (int i = id + 1; i < s.birdsList.size(); i++) {
			GridBird b = s.birdsList.elementAt(i);
			b.speed = speed;
			
			b.speed = speed;
			dist += Constants.BIRD_SIZE;
			if (b.insertBird != null && !b.insertAfter) {
				dist += b.insertBird.pointDistance;
			}
			b.pointDistance = dist;
			b.point = point;
			ZumaGame.pManagerL.moveBird(b, 0);
			dist = b.pointDistance;
			point = b.point;
			if (b.insertBird != null && b.insertAfter) {
				dist += b.insertBird.pointDistance;
			}
			if (b.insertBird != null) {
				// Unlike the lead's pending bird, a follower's pending bird gets speed 0.
				b.insertBird.speed = 0;
				
				MyPoint mPoint = (MyPoint)ZumaGame.pManagerL.points.elementAt(b.point);
				int sign = 1;
				if (!b.insertAfter) sign = -1;
				b.insertBird.grX = b.grX + sign * (b.insertBird.pointDistance + Constants.BIRD_SIZE) * mPoint.sin / 2;
				b.insertBird.grY = b.grY + sign * (b.insertBird.pointDistance + Constants.BIRD_SIZE) * mPoint.cos / 2;
			}
		}
	}

	/**
	 * Counts the run of same-colored birds around obj. When the run has three or more birds, or
	 * obj is GUN_RAINBOW at any count, it marks the whole run leftId..rightId and stores the count
	 * in lastDeleteCounter. Example: colors A A obj A with obj A gives count 4, leftId id-2 and
	 * rightId id+1.
	 */
	private boolean checkForDelete(Segment seg, GridBird obj) {
		int count = 1;
		int id = seg.birdsList.indexOf(obj);
		int leftId = id;
		int rightId = id;
		for (int i = id - 1; i >= 0; i--) {
			// A rainbow bird always counts its direct neighbour on this side unless that neighbour
			// is the TAIL_COLOR marker. It adopts that neighbour's color for the rest of the scan.
			// On the right side this replaces the color adopted on the left.
			if (i == id - 1 && obj.type == GunBird.GUN_RAINBOW && seg.birdsList.elementAt(i).getColor() != GridBird.TAIL_COLOR) {
				obj.setColor(seg.birdsList.elementAt(i).getColor());
			} else if (seg.birdsList.elementAt(i).getColor() == obj.getColor()) {
			} else break;
			count++;
			leftId = i;
		}
		for (int i = id + 1; i < seg.birdsList.size(); i++) {
			if (i == id + 1 && obj.type == GunBird.GUN_RAINBOW && seg.birdsList.elementAt(i).getColor() != GridBird.TAIL_COLOR) {
				obj.setColor(seg.birdsList.elementAt(i).getColor());
			} else if (seg.birdsList.elementAt(i).getColor() == obj.getColor()) {			
			} else break;
			count++;
			rightId = i;
		}
		// A normal bird in a run under three changes nothing.
		if (count < 3 && obj.type != GunBird.GUN_RAINBOW) return false;

		if (obj.type == GunBird.GUN_RAINBOW) {
			ScoreManager.incrementNumOfBirdsDestroyedByBonus(count);
		}
		
		// Birds are only marked and taken off the world here. They stay in birdsList until
		// destroyMarked runs when GridBird.needDestroy is set, so the caller's indices stay valid.
		for (int i = 0; i < rightId - leftId + 1; i++) {			
			GridBird o = seg.birdsList.elementAt(leftId + i);
			o.markForDestroyAndRemoveFromWorld();
		}
		lastDeleteCounter = count;
		return true;
	}
	
	/**
	 * Size of the run last marked by checkForDelete. Callers read it right after a true result to
	 * score the hit.
	 */
	private int lastDeleteCounter = 0;
	
	/**
	 * For the first contiguous marked run in a segment, this calls destroyBird on each bird, cuts
	 * the run with splitSegment, and restarts the scan from the first segment. A restart is needed
	 * because the split changes both the list and segmenst. needDestroy is cleared only when a
	 * pass ends.
	 */
	private void destroyMarked() {
		for (int i = 0; i < segmenst.size(); i++) {
			Segment seg = segmenst.elementAt(i);
			int start = -1;
			int finish = -1;
			if (seg.birdsList == null) continue;
			for (int j = 0; j < seg.birdsList.size(); j++) {
				GridBird b = seg.birdsList.elementAt(j);
				if (b.isMarkForDestroy()) {
					destroyBird(b);
					if (start == -1) {
						finish = j;
						start = j;
					} else {
						finish = j;
					}
				} else {
					// An unmarked bird after a run ends it. The split happens now, before indices
					// in this shrinking list are used again.
					if (finish != -1) {
						splitSegment(seg, start, finish);
						destroyMarked();
						return;
					}
				}
			}
			if (finish != -1) {
				splitSegment(seg, start, finish);
				destroyMarked();
			}
		}
		GridBird.needDestroy = false;
	}

	/**
	 * Removes birds start..finish, inclusive. A front run just drops them and nulls an emptied
	 * list. A back run trims the end. A middle run moves every later bird into a new non-tail
	 * Segment placed after seg. Example: 7 birds with start 2 and finish 3 move birds 4..6 to the
	 * new segment, and seg keeps birds 0 and 1. Out-of-range indices do nothing.
	 */
	private void splitSegment(Segment seg, int start, int finish) {
		
		if (start < 0 || finish < 0 || start >= seg.birdsList.size() || finish >= seg.birdsList.size())
			return;
		 
			if (start == 0) {

				for (int i = 0; i < finish + 1; i++) {
					seg.birdsList.removeElementAt(0);
				}
				 
				if (seg.birdsList.isEmpty()) {
					seg.birdsList = null;
				}
			} else {
				if (finish == seg.birdsList.size() - 1) {
					for (int i = start; i < finish + 1; i++) {
						seg.birdsList.removeElementAt(seg.birdsList.size() - 1);
					}
				} else {	
					
					int segPos = segmenst.indexOf(seg);
					Segment newSegment = new Segment(seg.birdsList.elementAt(finish + 1));
					for (int i = finish + 2; i < seg.birdsList.size(); i++) {
						newSegment.add(seg.birdsList.elementAt(i));
					}		
					int count = seg.birdsList.size() - start;
					for (int i = 0; i < count; i++) {			
						seg.birdsList.removeElementAt(seg.birdsList.size() - 1);
					}
					newSegment.isTail = false;
					ZumaGame.bManagerL.segmenst.insertElementAt(newSegment, segPos + 1);
				}
			}

		checkSegmentIsEmpty();
	 
	}

	/**
	 * Picks the first tail segment that holds only one bird and whose next non-empty segment is
	 * another tail or is on another trajectory, meaning its trajectory has been cleared. Its list
	 * is nulled at the end so checkForRemove drops it.
	 */
	private void checkSegmentIsEmpty() {
		Segment s = null;
		for (int i = 0; i < segmenst.size(); i++) {
				Segment seg = segmenst.elementAt(i);
				if (seg.birdsList != null) {
					if (seg.isTail) {
						if (s != null) break;
						if (seg.birdsList != null && seg.birdsList.size() == 1) {
							s = seg;
						}
					} else if (s != null) {
						if (ZumaGame.pManagerL.getBirdTraectory(s.birdsList.firstElement()) != ZumaGame.pManagerL.getBirdTraectory(seg.birdsList.firstElement())) break;
						s = null;
					}
				}
			}
		if (s != null) {
			FieldObjects.add(new Point2D(s.birdsList.firstElement().grX, s.birdsList.firstElement().grY), FieldObjects.OBJ_DIAMANT);
			// The diamond hint fires only on level 1, stage 0.
			if (ZumaGame.instance.numOfLevel == 1 && ZumaGame.instance.numOfStage == 0) HintManager.hintTriggeredHC(HintManager.T_HINT_DIAMONT);
			GlDataManager.gameWorld.removeChild(s.birdsList.firstElement().getBirdSprite());
			Probabilities.init();	
			// A fresh chain is created only while the score target is unmet or in survive mode,
			// and only when no other segment is on that trajectory.
			if (!ZumaGame.instance.isScoreMax() || Game.survive == true) {
			boolean create = true;
			for (int i = 0; i < segmenst.size(); i++) {
				Segment seg = segmenst.elementAt(i);
				if (seg.birdsList != null && !seg.equals(s) && ((MyPoint)ZumaGame.pManagerL.points.elementAt(s.birdsList.firstElement().point)).numOfTraectory == 
					((MyPoint)ZumaGame.pManagerL.points.elementAt(seg.birdsList.firstElement().point)).numOfTraectory) {
					create = false;
					break;
				}
			}
			if (create) ZumaGame.bManagerL.createSegment(ZumaGame.BIRDS_INCHAIN, ((MyPoint)ZumaGame.pManagerL.points.elementAt(s.birdsList.firstElement().point)).numOfTraectory);
			}
			s.birdsList = null;
		}		
	}

	/**
	 * An insertBird's gap grows by 40 per time unit. Once the gap passes one spacing, the bird is
	 * spliced in next to hit, the chain is pushed by the excess, and a match check runs. When
	 * insertAfter is set and hit is the last bird, nothing behind it is pushed.
	 */
	private void checkForInsert() {
		for (int i = 0; i < segmenst.size(); i++) {
			Segment segment = segmenst.elementAt(i);
			if (segment.birdsList == null) continue;
			for (int j = 0; j < segment.birdsList.size(); j++) {
				GridBird hit = segment.birdsList.elementAt(j);
				if (hit.insertBird == null) continue;
				
				GridBird next = null;
				
				// hit is the last bird, so next stays null.
				if (segment.birdsList.size() <= j + 1) {

				} else {
					next = segment.birdsList.elementAt(j + 1);
				}
				
				final float moveDist = 40.0F * GenaTimer.standart;
				hit.insertBird.pointDistance += moveDist;

				if (hit.insertBird.pointDistance > Constants.BIRD_SIZE) {

					// With insertAfter set and no bird behind hit, nothing is pushed. Otherwise
					// the push starts from next for an insert after hit, or from hit itself for an
					// insert before it. Example: with spacing S, a gap of S-2 plus a step of
					// 40*0.2=8 passes S by 6, and that excess is the push.
					if (next != null || !hit.insertAfter) {
						if (hit.insertAfter) {
							moveSegment(segment, next, hit.insertBird.pointDistance - Constants.BIRD_SIZE);
						} else {
							moveSegment(segment, hit, hit.insertBird.pointDistance - Constants.BIRD_SIZE);
						}
					}
					// The inserted bird takes hit's point and sits one BIRD_SIZE after or before
					// hit. Splicing at j shifts hit to j+1, so the loop visits hit again, and by
					// then its insertBird is already null.
					hit.insertBird.point = hit.point;
					if (hit.insertAfter) {
						hit.insertBird.pointDistance = hit.pointDistance + Constants.BIRD_SIZE;
						segment.birdsList.insertElementAt(hit.insertBird, j + 1);
					} else {
						hit.insertBird.pointDistance = hit.pointDistance - Constants.BIRD_SIZE;
						segment.birdsList.insertElementAt(hit.insertBird, j);
					}
					hit.insertBird.generateBonus();
					float x = hit.insertBird.grX, y = hit.insertBird.grY;
					// A match scores the shot, adds to goodShotCounter and shows a popup. A miss
					// resets goodShotCounter. Both results reset concatCounter.
					if (checkForDelete(segment, hit.insertBird)) {
						ScoreManager.changeGoodShootCounter(true);
						ZumaGame.goodShotCounter++;
						ZumaGame.concatCounter = 0;
						ScoreManager.birdDestroyed(lastDeleteCounter, 0);
						ZumaGame.instance.addPopup(ScoreManager.scoreLastHit, ZumaGame.goodShotCounter, ZumaGame.concatCounter, x, y);
					} else {
						ScoreManager.changeGoodShootCounter(false);
						ZumaGame.goodShotCounter = 0;
						ZumaGame.concatCounter = 0;
					}
					hit.insertBird = null;

				} else {
					if (next != null || !hit.insertAfter) {
						if (hit.insertAfter) {
							moveSegment(segment, next, moveDist);
						} else {
							moveSegment(segment, hit, moveDist);
						}
					}

				}
			}
		}
		
	}

	/**
	 * Joins segment i+1 onto segment i when both are on the same trajectory and the distance
	 * measure (pointDistance plus lenToEnd) of i+1's first bird exceeds that of i's last bird by
	 * less than BIRD_SIZE. All birds are appended to i, i+1's list is nulled, and the chain is
	 * pushed from first by BIRD_SIZE minus their on-screen distance.
	 */
	private void checkForConcat() {
		
		for (int i = 0; i < segmenst.size() - 1; i++) {
			GridBird last = segmenst.elementAt(i).birdsList.lastElement();
			GridBird first = segmenst.elementAt(i + 1).birdsList.firstElement();
			float firstDist = first.pointDistance + ((MyPoint)ZumaGame.pManagerL.points.elementAt(first.point)).lenToEnd;
			float lastDist = last.pointDistance + ((MyPoint)ZumaGame.pManagerL.points.elementAt(last.point)).lenToEnd;
			float dist = last.dist(first);
			
			if (firstDist - lastDist < Constants.BIRD_SIZE && ((MyPoint)ZumaGame.pManagerL.points.elementAt(last.point)).numOfTraectory ==
				((MyPoint)ZumaGame.pManagerL.points.elementAt(first.point)).numOfTraectory) {
				for (int j = 0; j < segmenst.elementAt(i + 1).birdsList.size(); j++) {
					segmenst.elementAt(i).birdsList.addElement(segmenst.elementAt(i + 1).birdsList.elementAt(j));
				}
				segmenst.elementAt(i + 1).birdsList.removeAllElements();
				segmenst.elementAt(i + 1).birdsList = null;
				moveSegment(segmenst.elementAt(i), first, Constants.BIRD_SIZE - dist);
				// Equal colors at the seam are checked for a match. A success increments
				// concatCounter, and three or more in a row set the action or adventure
				// achievement. Any other result resets concatCounter.
				if (first.getColor() == last.getColor()) {
					float x = last.grX, y = last.grY;
					if (checkForDelete(segmenst.elementAt(i), first)) {
						ZumaGame.concatCounter++;	
						ScoreManager.addBirdsCutOff(1);
						ScoreManager.birdDestroyed(lastDeleteCounter, 0);
						ZumaGame.instance.addPopup(ScoreManager.scoreLastHit, ZumaGame.goodShotCounter, ZumaGame.concatCounter + 1, x, y);
						if (ZumaGame.concatCounter >= 3) {
                            if (ZumaGame.isAction) {
                                Profile.instance.achievments.setDel5ChainsInOneShotAct(true);
                            } else {
                                Profile.instance.achievments.setDel5ChainsInOneShotAdv(true);
                            }
                        }
					} else {
						ZumaGame.concatCounter = 0;
					}
				} else {
					ZumaGame.concatCounter = 0;
				}
				// A TAIL_COLOR marker joined into the middle of a chain becomes an ordinary
				// colored bird.
				if (first.getColor() == GridBird.TAIL_COLOR) first.setColor(Probabilities.getColorToInsert());
				// Skips segment i+1, whose list is now null.
				i++;			
			}
		}
	}

	 
	/**
	 * Drops segments whose birdsList is null. i steps back because each removal shifts later
	 * segments down by one.
	 */
	private void checkForRemove() {
		for (int i = 0; i < segmenst.size(); i++) {
			Segment seg = segmenst.elementAt(i);
			if (seg.birdsList == null) {
				segmenst.removeElement(seg);
				i--;
			}
		}
	}

	/**
	 * Picks each segment's speed for this tick. The start speed applies until the last bird passes
	 * the trajectory's accelPoins entry; after that the difficulty-scaled speed applies. The speed
	 * is then scaled by the remaining length, floored at MIN_SPEED, and multiplied by bonusMode.
	 */
	private void move() {
		for (int i = 0; i < segmenst.size(); i++) {
			Segment seg = segmenst.elementAt(i);

			boolean starting = false;
			int traectory = ((MyPoint)ZumaGame.pManagerL.points.elementAt(seg.birdsList.lastElement().point)).numOfTraectory;
			if (seg.birdsList.lastElement().point < ((Integer)ZumaGame.pManagerL.accelPoins.elementAt(traectory)).intValue()) {
				starting = true;
			}		
		
			float speed;
			if (starting) {
				speed = Constants.BIRDS_MOVE_FROM_START_SPEED * GenaTimer.standart;
			}
			else {
				speed = ZumaGame.BIRDS_MOVE_SPEED * GenaTimer.standart * CommonConstants.DIFF_SPEED_MULTIPLIER[Profile.instance.difficulty];
			}
			// slow the chain down as it nears the end of its path
			float len = ((Float)ZumaGame.pManagerL.maxLength.elementAt(((MyPoint)ZumaGame.pManagerL.points.elementAt(seg.birdsList.lastElement().point)).numOfTraectory)).floatValue();
			float lenToEnd = ((MyPoint)ZumaGame.pManagerL.points.elementAt(seg.birdsList.lastElement().point)).lenToEnd;
			float curr = len - (seg.birdsList.lastElement().pointDistance + lenToEnd);
			// Example: len 1000 with pointDistance plus lenToEnd of 250 gives curr 750 and mod
			// 0.75. The speed is cut to three quarters unless that falls below MIN_SPEED.
			float mod = curr / len;
			speed = Math.max(speed*mod, Constants.MIN_SPEED);
			
			if (bonusMode < 0) {				
				speed = Constants.BIRDS_MOVE_BACK * GenaTimer.standart;
			} else {
				speed *= bonusMode;
			}			

			// Tail segments are pushed from their marker. Other segments stay still unless the
			// previous segment's last bird has the same color as their first bird or is a marker.
			// In that case they move at BIRDS_MOVE_BACK and play a sound chosen by the color
			// modulo 4. In backward bonus mode they use the tails' speed.
			if (seg.isTail) {			
					moveSegment(seg, seg.birdsList.elementAt(0) , speed);						
			} else {
				float speedBack = 0;
				if (i != 0 && (seg.birdsList.firstElement().getColor() == segmenst.elementAt(i - 1).birdsList.lastElement().getColor() ||
							segmenst.elementAt(i - 1).birdsList.lastElement().getColor() == GridBird.TAIL_COLOR)) {
					speedBack = Constants.BIRDS_MOVE_BACK * GenaTimer.standart;
					SoundManager.playSound("sl" + (seg.birdsList.firstElement().getColor() % 4 + 1) + ".ogg");
				}
				if (bonusMode < 0) {
					speedBack = speed;
				}
				moveSegment(seg, seg.birdsList.firstElement(), speedBack);
			}
		}
		
	}
	
	/**
	 * Plays the explosion and updates Probabilities. A bonus other than -1 is handed to BirdBonus.
	 * A pending insertBird, which is in no list, is marked with its target.
	 */
	private void destroyBird(GridBird b) {
		EffectsManager.addExplosion(1, b.getColor(), b.grX, b.grY, Constants.BIRD_SIZE);
		Probabilities.processColors();
		if (b.bonus != -1) {
			BirdBonus.setBonus(b);
		}
		if (b.insertBird != null) {
			b.insertBird.markForDestroyAndRemoveFromWorld();
		}		
	}

	/**
	 * When the score target is met, no segments remain and survive mode is off, it records
	 * completion with the id level + stage*10 (level 3, stage 2 gives 23) and shows the win.
	 * Otherwise each tail marker that first stands on a P_NEXT point is flagged bornNew so it
	 * fires once. Only the last such trajectory found in this tick gets a new chain.
	 */
	private void checkForNewSegment() {
		if (ZumaGame.instance.isScoreMax() && segmenst.isEmpty() && Game.survive == false) {
            if (ZumaGame.isAction) {
                Profile.instance.completeAction(ZumaGame.instance.numOfLevel + ZumaGame.instance.numOfStage * 10);
            } else {
                Profile.instance.completeAdventure(ZumaGame.instance.numOfLevel + ZumaGame.instance.numOfStage * 10);
            }
            ZumaGame.instance.showWin(true);
		} else {
			int needToCreate = -1;
			for (int i = 0; i < segmenst.size(); i++) {
				Segment seg = segmenst.elementAt(i);
				if (seg.birdsList == null) continue;
				if (seg.isTail && !seg.bornNew) {
					int point = ((MyPoint)(ZumaGame.pManagerL.points.elementAt(seg.birdsList.firstElement().point))).type;
	
					if (point == PointManager.P_NEXT) {
						seg.bornNew = true;
						needToCreate = ((MyPoint)ZumaGame.pManagerL.points.elementAt(seg.birdsList.firstElement().point)).numOfTraectory;
					}
				}
			}
			if (needToCreate != -1 && (!ZumaGame.instance.isScoreMax() || Game.survive == true)) {
				Probabilities.init();	
				createSegment(ZumaGame.BIRDS_INCHAIN, needToCreate);
			}
		
		}
	}

	/**
	 * Sets up one emitter chain per start point: a TAIL_COLOR marker flagged isEmiter plus one
	 * colored bird at BIRD_SIZE. checkForEmiter then grows these chains.
	 */
	protected void createEmited() {
		for (int i = 0; i < ZumaGame.pManagerL.startPoints.size(); i++) {
			int start = ((Integer)ZumaGame.pManagerL.startPoints.elementAt(i)).intValue();
			GridBird b = new GridBird();
			b.setColor(GridBird.TAIL_COLOR);
			Segment s = new Segment(b);
			s.isTail = true;
			b.isEmiter = true;
			segmenst.addElement(s);
			b.point = start;				
			GlDataManager.gameWorld.addChild(b.getBirdSprite());
							
			GridBird bNext = new GridBird();
			bNext.setColor(Probabilities.getColorToInsert());
			bNext.generateBonus();
			bNext.pointDistance = Constants.BIRD_SIZE;				
			GlDataManager.gameWorld.addChild(bNext.getBirdSprite());
			s.add(bNext);				
		}
	}

	private void checkForEmiter() {
		// In action mode, while the target is unmet or in survive mode, each emitter marker that
		// has moved at least BIRD_SIZE drops a new bird at its own position at index 1, then steps
		// its pointDistance back by BIRD_SIZE. Example: a marker at 40 with spacing S leaves the
		// new bird at 40 and the marker at 40-S.
		if (ZumaGame.isAction && (!ZumaGame.instance.isScoreMax() || Game.survive == true)) {
			for (int i = 0; i < segmenst.size(); i++) {
				Segment s = segmenst.elementAt(i);
				if (s.birdsList != null && s.isTail && s.birdsList.firstElement().isEmiter && s.birdsList.firstElement().pointDistance >= Constants.BIRD_SIZE) {
					GridBird b = new GridBird();
					b.setColor(Probabilities.getColorToInsert());
					b.point = s.birdsList.firstElement().point; 
					b.pointDistance = s.birdsList.firstElement().pointDistance; 
					b.generateBonus();
					GlDataManager.gameWorld.addChild(b.getBirdSprite());
					s.birdsList.insertElementAt(b, 1);
					s.birdsList.firstElement().pointDistance -= Constants.BIRD_SIZE;
				}
			}
		}
	}
	 
    /**
     * Finds the smallest curr (computed as in move) over the segments' last birds for each
     * trajectory, flushing one trajectory each time the trajectory changes in list order. Starting
     * values are trajectory 0 and 40000.
     */
    private void checkBigBird() {

    	    	
    	float lastPont = 40000;
    	int lastTraectory = 0;
		for (int i = 0; i < segmenst.size(); i++) {
			Segment s = segmenst.elementAt(i);
			if (s.birdsList != null) {
				if (((MyPoint)ZumaGame.pManagerL.points.elementAt(s.birdsList.lastElement().point)).numOfTraectory != lastTraectory) {
					GenaGroup g = (GenaGroup)ZumaGame.faces.get(lastTraectory);
					// Child 8000 shows only when curr is under 100. Exactly one of children
					// 2000..7000 is enabled, with mouse = 5 - curr*5/100 (0 from 100 up). Example:
					// curr 60 gives mouse 2, so child 4000.
					g.find(8000).setRenderingEnable(lastPont < 100);
					int mouse = 0;
					if (lastPont < 100) {
						mouse = 5 - ((int)lastPont * 5/ 100);
					}
					for (int t = 0; t < 6; t++) {
						g.find((t + 2) * 1000).setRenderingEnable(t == mouse);
					}							
					lastPont = 40000;
					lastTraectory = ((MyPoint)ZumaGame.pManagerL.points.elementAt(s.birdsList.lastElement().point)).numOfTraectory;
				}
				float len = ((Float)ZumaGame.pManagerL.maxLength.elementAt(((MyPoint)ZumaGame.pManagerL.points.elementAt(s.birdsList.lastElement().point)).numOfTraectory)).floatValue();
				float lenToEnd = ((MyPoint)ZumaGame.pManagerL.points.elementAt(s.birdsList.lastElement().point)).lenToEnd;
				float curr = len - (s.birdsList.lastElement().pointDistance + lenToEnd);
				lastPont = Math.min(lastPont, curr);
				// Any segment under 10 calls showWin(false) and stops the update.
				if (lastPont < 10) {
					ZumaGame.instance.showWin(false);
					return;
				}
			}
		}
		GenaGroup g = (GenaGroup)ZumaGame.faces.get(lastTraectory);
		g.find(8000).setRenderingEnable(lastPont < 100);
		// The end-of-path hint is triggered only from the trajectory flushed after the loop.
		if (lastPont < 100) HintManager.hintTriggeredHC(HintManager.T_HINT_ZUMA_END);
		int mouse = 0;
		if (lastPont < 100) {
			mouse = 5 - ((int)lastPont * 5/ 100);
		}
		for (int t = 0; t < 6; t++) {
			g.find((t + 2) * 1000).setRenderingEnable(t == mouse);
		}
	}

	/**
	 * Runs only in adventure level 1, stage 0 while the KILL_5 hint waits. It scans each segment
	 * of at least five birds for five same-colored birds in a row and triggers the hint once.
	 * Example: A B B B B B reaches max 5 at the last bird. A tail segment's run starts from its
	 * marker.
	 */
	private void checkHint() {
		if (HintManager.waitingHints[HintManager.T_HINT_KILL_5] && Game.type == Game.ADVENTURE && ZumaGame.instance.numOfLevel == 1 && ZumaGame.instance.numOfStage == 0) {
				for (int i = 0; i < segmenst.size(); i++) {
					Segment segment_i = segmenst.elementAt(i);
					if (segment_i.birdsList == null) continue;					
					if (segment_i.birdsList.size() < 5) continue;
					int curcolor = segment_i.birdsList.firstElement().getColor();
					int max = 1;
					for (int j = 1; j < segment_i.birdsList.size(); j++) {
						if (curcolor == segment_i.birdsList.elementAt(j).getColor()) max++;
						else {
							curcolor = segment_i.birdsList.elementAt(j).getColor();
							max = 1;
						}
						if (max > 4) {
							HintManager.hintTriggeredHC(HintManager.T_HINT_KILL_5);
							return;
						}
					}
				}
		}
	}
	
}
