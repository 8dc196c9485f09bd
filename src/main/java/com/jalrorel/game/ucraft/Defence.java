/*
 * Holds one package-visible flag, DEFENCE, which starts as false.
 */
package com.jalrorel.game.ucraft;

public class Defence {
	static boolean DEFENCE = false;
}
