/*
 * Wraps a SoundPool keyed by caller-chosen IDs. loadSfx records the sample for each ID, and play
 * starts it at the volume read once at construction and remembers its stream. stop halts that
 * stream.
 */
package com.fenvoro.android.bamboo;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class PlaySoundPool {	

	private HashMap<Integer, Integer> soundPoolMap;
	private HashMap<Integer, Integer> playIDMap;
	private SoundPool soundPool;
	private Context context;
	int streamVolume;	
	
	public PlaySoundPool(Context context) {		
		this.context = context;
		initSounds();
	}
	
	public void initSounds() {

		soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
		playIDMap = new HashMap<Integer, Integer>();
		AudioManager mgr = (AudioManager) context
				.getSystemService(context.AUDIO_SERVICE);
		streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public void loadSfx(int raw, int ID) {
		soundPoolMap.put(ID, soundPool.load(context, raw, ID));
	}

	/**
	 * Only the latest stream per ID is kept, so stop affects the most recent play of that sound.
	 */
	public void play(int ID, int uLoop) {
		int playID = soundPool.play(soundPoolMap.get(ID), streamVolume,
				streamVolume, 1, uLoop, 1f);
		playIDMap.put(ID, playID);
	}

	public void stop(int ID) {
		soundPool.stop(playIDMap.get(ID));
	}

}
