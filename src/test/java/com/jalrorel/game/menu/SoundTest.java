package com.jalrorel.game.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import com.jalrorel.game.MainActivity;
import com.jalrorel.game.scenes.SceneProcessor;
import com.jalrorel.game.snd.SoundManager;

import device.Device;
import device.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** A button tap clicks, the menu music plays, and a game plays its stage's music. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	@Test
	public void clicksAndMusicPlay() throws Exception {
		Device d = Device.launch(null);
		assertTrue(Steps.settle(d, MenuSceneMain.class));
		assertEquals(SoundManager.S_MENU_SAMPLE, get("lastMusic"));
		assertTrue(SettingsTest.music().isPlaying());
		MediaPlayer click = ((MediaPlayer[]) get("players"))[((Map<?, ?>) get("ids")).get("click_butt.ogg").hashCode()];
		assertTrue(!click.isPlaying() && d.tapAction(MenuActions.ACT_GOTO_MENU_SETTINGS));
		assertTrue(click.isPlaying());

		SceneProcessor.loadScene(2, 1, 0); // as the level picker (MainActivity.showList) does
		for (int i = 0; i < 100 && SceneProcessor.curScene.game == null; i++)
			d.frame();
		assertEquals(SoundManager.S_GAME_SAMPLE2, get("lastMusic"));
		assertTrue(SettingsTest.music().isPlaying());
	}

	/** A track that fails to open leaves no released player behind, and opens when asked for again. */
	@Test
	public void musicOpensAfterAFailedOpen() throws Exception {
		SoundManager sounds = sounds();
		sounds.initMusic(SoundManager.S_GAME_SAMPLE1);
		sounds.initMusic("none.ogg");
		sounds.initMusic(SoundManager.S_GAME_SAMPLE3);

		AssetManager assets = MainActivity.getAssetManager();
		ReflectionHelpers.setStaticField(MainActivity.class, "assetManager", new AssetManager()); // opens nothing
		sounds.initMusic(SoundManager.S_GAME_SAMPLE4);
		ReflectionHelpers.setStaticField(MainActivity.class, "assetManager", assets);
		sounds.initMusic(SoundManager.S_GAME_SAMPLE4);
		SoundManager.forcePlayMusic();
		assertTrue(SettingsTest.music().isPlaying());
	}

	/** Each player is given its sound's asset descriptor, which is then closed. */
	@Test
	public void soundDescriptorsAreClosed() {
		SoundManager sounds = sounds();
		sounds.initSounds(new ArrayList<>(Arrays.asList(SoundManager.S_SHOT, SoundManager.S_WIN)));
		sounds.initMusic(SoundManager.S_GAME_SAMPLE5);
		for (Throwable open : ShadowCloseGuard.getErrors())
			for (StackTraceElement e : open.getStackTrace())
				assertNotEquals(SoundManager.class.getName(), e.getClassName());
	}

	/**
	 * A sound manager on the app's assets, without the game around it; its players throw on a call
	 * in a wrong state, as a device's do.
	 */
	private static SoundManager sounds() {
		MainActivity.context = Robolectric.buildActivity(Activity.class).setup().get();
		ReflectionHelpers.setStaticField(MainActivity.class, "assetManager", null);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
		return new SoundManager();
	}

	private static Object get(String field) throws Exception {
		Field f = SoundManager.class.getDeclaredField(field);
		f.setAccessible(true);
		return f.get(null);
	}
}
