/*
 * Camera node whose transform becomes a view transform. When the node's transform has changed
 * since the last call, calculateCamera moves the parent group by the negated camera translation
 * and produces the inverse of the camera orientation, either into a float array or as the current
 * GL matrix. Scale is fixed at 1, and the scene-graph hooks for meshes, animation and per-frame
 * calculation do nothing for a camera.
 */
package com.jalrorel.game.m3g;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GenaCamera extends GenaNode
{
    /**
     * Scratch buffers shared by every camera; their contents only hold meaning within a single
     * calculateCamera call.
     */
    private static float[] genaCameraTemp1 = new float[16];

    private static float[] genaCameraTemp2 = new float[3];

    private static GenaTransform genaCameraTemp3 = new GenaTransform();

    /**
     * Returns false and leaves requiredMatrix untouched when nothing has changed; requires a
     * non-null parent.
     */
    protected boolean calculateCamera(final float[] requiredMatrix)
    {
        boolean changed;

        if (this.comTransChanged)
        {
            getTranslation(genaCameraTemp2);

            getOrientationMatrix(genaCameraTemp1);

            this.parent.setTranslation(-genaCameraTemp2[0],
                    -genaCameraTemp2[1],
                    -genaCameraTemp2[2]);

            genaCameraTemp3.set(genaCameraTemp1);
            genaCameraTemp3.invert();
            genaCameraTemp3.get(requiredMatrix);

            this.comTransChanged = false;

            changed = true;
        }
        else
            changed = false;

        return changed;
    }

    protected boolean calculateCamera(final GL11 gl)
    {
        boolean changed;

        if (this.comTransChanged)
        {
            getTranslation(genaCameraTemp2);

            getOrientationMatrix(genaCameraTemp1);

            this.parent.setTranslation(-genaCameraTemp2[0],
                    -genaCameraTemp2[1],
                    -genaCameraTemp2[2]);

            // The inverse is written back into the orientation buffer, which is then loaded as the
            // current GL matrix and replaces whatever matrix was there.
            MatrixUtils.invertSafe(genaCameraTemp1, genaCameraTemp1);

            gl.glLoadMatrixf(genaCameraTemp1, 0);

            this.comTransChanged = false;

            changed = true;
        }
        else
            changed = false;

        return changed;
    }

    @Override
    public GenaNode duplicate()
    {
        return null;
    }

    @Override
    protected void calculate(final float[] compositeParentTransform, final boolean newParentTransform)
    {
    }

    @Override
    protected void calculate(final GL11 gl, final boolean newParentTransform)
    {
    }

    @Override
    public void removeObject3DFromMeshList()
    {
    }

    @Override
    public void animate(final double time)
    {
    }

    @Override
    public void addObject3DToMeshList()
    {
    }

    protected void render(final GL10 gl)
    {
    }

    @Override
    public void setScale(final float x, final float y, final float z)
    {
    }

    /**
     * Always reports unit scale, which matches setScale and scale ignoring their arguments.
     */
    @Override
    public void getScale(final float[] requiredScale)
    {
        requiredScale[0] = 1.0F;
        requiredScale[1] = 1.0F;
        requiredScale[2] = 1.0F;
    }

    @Override
    public void scale(final float x, final float y, final float z)
    {
    }
}
