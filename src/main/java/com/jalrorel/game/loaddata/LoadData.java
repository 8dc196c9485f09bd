/*
 * Holds the game's five shared bitmaps in a static array addressed by 1-based index and loads them
 * from assets through BitmapsLoader. Slot 3 holds a swappable background remembered by its file
 * name, so loadBitmaps reloads it only when the needed name changes. The other slots are filled
 * once, guarded by needAllBitmaps.
 */
package com.jalrorel.game.loaddata;

import android.graphics.Bitmap;

import com.jalrorel.game.GlRenderer;
import com.jalrorel.game.common.Data;
import com.jalrorel.game.constants.SceneConstants;
import com.jalrorel.game.loaders.BitmapsLoader;
import com.jalrorel.game.scenes.GameMenuScene;
import com.jalrorel.game.scenes.LogoScene;
import com.jalrorel.game.scenes.SceneProcessor;

public class LoadData {
	
	private static Bitmap allBitmap[] = new Bitmap[5];
	private static String allBitmap2Name = null;
	private static boolean needAllBitmaps = true;
	
	/**
	 * bitmapIndex runs from 1 to 5; storing into slot 3 drops the remembered name, forcing
	 * loadBitmaps to reload the background.
	 */
	public static void setBitmap(Bitmap bmp, int bitmapIndex) {
		if (bitmapIndex-1 == 2)
			allBitmap2Name = null;
		
		allBitmap[bitmapIndex-1] = bmp;
	}
	
	public static Bitmap getBitmap(int bitmapIndex) {
		return allBitmap[bitmapIndex-1];
	}
	
	public static void deleteBitmap(int bitmapIndex)
	{	
		if (allBitmap[bitmapIndex-1] != null)
		{
			allBitmap[bitmapIndex-1].recycle();
			allBitmap[bitmapIndex-1] = null;
			
			if ((bitmapIndex-1) == 2) {
				allBitmap2Name = null;
			}
		}
	}
	
	public static void deleteBitmaps()
	{
		// Frees slots 1, 2 and 4 only: array index 2 (the background) is skipped, and the loop
		// stops before the fifth slot.
		for (int i=0; i<4; ++i)
		{
			if ((allBitmap[i] != null) && (i != 2))
			{
				allBitmap[i].recycle();
				allBitmap[i] = null;
			}
		}
	}
	
	public static void clear()
	{
	}

	public static void loadBitmaps() {
		String bitmapName;
		// Outside the menu the background follows the stage, e.g. numOfStage 0 gives t003_1.jpg;
		// the menu uses t003_0.png.
		if (SceneProcessor.typeOfScene != SceneConstants.SCENE_MENU && (SceneProcessor.curScene == null || !(SceneProcessor.curScene instanceof GameMenuScene)))
			bitmapName = "t003_"+(SceneProcessor.numOfStage+1)+".jpg";
		else
			bitmapName = "t003_0.png";
		if (allBitmap2Name == null || !allBitmap2Name.equals(bitmapName))
		{
			// Frees the previous background and gives the collector a short pause before the new
			// large bitmap is decoded.
			deleteBitmap(3);
						
		     System.gc();
		     
		     try {
				Thread.sleep(50);
		     } catch (Exception e) {							
			}
		     
		    allBitmap2Name = bitmapName;
		    allBitmap[2] = BitmapsLoader.loadBitmap(allBitmap2Name);
		}
		
		if (needAllBitmaps) {
			if (Data.screenPixelsWidth > 1000)
				allBitmap[0] = BitmapsLoader.loadBitmap("t001_0_hd.png");
			else
				allBitmap[0] = BitmapsLoader.loadBitmap("t001_0.png");
			allBitmap[1] = BitmapsLoader.loadBitmap("t002_0.png");				
			allBitmap[3] = BitmapsLoader.loadBitmap(GlRenderer.fontFolder, "font.png");
			allBitmap[4] = Bitmap.createBitmap(512, 128, Bitmap.Config.ARGB_8888);
			needAllBitmaps = false;
		}
	}
	
	public static void loadBitmapsFirstScene() {
		
		deleteBitmap(3);
 		
        System.gc();
        
        try {
			Thread.sleep(50);
        } catch (Exception e) {							
		}
		
		allBitmap[2] = BitmapsLoader.loadBitmap("prov.png", true);
		// When prov.png is missing, the default t000_0.jpg is loaded; when it is found,
		// LogoScene.curLogo is set to -2.
		if (allBitmap[2] == null)
			allBitmap[2] = BitmapsLoader.loadBitmap("t000_0.jpg");
		else
			LogoScene.curLogo = -2;
		
		// The name is cleared so the next loadBitmaps call replaces this first-scene image.
		allBitmap2Name = null;
		if (needAllBitmaps) {
			allBitmap[3] = BitmapsLoader.loadBitmap(GlRenderer.fontFolder, "font.png");
			allBitmap[1] = BitmapsLoader.loadBitmap("t002_0.png");
			
			if (Data.screenPixelsWidth > 1000) {
				allBitmap[0] = BitmapsLoader.loadBitmap("t001_0_hd.png");
			} else {
				allBitmap[0] = BitmapsLoader.loadBitmap("t001_0.png");
			}
			allBitmap[4] = Bitmap.createBitmap(512, 128, Bitmap.Config.ARGB_8888);
			needAllBitmaps = false;
		}
	}
}
