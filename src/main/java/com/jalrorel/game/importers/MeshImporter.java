/*
 * Reads one mesh record embedded in an object file and builds a GenaMesh from it. Shared mesh data
 * and appearance are pulled through their importers' caches. The record order is user id, mesh
 * data reference, translation (3 floats), orientation (4 floats), scale (3 floats), appearance
 * reference and layer.
 */
package com.jalrorel.game.importers;

import com.jalrorel.game.m3g.Appearance;
import com.jalrorel.game.m3g.GenaMesh;

import java.io.DataInputStream;
import java.io.IOException;

public class MeshImporter{
    
    private static int resourceId;//Used also by appearance
    private static StringBuffer nameBuffer = new StringBuffer(4);//Used also by appearance
    
    public static GenaMesh importMesh(DataInputStream dis, String relativePath) throws IOException{
        GenaMesh mesh = new GenaMesh(true);
        mesh.setUserID(dis.readInt());
        importMeshData(dis, mesh, relativePath);
        mesh.setTranslation(dis.readFloat(), dis.readFloat(), dis.readFloat());
        mesh.setOrientation(dis.readFloat(),dis.readFloat(),dis.readFloat(),dis.readFloat());        
        mesh.setScale(dis.readFloat(), dis.readFloat(), dis.readFloat());
        importAppearance(dis, mesh);
        mesh.setLayer(dis.readInt());
        return mesh;
    }    
    
    private static void importMeshData(DataInputStream dis, GenaMesh mesh, String relativePath) throws IOException{
        // A reference is an int resource id followed by four two-byte chars naming the file, which
        // is loaded from the caller's folder.
        nameBuffer.delete(0, 4);
        resourceId = dis.readInt();
        for(int k=0;k<4;k++){
            nameBuffer.append(dis.readChar());
        }
        mesh.setMeshData(MeshDataImporter.load(resourceId, nameBuffer.toString(), relativePath)); 
    }
    
    private static void importAppearance(DataInputStream dis, GenaMesh mesh) throws IOException{
        nameBuffer.delete(0, 4);
        resourceId = dis.readInt();
        for(int k=0;k<4;k++){
            nameBuffer.append(dis.readChar());
        }
        // Unlike the mesh data, the appearance ignores relativePath and is always read from
        // materials/.
        Appearance appearance = AppImporter.load(resourceId, nameBuffer.toString());
        mesh.setAppearance(appearance);
    }
        
    
    
}
