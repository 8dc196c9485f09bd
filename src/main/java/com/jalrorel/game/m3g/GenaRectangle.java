package com.jalrorel.game.m3g;

import javax.microedition.khronos.opengles.GL11;

/**
 * Tap zone: four corners (0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom, y up). It is
 * hittable through RectanglesManager only while attached to the rendered world; calculate keeps
 * its corners in world units, the space of Data's touch points.
 */
public class GenaRectangle extends GenaNode {
	private static float[] temp1F16 = new float[16];
	private static float[] temp2F16 = new float[16];
	private static float[] temp1F4 = new float[4];

	private float[] vertexes = new float[8];
	private float[] worldVertexes = new float[8];

	/**
	 * Copies the x and y of xy, so callers may reuse one array.
	 */
	public void setVertex(int i, float[] xy) {
		vertexes[i * 2] = xy[0];
		vertexes[i * 2 + 1] = xy[1];
	}

	public int getPathId() {
		return userID;
	}

	/**
	 * True if the point lies inside the bounding box of the world corners, edges included.
	 */
	public boolean contains(float x, float y) {
		float minX = worldVertexes[0], maxX = minX, minY = worldVertexes[1], maxY = minY;
		for (int i = 2; i < 8; i += 2) {
			minX = Math.min(minX, worldVertexes[i]);
			maxX = Math.max(maxX, worldVertexes[i]);
			minY = Math.min(minY, worldVertexes[i + 1]);
			maxY = Math.max(maxY, worldVertexes[i + 1]);
		}
		return x >= minX && x <= maxX && y >= minY && y <= maxY;
	}

	private void transformVertexes(float[] world) {
		for (int i = 0; i < 4; i++) {
			temp1F4[0] = vertexes[i * 2];
			temp1F4[1] = vertexes[i * 2 + 1];
			temp1F4[2] = 0.0f;
			temp1F4[3] = 1.0f;
			MatrixUtils.multiplyMatrixesOnVecSafe(temp1F4, world, temp1F4);
			worldVertexes[i * 2] = temp1F4[0];
			worldVertexes[i * 2 + 1] = temp1F4[1];
		}
	}

	@Override
	public void addObject3DToMeshList() {
		RectanglesManager.add(this);
	}

	@Override
	public void removeObject3DFromMeshList() {
		RectanglesManager.remove(this);
	}

	@Override
	public void animate(double time) {
	}

	@Override
	protected void calculate(float[] compositeParentTransform, boolean newParentTransform) {
		// Like GenaMesh: while disabled, a parent change is only recorded.
		if (renderingEnabled) {
			if (renderTransChanged || newParentTransform) {
				getCompositeTransform(temp1F16);
				MatrixUtils.multiplyMatrixes(temp1F16, compositeParentTransform, temp2F16);
				transformVertexes(temp2F16);
				renderTransChanged = false;
			}
		} else if (newParentTransform) {
			renderTransChanged = true;
		}
	}

	@Override
	protected void calculate(GL11 gl, boolean newParentTransform) {
		if (renderingEnabled) {
			if (renderTransChanged || newParentTransform) {
				gl.glPushMatrix();
				getCompositeTransform(gl);
				gl.glGetFloatv(GL11.GL_MODELVIEW_MATRIX, temp2F16, 0);
				gl.glPopMatrix();
				transformVertexes(temp2F16);
				renderTransChanged = false;
			}
		} else if (newParentTransform) {
			renderTransChanged = true;
		}
	}

	@Override
	public GenaNode duplicate() {
		GenaRectangle duplicatedRectangle = new GenaRectangle();
		duplicatedRectangle.setRenderingEnable(renderingEnabled);
		duplicatedRectangle.setUserID(userID);
		duplicatedRectangle.setTranslation3F(translation);
		duplicatedRectangle.setOrientation(orientationMatrix);
		duplicatedRectangle.setScale(scale[0], scale[1], scale[2]);
		System.arraycopy(vertexes, 0, duplicatedRectangle.vertexes, 0, 8);
		return duplicatedRectangle;
	}
}
