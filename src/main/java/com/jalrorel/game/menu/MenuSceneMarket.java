/*
 * Builds the in-game bonus shop: a top panel with the coin balance for the current game type,
 * seven bonus buttons labelled with prices from CommonConstants.BONUS_PRICES, a description panel,
 * a buy button and a back button. A released tap on a bonus button is matched in processEvent and
 * passed to choseBonuse, which stores the index in bonuseChosen, highlights that button and shows
 * its description text. buyBonuse then uses bonuseChosen to check and deduct the price from the
 * purse for Game.type, save the profile and start the bonus in the current game scene. The balance
 * label is redrawn on the next update after the static refresh() is called.
 */
package com.jalrorel.game.menu;

import com.jalrorel.game.common.CommonConstants;
import com.jalrorel.game.common.Data;
import com.jalrorel.game.common.Game;
import com.jalrorel.game.importers.AlignData;
import com.jalrorel.game.m3g.FontManager;
import com.jalrorel.game.m3g.GenaNode;
import com.jalrorel.game.m3g.GenaRectangle;
import com.jalrorel.game.m3g.GenaTextarea;
import com.jalrorel.game.m3g.RectanglesManager;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.game.scenes.GameBubbleScene;
import com.jalrorel.game.scenes.SceneProcessor;

public class MenuSceneMarket extends MenuScene {
	
	/**
	 * Selected bonus index, or -1 for none. Indices 0..6 select the BONUS_PRICES entry and the
	 * button: 0 life, 1 reverse, 2 trahectory, 3 pause, 4 kamikadze, 5 bomb, 6 rainbow.
	 */
	private int bonuseChosen = -1;

	private GenaNode topPanel;
	private GenaNode bottomPanel;
	
	private GenaNode buttonBuyCoins;
	
	private GenaNode buttonBonuseLife;
	private GenaNode buttonBonuseTrahectory;
	private GenaNode buttonBonusePause;
	private GenaNode buttonBonuseReverse;
	private GenaNode buttonBonuseKamikadze;
	private GenaNode buttonBonuseBomb;
	private GenaNode buttonBonuseRainbow;
	
	private GenaNode buttonTray;

	/**
	 * Horizontal gap added to the 119-unit step between neighbouring bonus buttons, so neighbours
	 * sit 139 units apart.
	 */
	private static final float dx = 20f;
	private static final float dy = 5f;

	private static final float panelDx = dx - 5;
	
	/**
	 * Static so refresh() can be called without a scene instance; it is one flag for all instances
	 * and is cleared by the first update that sees it.
	 */
	private static boolean needRefresh = false;

	public MenuSceneMarket(){
		
		createButtonsAndTapZones();
	}
	
	/**
	 * Tapping the already selected bonus does nothing. An index outside 0..6 still stores the
	 * index but leaves every button passive and the description empty.
	 */
	private void choseBonuse(int bonuseType){
		if (bonuseChosen != bonuseType){
			bonuseChosen = bonuseType;
			// Must run before the switch, because it also blanks the description text that the
			// chosen case then fills in.
			setAllBonusesPassive();
			
			switch(bonuseChosen){
			case 0:
				((GenaTextarea)bottomPanel.find(3000)).setText(FontManager.getText("T_STOREITEM_01") , 16, 0);
				buttonBonuseLife.find(2000).setRenderingEnable(true);
				buttonBonuseLife.find(1000).setRenderingEnable(false);
				break;
			case 1:
				((GenaTextarea)bottomPanel.find(3000)).setText(FontManager.getText("T_STOREITEM_02") , 16, 0);
				buttonBonuseReverse.find(2000).setRenderingEnable(true);
				buttonBonuseReverse.find(1000).setRenderingEnable(false);
				break;
			case 2:
				((GenaTextarea)bottomPanel.find(3000)).setText(FontManager.getText("T_STOREITEM_03") , 16, 0);
				buttonBonuseTrahectory.find(2000).setRenderingEnable(true);
				buttonBonuseTrahectory.find(1000).setRenderingEnable(false);
				break;
			case 3:
				((GenaTextarea)bottomPanel.find(3000)).setText(FontManager.getText("T_STOREITEM_04") , 16, 0);
				buttonBonusePause.find(2000).setRenderingEnable(true);
				buttonBonusePause.find(1000).setRenderingEnable(false);
				break;
			case 4:
				((GenaTextarea)bottomPanel.find(3000)).setText(FontManager.getText("T_STOREITEM_05") , 16, 0);
				buttonBonuseKamikadze.find(2000).setRenderingEnable(true);
				buttonBonuseKamikadze.find(1000).setRenderingEnable(false);
				break;
			case 5:
				((GenaTextarea)bottomPanel.find(3000)).setText(FontManager.getText("T_STOREITEM_06") , 16, 0);
				buttonBonuseBomb.find(2000).setRenderingEnable(true);
				buttonBonuseBomb.find(1000).setRenderingEnable(false);
				break;
			case 6:
				((GenaTextarea)bottomPanel.find(3000)).setText(FontManager.getText("T_STOREITEM_07") , 16, 0);
				buttonBonuseRainbow.find(2000).setRenderingEnable(true);
				buttonBonuseRainbow.find(1000).setRenderingEnable(false);
				break;
			}
		}
	}
	
