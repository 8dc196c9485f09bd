/*
 * Stores the waypoints of every trajectory in one ordered list and moves chain birds along them.
 * addPoint must be called in path order, because each new point completes the previous point's
 * direction and segment length and sets its own cumulative length. moveBird walks a bird across
 * segments recursively in either direction but never across a trajectory boundary. getEndPoint
 * reads startPoints, the first index of each trajectory, to find a trajectory's last point.
 */
package com.jalrorel.game.zuma;

import com.jalrorel.game.common.Bird;
import com.jalrorel.game.util.Point2D;

import java.util.Vector;

public class PointManager {

	/**
	 * Raw Vector of MyPoint, so every read needs a cast.
	 */
	public Vector points = new Vector(10);
	public Vector startPoints = new Vector(2);
	/**
	 * Entry t holds the total length of trajectory t so far.
	 */
	public Vector maxLength = new Vector(2);

	public Vector accelPoins = new Vector(2);

	public final static int P_NORMAL = 0;
	public final static int P_END = 1;
	public final static int P_TUBE = 2;
	public final static int P_ACCEL = 3;
	public final static int P_NEXT = 4;

	public void addPoint(Point2D point, int type,int num){
		points.addElement(new MyPoint(point,type,num));
		// Trajectory numbers must arrive in order from 0, because a num more than one past the
		// last makes setElementAt throw.
		if (maxLength.size() <= num) {
			maxLength.addElement(new Float(0));
		}
		genPointData(num);
	}
	private void genPointData(int num){
		// Skipped when the previous point is P_END, so the new point starts a fresh trajectory
		// with lenToEnd 0. For example, (0,0) then (3,4) gives the first point sin 0.6, cos 0.8
		// and length 5, and the new point lenToEnd 5.
		if(points.size()>1 && ((MyPoint)points.elementAt(points.size()-2)).type != P_END) {
			Point2D p2 = ((MyPoint)points.elementAt(points.size()-1)).point;
			Point2D p1 = ((MyPoint)points.elementAt(points.size()-2)).point;
			float sin = (p2.getX()-p1.getX() ) / p2.distance(p1);
			float cos = (p2.getY()-p1.getY() ) / p2.distance(p1);
			((MyPoint)points.elementAt(points.size()-2)).sin = sin;
			((MyPoint)points.elementAt(points.size()-2)).cos = cos;
			((MyPoint)points.elementAt(points.size()-2)).length = p2.distance(p1);

			maxLength.setElementAt(new Float(((MyPoint)points.elementAt(points.size()-2)).lenToEnd+((MyPoint)points.elementAt(points.size()-2)).length),num);
			((MyPoint)points.elementAt(points.size()-1)).lenToEnd = ((Float)maxLength.elementAt(num)).floatValue();
		}
	}

	public void drawLines(){
	}


	public boolean moveBird(Bird bird, float dist) {
		if (bird == null) return false;
		// On the last point or beyond, no segment follows, so the bird is hidden.
		if (bird.point > points.size() - 2) {
			bird.doNotDraw = true;
			if (ZumaGame.instance.showWinTime != -1) bird.markForDestroyAndRemoveFromWorld();
			return false;
		}
		MyPoint point_ = (MyPoint) points.elementAt(bird.point);


		float newDist = (bird.pointDistance) + dist;
		bird.sin = point_.sin;
		bird.cos = point_.cos;

		// Overshoot continues on the next segment. With length 5, pointDistance 4 and dist 3,
		// newDist is 7, so the bird moves to the next point with 2 left.
		if (newDist > point_.length) {
			if (((MyPoint) points.elementAt(bird.point)).numOfTraectory ==
					((MyPoint) points.elementAt(bird.point + 1)).numOfTraectory) {

				bird.point++;
				bird.pointDistance = 0;
				return moveBird(bird, newDist - point_.length);
			}
			else {
				if (ZumaGame.instance.showWinTime != -1) {
					bird.markForDestroyAndRemoveFromWorld();
				}
				return false;
			}
		}
		else
			if (newDist < 0) {
				if (bird.point == 0) {
					return false;
				}
				if (((MyPoint) points.elementAt(bird.point)).numOfTraectory ==
						((MyPoint) points.elementAt(bird.point - 1)).numOfTraectory) {
					bird.point--;
					bird.pointDistance = ((MyPoint) points.elementAt(bird.point)).length;
					return moveBird(bird, newDist);
				}
				else {
					return false;
				}
			}
			else {
				// Position is the segment start plus direction times distance.
				bird.pointDistance = newDist;
				bird.grX = point_.point.getX() + point_.sin * newDist;
				bird.grY = point_.point.getY() + point_.cos * newDist;
				return true;
			}
	}	//	method



	/**
	 * Returns null when traectory is past the last start index.
	 */
	public Point2D getEndPoint(int traectory) {
		return
		traectory > startPoints.size()-1 ? null :
			traectory == startPoints.size()-1 ? ((MyPoint) points
				                          .elementAt(points.size() - 1)).point :
				  ((MyPoint) points
				  .elementAt(((Integer)startPoints.elementAt(traectory + 1)).intValue() -
				                          1)).point;
	}

	public int getBirdTraectory(Bird b) {
		return ((MyPoint) points.elementAt(b.point)).numOfTraectory;
	}
}
