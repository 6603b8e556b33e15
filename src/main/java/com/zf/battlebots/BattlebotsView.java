/*
 * Installs a BattlebotsRenderer that shares the view's jniManager and registers it there under
 * "renderer". On API level 11 and up it also creates a SupersonicInterstitial, adds it to
 * lifecycleListeners and hands it to native code.
 */
package com.zf.battlebots;

import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.widget.RelativeLayout;

import com.zf.ZView;
import com.zf.ads.interstitial.SupersonicInterstitial;

public class BattlebotsView extends ZView {

	native void nativeSupersonicCreated(final SupersonicInterstitial interstitial);

	public BattlebotsView(FragmentActivity activity, RelativeLayout mainLayout) {
		 super(activity, mainLayout);
	     renderer = new BattlebotsRenderer();
	     renderer.jniManager = jniManager;
    	 setRenderer(renderer);
    	 jniManager.put("renderer", renderer);
    	 
    	 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    	 //
	    	 // interstitials manager for Supersonic network
	    	 //
	    	 
	    	 final SupersonicInterstitial interstitial = new SupersonicInterstitial(activity, BattlebotsView.this);
	    	 lifecycleListeners.add(interstitial);
	    	 
	    	 // The native call is queued through queueEvent so that it does not run on the
	    	 // constructing thread.
	    	 queueEvent(new Runnable() {
	    		 public void run() {
	    			 nativeSupersonicCreated(interstitial);
	    		 }
	    	 });
    	 }
	}
}
