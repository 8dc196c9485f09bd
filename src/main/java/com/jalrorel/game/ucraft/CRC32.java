package com.jalrorel.game.ucraft;

/**
 * Both fields have no initializer, so they start at 0.
 */
class CRC32 {
	static int buildId;
	/** application's unique ID */
	static int uniqId;
}
