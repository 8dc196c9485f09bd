/*
 * Loads an atlas description from assets/materials by letting a new ElHolderAtlas read the stream
 * itself. There is no cache, so each call opens the file again.
 */
package com.jalrorel.game.importers;

import android.content.res.AssetManager;
import android.util.Log;

import com.jalrorel.game.MainActivity;
import com.jalrorel.game.loaddata.ElHolderAtlas;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AtlasImporter {
    
    private static String path;
    
    public static ElHolderAtlas load(String fileName){
        return load(fileName, "materials/");
    }
    
    private static ElHolderAtlas load(String fileName, String relativePath){
        ElHolderAtlas holder = new ElHolderAtlas();        
        AssetManager assetManager = MainActivity.getAssetManager();
        path = relativePath + fileName;
        try {
            DataInputStream dis = new DataInputStream(new BufferedInputStream(assetManager.open(path)));
            // The holder decides how much of the stream to read. On an IOException the holder is
            // still returned, holding whatever fill read before the failure.
            holder.fill(dis);
            dis.close();
        } catch (IOException ex) {
                Log.v("MyLog","class=AtlasImporter\nmethod=Load\nexception=IOException",ex);
            Logger.getLogger(AtlasImporter.class.getName()).log(Level.SEVERE, null, ex);
        }
        return holder;        
    }    
}
