package com.zf.cloudstorage;

/**
 * Storage of the game's saved state.
 */
public interface CloudStorageApi {
	/**
	 * Puts every pending save on disk.
	 */
	public void flush();
}
