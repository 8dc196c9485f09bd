/*
 * Reads the vertex data for one mesh from an asset file into a MeshData and caches it in
 * GlDataManager.meshDataMap under the caller's index. A file starts with a header of (type, count)
 * pairs. processLevelHeader stores that header and pulls each count into a static field.
 * processAfterHeader then reads the sections in the order the header lists them, dispatching on
 * the same type codes. Because the header and counts are static, processLevelHeader must run
 * before processAfterHeader on the same stream, and loads must not overlap.
 */
package com.jalrorel.game.importers;

import android.content.res.AssetManager;
import android.util.Log;

import com.jalrorel.game.MainActivity;
import com.jalrorel.game.m3g.GlDataManager;
import com.jalrorel.game.m3g.MeshData;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/** All methods are static, therefore they are not synchronized.
 *  Don't make instaces of this class! 
 */

public class MeshDataImporter{
    
    private static String path;
    private static int[] headerData;//To store level header data
    private static int numOfDiffTypes;//Current number of data types in one level file
    /**
     * Element counts taken from the header; each processX method multiplies its count by the
     * number of floats per element.
     */
    private static int numOfPositions;
    private static int numOfNormals;
    private static int numOfIndexes;
    private static int numOfColors;
    private static int numOfTextureCoords;
    
    public static MeshData load(int index, String fileName, String relativePath){
        MeshData meshData;
        // A cached index returns the stored MeshData without opening the file, even when fileName
        // differs.
        if(GlDataManager.meshDataMap.containsKey(index)){
            meshData = GlDataManager.meshDataMap.get(index);
        }else{
            meshData = new MeshData();
            AssetManager assetManager = MainActivity.getAssetManager();
            path = relativePath+fileName;
            try {
                DataInputStream dis = new DataInputStream(new BufferedInputStream(assetManager.open(path)));
                processLevelHeader(dis);
                processAfterHeader(dis, meshData);
                dis.close();
            } catch (IOException ex) {
                Log.v("ddd","class=MeshDataImporter\nmethod=Load\nexception=IOException",ex);
                Logger.getLogger(MeshDataImporter.class.getName()).log(Level.SEVERE, null, ex);
            }
            // Cached even after a read error, so a failed mesh is not retried for this index.
            GlDataManager.meshDataMap.put(index, meshData);
        }
        return meshData;
    }
    
    /**
     * Layout: an int n, then n pairs of ints. Example: 3, 18, 4, 20, 1, 19, 4 declares four
     * positions, one index and four normals.
     */
    private static void processLevelHeader(DataInputStream dis) throws IOException{
        numOfDiffTypes = dis.readInt();
        headerData = new int[numOfDiffTypes*2];
        for(int i=0;i<headerData.length;i++){
            headerData[i] = dis.readInt();
        }
        //Find some parameters
        for(int i=0;i<headerData.length;i+=2){
            // Only the five vertex type codes set counts; other codes stay in headerData but are
            // ignored here.
            switch(headerData[i]){
                case Importer.POSITION_TYPE:
                    numOfPositions = headerData[i+1];
                    break;
                case Importer.INDEX_TYPE:
                    numOfIndexes = headerData[i+1];
                    break;
                case Importer.NORMALS_TYPE:
                    numOfNormals = headerData[i+1];
                    break;
                case Importer.COLOR_TYPE:
                    numOfColors = headerData[i+1];
                    break;
                case Importer.TEXTURE_COORDS_TYPE:
                    numOfTextureCoords = headerData[i+1];
                    break;
            }
        }
    }
    
    private static void processAfterHeader(DataInputStream dis, MeshData meshData) throws IOException{
        // Sections must follow the header's order because each is read straight from the stream.
        // With the example header this reads 12 position floats, then one int index, then 12
        // normal floats.
        for(int i=0;i<headerData.length;i+=2){
            switch(headerData[i]){
                case Importer.POSITION_TYPE:
                    processPositions(dis, meshData);
                    break;
                case Importer.INDEX_TYPE:
                    processIndex(dis, meshData);
                    break;
                case Importer.NORMALS_TYPE:
                    processNormals(dis, meshData);
                    break;
                case Importer.COLOR_TYPE:
                    processColors(dis, meshData);
                    break;
                case Importer.TEXTURE_COORDS_TYPE:
                    processTextureCoords(dis, meshData);
                    break;
            }
        }
    }
    
    private static void processIndex(DataInputStream dis, MeshData meshData) throws  IOException{
        // The index section is a single int, whatever count the header gave it.
        meshData.setIndex(dis.readInt());
    }
    
    private static void processPositions(DataInputStream dis, MeshData meshData) throws IOException{
        // Three floats per position, so the array length is numOfPositions * 3.
        float[] positionArray = new float[numOfPositions*3];
        for(int i=0;i<numOfPositions*3;i++){
            positionArray[i] = dis.readFloat();
        }
        meshData.setPositions(positionArray);
    }
    
    private static void processNormals(DataInputStream dis, MeshData meshData) throws IOException{
        float[] normalsArray = new float[numOfNormals*3];
        for(int i=0;i<numOfNormals*3;i++){
            normalsArray[i] = dis.readFloat();
        }
        meshData.setNormals(normalsArray);
    }
    
    private static void processColors(DataInputStream dis, MeshData meshData) throws IOException{
        // Four floats per colour; a zero count reads nothing and leaves the MeshData colours
        // untouched.
        if(numOfColors > 0){
            float[] colorsArray = new float[numOfColors*4];
            for(int i=0;i<numOfColors*4;i++){
                colorsArray[i] = dis.readFloat();   
            }
            meshData.setColors(colorsArray);
        }
        //Else mesh contains no colors
    }
    
    private static void processTextureCoords(DataInputStream dis, MeshData meshData) throws IOException{
        // Here the header count is the number of coordinate sets, and each set carries its own int
        // point count followed by two floats per point. Example: one set of 4 points reads an int,
        // then 8 floats, stored under set index 0.
        for(int i=0;i<numOfTextureCoords;i++){
            int numOfPoints = dis.readInt();
            float[] points = new float[numOfPoints*2];
            for(int k=0;k<numOfPoints*2;k++){
                points[k] = dis.readFloat();
            }
            meshData.setTextureCoords(i, points); 
        }
    }
    
    
}
