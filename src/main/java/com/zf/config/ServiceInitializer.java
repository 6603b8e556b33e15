package com.zf.config;

import game.bridge.GameLifecycle;

/**
 * Creates the services that ZView reads from DefaultServiceLocator right after this runs.
 */
public class ServiceInitializer {
	/**
	 * Keeps no state, so each call runs GameLifecycle.init again.
	 */
	public static void initialize() {
		// Registers Preferences and the PrefsWrapper.
		GameLifecycle.init();
	}
}
