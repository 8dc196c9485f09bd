package com.jalrorel.game.util;

/**
 * Small in-place helpers for 2D vectors stored as float[2].
 */
public class OurMath {

	public static void invert2D(float[] v) {
		v[0] = -v[0];
		v[1] = -v[1];
	}
	
	public static void normalize2D(float[] v) {
		float len = length2D(v);
		
		normalize2D(v, len);
	}

	public static float length2D(float[] v) {
		return (float) Math.sqrt(v[0]*v[0] + v[1]*v[1]);
	}
	
	public static void normalize2D(float[] v, float length) {
		// A zero length gives NaN components.
		v[0] /= length;
		v[1] /= length;
	}
	
	
	private static float[] temp1F2 = new float[2];
	/**
	 * Gives the unit vector from u toward v. Because the result goes through a scratch array
	 * before copying, toFill may be the same array as v or u.
	 */
	public static void findDirec2D(float[] v, float[] u, float[] toFill) {
		sub2D(v, u, temp1F2); 
		normalize2D(temp1F2);
		System.arraycopy(temp1F2, 0, toFill, 0, 2);
	}
	
	public static void sub2D(float[] v, float[] u, float[] toFill) {
		toFill[0] = v[0] - u[0]; 
		toFill[1] = v[1] - u[1]; 
	}
}
