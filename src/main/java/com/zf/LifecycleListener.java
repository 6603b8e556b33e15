/*
 * Callbacks that ZView fans out from onResume, onPause and destroy.
 */
package com.zf;

public interface LifecycleListener {
	public void zOnResume();
	public void zOnPause();
	public void zOnDestroy();
}
