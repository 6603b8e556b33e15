/*
 * Tracks audio focus on the music stream for a native owner and reports each state change to it
 * through onStateChanged on a worker thread. keepRequestFocus starts a repeating Timer task that
 * retries requestAudioFocus every requestingPeriod milliseconds while the state is
 * REQUESTING_FOCUS, and success ends that cycle in HAS_FOCUS. System focus callbacks update the
 * state, and a permanent loss starts a new cycle. Focus callbacks, timer runs and outside callers
 * share focusState, timer and timerTask under lock.
 */
package com.zf.audiofocus.google;

import android.content.Context;
import android.media.AudioManager;

import com.zf.PlatformServiceLocator;
import com.zf.events.ActivityDestroyEvent;
import com.zf.util.Logger;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

public class AudioFocusManager {

    /**
     * The native side receives ordinal(), so reordering these constants changes the numbers it
     * sees.
     */
    public enum FocusState {
        /** focus audio stream not requested */
        NO_FOCUS,
        /** attempting to acquire audio focus
         *  state is going to be changed after interval period. */
        REQUESTING_FOCUS,
        /** stream acquired focus after successful request */
    	HAS_FOCUS,
        /** stream lost focus because another source requested focus */
        NO_FOCUS_TRANSIENT,
        /** stream lost focus for a short time, but may keep playing at a lower volume */
        NO_FOCUS_TRANSIENT_CAN_DUCK
    }

    enum RequestReason {
        /** state will be changed by command call */
        MANUAL,
        /** state will be changed by lost focus event */
        AFTER_LOSS,
        /** state will be changed after interval changes */
        AFTER_INTERVAL_CHANGING;
    }
    
	private static final String TAG = "AudioFocusManager";
	private android.media.AudioManager audioManager;
	private android.media.AudioManager.OnAudioFocusChangeListener focusChangeListener;
	/**
	 * Passed back to onStateChanged on every change; cleanup sets it to 0.
	 */
	private long nativeHandle;
	private final Object lock = new Object();

    private FocusState focusState;
    /**
     * Retry interval in milliseconds, 0 until setRequestingPeriod is called; it must be positive
     * before a cycle starts, because Timer.schedule rejects a period of zero or less.
     */
    private int requestingPeriod;

    private Timer timer;
    private TimerTask timerTask;

