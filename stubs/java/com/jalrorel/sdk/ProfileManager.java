// Stand-in for ProfileManager of the maker's platform library (com.jalrorel.sdk), which can't be
// had: up to five named profiles, kept with the active index in the app's file profiles.dat.
package com.jalrorel.sdk;

import com.jalrorel.sdk.android.AppCtrl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Every profile stays in memory; the game's own data of a profile (onSave) is read back through
 * onLoad each time it becomes active, which also sets the game's static settings from it.
 */
public class ProfileManager {
	private static final int MAX_PROFILES = 5;
	private static Class<? extends YourCraftProfile> profileClass;
	private static Vector<String> names = new Vector<String>();
	private static Vector<YourCraftProfile> profiles = new Vector<YourCraftProfile>();
	private static Vector<byte[]> data = new Vector<byte[]>();
	private static int active = -1;

	private static File file() {
		return new File(AppCtrl.context.getFilesDir(), "profiles.dat");
	}

	static void load(Class<? extends YourCraftProfile> cls) {
		profileClass = cls;
		names.clear();
		profiles.clear();
		data.clear();
		active = -1;
		if (!file().exists())
			return;
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file()));
			int last = in.readInt();
			for (int n = in.readInt(); n > 0; n--) {
				names.add(in.readUTF());
				YourCraftProfile p = create();
				p.read(in);
				profiles.add(p);
				byte[] d = new byte[in.readInt()];
				in.readFully(d);
				data.add(d);
			}
			in.close();
			activateProfile(last);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static YourCraftProfile create() {
		try {
			return profileClass.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static synchronized void write() {
		try {
			DataOutputStream out = new DataOutputStream(new FileOutputStream(file()));
			out.writeInt(active);
			out.writeInt(names.size());
			for (int i = 0; i < names.size(); i++) {
				out.writeUTF(names.get(i));
				profiles.get(i).write(out);
				out.writeInt(data.get(i).length);
				out.write(data.get(i));
			}
			out.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	static synchronized void save(YourCraftProfile p) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			DataOutputStreamEx out = new DataOutputStreamEx(bytes);
			out.writeInt(HCLib.version);
			p.onSave(out);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		data.set(profiles.indexOf(p), bytes.toByteArray());
		write();
	}

	static YourCraftProfile getActive() {
		return profiles.get(active);
	}

	public static int getProfileQty() {
		return names.size();
	}

	public static String getNameByIndex(int index) {
		return index < names.size() ? names.get(index) : null;
	}

	public static int getActiveProfileIndex() {
		return active;
	}

	public static int getIndexByName(String name) {
		return names.indexOf(name);
	}

	/**
	 * The profile that was active is saved first; the new one is read back from its saved data.
	 */
	public static synchronized void activateProfile(int index) {
		if (index != active) {
			if (active >= 0)
				profiles.get(active).save();
			active = index;
			YourCraftProfile p = profiles.get(index);
			if (data.get(index).length > 0) {
				try {
					DataInputStreamEx in = new DataInputStreamEx(new ByteArrayInputStream(data.get(index)));
					p.onLoad(in, in.readInt());
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
			write();
		}
		profiles.get(index).onActivate();
	}

	public static synchronized void renameActiveProfile(String name) {
		names.set(active, name);
		write();
	}

	/**
	 * Adds a profile with the game's defaults and makes it the active one; with five profiles
	 * nothing is added.
	 */
	public static synchronized void newProfile(String name) {
		if (names.size() == MAX_PROFILES)
			return;
		names.add(name);
		profiles.add(create());
		data.add(new byte[0]);
		activateProfile(names.size() - 1);
		getActive().save();
	}

	/**
	 * When the active profile goes, the one now at its place (or the last) becomes active.
	 */
	public static synchronized void deleteProfile(int index) {
		names.remove(index);
		profiles.remove(index);
		data.remove(index);
		if (index < active) {
			active--;
		} else if (index == active) {
			active = -1;
			activateProfile(Math.min(index, names.size() - 1));
		}
		write();
	}
}
