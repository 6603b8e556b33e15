/*
 * Plays a video bundled as a raw resource in full screen, and closes when it completes, on any
 * touch or on the back key. onCreate reads the moviePath and mute extras, strips the file
 * extension to form the raw resource URI and starts playback. onPrepared then mutes if asked and
 * gives ZVideoView the video's size so it can keep the aspect ratio. Full screen is reapplied
 * through visibilityCallback whenever the window regains focus or the system bars reappear.
 */
package com.zf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import com.vasilyandev.battlebots.google.R;

public class ZVideoActivity extends Activity implements OnCompletionListener, OnTouchListener, OnPreparedListener{
	
	private boolean muted;
	
	private VideoView videoView;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before setContentView below, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        enterFullScreen();
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange( int visibility ) {
                    // A visibility of 0 means the system bars have reappeared. The callback is
                    // then run to restore fullscreen.
                    if ( visibility == View.SYSTEM_UI_FLAG_VISIBLE ) {
                    	if (visibilityCallback != null) {
                    		visibilityCallback.run();
                    	}
                    }
                }
            });
        }
        
        View root = View.inflate(this, R.layout.video_view, null);
        videoView = root.findViewById(R.id.video_player);
        videoView.setOnCompletionListener(this);
        videoView.setOnTouchListener(this);
        videoView.setOnPreparedListener(this);
        videoView.requestFocus();
        setContentView(root);
        
        muted = getIntent().getBooleanExtra("mute", false);
        
        String path = getIntent().getStringExtra("moviePath");
        // Keeps the name before the last dot, so "intro.mp4" gives raw resource "intro". A path
        // without a dot makes lastIndexOf return -1 and substring throw, and a missing extra makes
        // path null.
        path = path.substring(0, path.lastIndexOf('.'));
        Uri video = Uri.parse("android.resource://" + getPackageName() + "/raw/" + path);
        
        videoView.setVideoURI(video);
        videoView.start();
	}
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	
    	if (hasFocus) {
    		if (visibilityCallback != null) {
    			visibilityCallback.run();
    		}
    	}
    }
    
    @Override
    public void onPause() {
    	// Playback is paused before the superclass call, and onResume restarts it only after
    	// super.onResume.
    	videoView.pause();
    	super.onPause();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	videoView.start();
    }
    
    public void onCompletion(MediaPlayer mp) {
        finish();
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch ends playback; returning true consumes the event.
        finish();
        return true;
    }
    
    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
    
    /**
     * Created by a field initializer, which runs before onCreate, so it is already set when the
     * visibility listener or onWindowFocusChanged runs it.
     */
    private Runnable visibilityCallback = new Runnable() {
        public void run() {
            enterFullScreen();
        }
    };

    @SuppressLint({ "NewApi", "InlinedApi" })
	private void enterFullScreen() {
    	ZActivities.makeFullScreen(this);
    }

	public void onPrepared(MediaPlayer mediaPlayer) {
		if (muted) {
			mediaPlayer.setVolume(0.0f, 0.0f);
		}
		// The view fits the video's aspect ratio once it knows the video's size.
		ZVideoView fitted = (ZVideoView) videoView;
		fitted.videoWidth = mediaPlayer.getVideoWidth();
		fitted.videoHeight = mediaPlayer.getVideoHeight();
		fitted.requestLayout();
	}
	
	public static native void nativePlaybackFinished();

}