	/**
	 * Returns true only when a bonus is selected and affordable. For a price of 30 with 50 coins,
	 * the purse drops to 20, the profile is saved, the bonus starts and bonusesPurchased grows by
	 * one. With 20 coins the selection is cleared, a not-enough-coins dialog opens and the result
	 * is false. With no selection it returns false and changes nothing.
	 */
	public boolean buyBonuse() {
		boolean result = false;
		if (this.bonuseChosen != -1) {
			int monets = 0;
			 // Game.type 0..4 each has its own coin purse. Any other type leaves monets at 0, so
			 // any positive price is refused.
			 switch (Game.type) {
				 case 0: monets = Profile.instance.monetAction;break;
				 case 1: monets = Profile.instance.monetArcade;break;
				 case 2: monets = Profile.instance.monetAdventure;break;
				 case 3: monets = Profile.instance.monetActionSurvive;break;
				 case 4: monets = Profile.instance.monetArcadeSurvive;break;
			}

			if (CommonConstants.BONUS_PRICES[bonuseChosen] <= monets) {
				int currCoins = monets;
				currCoins -= CommonConstants.BONUS_PRICES[bonuseChosen];
				// Deducts from the same purse that was read above, chosen by the same Game.type
				// switch.
				switch (Game.type) {
				 case 0: Profile.instance.monetAction -= CommonConstants.BONUS_PRICES[bonuseChosen];break;
				 case 1: Profile.instance.monetArcade -= CommonConstants.BONUS_PRICES[bonuseChosen];break;
				 case 2: Profile.instance.monetAdventure -= CommonConstants.BONUS_PRICES[bonuseChosen];break;
				 case 3: Profile.instance.monetActionSurvive -= CommonConstants.BONUS_PRICES[bonuseChosen];break;
				 case 4: Profile.instance.monetArcadeSurvive -= CommonConstants.BONUS_PRICES[bonuseChosen];break;
				}

				Profile.instance.save();

				loadBonuse(bonuseChosen);
				Profile.instance.bonusesPurchased++;
				
				MenuProcessor.setNextScene(null);
				
				result = true;
			} else {
				// Only the index is reset, not the highlight, so the next tap on any button,
				// including the one still highlighted, selects it afresh.
				bonuseChosen = -1;
				MenuProcessor.setNextScene(new MenuSceneDialog(MenuSceneDialog.D_NOT_ENOUGH_COINS));
			}
		}
		return result;
	}
	
	/**
	 * The parameter shadows the field. The index is handed to the game object of
	 * SceneProcessor.curScene.
	 */
	private void loadBonuse(int bonuseChosen) {
		SceneProcessor.curScene.game.initBonus(bonuseChosen);
	}
	
	/**
	 * Child 1000 is the passive look and child 2000 the active look; this shows exactly one of the
	 * two.
	 */
	private void setBonuseActive(GenaNode bonuseButton, boolean isActive){
		bonuseButton.find(1000).setRenderingEnable(!isActive);
		bonuseButton.find(2000).setRenderingEnable(isActive);
	}
	
	/**
	 * Bonus taps are matched against each button's child 3000 rectangle. The event is then always
	 * passed on to MenuScene.processEvent.
	 */
	protected void processEvent() {
			if (Data.newReleasedEvent) {
				// Looks up the registered rectangle under the release point; null means the tap
				// hit no rectangle.
				GenaRectangle tag = RectanglesManager.getRectangle(Data.releasedEvent.getX(), Data.releasedEvent.getY());
				if (tag != null) {
					
					if (tag.equals(buttonBonuseRainbow.find(3000))) {
						choseBonuse(6);
					} else if (tag.equals(buttonBonuseBomb.find(3000))) {
						choseBonuse(5);
					} else if (tag.equals(buttonBonuseKamikadze.find(3000))) {
						choseBonuse(4);
					} else if (tag.equals(buttonBonuseLife.find(3000))) {
						choseBonuse(0);
					} else if (tag.equals(buttonBonuseTrahectory.find(3000))) {
						choseBonuse(2);
					} else if (tag.equals(buttonBonusePause.find(3000))) {
						choseBonuse(3);
					} else if (tag.equals(buttonBonuseReverse.find(3000))) {
						choseBonuse(1);
					}
				}
			}
			super.processEvent();
		}
	
