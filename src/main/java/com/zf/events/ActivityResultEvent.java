/*
 * Immutable event holding an activity result's request code, result code and returned intent.
 */
package com.zf.events;

import android.content.Intent;

public class ActivityResultEvent {
	
	public final int requestCode;
	public final int resultCode;
	public final Intent data;
	
	public ActivityResultEvent(final int requestCode, final int resultCode, final Intent data) {
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.data = data;
	}
	
}
