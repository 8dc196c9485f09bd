package com.jalrorel.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.View;

import com.jalrorel.game.menu.MenuActions;
import com.jalrorel.game.menu.MenuProcessor;
import com.jalrorel.game.menu.MenuSceneMain;
import com.jalrorel.game.menu.MenuScenePause;
import com.jalrorel.game.scenes.SceneProcessor;
import com.jalrorel.game.snd.SoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import device.Device;
import device.Steps;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

	private static void framesUntil(Device d, BooleanSupplier done) {
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("timed out", i < 3000);
			d.frame();
		}
	}

	/**
	 * Focus loss and the activity's pause stop the music and pause the game; a game paused so
	 * opens its pause menu (back while it slides in keeps the level); resume plays again; destroy
	 * ends the app.
	 */
	@Test
	public void pauseResumeDestroy() {
		Device d = Device.launch(null);
		assertTrue(Steps.settle(d, MenuSceneMain.class));
		MediaPlayer music = ReflectionHelpers.getStaticField(SoundManager.class, "music");
		assertTrue(music.isPlaying());
		View window = d.activity.getWindow().getDecorView();
		window.dispatchWindowFocusChanged(false);
		assertTrue(MainActivity.inPause);
		assertFalse(music.isPlaying());
		window.dispatchWindowFocusChanged(true);
		assertFalse(MainActivity.inPause);
		assertTrue(music.isPlaying());

		assertTrue(d.tapAction(MenuActions.ACT_QUICK_PLAY));
		framesUntil(d, () -> SceneProcessor.curScene.game != null && MenuProcessor.curScene == null);
		d.controller.pause();
		assertTrue(MainActivity.inPause && SceneProcessor.activityPaused);
		d.frames(5);
		assertTrue(MenuProcessor.curScene == null && SceneProcessor.activityPaused);
		d.controller.resume();
		assertFalse(MainActivity.inPause);
		framesUntil(d, () -> MenuProcessor.curScene instanceof MenuScenePause);
		// the back key while the pause menu slides in is ignored: the level stays
		assertTrue(MenuProcessor.curScene.inAnimation());
		d.back();
		d.frames(30);
		assertTrue(MenuProcessor.curScene instanceof MenuScenePause && SceneProcessor.curScene.game != null);

		d.controller.pause().stop().destroy();
		assertTrue(d.activity.isFinishing());
		assertFalse(music.isPlaying());
	}
}
