package com.zf.cloudstorage;

import com.zf.Preferences;
import com.zf.ZView;

/**
 * Saves kept in the view's Preferences file on the device.
 */
public class FileCloudStorage implements CloudStorageApi {
	private ZView view;

	public FileCloudStorage(ZView view, ZNativeCloudStorageDelegate delegate) {
		this.view = view;
	}

	/**
	 * Waits for the queued writes, then commits, so puts made without commit reach the disk too.
	 */
	@Override
	public void flush() {
		// Read on each flush, not cached, so it follows the view's current Preferences.
		Preferences preferences = view.getPreferences();
		preferences.waitForPendingWrites();
		preferences.commit();
	}
}
