/*
 * Carries no data; AudioFocusManager unregisters from the event bus on receiving it.
 */
package com.zf.events;

public class ActivityDestroyEvent {
	
}
