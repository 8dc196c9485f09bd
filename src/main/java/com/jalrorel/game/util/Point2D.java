/*
 * Mutable 2D point with getters, setters and Euclidean distance.
 */
package com.jalrorel.game.util;

/**
 * A point or vector in world units.
 */
public class Point2D {
	private float x;
	private float y;

	public Point2D() {
	}

	public Point2D(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Point2D(Point2D p) {
		this(p.x, p.y);
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float distance(float x, float y) {
		// Math.hypot avoids overflow from squaring large values; the point (3, 4) is 5 away from
		// (0, 0).
		return (float) Math.hypot(this.x - x, this.y - y);
	}

	public float distance(Point2D p) {
		return distance(p.x, p.y);
	}
}
