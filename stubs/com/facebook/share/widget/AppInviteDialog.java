// Stand-in for the Facebook SDK's AppInviteDialog. show starts the invite screen for a result, which
// comes back through the activity's onActivityResult into the CallbackManager: RESULT_OK is a sent
// invite, RESULT_CANCELED a cancel, anything else an error. canShow asks Android whether any activity
// handles the invite screen's intent.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    public static final String ACTION_APP_INVITE = "com.facebook.APP_INVITE";
    public static final String EXTRA_APPLINK_URL = "com.facebook.share.applink_url";
    public static final String EXTRA_PREVIEW_IMAGE_URL = "com.facebook.share.preview_image_url";
    public static final int REQUEST_CODE = 0xFB01;

    private final Activity activity;

    public AppInviteDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow() {
        return FacebookSdk.getApplicationContext().getPackageManager()
                .resolveActivity(new Intent(ACTION_APP_INVITE), 0) != null;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Result());
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("app invite failed"));
                }
            }
        });
    }

    public void show(AppInviteContent content) {
        Intent intent = new Intent(ACTION_APP_INVITE)
                .putExtra(EXTRA_APPLINK_URL, content.getApplinkUrl())
                .putExtra(EXTRA_PREVIEW_IMAGE_URL, content.getPreviewImageUrl());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static final class Result {
    }
}
