/*
 * Pauses the game view and tells the sound player that a call started when the phone rings or goes
 * off-hook, and resumes the view and tells the player that the call finished when the line returns
 * to idle. ZView reads the callActive flag kept here in onPause and onResume, so that a call and a
 * lifecycle change do not both pause or both resume native code.
 */
package com.zf;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zf.util.Logger;

/**
 * Listens to call state changes to pause the game and mute its sound
 * while a call is active.
 */
public class CallStateListener extends PhoneStateListener {
	
	private static final String TAG = "PhoneStateListener";
	
	private ZSoundPlayer soundPlayer;
	
	public boolean isCallActive() {
		return callActive;
	}

	/**
	 * Stays false until the first ringing or off-hook event, and stays false for good if ZView
	 * never registers this listener because the phone-state permission was not granted.
	 */
	private boolean callActive = false;
	private ZView view;

	public CallStateListener(ZView view, ZSoundPlayer soundPlayer) {
		this.soundPlayer = soundPlayer;
		this.view = view;
	};
	
	/**
	 * An answered incoming call goes from ringing to off-hook, so pauseIfActive and callStarted
	 * run twice for one call. Any state other than the three handled ones is ignored.
	 */
	public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
          case TelephonyManager.CALL_STATE_RINGING:
        	Logger.info(TAG, "CALL_STATE_RINGING");
        	callActive = true;
        	view.pauseIfActive();
        	soundPlayer.callStarted();
            break;
          case TelephonyManager.CALL_STATE_OFFHOOK:
            // A call is dialing, active or on hold
        	Logger.info(TAG, "CALL_STATE_OFFHOOK");
            callActive = true;
        	view.pauseIfActive();
        	soundPlayer.callStarted();
            break;
          case TelephonyManager.CALL_STATE_IDLE:
        	Logger.info(TAG, "CALL_STATE_IDLE");
        	callActive = false;
        	view.resumeIfActive();
        	soundPlayer.callFinished();
            break;
          default:
            break;
        }
    }
}
