package com.jalrorel.game.zuma;

import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.jalrorel.game.common.GridBird;
import com.jalrorel.game.common.HintManager;
import com.jalrorel.game.menu.MenuActions;
import com.jalrorel.game.menu.MenuProcessor;
import com.jalrorel.game.menu.MenuSceneMain;
import com.jalrorel.game.menu.MenuScenePopup;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.game.scenes.SceneProcessor;
import com.jalrorel.game.snd.SoundManager;

import device.Device;
import device.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * Issue 8 in the chain game, on Adventure's second level: a run of five birds of one colour shows
 * hint 4, and a chain closing up on a matching colour plays one of the sl1..sl4 sounds.
 */
@RunWith(RobolectricTestRunner.class)
public class ChainSlipsTest {
	private static boolean played, hintFour, closing;

	@Test
	public void fiveOfAColourShowHintFour() {
		play();
		assertTrue(hintFour);
	}

	@Test
	public void aChainClosingUpSounds() {
		play();
		assertTrue(closing);
	}

	/** Once: quick play of Adventure's second level, shooting at birds of the gun's colour. */
	private static void play() {
		if (played)
			return;
		played = true;
		Device d = Device.launch(null);
		assertTrue(Steps.settle(d, MenuSceneMain.class));
		Profile.instance.lastMode = 2; // as after playing it
		Profile.instance.lastLevel = 1;
		assertTrue(d.tapAction(MenuActions.ACT_QUICK_PLAY));
		boolean run = false;
		for (int i = 0; i < 3000 && !(hintFour && closing); i++) {
			GridBird t = null;
			if (!run && MenuProcessor.curScene == null && SceneProcessor.curScene.game != null)
				for (Segment s : ZumaGame.bManagerL.segmenst)
					if (!run && s.birdsList != null && s.birdsList.size() >= 5) {
						for (int k = 1; k < 5; k++) // five of one colour in a row
							s.birdsList.get(k).changeColor(s.birdsList.get(0).getColor());
						run = true;
					}
			if (MenuProcessor.curScene instanceof MenuScenePopup && !MenuProcessor.curScene.inAnimation())
				d.tap(400, 240); // a hint
			else if (MenuProcessor.curScene == null && SceneProcessor.curScene.game != null && i % 12 == 0)
				for (Segment s : ZumaGame.bManagerL.segmenst)
					if (s.birdsList != null)
						for (GridBird b : s.birdsList)
							if (b.getColor() == SceneProcessor.curScene.game.getGun().getFirstBirdColor()
									&& !b.doNotDraw && b.grY > -150 && Math.abs(b.grX) < 380)
								t = b;
			if (t != null)
				d.tap(t.grX + 400, 240 - t.grY);
			if (run && MenuProcessor.curScene == null && SceneProcessor.curScene.game != null)
				for (int k = 1; k < ZumaGame.bManagerL.segmenst.size(); k++) { // a gap's ends of one colour
					Segment s = ZumaGame.bManagerL.segmenst.get(k), p = ZumaGame.bManagerL.segmenst.get(k - 1);
					if (!s.isTail && s.birdsList != null && !s.birdsList.isEmpty() && p.birdsList != null && !p.birdsList.isEmpty())
						s.birdsList.firstElement().changeColor(p.birdsList.lastElement().getColor());
				}
			d.frame();
			hintFour |= !HintManager.waitingHints[4];
			for (int n = 1; n <= 4; n++)
				closing |= ((MediaPlayer[]) get("players"))[(Integer) ((Map<?, ?>) get("ids")).get("sl" + n + ".ogg")].isPlaying();
		}
	}

	private static Object get(String field) {
		try {
			java.lang.reflect.Field f = SoundManager.class.getDeclaredField(field);
			f.setAccessible(true);
			return f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
