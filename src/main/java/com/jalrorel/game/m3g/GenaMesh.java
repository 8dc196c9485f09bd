/*
 * Drawable scene-graph leaf that pairs mesh data with an appearance and a cached world matrix.
 * Only meshes built with realMesh set take part. They are registered in GlDataManager.meshList
 * when their subtree enters the rendered world, have renderTransform rebuilt by calculate when
 * their own or an ancestor's transform changes, and are drawn by render. Rendering first sets the
 * appearance and texture-coordinate pointers in applyAppearance, then the vertex and normal
 * pointers and the draw call in draw, each using buffer objects when GL11 is supported and client
 * arrays otherwise.
 */
package com.jalrorel.game.m3g;

import com.jalrorel.game.GlRenderer;

import java.nio.FloatBuffer;
import java.util.Collections;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GenaMesh extends Renderable
{
    /**
     * These static fields are scratch shared by all meshes; each call overwrites them before using
     * them.
     */
    protected static FloatBuffer colors;

    protected static boolean colorsCoordinateAvailable;

    protected static int index;

    protected static int numOfVertexes;

    protected static FloatBuffer texture1;

    protected static FloatBuffer texture2;

    protected static boolean textureCoordinatesAvailable;

    private static float[] temp1F16 = new float[16];

    /**
     * When false, the node stays out of the mesh list and is neither transformed nor drawn.
     */
    protected boolean realMesh;

    /**
     * World matrix built in calculate and loaded as the current GL matrix in draw; it starts as
     * identity.
     */
    protected float[] renderTransform;

    protected MeshData meshData;

    protected Appearance appearance;

    /**
     * Taken from the appearance whenever one is set, and carried over by duplicate.
     */
    protected int textureIndexesHash;

    public GenaMesh(final boolean realMesh)
    {
        this.realMesh = realMesh;
        this.renderTransform = new float[16];
        MatrixUtils.setIndentity(this.renderTransform);

        this.meshData = null;
        this.appearance = null;
        this.textureIndexesHash = 0;
        this.layer = 0;
    }

    public MeshData getMeshData()
    {
        return this.meshData;
    }

    public void setMeshData(final MeshData meshData)
    {
        this.meshData = meshData;
    }

    /**
     * appearance must be non-null, since its texture hash is read at once.
     */
    public void setAppearance(final Appearance appearance)
    {
        this.appearance = appearance;
        setTextureIndexesHash(appearance.getTextureIndexesHash());
    }

    public Appearance getAppearance()
    {
        return this.appearance;
    }

    public int getTextureIndexesHash()
    {
        return this.textureIndexesHash;
    }

    public void setTextureIndexesHash(final int textureIndexesHash)
    {
        this.textureIndexesHash = textureIndexesHash;
    }

    @Override
    public void animate(final double time)
    {
    }

    /**
     * The list is re-sorted into natural order after every insertion, and adding the same mesh
     * twice is ignored.
     */
    @Override
    public void addObject3DToMeshList()
    {
        if (this.realMesh)
        {
            if (!GlDataManager.meshList.contains(this))
            {
                GlDataManager.meshList.add(this);
                Collections.sort(GlDataManager.meshList);
            }
        }
    }

    @Override
    public void removeObject3DFromMeshList()
    {
        if (this.realMesh)
            GlDataManager.meshList.remove(this);
    }

    /**
     * While the mesh is disabled the matrix is not rebuilt, but a parent change is recorded in
     * renderTransChanged so the matrix is rebuilt on the first calculate after it is re-enabled.
     */
    @Override
    protected void calculate(final float[] compositeParentTransform, final boolean newParentTransform)
    {
        if (this.renderingEnabled)
        {
            if ((this.realMesh)
                    && ((this.renderTransChanged) || (newParentTransform)))
            {
                getCompositeTransform(temp1F16);

                MatrixUtils.multiplyMatrixes(temp1F16,
                        compositeParentTransform,
                        this.renderTransform);

                this.renderTransChanged = false;
            }
        }
        else if (newParentTransform)
            this.renderTransChanged = true;
    }

    @Override
    protected void calculate(final GL11 gl, final boolean newParentTransform)
    {
        if (this.renderingEnabled)
        {
            if ((this.realMesh)
                    && ((this.renderTransChanged) || (newParentTransform)))
            {
                // The transform is built on the GL matrix stack and read back from the modelview
                // matrix. The stack is then popped so it is left as it was.
                gl.glPushMatrix();

                getCompositeTransform(gl);

                gl.glGetFloatv(GL11.GL_MODELVIEW_MATRIX, this.renderTransform,
                        0);

                gl.glPopMatrix();

                this.renderTransChanged = false;
            }
        }
        else if (newParentTransform)
            this.renderTransChanged = true;
    }

    @Override
    public void render(final GL10 gl)
    {
        if ((isRenderingEnabled()) && (this.realMesh))
        {
            applyAppearance(gl);
            draw(gl);
        }
    }

    /**
     * Must run before draw, because it calls setAppearance and sets the color and
     * texture-coordinate pointers that the draw call reads, using two floats per vertex on texture
     * unit 0.
     */
    protected void applyAppearance(final GL10 gl)
    {
        if (GlRenderer.gl11Supported)
        {
            final GL11 gl11 = (GL11) gl;

            colorsCoordinateAvailable = this.meshData.isUseColors();
            this.appearance.setAppearance(gl,
                    colorsCoordinateAvailable,
                    true);

            // Colors are bound only when Appearance.currentVertexColor is set; otherwise no color
            // pointer is set here.
            if (Appearance.currentVertexColor)
            {
                index = this.meshData.getColorsBufferIndex();
                gl11
                        .glBindBuffer(GL11.GL_ARRAY_BUFFER,
                                index);
                gl11
                        .glColorPointer(4,
                                GL10.GL_FLOAT, 0, 0);
            }

            gl11.glClientActiveTexture(GL10.GL_TEXTURE0);
            index = this.meshData
                    .getFirstTextureCoordinatesBufferIndex();
            // While an array buffer is bound, pointer arguments are byte offsets into it, so 0
            // means the start of the buffer.
            gl11
                    .glBindBuffer(GL11.GL_ARRAY_BUFFER,
                            index);
            gl11.glTexCoordPointer(2,
                    GL10.GL_FLOAT, 0, 0);
        }
        else
        {
            colorsCoordinateAvailable = this.meshData.isUseColors();
            texture1 = this.meshData.getTextureCoords();
            this.appearance.setAppearance(gl,
                    colorsCoordinateAvailable,
                    true);

            if (Appearance.currentVertexColor)
            {
                colors = this.meshData.getColors();
                gl.glColorPointer(4, GL10.GL_FLOAT,
                        0, colors);
            }

            gl.glClientActiveTexture(GL10.GL_TEXTURE0);
            gl.glTexCoordPointer(2,
                    GL10.GL_FLOAT, 0,
                    texture1);
        }
    }

    protected void draw(final GL10 gl)
    {
        if (GlRenderer.gl11Supported)
        {
            final GL11 gl11 = (GL11) gl;

            index = this.meshData.getVertexCoordinatesBufferIndex();
            gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, index);
            gl11.glVertexPointer(3, GL10.GL_FLOAT,
                    0, 0);

            index = this.meshData.getNormalsBufferIndex();
            gl11
                    .glBindBuffer(GL11.GL_ARRAY_BUFFER,
                            index);
            gl11.glNormalPointer(GL10.GL_FLOAT,
                    0, 0);

            index = this.meshData.getIndexesBufferIndex();
            gl11.glBindBuffer(
                    GL11.GL_ELEMENT_ARRAY_BUFFER, index);
            // Loads the cached world matrix as the current matrix, replacing any matrix already
            // there instead of multiplying onto it.
            gl.glLoadMatrixf(this.renderTransform, 0);
            gl11.glDrawElements(GL10.GL_TRIANGLES,
                    this.meshData.getIndexesCount(),
                    GL10.GL_UNSIGNED_SHORT,
                    0);

            // Unbinding afterwards makes later pointer calls that pass client-side buffers read
            // from those buffers instead of treating them as offsets into a bound buffer.
            gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
            gl11
                    .glBindBuffer(
                            GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
        }
        else
        {
            final FloatBuffer positions = this.meshData.getPositions();
            // The client-array path draws as many indexes as there are vertices of three floats
            // each; for example, 36 floats give 12.
            numOfVertexes = positions.capacity() / 3;

            gl.glVertexPointer(3, GL10.GL_FLOAT,
                    0, positions);
            gl.glNormalPointer(GL10.GL_FLOAT,
                    0, this.meshData.getNormals());
            gl.glLoadMatrixf(this.renderTransform, 0);
            gl
                    .glDrawElements(GL10.GL_TRIANGLES,
                            numOfVertexes,
                            GL10.GL_UNSIGNED_SHORT,
                            this.meshData.getIndexes());
        }
    }

    /**
     * The copy shares this mesh's MeshData and Appearance objects instead of copying them, and its
     * renderTransform stays identity until calculate runs.
     */
    @Override
    public GenaNode duplicate()
    {
        final GenaMesh duplicatedMesh = new GenaMesh(this.realMesh);

        duplicatedMesh.setRenderingEnable(this.renderingEnabled);
        duplicatedMesh.setMeshData(this.meshData);
        duplicatedMesh.setUserID(this.userID);
        duplicatedMesh.setTranslation3F(this.translation);
        duplicatedMesh.setOrientation(this.orientationMatrix);
        duplicatedMesh.setScale(this.scale[0],
                this.scale[1],
                this.scale[2]);
        duplicatedMesh.setAppearance(this.appearance);
        duplicatedMesh.setTextureIndexesHash(this.textureIndexesHash);
        duplicatedMesh.setLayer(this.layer);

        return duplicatedMesh;
    }
}