	public AudioFocusManager(long nativeHandle) {
		this.nativeHandle = nativeHandle;
        PlatformServiceLocator.instance().getEventBus().register(this);
        
        audioManager = (AudioManager) PlatformServiceLocator.instance().getActivity().getSystemService(Context.AUDIO_SERVICE);
        focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

            public void onAudioFocusChange(final int focusChange) {
                synchronized (lock) {
                    handleFocusChange(focusChange);
                }
            }
        };
        focusState = FocusState.NO_FOCUS;
        requestingPeriod = 0;
    }

    /** check focus loss broadcasting events. */
    private void handleFocusChange(final int focusChange) {
        // A gain sets HAS_FOCUS from any state. A permanent loss sets no state here: it starts a
        // retry cycle only when the state is HAS_FOCUS, and is ignored otherwise.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                setFocusState(FocusState.HAS_FOCUS);
                break;
            /** Lost focus for an unbounded period of time. */
            case AudioManager.AUDIOFOCUS_LOSS:
                scheduleFocusRequest(RequestReason.AFTER_LOSS);
                break;

            /** Lost focus for a short time, but its ok to keep playing at an
             * attenuated level.*/
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                setFocusState(FocusState.NO_FOCUS_TRANSIENT_CAN_DUCK);
                break;
            /** Lost focus for a short time, but intend to resume playback shortly */
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                setFocusState(FocusState.NO_FOCUS_TRANSIENT);
                break;
        }
    }

    /**
     * Starts a cycle only when reason and state match: MANUAL from NO_FOCUS, AFTER_LOSS from
     * HAS_FOCUS, AFTER_INTERVAL_CHANGING from REQUESTING_FOCUS. Other calls do nothing, so
     * repeated keepRequestFocus calls never add a second task.
     */
    private void scheduleFocusRequest(final RequestReason reason) {
        final boolean manualRequest = reason == RequestReason.MANUAL &&
                focusState == FocusState.NO_FOCUS;
        final boolean afterLossRequest = reason == RequestReason.AFTER_LOSS &&
                focusState == FocusState.HAS_FOCUS;
        final boolean afterIntervalChangingRequest = reason == RequestReason.AFTER_INTERVAL_CHANGING &&
                focusState == FocusState.REQUESTING_FOCUS;
		
        if (manualRequest || afterLossRequest || afterIntervalChangingRequest) {
        	setFocusState(FocusState.REQUESTING_FOCUS);
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    synchronized (lock) {
                        // A run that waited on the lock while its task was cancelled does nothing.
                        if (timerTask == this) {
                            tryRequestFocus();
                        }
                    }
                }
            };
            if (timer == null) {
                timer = new Timer();
            }
            // Only a manual start tries at once, and the others wait one period. With a period of
            // 500, a manual cycle tries at 0, 500 and 1000 ms, and a cycle after a loss first
            // tries at 500.
            timer.schedule(timerTask, manualRequest ? 0 : requestingPeriod, requestingPeriod);
        }
    }

    /**
     * Reports only real changes. The state is captured in finalState, but nativeHandle is read
     * only when the worker runs the runnable.
     */
    private void setFocusState(FocusState state) {
        if (focusState != state) {
        	focusState = state;
            Logger.info(TAG, "Audio focus state changed: " + focusState);
            final FocusState finalState = state;
            PlatformServiceLocator.instance().runOnWorkerThread(new Runnable() {
            
                @Override
                public void run() {
                    onStateChanged(nativeHandle, finalState.ordinal());
                }
            });
        }
    }

    /**
     * Waits while music is already playing on the device; the timer simply tries again on the next
     * period.
     */
    private boolean canRequestFocus() {
        return 	focusState == FocusState.REQUESTING_FOCUS &&
                !audioManager.isMusicActive();
    }

    /**
     * Runs on the timer thread under lock; setting REQUESTING_FOCUS first lets the state check in
     * canRequestFocus pass on every run.
     */
    private boolean tryRequestFocus() {
        setFocusState(FocusState.REQUESTING_FOCUS);
        if (canRequestFocus()) {
            int result = audioManager.requestAudioFocus(focusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (result != AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                setFocusState(FocusState.HAS_FOCUS);
                return true;
            }
        }
        return false;
    }

    /**
     * While requesting, only the retry task is cancelled, since no focus is held. The states that
     * hold focus or lost it briefly give it back to the system, and every path ends in NO_FOCUS.
     */
    public void abandonFocus() {
        synchronized (lock) {
            switch (focusState) {
                case REQUESTING_FOCUS:
                    timerTask.cancel();
                    timerTask = null;
                    break;
                case HAS_FOCUS:
            	case NO_FOCUS_TRANSIENT_CAN_DUCK:
                case NO_FOCUS_TRANSIENT:
                    audioManager.abandonAudioFocus(focusChangeListener);
                    break;
            }
            setFocusState(FocusState.NO_FOCUS);
        }
    }

    /**
     * Cancelling the timer stops all pending runs; notifications that setFocusState has already
     * queued may still run afterwards and pass 0.
     */
    public void cleanup() {
        synchronized (lock) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
        nativeHandle = 0;
        PlatformServiceLocator.instance().getEventBus().unregister(this);
    }

    public FocusState getState() {
        synchronized (lock) {
            return focusState;
        }
    }

    public int getStateOrdinal() {
        return getState().ordinal();
    }

    public void keepRequestFocus() {
        synchronized (lock) {
            scheduleFocusRequest(RequestReason.MANUAL);
        }
    }

    @Subscribe
    public void onActivityDestroy(ActivityDestroyEvent event) {
        PlatformServiceLocator.instance().getEventBus().unregister(this);
    }

    /**
     * While requesting, the current task is cancelled and a new cycle starts, whose first try
     * waits one new period; in other states the value applies to the next cycle.
     */
    public void setRequestingPeriod(int periodMillis) {
        synchronized (lock) {
            this.requestingPeriod = periodMillis;
        
            if (focusState == FocusState.REQUESTING_FOCUS) {
                timerTask.cancel();
                scheduleFocusRequest(RequestReason.AFTER_INTERVAL_CHANGING);
            }
        }
    }
    
    private native void onStateChanged(long aux, int state);
}
