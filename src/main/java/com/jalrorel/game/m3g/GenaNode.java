/*
 * Base scene-graph node that adds a user id, a parent group link and a rendering flag to a
 * transformable. Enabled state and world membership are worked out by walking the parent chain,
 * and any transform change is reported upward through notifyParentAboutTrChanged so groups know
 * which subtrees calculate must visit again. getTransformTo composes transforms along the same
 * parent chain, while subclasses supply mesh registration, animation, per-frame calculation and
 * duplication.
 */
package com.jalrorel.game.m3g;

import javax.microedition.khronos.opengles.GL11;

public abstract class GenaNode extends GenaTransformable
{
    private static float[] temp1F16 = new float[16];

    /**
     * One shared temp2F16 is enough because it is only used after the recursive call returns. The
     * parent's partial result needs the per-node parentTransformTo, because each level of the
     * recursion holds its own.
     */
    private static float[] temp2F16 = new float[16];

    private int align;

    protected int userID;

    protected GenaGroup parent;

    protected boolean renderingEnabled;

    private float[] parentTransformTo;

    public GenaNode()
    {
        this.userID = 0;
        this.parent = null;
        this.renderingEnabled = true;

        this.parentTransformTo = new float[16];
    }

    public void setUserID(final int usID)
    {
        this.userID = usID;
    }

    public int getUserID()
    {
        return this.userID;
    }

    public void setAlign(final int align)
    {
        this.align = align;
    }

    public int getAlign()
    {
        return this.align;
    }

    public GenaGroup getParent()
    {
        return this.parent;
    }

    public void setParent(final GenaGroup par)
    {
        this.parent = par;
    }

    /**
     * A node without a parent counts as disabled, because isParentRenderingEnabled returns false
     * for it.
     */
    public boolean isRenderingEnabled()
    {
        return (this.renderingEnabled) && (isParentRenderingEnabled());
    }

    /**
     * Re-enabling a node with a pending transform change marks the parent dirty, so the next
     * calculate does not skip this node.
     */
    public void setRenderingEnable(final boolean enabled)
    {
        this.renderingEnabled = enabled;

        if ((enabled) && (this.renderTransChanged))
            notifyParentAboutTrChanged();
    }

    /**
     * Walks up the parent chain; a node with no parent is not in the world.
     */
    protected boolean isInWorldToRender()
    {
        return (this.parent != null) ? this.parent.isInWorldToRender() : false;
    }

    public GenaNode find(final int usID)
    {
        GenaNode found;

        if (this.userID == usID)
            found = this;
        else
            found = null;

        return found;
    }

    public boolean contains(final GenaNode n)
    {
        return n == this;
    }

    public boolean getTransformTo(final GenaNode node,
            final GenaTransform requiredTransform)
    {
        boolean result;

        if (getTransformTo(node, temp1F16))
        {
            requiredTransform.set(temp1F16);
            result = true;
        }
        else
            result = false;

        return result;
    }

    /**
     * Only succeeds when node is this node or one of its ancestors; the result combines this
     * node's composite transform with each transform up to node. Returns false and leaves
     * requiredTransform untouched when node is not on the parent chain.
     */
    public boolean getTransformTo(final GenaNode node,
            final float[] requiredTransform)
    {
        boolean result;

        if (node.equals(this))
        {
            MatrixUtils.setIndentity(requiredTransform);

            result = true;
        }
        else if (this.parent == null)
        {
            // A root that is not node has no path to it.
            result = false;
        }
        else if (this.parent.equals(node))
        {
            getCompositeTransform(requiredTransform);

            result = true;
        }
        else
        {
            boolean haveRequiredParent = this.parent.getTransformTo(node,
                    this.parentTransformTo);

            if (!haveRequiredParent)
                result = false;
            else
            {
                getCompositeTransform(temp2F16);

                MatrixUtils.multiplyMatrixes(temp2F16,
                        this.parentTransformTo,
                        requiredTransform);

                result = true;
            }
        }
        return result;
    }

    @Override
    protected void notifyParentAboutTrChanged()
    {
        if (this.parent != null)
            this.parent.setChildComTrChanged(true);
    }

    public boolean isParentRenderingEnabled()
    {
        return (getParent() == null) ? false : getParent().isRenderingEnabled();
    }

    public abstract void addObject3DToMeshList();

    public abstract void animate(double time);

    protected abstract void calculate(float[] compositeParentTransform,
            boolean newParentTransform);

    protected abstract void calculate(GL11 gl,
            boolean newParentTransform);

    public abstract GenaNode duplicate();

    public abstract void removeObject3DFromMeshList();
}
