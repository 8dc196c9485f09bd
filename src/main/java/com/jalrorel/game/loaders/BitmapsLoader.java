/*
 * Builds atlas bitmaps and decodes single images from the app's assets. load takes the bitmap held
 * in a LoadData slot, or creates one, and clears it. It then draws each listed subimage onto it at
 * that subimage's offset, decoding each one through loadBitmap. The loadBitmap overloads open a
 * file through MainActivity's asset manager. On any failure they log it and return either a 16x16
 * blank bitmap or null.
 */
package com.jalrorel.game.loaders;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;

import com.jalrorel.game.MainActivity;
import com.jalrorel.game.loaddata.ElHolderAtlas;
import com.jalrorel.game.loaddata.LoadData;

import java.io.InputStream;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BitmapsLoader {

    /**
     * Only subimages whose index is in indexesToLoad are drawn, and all other pixels stay
     * transparent after the clear below. The atlas size is used only when the slot is empty,
     * because a bitmap already in the slot is reused at its own size.
     */
    public static void load(ElHolderAtlas curAtlas, List indexesToLoad, int iBitmap) {
        Bitmap atlasBitmap = LoadData.getBitmap(iBitmap);
        if (atlasBitmap == null) {
            Log.v("create", "bitmap");
            atlasBitmap = Bitmap.createBitmap(curAtlas.getWidth(), curAtlas.getHeight(), Bitmap.Config.ARGB_8888);
            LoadData.setBitmap(atlasBitmap, iBitmap);
        }
        Canvas hybridCanvas = new Canvas(atlasBitmap);

        // A reused slot bitmap still holds its earlier contents, so the clear must come before any
        // drawing.
        hybridCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        List<ElHolderAtlas.Subimage> subimages = curAtlas.getSubimages();
        Bitmap subBitmap;
        for (ElHolderAtlas.Subimage subimage : subimages) {
            if (indexesToLoad.contains(subimage.getIndex())) {
                subBitmap = loadBitmap(subimage.getFileName());
                hybridCanvas.drawBitmap(subBitmap, subimage.getOffsetX(), subimage.getOffsetY(), null);

                // Each decoded file is drawn and then freed before the next one is decoded, so
                // only one subimage bitmap is held at a time.
                subBitmap.recycle();
                System.gc();
                try {Thread.sleep(30); } catch (Exception e) {}

            }
        }

        System.gc();
    }

    /**
     * objPath and name are joined with no separator, so objPath must end with a slash, as in
     * "maps/" + "a.png". Failures are logged under GameLoader's logger name.
     */
    public static Bitmap loadBitmap(String objPath, String name) {
        Bitmap nBitmap = null;
        String path = objPath + name;
        try (InputStream in = MainActivity.getAssetManager().open(path)) {
            nBitmap = BitmapFactory.decodeStream(in);
        } catch (Throwable ex) {
            // A failed name containing t000_ yields null, and any other failed name yields a 16x16
            // ARGB bitmap that starts fully transparent.
            if (!name.contains("t000_")) {
                nBitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            }
            Log.v("MyLog", "class BitmapsLoader in method loadBitmap got IOException");
            Logger.getLogger(GameLoader.class.getName()).log(Level.SEVERE, null, ex);
        }
        return nBitmap;
    }

    public static Bitmap loadBitmap(String bitmapName) {
        return loadBitmap(bitmapName, false);
    }

    public static Bitmap loadBitmap(String bitmapName, boolean forProvPng) {
        Bitmap nBitmap = null;
        String path = bitmapName;
        // For example, "bird.png" opens "images/bird.png". With forProvPng the name is used as the
        // full asset path.
        if (!forProvPng) {
            path = "images/" + path;
        }
        try (InputStream in = MainActivity.getAssetManager().open(path)) {
            nBitmap = BitmapFactory.decodeStream(in);
        } catch (Throwable ex) {
            // With forProvPng a failure always returns null. Otherwise the rule of the other
            // overload applies.
            if (!bitmapName.contains("t000_") && !forProvPng) {
                nBitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            }
            Log.v("MyLog", "class BitmapsLoader in method loadBitmap got IOException");
            Logger.getLogger(GameLoader.class.getName()).log(Level.SEVERE, null, ex);
        }
        return nBitmap;
    }
}
