/*
 * Wraps a MediaPlayer for one looping background track and a SoundPool for short effects, both
 * read from the app's assets. LoadSoundfile returns the SoundPool id that play() takes.
 * unloadMusic releases both players.
 */
package com.valnonix.chigamebasicbuilding;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.widget.Toast;

import java.io.IOException;

public class MyAudioManager {
	private SoundPool soundPool;
	private Context context;

	 AssetManager assetManager;
	private MediaPlayer mediaPlayer;

	public MyAudioManager(Context context, int max_no_sounds) {
		this.context = context;
		// At most max_no_sounds effects play at once, on the music stream.
		soundPool = new SoundPool(max_no_sounds, AudioManager.STREAM_MUSIC, 0);
		mediaPlayer = new MediaPlayer();
		assetManager = context.getAssets();
	}

	public int LoadMusicfile(String filename, int volume) {
		if (mediaPlayer != null) {
			// The descriptor is closed once setDataSource and prepare have used it.
			try (AssetFileDescriptor afd = context.getAssets().openFd(filename)) {

				mediaPlayer.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());

				mediaPlayer.setLooping(true);
				mediaPlayer.setVolume(volume, volume);
				mediaPlayer.prepare();

			} catch (IOException e) {

				Toast.makeText(context, "Unable to load background Music",
						Toast.LENGTH_LONG).show();

			}
		}
		// Returns -1 whether or not loading worked; a failure only shows a toast.
		return -1;
	}

	// Called when the screen is destroyed; frees the music player and the sound pool.
	void unloadMusic() {
		mediaPlayer.stop();
		mediaPlayer.release();
		soundPool.release();
	}

	public void pauseBgMusic() {
		mediaPlayer.pause();
	}

	public void resumeBgMusic() {
		mediaPlayer.start();
	}

	public int LoadSoundfile(String filename) {

		AssetFileDescriptor descriptor = null;
		// Stays -1 if opening or loading throws, and callers test for that before playing.
		int sample1 = -1;
		try {
			descriptor = assetManager.openFd(filename);
			// The sound loads in the background; its id is returned at once.
			sample1 = soundPool.load(descriptor, 0);
			descriptor.close();

		} catch (IOException e) {

		}

		return sample1;
	}

	public void play(int id) {
		// Plays the sound once, with no loop, at priority 0 and normal rate.
		soundPool.play(id, 10f, 10f, 0, 0, 1.0f);
	}

}
