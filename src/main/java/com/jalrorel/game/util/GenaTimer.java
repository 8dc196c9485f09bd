/*
 * Keeps per-frame timing and a game clock that leaves out time spent with a sliding window open.
 * processTime runs once per frame: it measures the gap since the last call and averages it over 10
 * frames into standart (average frame time divided by 80 ms), then copies that to GridManager,
 * GunBird, FlyBird and Particle. reset starts a new clock unless dontReset asks it to skip one
 * reset.
 */
package com.jalrorel.game.util;

import com.jalrorel.game.bubbles.GridManager;
import com.jalrorel.game.common.FlyBird;
import com.jalrorel.game.common.GunBird;
import com.jalrorel.game.common.Particle;

public class GenaTimer {
	/** Текущее время в миллисекундах */
	private static long		currentTime;
	public  static long 	pauseTime;
	/** Разница между текущим и прошлым событием */
	private static long		difTime;
	private static long		gcTime;

	private static long averDifTime;
	private static long sumDifTime;
	private static int clock;
	public  static float standart = 1f;
	public  static final float ONE_FRAME_TIME_STANDART = 80f;

	/** Время начала игры */
	private static long gameStartTime;
	/** внутреннее игровое время */
	private static long gameTime;

	private static long lastTimeCall;
	private static long pauseTimer;
	
	private static boolean isPause = false;
	public  static boolean dontReset = false;

	/**Обработчик временных данных
	 * Вычисляет разницу времени в миллисекундах
	 */
	public static void processTime(boolean isSlideWnd) {
		currentTime 	= System.currentTimeMillis();
		difTime 		= currentTime - lastTimeCall;
		
		// Gaps are capped at 200 ms so that one long stall cannot inflate the average; for
		// example, a 40 ms average gives standart 0.5.
		if (difTime > 200)
			difTime = 200;
		if (clock == 0) {
			averDifTime = sumDifTime / 10;
			sumDifTime = 0;
			
			standart = averDifTime / ONE_FRAME_TIME_STANDART;
			GridManager.standart = standart;
			GunBird.standart = standart;
			FlyBird.standart = standart;
			Particle.standart = standart;
		}
		sumDifTime += difTime;
		
		
		lastTimeCall    = currentTime;
		
		clock++;
		clock %= 10;

		// While a sliding window is open, gameTime stays frozen and pauseTime absorbs the elapsed
		// time. With the slide opened at 10000 ms, at 13000 ms pauseTime is 3000, and at 14000 ms
		// without the slide gameTime is 11000.
		if (isSlideWnd) {
			pauseTime = currentTime - gameStartTime - gameTime;
		} else {
			gameTime = currentTime - gameStartTime - pauseTime;
		}
	}

	/**Игровое время за вычетом пауз */
	public static long getGameTime() {
		return gameTime;
	}

	/**Суммарное время пауз */
	public static long getPauseTime() {
		return pauseTime;
	}

	public static long getAverDifTime() {
		return averDifTime;
	}

	public static void reset() {
		if (dontReset) {
			dontReset = false;
		} else {
			gameStartTime	= System.currentTimeMillis();
			gameTime        = 0;
			pauseTime = 0;
			clock = 0;
			// The seed of 800 makes the first average 80 ms, so standart stays 1; lastTimeCall of
			// -80 makes the first gap exceed the cap, so it counts as 200.
			sumDifTime = ((long)ONE_FRAME_TIME_STANDART*10);
			standart = 1f;
			lastTimeCall = -(long)ONE_FRAME_TIME_STANDART;
			currentTime		= 0; 
			isPause = false;
		}
	}

	public static String getTime() {
		StringBuilder timeBuilder = new StringBuilder(5);
		// Gives mm:ss; a gameTime of 125000 ms gives "02:05", and past 99 minutes the minutes part
		// grows to three digits.
		long min = gameTime / 60000;
		if (min < 10)
			timeBuilder.append("0");
		timeBuilder.append(min);

		timeBuilder.append(":");

		long sec = (gameTime / 1000) % 60;
		if (sec < 10)
			timeBuilder.append("0");
		
		timeBuilder.append(sec);
		return timeBuilder.toString();
	}
	
	public static int getGameTimeInSec(){
		return (int)(gameTime/1000);
	}
}
