// Stand-in for the Facebook SDK's GameRequestDialog: show() sends the request at once, without a
// dialog, and calls back on the main thread with a new request id and the recipients: the given
// ones, or else the test user's friends that pass the filter (APP_NON_USERS: friends without the
// app). Without a signed-in user the callback gets onError. As in the SDK, where the result comes
// back through the activity under one request code, the callback last registered for the
// activity gets it, also for the static show().
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.model.GameRequestContent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class GameRequestDialog {

    private static final Map<Activity, FacebookCallback<Result>> CALLBACKS = new WeakHashMap<Activity, FacebookCallback<Result>>();

    private static long lastRequestId = 600000000000000L;

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public static void show(Activity activity, GameRequestContent content) {
        new GameRequestDialog(activity).show(content);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        CALLBACKS.put(activity, callback);
    }

    public void show(GameRequestContent content) {
        final FacebookCallback<Result> callback = CALLBACKS.get(activity);
        final Result result = AccessToken.getCurrentAccessToken() == null
                ? null : new Result(String.valueOf(++lastRequestId), recipients(content));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (result == null) {
                    callback.onError(new FacebookException("Not signed in to Facebook"));
                } else {
                    callback.onSuccess(result);
                }
            }
        });
    }

    private static List<String> recipients(GameRequestContent content) {
        if (content.getRecipients() != null) {
            return content.getRecipients();
        }
        List<String> ids = new ArrayList<String>();
        JSONArray friends = FacebookSdk.getTestUser().optJSONArray("friends");
        for (int i = 0; i < friends.length(); i++) {
            JSONObject friend = friends.optJSONObject(i);
            if (content.getFilters() != GameRequestContent.Filters.APP_NON_USERS || !friend.optBoolean("installed")) {
                ids.add(friend.optString("id"));
            }
        }
        return ids;
    }

    public static final class Result {

        private final String requestId;

        private final List<String> requestRecipients;

        private Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
