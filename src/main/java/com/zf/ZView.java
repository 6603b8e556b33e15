/*
 * Sets up the game's OpenGL ES 2 surface. Its constructor builds the platform services, registers
 * most of them under string keys in a ZJNIManager, and adds some to the lifecycle and
 * activity-result listener lists. Android callbacks reach those services through this view:
 * onResume, onPause and destroy fan out to the lifecycle listeners, and activity results go to the
 * result listeners in order. Input, back, menu, pause and resume calls are queued onto the GL
 * thread for the ZRenderer. A resumed flag, the window focus and the call state decide together
 * whether native code is paused or resumed, and destroy waits for the native teardown to finish on
 * the GL thread.
 */
package com.zf;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.SensorEvent;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ActivityCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.zf.billing.AbstractBilling;
import com.zf.ads.interstitial.CycleSwitcher;
import com.zf.cloudstorage.CloudStorageApi;
import com.zf.cloudstorage.FileCloudStorage;
import com.zf.cloudstorage.ZNativeCloudStorageDelegate;
import com.zf.config.ServiceInitializer;
import com.zf.crashes.hockeyapp.HockeyApp;
import com.zf.font.ZFontGeneratorFactory;
import com.zf.pushes.ZPushes;
import com.zf.pushes.ZPushesGCM;
import com.zf.pushes.ZPushesLocalScheduler;
import com.zf.services.DefaultServiceLocator;
import com.zf.socialgamingnetwork.GameNetwork;
import com.zf.socialgamingnetwork.GoogleApiHolder;
import com.zf.socialgamingnetwork.ZFacebook;
import com.zf.socialgamingnetwork.ZGooglePlayServices;

import game.bridge.BillingWrapper;

import java.util.ArrayList;

/**
 * Main GL view of the game.
 * Creates the platform services that are exposed to native code through
 * the JNI manager and forwards Android lifecycle events to them and to the renderer.
 */
public abstract class ZView extends GLSurfaceView {
    static {
        // Runs once when the class is first initialized, so the library is loaded before any
        // native method such as nativeInitAdMarvelAds can be called.
        System.loadLibrary("battlebots");
    }

    /**
     * Keys used to store services in jniManager and read them back, so put and get must use the
     * same constant. For example, flushSaves reads SAVE_MANAGER_KEY.
     */
    public static final String AD_BANNER_KEY = "adBanner";
    public static final String AD_INTERSTITIAL_KEY = "adInterstitial";
    public static final String ADMARVEL_KEY = "admarvel";
    public static final String ADMARVEL_MORE_GAMES_KEY = "admarvelMoreGames";
    public static final String ANALYTICS_KEY = "analytics";
    public static final String SYSTEM_INFO_KEY = "systemInfo";
    public static final String ACTIVITIES_KEY = "activities";
    public static final String BILLING_KEY = "billing";
    public static final String CLOUD_VIDEO_PLAYER_KEY = "cloudVideoPlayer";
    public static final String EVENT_DISPATCHER_KEY = "eventDispatcher";
    public static final String FACEBOOK_KEY = "facebook";
    public static final String FONT_GENERATOR_FACTORY_KEY = "fontGeneratorFactory";
    public static final String GAME_NETWORK_KEY = "gameNetwork";
    public static final String HELPSHIFT_KEY = "helpshift";
    public static final String KEYBOARD_MANAGER_KEY = "keyboardManager";
    public static final String MYGAMEZ_KEY = "mygamez";
    public static final String PUSH_MANAGER_KEY = "pushManager";
    public static final String PUSH_LOCAL_SCHEDULER_KEY = "pushLocalScheduler";
    public static final String PUSHES_GCM_KEY = "pushesGCM";
    public static final String REVIEW_REQUEST_KEY = "reviewRequest";
    public static final String REWARDS_KEY = "rewards";
    public static final String SAVE_MANAGER_KEY = "saveManager";
    public static final String SOUND_PLAYER_KEY = "soundPlayer";
    public static final String VIDEO_PLAYER_KEY = "videoPlayer";
    public static final String WEB_PLAYER_KEY = "webPlayer";
    public static final String VIRTUAL_CURRENCY_MANAGER_KEY = "virtualCurrencyManager";
    public static final String WIDGET_ACCESSOR_KEY = "widgetAccessor";
    public static final String YOUTUBE_SERVICE_KEY = "youtubeService";

