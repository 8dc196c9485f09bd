// Stand-in for the game server that the maker's platform library talks to, which can't be had:
// keeps what was submitted to it in the app's preferences and answers from that.
package com.jalrorel.sdk;

import android.content.SharedPreferences;

import com.jalrorel.sdk.android.AppCtrl;

import java.util.Calendar;
import java.util.Map;
import java.util.Vector;

/**
 * Each table holds the best score of each player name, stored as "table/name" = "score/time".
 * Periods: 0 all time, 1 this month, 2 today.
 */
class GameServer {

	private static SharedPreferences prefs() {
		return AppCtrl.context.getSharedPreferences("game_server", 0);
	}

	private static long since(int period) {
		Calendar c = Calendar.getInstance();
		if (period == 0)
			return 0;
		if (period == 1)
			c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * The table's rows of the period as {name, score}, best first.
	 */
	private static Vector<String[]> rows(String table, int period) {
		Vector<String[]> rows = new Vector<String[]>();
		for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
			if (!e.getKey().startsWith(table + "/"))
				continue;
			String[] v = ((String) e.getValue()).split("/");
			if (Long.parseLong(v[1]) >= since(period)) {
				int i = 0;
				while (i < rows.size() && Integer.parseInt(rows.get(i)[1]) >= Integer.parseInt(v[0]))
					i++;
				rows.insertElementAt(new String[] { e.getKey().substring(table.length() + 1), v[0] }, i);
			}
		}
		return rows;
	}

	private static int place(Vector<String[]> rows, String name) {
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i)[0].equals(name))
				return i;
		}
		return -1;
	}

	/**
	 * Keeps the score if it is the player's best and answers {score, place of all time, place this
	 * month, place today}.
	 */
	static int[] submit(String table, String name, int score) {
		String old = prefs().getString(table + "/" + name, null);
		if (old == null || Integer.parseInt(old.split("/")[0]) < score)
			prefs().edit().putString(table + "/" + name, score + "/" + System.currentTimeMillis()).commit();
		int[] result = { score, 0, 0, 0 };
		for (int period = 0; period < 3; period++)
			result[period + 1] = place(rows(table, period), name) + 1;
		return result;
	}

	/**
	 * Rows {rank, name, score} of the period: the top ones and those around the player's place.
	 */
	static String[][] scores(String table, String name, int period, int top, int above, int below) {
		Vector<String[]> rows = rows(table, period);
		int me = place(rows, name);
		Vector<String[]> result = new Vector<String[]>();
		for (int i = 0; i < rows.size(); i++) {
			if (i < top || me >= 0 && i >= me - above && i <= me + below)
				result.add(new String[] { "" + (i + 1), rows.get(i)[0], rows.get(i)[1] });
		}
		return result.toArray(new String[0][]);
	}

	/**
	 * Joins the player's achievements with those the server holds and answers the joined set.
	 */
	static byte[] sync(String name, byte[] achievements) {
		String held = prefs().getString("achievements:" + name, "");
		byte[] joined = achievements.clone();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < joined.length; i++) {
			if (i < held.length() && held.charAt(i) == '1')
				joined[i] = 1;
			s.append(joined[i]);
		}
		prefs().edit().putString("achievements:" + name, s.toString()).commit();
		return joined;
	}
}
