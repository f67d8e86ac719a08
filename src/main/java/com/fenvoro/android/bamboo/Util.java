/*
 * Static helper that keeps one shared sound pool and one random generator seeded from the clock.
 * Until initSound runs, play, playLoop and stop do nothing; after it, they take the SOUND_ ids
 * registered there.
 */
package com.fenvoro.android.bamboo;

import android.content.Context;

import java.util.Calendar;
import java.util.Random;

public class Util {
	public static final int SOUND_FOOT = 1;
	public static final int SOUND_DROP = 2;
	public static final int SOUND_LAYDOWN = 3;
	public static final int SOUND_WATER = 4;
	private static PlaySoundPool playSoundPool=null;
	private static Random rdm;
	static{
		Calendar c=Calendar.getInstance();
		long seed=c.getTimeInMillis();
		rdm =new Random(seed);
	}
	
	public static void initSound(Context mContext){
		playSoundPool = new PlaySoundPool(mContext);
		
		playSoundPool.loadSfx(R.raw.laydown, SOUND_LAYDOWN);
		playSoundPool.loadSfx(R.raw.foot, SOUND_FOOT);
		playSoundPool.loadSfx(R.raw.drop, SOUND_DROP);
		playSoundPool.loadSfx(R.raw.water, SOUND_WATER);
	}
	
	public static void play(int id){
		if(playSoundPool!=null)
		  playSoundPool.play(id, 0);
	}
	
	public static void playLoop(int id){
		// Passes -1 as the loop count, where play passes 0.
		if(playSoundPool!=null)
			playSoundPool.play(id, -1);
	}
	
	public static void stop(int id){
		if(playSoundPool!=null)
			playSoundPool.stop(id);
	}
	
	// Returns a value in [0, max), with anything below min raised to min.
	public static int randomNum(int min,int max){
		// max must be positive or nextInt throws; with min 3 and max 10, results 0 to 2 all become
		// 3.
		int ret=rdm.nextInt(max);
		if(ret<min) ret=min;
		return ret;
	}

}
