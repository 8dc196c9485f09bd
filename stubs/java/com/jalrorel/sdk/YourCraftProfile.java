// Stand-in for YourCraftProfile of the maker's platform library (com.jalrorel.sdk), which can't be
// had: the base of the game's profile, with scores, achievements, the game-server calls, links
// and purchases.
package com.jalrorel.sdk;

import com.jalrorel.sdk.amazon.AmazonIAP;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

public abstract class YourCraftProfile {
	private Hashtable<String, Integer> scores = new Hashtable<String, Integer>();
	private byte[] achievements = new byte[HCLib.achievementCount];

	protected abstract void onDemoDialog(String info, String message, String numFree, String smsFree, String urlFree);

	protected abstract void onProfileSynchronization(YourCraftProfile sourceProfile);

	protected abstract boolean canApplyProduct(int product);

	/**
	 * state 0: paid; 1: not paid.
	 */
	public abstract void onPurchaseStateChanged(int product, int state, int monetizationType);

	protected abstract void onReceiveBonuses(Hashtable table);

	protected abstract void onActivate();

	protected abstract void onEarnStateChanged(int virtualCurrencyId, int state, int monetizationType, int currencyAmount);

	protected abstract void onLoad(DataInputStreamEx in, int version) throws IOException;

	protected abstract void onSave(DataOutputStreamEx out) throws IOException;

	protected abstract void onSyncAchievementsResult(byte[] achievements, Object server, YourCraftException error);

	protected abstract void onSubmitServerScoresResult(int[] result, Object scores, YourCraftException error);

	protected abstract void onGetServerScoresResult(String[][] scores, Object server, YourCraftException error);

	// scores and achievements, kept by ProfileManager beside the game's own data
	void read(DataInputStream in) throws IOException {
		for (int n = in.readInt(); n > 0; n--)
			scores.put(in.readUTF(), in.readInt());
		in.readFully(achievements);
	}

	void write(DataOutputStream out) throws IOException {
		out.writeInt(scores.size());
		for (Map.Entry<String, Integer> s : scores.entrySet()) {
			out.writeUTF(s.getKey());
			out.writeInt(s.getValue());
		}
		out.write(achievements);
	}

	public void save() {
		ProfileManager.save(this);
	}

	public int getScore(String category) {
		Integer score = scores.get(category);
		return score != null ? score : 0;
	}

	public void setScore(String category, int score) {
		scores.put(category, score);
	}

	public boolean getAchievement(int index) {
		return achievements[index] == 1;
	}

	public void addAchievement(int index) {
		achievements[index] = 1;
	}

	public byte[] getAchievements() {
		return achievements;
	}

	// The stand-in has no such message.
	protected String getDefString() {
		return null;
	}

	/**
	 * Online services are on, and the game's own screens show their results.
	 */
	public static boolean isEnabled() {
		return true;
	}

	public static int getMode() {
		return 1;
	}

	/**
	 * A demo start: the stand-in keeps no trial state in the profiles, so progress stays.
	 */
	public static void reset() {
	}

	public static boolean isFeatureSupported(long feature) {
		return (Strings.getProperty("FEATURES", 0) & feature) == feature;
	}

	private String name() {
		return ProfileManager.getNameByIndex(ProfileManager.getActiveProfileIndex());
	}

	// The game-server stand-in answers at once.
	public void submitServerScoresAsync(String table, Object scores) {
		onSubmitServerScoresResult(GameServer.submit(table, name(), getScore(table)), scores, null);
	}

	public void getServerScoresAsync(String table, int period, int top, int above, int below, Object server) {
		onGetServerScoresResult(GameServer.scores(table, name(), period, top, above, below), server, null);
	}

	public void syncAchievementsAsync(Object server) {
		achievements = GameServer.sync(name(), achievements);
		save();
		onSyncAchievementsResult(achievements, server, null);
	}

	// Links: addresses from translate.dat.
	private static boolean has(String url) {
		return Strings.getProperty(url) != null;
	}

	public boolean isExternalNetworkURLAvailable(int network) {
		return has("URL_NET" + network);
	}

	public void openExternalNetworkURL(int network) {
		Utils.openBrowser(Strings.getProperty("URL_NET" + network));
	}

	public boolean isMoreGamesURLAvailable() {
		return has("URL_MOREGAMES");
	}

	public void openMoreGamesURL() {
		Utils.openBrowser(Strings.getProperty("URL_MOREGAMES"));
	}

	public boolean isSupportURLAvailable() {
		return has("URL_SUPPORT");
	}

	public void openSupportURL() {
		Utils.openBrowser(Strings.getProperty("URL_SUPPORT"));
	}

	public void openDiscussionURL() {
		Utils.openBrowser(Strings.getProperty("URL_DISCUSSION"));
	}

	public void openScoresURL(String table, int period, int top, int above, int below) {
		Utils.openBrowser(Strings.getProperty("URL_SCORES") + table);
	}

	/**
	 * Buys through in-app purchasing; the answer comes to onPurchaseStateChanged. A product the
	 * profile can't take (bought already) is not offered to the store.
	 */
	public void purchaseProduct(int productId, String sku) {
		if (canApplyProduct(productId))
			AmazonIAP.purchase(productId, sku);
	}

	public static boolean isProductSupported(int productId) {
		return AmazonIAP.isSupported(productId);
	}
}
