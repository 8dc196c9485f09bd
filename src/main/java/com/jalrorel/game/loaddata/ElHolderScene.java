/*
 * Reads a scene description from a binary stream: a header of (type code, count) int pairs, then
 * sections in header order holding the scene index, meshes, objects, rectangles and text areas.
 * Each item is parsed by its own fill method and kept in a list. fillHeader must run before
 * fillComponents, because the section readers use the counts it sets. The relative path is not in
 * the stream and is set separately through setRelativePath.
 */
package com.jalrorel.game.loaddata;

import com.jalrorel.game.importers.Importer;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ElHolderScene
{
	private int index;
	private String relativePath;
	private List<ElHolderSceneMesh> meshes = new ArrayList<ElHolderSceneMesh>();
	private List<ElHolderSceneObject> objects = new ArrayList<ElHolderSceneObject>();
	private List<ElHolderRectangle> rectangles = new ArrayList<ElHolderRectangle>();
	private List<ElHolderTextarea> textareas = new ArrayList<ElHolderTextarea>();
	
	private int numOfDiffTypes;
	private int numOfIndexes;
	private int numOfMeshes;
	private int numOfObjects;
	private int numOfRectangles;
	private int numOfTextareas;
	private int[] headerData;
	
	
	
	public void setRelativePath(String relativePath) {
		this.relativePath = relativePath;
	}
	public String getRelativePath() {
		return relativePath;
	}
	/**
	 * The getters hand out the live lists, so callers see, and can change, this scene's contents.
	 */
	public List getMeshes() {
		return meshes;
	}
	public List getObjects() {
		return objects;
	}
	public List getRectangles() {
		return rectangles;
	}
	public List getTextareas() {
		return textareas;
	}
	
	
	
	public void fill(DataInputStream dis) throws IOException{
		fillHeader(dis);
		fillComponents(dis);
	}
	
	private void fillHeader(DataInputStream dis) throws IOException{
		numOfDiffTypes = dis.readInt();
		// Each type contributes two ints, code then count, so the array holds numOfDiffTypes*2
		// entries; a zero type count gives an empty header, and fill then reads nothing more.
		headerData = new int[numOfDiffTypes*2];		
		
		for(int i=0; i<headerData.length; i++){
			headerData[i] = dis.readInt();
		}
		
		// Example: pairs (SCENE_MESH_TYPE, 2), (RECTANGLE_TYPE, 5) set numOfMeshes 2 and
		// numOfRectangles 5; counts for types absent from the header stay 0.
		for(int i=0; i<headerData.length; i+=2){
			switch(headerData[i]){
			case Importer.INDEX_TYPE:
				numOfIndexes = headerData[i+1];
				break;
				
			case Importer.SCENE_MESH_TYPE:
				numOfMeshes = headerData[i+1];
				break;
				
			case Importer.SCENE_OBJECT_TYPE:
				numOfObjects = headerData[i+1];
				break;
				
			case Importer.RECTANGLE_TYPE:
				numOfRectangles = headerData[i+1];
				break;
				
			case Importer.TEXTAREA_TYPE:
				numOfTextareas = headerData[i+1];
				break;
			}
		}
	}
	
	private void fillComponents(DataInputStream dis) throws IOException{
		// Sections follow the header order, not the order of the cases below, and a code matching
		// no case reads no bytes.
		for(int i=0; i<headerData.length; i+=2){
			switch(headerData[i]){
			case Importer.INDEX_TYPE:
				fillIndex(dis);
				break;
				
			case Importer.SCENE_MESH_TYPE:
				fillMeshes(dis);
				break;
				
			case Importer.SCENE_OBJECT_TYPE:
				fillObjects(dis);
				break;
				
			case Importer.RECTANGLE_TYPE:
				fillRectangles(dis);
				break;
				
			case Importer.TEXTAREA_TYPE:
				fillTextareas(dis);
				break;
			}
		}
	}
	
	/**
	 * Reads a single int whatever count the header gave for INDEX_TYPE; numOfIndexes is not used
	 * here.
	 */
	private void fillIndex(DataInputStream dis) throws IOException{
		index = dis.readInt();
	}
	
	private void fillMeshes(DataInputStream dis) throws IOException{
		for(int i=0; i<numOfMeshes; i++){
			ElHolderSceneMesh mesh = new ElHolderSceneMesh();
			mesh.fill(dis);
			meshes.add(mesh);
		}
	}
	
	private void fillObjects(DataInputStream dis) throws IOException{
		for(int i=0; i<numOfObjects; i++){
			ElHolderSceneObject object = new ElHolderSceneObject();
			object.fill(dis);			
			objects.add(object);
		}
	}
	
	private void fillRectangles(DataInputStream dis) throws IOException{
		for(int i=0; i<numOfRectangles; i++){
			ElHolderRectangle rectangle = new ElHolderRectangle();
			rectangle.fill(dis);			
			rectangles.add(rectangle);
		}
	}
	
	private void fillTextareas(DataInputStream dis) throws IOException{
		for(int i=0; i<numOfTextareas; i++){
			ElHolderTextarea textarea = new ElHolderTextarea();
			textarea.fill(dis);			
			textareas.add(textarea);
		}
	}
	
	
	/**
	 * One mesh placement in the scene, naming a mesh-data entry and an appearance entry by index
	 * and four-char file name, with its transform, layer and align.
	 */
	public class ElHolderSceneMesh
	{
		private int id;
		private int meshdataIndex;
		private String meshdataFileName;
		private int appearanceIndex;
		private String appearanceFileName;
		private int layer;
		private int align;
		private float[] offset = new float[3];
		private float[] orientation = new float[4];
		private float[] scale = new float[3];
		
		protected ElHolderSceneMesh() {}
		
		public int getAlign() {
			return align;
		}
		public String getAppearanceFileName() {
			return appearanceFileName;
		}
		public int getAppearanceIndex() {
			return appearanceIndex;
		}
		public int getId() {
			return id;
		}
		public int getLayer() {
			return layer;
		}
		public String getMeshdataFileName() {
			return meshdataFileName;
		}
		public int getMeshdataIndex() {
			return meshdataIndex;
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
		
		/**
		 * Layout: id, meshdata index, four 2-byte chars of file name, 3 offset floats, 4
		 * orientation floats, 3 scale floats, appearance index, four chars of appearance file
		 * name, layer, align; the reads must keep this order to stay aligned with the stream.
		 */
		protected void fill(DataInputStream dis) throws IOException{
			id = dis.readInt();			
			meshdataIndex = dis.readInt();			
			
			StringBuilder stringBuilder = new StringBuilder(4);			
			for(int i=0; i<4; i++){
				stringBuilder.append(dis.readChar());
			}
			meshdataFileName = stringBuilder.toString();
			
			for(int i=0; i<3; i++){
				offset[i] = dis.readFloat();
			}
			
			for(int i=0; i<4; i++){
				orientation[i] = dis.readFloat();
			}
			
			for(int i=0; i<3; i++){
				scale[i] = dis.readFloat();
			}
			
			appearanceIndex = dis.readInt();
			
			// Clears the four mesh-data chars so the builder can be reused for the appearance name
			// without carrying them over.
			stringBuilder.delete(0, 4);
			for(int i=0; i<4; i++){
				stringBuilder.append(dis.readChar());
			}
			appearanceFileName = stringBuilder.toString();
			
			layer = dis.readInt();
			
			align = dis.readInt();
		}
	}
	
	
	public class ElHolderSceneObject
	{
		private int id;
		private int index;
		private String fileName;
		private float[] offset = new float[3];
		private float[] orientation = new float[4];
		private float[] scale = new float[3];
		private int align;
		
		protected ElHolderSceneObject() {}
		
		public int getAlign() {
			return align;
		}
		public String getFileName() {
			return fileName;
		}
		public int getId() {
			return id;
		}
		public int getIndex() {
			return index;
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
		
		/**
		 * Same as a scene mesh record without the appearance and layer fields: id, index,
		 * four-char file name, offset, orientation, scale, align.
		 */
		protected void fill(DataInputStream dis) throws IOException{
			id = dis.readInt();
			index = dis.readInt();
			
			StringBuilder stringBuilder = new StringBuilder(4);			
			for(int i=0; i<4; i++){
				stringBuilder.append(dis.readChar());
			}
			fileName = stringBuilder.toString();
			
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
}
