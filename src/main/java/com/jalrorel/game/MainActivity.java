/*
 * Hosts the game. onCreate loads drawing data and appearances, then installs the GL view that owns
 * the renderer. Pausing sets the static inPause flag, which the renderer checks every frame. A
 * pause is refused while scene type 5 is current or is the resume target. Static helpers expose
 * the activity's context and assets, and showList opens a picker that jumps straight to any of 150
 * levels.
 */
package com.jalrorel.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.buongiorno.wrapper.util.Utils;
import com.jalrorel.game.common.Drawer;
import com.jalrorel.game.m3g.GlDataManager;
import com.jalrorel.game.scenes.SceneProcessor;
import com.jalrorel.game.snd.SoundManager;
import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.android.HCAppBase;

import java.io.InputStream;
import java.util.ArrayList;

public class MainActivity extends HCAppBase {
	private static AssetManager assetManager;
	/**
	 * Set in onCreate. getAssetManager, getResourceString and showList need onCreate to have run
	 * first.
	 */
	public static Activity context;
	public static SoundManager sounds;
	public MyGLSurfaceView surface;
	/**
	 * -1 means no action. The GL view's back-key handling sets it.
	 */
	public static int nextAction = -1;
	private static long pausedTime = 0;

	/**
	 * While true, GlRenderer clears the screen and only advances the timer.
	 */
	public static boolean inPause = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = getContext();

		sounds = new SoundManager();

		// Data and appearances are loaded before the surface exists, so the renderer finds them on
		// its first frames.
		Drawer.loadData();

		GlDataManager.loadAppearances();
		GlDataManager.setAppearancesForSprite2DManagers();

		// Create the GL view and set it as the content of the activity
		surface = new MyGLSurfaceView(context);
		context.setContentView(surface);
	}

	@Override
	protected void onStart() {
	}

	@Override
	protected void onStop() {
		SoundManager.stopAll();
	}

	@Override
	protected void onDestroy() {
		HCLib.destroy();
		Utils.exit(0);
	}

	/**
	 * Returns null when the asset cannot be opened, so callers must check for it.
	 */
	public static InputStream getLevelStream() {
		InputStream is = null;
		try {
			is = MainActivity.getAssetManager().open("levels/levels.bin");
		} catch (Exception e) {
		}
		return is;
	}
	
	@Override
	protected void onPause() {
		if(SceneProcessor.typeOfSceneForResume != 5 && SceneProcessor.typeOfScene != 5 && !inPause)
		{
			putOnPause();
		}
	}
	
	/**
	 * Sounds are stopped and the pause time recorded only once the SDK is initialised. inPause is
	 * set either way.
	 */
	public static void putOnPause() {
		if(SceneProcessor.typeOfSceneForResume != 5 && SceneProcessor.typeOfScene != 5)
		{
			inPause = true;
			if (GlRenderer.isInitHCSDK) {
				SoundManager.stopAll();
				pausedTime = System.currentTimeMillis();
				SceneProcessor.activityPaused = true;
			}
		}
	}

	@Override
	protected void onResume() {
		if (inPause) {
			putFromPause();
		}
	}
	
	/**
	 * Always clears the flag, but music restarts only after SDK setup.
	 */
	public static void putFromPause() {
		inPause = false;
		if (GlRenderer.isInitHCSDK) {
			SoundManager.playMusic();
		}
	}

	/**
	 * Cached on first use.
	 */
	public static AssetManager getAssetManager() {
		if (assetManager == null) {
			assetManager = context.getAssets();
		}
		return assetManager;
	}
	
	public static String getResourceString( int id ) {
		return context.getResources().getString(id);
	}

	public static void showList()
	{
		context.runOnUiThread( new Runnable()
		{
			@Override
			public void run() {
				final Dialog d = new Dialog( MainActivity.context );
				ListView lw = new ListView( MainActivity.context );
				final ArrayList<String> list = new ArrayList<String>(100);
		        // Builds 50 labels per mode, each labelled group-item counting from 1. For
		        // example, i=73 gives i%50=23 and the label "Arcade 3 - 4".
		        for (int i = 0; i < 150; i++)
		        {
		        	if( i < 50 )
		        	{
		        		list.add("Adventure " + (i%50/10 + 1) + " - " + (i%50 - i%50/10*10 + 1) );
		        	}
		        	else if( i < 100 )
		        	{
		        		list.add("Arcade " + (i%50/10 + 1) + " - " + (i%50 - i%50/10*10 + 1) );
		        	}
		        	else
		        	{
		        		list.add("Action " + (i%50/10 + 1) + " - " + (i%50 - i%50/10*10 + 1) );
		        	}
		        }
		        lw.setAdapter( new ArrayAdapter<String>( MainActivity.context, android.R.layout.test_list_item, list ) );
		        d.setContentView( lw );
		        d.show();
		        lw.setOnItemClickListener( new AdapterView.OnItemClickListener() {

		        	@Override
		        	public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
		        		// Reverses the labels: positions 0-49 map to scene type 2, 50-99 to type
		        		// 1, and 100-149 to type 3, with stage = offset/10 and level = offset%10.
		        		// For example, 73 calls loadScene(1, 2, 3).
		        		if( position < 50 )
		        		{
		        			SceneProcessor.loadScene( 2, position/10, position%10 );
		        		}
		        		else if( position < 100 )
		        		{
		        			SceneProcessor.loadScene( 1, (position - 50)/10, (position - 50)%10 );
		        		}
		        		else
		        		{
		        			SceneProcessor.loadScene( 3, (position - 100)/10, (position - 100)%10 );
		        		}
		        		d.cancel();
		        	}
		        	
		        });
			}
		});
	}

	@Override
	public boolean onBackPressed() {
		super.onBackPressed();
		// Returns false whatever the base class did.
		return false;
	}
}
