/*
 * Plays game audio in two ways: short effects loaded into a SoundPool under a game id, and longer
 * tracks held as MediaPlayers under other ids. playSound tries the pool first and falls back to a
 * player. pauseAll, resumeAll and stopAll act only on the players, sharing the pausedByGame flag,
 * so resumeAll restarts the in-game music only if pauseAll paused it. init must run before
 * playSound, which uses the audio manager and the pool.
 */
package lbs.diolaser.game.application;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.io.IOException;

import lbs.diolaser.game.R;

public class SoundManager {
	
	private SparseIntArray soundIds = new SparseIntArray();
	private SparseArray<MediaPlayer> players = new SparseArray<MediaPlayer>();
	private SoundPool soundPool;
	
	AudioManager audioManager = null;
	
	boolean pausedByGame = false;
	
	public SoundManager() {
		
	}
	
	public void stopAll() {
		// Clearing the flag keeps a later resumeAll from restarting music that was stopped here.
		pausedByGame = false;
		final int count = players.size();
		for(int i = 0; i < count; ++i) {
			MediaPlayer player = players.valueAt(i);
			// Paused and rewound, not stopped: a stopped player can't start again without a prepare.
			if(player.isPlaying()) { player.pause(); player.seekTo(0); }
		}
	}
	
	public void playSound(int id) {
		// Volume is the music stream's current level as a fraction of its maximum, applied to both
		// channels; 5 of 15 gives about 0.33.
		float volume = (float)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float)audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Nothing plays when no pool sound was registered, which includes an init whose asset
		// loading threw before any registration.
		if(soundIds.size() != 0) {
			int soundId = soundIds.get(id, -1);
			if(soundId != -1) {
				soundPool.play(soundId, volume, volume, 1, 0, 1);
			} else {
				MediaPlayer player = players.get(id);
				// A player that is already playing is left alone rather than restarted.
				if(player != null && !player.isPlaying()) {
					player.start();
				}
			}
		}
	}
	
	public void init(Context context) {
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		// At most two pool sounds play at once, on the music stream.
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		try {
			// 0: pulse, 3: victory, 4: in-game music
			soundIds.put(0, soundPool.load(context.getAssets().openFd("sounds/pulse.mp3"), 1));
			
			players.put(3, MediaPlayer.create(context, R.raw.outro));
			MediaPlayer ingame = MediaPlayer.create(context, R.raw.one);
			players.put(4, ingame);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void pauseAll() {
		final int size = players.size();
		for(int i = 0; i < size; ++i) {
			MediaPlayer player = players.valueAt(i);
			if(player.isPlaying()) {
				// Only the player under id 4 sets the flag, so resumeAll brings back that track
				// and not the others.
				if(players.keyAt(i) == 4) {
					pausedByGame = true;
				}
				player.pause();
			}
		}
	}
	
	public void resumeAll() {
		MediaPlayer player = players.get(4);
		if(player != null) {
			if(pausedByGame) {
				pausedByGame = false;
				player.start();
			}
		}
	}
}
