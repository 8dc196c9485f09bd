/*
 * Wraps one 4x4 matrix stored as 16 floats, with copying, element access and in-place composition
 * with scale, translation and rotation matrices built by MatrixUtils. Each composing method builds
 * its factor in a static scratch array shared by all instances and multiplies it into mainArray in
 * place.
 */
package com.jalrorel.game.m3g;

public class GenaTransform {
    /**
     * Scratch factor shared by every instance; each method fills it before use, so nothing carries
     * over between calls.
     */
    private static float[] temp1F16 = new float[16];
    private float[] mainArray;

    public GenaTransform() {
        this.mainArray = new float[16];
        MatrixUtils.setIndentity(this.mainArray);
    }

    /**
     * Copies tr's values, so later changes to one matrix do not affect the other.
     */
    public GenaTransform(GenaTransform tr) {
        this.mainArray = new float[16];
        tr.get(this.mainArray);
    }

    public void get(float[] requiredArray) {
        System.arraycopy(this.mainArray, 0, requiredArray, 0, 16);
    }

    public float get(int numInMainArray) {
        return this.mainArray[numInMainArray];
    }

    public void set(int numInMainArray, float value) {
        this.mainArray[numInMainArray] = value;
    }

    public void setIdentity() {
        MatrixUtils.setIndentity(this.mainArray);
    }

    public void set(float[] mat) {
        System.arraycopy(mat, 0, this.mainArray, 0, 16);
    }

    public void set(GenaTransform tr) {
        tr.get(this.mainArray);
    }

    public void setTransform(GenaTransform tr) {
        tr.get(this.mainArray);
    }

    /**
     * Passes mainArray first and tr second to the multiply. postScale, postTranslate, preRotate
     * and preRotateByEulerAngles use the same order, while postRotate and postRotateByEulerAngles
     * put the new factor first.
     */
    public void postMultiply(GenaTransform tr) {
        tr.get(temp1F16);
        MatrixUtils.multiplyMatrixesSafe(this.mainArray, temp1F16, this.mainArray);
    }

    public void postScale(float x, float y, float z) {
        MatrixUtils.setIndentity(temp1F16);
        temp1F16[0] = x;
        temp1F16[5] = y;
        temp1F16[10] = z;
        MatrixUtils.multiplyMatrixesSafe(this.mainArray, temp1F16, this.mainArray);
    }

    public void postTranslate(float x, float y, float z) {
        MatrixUtils.setIndentity(temp1F16);
        // Entries 12 to 14 hold the translation, the same layout GenaTransformable uses.
        temp1F16[12] = x;
        temp1F16[13] = y;
        temp1F16[14] = z;
        MatrixUtils.multiplyMatrixesSafe(this.mainArray, temp1F16, this.mainArray);
    }

    /**
     * Overwrites the whole matrix, so any earlier translation or scale is lost.
     */
    public void setByRotate(float angle, float x, float y, float z) {
        MatrixUtils.createOrientationMatrix(angle, x, y, z, this.mainArray);
    }

    public void setByRotateByEulerAngles(float xAngle, float yAngle, float zAngle) {
        MatrixUtils.createOrientationMatrixByEulerAngles(xAngle, yAngle, zAngle, this.mainArray);
    }

    public void postRotate(float angle, float x, float y, float z) {
        MatrixUtils.createOrientationMatrix(angle, x, y, z, temp1F16);
        MatrixUtils.multiplyMatrixesSafe(temp1F16, this.mainArray, this.mainArray);
    }

    public void preRotate(float angle, float x, float y, float z) {
        MatrixUtils.createOrientationMatrix(angle, x, y, z, temp1F16);
        MatrixUtils.multiplyMatrixesSafe(this.mainArray, temp1F16, this.mainArray);
    }

    public void postRotate4F(float[] orientation) {
        // Array order is the angle first, then the axis x, y, z.
        postRotate(orientation[0], orientation[1], orientation[2], orientation[3]);
    }

    public void postRotateByEulerAngles(float xAngle, float yAngle, float zAngle) {
        MatrixUtils.createOrientationMatrixByEulerAngles(xAngle, yAngle, zAngle, temp1F16);
        MatrixUtils.multiplyMatrixesSafe(temp1F16, this.mainArray, this.mainArray);
    }

    public void preRotateByEulerAngles(float xAngle, float yAngle, float zAngle) {
        MatrixUtils.createOrientationMatrixByEulerAngles(xAngle, yAngle, zAngle, temp1F16);
        MatrixUtils.multiplyMatrixesSafe(this.mainArray, temp1F16, this.mainArray);
    }

    /**
     * Transforms vec in place. In these files the Safe multiply variants are used wherever the
     * result overwrites an input.
     */
    public void transform(float[] vec) {
        MatrixUtils.multiplyMatrixesOnVecSafe(vec, this.mainArray, vec);
    }

    public void invert() {
        MatrixUtils.invertSafe(this.mainArray, this.mainArray);
    }
}
