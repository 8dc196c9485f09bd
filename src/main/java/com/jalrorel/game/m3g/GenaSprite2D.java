/*
 * Draws a sprite as a textured quad made of two triangles (six vertices). Drawer.getBirdCoord
 * supplies an atlas rectangle and pivot for the current animation, and the quad is transformed on
 * the CPU by a Z rotation (cosOnZ/sinOnZ), scale and translation. The sprite registers itself in
 * one GlDataManager spritesList chosen by its type. Changing the animation rebuilds local
 * positions and texture coordinates and sets renderTransChanged. calculate then rebuilds
 * vertexCoords only when that flag or a new parent transform is set. The static scratch arrays are
 * shared by every instance, so the fill methods assume calls are not interleaved across threads.
 */
package com.jalrorel.game.m3g;

import com.jalrorel.game.common.Drawer;
import com.jalrorel.game.constants.GenaConstants;

import javax.microedition.khronos.opengles.GL11;

public class GenaSprite2D extends GenaNode{
    /**
     * Atlas size in pixels; texture pixel coordinates are divided by this to get 0..1 texture
     * coordinates.
     */
    private static final float TEXTURE_WIDTH = 1024;
    private static final float TEXTURE_HEIGHT = 1024;
    /**
     * Rotation in degrees. postRotate adds to it and setOrientation replaces it; each change is
     * turned into cosOnZ/sinOnZ.
     */
    private float currentRotation;
    
    /**
     * Selects both the manager list the sprite joins and the depth layer used as its local z.
     */
    private int type;
    /**
     * 16-float matrix read with the translation at 12..14. The float[] calculate fills only
     * indices 0, 1, 4, 5, 10, 12, 13 and 14, while the GL calculate copies the whole modelview
     * into it.
     */
    private float[] renderTransform;
    /**
     * Six local xyz vertices (18 floats) built from pivot and rectangle; vertexCoords holds the
     * same six after transformation.
     */
    private float[] startVertexPos;
    private float[] vertexCoords;
    /**
     * Six vertices times RGBA. The array stays all zeros until a vertexColor other than -1 is set.
     */
    private float [] vertexColors;
    private float[] textureCoords;
    private float cosOnZ;
    private float sinOnZ; 
    /**
     * -1 means unset, so the first real value always differs and triggers a rebuild.
     */
    private int animationType;
    private int animationIndex;
    private int animationPosition;
    private int vertexColor;

    /**
     * Shared scratch filled by getBirdCoord: the rectangle is read as x, y, width, height in atlas
     * pixels, and the pivot as x, y.
     */
    private static int[] textureRectangle = new int[4];
    private static int[] pivotCoordinates = new int[2];
    private static int[] textureIntCoordinates = new int[12];
    
    /**
     * Shared scratch, used as an RGBA colour in fillVertexColors and as a homogeneous vertex in
     * the GL calculate.
     */
    private static float[] temp2F4 = new float[4];
 

    /**
     * Starts with identity transform and zero rotation (cos 1, sin 0); all vertices stay at zero
     * until an animation value is set.
     */
    public GenaSprite2D(int _type) {
        type = _type;
        renderTransform = new float[16];
        MatrixUtils.setIndentity(renderTransform);
        startVertexPos = new float[18];
        vertexCoords = new float[18];
        vertexColors = new float[24];
        textureCoords = new float[12];
        cosOnZ = 1;
        sinOnZ = 0; 
        animationType = -1;
        animationIndex = -1;
        animationPosition = -1;
        vertexColor = -1;
    }
    
    
    public int getAnimationIndex() {
        return animationIndex;
    }

    public int getAnimationPosition() {
        return animationPosition;
    }

    public int getAnimationType() {
        return animationType;
    }    
    
    /**
     * Each single setter calls getBirdCoord right away with the other two values as they stand.
     * setAnimation changes all three with one rebuild.
     */
    public void setAnimationIndex(int _animationIndex) {
        if(animationIndex != _animationIndex){
            animationIndex = _animationIndex;
            fillVertexAndTextureCoords();
        }
    }

    public void setAnimationPosition(int _animationPosition) {
         if(animationPosition != _animationPosition){
            animationPosition = _animationPosition;
            fillVertexAndTextureCoords();
        }
    }

