package com.jalrorel.game.importers;

import android.content.res.AssetManager;
import android.util.Log;

import com.jalrorel.game.MainActivity;
import com.jalrorel.game.m3g.GlDataManager;
import com.jalrorel.game.m3g.Texture;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Loads texture records, either from one packed file or from one file per texture, and caches each
 * by index in GlDataManager.textureMap so later calls never reread it.
 */
public class TextureImporter {
    /**
     * Pairs read from the packed file: the even slot holds a texture index, the odd slot holds the
     * byte length of that texture's record in data.
     */
    private static int[] header;//тип данных +  их длинна
    private static byte[] data;
    private static String path;
    /**
     * Set only after the packed file has been read completely, and cleared by reset().
     */
    private static boolean dataFilled = false;

    private static int numOfTexturesInFile;
    public static boolean packed = false;

    /**
     * Load elements that saved in one file
     * @param index - int index of texture
     * @param relativePath - path of the file with all textures
     * @return loaded or cached texture
     */
    public static Texture load(int index, String relativePath) {
    	Texture texture;
        // Checking whether we have fill data
    	
        if (!dataFilled) {
                // Once the data is filled, later calls do not reopen the file, even with a
                // different relativePath, until reset() is called.
                fillData(relativePath);
        }
        // Checking whether we have this texture in the map collection
    	
        if (!GlDataManager.textureMap.containsKey(index)) {
                // find offset
                // load data from array "data"
                // put it into the map collection
                int startPosition = 0;
                // Adds up the lengths of the records that come before the matching index. Example:
                // header {5,40, 7,40, 9,40} with index 9 gives startPosition 80. If the index is
                // absent, the sum covers every record.
                for (int i = 0; i < numOfTexturesInFile * 2; i++) {
                	
                        if (i % 2 == 0) {
                                if (header[i] == index) {
                                        break;
                                }
                        } else {
                                // here we add offset
                                startPosition += header[i];
                        }
                }


                // A new stream over the whole array on each call, so the skip in fillTexture
                // counts from the start of data.
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
                texture = fillTexture(dis, startPosition);
                // Whatever fillTexture managed to read is cached, even after an IOException.
                GlDataManager.textureMap.put(index, texture);
               

        } else {
                // receive from map collection
        	
                texture = GlDataManager.textureMap.get(index);

        }

        return texture;
    }

    /**
     * Load elements that saved in separate file
     * @param index
     * @param fileName
     * @param relativePath
     * @return loaded or cached texture
     */
    public static Texture load(int index, String fileName, String relativePath) {
    	
    	Texture texture;
        // Checking whether we have this texture in the map collestion
        if (GlDataManager.textureMap.containsKey(index)) {
            // receive from map collection
            texture = GlDataManager.textureMap.get(index);

        } else {
        	
            texture = new Texture();
            AssetManager assetManager = MainActivity.getAssetManager();
            // Overwrites the shared static path that fillData also uses.
            path = relativePath + fileName;
            try (DataInputStream dis = new DataInputStream(new BufferedInputStream(assetManager.open(path)))) {
                texture.setIndex(dis.readInt());
                // Four 2-byte chars name the bitmap, as in the packed file.
                StringBuilder stringBuilder = new StringBuilder(4);
                for (int i = 0; i < 4; i++) {
                        stringBuilder.append(dis.readChar());
                }
                texture.setBitmap(stringBuilder.toString());
                texture.setBitmapFomat(dis.readInt());
                texture.setMinifyingFilter(dis.readInt());
                texture.setMagnificationFilter(dis.readInt());
                texture.setWrapS(dis.readInt());
                texture.setWrapT(dis.readInt());
            } catch (IOException ex) {
            	Log.v("ddd", "class=AppImporter\nmethod=Load\nexception=IOException", ex);
            	Logger.getLogger(MeshDataImporter.class.getName()).log(Level.SEVERE, null, ex);
            }
            
            
            // Cached even when opening or reading failed, so a failed texture is not retried.
            GlDataManager.textureMap.put(index, texture);

        }

        return texture;
    }


    /**
     * Reads the header and the raw texture data of the file
     */
    private static void fillData(String relativePath) {
        path = relativePath;
        // open stream
        AssetManager assetManager = MainActivity.getAssetManager();
        try (DataInputStream dis = new DataInputStream(new BufferedInputStream(assetManager.open(path)))) {
            // read data from stream
            int length = 0;
            numOfTexturesInFile = dis.readInt();
            header = new int[numOfTexturesInFile * 2];
            for (int i = 0; i < numOfTexturesInFile * 2; i++) {
                    header[i] = dis.readInt();
                    if (i % 2 == 1) {
                            length += header[i];
                    }
            }
            data = new byte[length];
            // Throws EOFException if the file holds fewer bytes than the lengths add up to.
            dis.readFully(data);
            dataFilled = true;
            
        } catch (IOException ex) {
        	Log.v("ddd", "class=TextureImporter\nmethod=Load\nexception=IOException", ex);
        	Logger.getLogger(MeshDataImporter.class.getName()).log(Level.SEVERE, null, ex);
        	if (data == null) {
        		// No texture data was read: the file then holds no textures, and each one loads
        		// empty, as from a separate file that cannot be read.
        		numOfTexturesInFile = 0;
        		data = new byte[0];
        	}
        }
    }

    /**
     * Fill texture
     * @param dis
     * @param startPosition - offset
     * @return filled texture
     */
    private static Texture fillTexture(DataInputStream dis, int startPosition) {
        Texture texture = new Texture();
        try {
                // On a ByteArrayInputStream, skip moves the full amount unless fewer bytes remain.
                dis.skip(startPosition);
                texture.setIndex(dis.readInt());
                StringBuilder stringBuilder = new StringBuilder(4);
                for (int i = 0; i < 4; i++) {
                        stringBuilder.append(dis.readChar());
                }
                texture.setBitmap(stringBuilder.toString());

                texture.setBitmapFomat(dis.readInt());
                texture.setMinifyingFilter(dis.readInt());
                texture.setMagnificationFilter(dis.readInt());
                texture.setWrapS(dis.readInt());
                texture.setWrapT(dis.readInt());
                dis.close();
        } catch (IOException ex) {
        	Log.v("ddd", "class=TextureImporter\nmethod=Load\nexception=IOException", ex);
            	Logger.getLogger(MeshDataImporter.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        
        return texture;
    }
    
    /**
     * Forces the next packed load to reread the file. textureMap is not cleared, so textures
     * already cached are kept.
     */
    public static void reset() {
    	dataFilled = false;
    	header = null;
    	data = null;
    }
    
}
