/*
 * Renderer subclass that adds nothing to ZRenderer.
 */
package com.zf.battlebots;

import com.zf.ZRenderer;

public class BattlebotsRenderer extends ZRenderer {
	
	public BattlebotsRenderer() {
		super();
	}
	
}
