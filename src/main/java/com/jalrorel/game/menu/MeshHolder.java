/*
 * Reads the menu and HUD templates from files named after their ids and keeps them in static
 * fields. loadMenuMeshes assigns the 69 fields one by one, each through load, which hands
 * ObjectImporter the id together with the file name o plus id in the data directory. Every field
 * is null until the first call, and each later call replaces every field with the node just read.
 */
package com.jalrorel.game.menu;

import com.jalrorel.game.importers.ObjectImporter;
import com.jalrorel.game.m3g.GenaNode;

/**
 * Templates of the menu and HUD elements, read from data/o101..o169 (written by
 * tools/make_data.py in this order). They are never attached to the world: users add duplicate()s.
 * Child ids: 2000 tap rectangle and 3000 text for most buttons; the exceptions are listed in the
 * script.
 */
public class MeshHolder {
	/**
	 * The fields are declared in load order, so the n-th field declared holds template 100 + n.
	 */
	public static GenaNode menuBG, menuMainBG, barBottom, barBottomDecorLeft, barBottomDecorRight;
	public static GenaNode clouds, trees, cablesBelch, sun, logo, birdOnCable, buttonGames;
	public static GenaNode buttonAchivments, buttonSettings, buttonOnlines, buttonPrizes;
	public static GenaNode buttonRecords, buttonStatistics, buttonFacebook, buttonTwitter;
	public static GenaNode buttonVkontakte, buttonTellFriends, buttonMoreGames, buttonMoreGames1;
	public static GenaNode buttonEcapDemo, buttonLong, buttonBack, buttonClose, buttonOK, buttonInfo;
	public static GenaNode buttonSubmit, buttonSlideSens, buttonScroll, buttonLevel, buttonKeybord0;
	public static GenaNode inputField, buttonProfile, buttonProfileEmpty, buttonProfSmall;
	public static GenaNode buttonArcade, buttonAdventure, buttonAction, buttonArcadeSurvival;
	public static GenaNode buttonActionSurvival, buttonDifficultyEasy, buttonDifficultyNormal;
	public static GenaNode buttonDifficultyHard, buttonAchivment, iconAchivments, dialogTextField;
	public static GenaNode infoTextField, finishTextField, marketPanel, marketButtonBuyCoins;
	public static GenaNode marketButtonTray, marketBonuseLife, marketBonuseReverse, marketBonuseUp;
	public static GenaNode marketBonuseTraektory, marketBonusePause, marketBonuseKamikadze;
	public static GenaNode marketBonuseBomb, marketBonuseRainbow, hudPanelTop, hudPanelTopSurvive;
	public static GenaNode hudPanelTopLeft, hudPanelTopRight, hudSoftKeyLeft, hudSoftKeyRight;

	/**
	 * Called by GameLoader on every scene load, after the caches were cleared, so every template is
	 * read again.
	 */
	public static void loadMenuMeshes() {
		// The assignments don't depend on each other, so adding a template takes one new field and
		// one new line here with the id of its data file.
		menuBG = load(101);
		menuMainBG = load(102);
		barBottom = load(103);
		barBottomDecorLeft = load(104);
		barBottomDecorRight = load(105);
		clouds = load(106);
		trees = load(107);
		cablesBelch = load(108);
		sun = load(109);
		logo = load(110);
		birdOnCable = load(111);
		buttonGames = load(112);
		buttonAchivments = load(113);
		buttonSettings = load(114);
		buttonOnlines = load(115);
		buttonPrizes = load(116);
		buttonRecords = load(117);
		buttonStatistics = load(118);
		buttonFacebook = load(119);
		buttonTwitter = load(120);
		buttonVkontakte = load(121);
		buttonTellFriends = load(122);
		buttonMoreGames = load(123);
		buttonMoreGames1 = load(124);
		buttonEcapDemo = load(125);
		buttonLong = load(126);
		buttonBack = load(127);
		buttonClose = load(128);
		buttonOK = load(129);
		buttonInfo = load(130);
		buttonSubmit = load(131);
		buttonSlideSens = load(132);
		buttonScroll = load(133);
		buttonLevel = load(134);
		buttonKeybord0 = load(135);
		inputField = load(136);
		buttonProfile = load(137);
		buttonProfileEmpty = load(138);
		buttonProfSmall = load(139);
		buttonArcade = load(140);
		buttonAdventure = load(141);
		buttonAction = load(142);
		buttonArcadeSurvival = load(143);
		buttonActionSurvival = load(144);
		buttonDifficultyEasy = load(145);
		buttonDifficultyNormal = load(146);
		buttonDifficultyHard = load(147);
		buttonAchivment = load(148);
		iconAchivments = load(149);
		dialogTextField = load(150);
		infoTextField = load(151);
		finishTextField = load(152);
		// The eight bonus items at 156..163 follow the order of CommonConstants.BONUS_PRICES,
		// whose single reverse/up entry covers both 157 and 158. So trajectory at 159 lines up
		// with price index 2 and rainbow at 163 with index 6.
		marketPanel = load(153);
		marketButtonBuyCoins = load(154);
		marketButtonTray = load(155);
		marketBonuseLife = load(156);
		marketBonuseReverse = load(157);
		marketBonuseUp = load(158);
		marketBonuseTraektory = load(159);
		marketBonusePause = load(160);
		marketBonuseKamikadze = load(161);
		marketBonuseBomb = load(162);
		marketBonuseRainbow = load(163);
		// The HUD parts take the last ids, 164..169, with the survival top panel at 165 next to
		// the normal one at 164.
		hudPanelTop = load(164);
		hudPanelTopSurvive = load(165);
		hudPanelTopLeft = load(166);
		hudPanelTopRight = load(167);
		hudSoftKeyLeft = load(168);
		hudSoftKeyRight = load(169);
	}

	/**
	 * For id 134 this reads data/o134; the id is also passed on as the first argument.
	 */
	private static GenaNode load(int id) {
		return ObjectImporter.load(id, "o" + id, "data/");
	}
}
