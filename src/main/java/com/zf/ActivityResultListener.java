package com.zf;

import android.content.Intent;

/**
 * Receives activity results; returns true when the result was handled.
 */
public interface ActivityResultListener {
	/**
	 * Returning true stops dispatch to the listeners that come after.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