    public void setAnimationType(int _animationType) {
         if(animationType != _animationType){
            animationType = _animationType;
            fillVertexAndTextureCoords();
        }
    }
    
    public void setAnimation(int _animationType, int _animationIndex, int _animationPosition) {
        if(animationType != _animationType || 
                animationPosition != _animationPosition || 
                animationIndex != _animationIndex) {
            animationType = _animationType;
            animationIndex = _animationIndex;
            animationPosition = _animationPosition;
            fillVertexAndTextureCoords();
        }
    }

    public void setVertexColor(int _vertexColor) { 
        if (vertexColor != _vertexColor) {
            vertexColor = _vertexColor;
            fillVertexColors();
        }
    }

    public int getVertexColor() {
        return vertexColor;
    }

    /**
     * Sets the value directly without touching currentRotation, so a later postRotate starts from
     * currentRotation, not from this value. cos and sin should satisfy cos²+sin²=1, otherwise the
     * quad is scaled as well as rotated.
     */
    public void setCosOnZ(float _cosOnZ) {
        cosOnZ = _cosOnZ;
        setComTransChanged();
    }

    public float getCosOnZ() {
        return cosOnZ;
    }

    public void setSinOnZ(float _sinOnZ) {
        sinOnZ = _sinOnZ;
        setComTransChanged();
    }

    public float getSinOnZ() {
        return sinOnZ;
    }

    /**
     * These getters hand out the live arrays, so readers see later updates and any write changes
     * the sprite.
     */
    public float[] getVertexCoords() {
        return vertexCoords;
    }

    public float[] getVertexColors() {
        return vertexColors;
    }


    public float[] getTextureCoords() {
        return textureCoords;
    }
    
    @Override
    public void animate(double time) {

    }
    
