/*
 * Parses an atlas description from a binary stream. The stream starts with a header of (type code,
 * count) int pairs, then holds one section per pair in header order. Together they give the atlas
 * width and height and a list of subimages, each with a file name and pixel offsets. fill is meant
 * for one call on a fresh instance, since the subimages list only grows.
 */
package com.jalrorel.game.loaddata;

import com.jalrorel.game.importers.Importer;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ElHolderAtlas
{
	private int height;
	private int width;
	private int[] headerData;
	private List<Subimage> subimages = new ArrayList<Subimage>();
	private int numOfDiffTypes;
	private int numOfSizes;
	private int numOfSubimages;
	
	public int getHeight() {
		return height;
	}
	public int getWidth() {
		return width;
	}
	public List getSubimages() {
		return subimages;
	}
	
	
	public void fill(DataInputStream dis) throws IOException{
		fillHeader(dis);
		fillComponents(dis);
	}
	
	/**
	 * For example, the ints 2, SIZE_TYPE, 1, SUBIMAGE_TYPE, 3 give numOfSizes 1 and numOfSubimages
	 * 3; a code matching neither case stays in headerData but sets no count.
	 */
	private void fillHeader(DataInputStream dis) throws IOException{
		numOfDiffTypes = dis.readInt();
		headerData = new int[numOfDiffTypes*2];		
		
		for(int i=0; i<headerData.length; i++){
			headerData[i] = dis.readInt();
		}
		
		for(int i=0; i<headerData.length; i+=2){
			switch(headerData[i]){
			case Importer.SIZE_TYPE:
				numOfSizes = headerData[i+1];
				break;
				
			case Importer.SUBIMAGE_TYPE:
				numOfSubimages = headerData[i+1];
				break;
			}
		}
	}
	
	private void fillComponents(DataInputStream dis) throws IOException{
		// Walks the same pairs again, so sections are read in file order; a code matching no case
		// reads no bytes for its section.
		for(int i=0; i<headerData.length; i+=2){
			switch(headerData[i]){
			case Importer.SIZE_TYPE:
				fillSizes(dis);
				break;
				
			case Importer.SUBIMAGE_TYPE:
				fillSubimages(dis);
				break;
			}
		}
	}
	
	private void fillSizes(DataInputStream dis) throws IOException{
		// Each pair overwrites the previous one, so with several sizes only the final width and
		// height remain.
		for(int i=0; i<numOfSizes; i++){
			width = dis.readInt();
			height = dis.readInt();
		}
	}
	
	private void fillSubimages(DataInputStream dis) throws IOException{
		for(int i=0; i<numOfSubimages; i++){
			Subimage subimage = new Subimage();
			subimage.fill(dis);
			subimages.add(subimage);
		}
	}
	
	
	public class Subimage
	{
		private int index;
		private String fileName;
		private int offsetX;
		private int offsetY;
		private int fileNameLength;
		
		public String getFileName() {
			return fileName;
		}
		public int getIndex() {
			return index;
		}
		public int getOffsetX() {
			return offsetX;
		}
		public int getOffsetY() {
			return offsetY;
		}
		
		protected void fill(DataInputStream dis) throws IOException{
			index = dis.readInt();
			
			// The name is length-prefixed: an int count, then that many 2-byte chars.
			fileNameLength = dis.readInt();
			
			StringBuilder stringBuilder = new StringBuilder(fileNameLength);			
			for(int i=0; i<fileNameLength; i++){
				stringBuilder.append(dis.readChar());
			}
			fileName = stringBuilder.toString();
			
			offsetX = dis.readInt();
			offsetY = dis.readInt();				
		}
	}
}
