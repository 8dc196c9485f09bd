package com.jalrorel.game.util;

import android.util.Log;

import java.util.Random;

/**
 * Logs float arrays as vertex triples or texture pairs and gives random numbers from one generator
 * seeded with the clock.
 */
public class GenaUtils {
	public static Random rnd = new Random(System.currentTimeMillis());
	
	public static void printVertexCoordsArray(float[] ar, String name){
		Log.v(name, name);
		// Integer division drops trailing values that do not complete a triple.
		for (int i=0; i<ar.length/3; i++){
			Log.v(name, i+" "+ar[i*3]+" "
			+ar[i*3+1]
			+" "+ar[i*3+2]
			);
		}  
   }

	public static void printTextureCoordsArray(float[] ar, String name){
		Log.v(name, name);
		for (int i=0; i<ar.length/2; i++){
			Log.v(name, i+" "+ar[i*2]+" "
			+ar[i*2+1]
			);
		}  
	}
	
	public static int random(int x){
		// Returns 0 to x-1; Random.nextInt throws IllegalArgumentException when x is not positive.
		return rnd.nextInt(x);
	}
	
	public static float random(float x){
		return (rnd.nextFloat()) * x;
	}
}