    protected ZRenderer renderer;
    protected AbstractBilling billingClient;
    protected RelativeLayout mainLayout;
    protected FragmentActivity activity;
    /**
     * Starts true and tracks the activity's resume state apart from focus and calls. onPause
     * clears it and onResume sets it.
     */
    private boolean resumed = true;
    /**
     * Starts false, so an onResume that comes before any focus event does not resume native code;
     * the later focus gain does.
     */
    private boolean windowFocused = false;
    private final Preferences preferences;

    private CallStateListener callStateListener;
    protected ZJNIManager jniManager;
    protected CycleSwitcher interstitialAd = new CycleSwitcher();

    protected GameNetwork gameNetwork;
    /**
     * Listeners are called in the order they were added.
     */
    protected ArrayList<LifecycleListener> lifecycleListeners = new ArrayList<LifecycleListener>();
    /**
     * Order matters here: the first listener that returns true stops the dispatch.
     */
    protected ArrayList<ActivityResultListener> activityResultListeners = new ArrayList<ActivityResultListener>();
    private final ZGooglePlayServices googlePlayServices;
    protected ZAnalytics analytics;
    protected ZFontGeneratorFactory fontGeneratorFactory;

    /**
     * @param activity   The hosting activity.
     * @param mainLayout The main layout the game views are placed in.
     */
    @SuppressLint("NewApi")
    public ZView(final FragmentActivity activity, RelativeLayout mainLayout) {
        super(activity);
        this.activity = activity;
        this.mainLayout = mainLayout;

        // Opaque surface
        getHolder().setFormat(PixelFormat.OPAQUE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The literal "release" never contains "debug", so preserveContext is always true. If
            // the call throws, the stack trace is printed and construction goes on.
            final boolean preserveContext = !("release".contains("debug"));
            try {
                setPreserveEGLContextOnPause(preserveContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setEGLContextClientVersion(2);
        // Requests 8-bit red, green, blue and alpha channels, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        setEGLConfigChooser(8, 8, 8, 8, 16, 8);

        // Process-wide, so every thread without its own handler reports uncaught exceptions to
        // DeadThreadController.
        Thread.setDefaultUncaughtExceptionHandler(new DeadThreadController());

        // Register platform services
        PlatformServiceLocator.instance().setActivity(activity);
        PlatformServiceLocator.instance().setGLSurfaceView(this);
        PlatformServiceLocator.instance().setMainViewLayout(mainLayout);
        ServiceInitializer.initialize();
        // Create JNIManager
        jniManager = new ZJNIManager();
        if (false) {
            jniManager.put(WIDGET_ACCESSOR_KEY, null);
        }

        // Create EventDispatcher
        ZEventDispatcher eventDispatcher = new ZEventDispatcher(activity);
        jniManager.put(EVENT_DISPATCHER_KEY, eventDispatcher);

        // Create SoundPlayer
        ZSoundPlayer soundPlayer = new ZSoundPlayer(activity.getAssets());

        // The listener gets the sound player so that a call can pause both the game and its sound.
        // Without READ_PHONE_STATE it is never registered, and isCallActive stays false.
        this.callStateListener = new CallStateListener(this, soundPlayer);
        if (ActivityCompat.checkSelfPermission(this.activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) this.activity.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        jniManager.put(SOUND_PLAYER_KEY, soundPlayer);

        // Create video player.
        {
            ZVideoPlayer videoPlayer = new ZVideoPlayer(activity);
            jniManager.put(VIDEO_PLAYER_KEY, videoPlayer);
        }

        // Create activities
        {
            ZActivities jniActivities = new ZActivities(activity);
            jniManager.put(ACTIVITIES_KEY, jniActivities);
        }

        // Create ZSystemInfo.
        ZSystemInfo systemInfo = new ZSystemInfo(activity);
        // systemInfo is both a lifecycle listener and a JNI service.
        lifecycleListeners.add(systemInfo);
        jniManager.put(SYSTEM_INFO_KEY, systemInfo);

        // Preferences.
        this.preferences = DefaultServiceLocator.instance().get(Preferences.class);

        // Create ZPushes.
        lifecycleListeners.add(new ZPushes());

        // Create GameNetwork.
        googlePlayServices = new ZGooglePlayServices(activity, GoogleApiHolder.CLIENT_GAMES, this);
        // gameNetwork is always the Play services instance here, so the null check below always
        // passes.
        gameNetwork = googlePlayServices;
        lifecycleListeners.add(googlePlayServices);
        // Added before Facebook, so Play services sees each activity result first.
        activityResultListeners.add(googlePlayServices);
        // Create SaveManager.
        FileCloudStorage saveManager = new FileCloudStorage(this, new ZNativeCloudStorageDelegate());
        jniManager.put(SAVE_MANAGER_KEY, saveManager);

        // ----------------------------------------------------
        ZFacebook facebook = new ZFacebook(activity, this);
        activityResultListeners.add(facebook);
        jniManager.put(FACEBOOK_KEY, facebook);

        // ----------------------------------------------------
        analytics = new ZAnalytics(activity, systemInfo, preferences);
        jniManager.put(ANALYTICS_KEY, analytics);
        this.lifecycleListeners.add(analytics);
        // ----------------------------------------------------
        // FontGeneratorFactory
        fontGeneratorFactory = new ZFontGeneratorFactory();
        jniManager.put(FONT_GENERATOR_FACTORY_KEY, fontGeneratorFactory);

        if (gameNetwork != null) {
            jniManager.put(GAME_NETWORK_KEY, gameNetwork);
        }

        if (billingClient != null) {
            jniManager.put(BILLING_KEY, new BillingWrapper(billingClient));
        }

        if (false) {
            jniManager.put(AD_BANNER_KEY, null);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        }

        if (interstitialAd.count() > 0) {
            jniManager.put(AD_INTERSTITIAL_KEY, interstitialAd);
        }

        // Set up ZReviewRequest.
        jniManager.put(REVIEW_REQUEST_KEY, new ZReviewRequest(activity, this));

        // Create ZPushesLocalScheduler.
        jniManager.put(PUSH_LOCAL_SCHEDULER_KEY, new ZPushesLocalScheduler(this.activity));

        {
            final ZPushesGCM pushesGCM = new ZPushesGCM(activity, this);
            jniManager.put(PUSHES_GCM_KEY, pushesGCM);
        }

        // Added last, so it receives each lifecycle callback after all the other listeners.
        lifecycleListeners.add(new HockeyApp(activity));
    }

    public void queueMenuPressed() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.nativeMenuPressed();
            }
        });
    }

