/*
 * Batches many 2D sprites into one draw call per frame. render copies the vertex, texture and
 * optional color data of each enabled sprite into shared static arrays, then hands the data to
 * OpenGL ES either through buffer objects (GL11) or through client-side direct buffers. The
 * buffers, arrays and buffer-object names are static, so every instance shares the same storage.
 * On the GL11 path the static setters must supply buffer-object names before render; otherwise
 * alocateNativeOrderDirectBuffers must run first, and the constructor builds the shared normal and
 * index buffers once.
 */
package com.jalrorel.game.m3g;

import com.jalrorel.game.GlRenderer;
import com.jalrorel.game.constants.GenaConstants;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Sprite2DManager extends Renderable {

	/**
	 * Every vertex gets this same normal, pointing along +Z.
	 */
	private static final float NORMAL_VECTOR[] = {0.0f,0.0f,1.0f};
	private static FloatBuffer normalVectorsBuffer;
	private static FloatBuffer vertexCoordsBuffer;
	private static FloatBuffer colorsBuffer;
	private static FloatBuffer textureCoordsBuffer;
	private static ShortBuffer indexBuffer;
	/**
	 * Sprites drawn by this manager, in list order; capacity is preset to the sprite limit, but
	 * the list can grow past it, and render ignores the extra sprites.
	 */
	protected List<GenaSprite2D> spritesList;
	protected int type;
	/**
	 * Names of GL11 buffer objects, set through the static setters; render only binds and updates
	 * them and never creates them.
	 */
	private static int vertexCoordinatesBufferIndex;
	private static int normalsBufferIndex;
	private static int colorsBufferIndex;
	private static int textureCoordinatesBufferIndex;
	private static int indexesBufferIndex;

	// room for 300 sprites, 6 vertices each
	private static float[] vertexCoordsBufferArray = new float[GenaConstants.MAX_NUM_OF_SPRITES * 6 * 3];
	/**
	 * 4 color floats per vertex.
	 */
	private static float[] colorsBufferArray = new float[GenaConstants.MAX_NUM_OF_SPRITES * 6 * 4];
	/**
	 * 2 texture floats per vertex.
	 */
	private static float[] textureCoordsBufferArray = new float[GenaConstants.MAX_NUM_OF_SPRITES * 6 * 2];

	/**
	 * Allocates the three direct float buffers used by the non-GL11 path, each sized for the
	 * sprite limit at 6 vertices per sprite; native byte order is needed because OpenGL reads the
	 * bytes directly. Calling it again replaces the buffers.
	 */
	public static void alocateNativeOrderDirectBuffers() {
		ByteBuffer buffer = ByteBuffer.allocateDirect(GlDataManager.FLOAT_SIZE * 3 * GenaConstants.MAX_NUM_OF_SPRITES * 6);
		buffer.order(ByteOrder.nativeOrder());
		vertexCoordsBuffer = buffer.asFloatBuffer();
		buffer = ByteBuffer.allocateDirect(GlDataManager.FLOAT_SIZE * 4 * GenaConstants.MAX_NUM_OF_SPRITES * 6);
		buffer.order(ByteOrder.nativeOrder());
		colorsBuffer = buffer.asFloatBuffer();
		buffer = ByteBuffer.allocateDirect(GlDataManager.FLOAT_SIZE * 2 * GenaConstants.MAX_NUM_OF_SPRITES * 6);
		buffer.order(ByteOrder.nativeOrder());
		textureCoordsBuffer = buffer.asFloatBuffer();
	}

	public Sprite2DManager(int _type) {
		type = _type;
		spritesList = new ArrayList<GenaSprite2D>(GenaConstants.MAX_NUM_OF_SPRITES);
		// Only the non-GL11 path reads normals and indexes from client memory; on GL11 they come
		// from buffer objects.
		if (!GlRenderer.gl11Supported) {
			if (normalVectorsBuffer == null) {
				ByteBuffer byteBuffer = ByteBuffer.allocateDirect(GlDataManager.FLOAT_SIZE * 3 * GenaConstants.MAX_NUM_OF_SPRITES * 6);
				byteBuffer.order(ByteOrder.nativeOrder());
				normalVectorsBuffer = byteBuffer.asFloatBuffer();
				// Fills one normal per vertex up to the limit, so any sprite count can share this
				// buffer without refilling it.
				for (int i = 0; i < GenaConstants.MAX_NUM_OF_SPRITES * 6; i++) {
					normalVectorsBuffer.put(NORMAL_VECTOR);
				}
				// Rewinds so that glNormalPointer reads from the first normal.
				normalVectorsBuffer.position(0);
			}
			if (indexBuffer == null) {
				ByteBuffer byteBuffer1 = ByteBuffer.allocateDirect(GlDataManager.SHORT_ZIZE * GenaConstants.MAX_NUM_OF_SPRITES * 6);
				byteBuffer1.order(ByteOrder.nativeOrder());
				indexBuffer = byteBuffer1.asShortBuffer();
				// Indexes run 0, 1, 2 and onward, so glDrawElements draws vertices in order, 6 per
				// sprite as two triangles.
				for (short s = 0; s < GenaConstants.MAX_NUM_OF_SPRITES * 6; s++) {
					indexBuffer.put(s);
				}
				indexBuffer.position(0);
			}
		}
	}

	public static void setVertexCoordinatesBufferIndex(int _vertexCoordinatesBufferIndex) {
		vertexCoordinatesBufferIndex = _vertexCoordinatesBufferIndex;
	}

	public static void setNormalsBufferIndex(int _normalsBufferIndex) {
		normalsBufferIndex = _normalsBufferIndex;
	}

	public static void setColorsBufferIndex(int _colorsBufferIndex) {
		colorsBufferIndex = _colorsBufferIndex;
	}

	public static void setTextureCoordinatesBufferIndex(int _textureCoordinatesBufferIndex) {
		textureCoordinatesBufferIndex = _textureCoordinatesBufferIndex;
	}

	public static void setIndexesBufferIndex(int _indexesBufferIndex) {
		indexesBufferIndex = _indexesBufferIndex;
	}

	private Appearance app;

	public void setAppearance(Appearance _app){
		app = _app;
	}

	public Appearance getAppearance() {
		return app;
	}

	@Override
	public void render(GL10 gl) {
		// With an empty list nothing is drawn and the appearance is left unchanged.
		if (spritesList.size() > 0) {
			app.setAppearance(gl, true, true);
			// Read after setAppearance; when false, colors are neither copied nor pointed to.
			boolean isUseColors = Appearance.currentVertexColor;
			int numOfSprites = 0;
			// Sprite vertices are used as given, with the current matrix reset.
			gl.glLoadIdentity();
			for (GenaSprite2D sprite : spritesList) {
				// Disabled sprites are skipped and the rest are packed densely; once the limit is
				// reached, further sprites are dropped. Each sprite gives 18 vertex floats, 12
				// texture floats and 24 color floats, so the third enabled sprite lands at offsets
				// 36, 24 and 48.
				if (sprite.isRenderingEnabled() && (numOfSprites < GenaConstants.MAX_NUM_OF_SPRITES)) {
					System.arraycopy(sprite.getVertexCoords(), 0, vertexCoordsBufferArray, numOfSprites * 18, 18);
					System.arraycopy(sprite.getTextureCoords(), 0, textureCoordsBufferArray, numOfSprites * 12, 12);
					if (isUseColors) {
						System.arraycopy(sprite.getVertexColors(), 0, colorsBufferArray, numOfSprites * 24, 24);
					}
					numOfSprites++;
				}
			}
			if (numOfSprites > 0) {
				// GL11 wraps the whole heap arrays and replaces the static buffer fields; the
				// direct buffers are refilled from position 0 with only the used part.
				if (GlRenderer.gl11Supported) {
					vertexCoordsBuffer = FloatBuffer.wrap(vertexCoordsBufferArray);
					if (isUseColors) {
						colorsBuffer = FloatBuffer.wrap(colorsBufferArray);
					}
					textureCoordsBuffer = FloatBuffer.wrap(textureCoordsBufferArray);
				} else {
					vertexCoordsBuffer.position(0);
					if (isUseColors) {
						colorsBuffer.position(0);
					}
					textureCoordsBuffer.position(0);
					vertexCoordsBuffer.put(vertexCoordsBufferArray, 0, numOfSprites * 6 * 3);
					if (isUseColors) {
						colorsBuffer.put(colorsBufferArray, 0, numOfSprites * 6 * 4);
					}
					textureCoordsBuffer.put(textureCoordsBufferArray, 0, numOfSprites * 6 * 2);
				}
				// Both paths end at position 0 so GL reads from the first float.
				vertexCoordsBuffer.position(0);
				if (isUseColors) {
					colorsBuffer.position(0);
				}
				textureCoordsBuffer.position(0);
				if (GlRenderer.gl11Supported) {
					GL11 gl11 = (GL11)gl;
					if (isUseColors) {
						gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, colorsBufferIndex);
						// Only the bytes for the used sprites are uploaded, starting at offset 0;
						// 10 sprites give 10*6*4*FLOAT_SIZE bytes of colors. Pointer offset 0 then
						// refers into the bound buffer object.
						gl11.glBufferSubData(GL11.GL_ARRAY_BUFFER, 0, numOfSprites * 6 * 4 * GlDataManager.FLOAT_SIZE, colorsBuffer);
						gl11.glColorPointer(4, GL10.GL_FLOAT, 0, 0);
					}
					gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, vertexCoordinatesBufferIndex);
					gl11.glBufferSubData(GL11.GL_ARRAY_BUFFER, 0, numOfSprites * 6 * 3 * GlDataManager.FLOAT_SIZE, vertexCoordsBuffer);
					gl11.glVertexPointer(3, GL10.GL_FLOAT, 0, 0);
					// No normals are uploaded here, so this buffer object must already hold them.
					gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, normalsBufferIndex);
					gl11.glNormalPointer(GL10.GL_FLOAT, 0, 0);
					gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, textureCoordinatesBufferIndex);
					gl11.glBufferSubData(GL11.GL_ARRAY_BUFFER, 0, numOfSprites * 6 * 2 * GlDataManager.FLOAT_SIZE, textureCoordsBuffer);
					gl11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, 0);
					// The element buffer must already hold sequential indexes; numOfSprites*6 of
					// them are drawn, 60 for 10 sprites.
					gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, indexesBufferIndex);
					gl11.glDrawElements(GL10.GL_TRIANGLES, numOfSprites * 6, GL10.GL_UNSIGNED_SHORT, 0);
					// Unbinding both targets makes later client-side pointer calls take memory
					// addresses again instead of buffer offsets.
					gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
					gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
				} else {
					if (isUseColors) {
						gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorsBuffer);
					}
					gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexCoordsBuffer);
					// Normals and indexes come from the shared buffers filled in the constructor.
					gl.glNormalPointer(GL10.GL_FLOAT, 0, normalVectorsBuffer);
					gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureCoordsBuffer);
					gl.glDrawElements(GL10.GL_TRIANGLES, numOfSprites * 6, GL10.GL_UNSIGNED_SHORT, indexBuffer);
				}
			}
		}
	}

	/**
	 * Empties the list; the shared buffers keep their contents.
	 */
	public void clear() {
		spritesList.clear();
	}

	/** Переносит текущий Object3D в GlDataManager.meshList */
	@Override
	public void addObject3DToMeshList() {
		// The contains check prevents duplicate entries, and sorting after each add keeps meshList
		// in the order defined by Renderable's comparison.
		if (!GlDataManager.meshList.contains(this)) {
			GlDataManager.meshList.add(this);
			Collections.sort(GlDataManager.meshList);
		}
	}

	@Override
	public void removeObject3DFromMeshList() {
		// Removes one occurrence and does nothing if this manager is absent.
		GlDataManager.meshList.remove(this);
	}

	@Override
	protected void calculate(float[] compositeParentTransform, boolean newParentTransform) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	protected void calculate(GL11 gl, boolean newParentTransform) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void animate(double time) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public GenaNode duplicate() {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
