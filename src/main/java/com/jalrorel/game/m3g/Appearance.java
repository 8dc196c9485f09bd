/*
 * Holds the render state of one material and applies it to OpenGL ES 1.x without sending redundant
 * GL calls. The static current* fields record what was last sent to GL and are shared by every
 * instance. Each apply step compares the instance's value with that record, calls GL only when
 * they differ, and then updates the record. setAppearance is the per-draw entry point: it always
 * reconciles the vertex colour state, and reapplies blend colour, blend function and unit-0
 * texture only when the index differs from currentIndex. reset is needed whenever real GL state
 * stops matching the record.
 */
package com.jalrorel.game.m3g;

import com.jalrorel.game.GlRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Appearance {
    /**
     * This is the index of the appearance last applied by setAppearance. The value -1 matches no
     * applied appearance, so the next setAppearance with any other index reapplies its blending
     * and texture.
     */
    public static int currentIndex = -1;
    public static boolean currentBlending;
    /**
     * These hold the material values last sent to GL. They are compared with Arrays.equals and
     * copied four values at a time, so each must stay four elements long.
     */
    public static float[] currentMaterialAmbientColor;
    public static float[] currentMaterialDiffuseColor;
    public static float[] currentMaterialSpecularColor;
    public static float[] currentMaterialEmissionColor;
    public static float currentMaterialShininess;
    /**
     * This is the colour last passed to glColor4f, whether by setBlending or by the static
     * setBlendingColor.
     */
    public static float[] currentBlendingColor;
    /**
     * These are the blend factors last passed to glBlendFunc. GL enums are never negative, so
     * after reset the first factor comparison always differs and glBlendFunc is called.
     */
    public static int currentBlendingSrcFactor = -1;
    public static int currentBlendingDstFactor = -1;
    public static boolean currentCulling;
    public static boolean currentDepthTest;
    public static boolean currentVertexColor;
    public static boolean currentUseLighting;
    public static int currentNumOfTextures = 0;
    /**
     * These hold the texture id and environment mode last set per texture unit.
     * setCurrentTextureIndexes reads and writes only slot 0.
     */
    public static int[] currentTextureIndexes;
    public static int[] currentTextureEnvironments;
    private boolean texturingEnabled;
    private int numOfTextures;
    private static boolean needTexturing;
    private static int numOfAvailableTexturesToPut;

    static {
        reset();
    }

    public Appearance() {
        // Material colours reach glMaterialfv as direct FloatBuffers in native byte order, four
        // floats each. The float array field initialisers below run before this constructor body,
        // even though they are declared after it.
        ByteBuffer materialAmbientColorByteBuffer = ByteBuffer.allocateDirect(4 * GlDataManager.FLOAT_SIZE);
        materialAmbientColorByteBuffer.order(ByteOrder.nativeOrder());
        materialAmbientColorBuffer = materialAmbientColorByteBuffer.asFloatBuffer();
        ByteBuffer materialDiffuseColorByteBuffer = ByteBuffer.allocateDirect(4 * GlDataManager.FLOAT_SIZE);
        materialDiffuseColorByteBuffer.order(ByteOrder.nativeOrder());
        materialDiffuseColorBuffer = materialDiffuseColorByteBuffer.asFloatBuffer();
        ByteBuffer materialSpecularColorByteBuffer = ByteBuffer.allocateDirect(4 * GlDataManager.FLOAT_SIZE);
        materialSpecularColorByteBuffer.order(ByteOrder.nativeOrder());
        materialSpecularColorBuffer = materialSpecularColorByteBuffer.asFloatBuffer();
        ByteBuffer materialEmissionColorByteBuffer = ByteBuffer.allocateDirect(4 * GlDataManager.FLOAT_SIZE);
        materialEmissionColorByteBuffer.order(ByteOrder.nativeOrder());
        materialEmissionColorBuffer = materialEmissionColorByteBuffer.asFloatBuffer();
        blendingColor = new float[4];
    }
    /**
     * This is the cache key compared with currentIndex. Two appearances with the same index are
     * treated as having the same blending and texture state.
     */
    private int index;
    private float[] materialAmbientColor = new float[4];
    private FloatBuffer materialAmbientColorBuffer;
    private float[] materialDiffuseColor = new float[4];
    private FloatBuffer materialDiffuseColorBuffer;
    private float[] materialSpecularColor = new float[4];
    private FloatBuffer materialSpecularColorBuffer;
    private float[] materialEmissionColor = new float[4];
    private FloatBuffer materialEmissionColorBuffer;
    private float materialShininess;
    private boolean blending;
    private float[] blendingColor;
    private int blendingSrcFactor;
    private int blendingDstFactor;
    private boolean culling;
    private boolean depthTest;
    private boolean vertexColor;
    private boolean useLighting;
    /**
     * This is the mode sent through glTexEnvx for unit 0 and compared with
     * currentTextureEnvironments[0].
     */
    private int[] textureEnvironments;//one for each texture
    private Texture[] textures;//one for each texture

    /**
     * Sets the record to values that force the next comparisons to reapply state. It uses -1 for
     * index, blend factors and shininess, and -1 in both texture slots, so the next textured
     * appearance rebinds its texture and resends its environment. Every record array is replaced
     * with a new one rather than cleared.
     */
    public static void reset() {
        currentIndex = -1;
        currentBlending = false;

        currentMaterialShininess = -1;

        currentBlendingSrcFactor = -1;
        currentBlendingDstFactor = -1;

        currentCulling = false;
        currentVertexColor = false;

        currentUseLighting = false;

        currentNumOfTextures = 0;

        currentMaterialAmbientColor = new float[4];
        currentMaterialDiffuseColor = new float[4];
        currentMaterialSpecularColor = new float[4];
        currentMaterialEmissionColor = new float[4];

        currentBlendingColor = new float[4];

        currentTextureIndexes = new int[]{-1, -1};
        currentTextureEnvironments = new int[]{-1, -1};

        currentDepthTest = true;
    }

    /**
     * Serves drawing done outside an Appearance. It sends the colour only when it differs from the
     * record, copying its first four values. It then sets currentIndex to -1, because the GL
     * colour no longer belongs to the last applied appearance, which forces the next setAppearance
     * to reapply its blending.
     */
    public static void setBlendingColor (GL10 gl, float[] newBlendingColor) {
        if (!Arrays.equals(currentBlendingColor, newBlendingColor)) {
            System.arraycopy(newBlendingColor, 0, currentBlendingColor, 0, 4);
            gl.glColor4f(newBlendingColor[0], newBlendingColor[1], newBlendingColor[2], newBlendingColor[3]);
            currentIndex = -1;
        }
    }

    /**
     * Follows the same pattern for glBlendFunc: nothing is sent when both factors match the
     * record, and otherwise the function is applied and currentIndex drops to -1.
     */
    public static void setBlendingFactors (GL10 gl, int newBlendingSrcFactor, int newBlendingDstFactor) {
        if (currentBlendingSrcFactor != newBlendingSrcFactor || currentBlendingDstFactor != newBlendingDstFactor) {
            currentBlendingSrcFactor = newBlendingSrcFactor;
            currentBlendingDstFactor = newBlendingDstFactor;
            gl.glBlendFunc(newBlendingSrcFactor, newBlendingDstFactor);
            currentIndex = -1;
        }
    }

    /**
     * Builds a new array of texture ids on each call, in texture order. Without textures it
     * returns {-1}, the same value reset stores for an unknown binding.
     */
    public int[] getTextureIndexes() {
        int[] indexes;
        if (textures != null) {
            indexes = new int[textures.length];
            for (int j=0; j<textures.length; ++j) {
                indexes[j] = textures[j].getIndex();
            }
        } else {
            indexes = new int[]{-1};
        }
        return indexes;
    }

    /**
     * Packs the ids as decimal digits. For ids 3 and 7 the loop gives 0*10+3 = 3, then 3*10+7 =
     * 37. No textures gives -1, and an empty array gives 0.
     */
    public int getTextureIndexesHash () {
        int hash = -1;
        if (textures != null) {
            hash = 0;
            for (int j=0; j<textures.length; ++j) {
                hash = hash*10 + textures[j].getIndex();
            }
        }
        return hash;
    }

    public boolean isTexturingEnabled() {
        return texturingEnabled;
    }

    public void setTexturingEnabled(boolean texturingEnabled) {
        this.texturingEnabled = texturingEnabled;
    }

    public int getNumOfTextures() {
        return numOfTextures;
    }

    /**
     * textures must not be null, because its length is read here. setCurrentTextureIndexes binds
     * only textures[0].
     */
    public void setTextures(Texture[] textures) {
        this.textures = textures;
        this.numOfTextures = textures.length;
    }

    public Texture[] getTextures() {
        return textures;
    }

    public int[] getTextureEnvironments() {
        return textureEnvironments;
    }

    public void setTextureEnvironments(int[] textureEnvironments) {
        this.textureEnvironments = textureEnvironments;
    }

    public void setCulling(boolean culling) {
        this.culling = culling;
    }

    public boolean isCulling() {
        return culling;
    }

    public void setDepthTest(boolean depthTest) {
        this.depthTest = depthTest;
    }

    public boolean isDepthTest() {
        return depthTest;
    }

    public void setVertexColor(boolean vertexColor) {
        this.vertexColor = vertexColor;
    }

    public boolean isVertexColor() {
        return vertexColor;
    }

    /**
     * The input needs exactly four values: arraycopy reads four, and put writes the whole array
     * into a four-float buffer. put leaves the position at the end, and glMaterialfv reads from
     * the current position, so the rewind to 0 is required.
     */
    public void setMaterialAmbientColor(float[] materialAmbientColor) {
        System.arraycopy(materialAmbientColor, 0, this.materialAmbientColor, 0, 4);
        materialAmbientColorBuffer.put(materialAmbientColor);
        materialAmbientColorBuffer.position(0);
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public float[] getMaterialAmbientColor() {
        return materialAmbientColor;
    }

    /**
     * Follows the same four-value rule and rewind as the ambient setter, and the specular and
     * emission setters below do the same.
     */
    public void setMaterialDiffuseColor(float[] materialDiffuseColor) {
        System.arraycopy(materialDiffuseColor, 0, this.materialDiffuseColor, 0, 4);
        materialDiffuseColorBuffer.put(materialDiffuseColor);
        materialDiffuseColorBuffer.position(0);
    }

    public float[] getMaterialDiffuseColor() {
        return materialDiffuseColor;
    }

    public void setMaterialSpecularColor(float[] materialSpecularColor) {
        System.arraycopy(materialSpecularColor, 0, this.materialSpecularColor, 0, 4);
        materialSpecularColorBuffer.put(materialSpecularColor);
        materialSpecularColorBuffer.position(0);
    }

    public float[] getMaterialSpecularColor() {
        return materialSpecularColor;
    }

    public void setMaterialEmissionColor(float[] materialEmissionColor) {
        System.arraycopy(materialEmissionColor, 0, this.materialEmissionColor, 0, 4);
        materialEmissionColorBuffer.put(materialEmissionColor);
        materialEmissionColorBuffer.position(0);
    }

    public float[] getMaterialEmissionColor() {
        return materialEmissionColor;
    }

    public void setMaterialShininess(float materialShininess) {
        this.materialShininess = materialShininess;
    }

    public float getMaterialShininess() {
        return materialShininess;
    }

    public void setBlending(boolean blending) {
        this.blending = blending;
    }

    public boolean isBlending() {
        return blending;
    }

    public void setBlendingSrcFactor(int blendingSrcFactor) {
        this.blendingSrcFactor = blendingSrcFactor;
    }

    public int getBlendingSrcFactor() {
        return blendingSrcFactor;
    }

    public void setBlendingDstFactor(int blendingDstFactor) {
        this.blendingDstFactor = blendingDstFactor;
    }

    public int getBlendingDstFactor() {
        return blendingDstFactor;
    }

    /**
     * Copies four values into the array created in the constructor instead of keeping the caller's
     * array.
     */
    public void setBlendingColor(float[] blendingColor) {
        System.arraycopy(blendingColor, 0, this.blendingColor, 0, 4);
    }

    public float[] getBlendingColor() {
        return blendingColor;
    }

    /**
     * setAppearance compares this value with currentIndex. Appearances that differ in blending or
     * textures therefore need distinct indexes, or the second one drawn will use the first one's
     * state.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setUseLighting(boolean useLighting) {
        this.useLighting = useLighting;
    }

    public boolean isUseLighting() {
        return useLighting;
    }

    /**
     * Vertex colour is reconciled on every call, because it depends on whether the current mesh
     * supplies colours and not only on this appearance. Blend colour, blend function and texture
     * are reapplied only when a different index was applied last. Otherwise they are taken to be
     * in GL already.
     */
    public void setAppearance(GL10 gl, boolean colorsCoordinateAvailable, boolean textureCoordinatesAvailable) {
        setCurrentVertexColor(gl, colorsCoordinateAvailable);
        if (currentIndex != index) {//compute common appearance
            currentIndex = index;
            setBlending(gl);
            setCurrentTextureIndexes(gl, textureCoordinatesAvailable);
        }
    }

    private void setCurrentCulling(GL10 gl) {
        if (currentCulling != culling) {
            currentCulling = culling;
            if (culling) {
                gl.glEnable(GL10.GL_CULL_FACE);
            } else {
                gl.glDisable(GL10.GL_CULL_FACE);
            }
        }
    }

    private void setCurrentDepthTest(GL10 gl) {
        if (currentDepthTest != depthTest) {
            currentDepthTest = depthTest;
            if (depthTest) {
                    gl.glEnable(GL10.GL_DEPTH_TEST);
            } else {
                gl.glDisable(GL10.GL_DEPTH_TEST);
            }
        }
    }

    /**
     * Colour arrays are used only when the appearance asks for them and the mesh has them. For
     * example, vertexColor true with no colour data gives false, which disables both the client
     * colour array and GL_COLOR_MATERIAL.
     */
    private void setCurrentVertexColor(GL10 gl, boolean colorsCoordinateAvailable) {
        if (currentVertexColor != (vertexColor && colorsCoordinateAvailable)) {
            currentVertexColor = (vertexColor && colorsCoordinateAvailable);
            if (currentVertexColor) {
                gl.glEnableClientState(GL11.GL_COLOR_ARRAY);
                gl.glEnable(GL11.GL_COLOR_MATERIAL);
            } else {
                gl.glDisableClientState(GL11.GL_COLOR_ARRAY);
                gl.glDisable(GL11.GL_COLOR_MATERIAL);
            }
        }
    }

    private void setCurrentMaterialAmbientColor(GL10 gl) {
        if (!Arrays.equals(currentMaterialAmbientColor, materialAmbientColor)) {
            System.arraycopy(materialAmbientColor, 0, currentMaterialAmbientColor, 0, 4);
            gl.glMaterialfv(GL11.GL_FRONT_AND_BACK, GL11.GL_AMBIENT, materialAmbientColorBuffer);
        }
    }

    private void setCurrentMaterialDiffuseColor(GL10 gl) {
        if (!Arrays.equals(currentMaterialDiffuseColor, materialDiffuseColor)) {
            System.arraycopy(materialDiffuseColor, 0, currentMaterialDiffuseColor, 0, 4);
            gl.glMaterialfv(GL11.GL_FRONT_AND_BACK, GL11.GL_DIFFUSE, materialDiffuseColorBuffer);
        }
    }

    private void setCurrentMaterialSpecularColor(GL10 gl) {
        if (!Arrays.equals(currentMaterialSpecularColor, materialSpecularColor)) {
            System.arraycopy(materialSpecularColor, 0, currentMaterialSpecularColor, 0, 4);
            gl.glMaterialfv(GL11.GL_FRONT_AND_BACK, GL11.GL_SPECULAR, materialSpecularColorBuffer);
        }
    }

    private void setCurrentMaterialEmisionColor(GL10 gl) {
        if (!Arrays.equals(currentMaterialEmissionColor, materialEmissionColor)) {
            System.arraycopy(materialEmissionColor, 0, currentMaterialEmissionColor, 0, 4);
            gl.glMaterialfv(GL11.GL_FRONT_AND_BACK, GL11.GL_EMISSION, materialEmissionColorBuffer);
        }
    }

    private void setCurrentMaterialShininess(GL10 gl) {
        if (currentMaterialShininess != materialShininess) {
            currentMaterialShininess = materialShininess;
            gl.glMaterialf(GL11.GL_FRONT_AND_BACK, GL11.GL_SHININESS, materialShininess);
        }
    }

    /**
     * Runs only from setAppearance after the index changes. Each part still compares with the
     * record, so switching between appearances with equal blend colour and factors sends no GL
     * call.
     */
    private void setBlending(GL10 gl) {
        if (!Arrays.equals(currentBlendingColor, blendingColor)) {
            System.arraycopy(blendingColor, 0, currentBlendingColor, 0, 4);
            gl.glColor4f(blendingColor[0], blendingColor[1], blendingColor[2], blendingColor[3]);
        }

        if (currentBlendingSrcFactor != blendingSrcFactor || currentBlendingDstFactor != blendingDstFactor) {
            currentBlendingSrcFactor = blendingSrcFactor;
            currentBlendingDstFactor = blendingDstFactor;
            gl.glBlendFunc(blendingSrcFactor, blendingDstFactor);
        }
    }

    private void setCurrentUseLighting(GL10 gl) {
        if (currentUseLighting != useLighting) {
            currentUseLighting = useLighting;
            if (useLighting) {
                gl.glEnable(GL11.GL_LIGHTING);
            } else {
                gl.glDisable(GL11.GL_LIGHTING);
            }
        }
    }

    /**
     * Handles texture unit 0 only. The bound texture and its environment are cached separately, so
     * appearances that share a texture but differ in environment still update the environment.
     * An appearance without textures leaves both as they are; one with textures must have
     * textureEnvironments.
     */
    private void setCurrentTextureIndexes(GL10 gl, boolean textureCoordinatesAvailable) {
        // getTextureIndexes is reached only after this check, so its {-1} result for no textures
        // never reaches the comparisons below.
        if (textures == null) return;
        int[] textureIndexes = getTextureIndexes();

        // Ids are compared rather than Texture objects, so two Texture objects with the same id
        // count as the same binding.
        if (currentTextureIndexes[0] != textureIndexes[0]) {
            currentTextureIndexes[0] = textureIndexes[0];
            textures[0].putTexuture(gl);
        }


        // The record keeps the requested mode even when the fallback below sends GL_REPLACE
        // instead, so the request stays the value compared.
        if (currentTextureEnvironments[0] != textureEnvironments[0]) {
            currentTextureEnvironments[0] = textureEnvironments[0];
            // On OpenGL ES 1.1 with the default combine sources, GL_COMBINE multiplies the texture
            // RGB by the incoming colour and takes alpha from the texture alone. Without 1.1
            // support, where GL_COMBINE is not available, GL_REPLACE is sent in its place.
            if (GlRenderer.gl11Supported) {
                gl.glTexEnvx(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, textureEnvironments[0]);
                if (textureEnvironments[0] == GL11.GL_COMBINE) {
                    gl.glTexEnvx(GL11.GL_TEXTURE_ENV, GL11.GL_COMBINE_RGB, GL11.GL_MODULATE);
                    gl.glTexEnvx(GL11.GL_TEXTURE_ENV, GL11.GL_COMBINE_ALPHA, GL11.GL_REPLACE);
                }
            } else {
                if (textureEnvironments[0] == GL11.GL_COMBINE) {
                    gl.glTexEnvx(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL11.GL_REPLACE);
                } else {
                    gl.glTexEnvx(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, textureEnvironments[0]);
                }
            }
        }
    }

    private void setParticleSpriteCurrentTextureIndexes(GL10 gl, boolean textureCoordinatesAvailable) {
        needTexturing = (texturingEnabled && textureCoordinatesAvailable);
        if (needTexturing) {
            int[] textureIndexes = getTextureIndexes();
            numOfAvailableTexturesToPut = 1;
            switch (currentNumOfTextures) {
                case 0:
                    gl.glActiveTexture(GL11.GL_TEXTURE0);
                    gl.glEnable(GL11.GL_TEXTURE_2D);
                    gl.glClientActiveTexture(GL11.GL_TEXTURE0);
                    gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
                    currentNumOfTextures = 1;
                    break;
                case 1:
                    break;
                case 2:
                    gl.glActiveTexture(GL11.GL_TEXTURE1);
                    gl.glDisable(GL11.GL_TEXTURE_2D);
                    gl.glClientActiveTexture(GL11.GL_TEXTURE1);
                    gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
                    //---
                    gl.glActiveTexture(GL11.GL_TEXTURE0);
                    gl.glEnable(GL11.GL_TEXTURE_2D);
                    gl.glClientActiveTexture(GL11.GL_TEXTURE0);
                    gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
                    currentNumOfTextures = 1;
                    break;
                default:
                    return;
            }
            if (currentTextureIndexes[0] != textureIndexes[0]) {
                currentTextureIndexes[0] = textureIndexes[0];
                textures[0].putTexuture(gl);
            }

            if (currentTextureEnvironments[0] != textureEnvironments[0]) {
                currentTextureEnvironments[0] = textureEnvironments[0];
                gl.glTexEnvx(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, textureEnvironments[0]);
            }
        } else {
            switch (currentNumOfTextures) {
                case 0:
                    break;
                case 1:
                    gl.glActiveTexture(GL11.GL_TEXTURE0);
                    gl.glDisable(GL11.GL_TEXTURE_2D);
                    gl.glClientActiveTexture(GL11.GL_TEXTURE0);
                    gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
                    break;
                case 2:
                    gl.glActiveTexture(GL11.GL_TEXTURE1);
                    gl.glDisable(GL11.GL_TEXTURE_2D);
                    gl.glClientActiveTexture(GL11.GL_TEXTURE1);
                    gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
                    //---
                    gl.glActiveTexture(GL11.GL_TEXTURE0);
                    gl.glDisable(GL11.GL_TEXTURE_2D);
                    gl.glClientActiveTexture(GL11.GL_TEXTURE0);
                    gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
                    break;
                default:
                    return;
            }
            currentNumOfTextures = 0;
        }
    }
}
