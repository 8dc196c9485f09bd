package com.jalrorel.game.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.device.iap.PurchasingService;
import com.jalrorel.game.common.Game;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.sdk.HCLib;

import device.Device;
import device.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The store: buying the adventure levels, the arcade mode, coins and the full version
 * ends unpaid with nothing granted; once the test makes the store answer paid, the levels, the
 * mode and the coins arrive and are kept after a restart. The game stays the demo throughout.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	private Device d;

	@Test
	public void purchasesGrantOnlyWhenPaidAndAreKept() throws Exception {
		d = Device.launch(null);
		assertTrue(Steps.settle(d, MenuSceneMain.class));
		buyAll();
		d.frames(50); // the store's answers come on their own threads
		Profile p = Profile.instance;
		assertEquals(-1, p.completedAdventure[1]);
		assertEquals(-1, p.completedArcade[0]);
		assertEquals(0, p.monetAdventure);
		assertFalse(Profile.isPurchased(Profile.PRODUCT_ADVENTURE_LEVELS) || Profile.isPurchased(Profile.PRODUCT_ARCADE_MODE));

		PurchasingService.paid = true;
		MenuActions.action(MenuActions.ACT_GOTO_MAIN_MENU);
		assertTrue(Steps.settle(d, MenuSceneMain.class));
		buyAll();
		for (int i = 0; i < 500 && (p.monetAdventure == 0 || p.completedArcade[0] < 0 || p.completedAdventure[49] < 0); i++)
			d.frame();
		ProfileTest.restart(d);
		p = Profile.instance;
		assertEquals(0, p.completedAdventure[49]);
		assertEquals(0, p.completedArcade[0]);
		assertEquals(Profile.PRODUCT_COINS_INC, p.monetAdventure);
		assertTrue(Profile.isPurchased(Profile.PRODUCT_ADVENTURE_LEVELS) && Profile.isPurchased(Profile.PRODUCT_ARCADE_MODE));
		assertTrue(HCLib.isDemoVersion());
		PurchasingService.paid = false;
	}

	/** Buys the adventure levels, the arcade mode, adventure coins and the full version. */
	private void buyAll() throws Exception {
		go(MenuActions.ACT_GOTO_MENU_GAME_TYPE, MenuSceneGameType.class);
		go(MenuActions.ACT_CHOSE_ADVENTURE, MenuSceneLevelList.class);
		float[] p = ProfileTest.zone("levelButtons", 1, 6000); // a locked level
		d.tap(p[0], p[1]);
		assertTrue(Steps.settle(d, MenuSceneDialog.class));
		go(MenuActions.ACT_UNLOCK_LEVELS, MenuSceneLevelList.class);
		// the unlock dialog of a mode is behind the trial check, the market's in a level
		Game.nextType = 1;
		MenuProcessor.setNextScene(new MenuSceneDialog(MenuSceneDialog.D_COMPLETE_ACTION));
		assertTrue(Steps.settle(d, MenuSceneDialog.class));
		go(MenuActions.ACT_UNLOCK, MenuSceneGameType.class);
		MenuProcessor.setNextScene(new MenuSceneDialog(MenuSceneDialog.D_BUY_COINS));
		assertTrue(Steps.settle(d, MenuSceneDialog.class));
		go(MenuActions.ACT_BUY_COINS, MenuSceneMarket.class);
		MenuActions.action(MenuActions.ACT_DIALOG_BUY_FULL_VERSION);
	}

	private void go(int action, Class<?> to) {
		assertTrue(d.tapAction(action));
		assertTrue(Steps.settle(d, to));
	}
}
