package com.jalrorel.game.m3g;

/**
 * Matrix helpers used by the transform code and the flying birds; same layout as MatrixUtils.
 */
public class GenaOurMath {

	public static void setIndentity(float[] m) {
		MatrixUtils.setIndentity(m);
	}

	/**
	 * Writes all 16 entries: a counter-clockwise rotation by angle degrees about +Z.
	 */
	public static void createOrientationMatrixOnZ(float angle, float[] m) {
		MatrixUtils.createOrientationMatrix(angle, 0.0f, 0.0f, 1.0f, m);
	}
}
