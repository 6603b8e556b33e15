/*
 * Keeps an in-memory copy of one SharedPreferences file, so getters answer at once from a map.
 * Each setter updates the map on the caller's thread, then queues the matching editor call on a
 * background executor, with a commit if asked. All queued tasks share one Editor, so edits from
 * uncommitted puts build up until some commit writes them. commit() and waitForPendingWrites() let
 * a caller block until the queued work has run. The constructor also publishes the newest instance
 * in a static field.
 */
package com.zf;

import android.content.Context;
import android.content.SharedPreferences;

import com.zf.util.ThreadPools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Preferences class providing both a synchronous and an asynchronous API.
 */
public class Preferences {
	private SharedPreferences.Editor editor;
	/**
	 * Holds boxed values as getAll returned them or as a setter stored them, so each getter checks
	 * the runtime type before converting.
	 */
	private Map<String, Object> values;
	private ThreadPoolExecutor executor = ThreadPools.newThreadPool(1, 59);
	
	public static Preferences instance;
	public Preferences(Context context, String preferencesName) {
		SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		this.values = new HashMap<String, Object>();
		// The file is copied once here, so the map shows the stored values as of construction plus
		// this object's own writes.
		Map<String, ?> preferenceValues = preferences.getAll();
		if (preferenceValues != null) {
			for (Map.Entry<String, ?> entry: preferenceValues.entrySet()) {
				this.values.put(entry.getKey(), entry.getValue());
			}
		}
		
		// Only one editor is made; every queued task writes into it, and each commit flushes
		// everything it has gathered so far.
		editor = preferences.edit();
		Preferences.instance = this;
	}
	
	public int getInt(String key) {
		return getInt(key, 0);
	}
	
	public int getInt(String key, int defaultValue) {
		Object result = this.values.get(key);
		// Any Number converts, so a stored Float of 2.7 reads back as 2 through intValue
		// truncation, and a missing key or a non-number gives defaultValue.
		if ((result != null) && (result instanceof Number)) {
			return ((Number) result).intValue();
		} else {
			return defaultValue;
		}
	}
	
	/**
	 * Queued behind every earlier write, so it commits those writes as well.
	 */
	public void commitAsync() {
		this.executor.execute(new Runnable() {
			@Override
			public void run() {
				editor.commit();
			}
		});
	}
	
	public void putFloat(final String key, final float value, boolean isCommit) {
		// The map changes before the task is queued, so getFloat called right after returns the
		// new value even if the editor has not been touched yet.
		this.values.put(key, value);
		this.executor.execute(new Runnable() {
			public void run() {
				editor.putFloat(key, value);
				if (isCommit) {
					editor.commit();
				}
			}
		});
	}
	
	public void putInt(final String key, final int value, boolean isCommit) {
		this.values.put(key, value);
		this.executor.execute(new Runnable() {
			public void run() {
				editor.putInt(key, value);
				if (isCommit) {
					editor.commit();
				}
			}
		});
	}
	
	public void putLong(final String key, final long value, boolean isCommit) {
		this.values.put(key, value);
		this.executor.execute(new Runnable() {
			public void run() {
				editor.putLong(key, value);
				if (isCommit) {
					editor.commit();
				}
			}
		});
	}
	
	public void putString(final String key, final String value, boolean isCommit) {
		this.values.put(key, value);
		this.executor.execute(new Runnable() {
			public void run() {
				editor.putString(key, value);
				if (isCommit) {
					editor.commit();
				}
			}
		});
	}
	
	public void remove(final String key, final boolean isCommit) {
		this.values.remove(key);
		
		this.executor.execute(new Runnable() {
			public void run() {
				editor.remove(key);
				if (isCommit) {
					editor.commit();
				}
			}
		});
	}
	
	public void putBoolean(final String key, final boolean value, boolean isCommit) {
		this.values.put(key, value);
		this.executor.execute(new Runnable() {
			public void run() {
				editor.putBoolean(key, value);
				if (isCommit) {
					editor.commit();
				}
			}
		});
	}
	
	public void clear(final boolean isCommit) {
		this.values.clear();
		
		this.executor.execute(new Runnable() {
			public void run() {
				editor.clear();
				if (isCommit) {
					editor.commit();
				}
			}
		});
	}
	
	public long getLong(String key) {
		Object result = this.values.get(key);
		// Only a boxed Long matches, so a value stored with putInt reads back here as 0.
		if ((result != null) && (result instanceof Long)) {
			return ((Long) result).longValue();
		} else {
			return 0;
		}
	}
	
    public void commit() {
    	// Queued writes reach the editor first, so the commit on the caller's thread includes them.
    	waitForPendingWrites();
    	this.editor.commit();
    }

	public void removeByPrefix(final String prefix, final boolean commit) {
		// Matching keys are gathered first and removed in a second loop, because removing from the
		// map while iterating its entrySet would throw ConcurrentModificationException.
		final ArrayList<String> keysToRemove = new ArrayList<String>();
		for (Map.Entry<String, Object> entry : this.values.entrySet()) {
			final String currentKey = entry.getKey();
			if (currentKey.startsWith(prefix)) {
				keysToRemove.add(currentKey);
			}
		}
		for (String key : keysToRemove) {
			this.values.remove(key);
		}
		// The same key list goes to the background task, so the editor drops exactly the keys that
		// were taken out of the map.
		this.executor.execute(new Runnable() {
			public void run() {
				for (String key : keysToRemove) {
					editor.remove(key);
				}
				if (commit) {
					editor.commit();
				}
			}
		});
	}
	
	public float getFloat(String key) {
		Object result = this.values.get(key);
		if ((result != null) && (result instanceof Number)) {
			return ((Number) result).floatValue();
		} else {
			return 0;
		}
	}
	
	public void waitForPendingWrites() {
		try {
			// Polls every 500 ms until the completed count catches up with the scheduled count,
			// and returns at once if nothing is queued. An interruption prints the stack trace and
			// ends the wait early.
			while (this.executor.getTaskCount() != this.executor.getCompletedTaskCount()) {
				Thread.sleep(500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean getBoolean(String key) {
		Object result = this.values.get(key);
		if ((result != null) && (result instanceof Boolean)) {
			return ((Boolean) result).booleanValue();
		} else {
			return false;
		}
	}
	
	public String getString(String key) {
		Object result = this.values.get(key);
		if (result != null) {
			// Any stored type converts through toString, so an int 5 gives "5". A missing key
			// gives null.
			return result.toString();
		} else {
			return null;
		}
	}
}
