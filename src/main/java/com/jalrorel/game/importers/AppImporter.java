/*
 * Reads a binary appearance description from the assets and turns it into an Appearance. Each
 * result is cached in GlDataManager.appearancesMap under the caller's index, so a repeated index
 * reads the disk only once. The file is read in strict order: the appearance's own index, then the
 * texture list, render flags, four material colours, shininess, blending settings and the lighting
 * flag. Each texture entry is resolved through TextureImporter using the same folder. Scratch
 * values such as the path, colour buffer, texture id and name buffer live in static fields, so two
 * loads must not overlap.
 */
package com.jalrorel.game.importers;

import android.content.res.AssetManager;
import android.util.Log;

import com.jalrorel.game.MainActivity;
import com.jalrorel.game.m3g.Appearance;
import com.jalrorel.game.m3g.GlDataManager;
import com.jalrorel.game.m3g.Texture;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/** All methods are static, therefore they are not synchronized.
 *  Don't make instances of this class! 
 */

public class AppImporter{
    
    private static String path;
    /**
     * Scratch buffer reused by every read4float call; each call returns this same array and the
     * next call overwrites it.
     */
    private static float[] float4Values = new float[4];
    private static int textureId;
    /**
     * Holds the four-character texture name read by processTexture.
     */
    private static StringBuffer nameBuffer = new StringBuffer(4);
    
    public static Appearance load(int index, String fileName){
        // Appearance files are always looked up under the assets folder materials/.
        return load(index, fileName, "materials/");
    }
    
    private static Appearance load(int index, String fileName, String relativePath){
        Appearance appearance;
        
        // A cache hit skips the file entirely and returns the stored Appearance as is.
        if(GlDataManager.appearancesMap.containsKey(index)){
            appearance = GlDataManager.appearancesMap.get(index);
        }else{
            appearance = new Appearance();
            AssetManager assetManager = MainActivity.getAssetManager();
            path = relativePath+fileName;
            try {
                DataInputStream dis = new DataInputStream(new BufferedInputStream(assetManager.open(path)));
                
                processAfterHeader(dis, appearance, relativePath);
                
                dis.close();
            } catch (IOException ex) {
                Log.v("ddd","class=AppImporter\nmethod=Load\nexception=IOException",ex);
                Logger.getLogger(MeshDataImporter.class.getName()).log(Level.SEVERE, null, ex);
            }
            // The appearance is cached even when the read threw, so a later call with this index
            // returns the same partly filled object without opening the file again.
            GlDataManager.appearancesMap.put(index, appearance);
        }
        return appearance;
    }
    
    
    /**
     * Field order here must match the file exactly, since nothing in the stream marks where a
     * value starts; moving any read shifts every later one.
     */
    private static void processAfterHeader(DataInputStream dis, Appearance appearance, String relativePath) throws IOException{
        appearance.setIndex(dis.readInt());
        processTextures(dis, appearance, relativePath);
        appearance.setCulling(dis.readBoolean());
        appearance.setDepthTest(dis.readBoolean());
        appearance.setVertexColor(dis.readBoolean());
        appearance.setMaterialAmbientColor(read4float(dis));
        appearance.setMaterialDiffuseColor(read4float(dis));
        appearance.setMaterialSpecularColor(read4float(dis));
        appearance.setMaterialEmissionColor(read4float(dis));
        appearance.setMaterialShininess(dis.readFloat());
        appearance.setBlending(dis.readBoolean());
        appearance.setBlendingSrcFactor(dis.readInt());
        appearance.setBlendingDstFactor(dis.readInt());
        appearance.setBlendingColor(read4float(dis));
        appearance.setUseLighting(dis.readBoolean());
        // The stored lighting flag is still read so the stream stays aligned, and then lighting is
        // switched off whatever the file said.
        appearance.setUseLighting(false);
    }
    
    
    private static float[] read4float(DataInputStream dis) throws IOException{
        for(int i=0;i<4;i++){
            float4Values[i] = dis.readFloat();
        }
        return float4Values;
    }
    
    private static void processTextures(DataInputStream dis, Appearance app, String relativePath) throws IOException{
        // Layout: an int count, then for each texture its reference (an int id plus four chars)
        // followed by an int texture environment. A count of zero sets no texture arrays and only
        // disables texturing.
        int texturesCnt = dis.readInt();
        if(texturesCnt!=0){
            Texture[] texture = new Texture[texturesCnt];
            int[] textureEnvironments = new int[texturesCnt];
            for(int i=0;i<texturesCnt;i++){
                texture[i] = processTexture(dis, relativePath);
                textureEnvironments[i] = dis.readInt();
            }
            app.setTextures(texture);
            app.setTextureEnvironments(textureEnvironments);
            app.setTexturingEnabled(true);
        }else{
            app.setTexturingEnabled(false);
        }
    }
    
    
    private static Texture processTexture(DataInputStream dis, String relativePath) throws IOException{
        // Emptying the buffer first keeps each name exactly four characters; without it, names
        // from earlier textures would pile up.
        nameBuffer.delete(0, 4);
        textureId = dis.readInt();
        for(int k=0;k<4;k++){
            // readChar consumes two bytes per character, so a name takes eight bytes after the
            // four-byte id.
            nameBuffer.append(dis.readChar());
        }
        return TextureImporter.load(textureId, nameBuffer.toString(), relativePath);
    }
    
    
    
    
}
