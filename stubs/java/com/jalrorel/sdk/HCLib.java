// Stand-in for HCLib of the maker's platform library (com.jalrorel.sdk), which can't be had:
// starts profiles and texts, keeps global properties, and runs the trial (always the demo).
package com.jalrorel.sdk;

import android.content.SharedPreferences;

import com.jalrorel.sdk.amazon.AmazonIAP;
import com.jalrorel.sdk.android.AppCtrl;
import com.jalrorel.yourcraft.lib.core.JalroRelGUI;

import java.util.Hashtable;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class HCLib {
	static int achievementCount;
	static int version;
	private static Map<String, Object> globals;

	/**
	 * Loads the global properties, the texts and the profiles (instances of profileClass, holding
	 * achievementCount achievements) and activates the last active profile. The other arguments
	 * (screen size, flag, reserved int, GUI) are not needed by the stand-in.
	 */
	public static void init(int width, int height, String textFile, boolean flag, int achievementCount,
			int reserved, int version, Class<? extends YourCraftProfile> profileClass, JalroRelGUI gui) {
		HCLib.achievementCount = achievementCount;
		HCLib.version = version;
		globals = new Hashtable<String, Object>(prefs().getAll());
		Strings.readFile(textFile, null, null, "_eop_");
		ProfileManager.load(profileClass);
	}

	private static SharedPreferences prefs() {
		return AppCtrl.context.getSharedPreferences("hclib_global", 0);
	}

	// The stand-in has no timed screens of its own.
	public static void setDelay(int from, int delay) {
	}

	/**
	 * The game is set up (a profile exists): in-app purchasing starts now.
	 */
	public static void ready() {
		AmazonIAP.init(AppCtrl.context);
	}

	// The stand-in has no screens of its own: nothing to update or draw, the screen is never
	// blocked and no event is consumed.
	public static void update() {
	}

	public static void drawGL(GL10 gl) {
	}

	public static boolean isScreenBlocked() {
		return false;
	}

	public static boolean pointerEvent(int action, int x, int y) {
		return false;
	}

	public static boolean keyEvent(int type, int key) {
		return false;
	}

	/**
	 * Trial check: this build is the demo, whatever is set.
	 */
	public static boolean isDemoVersion() {
		return true;
	}

	/**
	 * The trial is over: the active profile is asked to show the end-of-trial offer.
	 */
	public static void demoEnd() {
		ProfileManager.getActive().onDemoDialog(Strings.getProperty("DEMO_TITLE"), Strings.getProperty("DEMO_TEXT"),
				Strings.getProperty("DEMO_SMS_NUM"), Strings.getProperty("DEMO_SMS_TEXT"), Strings.getProperty("DEMO_URL"));
	}

	/**
	 * Buys the full version through in-app purchasing. The store stand-in answers unpaid, and
	 * isDemoVersion() stays true either way.
	 */
	public static void demoPurchase() {
		AmazonIAP.purchase(-1, Strings.getProperty("PRD_FULL", ""));
	}

	// The stand-in sets no such flag.
	public static boolean isDefUp() {
		return false;
	}

	/**
	 * Ends the activity; MainActivity.onDestroy calls it again, which finish() allows.
	 */
	public static void destroy() {
		AppCtrl.context.finish();
	}

	public static void setGlobalProperty(String key, boolean value) {
		globals.put(key, value);
	}

	public static void setGlobalProperty(String key, int value) {
		globals.put(key, value);
	}

	public static boolean getGlobalProperty(String key, boolean def) {
		Object v = globals.get(key);
		return v instanceof Boolean ? (Boolean) v : def;
	}

	public static void saveGlobalProperties() {
		SharedPreferences.Editor e = prefs().edit().clear();
		for (Map.Entry<String, Object> g : globals.entrySet()) {
			if (g.getValue() instanceof Boolean)
				e.putBoolean(g.getKey(), (Boolean) g.getValue());
			else
				e.putInt(g.getKey(), (Integer) g.getValue());
		}
		e.commit();
	}
}
