/*
 * Reads one text area record from a binary stream into plain fields exposed through getters.
 */
package com.jalrorel.game.loaddata;

import java.io.DataInputStream;
import java.io.IOException;

public class ElHolderTextarea
{
	private int id;
	private float[] offset = new float[3];
	private float[] orientation = new float[4];
	private float[] scale = new float[3];
	private float textwidth;
	private float textheight;
	private int textalign;
	private int align;

	public int getAlign() {
		return align;
	}
	public int getId() {
		return id;
	}
	public float[] getOffset() {
		return offset;
	}
	public float[] getOrientation() {
		return orientation;
	}
	public float[] getScale() {
		return scale;
	}
	public int getTextalign() {
		return textalign;
	}
	public float getTextheight() {
		return textheight;
	}
	public float getTextwidth() {
		return textwidth;
	}
		
	/**
	 * Text size and alignment come before the transform here, unlike the field order above: id,
	 * width, height, text align, then 3 offset, 4 orientation and 3 scale floats, then align.
	 */
	public void fill(DataInputStream dis) throws IOException{
		id = dis.readInt();
		textwidth = dis.readFloat();
		textheight = dis.readFloat();
		textalign = dis.readInt();
		
		for(int i=0; i<3; i++){
			offset[i] = dis.readFloat();
		}
		
		for(int i=0; i<4; i++){
			orientation[i] = dis.readFloat();
		}
		
		for(int i=0; i<3; i++){
			scale[i] = dis.readFloat();
		}
		
		align = dis.readInt();
	}
}
