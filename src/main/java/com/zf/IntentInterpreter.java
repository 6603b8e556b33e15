/*
 * Maps integer ids to names and back, and turns an Intent into an id.
 */
package com.zf;

import android.content.Intent;

public abstract class IntentInterpreter {
	public abstract String getNameForId(int id);
	public abstract int getIdForName(String name);
	public abstract int interpretIntent(Intent intent);
}