    /**
     * The contains check keeps the sprite from being listed twice. Types without a case, including
     * TRAECTORY_SPRITES, join no list.
     */
    @Override
    public void addObject3DToMeshList() {
        switch (type) {
            case GenaConstants.FLYING_BIRDS_SPRITES:
                if (!GlDataManager.flyingBirdsManager.spritesList.contains(this)) {
                    GlDataManager.flyingBirdsManager.spritesList.add(this);
                }
                break;
            case GenaConstants.BIRDS_SPRITES:
                if (!GlDataManager.birdsManager.spritesList.contains(this)) {
                    GlDataManager.birdsManager.spritesList.add(this);
                }
                break;
            case GenaConstants.BONUSES_SPRITES:
                if (!GlDataManager.bonusesManager.spritesList.contains(this)) {
                    GlDataManager.bonusesManager.spritesList.add(this);
                }
                break;
            case GenaConstants.EFFECTS_SPRITES:
                if (!GlDataManager.effectsManager.spritesList.contains(this)) {
                    GlDataManager.effectsManager.spritesList.add(this);
                }
                break;
            case GenaConstants.GUNBIRDS_SPRITES:
                if (!GlDataManager.gunbirdsManager.spritesList.contains(this)) {
                    GlDataManager.gunbirdsManager.spritesList.add(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void removeObject3DFromMeshList() {
        switch (type) {
            case GenaConstants.FLYING_BIRDS_SPRITES:
                GlDataManager.flyingBirdsManager.spritesList.remove(this);
                break;
            case GenaConstants.BIRDS_SPRITES:
                GlDataManager.birdsManager.spritesList.remove(this);
                break;
            case GenaConstants.BONUSES_SPRITES:
                GlDataManager.bonusesManager.spritesList.remove(this);
                break;
            case GenaConstants.EFFECTS_SPRITES:
                GlDataManager.effectsManager.spritesList.remove(this);
                break;
            case GenaConstants.GUNBIRDS_SPRITES:
                GlDataManager.gunbirdsManager.spritesList.remove(this);
                break;
            default:
                break;
        }
    }
    
    /**
     * Builds x' = x·cos·sx − y·sin·sy + tx, y' = x·sin·sx + y·cos·sy + ty, z' = z·sz + tz + parent
     * z. Only the parent's z translation (index 14) is used. Example: at 90° with unit scale and
     * zero translation, local (10,0) maps to (0,10). While rendering is disabled, a new parent
     * transform only sets renderTransChanged, so the work is redone once rendering is enabled
     * again.
     */
    @Override
    protected void calculate(float[] compositeParentTransform, boolean newParentTransform) {
        if (renderingEnabled) {
            if (renderTransChanged || newParentTransform) {
                MatrixUtils.setIndentity(renderTransform);
                renderTransform[0] = (cosOnZ* scale[0]);
                renderTransform[4] = -(sinOnZ * scale[1]);

                renderTransform[12] = translation[0];

                renderTransform[1] = (sinOnZ  * scale[0]);
                renderTransform[5] = (cosOnZ * scale[1]);

                renderTransform[13] = translation[1];

                renderTransform[10] = scale[2];

                renderTransform[14] = translation[2]+compositeParentTransform[14];

                // two triangles: vertex 3 repeats vertex 2, vertex 5 repeats vertex 0
                for (int i = 0; i < 6; i++) {

                    // Relies on loop order: at i==3 vertex 2 has already been computed this pass,
                    // and vertex 0 at i==5. startVertexPos entries 9..11 and 15..17 are never read
                    // here.
                    if (i == 3) {
                        vertexCoords[9] = vertexCoords[6];
                        vertexCoords[10] = vertexCoords[7];
                        vertexCoords[11] = vertexCoords[8];

                    } else if (i == 5) {
                        vertexCoords[15] = vertexCoords[0];
                        vertexCoords[16] = vertexCoords[1];
                        vertexCoords[17] = vertexCoords[2];

                    } else {
                        vertexCoords[i * 3] = startVertexPos[i * 3] * renderTransform[0] +
                                startVertexPos[i * 3 + 1] * renderTransform[4] + renderTransform[12];

                        vertexCoords[i * 3 + 1] = startVertexPos[i * 3] * renderTransform[1] +
                                startVertexPos[i * 3 + 1] * renderTransform[5] + renderTransform[13];

                        vertexCoords[i * 3 + 2] = startVertexPos[i * 3 + 2] * renderTransform[10] + renderTransform[14];
                    }
                }
                // Clears both flags, so the quad is not recomputed until a transform or animation
                // change sets one again.
                renderTransChanged = false;
                comTransChanged = false;
            }
        }
        else{
           if(newParentTransform){
               renderTransChanged = true;
           }
        }
    }

    /**
     * Composes the node transform on the GL matrix stack, reads back the modelview and pops,
     * leaving the caller's matrix as it was. Unlike the float[] version, it transforms all six
     * vertices through the full 4×4 matrix and clears only renderTransChanged.
     */
    @Override
    protected void calculate(GL11 gl, boolean newParentTransform) {
        if (renderingEnabled) {
            if (renderTransChanged || newParentTransform) {
                gl.glPushMatrix();
                getCompositeTransform(gl);
                gl.glGetFloatv(GL11.GL_MODELVIEW_MATRIX, renderTransform, 0);
                gl.glPopMatrix();

                renderTransChanged = false;
                for (int i = 0; i < 6; i++) {
                    System.arraycopy(startVertexPos, i * 3, temp2F4, 0, 3);
                    // w = 1 so the matrix translation applies to the point.
                    temp2F4[3] = 1;

                    MatrixUtils.multiplyMatrixesOnVecSafe(temp2F4, renderTransform, temp2F4);

                    System.arraycopy(temp2F4, 0, vertexCoords, i * 3, 3);
                }

            }
        }
        else{
            if(newParentTransform){
                renderTransChanged = true;
            }
        }
    }

    @Override
    public boolean isRenderingEnabled() {
        return renderingEnabled;
    }

    @Override
    public void postRotate(float angle, float x, float y, float z) {
        postRotate(angle);
    }

    /**
     * Angles are in degrees and are always taken about Z. A zero angle changes nothing and does
     * not mark the transform changed.
     */
    public void postRotate(float angle) {
        if (angle != 0) {
            currentRotation += angle;
            setRotantionAngleOnZ(currentRotation);
            setComTransChanged();
        }
    }


    /**
     * Axis arguments are ignored; it turns by the negated angle.
     */
    @Override
    public void preRotate(float angle, float x, float y, float z) {
        postRotate(-angle);
    }

    @Override
    public void setOrientation(float angle, float x, float y, float z) {
        setOrientation(angle);
    }

    /**
     * Absolute rotation; unlike postRotate, the axis arguments of the overload above are dropped.
     */
    public void setOrientation(float angle) {
        if (currentRotation != angle) {
            currentRotation = angle;
            setRotantionAngleOnZ(currentRotation);
            setComTransChanged();
        }
    }

    /**
     * Example: 30° gives cos ≈ 0.866 and sin 0.5.
     */
    private void setRotantionAngleOnZ(float rotAngleOnZ) {
        cosOnZ = (float)Math.cos(Math.toRadians(rotAngleOnZ));
        sinOnZ = (float)Math.sin(Math.toRadians(rotAngleOnZ));
    }
    public void setRotationBySinCos(float sin, float cos) {
        cosOnZ = cos;
        sinOnZ = sin;
        setComTransChanged();
    }
    
    /**
     * Aims the sprite's local +Y axis at the point: local (0,1) maps to (diffX, diffY)/length.
     * Example: a target 5 units to the right gives cos 0 and sin −1, a −90° turn. A target equal
     * to the position makes length 0, so cos and sin become NaN. currentRotation is not updated.
     */
    public void setRotationToPoint(float _x, float _y) {
        float diffX = _x - translation[0];
        float diffY = _y - translation[1];
        float length = (float) Math.sqrt((diffX*diffX) + (diffY*diffY));
        cosOnZ = diffY / length;
        sinOnZ = -(diffX / length);
        setComTransChanged();
    }


    /**
     * vertexColor -1 leaves the colours as they were. Unknown codes fall back to white, BLACK maps
     * to 0.25 grey, and alpha is always 1. The same colour goes to all six vertices.
     */
    private void fillVertexColors() {
        if(vertexColor != -1) {
            switch(vertexColor) {
            case GenaConstants.RED:
                temp2F4[0] = 1.0f;
                temp2F4[1] = 0.0f;
                temp2F4[2] = 0.0f;
                temp2F4[3] = 1.0f;
                break;
            case GenaConstants.BLUE:
                temp2F4[0] = 0.0f;
                temp2F4[1] = 0.0f;
                temp2F4[2] = 1.0f;
                temp2F4[3] = 1.0f;
                break;
            case GenaConstants.GREEN:
                temp2F4[0] = 0.0f;
                temp2F4[1] = 1.0f;
                temp2F4[2] = 0.0f;
                temp2F4[3] = 1.0f;
                break;
            case GenaConstants.YELLOW:
                temp2F4[0] = 1.0f;
                temp2F4[1] = 1.0f;
                temp2F4[2] = 0.0f;
                temp2F4[3] = 1.0f;
                break;
            case GenaConstants.CIAN:
                temp2F4[0] = 0.5f;
                temp2F4[1] = 1.0f;
                temp2F4[2] = 1.0f;
                temp2F4[3] = 1.0f;
                break;
            case GenaConstants.PINK:
                temp2F4[0] = 1.0f;
                temp2F4[1] = 0.5f;
                temp2F4[2] = 1.0f;
                temp2F4[3] = 1.0f;
                break;
            case GenaConstants.WHITE:
                temp2F4[0] = 1.0f;
                temp2F4[1] = 1.0f;
                temp2F4[2] = 1.0f;
                temp2F4[3] = 1.0f;
                break;
            case GenaConstants.BLACK:
                temp2F4[0] = 0.25f;
                temp2F4[1] = 0.25f;
                temp2F4[2] = 0.25f;
                temp2F4[3] = 1.0f;
                break;
            default:
                temp2F4[0] = 1.0f;
                temp2F4[1] = 1.0f;
                temp2F4[2] = 1.0f;
                temp2F4[3] = 1.0f;
                break;
            
            }
            
            for(int i = 0; i < 6; i++) {
                System.arraycopy(temp2F4, 0, vertexColors, i*4, 4);
            }
         
        }  
    }


    /**
     * With rectangle (x, y, w, h), texture corners go to vertices 0..5 as (x, y+h), (x+w, y+h),
     * (x+w, y), (x+w, y), (x, y), (x, y+h). Vertex 3 repeats vertex 2 and vertex 5 repeats vertex
     * 0, matching the triangle layout in calculate.
     */
    private void fillVertexAndTextureCoords() {
        Drawer.getBirdCoord(animationType, animationIndex, animationPosition, textureRectangle, pivotCoordinates);

        textureIntCoordinates[0] = textureRectangle[0];
        textureIntCoordinates[1] = (textureRectangle[1] + textureRectangle[3]);
        textureIntCoordinates[2] = (textureRectangle[0] + textureRectangle[2]);
        textureIntCoordinates[3] = (textureRectangle[1] + textureRectangle[3]);
        textureIntCoordinates[4] = (textureRectangle[0] + textureRectangle[2]);
        textureIntCoordinates[5] = textureRectangle[1];
        textureIntCoordinates[6] = (textureRectangle[0] + textureRectangle[2]);
        textureIntCoordinates[7] = textureRectangle[1];
        textureIntCoordinates[8] = textureRectangle[0];
        textureIntCoordinates[9] = textureRectangle[1];
        textureIntCoordinates[10] = textureRectangle[0];
        textureIntCoordinates[11] = (textureRectangle[1] + textureRectangle[3]);


        // Every component is divided by 1024. Example: rectangle (100, 200, 32, 16) gives vertex 0
        // texture coordinates 100/1024 ≈ 0.0977 and 216/1024 ≈ 0.2109.
        for(int i= 0; i < 12; i++) {
            if(i%2 == 0) {
                textureCoords[i] = textureIntCoordinates[i] / TEXTURE_WIDTH;
            } else {
                textureCoords[i] = textureIntCoordinates[i] / TEXTURE_WIDTH;
            }
        }
        
        // The quad spans x from px to px+w and y from py−h to py. Atlas row y lands at local py,
        // so the image's top stays at the higher local y. Rotation and scale in calculate turn
        // about local (0,0), so a pivot of (−16, 8) centres a 32×16 frame on it.
        startVertexPos[0] = pivotCoordinates[0];
        startVertexPos[1] = pivotCoordinates[1] - textureRectangle[3];
        startVertexPos[3] = pivotCoordinates[0] + textureRectangle[2];
        startVertexPos[4] = pivotCoordinates[1] - textureRectangle[3];
        startVertexPos[6] = pivotCoordinates[0] + textureRectangle[2];
        startVertexPos[7] = pivotCoordinates[1];
        startVertexPos[9] = pivotCoordinates[0] + textureRectangle[2];
        startVertexPos[10] = pivotCoordinates[1];
        startVertexPos[12] = pivotCoordinates[0];
        startVertexPos[13] = pivotCoordinates[1];
        startVertexPos[15] = pivotCoordinates[0];
        startVertexPos[16] = pivotCoordinates[1] - textureRectangle[3];
        
        // Types without a case keep depth 0.
        float z = 0;

        // depth layer by sprite type
        switch (type) {
            case GenaConstants.FLYING_BIRDS_SPRITES:
                z = GenaConstants.FLYING_BIRD_LAYER;
                break;
            case GenaConstants.BIRDS_SPRITES:
                z = GenaConstants.BIRD_LAYER;
                break;
            case GenaConstants.BONUSES_SPRITES:
                z = GenaConstants.BONUS_LAYER;
                break;
            case GenaConstants.TRAECTORY_SPRITES:
                z = GenaConstants.TRAECTORY_LAYER;
                break;
            case GenaConstants.EFFECTS_SPRITES:
                z = GenaConstants.EFFECTS_LAYER;
                break;
            case GenaConstants.GUNBIRDS_SPRITES:
                z = GenaConstants.GUNBIRDS_LAYER;
                break;
            default:
                break;
        }

        startVertexPos[2] = z;
        startVertexPos[5] = z;
        startVertexPos[8] = z;
        startVertexPos[11] = z;
        startVertexPos[14] = z;
        startVertexPos[17] = z;
        // Only the positions wait for calculate; the texture coordinates above are already final.
        renderTransChanged = true;
    }


    /**
     * Copies only the type; the copy has no animation, colour or rotation, and its vertices are
     * zero until an animation is set.
     */
    @Override
    public GenaNode duplicate(){
        GenaSprite2D duplicateSprite = new GenaSprite2D(type);


        return duplicateSprite;
    }
}
