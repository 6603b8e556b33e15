package com.zf;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.zf.util.Logger;

import java.io.IOException;

/**
 * Plays one music asset with MediaPlayer, again on each completion until the loop count is used
 * up. Integer.MAX_VALUE loops without end.
 */
public class MusicPlayer implements MediaPlayer.OnCompletionListener {
	private static final String TAG = "MusicPlayer";

	/**
	 * Shared by every player, so the next music starts at the last volume set.
	 */
	private static float volume = 1.0f;

	private MediaPlayer player = new MediaPlayer();
	private String file;
	private int loopCount = 1;
	/**
	 * Counts completions and is never reset. Example: loopCount 3 gives three plays, replaying
	 * after completion 1 and 2 and stopping after 3.
	 */
	private int played = 0;

	public MusicPlayer(String file, AssetFileDescriptor fd) throws IOException {
		this.file = file;
		try {
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			player.setOnCompletionListener(this);
			player.setVolume(volume, volume);
			player.prepare();
		} finally {
			// The descriptor is closed even if prepare fails, and the exception still reaches the
			// caller.
			fd.close();
		}
	}

	public static float getVolume() {
		return volume;
	}

	public void setLoopCount(int loopCount) {
		this.loopCount = loopCount;
	}

	public void setVolume(float volume) {
		// Players that already exist keep their volume. Only this one and players created later
		// get the new value.
		MusicPlayer.volume = volume;
		player.setVolume(volume, volume);
	}

	public void start() {
		player.start();
	}

	public void pause() {
		player.pause();
	}

	public void stop() {
		player.stop();
	}

	public void release() {
		player.release();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		played++;
		// For MAX_VALUE the first test short-circuits, so played growing past it does not matter.
		if (loopCount == Integer.MAX_VALUE || played < loopCount) {
			Logger.info(TAG, "replaying " + file);
			player.start();
		}
	}
}
