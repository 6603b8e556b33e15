package com.zf.socialgamingnetwork;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.zf.util.Logger;

import java.util.ArrayList;

/**
 * Signs the player in to the Google APIs the game uses (games, and Google+ when asked) through one
 * GoogleApiClient. It connects on start and disconnects on stop; a failed connection that the user
 * can fix is resolved with the sign-in screen (request code RC_RESOLVE), whose result comes back
 * through onActivityResult.
 */
public class GoogleApiHolder implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public interface SignInListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    /**
     * Bit flags, combined with |: CLIENT_GAMES | CLIENT_PLUS = 3 asks for both APIs.
     */
    public static final int CLIENT_GAMES = 1;
    public static final int CLIENT_PLUS = 2;

    /** The request code of the sign-in screen; ZGooglePlayServices.onActivityResult knows it. */
    static final int RC_RESOLVE = 9001;

    private static final String TAG = "GoogleApiHolder";

    private Activity mActivity;
    private final int mRequestedClients;
    private boolean mDebugLog = false;
    private Plus.PlusOptions mPlusOptions;
    private int mSignInFlags;
    /**
     * Notified in the order added. There is no removal, so a listener stays for the holder's life.
     */
    private final ArrayList<SignInListener> mListeners = new ArrayList<SignInListener>();
    private GoogleApiClient mGoogleApiClient;

    /** Set while the sign-in screen is up, so a second failure is reported instead of resolved again. */
    public boolean expectingResolution = false;

    public GoogleApiHolder(Activity activity, int clientsToUse) {
        mActivity = activity;
        mRequestedClients = clientsToUse;
    }

    public void enableDebugLog(boolean enabled) {
        mDebugLog = enabled;
    }

    public void setPlusOptions(Plus.PlusOptions options) {
        mPlusOptions = options;
    }

    public void addSignInListener(SignInListener listener) {
        mListeners.add(listener);
    }

    public void setSignInFlags(int flags) {
        mSignInFlags = flags;
    }

    /** The client is built on first use, so the options set after construction take effect. */
    public GoogleApiClient getGoogleApiClient() {
        // Built once. Options or Plus settings changed after the first call do not reach the
        // client.
        if (mGoogleApiClient == null) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this);
            if ((mRequestedClients & CLIENT_GAMES) != 0) {
                builder.addApi(Games.API);
            }
            if ((mRequestedClients & CLIENT_PLUS) != 0) {
                // mPlusOptions is still null here if setPlusOptions was never called.
                builder.addApi(Plus.API, mPlusOptions);
            }
            mGoogleApiClient = builder.build();
        }
        return mGoogleApiClient;
    }

    public void connect(Activity activity) {
        debugLog("connect, flags " + mSignInFlags);
        // Kept so a later sign-in screen starts from the activity now in front, not the one the
        // client was built with.
        mActivity = activity;
        getGoogleApiClient().connect();
    }

    /**
     * Disconnects on every stop, so connect must be called again on the next start.
     */
    public void onStop() {
        debugLog("onStop");
        forceDisconnect();
    }

    public void forceDisconnect() {
        getGoogleApiClient().disconnect();
    }

    public void beginSignIn() {
        debugLog("beginSignIn");
        // A connected client sends no new onConnected, so listeners are told here.
        if (getGoogleApiClient().isConnected()) {
            notifyListeners(true);
        } else {
            getGoogleApiClient().connect();
        }
    }

    public void signOut() {
        if (!getGoogleApiClient().isConnected()) {
            debugLog("signOut: not connected");
            return;
        }
        // Signs out while still connected, then disconnects. Listeners are not told of a sign-out.
        Games.signOut(mGoogleApiClient);
        mGoogleApiClient.disconnect();
    }

    public void onActivityResult(int request, int response, Intent data) {
        if (request != RC_RESOLVE) {
            return;
        }
        debugLog("onActivityResult, response " + response);
        // Cleared for any result, so a later failure can show the sign-in screen again.
        expectingResolution = false;
        if (response == Activity.RESULT_OK) {
            // The user fixed the problem; the new connect reports through onConnected or
            // onConnectionFailed.
            getGoogleApiClient().connect();
        } else {
            // A connect the restart began would fail again and reopen the sign-in screen.
            getGoogleApiClient().disconnect();
            notifyListeners(false);
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        debugLog("onConnected");
        notifyListeners(true);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        debugLog("onConnectionSuspended, cause " + cause);
        // Reconnects at once. Listeners hear nothing until that connect succeeds or fails.
        getGoogleApiClient().connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        debugLog("onConnectionFailed, error " + result.getErrorCode());
        // A failure with no resolution, or one while the screen is already up, goes straight to
        // listeners as a failed sign-in.
        if (result.hasResolution() && !expectingResolution) {
            try {
                // Set before the call so the catch below can undo it.
                expectingResolution = true;
                result.startResolutionForResult(mActivity, RC_RESOLVE);
                return;
            } catch (IntentSender.SendIntentException e) {
                // The sign-in screen could not be shown, so the failure is reported below.
                Logger.error(TAG, "startResolutionForResult", e);
                expectingResolution = false;
            }
        }
        notifyListeners(false);
    }

    /**
     * A listener must not add listeners from its callback: the for-each over the ArrayList would
     * then throw ConcurrentModificationException.
     */
    private void notifyListeners(boolean success) {
        for (SignInListener listener : mListeners) {
            if (success) {
                listener.onSignInSucceeded();
            } else {
                listener.onSignInFailed();
            }
        }
    }

    private void debugLog(String message) {
        if (mDebugLog) {
            Logger.debug(TAG, message);
        }
    }
}
