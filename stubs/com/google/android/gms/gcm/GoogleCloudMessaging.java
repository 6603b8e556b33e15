// Stand-in for Google Cloud Messaging's GoogleCloudMessaging: registration with the push server
// (which fails as with no push server reachable, unless a test's own setRegistrationId gives the
// id the server would hand out) and the type of a received GCM message.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static String registrationId;

    /** Test hook: the registration id the push server hands out (null: server unreachable). */
    public static void setRegistrationId(String id) {
        registrationId = id;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    /** Blocks on the network, so it refuses the main thread. */
    public String register(String... senderIds) throws IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IOException("MAIN_THREAD");
        }
        if (registrationId == null) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        return registrationId;
    }

    /** The message_type extra of a received GCM intent (a plain message when absent); null for other intents. */
    public String getMessageType(Intent intent) {
        if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
