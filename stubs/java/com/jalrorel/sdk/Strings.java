// Stand-in for Strings of the maker's platform library (com.jalrorel.sdk), which can't be had:
// reads the texts and properties of assets/translate.dat and keeps the chosen language.
package com.jalrorel.sdk;

import com.jalrorel.sdk.android.AppCtrl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * translate.dat is UTF-8 text in blocks, each ended by a line holding the terminator given to
 * readFile. The first block holds the properties shared by all languages, each further block the
 * texts of one language, opened by a line "code=Full name". Other lines are "KEY=value" (a "\n"
 * in the value is a line break); empty lines and lines starting with '#' are skipped.
 */
public class Strings {
	// empty until readFile, so a text asked for earlier shows its key
	private static Hashtable<String, String> common = new Hashtable<String, String>();
	private static Vector<Hashtable<String, String>> texts = new Vector<Hashtable<String, String>>();
	private static String[] shortNames, fullNames;
	private static int active;

	public static void readFile(String file, Object unused1, Object unused2, String terminator) {
		common = new Hashtable<String, String>();
		texts = new Vector<Hashtable<String, String>>();
		Vector<String> codes = new Vector<String>(), names = new Vector<String>();
		Hashtable<String, String> block = common;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					AppCtrl.context.getAssets().open(file.substring(file.indexOf('/') + 1)), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				int eq = line.indexOf('=');
				if (line.equals(terminator)) {
					block = null;
				} else if (eq > 0 && !line.startsWith("#")) {
					String key = line.substring(0, eq), value = line.substring(eq + 1);
					if (block == null) {
						// the first line of a language block names the language
						codes.add(key);
						names.add(value);
						texts.add(block = new Hashtable<String, String>());
					} else {
						block.put(key, value.replace("\\n", "\n"));
					}
				}
			}
			in.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		shortNames = codes.toArray(new String[0]);
		fullNames = names.toArray(new String[0]);
		active = 0;
	}

	public static String[] getLocalizationsShort() {
		return shortNames;
	}

	public static String[] getLocalizationsFull() {
		return fullNames;
	}

	/**
	 * index -1 picks the saved choice, else the device language, else English; a chosen index is
	 * saved.
	 */
	public static void activateLocalization(int index) {
		if (index < 0) {
			index = find(AppCtrl.context.getSharedPreferences("hclib", 0).getString("language", ""));
			if (index < 0)
				index = find(Locale.getDefault().getLanguage());
			if (index < 0)
				index = Math.max(find("en"), 0);
		} else {
			AppCtrl.context.getSharedPreferences("hclib", 0).edit().putString("language", shortNames[index]).commit();
		}
		active = index;
	}

	private static int find(String code) {
		for (int i = 0; i < shortNames.length; i++) {
			if (shortNames[i].equalsIgnoreCase(code))
				return i;
		}
		return -1;
	}

	public static int getActiveLocalizationIndex() {
		return active;
	}

	public static boolean isMultilang() {
		return shortNames.length > 1;
	}

	/**
	 * The text of the active language, else the shared property, else null.
	 */
	public static String getProperty(String key) {
		String value = texts.size() > active ? texts.get(active).get(key) : null;
		return value != null ? value : common.get(key);
	}

	public static String getProperty(String key, String def) {
		String value = getProperty(key);
		return value != null ? value : def;
	}

	public static int getProperty(String key, int def) {
		String value = getProperty(key);
		return value != null ? Integer.parseInt(value.trim()) : def;
	}
}
