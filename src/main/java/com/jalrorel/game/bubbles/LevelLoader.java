/*
 * Reads one level's settings from the packed level stream into a BubblesLevelData, one unsigned
 * byte per setting in a fixed order, then builds its weights.
 */
package com.jalrorel.game.bubbles;

import com.jalrorel.game.MainActivity;

import java.io.DataInputStream;
import java.io.IOException;

public class LevelLoader {
	public static BubblesLevelData importLevelData(int numOfStage, int numOfLevel) {
		BubblesLevelData bd = new BubblesLevelData();
		try (DataInputStream dis = new DataInputStream(MainActivity.getLevelStream())) {
			// Records are 30 bytes long after one leading byte, and this level's record index is
			// 10 * stage + level + 50; stage 1 level 2 starts at 62 * 30 + 1 = 1861.
			dis.skip((10 * numOfStage + numOfLevel + 50) * 30 + 1);
			// & 0xff reads each value as 0 to 255 instead of a signed byte.
			bd.setAvailableColors(dis.readByte() & 0xff);
			bd.setAvailableGunpoints(dis.readByte() & 0xff);
			bd.setInitialLength(dis.readByte() & 0xff);
			bd.setInitialSpeed(dis.readByte() & 0xff);
			bd.setCompleteScores(dis.readByte() & 0xff);
			bd.setBonusFrequency(dis.readByte() & 0xff);
			bd.setBonusTraectory(dis.readByte() & 0xff);
			bd.setBonusReverse(dis.readByte() & 0xff);
			bd.setBonusSlow(dis.readByte() & 0xff);
			bd.setBonusStop(dis.readByte() & 0xff);
			bd.setBonusColorDelete(dis.readByte() & 0xff);
			bd.setBonusNinja(dis.readByte() & 0xff);
			bd.setBonusRainbow(dis.readByte() & 0xff);
			bd.setBonusBomb(dis.readByte() & 0xff);
			bd.setBonusFenix(dis.readByte() & 0xff);
			bd.setBonusColorFenix(dis.readByte() & 0xff);
			bd.setBonusKamicadze(dis.readByte() & 0xff);
			bd.setBonusKillAll(dis.readByte() & 0xff);
			bd.setBonusUp(dis.readByte() & 0xff);
			bd.setBonusRocket(dis.readByte() & 0xff);
		} catch (IOException e) {
			// A read failure is rethrown unchecked, so no partly filled level is returned.
			throw new RuntimeException(e);
		}
		// Runs after the stream is closed, once every setting has been read.
		bd.fillWeights();
		return bd;
	}
}
