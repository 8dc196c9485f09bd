/*
 * Drives the game from the GL thread. onSurfaceCreated sets fixed GL state and decides whether the
 * GL 1.1 path is used. onSurfaceChanged forces a landscape orthographic projection 480 units tall,
 * publishes the screen size and scale to Data, and picks a font set by width. onDrawFrame skips
 * the first frame, counts frames down before a one-time SDK setup, then either loads the pending
 * scene or updates and renders it. The static fields (firstTime, the next-scene triple,
 * isInitHCSDK) are shared with MainActivity and the scene code.
 */
package com.jalrorel.game;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;

import com.jalrorel.game.common.Data;
import com.jalrorel.game.importers.AlignData;
import com.jalrorel.game.m3g.FontManager;
import com.jalrorel.game.m3g.GlDataManager;
import com.jalrorel.game.m3g.Sprite2DManager;
import com.jalrorel.game.m3g.Texture;
import com.jalrorel.game.menu.MenuActions;
import com.jalrorel.game.profile.Achievments;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.game.scenes.SceneProcessor;
import com.jalrorel.game.util.GenaTimer;
import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.ProfileManager;
import com.jalrorel.sdk.Strings;
import com.jalrorel.sdk.android.AppCtrl;
import com.jalrorel.yourcraft.lib.core.JalroRelGUI;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlRenderer implements GLSurfaceView.Renderer {

	/**
	 * While true, the next unpaused frame loads the pending scene instead of updating.
	 * onSurfaceChanged sets it, and onDrawFrame clears it only at the end of the frame.
	 */
	public static boolean firstTime = true;

	public static boolean surfaceCreated = true;

	/**
	 * -1 means unset. onSurfaceChanged replaces the whole triple with scene type 5, stage 0, level
	 * 0 if any one of them is -1.
	 */
	public static int typeOfNextScene = -1;
	public static int numOfNextStage = -1;
	public static int numOfNextLevel = -1;

	private boolean bFirstDrawFrame = true;

	public static boolean isInitHCSDK = false;
	private boolean bInitHCSDK = true;

	public static int def = 3;

	public static int halfScreenWidth;
	public static int halfScreenHeight;

	public static boolean gl11Supported;

	public static String[] defParams;

	public static String fontFolder;
	public static float fontTexHeight;

	/**
	 * Static, so the countdown is shared by every renderer instance. From 10 it reaches 0 after
	 * ten frames, and the frame after that runs initHCSDK.
	 */
	private static int skip = 10;

	public GlRenderer( Context context ) {
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_SMOOTH);// Enable Smooth Shading
		// Set the background color to black ( rgba ).
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);// Black Background
		gl.glClearDepthf(1.0f);// Depth Buffer Setup
		gl.glEnable(GL10.GL_DEPTH_TEST);// Enables Depth Testing
		gl.glDepthFunc(GL10.GL_LEQUAL);// The Type Of Depth Testing To Do
		gl.glEnable(GL10.GL_ALPHA_TEST);
		// Really Nice Perspective Calculations
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

		String strExtensions = gl.glGetString(GL10.GL_EXTENSIONS);
		String strVersion = gl.glGetString(GL10.GL_VERSION);
		String glRenderer = gl.glGetString(GL10.GL_RENDERER);
		boolean bSwPix = glRenderer.contains("PixelFlinger");
		boolean bGl1 = strVersion.contains("1.0");
		// Software rendering never uses the 1.1 path, and a "1.0" version string needs the
		// vertex_buffer_object extension. For example, "OpenGL ES-CM 1.0" without that extension
		// gives false.
		gl11Supported = !bSwPix && (!bGl1 || strExtensions.contains("vertex_buffer_object"));
		// Runs after detection so the per-device override has the final say.
		hackBrokenDevices();
		if (!gl11Supported) {
			Sprite2DManager.alocateNativeOrderDirectBuffers();
		}
		surfaceCreated = true;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if( width == 0 )
			width = 1; // To prevent divide by zero

		// Always work in landscape orientation
		if (width < height) {
			int temp = width;
			width = height;
			height = temp;
		}

		gl.glViewport( 0, 0, width, height );
		gl.glMatrixMode( GL10.GL_PROJECTION );// Select The Projection Matrix
		gl.glLoadIdentity();// Reset The Projection Matrix

		halfScreenWidth = width / 2;
		halfScreenHeight = height / 2;

		// Maps the pixel height onto 480 units. For a 1280x720 screen, scale is 0.667 and the
		// projection spans x from -426.7 to 426.7.
		float scale = 480.0f / height;

		Data.screenPixelsWidth = width;
		Data.screenPixelsHeight = height;
		Data.halfScreenPixelsWidth = halfScreenWidth;
		Data.halfScreenPixelsHeight = halfScreenHeight;
		Data.scale = scale;

		gl.glOrthof( -width * scale / 2, width * scale / 2, -240.0f, 240.0f, 1.0f, 240.0f );
		AlignData.setAlignCoordinates(width * scale, 480.0f);
		gl.glMatrixMode( GL10.GL_MODELVIEW );
		gl.glEnableClientState( GL10.GL_VERTEX_ARRAY );
		gl.glEnableClientState( GL10.GL_NORMAL_ARRAY );
		// A surface change forces the scene to be reloaded on the next frame.
		firstTime = true;
		if ((GlRenderer.typeOfNextScene == -1) || (GlRenderer.numOfNextStage == -1) || (GlRenderer.numOfNextLevel == -1)) {
			GlRenderer.typeOfNextScene = 5;
			GlRenderer.numOfNextStage = 0;
			GlRenderer.numOfNextLevel = 0;
		}
		// Chosen by landscape width. For example, 800 gives font/640/ with a 512 texture height,
		// and 400 to 479 uses the 320 set.
		if (width >= 1200) {
			fontFolder = "font/1280/";
			fontTexHeight = 1024.0f;
		}
		else if (width >= 1000) {
			fontFolder = "font/960/";
			fontTexHeight = 1024.0f;
		}
		else if (width >= 640) {
			fontFolder = "font/640/";
			fontTexHeight = 512.0f;
		}
		else if (width >= 480) {
			fontFolder = "font/480/";
			fontTexHeight = 256.0f;
		}
		else if (width >= 400) {
			fontFolder = "font/320/";
			fontTexHeight = 256.0f;
		}
		else {
			fontFolder = "font/240/";
			fontTexHeight = 64.0f;
		}
		// Must follow the folder and height choice above.
		FontManager.prepareFonts();
	}

	private GL10 prevGL = null;

	@Override
	public void onDrawFrame(GL10 gl) {
		// A different GL instance than on the last frame, as after the surface is recreated, sets
		// Texture.bSkipDeleteTextures.
		if (gl != prevGL){
			prevGL = gl;
			Texture.bSkipDeleteTextures = true;
		}
		// Returns on the first frame and on every frame while AppCtrl.isLibCanStart() is false.
		if( bFirstDrawFrame || !AppCtrl.isLibCanStart() ) {
			bFirstDrawFrame = false;
			return;
		}
		
		if (bInitHCSDK && skip == 0){
			bInitHCSDK = false;
			initHCSDK();
			return;
		}
		if (skip > 0)
			skip--;

		// firstTime is written back only at the end, so the SDK draw check below still sees the
		// value from before this frame.
		boolean newFirstTime = firstTime;

		if (MainActivity.inPause) {
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		}
		// Reads as inPause || (isInitHCSDK && blocked). In either case only the timer advances.
		if (MainActivity.inPause || isInitHCSDK && HCLib.isScreenBlocked()) {
			GenaTimer.processTime(true);
		} else {
			if( firstTime ) {
				SceneProcessor.loadScene(GlRenderer.typeOfNextScene, GlRenderer.numOfNextStage, GlRenderer.numOfNextLevel);
				newFirstTime = false;
			} else {
				SceneProcessor.update(gl);
				GlDataManager.renderAll(gl);
				if (def <= 2) {
					MenuActions.action(MenuActions.ACT_GOTO_MAIN_MENU);
					def++;
				}
			}
		}
		if (isInitHCSDK) { 
			HCLib.update();
		}
		// The overlay is drawn when the game is not paused and no scene load is pending, or
		// whenever the SDK blocks the screen.
		if (isInitHCSDK && (!MainActivity.inPause && !GlRenderer.firstTime || HCLib.isScreenBlocked())) {
			HCLib.drawGL( gl );
		}

		if (firstTime != newFirstTime) {
			firstTime = newFirstTime;
		}
	}

	private void hackBrokenDevices() {
		if( Build.PRODUCT.contains("morrison") ) {
			gl11Supported = false;
		}
	}

	private final void initHCSDK() {
		HCLib.init(Data.screenPixelsWidth
			, Data.screenPixelsHeight
			, "/translate.dat"
			, false
			, Achievments.COUNT
			, 0
			, 79
			, Profile.class
			, new JalroRelGUI()
		);
		Strings.readFile( "/translate.dat", null, null, "_eop_" );
		// Prefers the preset language, then "en", then -1. For example, langs {"en","de"} with
		// preset "fr" activates index 0.
		if( AppCtrl.preDefLang != null ) {
			int iLang = -1;
			int iEng = -1;
			String[] langs = Strings.getLocalizationsShort();
			for( int i=0; i<langs.length; i++ )
			{
				if( langs[i].equalsIgnoreCase( AppCtrl.preDefLang ) ) {
					iLang = i;
					break;
				} else if( langs[i].equalsIgnoreCase( "en" ) ) {
					iEng = i;
				}
			}
			if( iLang >= 0 ) {
				Strings.activateLocalization( iLang );
			} else if( iEng >= 0 ) {
				Strings.activateLocalization( iEng );
			} else {
				Strings.activateLocalization( -1 );
			}
		} else {
			Strings.activateLocalization( -1 );
		}
		// Makes sure at least one profile exists before the SDK is marked ready.
		if (ProfileManager.getProfileQty() == 0) {
			ProfileManager.newProfile("PLAYER");
		}
		if (HCLib.isDemoVersion()) {
			Profile.reset();
		}
		HCLib.setDelay(0, 6000);
		HCLib.ready();
		// Set last, so onDrawFrame and MainActivity use the SDK only after every step above has
		// run.
		isInitHCSDK = true;
	}

	public static int ECAP() {
		return Strings.getProperty("ECAP", 0);
	}

	public static int demoLevels() {
		int delta = Strings.getProperty("TRLPL", 0);
		// Offsets 19 by the TRLPL property and falls back to 19 when the sum is below 1. For
		// example, 5 gives 24 and -25 gives 19.
		return (delta + 19 < 1) ? 19 : delta + 19;
	}
}
