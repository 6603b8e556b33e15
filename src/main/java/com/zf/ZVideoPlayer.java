/*
 * Starts ZActivities.VIDEO_ACTIVITY for a result with the movie path and mute flag, posting the
 * launch to the UI thread so playVideo can be called from any thread.
 */
package com.zf;

import android.app.Activity;
import android.content.Intent;

public class ZVideoPlayer {
		
	public static final int PLAY_VIDEO_REQUEST = 0;
	
	private Activity context;
	
	public ZVideoPlayer(Activity context) {
		this.context = context;
	}

	public void playVideo(final String moviePath, final boolean mute) {
		
        context.runOnUiThread(new Runnable() {
			public void run() {
                Intent videoPlaying = new Intent();
                videoPlaying.setClass(context, ZActivities.VIDEO_ACTIVITY);
                
                videoPlaying.putExtra("moviePath", moviePath);
                videoPlaying.putExtra("mute", mute);
                videoPlaying.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);               
                context.startActivityForResult(videoPlaying, PLAY_VIDEO_REQUEST);                
			}
		});
		
        // Blocks the calling thread for 200 ms after posting the launch; an interruption just ends
        // the wait early.
        try {
            Thread.sleep(200);
        }
        catch (Exception ie) {
        }
    }
}
