/*
 * One path waypoint: position, type and trajectory number, plus the direction, segment length and
 * cumulative length that PointManager fills in.
 */
package com.jalrorel.game.zuma;

import com.jalrorel.game.util.Point2D;

public class MyPoint{
	public float sin, cos;
	public int numOfTraectory;
	public Point2D point;
	public int type;
	public float length;
	public float lenToEnd;

	public MyPoint(Point2D point, int type, int numOfTraectory) {
		this.point = point;
		this.type = type;
		this.numOfTraectory = numOfTraectory;
	}
}
