/*
 * Holds a node's translation, orientation matrix and scale, and caches their product as
 * compositeTransform, rebuilt lazily in CPU or GL form. Every setter calls setComTransChanged,
 * which marks both the cache and the render transform stale and tells the parent.
 * getCompositeTransform clears comTransChanged, while subclasses such as GenaTextarea clear
 * renderTransChanged after recomputing their own render matrix. The separate transform matrix from
 * setTransform is only stored and returned; the composite is built from translation, orientation
 * and scale alone.
 */
package com.jalrorel.game.m3g;

import javax.microedition.khronos.opengles.GL11;

public abstract class GenaTransformable {
    /**
     * Scratch matrices shared by every instance; each call fills them before reading.
     */
    private static float[] temp1F16 = new float[16];
    private static float[] temp2F16 = new float[16];
    /**
     * Starts false because the cached composite starts as identity, which already matches zero
     * translation, identity orientation and unit scale.
     */
    protected boolean comTransChanged = false;
    /**
     * Starts true so a subclass's first calculate builds its render matrix.
     */
    protected boolean renderTransChanged = true;
    protected float[] scale = new float[3];
    protected float[] translation;
    protected float[] orientationMatrix;
    private float[] transform;
    protected float[] compositeTransform;

    protected abstract void notifyParentAboutTrChanged();

    public GenaTransformable() {
        for (int i = 0; i < 3; i++) {
            this.scale[i] = 1.0f;
        }
        this.translation = new float[3];
        this.orientationMatrix = new float[16];
        MatrixUtils.setIndentity(this.orientationMatrix);
        this.transform = new float[16];
        MatrixUtils.setIndentity(this.transform);
        this.compositeTransform = new float[16];
        MatrixUtils.setIndentity(this.compositeTransform);
    }

    public void setTransform(float[] newTransform) {
        System.arraycopy(newTransform, 0, this.transform, 0, 16);
        setComTransChanged();
    }

    public void setTransform(GenaTransform newTransform) {
        newTransform.get(this.transform);
        setComTransChanged();
    }

    /**
     * Copies the cache when nothing changed. Otherwise it multiplies orientation and a translation
     * matrix, then multiplies in a scale matrix as first operand, but only when some scale differs
     * from 1.
     */
    protected void getCompositeTransform(float[] requiredTransform) {
        if (!this.comTransChanged) {
            System.arraycopy(this.compositeTransform, 0, requiredTransform, 0, 16);
            return;
        }
        GenaOurMath.setIndentity(temp1F16);
        temp1F16[12] = this.translation[0];
        temp1F16[13] = this.translation[1];
        temp1F16[14] = this.translation[2];
        // The non-Safe multiply is enough here because the output is not one of the inputs.
        MatrixUtils.multiplyMatrixes(this.orientationMatrix, temp1F16, this.compositeTransform);
        if (this.scale[0] != 1.0f || this.scale[1] != 1.0f || this.scale[2] != 1.0f) {
            GenaOurMath.setIndentity(temp2F16);
            temp2F16[0] = this.scale[0];
            temp2F16[5] = this.scale[1];
            temp2F16[10] = this.scale[2];
            MatrixUtils.multiplyMatrixesSafe(temp2F16, this.compositeTransform, this.compositeTransform);
        }
        System.arraycopy(this.compositeTransform, 0, requiredTransform, 0, 16);
        this.comTransChanged = false;
    }

    /**
     * Builds translate, orientation, scale with GL calls and reads it back through
     * GL_MODELVIEW_MATRIX, so modelview must be the current mode. Push/pop restores the stack,
     * and the composite is then multiplied onto the caller's current matrix even when cached.
     */
    protected void getCompositeTransform(GL11 gl) {
        // Rebuilt only when stale, on an identity matrix: translate, then orientation, then
        // optional scale. In the usual GL order this scales a vertex first and translates it last.
        if (this.comTransChanged) {
            gl.glPushMatrix();
            gl.glLoadIdentity();
            gl.glTranslatef(this.translation[0], this.translation[1], this.translation[2]);
            gl.glMultMatrixf(this.orientationMatrix, 0);
            if (this.scale[0] != 1.0f || this.scale[1] != 1.0f || this.scale[2] != 1.0f) {
                gl.glScalef(this.scale[0], this.scale[1], this.scale[2]);
            }
            gl.glGetFloatv(GL11.GL_MODELVIEW_MATRIX, this.compositeTransform, 0);
            gl.glPopMatrix();
            this.comTransChanged = false;
        }
        gl.glMultMatrixf(this.compositeTransform, 0);
    }

    public void getTransform(float[] requiredTransform) {
        System.arraycopy(this.transform, 0, requiredTransform, 0, 16);
    }

    public void getTransform(GenaTransform requiredTransform) {
        requiredTransform.set(this.transform);
    }

    public void setScale(float x, float y, float z) {
        this.scale[0] = x;
        this.scale[1] = y;
        this.scale[2] = z;
        setComTransChanged();
    }

