/*
 * Scene-graph group that owns an ordered list of child nodes and passes work down to them. Adding
 * or removing a child sets its parent link, registers or unregisters its meshes when the group is
 * in the rendered world, and marks the group dirty; notifyParentAboutTrChanged carries that mark
 * up toward the root. calculate then walks down from the root, combining each group's transform
 * with its parent's and handing the result to the children, and skips any subtree that is disabled
 * or unchanged.
 */
package com.jalrorel.game.m3g;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

public class GenaGroup extends GenaNode
{
    /**
     * Scratch for this group's own transform during calculate. It is shared by all groups and
     * works only because it is used up before the recursive child calls.
     */
    private static float[] temp1F16 = new float[16];

    /**
     * Copy of renderTransChanged taken before the children are visited, so the children are told
     * to recompute when this group has moved.
     */
    protected boolean renderTransWasChanged;

    List<GenaNode> children;

    /**
     * This group's transform combined with its parent's, passed to the children as their parent
     * transform.
     */
    private float[] genaGroupCompositeTransform;

    /**
     * Kept equal to children.size(); getChildCount and the index loops read it.
     */
    protected int size;

    /**
     * Set when a descendant has changed, so calculate visits this subtree even when this group
     * itself has not moved.
     */
    protected boolean childComTrChanged;

    public GenaGroup()
    {
        this.children = new ArrayList<>();
        this.genaGroupCompositeTransform = new float[16];
        this.size = 0;
        this.childComTrChanged = true;
    }

    /**
     * Marks the group dirty so the next calculate descends into the new child.
     */
    public void addChild(final GenaNode chield)
    {
        this.children.add(chield);
        chield.setParent(this);
        ++this.size;

        if (isInWorldToRender())
            chield.addObject3DToMeshList();

        setChildComTrChanged(true);
    }

    public GenaNode getChild(final int index)
    {
        return this.children.get(index);
    }

    /**
     * Does nothing when the node is not a direct child; the parent link, mesh registration and
     * size change only when the node was actually removed.
     */
    public void removeChild(final GenaNode chield)
    {
        if (this.size > 0)
        {
            final boolean wasSuchElement = this.children.remove(chield);

            if (wasSuchElement)
            {
                chield.setParent(null);

                if (isInWorldToRender())
                    chield.removeObject3DFromMeshList();

                --this.size;
            }
        }
    }

    public int getChildCount()
    {
        return this.size;
    }

    public void setChildComTrChanged(final boolean childComTrChanged)
    {
        this.childComTrChanged = childComTrChanged;
        notifyParentAboutTrChanged();
    }

    /**
     * Depth-first search that checks this group first, then each child's subtree in order, and
     * returns the first node with the id, or null.
     */
    @Override
    public GenaNode find(final int usID)
    {
        GenaNode found = this;

        if (this.userID != usID)
        {
            found = null;

            for (int i = 0; i < this.size; ++i)
            {
                found = getChild(i).find(usID);

                if (found != null)
                    break;
            }
        }

        return found;
    }

    @Override
    public boolean contains(final GenaNode n)
    {
        boolean contains = true;

        if (this != n)
        {
            contains = false;

            for (int i = 0; i < this.size; ++i)
            {
                contains = getChild(i).contains(n);

                if (contains)
                    break;
            }
        }

        return contains;
    }

    @Override
    public void setRenderingEnable(final boolean enabled)
    {
        super.setRenderingEnable(enabled);
    }

    @Override
    public void addObject3DToMeshList()
    {
        for (final GenaNode child : this.children)
            child.addObject3DToMeshList();
    }

    @Override
    public void removeObject3DFromMeshList()
    {
        for (final GenaNode child : this.children)
            child.removeObject3DFromMeshList();
    }

    @Override
    public void animate(final double time)
    {
        for (final GenaNode child : this.children)
            child.animate(time);
    }

    /**
     * A dirty child alone does not force the children to recompute. Each child still checks its
     * own flag, and true is passed down only for a new parent transform or a change to this group
     * itself.
     */
    @Override
    protected void calculate(final float[] compositeParentTransform, final boolean newParentTransform)
    {
        if ((isRenderingEnabled())
                && (newParentTransform
                        || (this.renderTransChanged) || (this.childComTrChanged)))
        {
            this.renderTransWasChanged = this.renderTransChanged;

            getCompositeTransform(temp1F16);

            MatrixUtils.multiplyMatrixes(temp1F16,
                    compositeParentTransform,
                    this.genaGroupCompositeTransform);

            for (final GenaNode child : this.children)
                child.calculate(this.genaGroupCompositeTransform,
                        newParentTransform || this.renderTransWasChanged);

            this.childComTrChanged = false;
            this.renderTransChanged = false;
        }
    }

    @Override
    protected void calculate(final GL11 gl, final boolean newParentTransform)
    {
        if ((isRenderingEnabled())
                && (newParentTransform
                        || (this.renderTransChanged) || (this.childComTrChanged)))
        {
            // The push and pop keep this group's transform from leaking into the siblings visited
            // after it.
            gl.glPushMatrix();
            this.renderTransWasChanged = this.renderTransChanged;

            getCompositeTransform(gl);

            for (final GenaNode child : this.children)
                child.calculate(gl, newParentTransform || this.renderTransWasChanged);

            this.childComTrChanged = false;
            this.renderTransChanged = false;
            gl.glPopMatrix();
        }
    }

    /**
     * Deep copy: each child is duplicated recursively and added, and adding sets its parent to the
     * copy.
     */
    @Override
    public GenaNode duplicate()
    {
        final GenaGroup duplicatedGroup = new GenaGroup();

        duplicatedGroup.setUserID(this.userID);
        duplicatedGroup.setRenderingEnable(this.renderingEnabled);
        duplicatedGroup.setTranslation3F(this.translation);
        duplicatedGroup.setOrientation(this.orientationMatrix);
        duplicatedGroup.setScale(this.scale[0],
                this.scale[1],
                this.scale[2]);

        for (final GenaNode child : this.children)
            duplicatedGroup.addChild(child.duplicate());

        return duplicatedGroup;
    }
}
