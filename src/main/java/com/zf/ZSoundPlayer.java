/*
 * Plays short sound effects through a SoundPool and one streamed music track through a
 * MusicPlayer, each keyed by a caller-chosen integer id. load registers an id once: effects are
 * decoded from assets into the pool, while music keeps only its file name until play opens it.
 * Effects start on a thread pool, and each started stream is recorded in StreamManager's fixed
 * table of slots, which stop, setVolume and the pause logic read later. Two flags, one for manual
 * suspension and one for phone calls, decide together whether a pause or resume call actually
 * touches the streams.
 */
package com.zf;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import com.zf.util.Logger;
import com.zf.util.ThreadPools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ThreadPoolExecutor;

public class ZSoundPlayer {
	private static final String TAG = "ZSoundPlayer";

	/**
	 * Caps the SoundPool's simultaneous streams, sizes the slot table and is passed to the thread
	 * pool factory.
	 */
	private static final int STREAMS = 18;
	private SoundPool soundPool = new SoundPool(STREAMS, AudioManager.STREAM_MUSIC, 0);
	private MusicPlayer musicPlayer = null;

	private ThreadPoolExecutor exe = ThreadPools.newThreadPool(STREAMS, 1);

	/**
	 * An id is loaded at most once; later load calls with the same id do nothing.
	 */
	private Map<Integer, Sound> sounds = new TreeMap<>();
	private StreamManager streamManager = new StreamManager();

	private AssetManager assets;
	
	/**
	 * Audio is paused while either flag is set. Only the call that sets the first flag pauses, and
	 * only the call that clears the last flag resumes.
	 */
	volatile boolean manualSuspended = false;
	volatile boolean suspendedByCall = false;
	
	public ZSoundPlayer(AssetManager assets) {
		this.assets = assets;
	}

	/**
	 * Resumes each stream whose slot is still marked active, then restarts music. A music failure
	 * is swallowed, and the effects already resumed stay resumed.
	 */
	private void internalResume() {
		for (int streamId: streamManager.getActiveStreamIds()) {
			soundPool.resume(streamId);
		}
		try {
			if(musicPlayer != null) {
				musicPlayer.start();
			}
		} catch(Exception e) {}
	}
	
	private void internalSuspend() {
		for (int streamId: streamManager.getActiveStreamIds()) {
			soundPool.pause(streamId);
		}
		try {
			if(musicPlayer != null) {
				musicPlayer.pause();
			}
		} catch(Exception e) {}
	}
	
	/**
	 * Example: suspend, then callStarted, then callFinished. manualSuspended is still true here,
	 * so nothing resumes until resume() finds suspendedByCall false.
	 */
	public synchronized void callFinished() {
		Logger.info(TAG, "callFinished");
		if(!manualSuspended && suspendedByCall) { internalResume(); }
		suspendedByCall = false;
	}
	
	public synchronized void callStarted() {
		Logger.info(TAG, "callStarted");
		if(!manualSuspended && !suspendedByCall) { internalSuspend(); }
		suspendedByCall = true;
	}

	public float getMusicVolume() {
		return MusicPlayer.getVolume();
	}