    public void setScale3F(float[] scale) {
        System.arraycopy(scale, 0, this.scale, 0, 3);
        setComTransChanged();
    }

    public void getScale(float[] requiredScale) {
        System.arraycopy(this.scale, 0, requiredScale, 0, 3);
    }

    public void setTranslation(float x, float y, float z) {
        this.translation[0] = x;
        this.translation[1] = y;
        this.translation[2] = z;
        setComTransChanged();
    }

    /**
     * Leaves z unchanged.
     */
    public void setTranslation(float x, float y) {
        this.translation[0] = x;
        this.translation[1] = y;
        setComTransChanged();
    }

    public void setTranslationY(float y) {
        this.translation[1] = y;
        setComTransChanged();
    }

    public void setTranslationZ(float z) {
        this.translation[2] = z;
        setComTransChanged();
    }

    public void setTranslationX(float x) {
        this.translation[0] = x;
        setComTransChanged();
    }

    public void setTranslation3F(float[] translation) {
        System.arraycopy(translation, 0, this.translation, 0, 3);
        setComTransChanged();
    }

    public void getTranslation(float[] requiredTranslation) {
        System.arraycopy(this.translation, 0, requiredTranslation, 0, 3);
    }

    public float getX() {
        return this.translation[0];
    }

    public float getY() {
        return this.translation[1];
    }

    /**
     * Multiplies rather than replaces, so scale(2,1,1) after scale(3,1,1) gives (6,1,1).
     */
    public void scale(float x, float y, float z) {
        this.scale[0] = this.scale[0] * x;
        this.scale[1] = this.scale[1] * y;
        this.scale[2] = this.scale[2] * z;
        setComTransChanged();
    }

    public void setOrientation(float[] orMatr) {
        System.arraycopy(orMatr, 0, this.orientationMatrix, 0, 16);
        setComTransChanged();
    }

    public void setOrientation(GenaTransform orientationTransform) {
        orientationTransform.get(this.orientationMatrix);
        setComTransChanged();
    }

    public void setOrientation(float angle, float x, float y, float z) {
        // A zero axis yields identity instead of going to createOrientationMatrix.
        if (x == 0.0f && y == 0.0f && z == 0.0f) {
            MatrixUtils.setIndentity(this.orientationMatrix);
        } else {
            MatrixUtils.createOrientationMatrix(angle, x, y, z, this.orientationMatrix);
        }
        setComTransChanged();
    }

    public void setOrientation4F(float[] orientation) {
        setOrientation(orientation[0], orientation[1], orientation[2], orientation[3]);
    }

    public void getOrientationMatrix(float[] requiredOrientation) {
        System.arraycopy(this.orientationMatrix, 0, requiredOrientation, 0, 16);
    }

    public void getOrientation(float[] requiredOrientation) {
        MatrixUtils.getOrientation(this.orientationMatrix, requiredOrientation);
    }

    public void getOrientation(GenaTransform orientationTransform) {
        orientationTransform.set(this.orientationMatrix);
    }

    public void postRotate(float angle, float x, float y, float z) {
        // A zero axis makes this a no-op, and no change is signalled.
        if (x != 0.0f || y != 0.0f || z != 0.0f) {
            MatrixUtils.createOrientationMatrix(angle, x, y, z, temp1F16);
            MatrixUtils.multiplyMatrixesSafe(temp1F16, this.orientationMatrix, this.orientationMatrix);
            setComTransChanged();
        }
    }

    public void preRotate(float angle, float x, float y, float z) {
        if (x != 0.0f || y != 0.0f || z != 0.0f) {
            MatrixUtils.createOrientationMatrix(angle, x, y, z, temp1F16);
            MatrixUtils.multiplyMatrixesSafe(this.orientationMatrix, temp1F16, this.orientationMatrix);
            setComTransChanged();
        }
    }

    /**
     * No axis check here; rotationMatrix is used as given, as the second operand.
     */
    public void preRotate(float[] rotationMatrix) {
        MatrixUtils.multiplyMatrixesSafe(this.orientationMatrix, rotationMatrix, this.orientationMatrix);
        setComTransChanged();
    }

    public void translate(float x, float y, float z) {
        this.translation[0] = this.translation[0] + x;
        this.translation[1] = this.translation[1] + y;
        this.translation[2] = this.translation[2] + z;
        setComTransChanged();
    }

    /**
     * Leaves z unchanged.
     */
    public void translate(float x, float y) {
        this.translation[0] = this.translation[0] + x;
        this.translation[1] = this.translation[1] + y;
        setComTransChanged();
    }

    /**
     * Notifies the parent only when the flag flips from false to true, so several setters between
     * rebuilds send one notification. renderTransChanged is raised along with it, so the render
     * matrix is recomputed too.
     */
    protected void setComTransChanged() {
        if (!this.comTransChanged) {
            this.comTransChanged = true;
            this.renderTransChanged = true;
            notifyParentAboutTrChanged();
        }
    }
}