	/**
	 * Clears the highlight on all seven bonus buttons and blanks the description.
	 */
	private void setAllBonusesPassive(){
		setBonuseActive(buttonBonuseRainbow, false);
		setBonuseActive(buttonBonuseBomb, false);
		setBonuseActive(buttonBonuseKamikadze, false);
		setBonuseActive(buttonBonuseLife, false);
		setBonuseActive(buttonBonuseTrahectory, false);
		setBonuseActive(buttonBonusePause, false);
		setBonuseActive(buttonBonuseReverse, false);
		((GenaTextarea)bottomPanel.find(3000)).setText("", 16, 0);
	}

	/**
	 * The base scene's setup runs first because the code below adds to elements, bottombar and
	 * tapIds. Bonus buttons form two rows. The top row at y 109.5 to 96.5 has rainbow at -268,
	 * bomb at -129, kamikadze at 10 and life at 149. The bottom row at y -2.5 has trahectory at
	 * -198, pause at -59 and reverse at 80.
	 */
	private void createButtonsAndTapZones() {

		createMenuSceneButtonsAndTapZones();
		
		topPanel = MeshHolder.marketPanel.duplicate();
		// Top panel at x -162, 36 units below the top edge (AlignData.hHeight is used as the half
		// height).
		topPanel.setTranslation(-192f + 30f, (AlignData.hHeight - 31f - 5f));	
		((GenaTextarea) topPanel.find(3000)).setText("" + getMonets(), 16, 0);
		elements.addChild(topPanel);
		
		buttonBuyCoins = MeshHolder.marketButtonBuyCoins.duplicate();
		// Placed 307 units right of the top panel on the same line, and wired to the buy-coins
		// dialog action.
		buttonBuyCoins.setTranslation(topPanel.getX() + 354f - 47f, topPanel.getY());		
		elements.addChild(buttonBuyCoins);
		tapIds.put(((GenaRectangle)buttonBuyCoins.find(2000)), MenuActions.ACT_GOTO_BUY_COINS_DIALOG);
		
		// When the coin product is not supported the button is only hidden.
		if (!Profile.productCoins.isSupported()) {
			buttonBuyCoins.setRenderingEnable(false);
		}
		
		buttonBonuseBomb = MeshHolder.marketBonuseBomb.duplicate();
		buttonBonuseBomb.setTranslation(-64f - 65f, (120f + dy - 15.5f));
		elements.addChild(buttonBonuseBomb);
		((GenaTextarea)buttonBonuseBomb.find(4000)).setText("" + CommonConstants.BONUS_PRICES[5] , 16, 1);
		
		buttonBonuseRainbow = MeshHolder.marketBonuseRainbow.duplicate();
		// Positioned from the bomb button: -129 - 119 - 20 = -268.
		buttonBonuseRainbow.setTranslation(buttonBonuseBomb.getX() - 119f - dx, (120f + dy - 17.5f));
		((GenaTextarea)buttonBonuseRainbow.find(4000)).setText("" + CommonConstants.BONUS_PRICES[6] , 16, 1);
		elements.addChild(buttonBonuseRainbow);
		
		buttonBonuseKamikadze = MeshHolder.marketBonuseKamikadze.duplicate();
		buttonBonuseKamikadze.setTranslation(10f, (120f + dy - 14.5f));
		((GenaTextarea)buttonBonuseKamikadze.find(4000)).setText("" + CommonConstants.BONUS_PRICES[4] , 16, 1);
		elements.addChild(buttonBonuseKamikadze);
		
		buttonBonuseLife = MeshHolder.marketBonuseLife.duplicate();
		// Positioned from the kamikadze button: 10 + 119 + 20 = 149.
		buttonBonuseLife.setTranslation(buttonBonuseKamikadze.getX() + 119f + dx, (120f + dy - 28.5f)); 
		((GenaTextarea)buttonBonuseLife.find(4000)).setText("" + CommonConstants.BONUS_PRICES[0] , 16, 1);
		elements.addChild(buttonBonuseLife);
		
		buttonBonusePause = MeshHolder.marketBonusePause.duplicate();
		buttonBonusePause.setTranslation(-64f + 5f, (120f + dy - 127.5f));
		((GenaTextarea)buttonBonusePause.find(4000)).setText("" + CommonConstants.BONUS_PRICES[3] , 16, 1);
		elements.addChild(buttonBonusePause);
		
		buttonBonuseTrahectory = MeshHolder.marketBonuseTraektory.duplicate();
		// Positioned from the pause button: -59 - 139 = -198; the reverse/up button mirrors it at
		// -59 + 139 = 80.
		buttonBonuseTrahectory.setTranslation(buttonBonusePause.getX() - 119f - dx, (120f + dy - 127.5f) );
		((GenaTextarea)buttonBonuseTrahectory.find(4000)).setText("" + CommonConstants.BONUS_PRICES[2] , 16, 1);
		elements.addChild(buttonBonuseTrahectory);
		
		// The bubble game shows the reverse bonus, other games show the "up" bonus in its place
		buttonBonuseReverse = (SceneProcessor.curScene instanceof GameBubbleScene ? MeshHolder.marketBonuseReverse
				: MeshHolder.marketBonuseUp).duplicate();
		buttonBonuseReverse.setTranslation(buttonBonusePause.getX() + 119f + dx, (120f + dy - 127.5f) );
		((GenaTextarea)buttonBonuseReverse.find(4000)).setText("" + CommonConstants.BONUS_PRICES[1] , 16, 1);
		elements.addChild(buttonBonuseReverse);
		
		bottomPanel = MeshHolder.marketPanel.duplicate();
		// Second copy of the panel template serves as the description area, 90 units above the
		// bottom edge. Its child 2000 is hidden only in this copy.
		bottomPanel.setTranslation(-192f, (-AlignData.hHeight + 31f + 5f + 54f));	
		elements.addChild(bottomPanel);
		bottomPanel.find(2000).setRenderingEnable(false);
		
		buttonTray = MeshHolder.marketButtonTray.duplicate();
		// Buy button sits 46 units left of and 23 units above the description panel, and is mapped
		// to ACT_BUY_BONUSE.
		buttonTray.setTranslation(bottomPanel.getX() - 46f, (bottomPanel.getY() - 54f + 77f));		
		elements.addChild(buttonTray);
		tapIds.put(((GenaRectangle)buttonTray.find(2000)), MenuActions.ACT_BUY_BONUSE);
		
		buttonBottomRight = MeshHolder.buttonBack.duplicate();
		buttonBottomRight.setTranslation(RIGHT_SOFT_BUTTON_X, RIGHT_SOFT_BUTTON_Y);
		bottombar.addChild(buttonBottomRight);
		tapIds.put(((GenaRectangle)buttonBottomRight.find(2000)), MenuActions.ACT_EXIT_MARKET);
		
		// The life bonus button is shown only in survive mode.
		if (!Game.survive) {
			buttonBonuseLife.setRenderingEnable(false);
		}
		
		// The scene opens with nothing highlighted and an empty description.
		setAllBonusesPassive();
	}
	
