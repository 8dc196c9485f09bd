/*
 * Reads an object file from the assets and returns the scene node it describes. That node is a
 * single mesh, rectangle or textarea, or a GenaGroup holding several of them. processHeader reads
 * (type, count) pairs into static counters. processAfterHeader uses those counters both to choose
 * between a single node and a group and to know how many records to read from each section.
 * Sections are read in header order, and index data is skipped rather than kept. The result is
 * null when the file fails to open or read, or when no section produced a node.
 */
package com.jalrorel.game.importers;

import android.content.res.AssetManager;
import android.util.Log;

import com.jalrorel.game.MainActivity;
import com.jalrorel.game.m3g.GenaGroup;
import com.jalrorel.game.m3g.GenaNode;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ObjectImporter {
    
    private static String path;
    private static int[] headerData;//To store object header data
    private static int numOfDiffTypes;//Current number of data types in one level file
        
    private static int numOfMeshes;
    private static int numOfIndexes;
    private static int numOfSprites;
    private static int numOfRectangles;
    private static int numOfTextareas;
    
    
    public static GenaNode load(int index, String fileName, String relativePath){
        GenaNode node = null;
        AssetManager assetManager = MainActivity.getAssetManager();
        path = relativePath+fileName;
        // try-with-resources closes the stream even when a read throws.
        try (DataInputStream dis = new DataInputStream(new BufferedInputStream(assetManager.open(path)))) {
            processHeader(dis);
            node = processAfterHeader(dis, relativePath);
        } catch (IOException ex) {
                Log.v("MyLog","class=ObjectImporter\nmethod=Load\nexception=IOException",ex);
            Logger.getLogger(ObjectImporter.class.getName()).log(Level.SEVERE, null, ex);
        }
        return node;
    }
    
    private static void processHeader(DataInputStream dis) throws IOException{
        numOfDiffTypes = dis.readInt();
        headerData = new int[numOfDiffTypes*2];
        // Counters are reset for each file, so a type absent from this header does not inherit a
        // count from the previous load.
        numOfMeshes = numOfIndexes = numOfSprites = numOfRectangles = numOfTextareas = 0;
        for(int i=0;i<headerData.length;i++){
            headerData[i] = dis.readInt();
        }
        //Find some parameters
        for(int i=0;i<headerData.length;i+=2){
            switch(headerData[i]){              
                case Importer.MESH_TYPE:
                    numOfMeshes = headerData[i+1];
                    break;
                case Importer.INDEX_TYPE:
                    numOfIndexes = headerData[i+1];
                    break;
                case Importer.SPRITE_TYPE:
                    numOfSprites = headerData[i+1];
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
    
    private static GenaNode processAfterHeader(DataInputStream dis, String relativePath) throws IOException{
        boolean isGroup;
        GenaNode node = null;
        // More than one drawable element in total makes a group. Example: header 7, 2 gives a
        // group with two meshes, while header 35, 1 returns the rectangle itself.
        if(numOfMeshes+numOfRectangles+numOfTextareas+numOfSprites > 1){
            isGroup = true;
            node = new GenaGroup();
        }else{
            isGroup = false;
        }
                
        // In single mode, the section that has an element assigns it to node directly; in group
        // mode, every element is added as a child in file order.
        for(int i=0;i<headerData.length;i+=2){
            switch(headerData[i]){
                
                case Importer.MESH_TYPE:
                    if(numOfMeshes > 0){
                        if(isGroup){
                            for(int u=0; u<numOfMeshes; u++){
                                ((GenaGroup)node).addChild(MeshImporter.importMesh(dis, relativePath));
                            }
                        }else{
                            node = MeshImporter.importMesh(dis, relativePath);
                        }
                    }
                    break;
                case Importer.INDEX_TYPE:
                    // Index data is skipped, and nothing from it reaches the node.
                    processIndex(dis);
                    break;
                case Importer.RECTANGLE_TYPE:
                    if(numOfRectangles > 0){
                        if(isGroup){
                            for(int u=0; u<numOfRectangles; u++){
                                ((GenaGroup)node).addChild(RectangleImporter.load(dis));
                            }                            
                        }else{
                            node = RectangleImporter.load(dis);
                        }
                    }
                    break;
                case Importer.TEXTAREA_TYPE:
                    if(numOfTextareas > 0){
                        if(isGroup){
                            for(int u=0; u<numOfTextareas; u++){
                                ((GenaGroup)node).addChild(TextareaImporter.load(dis, relativePath));
                            }                            
                        }else{
                            node = TextareaImporter.load(dis, relativePath);
                        }
                    }
                    break;
        }
        }
        return node;
    }
    
    private static void processIndex(DataInputStream dis) throws IOException{
        // Skips four bytes per declared index; for example, a count of 3 skips 12 bytes.
        dis.skipBytes(numOfIndexes*Importer.INDEX_LENGTH);
    }
   
}
