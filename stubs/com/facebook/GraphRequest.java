// Stand-in for the Facebook SDK's GraphRequest. There is no Graph server: a request for a path answers
// with the object a test put there with setGraphObject, otherwise with a connection error. As the SDK
// does, executeAsync returns at once and the callback comes later on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GraphRequest {
    private static final Map<String, JSONObject> graph = new HashMap<String, JSONObject>();

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    /**
     * The parameters and method are ignored in this stub; the SDK sends them with the request.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    /** Puts an object at a Graph path (null removes it), as the server would hold it. */
    public static synchronized void setGraphObject(String graphPath, JSONObject object) {
        if (object == null) {
            graph.remove(graphPath);
        } else {
            graph.put(graphPath, object);
        }
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, final GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, "me/friends", null, null, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                JSONObject object = response.getJSONObject();
                callback.onCompleted(object == null ? null : object.optJSONArray("data"), response);
            }
        });
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, null, null, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response;
                synchronized (GraphRequest.class) {
                    // With a null token this stub answers with an error, where the SDK sends the
                    // request without a token.
                    JSONObject object = accessToken == null ? null : graph.get(graphPath);
                    response = object != null ? new GraphResponse(object, null)
                            : new GraphResponse(null, new FacebookRequestError("no connection to graph.facebook.com"));
                }
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }
}
