/*
 * Holds a context and the IntentInterpreter that ZView.setIntentInterpreter passes in. Its update
 * and property methods have empty bodies and do nothing.
 */
package com.zf;

import android.content.Context;

public class ZWidgetAccessor {
	private Context context;
	/**
	 * Package-private, so other classes in com.zf can read the interpreter directly.
	 */
	IntentInterpreter intentInterpreter;
	
	public ZWidgetAccessor(Context context) {
		this.context = context;
	}
	
	public void startUpdate() {
	}
	
	public void setProperty(String property, String targetWidget, String id, String value, boolean isAnimation, int type) {
	}
	
	public void finishUpdate() {
		
	}
	
	public void setIntentInterpreter(IntentInterpreter interpreter) {
		this.intentInterpreter = interpreter;
	}
}
