// Stand-in for Google Play services' GoogleApiClient: the connection to the games and Google+
// servers. It connects only when the device has a signed-in account, which only a test's own
// setAccount gives; otherwise it fails as a device without one does, with SIGN_IN_REQUIRED and the
// sign-in screen as resolution (or with the Play services status when they are unusable).
// Callbacks come on the main thread through a Handler.
package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {

        private final Context context;
        private final ArrayList<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private final ArrayList<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The api is ignored, so every API works here. In Play services, a call to an API the
         * client was not built with fails.
         */
        public Builder addApi(Api<?> api) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private static String account;

    /** Test hook: the account signed in on the device (null: none). Games.signOut clears it. */
    public static void setAccount(String accountName) {
        account = accountName;
    }

    public static String getAccount() {
        return account;
    }

    private final Context context;
    private final ArrayList<ConnectionCallbacks> callbacks;
    private final ArrayList<OnConnectionFailedListener> failedListeners;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;
    private boolean connecting;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        callbacks = builder.callbacks;
        failedListeners = builder.failedListeners;
    }

    public void registerConnectionCallbacks(ConnectionCallbacks listener) {
        callbacks.add(listener);
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                finishConnect();
            }
        });
    }

    public void disconnect() {
        connected = false;
        connecting = false;
    }

    private void finishConnect() {
        if (!connecting) {
            return; // disconnected meanwhile
        }
        connecting = false;
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (status == ConnectionResult.SUCCESS && account != null) {
            connected = true;
            for (ConnectionCallbacks listener : new ArrayList<ConnectionCallbacks>(callbacks)) {
                listener.onConnected(null);
            }
            return;
        }
        ConnectionResult result;
        if (status != ConnectionResult.SUCCESS) {
            result = new ConnectionResult(status, null);
        } else {
            Intent signIn = new Intent("com.google.android.gms.SIGN_IN").setPackage("com.google.android.gms");
            result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                    PendingIntent.getActivity(context, 0, signIn, PendingIntent.FLAG_IMMUTABLE));
        }
        for (OnConnectionFailedListener listener : new ArrayList<OnConnectionFailedListener>(failedListeners)) {
            listener.onConnectionFailed(result);
        }
    }
}
