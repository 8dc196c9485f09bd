/*
 * Holds the shared scene state in static fields: the game world, the sprite managers, maps of mesh
 * data, appearances and textures keyed by integer id, and the list of renderables drawn each
 * frame. prepareBuffers turns every MeshData in meshDataMap into OpenGL ES 1.1 vertex buffer
 * objects, adds one extra set for the sprite managers, and hands the generated buffer names back
 * through setter calls. renderAll sets fixed render state, lets gameWorld recompute transforms and
 * then draws meshList in its stored order.
 */
package com.jalrorel.game.m3g;

import com.jalrorel.game.GlRenderer;
import com.jalrorel.game.constants.GenaConstants;
import com.jalrorel.game.importers.AppImporter;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GlDataManager {
	/**
	 * Bytes per short and per float, used to turn buffer capacities (element counts) into byte
	 * sizes for glBufferData.
	 */
	public static final int SHORT_ZIZE=2;
	public static final int FLOAT_SIZE=4;
	
	/**
	 * How many names of each kind the last prepareBuffers generated; releaseHardwareBuffers reads
	 * them to delete exactly those names, so they must not be zeroed before deletion.
	 */
	private static int numOfVertexCoordinatesBuffers=0;
	private static int numOfIndexBuffers=0;
	private static int numOfNormalBuffers=0;
	private static int numOfColorBuffers=0;
	private static int numOfFirstTextureCoordinatesBuffers=0;
	
	private static int[] vertexBufferArray;
	private static int[] indexBufferArray;
	private static int[] normalBufferArray;
	private static int[] colorBufferArray;
	private static int[] firstTextureBufferArray;
	
	/**
	 * Next unused slot in each buffer-name array; after the mesh pass each one points at the slot
	 * reserved for the sprite managers.
	 */
	private static int vertexCoordinatesBufferIndexCounter=0;
	private static int indexesBufferIndexCounter=0;
	private static int normalsBufferIndexCounter=0;
	private static int colorsBufferIndexCounter=0;
	private static int firstTextureCoordinatesBufferIndexCounter=0;

	private static Collection<MeshData> meshDatas;
	
	private static int index;
	private static int size;
	
	public static GenaWorld gameWorld;
	
	public static Sprite2DManager flyingBirdsManager;
	public static Sprite2DManager birdsManager;
	public static Sprite2DManager bonusesManager;
	public static TraectoryManager traectoryManager;
	public static Sprite2DManager effectsManager;
	public static Sprite2DManager gunbirdsManager;
	
	public static Map<Integer,MeshData> meshDataMap;
	public static Map<Integer,Appearance> appearancesMap;
	public static Map<Integer,Texture> textureMap;
	
	/**
	 * Draw order for renderAll; LetterMeshManager.setText re-sorts it whenever it adds a text
	 * area.
	 */
	public static List<Renderable> meshList;
	
	public static void loadAppearances() {
		// Loads appearances 1 to 20, padding the number to three digits: i = 7 gives "a007", i =
		// 20 gives "a020".
		for (int i = 1;i < 21; i++) {
			String res = "" + i;
			while (res.length() < 3) {
				res = "0" + res;
			}
			AppImporter.load(i, "a" + res);
		}
	}
	
	static{
		flyingBirdsManager=new Sprite2DManager(GenaConstants.FLYING_BIRDS_SPRITES);
		birdsManager=new Sprite2DManager(GenaConstants.BIRDS_SPRITES);
		bonusesManager=new Sprite2DManager(GenaConstants.BONUSES_SPRITES);
		traectoryManager=new TraectoryManager(GenaConstants.TRAECTORY_SPRITES);
		effectsManager=new Sprite2DManager(GenaConstants.EFFECTS_SPRITES);	
		gunbirdsManager=new Sprite2DManager(GenaConstants.GUNBIRDS_SPRITES);
		
		
		
		meshDataMap=new HashMap<Integer, MeshData>(90);
		appearancesMap=new HashMap<Integer, Appearance>(80);
		textureMap=new HashMap<Integer, Texture>(20);
		meshList=new ArrayList<Renderable>(10);	
	}

	/**
	 * method sets appearances for all sprite managers
	 */
	public static void setAppearancesForSprite2DManagers(){
		// Keys 6 and 7 must already be in appearancesMap, so this runs after the appearances are
		// loaded; a missing key yields null from HashMap.get.
		flyingBirdsManager.setAppearance(appearancesMap.get(6));
		birdsManager.setAppearance(appearancesMap.get(6));
		bonusesManager.setAppearance(appearancesMap.get(7));
		traectoryManager.setAppearance(appearancesMap.get(7));	
		effectsManager.setAppearance(appearancesMap.get(7));
		gunbirdsManager.setAppearance(appearancesMap.get(6));
	}	
	
	
/////////////////////////////////////////////
///////////   VBO   //////////////////////
///////////////////////////////////////////
	public static void prepareBuffers(GL10 gl){	
		// Without GL11 no buffer objects are made and no buffer names are set on meshes or sprite
		// managers.
		if (GlRenderer.gl11Supported){
			GL11 gl11=(GL11)gl;
			// Order matters: old names are deleted with the previous counts, then counts and
			// counters are zeroed, new names generated, and meshes filled before the sprite set so
			// that set takes the last slot of each array.
			releaseHardwareBuffers(gl11);
			reset();
			generateBuffers(gl11);
			fillBuffersForMeshes(gl11);
			fillBuffersForSprite2DManager(gl11);	
		}		
	}
	
	private static void generateBuffers(GL11 gl11){
		
		//get all meshDatas from meshMap
		meshDatas=meshDataMap.values();
		//calculating required number of buffers
		for (MeshData meshData:meshDatas){
			// Each mesh gets its own vertex, index and normal buffer; color and texture buffers
			// are counted only for meshes that use them. Three meshes with one using colors give 3
			// + 1 = 4 vertex buffers and 1 + 1 = 2 color buffers.
			numOfVertexCoordinatesBuffers++;
			numOfIndexBuffers++;
			numOfNormalBuffers++;
			if (meshData.isUseColors()){
				numOfColorBuffers++;
			}
			if (meshData.isUseFirstTexture()){
				numOfFirstTextureCoordinatesBuffers++;
			}
		}
		//add 1 vbo for sprite2Dmanager
		numOfVertexCoordinatesBuffers++;
		numOfIndexBuffers++;
		numOfNormalBuffers++;
		numOfColorBuffers++;
		numOfFirstTextureCoordinatesBuffers++;

		if (numOfVertexCoordinatesBuffers>0){		
			vertexBufferArray=new int[numOfVertexCoordinatesBuffers];
			gl11.glGenBuffers(numOfVertexCoordinatesBuffers, vertexBufferArray, 0);	
		}

		if (numOfIndexBuffers>0){		
			indexBufferArray=new int[numOfIndexBuffers];
			gl11.glGenBuffers(numOfIndexBuffers, indexBufferArray, 0);	
		}

		if (numOfNormalBuffers>0){		
			normalBufferArray=new int[numOfNormalBuffers];
			gl11.glGenBuffers(numOfNormalBuffers, normalBufferArray, 0);	
		}

		if (numOfColorBuffers>0){		
			colorBufferArray=new int[numOfColorBuffers];
			gl11.glGenBuffers(numOfColorBuffers, colorBufferArray, 0);	
		}

		if (numOfFirstTextureCoordinatesBuffers>0){		
			firstTextureBufferArray=new int[numOfFirstTextureCoordinatesBuffers];
			gl11.glGenBuffers(numOfFirstTextureCoordinatesBuffers, firstTextureBufferArray, 0);	
		}

	}	
	//filling buffers with data
	private static void fillBuffersForMeshes(GL11 gl11){
		
		// Walks the same values() collection stored by generateBuffers, so meshes are visited in
		// the order that was counted.
		for (MeshData meshData:meshDatas){
			//filling vertex buffers
			index=vertexBufferArray[vertexCoordinatesBufferIndexCounter];
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, index);
			FloatBuffer vertexCoordinatesBuffer=meshData.getPositions();
			// Byte size is capacity times element size, e.g. a FloatBuffer of 300 floats uploads
			// 1200 bytes; the name is then stored on the mesh for drawing.
			size=vertexCoordinatesBuffer.capacity()*FLOAT_SIZE;
			gl11.glBufferData(GL11.GL_ARRAY_BUFFER,size, vertexCoordinatesBuffer,GL11.GL_STATIC_DRAW );
			meshData.setVertexCoordinatesBufferIndex(index);
			vertexCoordinatesBufferIndexCounter++;
			
			//filling normal buffers
			index=normalBufferArray[normalsBufferIndexCounter];
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, index);
			FloatBuffer normalsBuffer=meshData.getNormals();
			size=normalsBuffer.capacity()*FLOAT_SIZE;
			gl11.glBufferData(GL11.GL_ARRAY_BUFFER,size, normalsBuffer,GL11.GL_STATIC_DRAW );
			meshData.setNormalsBufferIndex(index);			
			normalsBufferIndexCounter++;

			
			//filling color buffers
			if (meshData.isUseColors()){
				index=colorBufferArray[colorsBufferIndexCounter];
				gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, index);
				FloatBuffer colorsBuffer=meshData.getColors();
				size=colorsBuffer.capacity()*FLOAT_SIZE;
				gl11.glBufferData(GL11.GL_ARRAY_BUFFER,size, colorsBuffer,GL11.GL_STATIC_DRAW );
				meshData.setColorsBufferIndex(index);			
				colorsBufferIndexCounter++;	
			}
			

			//filling texture coordinates buffers
			if (meshData.isUseFirstTexture()){
				index=firstTextureBufferArray[firstTextureCoordinatesBufferIndexCounter];
				gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, index);
				FloatBuffer firstTextureCoordinatesBuffer=meshData.getTextureCoords();
				size=firstTextureCoordinatesBuffer.capacity()*FLOAT_SIZE;
				gl11.glBufferData(GL11.GL_ARRAY_BUFFER,size, firstTextureCoordinatesBuffer,GL11.GL_STATIC_DRAW );
				meshData.setFirstTextureCoordinatesBufferIndex(index);	
				firstTextureCoordinatesBufferIndexCounter++;	
			}
			
			
			//release buffer
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
			
			//fillinbuffers for indexes
			index=indexBufferArray[indexesBufferIndexCounter];
			// Indexes are shorts, so they go to GL_ELEMENT_ARRAY_BUFFER and are sized with
			// SHORT_ZIZE.
			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, index);
			ShortBuffer indexesBuffer=meshData.getIndexes();
			size=indexesBuffer.capacity()*SHORT_ZIZE;
			gl11.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER,size, indexesBuffer,GL11.GL_STATIC_DRAW );
			meshData.setIndexesBufferIndex(index);				
			indexesBufferIndexCounter++;	
			
			//release buffer
			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
			
		}
	}
	
	/*
	 * Fill buffers for Sprite2DManager
	 */
	private static void fillBuffersForSprite2DManager(GL11 gl11){
		
		
		//////////////////////
		//Vertices
		//////////////////////
		index=vertexBufferArray[vertexCoordinatesBufferIndexCounter];
		// Sizes fit 1800 vertices: 21600 bytes is 1800 × 3 floats × 4 bytes.
		gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, index);
		size=21600;	
		// allocateDirect zero-fills, so the vertex, color and texture buffers start as zeros with
		// a GL_DYNAMIC_DRAW hint; only normals and indexes get content here.
		ByteBuffer byteBuffer=ByteBuffer.allocateDirect(size);
		byteBuffer.order(ByteOrder.nativeOrder());
		FloatBuffer floatBuffer= byteBuffer.asFloatBuffer();
		gl11.glBufferData(GL11.GL_ARRAY_BUFFER,size, floatBuffer,GL11.GL_DYNAMIC_DRAW);
		Sprite2DManager.setVertexCoordinatesBufferIndex(index);
		vertexCoordinatesBufferIndexCounter++;
				
		//////////////////////
		//Normals
		//////////////////////
		index=normalBufferArray[normalsBufferIndexCounter];
		gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, index);
		size=21600;
		byteBuffer=ByteBuffer.allocateDirect(size);
		byteBuffer.order(ByteOrder.nativeOrder());
		floatBuffer= byteBuffer.asFloatBuffer();		
		
		// Each of the 1800 vertices gets the normal (0, 0, 1): 5400 floats, exactly 21600 bytes;
		// the position is then rewound so the upload reads from the start.
		for(int i=0;i<1800;i++){
			floatBuffer.put(NORMAL_VECTOR);
		}
		((Buffer) floatBuffer).position(0);
		gl11.glBufferData(GL11.GL_ARRAY_BUFFER,size, floatBuffer,GL11.GL_STATIC_DRAW);
		Sprite2DManager.setNormalsBufferIndex(index);
		normalsBufferIndexCounter++;	
		
		//////////////////////
		//Colors
		//////////////////////
		index=colorBufferArray[colorsBufferIndexCounter];
		gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, index);
		// Four floats per vertex: 1800 × 4 × 4 = 28800 bytes.
		size=28800;	
		byteBuffer=ByteBuffer.allocateDirect(size);
		byteBuffer.order(ByteOrder.nativeOrder());
		floatBuffer= byteBuffer.asFloatBuffer();
		gl11.glBufferData(GL11.GL_ARRAY_BUFFER,size, floatBuffer,GL11.GL_DYNAMIC_DRAW);
		Sprite2DManager.setColorsBufferIndex(index);
		colorsBufferIndexCounter++;
		
		//////////////////////
		//Textures
		//////////////////////
		index=firstTextureBufferArray[firstTextureCoordinatesBufferIndexCounter];
		gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, index);
		// Two floats per vertex: 1800 × 2 × 4 = 14400 bytes.
		size=14400;	
		byteBuffer=ByteBuffer.allocateDirect(size);
		byteBuffer.order(ByteOrder.nativeOrder());
		floatBuffer= byteBuffer.asFloatBuffer();
		gl11.glBufferData(GL11.GL_ARRAY_BUFFER,size, floatBuffer,GL11.GL_DYNAMIC_DRAW);
		Sprite2DManager.setTextureCoordinatesBufferIndex(index);
		firstTextureCoordinatesBufferIndexCounter++;	
		
		//release buffer
		gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
		
		//////////////////////
		//Indexes
		//////////////////////
		index=indexBufferArray[indexesBufferIndexCounter];
		gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, index);
		// 1800 shorts of 2 bytes, filled with 0 to 1799 so index n points at vertex n.
		size=3600;
		byteBuffer=ByteBuffer.allocateDirect(size);
		byteBuffer.order(ByteOrder.nativeOrder());
		ShortBuffer shortBuffer= byteBuffer.asShortBuffer();
		for(short i=0;i<1800;i++){
			shortBuffer.put(i);
		}
		((Buffer) shortBuffer).position(0);
		
		gl11.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER,size, shortBuffer,GL11.GL_STATIC_DRAW);
		Sprite2DManager.setIndexesBufferIndex(index);
		indexesBufferIndexCounter++;
		//release buffer
		gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
		
		
	}
	
	private static void releaseHardwareBuffers(GL11 gl11){
		// On the first call every count is still 0, so nothing is deleted; later calls delete the
		// names from the previous prepareBuffers.
		if (numOfVertexCoordinatesBuffers>0){	
			//release vertex coordinates buffers
			gl11.glDeleteBuffers(numOfVertexCoordinatesBuffers, vertexBufferArray, 0);
		}
		
		if (numOfIndexBuffers>0){	
			//release index buffers
			gl11.glDeleteBuffers(numOfIndexBuffers, indexBufferArray, 0);
		}
		
		if (numOfNormalBuffers>0){	
			//release vertex normal buffers
			gl11.glDeleteBuffers(numOfNormalBuffers, normalBufferArray, 0);
		}
		
		if (numOfColorBuffers>0){	
			//release vertex color buffers
			gl11.glDeleteBuffers(numOfColorBuffers, colorBufferArray, 0);
		}
		
		if (numOfFirstTextureCoordinatesBuffers>0){	
			//release vertex texture coordinates buffer
			gl11.glDeleteBuffers(numOfFirstTextureCoordinatesBuffers, firstTextureBufferArray, 0);
		}
		System.gc();
	}
	
	private static final float[] NORMAL_VECTOR={0f,0f,1.0f};
	
	/**
	 * method renders all meshes in ArrayList meshList.
	 * ArrayList is sorted
	 */
	public static void renderAll(GL10 gl) {
		// Each frame clears color and depth, enables texturing on unit 0, and draws without
		// culling, depth test or lighting but with blending, so meshList order decides what ends
		// up on top.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glClientActiveTexture(GL10.GL_TEXTURE0);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		gl.glDisable(GL10.GL_CULL_FACE);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_LIGHTING);

		// gameWorld must be set before the first frame; its transforms are updated before any mesh
		// draws.
		gameWorld.calculate();
		for (Renderable mesh : meshList) {
			mesh.render(gl);
		}
		
		if (GlRenderer.gl11Supported){
			GL11 gl11=(GL11) gl;
			// Unbinds both targets so no VBO stays bound after drawing.
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0); 
			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0); 
		}
		
	}
	
	/*
	 * clears managers and collections
	 */	
	public static void clear(){
		// Empties the mesh map, five sprite managers and meshList; traectoryManager,
		// appearancesMap and textureMap keep their contents and no GL buffers are deleted.
		meshDataMap.clear();
		flyingBirdsManager.clear();
		birdsManager.clear();
		bonusesManager.clear();
		effectsManager.clear();
		gunbirdsManager.clear();
		meshList.clear();
	}
	
	/*
	 * reset counters
	 */
	private static void reset(){
		
		// Must run after releaseHardwareBuffers, which still needs the old counts.
		numOfVertexCoordinatesBuffers=0;
		numOfIndexBuffers=0;
		numOfNormalBuffers=0;
		numOfColorBuffers=0;
		numOfFirstTextureCoordinatesBuffers=0;
	
		vertexCoordinatesBufferIndexCounter=0;
		indexesBufferIndexCounter=0;
		normalsBufferIndexCounter=0;
		colorsBufferIndexCounter=0;
		firstTextureCoordinatesBufferIndexCounter=0;

	}
}
