/*
 * Holds per-texture settings and uploads bitmaps into OpenGL textures whose names live in one
 * shared static IntBuffer. loadTextures walks GlDataManager.textureMap. For each entry it binds a
 * texture name, sets filters and wrap modes, uploads the bitmap from LoadData and records the slot
 * of that name in the Texture. prepareGLTexture and putTexuture use that slot later, so they only
 * work after loadTextures has handled the texture.
 */
package com.jalrorel.game.m3g;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import com.jalrorel.game.loaddata.LoadData;

import java.io.IOException;
import java.nio.IntBuffer;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

public class Texture {

	private int index;
	private int numInTexturesBuffer;
	private String bitmap;
	private int bitmapFomat;
	private int minifyingFilter;
	private int magnificationFilter;
	private int wrapS;
	private int wrapT;
	public static IntBuffer texturesBuffer;
	private static int numOfPreviousTextures;
	private static boolean firstTime = true;
	public static boolean bSkipDeleteTextures = false;

	public static void loadTextures(GL10 gl) throws IOException {
		// An existing buffer with elements remaining clears the skip flag; this class does not
		// read the flag anywhere else.
		if (texturesBuffer != null && texturesBuffer.hasRemaining() && bSkipDeleteTextures)
			bSkipDeleteTextures = false;
		numOfPreviousTextures = GlDataManager.textureMap.size();
		// Names are generated once, sized by the map at the first call; later calls reuse them.
		if (texturesBuffer == null) {
			texturesBuffer = IntBuffer.allocate(GlDataManager.textureMap.size());
			gl.glGenTextures(GlDataManager.textureMap.size(), texturesBuffer);
		}
		Set<Integer> texturesIndexes = GlDataManager.textureMap.keySet();
		int count = 0;
		// count advances for every key, including skipped ones, so a texture's slot equals its
		// position in this iteration.
		for (Integer index : texturesIndexes) {
			Bitmap bmp = LoadData.getBitmap(index);
			// after the first load only texture 3 is uploaded again
			if (bmp != null && (index.intValue() == 3 || firstTime)) {
				Texture texture = GlDataManager.textureMap.get(index);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, texturesBuffer.get(count));
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, texture.getMinifyingFilter());
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, texture.getMagnificationFilter());
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, texture.getWrapS());
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, texture.getWrapT());
				if (bmp != null) {
					GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
				}
				// Only textures that are actually uploaded get their slot recorded.
				texture.setNumInTexturesBuffer(count);
			}
			count++;
		}
		// Cleared after the whole pass, so the first call uploads every texture that has a bitmap.
		firstTime = false;
	}

	/**
	 * Replaces the pixels of an already uploaded texture from its bitmap, starting at corner 0,0,
	 * so the bitmap must fit within the texture that loadTextures created.
	 */
	public static void prepareGLTexture( GL10 gl, Integer index ) {
		Texture texture = GlDataManager.textureMap.get(index);
		int count = texture.getNumInTexturesBuffer();
		Bitmap bmp = LoadData.getBitmap(index);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texturesBuffer.get(count));
		GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, bmp);
	}
	
	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return this.index;
	}

	public int getNumInTexturesBuffer() {
		return numInTexturesBuffer;
	}

	public void setNumInTexturesBuffer(int numInTexturesBuffer) {
		this.numInTexturesBuffer = numInTexturesBuffer;
	}

	public void setBitmap(String bitmap) {
		this.bitmap = bitmap;
	}

	public String getBitmap() {
		return this.bitmap;
	}

	public void setBitmapFomat(int bitmapFomat) {
		this.bitmapFomat = bitmapFomat;
	}

	public int getBitmapFomat() {
		return this.bitmapFomat;
	}

	public void setMinifyingFilter(int minifyingFilter) {
		this.minifyingFilter = minifyingFilter;
	}

	public int getMinifyingFilter() {
		return this.minifyingFilter;
	}

	public void setMagnificationFilter(int magnificationFilter) {
		this.magnificationFilter = magnificationFilter;
	}

	public int getMagnificationFilter() {
		return this.magnificationFilter;
	}

	public void setWrapS(int wrapS) {
		this.wrapS = wrapS;
	}

	public int getWrapS() {
		return this.wrapS;
	}

	public void setWrapT(int wrapT) {
		this.wrapT = wrapT;
	}

	public int getWrapT() {
		return this.wrapT;
	}

	/**
	 * Binds this texture's name so that following draws sample it; relies on the slot recorded by
	 * loadTextures.
	 */
	public void putTexuture(GL10 gl) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texturesBuffer.get(getNumInTexturesBuffer()));
	}
}
