package com.jalrorel.game.m3g;

/**
 * 4x4 matrices as float[16] in OpenGL column-major layout (translation at 12..14); angles in
 * degrees. multiplyMatrixes(a, b, r) gives r = b * a: a is applied first, then b.
 */
public class MatrixUtils {
	private static float[] temp1F16 = new float[16];
	private static float[] temp2F16 = new float[16];
	private static float[] temp1F4 = new float[4];

	public static void setIndentity(float[] m) {
		for (int i = 0; i < 16; i++) {
			m[i] = (i % 5 == 0) ? 1.0f : 0.0f;
		}
	}

	/**
	 * r must be neither a nor b.
	 */
	public static void multiplyMatrixes(float[] a, float[] b, float[] r) {
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				r[i * 4 + j] = a[i * 4] * b[j] + a[i * 4 + 1] * b[4 + j] + a[i * 4 + 2] * b[8 + j] + a[i * 4 + 3] * b[12 + j];
			}
		}
	}

	/**
	 * Same product; r may be a or b.
	 */
	public static void multiplyMatrixesSafe(float[] a, float[] b, float[] r) {
		multiplyMatrixes(a, b, temp1F16);
		System.arraycopy(temp1F16, 0, r, 0, 16);
	}

	/**
	 * r = m * v for a 4-vector v; r may be v.
	 */
	public static void multiplyMatrixesOnVecSafe(float[] v, float[] m, float[] r) {
		for (int j = 0; j < 4; j++) {
			temp1F4[j] = v[0] * m[j] + v[1] * m[4 + j] + v[2] * m[8 + j] + v[3] * m[12 + j];
		}
		System.arraycopy(temp1F4, 0, r, 0, 4);
	}

	/**
	 * General inverse; r may be m. Returns false, leaving r unchanged, for a singular matrix.
	 */
	public static boolean invertSafe(float[] m, float[] r) {
		if (!android.opengl.Matrix.invertM(temp1F16, 0, m, 0)) {
			return false;
		}
		System.arraycopy(temp1F16, 0, r, 0, 16);
		return true;
	}

	/**
	 * Counter-clockwise rotation by angle about the axis (x, y, z), which is normalized.
	 */
	public static void createOrientationMatrix(float angle, float x, float y, float z, float[] r) {
		android.opengl.Matrix.setRotateM(r, 0, angle, x, y, z);
	}

	/**
	 * Rotation about x, then y, then z.
	 */
	public static void createOrientationMatrixByEulerAngles(float xAngle, float yAngle, float zAngle, float[] r) {
		createOrientationMatrix(xAngle, 1.0f, 0.0f, 0.0f, temp1F16);
		createOrientationMatrix(yAngle, 0.0f, 1.0f, 0.0f, temp2F16);
		multiplyMatrixesSafe(temp1F16, temp2F16, temp1F16);
		createOrientationMatrix(zAngle, 0.0f, 0.0f, 1.0f, temp2F16);
		multiplyMatrixes(temp1F16, temp2F16, r);
	}

	/**
	 * Writes {angle, x, y, z} of a rotation matrix, the inverse of createOrientationMatrix. No
	 * rotation gives the axis (0, 0, 1).
	 */
	public static void getOrientation(float[] m, float[] out) {
		float x = m[6] - m[9];
		float y = m[8] - m[2];
		float z = m[1] - m[4];
		float len = (float) Math.sqrt(x * x + y * y + z * z);
		out[0] = (float) Math.toDegrees(Math.atan2(len / 2, (m[0] + m[5] + m[10] - 1) / 2));
		if (len == 0.0f) {
			out[1] = 0.0f;
			out[2] = 0.0f;
			out[3] = 1.0f;
		} else {
			out[1] = x / len;
			out[2] = y / len;
			out[3] = z / len;
		}
	}
}