	public void load(int id, int type, String file) {
		if (!this.sounds.containsKey(id)) {
			switch(type) {
			case Sound.TYPE_MUSIC: {
				// Music takes sound id 0 because it never enters the pool; its asset is opened
				// only on play.
				this.sounds.put(id, new Sound(0, type, file));
			}
			break;
			case Sound.TYPE_EFFECT:
			case Sound.TYPE_EFFECT_ALT:{
				AssetFileDescriptor aFd = null;
				try {
					aFd = this.assets.openFd(file);
					// The entry is stored only if openFd and the pool load both succeed. On
					// failure the id stays unregistered, so a later load can retry it.
					this.sounds.put(id, new Sound(this.soundPool.load(aFd, 0), type, file));
					aFd.close();
				} catch (Exception e) {
					if (aFd != null) {
						try {
							aFd.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					e.printStackTrace();
				}
			}
			break;
			}
		}
	}

	/**
	 * Returns the id unchanged, whatever was loaded.
	 */
	public int loadState(int id) {
		return id;
	}

	public void play(int id, int loop, float volume) {
		// Only an active call blocks new sounds; manual suspension does not.
		if(suspendedByCall) {return;}
		Sound sound = this.sounds.get(id);
		if (sound == null) { return; }
		switch(sound.type) {
		case Sound.TYPE_MUSIC: {
			try {
				// Only one music player exists. Playing music while a track is already open is
				// ignored, even for a different id, until stopMusic clears it.
				if (this.musicPlayer == null) {
					this.musicPlayer = new MusicPlayer(sound.file, this.assets.openFd(sound.file));
					// A loop value below 1 repeats without end; for example, loop 3 passes 3
					// unchanged.
					this.musicPlayer.setLoopCount(loop < 1 ? Integer.MAX_VALUE : loop);
					this.musicPlayer.start();
				}
			} catch (Exception e1) {
				Logger.error(TAG, "Can't play music " + sound.file, e1);
				// A player that failed to start is dropped, so the next play builds a fresh one.
				if (this.musicPlayer != null) {
					this.musicPlayer.release();
					this.musicPlayer = null;
				}
			}
		}
		break;
		case Sound.TYPE_EFFECT:
		case Sound.TYPE_EFFECT_ALT: {
			this.exe.execute(new Runnable() {
				@Override
				public void run() {
					// SoundPool returns 0 when the sound can't start, and such a play records no
					// slot.
					int streamId = ZSoundPlayer.this.soundPool.play(sound.soundId, volume, volume, 0, loop, 1);
					if (streamId != 0) {
						// Pool threads take slots one at a time, so no two streams share one.
						synchronized (ZSoundPlayer.this.streamManager) {
							StreamManager.Stream stream = ZSoundPlayer.this.streamManager.acquireStream();
							stream.streamId = streamId;
							stream.soundId = sound.soundId;
							// A positive count or -1 (endless in SoundPool) marks the slot as
							// looping, and acquireStream evicts such slots last.
							stream.loop = loop > 0 || loop == -1;
						}
					}
				}
			});
		}
		break;
		}
	}

	public synchronized void resume() {
		Logger.info(TAG, "resume");
		if(manualSuspended && !suspendedByCall) { internalResume(); }
		manualSuspended = false;
	}
	
	public void setMusicVolume(float volume) {
		if (this.musicPlayer != null) {
			this.musicPlayer.setVolume(volume);
		}
	}

	public void setVolume(int id, float volume) {
		Sound sound = this.sounds.get(id);
		if (sound == null) {
			return;
		} else {
			switch(sound.type) {
			case Sound.TYPE_MUSIC:{
				setMusicVolume(volume);
			}
			break;
			case Sound.TYPE_EFFECT:
			case Sound.TYPE_EFFECT_ALT: {
				List<StreamManager.Stream> streams = streamManager.getStreamsForSound(this.sounds.get(id).soundId);
				// Orders streams by ascending stream id. For example, ids 7 and 3 give signum(4) =
				// 1, so 3 comes first.
				Collections.sort(streams, new Comparator() {
					int compareStreams(StreamManager.Stream o1, StreamManager.Stream o2) {
						return Integer.signum(o1.streamId - o2.streamId);
					}
					@Override
					public int compare(Object o1, Object o2) {
						return compareStreams((StreamManager.Stream) o1, (StreamManager.Stream) o2);
					}
				});
				for (StreamManager.Stream stream : streams) {
					this.soundPool.setVolume(stream.streamId, volume, volume);
				}
			}
			break;
			}
		}
	}

	public void stop(int id, int streamCount) {
		Sound sound = this.sounds.get(id);
		if (sound == null) { return; }
		switch(sound.type) {
		case Sound.TYPE_MUSIC: {
			stopMusic();
		}
		break;
		case Sound.TYPE_EFFECT:
		case Sound.TYPE_EFFECT_ALT: {
			// Stops at most streamCount streams of this sound, lowest id first. With active ids 3,
			// 5 and 9 and a count of 2, it stops 3 and 5. A negative count never reaches 0 when
			// decremented, so it stops them all.
			List<StreamManager.Stream> streams = this.streamManager.getStreamsForSound(this.sounds.get(id).soundId);
			Collections.sort(streams, new Comparator() {
				int compareStreams(StreamManager.Stream o1, StreamManager.Stream o2) {
					return Integer.signum(o1.streamId - o2.streamId);
				}
				@Override
				public int compare(Object o1, Object o2) {
					return compareStreams((StreamManager.Stream) o1, (StreamManager.Stream) o2);
				}
			});
			for (StreamManager.Stream stream : streams) {
				if (streamCount == 0) { break; }
				streamCount--;
				this.soundPool.stop(stream.streamId);
				// Marks the slot free so acquireStream can hand it out again.
				stream.reset();
			}
		}
		break;
		}
	}

	/**
	 * Stops and frees every recorded stream but leaves the music playing.
	 */
	public void stopAllEffects() {
		for (StreamManager.Stream stream : this.streamManager.getActiveStreams()) {
			this.soundPool.stop(stream.streamId);
			stream.reset();
		}
	}

	public void stopAllSounds() {
		stopMusic();
		stopAllEffects();
	}

	/**
	 * Drops the player so the next music play builds a fresh one.
	 */
	public void stopMusic() {
		if (this.musicPlayer != null) {
			this.musicPlayer.stop();
			this.musicPlayer.release();
			this.musicPlayer = null;
		}
	}
	
	public synchronized void suspend() {
		Logger.info(TAG, "suspend");
		if(!manualSuspended && !suspendedByCall) { internalSuspend(); }
		manualSuspended = true;
	}

	/**
	 * soundId holds the SoundPool id for effects and 0 for music. Both effect types are handled
	 * the same way throughout this class.
	 */
	private class Sound {
		public static final int TYPE_EFFECT = 0;
		public static final int TYPE_MUSIC = 1;
		public static final int TYPE_EFFECT_ALT = 2;
		public int soundId;
		public int type;
		public String file;
		public Sound(int soundId, int type, String file) {
			this.soundId = soundId;
			this.type = type;
			this.file = file;
		}
	}

	/**
	 * A slot is free when its streamId is Integer.MIN_VALUE, the value reset writes.
	 */
	private static class StreamManager {
		public StreamManager() {
			for (int i = 0; i < streams.length; i++) {
				streams[i] = new Stream();
			}
		}

		private Stream[] streams = new Stream[STREAMS];

		public class Stream {
			public int streamId;
			public int soundId;
			public boolean loop;
			public Stream() { reset(); }
			public void reset() {
				this.streamId = Integer.MIN_VALUE;
				this.soundId = Integer.MIN_VALUE;
				this.loop = false;
			}
		}

		public List<Stream> getActiveStreams() {
			List<Stream> streams = new ArrayList<Stream>();
			for (Stream stream: this.streams) {
				if (stream.streamId != Integer.MIN_VALUE) {
					streams.add(stream);
				}
			}
			return streams;
		}

		public List<Integer> getActiveStreamIds() {
			List<Integer> streamIds = new ArrayList<Integer>();
			for (Stream stream: this.streams) {
				if (stream.streamId != Integer.MIN_VALUE) {
					streamIds.add(Integer.valueOf(stream.streamId));
				}
			}
			return streamIds;
		}

		// Returns a free slot if any; otherwise the non-looping stream with the lowest id,
		// falling back to the stream with the lowest id overall.
		public Stream acquireStream() {
			Stream oldest = this.streams[0];
			Stream oldestNonLooping = null;
			// Returns the first free slot it meets. If the table is full, for example with streams
			// 4 (looping), 6 and 2 (looping), it picks non-looping 6 over the overall lowest, 2.
			for (Stream stream : this.streams) {
				if (stream.streamId == Integer.MIN_VALUE) {
					return stream;
				} else if (!stream.loop) {
					if ((oldestNonLooping == null) || (oldestNonLooping.streamId > stream.streamId)) {
						oldestNonLooping = stream;
					}
				}
				if (oldest.streamId > stream.streamId) {
					oldest = stream;
				}
			}
			return oldestNonLooping != null ? oldestNonLooping : oldest;
		}

		/**
		 * Only occupied slots match, so the unused soundId of a free slot never joins the result.
		 */
		public List<Stream> getStreamsForSound(int soundId) {
			List<Stream> streamsForSound = new ArrayList<Stream>();
			for (Stream stream : this.streams) {
				if (stream.streamId != Integer.MIN_VALUE && stream.soundId == soundId) {
					streamsForSound.add(stream);
				}
			}
			return streamsForSound;
		}
	}
}
