/*
 * Connects the Facebook SDK to native game code: Java methods start login, profile, friend-list,
 * user-lookup and invite requests, and their results reach native methods. Requests are started on
 * the UI thread where they are wrapped in runOnUiThread, and results are handed back through
 * GLSurfaceView.queueEvent so most native callbacks run on the GL thread. One CallbackManager
 * built in the constructor serves both the login and invite dialogs and only fires when
 * onActivityResult is forwarded here. Login reuses a cached access token when the SDK has one.
 */
package com.zf.socialgamingnetwork;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.zf.ActivityResultListener;
import com.zf.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZFacebook implements ActivityResultListener {
    private static final String TAG = "ZFacebook";

    private CallbackManager callbackManager;

    protected final Activity activity;
    protected GLSurfaceView view;

    public ZFacebook(Activity activity, final GLSurfaceView glView) {
        Logger.info(TAG, "onCreate");

        this.activity = activity;
        view = glView;
        // The SDK is configured and initialized before the callback manager and the LoginManager
        // callback are created, so those later calls find it ready.
        FacebookSdk.setLegacyTokenUpgradeSupported(true);
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // A successful login passes the token string to onLoggedIn, while cancel and error both
        // become onFailedToLogin, so native code cannot tell those two apart; each result is
        // queued onto the GL thread instead of running on the SDK callback thread.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult result) {
                        glView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                ZFacebook.this.onLoggedIn(result.getAccessToken().getToken());
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        glView.queueEvent(new Runnable() {
                            public void run() {
                                ZFacebook.this.onFailedToLogin();
                            }
                        });
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        glView.queueEvent(new Runnable() {
                            public void run() {
                                ZFacebook.this.onFailedToLogin();
                            }
                        });
                    }
                });
    }

    /**
     * Requests the current user's profile from the Graph "me" node; with no current token it
     * returns without any native callback. A request error leads to userDataLoadError, and success
     * sends id, name, birthday and gender to userInfoLoaded, while first_name is only logged.
     */
    private void fetchUserInfo() {
        Logger.info(TAG, "fetchUserInfo");
        final AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null) {
            final GraphRequest.GraphJSONObjectCallback callback = new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(final JSONObject object, GraphResponse response) {
                    try {
                        FacebookRequestError requestError = response.getError();
                        if (requestError != null) {
                            Logger.error(TAG, requestError.toString());
                            invokeUserDataLoadError();
                        } else {
                            Logger.info(TAG, "Yes! I'm " + object.optString("first_name") + ", id == " + object.optString("id"));
                            // optString yields an empty string for a missing field, so an absent
                            // birthday or gender reaches native code as "" rather than null.
                            final String birthday = object.optString("birthday");
                            final String gender = object.optString("gender");
                            ZFacebook.this.view.queueEvent(new Runnable() {
                                public void run() {
                                    ZFacebook.this.userInfoLoaded(object.optString("id"), object.optString("name"), birthday, gender);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any exception in this handler is only logged, and no native callback
                        // follows.
                        Logger.error(TAG, "Failed to load user data", e);
                    }
                }
            };
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,location,first_name,birthday,gender");
            // The plain GraphRequest.Callback is adapted to the JSON-object callback above by
            // passing the response's JSON body alongside the response.
            final GraphRequest request = new GraphRequest(
                    token,
                    "me",
                    parameters,
                    null,
                    new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                            callback.onCompleted(response.getJSONObject(), response);
                        }
                    }
            );
            new GraphRequestBatch(request).executeAsync();
        }
    }

    /**
     * Each invoke helper queues one native callback on the GL thread, so native code runs there
     * rather than on the SDK or UI thread that received the result.
     */
    private void invokeInviteError() {
        view.queueEvent(new Runnable() {
            public void run() {
                ZFacebook.this.inviteError();
            }
        });
    }

    private void invokeInviteSent() {
        view.queueEvent(new Runnable() {
            public void run() {
                ZFacebook.this.inviteSent();
            }
        });
    }

    private void invokeUserDataLoadError() {
        view.queueEvent(new Runnable() {
            public void run() {
                ZFacebook.this.userDataLoadError();
            }
        });
    }

    private void invokeUserDataLoaded(String id, String name) {
        view.queueEvent(new Runnable() {
            public void run() {
                ZFacebook.this.userDataLoaded(id, name);
            }
        });
    }

    /**
     * Treats any current access token held by the SDK as a cached login.
     */
    private boolean isTokenCached() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    public boolean canPresentInviteFriendDialog() {
        return AppInviteDialog.canShow();
    }

    /**
     * Without a current token nothing is sent and no callback fires. On error the failure is only
     * logged; on success each entry becomes a ZFacebookFriend and the list's iterator goes to
     * friendsListLoaded on the GL thread.
     */
    public void fetchUserFriendsInfo() {
        Logger.info(TAG, "fetchUserFriendsInfo");
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null) {
            GraphRequest request = GraphRequest.newMyFriendsRequest(token, new GraphRequest.GraphJSONArrayCallback() {
                @Override
                public void onCompleted(JSONArray objects, GraphResponse response) {
                    FacebookRequestError requestError = response.getError();
                    if (requestError != null) {
                        Logger.error(TAG, requestError.toString());
                    } else {
                        Logger.info(TAG, "Friends list loaded!");
                        final List<ZFacebookFriend> friends = new ArrayList<ZFacebookFriend>();
                        for (int i = 0; i < objects.length(); i++) {
                            JSONObject object = objects.optJSONObject(i);
                            // Missing id or name fields become empty strings.
                            friends.add(new ZFacebookFriend(object.optString("id"), object.optString("name")));
                        }
                        ZFacebook.this.view.queueEvent(new Runnable() {
                            public void run() {
                                ZFacebook.this.friendsListLoaded(friends.iterator());
                            }
                        });
                    }
                }
            });
            new GraphRequestBatch(request).executeAsync();
        }
    }

    public native void friendsListLoaded(Iterator<ZFacebookFriend> iterator);

    public native void inviteError();

    /**
     * Builds a fresh invite dialog on each call and hooks it to the shared callback manager, so
     * its result arrives once onActivityResult forwards it. Success maps to inviteSent; cancel and
     * error both map to inviteError.
     */
    public void inviteFriends(String appLinkUrl, String previewImageUrl) {
        AppInviteDialog inviteDialog = new AppInviteDialog(activity);
        inviteDialog.registerCallback(callbackManager,
                new FacebookCallback<AppInviteDialog.Result>() {
                    @Override
                    public void onSuccess(AppInviteDialog.Result result) {
                        invokeInviteSent();
                    }

                    @Override
                    public void onCancel() {
                        invokeInviteError();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        invokeInviteError();
                    }
                });

        AppInviteContent content = new AppInviteContent.Builder()
                .setApplinkUrl(appLinkUrl)
                .setPreviewImageUrl(previewImageUrl)
                .build();
        inviteDialog.show(content);
    }

    public native void inviteSent();

    /**
     * Three paths, chosen by the cached token and the flag. With no token and forcingNewIdentity
     * false, onFailedToLogin is queued without any UI. With a cached token, onLoggedIn gets that
     * token whatever the flag says. Only with no token and forcingNewIdentity true does the SDK
     * login flow start, and its result comes back through the constructor's callback.
     */
    public void login(ArrayList permissions, boolean forcingNewIdentity) {
        final GLSurfaceView view = this.view;

        if (!isTokenCached() && !forcingNewIdentity) {
            view.queueEvent(new Runnable() {
                public void run() {
                    ZFacebook.this.onFailedToLogin();
                }
            });
            return;
        }
        if (isTokenCached()) {
            view.queueEvent(new Runnable() {
                public void run() {
                    ZFacebook.this.onLoggedIn(AccessToken.getCurrentAccessToken().getToken());
                }
            });
            return;
        }
        Logger.info(TAG, "login");
        // Each element of the raw list is cast to String, so a non-String element throws
        // ClassCastException.
        String[] entries = new String[permissions.size()];
        for (int i = 0; i < permissions.size(); i++) {
            entries[i] = (String) permissions.get(i);
        }
        LoginManager.getInstance().logInWithReadPermissions(this.activity, Arrays.asList(entries));
    }

    public void logout() {
        Logger.info(TAG, "logout");
        LoginManager.getInstance().logOut();
        // Called directly on the calling thread, not queued on the GL thread like the other native
        // callbacks.
        onLoggedOut();
    }

    /**
     * Forwards the activity's results so the callback manager can complete login and invite flows;
     * returns false whether or not the SDK consumed the result.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info(TAG, "onActivityResult");
        callbackManager.onActivityResult(requestCode, resultCode, data);
        return false;
    }

    public native void onFailedToLogin();

    /**
     * Receives the access token as its raw string.
     */
    public native void onLoggedIn(String accessToken);

    public native void onLoggedOut();

    /**
     * Runs on the UI thread and looks up one Graph node by id, reading only its name field. With
     * no token, or any exception while reading the name (missing field, no JSON body, a non-String
     * value), userDataLoadError is queued; otherwise userDataLoaded gets the requested id and that
     * name.
     */
    public void requestUserData(final String id) {
        Logger.info(TAG, "requestUserData");
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                AccessToken token = AccessToken.getCurrentAccessToken();
                if (token == null) {
                    ZFacebook.this.invokeUserDataLoadError();
                } else {
                    GraphRequest.newGraphPathRequest(token, id, new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            try {
                                ZFacebook.this.invokeUserDataLoaded(id, (String) response.getJSONObject().get("name"));
                                return;
                            } catch (Exception e) {
                                ZFacebook.this.invokeUserDataLoadError();
                                return;
                            }
                        }
                    }).executeAsync();
                }
            }
        });
    }

    /**
     * Moves the friends request onto the UI thread; a result arrives only through
     * friendsListLoaded.
     */
    public void requestUserFriendsInfo() {
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                ZFacebook.this.fetchUserFriendsInfo();
            }
        });
    }

    /**
     * Same UI-thread hand-off for the profile request, whose result comes through userInfoLoaded
     * or userDataLoadError.
     */
    public void requestUserInfo() {
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                ZFacebook.this.fetchUserInfo();
            }
        });
    }

    public native void userDataLoadError();

    public native void userDataLoaded(String id, String name);

    public native void userInfoLoaded(String id, String name, String birthday, String gender);
}
