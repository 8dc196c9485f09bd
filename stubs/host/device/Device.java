package device;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import com.jalrorel.game.m3g.GenaRectangle;
import com.jalrorel.game.m3g.RectanglesManager;
import com.jalrorel.game.menu.MenuProcessor;
import com.jalrorel.sdk.android.Application;

/**
 * Stand-in for the device around the game under Robolectric: its GL thread (frames through
 * GLStub on an 800x480 landscape surface), its media player and the user (terms accepted,
 * permissions granted, taps, drags and the back key). Each frame also lets about FRAME_MS of real
 * and looper time pass, since the game times itself with System.currentTimeMillis.
 */
public class Device {
	public static final int WIDTH = 800;
	public static final int HEIGHT = 480;
	public static final long FRAME_MS = 20;

	public final GL10 gl = GLStub.create();
	/** The launcher activity and its lifecycle controller (pause, resume, destroy). */
	public ActivityController<Application> controller;
	public Application activity;
	public View view;
	public GLSurfaceView.Renderer renderer;
	/** Runs after every frame, e.g. to watch the scenes. */
	public Runnable onFrame;

	/**
	 * Starts the launcher activity (intent may be null) with the terms already read, answers the
	 * permission request with all granted, and creates the surface.
	 */
	public static Device launch(Intent intent) {
		Device d = new Device();
		RuntimeEnvironment.setQualifiers("w" + WIDTH + "dp-h" + HEIGHT + "dp-land-mdpi");
		// Every sound asset plays as a ten-minute clip: ShadowMediaPlayer doubles its pending events on each
		// completion-seek-start loop (the looped music), so no clip may end within a run.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		RuntimeEnvironment.getApplication().getSharedPreferences("s4ePrivacyGDPR", Context.MODE_PRIVATE)
				.edit().putBoolean("terms_of_use_read", true).commit();
		d.controller = Robolectric.buildActivity(Application.class, intent).setup();
		d.activity = d.controller.get();
		ShadowActivity.PermissionsRequest request = shadowOf(d.activity).getLastRequestedPermission();
		if (request != null) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
			d.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
					new int[request.requestedPermissions.length]);
		}
		d.view = ((ViewGroup) d.activity.findViewById(android.R.id.content)).getChildAt(0);
		d.view.requestFocus();
		d.renderer = ((ShadowGLView) Shadow.extract(d.view)).getRenderer();
		d.renderer.onSurfaceCreated(d.gl, null);
		d.renderer.onSurfaceChanged(d.gl, WIDTH, HEIGHT);
		shadowOf(Looper.getMainLooper()).idle();
		return d;
	}

	public void frame() {
		renderer.onDrawFrame(gl);
		shadowOf(Looper.getMainLooper()).idleFor(FRAME_MS, TimeUnit.MILLISECONDS);
		try {
			Thread.sleep(FRAME_MS);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		if (onFrame != null)
			onFrame.run();
	}

	public void frames(int n) {
		for (int i = 0; i < n; i++)
			frame();
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
		frame();
	}

	/** Finger down at screen pixels (x, y), then one frame. */
	public void press(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
	}

	/** Finger moved to (x, y), then one frame. */
	public void drag(float x, float y) {
		touch(MotionEvent.ACTION_MOVE, x, y);
	}

	/** Finger up at (x, y), then one frame. */
	public void release(float x, float y) {
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void tap(float x, float y) {
		press(x, y);
		release(x, y);
	}

	/** Back key down and up, then one frame. */
	public void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frame();
	}

	/**
	 * Screen pixels {x, y} of a point that hits the given tap zone (it must be the topmost there),
	 * or null when none does: a scan of the screen, as a user looks for a button.
	 */
	public static float[] find(GenaRectangle zone) {
		for (int y = 4; y < HEIGHT; y += 8) {
			for (int x = 4; x < WIDTH; x += 8) {
				if (RectanglesManager.getRectangle(x - WIDTH / 2, HEIGHT / 2 - y) == zone) {
					return new float[] { x, y };
				}
			}
		}
		return null;
	}

	/** Taps the shown menu's button whose action is the given one; false when none shows. */
	public boolean tapAction(int action) {
		for (java.util.Map.Entry<GenaRectangle, Integer> e : MenuProcessor.curScene.tapIds.entrySet()) {
			float[] p = e.getValue() == action ? find(e.getKey()) : null;
			if (p != null) {
				tap(p[0], p[1]);
				return true;
			}
		}
		return false;
	}
}
