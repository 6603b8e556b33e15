/*
 * Thin delegate over a Preferences store, exposing typed getters and setters by key, plus commit,
 * flush and clear.
 */
package game.bridge;

import com.zf.Preferences;

public class PrefsWrapper {
	final public Preferences prefs;
	
	public PrefsWrapper( Preferences inPrefs)
	{
		prefs = inPrefs;
	}

	public int getInt( String key ) { return prefs.getInt(key); }
	public int getIntOrDefault( String key, int defValue ) { return prefs.getInt(key, defValue); }
	/**
	 * commit starts an asynchronous commit, while flush calls waitForPendingWrites instead.
	 */
	public void commit() { prefs.commitAsync(); }
	
	/**
	 * Each of these setters passes the caller's commit flag straight through to Preferences.
	 */
	public void setFloat( String key, float value, boolean commit ) { prefs.putFloat( key, value, commit ); }
	public void setInt( String key, int value, boolean commit ) {prefs.putInt( key, value, commit ); }
	public void setLong( String key, long value, boolean commit ) {prefs.putLong( key, value, commit ); }
	public void setString( String key, String value, boolean commit ) {prefs.putString( key, value, commit ); }
	/**
	 * setBool and setFlag both pass false as the commit flag; setBoolWithOption lets the caller
	 * choose.
	 */
	public void setBool( String key, boolean value ) { prefs.putBoolean(key, value, false); }
	public void setBoolWithOption( String key, boolean value, boolean commit) { prefs.putBoolean(key, value, commit ); }
	public void setEnabled(boolean commit) { prefs.clear(commit); }
	public long getLong(String key) { return prefs.getLong(key); }
	/**
	 * clear passes true as the commit flag.
	 */
	public void clear() {prefs.clear(true); }
	public void setFlag(String key, boolean value ) { prefs.putBoolean(key, value, false); }
	public void flush() { prefs.waitForPendingWrites(); }
	public float getFloat(String key)
	{
		return prefs.getFloat(key);
	}
	

	public boolean getBool(String key)
	{
		return prefs.getBoolean(key);
	}
	
	public String getString(String key)
	{
		return prefs.getString(key);
	}
}
