/*
 * Keeps one mesh's arrays in the form a GL draw call reads them. setPositions also fills a short
 * index buffer 0..n-1, and setColors and setTextureCoords for set 0 switch on the flags that say
 * those arrays exist. The buffer-index fields only store numbers that other code assigns and reads
 * back.
 */
package com.jalrorel.game.m3g;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Vertex data of one mesh in direct native-order buffers of exact size, as GL takes them. The
 * files hold no index list: meshes are plain triangle lists drawn with the indexes 0..n-1.
 */
public class MeshData {
	private int index;
	private FloatBuffer positions;
	private FloatBuffer normals;
	private FloatBuffer colors;
	private FloatBuffer textureCoords;
	private ShortBuffer indexes;
	private int indexesCount;
	private boolean useColors;
	private boolean useFirstTexture;

	private int vertexCoordinatesBufferIndex;
	private int normalsBufferIndex;
	private int colorsBufferIndex;
	private int firstTextureCoordinatesBufferIndex;
	private int indexesBufferIndex;

	private static FloatBuffer toBuffer(float[] data) {
		// The size in bytes is the float count times GlDataManager.FLOAT_SIZE. After put the
		// position stands at the end, so it is rewound to 0 for readers that start at the buffer's
		// position.
		FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * GlDataManager.FLOAT_SIZE).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(data);
		buffer.position(0);
		return buffer;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Also builds the sequential indexes, one per vertex (3 floats).
	 */
	public void setPositions(float[] data) {
		positions = toBuffer(data);
		// Each vertex takes three floats, so 36 floats give 12 vertices and indexes 0..11. A
		// leftover float or two is dropped by the integer division. Calling this again replaces
		// both buffers.
		indexesCount = data.length / 3;
		indexes = ByteBuffer.allocateDirect(indexesCount * GlDataManager.SHORT_ZIZE).order(ByteOrder.nativeOrder()).asShortBuffer();
		for (int i = 0; i < indexesCount; i++) {
			indexes.put((short) i);
		}
		indexes.position(0);
	}

	public void setNormals(float[] data) {
		normals = toBuffer(data);
	}

	public void setColors(float[] data) {
		colors = toBuffer(data);
		// The flag is only ever set to true; a mesh whose colors are never set keeps it false and
		// its colors buffer null.
		useColors = true;
	}

	/**
	 * Only set 0 is drawn; other sets are dropped.
	 */
	public void setTextureCoords(int setNo, float[] data) {
		if (setNo == 0) {
			textureCoords = toBuffer(data);
			useFirstTexture = true;
		}
	}

	public FloatBuffer getPositions() {
		return positions;
	}

	public FloatBuffer getNormals() {
		return normals;
	}

	public FloatBuffer getColors() {
		return colors;
	}

	public FloatBuffer getTextureCoords() {
		return textureCoords;
	}

	public ShortBuffer getIndexes() {
		return indexes;
	}

	public int getIndexesCount() {
		return indexesCount;
	}

	public boolean isUseColors() {
		return useColors;
	}

	public boolean isUseFirstTexture() {
		return useFirstTexture;
	}

	/**
	 * Stays 0 until set; like the other buffer indexes it is stored here but not read inside this
	 * class.
	 */
	public void setVertexCoordinatesBufferIndex(int index) {
		vertexCoordinatesBufferIndex = index;
	}

	public int getVertexCoordinatesBufferIndex() {
		return vertexCoordinatesBufferIndex;
	}

	public void setNormalsBufferIndex(int index) {
		normalsBufferIndex = index;
	}

	public int getNormalsBufferIndex() {
		return normalsBufferIndex;
	}

	public void setColorsBufferIndex(int index) {
		colorsBufferIndex = index;
	}

	public int getColorsBufferIndex() {
		return colorsBufferIndex;
	}

	public void setFirstTextureCoordinatesBufferIndex(int index) {
		firstTextureCoordinatesBufferIndex = index;
	}

	public int getFirstTextureCoordinatesBufferIndex() {
		return firstTextureCoordinatesBufferIndex;
	}

	public void setIndexesBufferIndex(int index) {
		indexesBufferIndex = index;
	}

	public int getIndexesBufferIndex() {
		return indexesBufferIndex;
	}
}