    /**
     * Relies on EVENT_DISPATCHER_KEY holding the ZEventDispatcher stored in the constructor; a
     * value of any other type would throw ClassCastException.
     */
    public void dispatchEvent(int eventId) {
        ((ZEventDispatcher) jniManager.get(EVENT_DISPATCHER_KEY)).addEvent(eventId);
    }

    ///////////////////////////////////////////////
    // - External Events
    ///////////////////////////////////////////////
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatch stops at the first listener that returns true, so a result that Play services
        // handles never reaches Facebook.
        for (ActivityResultListener listener : activityResultListeners) {
            if (listener.onActivityResult(requestCode, resultCode, data)) {
                break;
            }
        }
    }

    public void handleIntent(final Intent intent) {
    }

    public void handleSensorChanged(SensorEvent event, int rotation) {
        renderer.onSensorChanged(event, rotation);
    }

    public void saveNativeState(Bundle b) {
        renderer.nativeSaveState(b);
    }

    public void queueBackPressed() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Runs on the GL thread. When native code reports the back press as not consumed,
                // the activity finishes.
                if (!renderer.nativeBackPressed()) {
                    activity.finish();
                }
            }
        });
    }

    public void restoreNativeState(Bundle b) {
        renderer.nativeRestoreState(b);
    }


    ///////////////////////////////////////////////
    // - Application controll
    ///////////////////////////////////////////////
    public void startServices() {
        // Only analytics and Play services are told about start and stop.
        this.analytics.onStart();
        this.googlePlayServices.onStart();
    }

    public void stopServices() {
        this.analytics.onStop();
        this.googlePlayServices.onStop();
    }

    public void onIdle() {

    }

    public void pauseNative() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.nativeOnPause();
                // Touches queued before the pause are dropped, so they are not delivered after
                // native code resumes.
                renderer.clearTouchQueue();
            }
        });
    }

    public void resumeNative() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.nativeOnResume();
            }
        });
    }

    ///////////////////////////////////////////////
    // - Getter/Setter
    ///////////////////////////////////////////////
    public ZJNIManager getJNIManager() {
        return jniManager;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    /**
     * Called by CallStateListener. It acts only while the activity is resumed, so a call that
     * arrives while the activity is in the background sends nothing to native code.
     */
    public void pauseIfActive() {
        if (resumed) {
            pauseNative();
        }
    }

    public void resumeIfActive() {
        if (resumed) {
            resumeNative();
        }
    }


    ///////////////////////////////////////////////
    // - Teardown
    ///////////////////////////////////////////////
    public void destroy() {
        // A one-element array gives the GL-thread task a mutable flag and gives both threads one
        // object to lock and wait on.
        final boolean[] done = new boolean[1];

        queueEvent(new Runnable() {
            @Override
            public void run() {
                synchronized (done) {
                    renderer.nativeOnDestroy();
                    done[0] = true;
                    done.notify();
                }
            }
        });

        // This Java-side teardown runs on the calling thread while the GL thread destroys the
        // native side.
        TelephonyManager telephonyManager = (TelephonyManager) this.activity.getSystemService(Context.TELEPHONY_SERVICE);
        // stop listening for call state changes
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        for (LifecycleListener listener : lifecycleListeners) {
            listener.zOnDestroy();
        }

        // Clears the locator's references to the activity, view and layout that this view set in
        // its constructor.
        PlatformServiceLocator.instance().setActivity(null);
        PlatformServiceLocator.instance().setGLSurfaceView(null);
        PlatformServiceLocator.instance().setMainViewLayout(null);

        DefaultServiceLocator.instance().cleanup();

        // wait until the native side has been destroyed on the GL thread
        synchronized (done) {
            // The flag is checked again each time round, so a notify that comes before wait, or a
            // spurious wakeup, cannot hang here. Interruptions are ignored and the wait goes on.
            while (!done[0]) {
                try {
                    done.wait();
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    public void flushSaves() {
        CloudStorageApi saveManager = (CloudStorageApi) jniManager.get(SAVE_MANAGER_KEY);
        if (saveManager != null) {
            saveManager.flush();
        }
    }

    public native void nativeInitAdMarvelAds();


    ///////////////////////////////////////////////
    // - Android overrides
    ///////////////////////////////////////////////
    @Override
    public void onPause() {

        // Pauses only when nothing else already has: an active call was paused by
        // CallStateListener, and a lost focus was paused by onWindowFocusChanged.
        if (resumed && !callStateListener.isCallActive() && windowFocused) {
            pauseNative();
        }
        // Cleared before the listeners run, so later call-state and focus changes leave native
        // code paused until onResume.
        resumed = false;

        for (LifecycleListener listener : lifecycleListeners) {
            listener.zOnPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        for (LifecycleListener listener : lifecycleListeners) {
            listener.zOnResume();
        }

        super.onResume();

        // Mirrors onPause: the resume is skipped during a call, which CallStateListener resumes
        // when it ends, and while unfocused, which the focus gain resumes.
        if (!resumed && !callStateListener.isCallActive() && windowFocused) {
            resumeNative();
        }
        resumed = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return renderer.onTouchEvent(e);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // While resumed, gaining focus resumes native code and losing it pauses it. While not
        // resumed, focus changes only update the flag.
        windowFocused = hasFocus;
        if (resumed && windowFocused) {
            resumeNative();
        }
        if (resumed && !windowFocused) {
            pauseNative();
        }
    }

    public void setDebugMenuEnabled(boolean enabled) {
    }

    public void setIntentInterpreter(IntentInterpreter interpreter) {
        // Does nothing when no accessor is stored under WIDGET_ACCESSOR_KEY.
        ZWidgetAccessor widgetAccessor = (ZWidgetAccessor) jniManager.get(WIDGET_ACCESSOR_KEY);
        if (widgetAccessor != null) {
            widgetAccessor.setIntentInterpreter(interpreter);
        }
    }

    @Override
    public void setRenderer(Renderer r) {
        ((ZRenderer) r).assetManager = this.activity.getResources().getAssets();
        super.setRenderer(r);
    }
}
