/*
 * Keeps the player's saved progress and settings: per-mode level completion, best scores and
 * times, coin balances, loss counters and sound, vibration and hint options. Gameplay code calls
 * the complete, missLife, score and refreshLevelScoreAndTime methods, which update fields,
 * recalculate achievements and often save. Purchase callbacks from the base profile either add
 * coins or open modes and level packs, and record one-time purchases as HCLib global properties
 * that checkPurchasedLevels applies again after defaults or a load. onSave and onLoad write and
 * read every persisted field in one fixed order. Server score and achievement results reach the
 * menu through MenuSceneDialog static fields, and static helpers use the instance set by
 * onActivate.
 */
package com.jalrorel.game.profile;

import com.jalrorel.game.GlRenderer;
import com.jalrorel.game.common.Game;
import com.jalrorel.game.common.Gun;
import com.jalrorel.game.common.HintManager;
import com.jalrorel.game.menu.MenuActions;
import com.jalrorel.game.menu.MenuProcessor;
import com.jalrorel.game.menu.MenuSceneDialog;
import com.jalrorel.game.menu.MenuSceneLevelList;
import com.jalrorel.game.menu.MenuSceneMarket;
import com.jalrorel.sdk.DataInputStreamEx;
import com.jalrorel.sdk.DataOutputStreamEx;
import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.ProfileManager;
import com.jalrorel.sdk.YourCraftException;
import com.jalrorel.sdk.YourCraftProfile;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Extends YourCraftProfile and fills in its callbacks for loading, saving, purchases and server
 * results.
 */
