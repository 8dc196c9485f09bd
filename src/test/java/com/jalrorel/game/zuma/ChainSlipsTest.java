package com.jalrorel.game.zuma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.jalrorel.game.common.CommonConstants;
import com.jalrorel.game.common.GridBird;
import com.jalrorel.game.common.HintManager;
import com.jalrorel.game.menu.MenuActions;
import com.jalrorel.game.menu.MenuProcessor;
import com.jalrorel.game.menu.MenuSceneMain;
import com.jalrorel.game.menu.MenuScenePopup;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.game.scenes.SceneProcessor;
import com.jalrorel.game.snd.SoundManager;
import com.jalrorel.game.util.GenaTimer;
import com.jalrorel.game.util.Point2D;

import device.Device;
import device.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * In the chain game, on Adventure's second level, a run of five birds of one colour shows
 * hint 4, and a chain closing up on a matching colour plays one of the sl1..sl4 sounds. On the first
 * level, with the chain at its start: aiming, drawing, gaps, kamikaze shots and
 * bonus weights.
 */
@RunWith(RobolectricTestRunner.class)
public class ChainSlipsTest {
	private static boolean played, hintFour, closing;
	private static Device d;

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

	@Test
	public void aimDrawGapKamikazeAndBonus() throws Exception {
		play();
		SceneProcessor.loadScene(2, 0, 0); // as the level picker (MainActivity.showList) does
		d.frames(3);
		GunManager gun = ZumaGame.gManagerL;
		BirdsManager birds = ZumaGame.bManagerL;
		Segment chain = birds.segmenst.firstElement();

		// The aim preview meets a damper at the side wall and glances off the wall: no wall sound while aiming.
		float x = CommonConstants.FIELD_SIZE / 2 - 0.2f, far = 9 * 36.545456f;
		gun.gunPoint = new Point2D(0, -204);
		gun.sin = x / far;
		gun.cos = (float) Math.sqrt(1 - gun.sin * gun.sin);
		ZumaGame.demphes = new Point2D[] {new Point2D(x, -204 + far * gun.cos), new Point2D(0.02f, 0.9998f)};
		BirdBonus.traectoryStartTime = GenaTimer.getGameTime();
		SoundManager.stopAll();
		gun.draw();
		BirdBonus.traectoryStartTime = -1;
		ZumaGame.demphes = null;
		for (int n = 0; n < 3; n++)
			assertFalse(((MediaPlayer[]) get("players"))[(Integer) ((Map<?, ?>) get("ids")).get("stolb_" + n + ".ogg")].isPlaying());

		// A shot joining after the second bird keeps the third one a gap further on.
		GridBird second = chain.birdsList.get(2), third = chain.birdsList.get(3);
		second.insertBird = new GridBird();
		second.insertBird.pointDistance = 20;
		second.insertAfter = true;
		Method move = BirdsManager.class.getDeclaredMethod("moveSegment", Segment.class, GridBird.class, float.class);
		move.setAccessible(true);
		move.invoke(birds, chain, chain.birdsList.firstElement(), 0f);
		assertEquals(36.545456f + 20, second.dist(third), 0.01f);
		second.insertBird = null;

		// A segment emptied by a join, not yet removed, leaves the chains after it drawn.
		Segment emptied = new Segment(null);
		emptied.birdsList = null;
		birds.segmenst.insertElementAt(emptied, 0);
		GridBird last = chain.birdsList.lastElement();
		last.grX += 5;
		birds.draw();
		birds.segmenst.remove(emptied);
		assertEquals(last.grX, last.getBirdSprite().getX(), 0.01f);

		// A kamikaze bird flying along the chain counts each bird it takes once.
		GunBird kamikaze = new GunBird(0, GunBird.GUN_KAMIKADZE, 1, 0, third.grX, third.grY - 30);
		gun.birds.add(kamikaze);
		GenaTimer.standart = 1;
		Method fly = GunManager.class.getDeclaredMethod("updateFlyBirds");
		fly.setAccessible(true);
		fly.invoke(gun);
		int taken = 0;
		for (GridBird b : chain.birdsList)
			taken += b.isMarkForDestroy() ? 1 : 0;
		assertEquals(taken, kamikaze.point);

		// A level whose only bonus weight is 1 gives that bonus.
		Probabilities.reset();
		Probabilities.addBonusProb(12, 1);
		assertEquals(12, Probabilities.getBonus());
	}

	/** Once: quick play of Adventure's second level, shooting at birds of the gun's colour. */
	private static void play() {
		if (played)
			return;
		played = true;
		d = Device.launch(null);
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