	/**
	 * Same per-type purse lookup as in buyBonuse, keyed by the named Game type constants; an
	 * unmatched type yields 0.
	 */
	private int getMonets() {
		int monets = 0;
		switch (Game.type) {
		case Game.ACTION:
			monets = Profile.instance.monetAction;
			break;
		case Game.ARCADE:
			monets = Profile.instance.monetArcade;
			break;
		case Game.ADVENTURE:
			monets = Profile.instance.monetAdventure;
			break;
		case Game.ACTION_SURVIVE:
			monets = Profile.instance.monetActionSurvive;
			break;
		case Game.ARCADE_SURVIVE:
			monets = Profile.instance.monetArcadeSurvive;
			break;
		}
		return monets;
	}

	/**
	 * inAnimation 1 marks the end of the opening animation and returns the scene to idle. -1 marks
	 * the end of the closing animation and is reported to MenuProcessor. Other values are ignored.
	 */
	public void finishAnimation() {
		if (inAnimation == 1) {
			inAnimation = 0;
		} else if (inAnimation == -1) {
			MenuProcessor.animationComplete();
		}
	}

	public int getMenuSceneType() {
		return MENU_SCENE_MARKET;
	}
	
	public void update() {
		// Redraws the balance once per refresh() call, then clears the flag.
		if (needRefresh) {
			((GenaTextarea) topPanel.find(3000)).setText("" + getMonets(), 16, 0);
			needRefresh = false;
		}
		super.update();
	}

	public static void refresh() {
		needRefresh = true;
	}
}