public class Profile
	extends YourCraftProfile {
	/**
	 * Assigned only in onActivate, so it is null before then; addScore and getStrDef do nothing or
	 * return an empty string in that case.
	 */
	public static Profile instance;
	/**
	 * Prefix joined with a product id, so product 9 becomes key "purchased9"; these flags live in
	 * HCLib global properties rather than in onSave's stream, so defaultData does not clear them.
	 */
	private static final String GLOBAL_PURCHASED = "purchased";
	public static final int PRODUCT_ADVENTURE_COINS = 0;
	public static final int PRODUCT_ARCADE_COINS = 1;
	public static final int PRODUCT_ACTION_COINS = 2;
	public static final int PRODUCT_ARCADE_SURVIVE_COINS = 3;
	public static final int PRODUCT_ACTION_SURVIVE_COINS = 4;
	public static final int PRODUCT_ARCADE_MODE = 5;
	public static final int PRODUCT_ACTION_MODE = 6;
	public static final int PRODUCT_ARCADE_SURVIVE_MODE = 7;
	public static final int PRODUCT_ACTION_SURVIVE_MODE = 8;
	public static final int PRODUCT_ADVENTURE_LEVELS = 9;
	public static final int PRODUCT_ARCADE_LEVELS = 10;
	public static final int PRODUCT_ACTION_LEVELS = 11;
	/**
	 * Coins added to the matching monet counter for each completed coin purchase.
	 */
	public static final int PRODUCT_COINS_INC = 100;
	// products keyed by the current game type
	public static Product productCoins = new Product(new int[][]{{2, 0}, {1, 1}, {0, 2}, {4, 3}, {3, 4}}) {
		@Override
		protected int getKeyState() {
			return Game.type;
		}
	};
	public static Product productLevels = new Product(new int[][]{{2, 9}, {1, 10}, {0, 11}}) {
		@Override
		protected int getKeyState() {
			return Game.type;
		}
	};
	// keyed by the game type about to be started
	public static Product productMode = new Product(new int[][]{{1, 5}, {0, 6}, {4, 7}, {3, 8}}) {
		@Override
		protected int getKeyState() {
			return Game.nextType;
		}
	};
	public int lifeCount;
	public int bonusesPurchased;
	public boolean isSoundOn = true;
	public boolean isMusicOn = true;
	public boolean isVibraOn = false;
	public boolean isHintsOn = true;
	public int isCheatAviable = 0;
	public boolean isSaleAviable = false;
	public int lifeLostArcade ;
	public int lifeLostAction;
	public int lifeLostAdventure;
	public int killedByBombArcade ;
	public int killedByBombAction;
	public int killedByBombAdventure;
	public int stonesAdventure;
	/**
	 * Coin balance for each mode; each one grows by PRODUCT_COINS_INC per purchase and is saved as
	 * part of the profile.
	 */
	public int monetArcade,monetAction,monetAdventure,monetArcadeSurvive,monetActionSurvive;
	/**
	 * Completion values are stored as difficulty + 1, and survival scores are multiplied by
	 * difficulty + 1, so the default 1 gives completion 2 and doubles a survival score.
	 */
	public int difficulty = 1;
	/**
	 * Slots are indexed by stage * 10 + level, as refreshLevelScoreAndTime computes, so indexes
	 * must stay below 50.
	 */
	public int[] levelMonetsAdventure = new int[50], levelMonetsArcade = new int[50],  levelMonetsAction = new int[50], levelScoresAction = new int[50], levelScoresAdventure = new int[50], levelScoresArcade = new int[50], levelTimesAction = new int[50], levelTimesAdventure = new int[50], levelTimesArcade = new int[50];
	/**
	 * -1 marks a level not yet opened, 0 an opened level not yet completed, and higher values the
	 * best difficulty + 1 reached.
	 */
	public int[] completedAction = new int[50], completedArcade = new int[50], completedAdventure = new int[50];
	public int lastStage = 0, lastLevel = 0, lastMode = Game.ADVENTURE;
	public static final String SCORES_ARCADE_SURVIVAL = "arcade_survival";
	public static final String SCORES_ACTION_SURVIVAL = "action_survival";
	public static final String SCORES_TOTAL = "total";
	public static final String SCORES_ACTION = "action";
	public static final String SCORES_ARCADE = "arcade";
	public static final String SCORES_ADVENTURE = "adventure";
	public Achievments achievments;

	public Profile() {

		// Fills in defaults at construction, so a fresh profile is usable before any onLoad.
		defaultData();

	}

	public void defaultData() {

		// A new Achievments object replaces the old one, discarding its progress.
		achievments = new Achievments();
		for (int i = 0; i < 50; i++) {
			levelScoresAction[i] = 0;
			levelScoresAdventure[i] = 0;
			levelScoresArcade[i] = 0;
			completedAction[i] = -1;
			completedAdventure[i] = -1;
			completedArcade[i] = -1;
			levelMonetsAdventure[i] = 0;
			levelMonetsArcade[i] = 0;
			levelMonetsAction[i] = 0;
		}
		// Only the first adventure level starts open; arcade and action levels stay at -1 until a
		// purchase or other code opens them.
		completedAdventure[0] = 0;
		monetAdventure = 0;
		monetArcade = 0;
		monetAction = 0;
		monetArcadeSurvive = 0;
		monetActionSurvive = 0;
		lastStage = 0;
		lastLevel = 0;
		// Counters such as lifeLost*, stonesAdventure and the levelTimes arrays are not reset here
		// and keep their values.
		lifeCount = 3;
		lastMode = Game.ADVENTURE;
		bonusesPurchased = 0;
		// Runs last so that purchased level packs are opened again after the arrays were reset to
		// -1.
		checkPurchasedLevels();

	}

	public void completeAction(int lvl) {

		// Math.max keeps the best result: a level already at 3 stays at 3 after a clear on
		// difficulty 0, which would give 1.
		completedAction[lvl] = Math.max(difficulty + 1, completedAction[lvl]);
		achievments.recalcAchievments();
		save();

	}

	public void completeArcade(int lvl) {

		completedArcade[lvl] = Math.max(difficulty + 1, completedArcade[lvl]);
		achievments.recalcAchievments();
		save();

	}

	public void completeAdventure(int lvl) {

		completedAdventure[lvl] = Math.max(difficulty + 1, completedAdventure[lvl]);
		achievments.recalcAchievments();
		save();

	}

	public void brulicDestroyed() {

		// Stones are counted only while Game.type is ADVENTURE.
		if (Game.type == Game.ADVENTURE) {
			stonesAdventure++;
			achievments.recalcAchievments();
		}

	}

	public void missLife() {

		// Only the action and arcade types, with their survive variants, are counted here;
		// adventure losses are counted only through missLifeAdventure.
		switch (Game.type) {
		case Game.ACTION:
		case Game.ACTION_SURVIVE:
			missLifeAction();
			break;
		case Game.ARCADE:
		case Game.ARCADE_SURVIVE:
			missLifeArcade();
		}

	}

	public void missLifeArcade() {

		lifeLostArcade++;
		achievments.recalcAchievments();

	}

	public void missLifeAction() {

		lifeLostAction++;
		achievments.recalcAchievments();

	}

	public void missLifeAdventure() {

		lifeLostAdventure++;
		achievments.recalcAchievments();

	}

	/**
	 * Adds to both the mode category and the total before recalculating achievements; it does not
	 * save, and refreshLevelScoreAndTime saves after calling it.
	 */
	public void addScoresAction(int scores) {

		addScore(SCORES_ACTION, scores);
		addScore(SCORES_TOTAL, scores);
		achievments.recalcAchievments();

	}

	public void addScoresArcade(int scores) {

		addScore(SCORES_ARCADE, scores);
		addScore(SCORES_TOTAL, scores);
		achievments.recalcAchievments();

	}

	public void addScoresAdventure(int scores) {

		addScore(SCORES_ADVENTURE, scores);
		addScore(SCORES_TOTAL, scores);
		achievments.recalcAchievments();

	}

	public void refreshLevelScoreAndTime(int gameType, int numOfStage, int numOfLevel, int score, int time) {

		// Flattens stage and level into one array index, for example stage 2, level 3 gives 23.
		int lvl = numOfStage * 10 + numOfLevel;
		if (!Game.survive) {
		switch (gameType) {
		case Game.ACTION:{
			// Only the improvement counts: a best of 300 beaten by 450 adds 150 to the action and
			// total scores, then stores 450. The time is stored only when the score improves.
			if (score > levelScoresAction[lvl]) {
				addScoresAction(score - levelScoresAction[lvl]);
				levelScoresAction[lvl] = score;
				levelTimesAction[lvl] = time;
			}
			break;
		}
		case Game.ARCADE:{
			if (score > levelScoresArcade[lvl]) {
				addScoresArcade(score - levelScoresArcade[lvl]);
				levelScoresArcade[lvl] = score;
				levelTimesArcade[lvl] = time;
			}
			break;
			}
		case Game.ADVENTURE:{
			if (score > levelScoresAdventure[lvl]) {
				addScoresAdventure(score - levelScoresAdventure[lvl]);
				levelScoresAdventure[lvl] = score;
				levelTimesAdventure[lvl] = time;
			}
			break;
			}
			case Game.ACTION_SURVIVE:{
				// Survival keeps a single best weighted score per mode. With difficulty 1 a score
				// of 400 weighs 800, and against a stored 600 that adds 200 to the total before
				// 800 is stored.
				int totalSurvScores = getScore(SCORES_ACTION_SURVIVAL);
				if ((instance.difficulty + 1) * score > totalSurvScores) {
					addScore(SCORES_TOTAL, (difficulty + 1) * score - totalSurvScores);
					setScore(SCORES_ACTION_SURVIVAL, (instance.difficulty + 1) * score);
				}
				break;
			}
			case Game.ARCADE_SURVIVE:{
				int totalSurvScores = getScore(SCORES_ARCADE_SURVIVAL);
				if ((instance.difficulty + 1) * score > totalSurvScores) {
					addScore(SCORES_TOTAL, (difficulty + 1) * score - totalSurvScores);
					setScore(SCORES_ARCADE_SURVIVAL, (difficulty + 1) * score);
				}
				break;
			}
			}
		}else{
			// With Game.survive set, plain action and arcade runs count toward the survival
			// categories; adventure has no case here, so nothing changes apart from the save.
			switch (gameType) {
				case Game.ACTION_SURVIVE:
				case Game.ACTION:{
					int totalSurvScores = getScore(SCORES_ACTION_SURVIVAL);
					if ((instance.difficulty + 1) * score > totalSurvScores) {
						addScore(SCORES_TOTAL, (difficulty + 1) * score - totalSurvScores);
						setScore(SCORES_ACTION_SURVIVAL, (instance.difficulty + 1) * score);
					}
					break;
				}
				case Game.ARCADE_SURVIVE:
				case Game.ARCADE:{
					int totalSurvScores = getScore(SCORES_ARCADE_SURVIVAL);
					if ((instance.difficulty + 1) * score > totalSurvScores) {
						addScore(SCORES_TOTAL, (difficulty + 1) * score - totalSurvScores);
						setScore(SCORES_ARCADE_SURVIVAL, (instance.difficulty + 1) * score);
					}
					break;
				}
			}
		}
		// Saves every time, even when no score improved.
		save();  
	}

	@Override
	protected void onDemoDialog(String info, String message, String numFree, String smsFree, String urlFree) {
		// Passes the five dialog strings to GlRenderer through static fields and sets
		// GlRenderer.def to 1.
		GlRenderer.def = 1;
		GlRenderer.defParams = new String[] { info, message, numFree, smsFree, urlFree };
	}

	@Override
	protected void onProfileSynchronization(YourCraftProfile sourceProfile) {

	}

	@Override
	protected boolean canApplyProduct(int product) {
		// Coin products can always be applied again. Mode and level products apply only while not
		// yet purchased; once purchased they fall out of the switch to false, as do unknown ids.
		switch (product) {
			case PRODUCT_ADVENTURE_COINS:
			case PRODUCT_ARCADE_COINS:
			case PRODUCT_ACTION_COINS:
			case PRODUCT_ARCADE_SURVIVE_COINS:
			case PRODUCT_ACTION_SURVIVE_COINS:
				return true;

			case PRODUCT_ACTION_MODE:
			case PRODUCT_ARCADE_MODE:
			case PRODUCT_ARCADE_SURVIVE_MODE:
			case PRODUCT_ACTION_SURVIVE_MODE:
			case PRODUCT_ADVENTURE_LEVELS:
			case PRODUCT_ARCADE_LEVELS:
			case PRODUCT_ACTION_LEVELS:
				if (!isPurchased(product)) {
					return true;
				}
		}
		return false;
	}

	@Override
	public void onPurchaseStateChanged(int product, int state, int monetizationType) {
		// Only state 0 has an effect; any other state leaves the profile unchanged.
		if (state == 0) {
			switch (product) {
				case PRODUCT_ADVENTURE_COINS:
				{
					monetAdventure += PRODUCT_COINS_INC;
					save();
					break;

				}
				case PRODUCT_ARCADE_COINS:
				{
					monetArcade += PRODUCT_COINS_INC;
					save();
					break;

				}
				case PRODUCT_ACTION_COINS:
				{
					monetAction += PRODUCT_COINS_INC;
					save();
					break;

				}
				case PRODUCT_ARCADE_SURVIVE_COINS:
				{
					monetArcadeSurvive += PRODUCT_COINS_INC;
					save();
					break;

				}
				case PRODUCT_ACTION_SURVIVE_COINS:
				{
					monetActionSurvive += PRODUCT_COINS_INC;
					save();
					break;

				}
			}
			// Set only for the one-time mode and level products, which are then recorded globally.
			boolean globalProp = false;
			switch (product) {
				case PRODUCT_ARCADE_MODE:
				case PRODUCT_ACTION_MODE:
				case PRODUCT_ARCADE_SURVIVE_MODE:
				case PRODUCT_ACTION_SURVIVE_MODE:
				case PRODUCT_ADVENTURE_LEVELS:
				case PRODUCT_ARCADE_LEVELS:
				case PRODUCT_ACTION_LEVELS:
				{
					// Opening a mode unlocks only its first level, and only if it was still -1.
					// The survive mode products change no arrays but are still recorded.
					if (product == PRODUCT_ARCADE_MODE) {
						if (completedArcade[0] == -1)
							completedArcade[0] = 0;
						save();
					}
					if (product == PRODUCT_ACTION_MODE) {
						if (completedAction[0] == -1)
							completedAction[0] = 0;
						save();
					}
					if (product == PRODUCT_ADVENTURE_LEVELS) {
						openLevels(2);
						save();
					}
					if (product == PRODUCT_ARCADE_LEVELS) {
						openLevels(1);
						save();
					}
					if (product == PRODUCT_ACTION_LEVELS) {
						openLevels(0);
						save();
					}
					globalProp = true;
				}
			}
			if (globalProp) {
				// Records the purchase as, for example, "purchased5", and stores it at once so
				// isPurchased sees it from now on.
				HCLib.setGlobalProperty(GLOBAL_PURCHASED + product, true);
				HCLib.saveGlobalProperties();
			}
			else {
				// Coin purchases refresh the market screen instead of writing a global flag.
				MenuSceneMarket.refresh();
			}
			if (product == PRODUCT_ARCADE_LEVELS ||
					product == PRODUCT_ADVENTURE_LEVELS ||
					product == PRODUCT_ACTION_LEVELS
			) {
				// If the level list is showing, it returns to stage 0 and rebuilds its stages so
				// the newly opened levels appear.
				if (MenuProcessor.curScene instanceof MenuSceneLevelList) {
					MenuSceneLevelList menuSceneLevelList = (MenuSceneLevelList) MenuProcessor.curScene;
					menuSceneLevelList.stage = 0;
					menuSceneLevelList.openStages();
				}
			}
		}
	}

	/**
	 * Mode 0 opens action, 1 arcade and 2 adventure; any other value does nothing. Only -1 entries
	 * change, so completion records are kept.
	 */
	private void openLevels(int mode) {
		switch (mode) {
			case (0):
				for (int i = 0; i < completedAction.length; i++) {
					if (completedAction[i] == -1)
						completedAction[i] = 0;
				}
				break;
			case (1):
				for (int i = 0; i < completedArcade.length; i++) {
					if (completedArcade[i] == -1)
						completedArcade[i] = 0;
				}
				break;
			case (2):
				for (int i = 0; i < completedAdventure.length; i++) {
					if (completedAdventure[i] == -1)
						completedAdventure[i] = 0;
				}
				break;
		}
	}

	@Override
	protected void onReceiveBonuses(Hashtable table) {

	}

	@Override
	protected void onActivate() {
		instance = this;
	}

	@Override
	protected void onEarnStateChanged(int virtualCurrencyId, int state, int monetizationType, int currencyAmount) {

	}

	@Override
	protected void onLoad(DataInputStreamEx in, int version) throws IOException {
		// Reads fields in exactly the order onSave writes them, so a field added to one method
		// must be added to the other at the same position. The version argument is not used here.
		isSoundOn = in.readBoolean();
		isVibraOn = in.readBoolean();
		isHintsOn = in.readBoolean();
		isCheatAviable = in.readInt();
		isSaleAviable = in.readBoolean();
		isMusicOn = in.readBoolean();
		// Achievments reads its own block at this point in the stream, matching achievments.save
		// in onSave.
		achievments.load(in);
		for (int i = 0; i < completedAction.length; i++)
			completedAction[i] = in.readInt();
		for (int i = 0; i < completedAdventure.length; i++)
			completedAdventure[i] = in.readInt();
		for (int i = 0; i < completedArcade.length; i++)
			completedArcade[i] = in.readInt();
		lifeCount = in.readInt();
		monetAdventure = in.readInt();
		monetArcade = in.readInt();
		monetAction = in.readInt();
		monetArcadeSurvive = in.readInt();
		monetActionSurvive = in.readInt();
		// These three arrays are read interleaved, three ints per level index, unlike the arrays
		// that follow.
		for (int i = 0; i < 50; i++) {
			levelMonetsAdventure[i] = in.readInt();
			levelMonetsArcade[i] = in.readInt();
			levelMonetsAction[i] = in.readInt();
		}
		for (int i = 0; i < levelScoresAction.length; i++)
			levelScoresAction[i] = in.readInt();
		for (int i = 0; i < levelScoresAdventure.length; i++)
			levelScoresAdventure[i] = in.readInt();
		for (int i = 0; i < levelScoresArcade.length; i++)
			levelScoresArcade[i] = in.readInt();
		for (int i = 0; i < levelTimesAction.length; i++)
			levelTimesAction[i] = in.readInt();
		for (int i = 0; i < levelTimesAdventure.length; i++)
			levelTimesAdventure[i] = in.readInt();
		for (int i = 0; i < levelTimesArcade.length; i++)
			levelTimesArcade[i] = in.readInt();
		lastLevel = in.readInt();
		lastStage = in.readInt();
		lastMode = in.readInt();
		bonusesPurchased = in.readInt();
		// Static HintManager and Gun settings are also stored in the profile, so a load overwrites
		// them globally; the hint array length must match the one used when saving.
		for (int i = 0; i < HintManager.waitingHints.length; i++) {
			HintManager.waitingHints[i] = in.readBoolean();
		}
		Gun.gunTapShootMode = in.readBoolean();
		Gun.gunSlideSens = in.readInt();

		// Opens purchased packs again, since the loaded completion arrays may have been saved
		// before the purchase.
		checkPurchasedLevels();
	}
	

	@Override
	protected void onSave(DataOutputStreamEx out) throws IOException {
		out.writeBoolean(isSoundOn);
		out.writeBoolean(isVibraOn);
		out.writeBoolean(isHintsOn);
		out.writeInt(isCheatAviable);
		out.writeBoolean(isSaleAviable);
		out.writeBoolean(isMusicOn);
		achievments.save(out);
		for (int i = 0; i < completedAction.length; i++)
			out.writeInt(completedAction[i]);
		for (int i = 0; i < completedAdventure.length; i++)
			out.writeInt(completedAdventure[i]);
		for (int i = 0; i < completedArcade.length; i++)
			out.writeInt(completedArcade[i]);
		out.writeInt(lifeCount);
		out.writeInt(monetAdventure);
		out.writeInt(monetArcade);
		out.writeInt(monetAction);
		out.writeInt(monetArcadeSurvive);
		out.writeInt(monetActionSurvive);
		for (int i = 0; i < 50; i++) {
			out.writeInt(levelMonetsAdventure[i]);
			out.writeInt(levelMonetsArcade[i]);
			out.writeInt(levelMonetsAction[i]);
		}
		for (int i = 0; i < levelScoresAction.length; i++)
			out.writeInt(levelScoresAction[i]);
		for (int i = 0; i < levelScoresAdventure.length; i++)
			out.writeInt(levelScoresAdventure[i]);
		for (int i = 0; i < levelScoresArcade.length; i++)
			out.writeInt(levelScoresArcade[i]);
		for (int i = 0; i < levelTimesAction.length; i++)
			out.writeInt(levelTimesAction[i]);
		for (int i = 0; i < levelTimesAdventure.length; i++)
			out.writeInt(levelTimesAdventure[i]);
		for (int i = 0; i < levelTimesArcade.length; i++)
			out.writeInt(levelTimesArcade[i]);
		out.writeInt(lastLevel);
		out.writeInt(lastStage);
		out.writeInt(lastMode);
		out.writeInt(bonusesPurchased);
		for (int i = 0; i < HintManager.waitingHints.length; i++) {
			out.writeBoolean(HintManager.waitingHints[i]);
		}
		out.writeBoolean(Gun.gunTapShootMode);
		out.writeInt(Gun.gunSlideSens);

	}
	
	public static String getActiveProfileName() {
		return ProfileManager.getNameByIndex(ProfileManager.getActiveProfileIndex());
	}

	/**
	 * Static, reads the current category score and writes the sum back; it does nothing while
	 * instance is null.
	 */
	private static void addScore(String category, int scores) {
		if (instance != null) {
			instance.setScore(category, instance.getScore(category) + scores);
		}
	}

	private void checkPurchasedLevels(){
		if(isPurchased(PRODUCT_ARCADE_LEVELS)){
			openLevels(1);
		}
		if(isPurchased(PRODUCT_ACTION_LEVELS)){
			openLevels(0);
		}
		if(isPurchased(PRODUCT_ADVENTURE_LEVELS)){
			openLevels(2);
		}
	}

	/**
	 * Returns false when the flag was never set.
	 */
	public static boolean isPurchased(int product){
		return HCLib.getGlobalProperty(GLOBAL_PURCHASED + product, false);
	}

	@Override
	protected void onSyncAchievementsResult(byte[] achievements, Object server, YourCraftException error) {
		// Ignores the result and the error and always queues the prizes menu action.
		MenuSceneDialog.waitingEndAction = MenuActions.ACT_GOTO_MENU_PRIZES;
		MenuSceneDialog.waitingEnd = true;

	}
	@Override
	protected void onSubmitServerScoresResult(int result[], Object scores, com.jalrorel.sdk.YourCraftException error){
		if (error == null){
			// On success the cloned results become the dialog argument, and achievments is flagged
			// as submitted and recalculated.
			MenuSceneDialog.waitingEndArg = result.clone();
			MenuSceneDialog.waitingEndAction = MenuActions.ACT_SUBMIT_SCORES_RES;
			if (Profile.instance != null && Profile.instance.achievments != null) {

				Profile.instance.achievments.submit = true;
				Profile.instance.achievments.recalcAchievments();
			}
		}else{
			// On failure the dialog takes the action from MenuActions.getActionOnCloseScores and
			// sets no argument.
			MenuSceneDialog.waitingEndAction = MenuActions.getActionOnCloseScores();
		}
		// Set after the action and argument are assigned, so the dialog finds both in place once
		// it sees waitingEnd.
		MenuSceneDialog.waitingEnd = true;
	}
	
	@Override
	protected void onGetServerScoresResult(String scores[][], Object server, com.jalrorel.sdk.YourCraftException error){
		if (error == null){
			MenuSceneDialog.waitingEndArg = scores.clone();
			MenuSceneDialog.waitingEndAction = MenuActions.ACT_GET_SCORES_RES;
		}else{
			MenuSceneDialog.waitingEndAction = MenuActions.getActionOnCloseScores();
		}
		MenuSceneDialog.waitingEnd = true;
	}

	/**
	 * Never returns null: it returns an empty string when there is no instance or getDefString
	 * returns null.
	 */
	public static String getStrDef() {
		String result = "";
		if (instance != null) {
			result = instance.getDefString();
			if (result == null) result = "";
		}
		return result;
	}

}
