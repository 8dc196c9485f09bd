/*
 * Draws a block of text as one flat mesh whose vertices are transformed and snapped to screen
 * pixels on the CPU. setText passes the text area to LetterMeshManager and then calls
 * generateBuffers, which multiplies every vertex in vertexArray by textAreaRenderTransform and
 * packs all four arrays into NIO buffers. The calculate overrides refresh textAreaRenderTransform
 * whenever this node or its parent moved, then rebuild the buffers. render either uploads the
 * buffers into four VBOs through regenGL11Buffers when GL11 is supported, or draws from direct
 * client-side buffers. Text taller than 35 units is parsed to textwidth by the FontManager and can
 * scroll, either through scroll or automatically once per second.
 */
package com.jalrorel.game.m3g;

import com.jalrorel.game.GlRenderer;
import com.jalrorel.game.common.Data;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GenaTextarea extends GenaMesh {
    /**
     * Slots in indexInGLBuffer: regenGL11Buffers stores the vertex, normal, texture-coordinate and
     * index VBO names at these positions, and render reads them back.
     */
    public static final int INDEX_ID = 3;
    public static final int NORMAL_ID = 1;
    public static final int TEXTURES_ID = 2;
    public static final int VERTEX_ID = 0;
    /**
     * Scratch matrix shared by every instance; calculate overwrites it on each call, so its
     * content only matters within that call.
     */
    protected static float[] tempF16 = new float[16];
    protected int appIndex;
    /**
     * Four GL buffer names, null until the first regenGL11Buffers; the same array object is
     * registered in LetterMeshManager.VBOBuffers and reused on every regeneration.
     */
    public int[] indexInGLBuffer;
    public short[] indexesArray;
    public ShortBuffer indexesBuffer;
    private long lastScrollTime;
    private int maxLines;
    private int maxLinesVisible;
    public float[] normalArray;
    public FloatBuffer normalBuffer;
    public short[] parsed;
    /**
     * Index of the first visible line; scroll keeps it between 0 and maxLines minus
     * maxLinesVisible, and auto-scroll wraps it back to 0.
     */
    private int scroll;
    protected String text;
    protected int textalign;
    protected float textheight;
    public float[] texturesArray;
    public FloatBuffer texturesBuffer;
    protected float textwidth;
    public float[] vertexArray;
    public FloatBuffer vertexBuffer;
    /**
     * World matrix of this text area, refreshed by calculate; generateBuffers overwrites its
     * entries 0 and 5 before applying it to every vertex.
     */
    protected float[] textAreaRenderTransform = new float[16];
    /**
     * Only setTextheight sets this. When it is false, setText skips parsing, so rect, parsed,
     * maxLines and the scroll state keep their previous values.
     */
    protected boolean needParse = false;
    protected int[] rect = new int[4];
    /**
     * Raised by generateBuffers on the GL11 path, where the buffers only wrap the arrays; render
     * consumes it by uploading fresh VBOs.
     */
    public boolean regenGL11Buffer = false;
    private boolean hasAutoScroll = false;
    private boolean needScroll = false;
    public FontManager fontManager = FontManager.getFont(0);

    public FontManager getFontManager() {
        return this.fontManager;
    }

    public void setFontManager(FontManager _fontManager) {
        this.fontManager = _fontManager;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.hasAutoScroll = autoScroll;
    }

    @Override
    public void setTranslation(float x, float y, float z) {
        super.setTranslation(x, y, z);
        // The layer follows the integer part of z, and the cast truncates toward zero, so 2.7
        // gives layer 2 and -0.5 gives 0; the three setters overridden here keep layer and depth
        // in step.
        setLayer((int) z);
    }

    @Override
    public void setTranslationZ(float z) {
        super.setTranslationZ(z);
        setLayer((int) z);
    }

    @Override
    public void setTranslation3F(float[] translation) {
        super.setTranslation3F(translation);
        setLayer((int) translation[2]);
    }

    @Override
    public void removeObject3DFromMeshList() {
        // Leaves LetterMeshManager's word list before the base removal runs.
        LetterMeshManager.words.remove(this);
        super.removeObject3DFromMeshList();
    }

    public GenaTextarea() {
        super(true);
    }

    public void setTextalign(int textalign) {
        this.textalign = textalign;
    }

    public void setTextheight(float textheight) {
        // Only heights strictly above 35 enable parsing and scrolling. The height must be set
        // before setText, because setText reads needParse.
        this.needParse = textheight > 35.0f;
        this.textheight = textheight;
    }

    public void setTextwidth(float textwidth) {
        this.textwidth = textwidth;
    }

    public int getScroll() {
        return this.scroll;
    }

    public void setScroll(int scroll) {
        this.scroll = scroll;
        // Redraws the letters from the new first line and then rebuilds the buffers; this happens
        // even when the value is unchanged.
        LetterMeshManager.drawWord(this);
        generateBuffers();
    }

    /**
     * Moves by number lines, clamped to the valid range, and returns the step actually taken.
     * Example: with maxLines 10, maxLinesVisible 4 and scroll 5, number 3 gives 4+5+3 = 12 > 10,
     * so it becomes 10-4-5 = 1 and scroll ends at 6; number -7 becomes -5 and scroll ends at 0.
     * Returns 0 with no change when the text fits.
     */
    public int scroll(int number) {
        if (this.needScroll) {
            if (this.maxLinesVisible + this.scroll + number > this.maxLines) {
                number = (this.maxLines - this.maxLinesVisible) - this.scroll;
            } else if (this.scroll + number < 0) {
                number = -this.scroll;
            }
            setScroll(this.scroll + number);
            return number;
        }
        return 0;
    }

    @Override
    protected void calculate(GL11 gl, boolean newParentTransform) {
        // Rebuilds only when this node's or the parent's transform changed. Push/pop leaves the
        // caller's matrix stack unchanged.
        if (isRenderingEnabled() && (newParentTransform || this.renderTransChanged)) {
            gl.glPushMatrix();
            getCompositeTransform(gl);
            gl.glGetFloatv(GL11.GL_MODELVIEW_MATRIX, this.textAreaRenderTransform, 0);
            this.renderTransChanged = false;
            gl.glPopMatrix();
            generateBuffers();
        }
    }

    @Override
    protected void calculate(float[] compositeParentTransform, boolean newParentTransform) {
        if (isRenderingEnabled() && (newParentTransform || this.renderTransChanged)) {
            getCompositeTransform(tempF16);
            MatrixUtils.multiplyMatrixes(tempF16, compositeParentTransform, this.textAreaRenderTransform);
            this.renderTransChanged = false;
            generateBuffers();
        }
    }

    @Override
    public void render(GL10 gl) {
        // Nothing is drawn for null or empty text or before the buffers exist.
        if (isRenderingEnabled() && this.text != null && this.text.length() != 0 && this.vertexBuffer != null && this.normalArray != null && this.indexesArray != null) {
            // Advances one line once more than 1000 ms have passed since the last step. With
            // maxLines 10 and 4 visible, the first line runs 0 to 6; the step to 7 wraps back to 0
            // because 7+4 exceeds 10.
            if (this.hasAutoScroll && this.needScroll && System.currentTimeMillis() - this.lastScrollTime > 1000) {
                this.scroll++;
                if (this.scroll + this.maxLinesVisible > this.maxLines) {
                    this.scroll = 0;
                }
                setScroll(this.scroll);
                this.lastScrollTime = System.currentTimeMillis();
            }
            // generateBuffers already placed the vertices in their final coordinates, so the
            // modelview is reset rather than applying the node transform a second time.
            gl.glLoadIdentity();
            if (GlRenderer.gl11Supported) {
                GL11 gl11 = (GL11) gl;
                LetterMeshManager.getAppearance(this.appIndex).setAppearance(gl, false, true);
                // Uploads pending CPU data before binding, so the buffer names bound below hold
                // the latest vertices.
                if (this.regenGL11Buffer) {
                    regenGL11Buffers(gl11);
                }
                gl11.glClientActiveTexture(GL10.GL_TEXTURE0);
                gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, this.indexInGLBuffer[TEXTURES_ID]);
                // While a buffer is bound, the last pointer argument is a byte offset into that
                // buffer, here 0.
                gl11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, 0);
                gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, this.indexInGLBuffer[VERTEX_ID]);
                gl11.glVertexPointer(3, GL10.GL_FLOAT, 0, 0);
                gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, this.indexInGLBuffer[NORMAL_ID]);
                gl11.glNormalPointer(GL10.GL_FLOAT, 0, 0);
                gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, this.indexInGLBuffer[INDEX_ID]);
                gl11.glDrawElements(GL10.GL_TRIANGLES, this.indexesArray.length, GL10.GL_UNSIGNED_SHORT, 0);
                // Unbinding matters: while a buffer stays bound, pointers in later client-array
                // draws would be read as offsets into it.
                gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
                gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
                return;
            }
            // Without GL11, the direct native-order buffers built by generateBuffers go straight
            // to the pointer calls.
            LetterMeshManager.getAppearance(this.appIndex).setAppearance(gl, false, true);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texturesBuffer);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
            gl.glNormalPointer(GL10.GL_FLOAT, 0, this.normalBuffer);
            gl.glDrawElements(GL10.GL_TRIANGLES, this.indexesArray.length, GL10.GL_UNSIGNED_SHORT, this.indexesBuffer);
        }
    }

    public void setText(String text, int _appIndex) {
        // Text counts as new when it differs by equals, or when exactly one of the old and new
        // values is null.
        boolean newText;
        boolean scrollNeeded = true;
        if (text == null) {
            if (this.text != null) {
                newText = true;
            } else {
                newText = false;
            }
        } else if (!text.equals(this.text)) {
            newText = true;
        } else {
            newText = false;
        }
        // appIndex is updated even when the text is the same, but then nothing is redrawn.
        this.appIndex = _appIndex;
        if (newText) {
            this.text = text;
            if (this.needParse && text != null) {
                // rect is centred on the origin: textwidth 200 and textheight 100 give {-100, -50,
                // 100, 50}.
                this.rect = new int[]{-(((int) this.textwidth) / 2), -(((int) this.textheight) / 2), ((int) this.textwidth) / 2, ((int) this.textheight) / 2};
                this.parsed = this.fontManager.parseText(text, 0, text.length(), (int) this.textwidth);
                this.scroll = 0;
                // maxLines is one less than the parsed array length. maxLinesVisible uses integer
                // division, so height 100 with fontH 16 gives 6.
                this.maxLines = this.parsed.length - 1;
                this.maxLinesVisible = ((int) this.textheight) / this.fontManager.fontH;
                // Scrolling stays off when every line fits, including when maxLines equals
                // maxLinesVisible.
                if (this.maxLines <= this.maxLinesVisible) {
                    scrollNeeded = false;
                }
                this.needScroll = scrollNeeded;
                // Restarts the auto-scroll timer, so the first step waits a full second after new
                // text.
                this.lastScrollTime = System.currentTimeMillis();
            }
            // The manager runs before generateBuffers, which packs whatever the arrays hold at
            // that moment.
            LetterMeshManager.setText(this);
            LetterMeshManager.drawWord(this);
            generateBuffers();
        }
    }

    public void setText(String text, int _appIndex, int _fontIndex) {
        // The font is assigned before delegating, so any parsing inside setText uses it.
        this.fontManager = FontManager.getFont(_fontIndex);
        setText(text, _appIndex);
    }

    public String getText() {
        return this.text;
    }

    @Override
    public GenaNode duplicate() {
        // Height, width and font are copied before setText, so the copy parses with the same
        // settings. The copy starts with null text, so any non-null text counts as new. Scroll
        // position is not copied.
        GenaTextarea duplicatedTextarea = new GenaTextarea();
        duplicatedTextarea.setRenderingEnable(this.renderingEnabled);
        duplicatedTextarea.setUserID(this.userID);
        duplicatedTextarea.setTranslation3F(this.translation);
        duplicatedTextarea.setOrientation(this.orientationMatrix);
        duplicatedTextarea.setScale(this.scale[0], this.scale[1], this.scale[2]);
        duplicatedTextarea.setTextalign(this.textalign);
        duplicatedTextarea.setTextheight(this.textheight);
        duplicatedTextarea.setTextwidth(this.textwidth);
        duplicatedTextarea.setFontManager(this.fontManager);
        duplicatedTextarea.setText(this.text, this.appIndex);
        return duplicatedTextarea;
    }

    public float getTextWidth() {
        return this.textwidth;
    }

    /**
     * Sizes the arrays for lettCnt letters at six unshared vertices each, that is two triangles
     * per letter. Example: lettCnt 2 gives 36 position floats, 36 normal floats, 24 texture floats
     * and 12 indices. Every normal is set to +z.
     */
    public void createArrays(int lettCnt) {
        this.vertexArray = new float[lettCnt * 6 * 3];
        this.normalArray = new float[lettCnt * 6 * 3];
        this.texturesArray = new float[lettCnt * 6 * 2];
        this.indexesArray = new short[lettCnt * 6];
        // Indices simply count 0 to n-1, because no vertex is shared between triangles.
        for (short i = 0; i < this.indexesArray.length; i++) {
            this.indexesArray[i] = i;
        }
        for (int i = 0; i < this.normalArray.length / 3; i++) {
            this.normalArray[i * 3] = 0.0f;
            this.normalArray[(i * 3) + 1] = 0.0f;
            this.normalArray[(i * 3) + 2] = 1.0f;
        }
    }

    public void generateBuffers() {
        // Does nothing until all four arrays are set.
        if (this.normalArray != null && this.texturesArray != null && this.indexesArray != null && this.vertexArray != null) {
            // With GL11, normals, texture coordinates and indices are only wrapped, because
            // regenGL11Buffers copies them into VBOs; the flag tells render to do that.
            if (GlRenderer.gl11Supported) {
                this.regenGL11Buffer = true;
                this.normalBuffer = FloatBuffer.wrap(this.normalArray);
                this.texturesBuffer = FloatBuffer.wrap(this.texturesArray);
                this.indexesBuffer = ShortBuffer.wrap(this.indexesArray);
            } else {
                // Client-array drawing reads native memory, so each array is copied into fresh
                // direct storage in native byte order.
                int arrayLength = this.normalArray.length;
                ByteBuffer normalsByteBuffer = ByteBuffer.allocateDirect(arrayLength * GlDataManager.FLOAT_SIZE);
                normalsByteBuffer.order(ByteOrder.nativeOrder());
                this.normalBuffer = normalsByteBuffer.asFloatBuffer();
                this.normalBuffer.put(this.normalArray, 0, arrayLength);
                ((Buffer) this.normalBuffer).position(0);
                arrayLength = this.texturesArray.length;
                ByteBuffer texturesByteBuffer = ByteBuffer.allocateDirect(arrayLength * GlDataManager.FLOAT_SIZE);
                texturesByteBuffer.order(ByteOrder.nativeOrder());
                this.texturesBuffer = texturesByteBuffer.asFloatBuffer();
                this.texturesBuffer.put(this.texturesArray, 0, arrayLength);
                ((Buffer) this.texturesBuffer).position(0);
                arrayLength = this.indexesArray.length;
                ByteBuffer indexesByteBuffer = ByteBuffer.allocateDirect(arrayLength * GlDataManager.SHORT_ZIZE);
                indexesByteBuffer.order(ByteOrder.nativeOrder());
                this.indexesBuffer = indexesByteBuffer.asShortBuffer();
                this.indexesBuffer.put(this.indexesArray, 0, arrayLength);
                ((Buffer) this.indexesBuffer).position(0);
            }
            // The vertex buffer is always direct and rebuilt, because its contents depend on the
            // current transform.
            ByteBuffer positionsByteBuffer = ByteBuffer.allocateDirect(this.vertexArray.length * GlDataManager.FLOAT_SIZE);
            positionsByteBuffer.order(ByteOrder.nativeOrder());
            this.vertexBuffer = positionsByteBuffer.asFloatBuffer();
            int length = this.vertexArray.length / 3;
            // Entries 0 and 5 become 480 / screenPixelsHeight, for example 0.5 on a 960-pixel-high
            // screen; convertToScreenCoord then works with the inverse ratio when it snaps.
            this.textAreaRenderTransform[0] = 480.0f / Data.screenPixelsHeight;
            this.textAreaRenderTransform[5] = 480.0f / Data.screenPixelsHeight;
            for (int i = 0; i < length; i++) {
                float[] vertex = new float[4];
                System.arraycopy(this.vertexArray, i * 3, vertex, 0, 3);
                vertex[3] = 1.0f;
                // w = 1 lets the matrix's translation apply. Only x and y are snapped; z is stored
                // as transformed.
                MatrixUtils.multiplyMatrixesOnVecSafe(vertex, this.textAreaRenderTransform, vertex);
                vertex[0] = convertToScreenCoord(vertex[0]);
                vertex[1] = convertToScreenCoord(vertex[1]);
                this.vertexBuffer.put(vertex, 0, 3);
            }
            ((Buffer) this.vertexBuffer).position(0);
        }
    }

    // Snaps a coordinate to the nearest whole screen pixel
    private static float convertToScreenCoord(float _x) {
        int h = Data.screenPixelsHeight;
        // Rounds half away from zero, because the 0.5 offset takes the sign of _x and the int cast
        // truncates toward zero. With height 800, 1.0 gives 1.6667 + 0.5, truncated to 2 and
        // returned as 1.2; -1.0 gives -2 and returns -1.2.
        int screenPos = (int) (((h * _x) / 480.0f) + (0.5f * (_x > 0.0f ? 1 : -1)));
        return (screenPos * 480.0f) / h;
    }

    /**
     * Replaces this node's four VBOs. Old names are deleted only when the array is registered in
     * VBOBuffers; four new names are then generated into the same array and filled from the
     * current buffers.
     */
    public void regenGL11Buffers(GL11 gl) {
        if (this.indexInGLBuffer != null) {
            if (LetterMeshManager.VBOBuffers.contains(this.indexInGLBuffer)) {
                gl.glDeleteBuffers(4, this.indexInGLBuffer, 0);
            }
        } else {
            this.indexInGLBuffer = new int[4];
        }
        gl.glGenBuffers(4, this.indexInGLBuffer, 0);
        // Arrays compare by identity, so the reused array is registered only once.
        if (!LetterMeshManager.VBOBuffers.contains(this.indexInGLBuffer)) {
            LetterMeshManager.VBOBuffers.add(this.indexInGLBuffer);
        }
        int index = this.indexInGLBuffer[VERTEX_ID];
        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, index);
        // Sizes are in bytes: capacity times element size. All buffers sit at position 0, so their
        // whole content is uploaded.
        int bufferSize = this.vertexBuffer.capacity() * GlDataManager.FLOAT_SIZE;
        gl.glBufferData(GL11.GL_ARRAY_BUFFER, bufferSize, this.vertexBuffer, GL11.GL_STATIC_DRAW);
        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
        index = this.indexInGLBuffer[NORMAL_ID];
        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, index);
        bufferSize = this.normalBuffer.capacity() * GlDataManager.FLOAT_SIZE;
        gl.glBufferData(GL11.GL_ARRAY_BUFFER, bufferSize, this.normalBuffer, GL11.GL_STATIC_DRAW);
        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
        index = this.indexInGLBuffer[TEXTURES_ID];
        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, index);
        bufferSize = this.texturesBuffer.capacity() * GlDataManager.FLOAT_SIZE;
        gl.glBufferData(GL11.GL_ARRAY_BUFFER, bufferSize, this.texturesBuffer, GL11.GL_STATIC_DRAW);
        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
        index = this.indexInGLBuffer[INDEX_ID];
        gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, index);
        bufferSize = this.indexesBuffer.capacity() * GlDataManager.SHORT_ZIZE;
        gl.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, bufferSize, this.indexesBuffer, GL11.GL_STATIC_DRAW);
        gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
        this.regenGL11Buffer = false;
    }
}
