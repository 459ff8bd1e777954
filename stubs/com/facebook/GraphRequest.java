// Stand-in for the Facebook SDK's GraphRequest: answers from the local test user's data (see
// FacebookSdk.getTestUser) instead of the Graph API. GET "me" gives the profile, "me/friends" and
// "me/apprequests" give {"data": [...]}; DELETE of a request id removes that pending request.
// The "fields" parameter is not applied: every field in the data is returned. Without a current
// access token every request fails. The callback runs on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;

    private final String graphPath;

    private final HttpMethod httpMethod;

    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(answer());
            }
        });
    }

    private GraphResponse answer() {
        if (accessToken == null) {
            return new GraphResponse(null, new FacebookRequestError("No access token"));
        }
        JSONObject user = FacebookSdk.getTestUser();
        try {
            if (httpMethod == HttpMethod.DELETE) {
                JSONArray requests = user.getJSONArray("apprequests");
                for (int i = 0; i < requests.length(); i++) {
                    if (graphPath.equals(requests.getJSONObject(i).getString("id"))) {
                        requests.remove(i);
                        return new GraphResponse(new JSONObject().put("success", true), null);
                    }
                }
            } else if (graphPath.equals("me")) {
                JSONObject me = new JSONObject(user.toString());
                me.remove("friends");
                me.remove("apprequests");
                return new GraphResponse(me, null);
            } else if (graphPath.equals("me/friends")) {
                return new GraphResponse(new JSONObject().put("data", user.getJSONArray("friends")), null);
            } else if (graphPath.equals("me/apprequests")) {
                return new GraphResponse(new JSONObject().put("data", user.getJSONArray("apprequests")), null);
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(e.getMessage()));
        }
        return new GraphResponse(null, new FacebookRequestError("Unknown object: " + httpMethod + " " + graphPath));
    }
}
