/*
 * Wraps the Facebook SDK's current access token and asynchronous Graph requests: reading the
 * signed-in user's profile and friends, reading and deleting app requests, and sending game
 * requests through a GameRequestDialog. Each request reads AccessToken.getCurrentAccessToken()
 * when it is built, so a login must have set a token before any request method is called;
 * isLoggedWithFacebook checks for one. Results come back only through the listener interfaces
 * declared here, never as return values. The user's id is kept apart in the "facebook" shared
 * preferences, so logout, which only clears the token, leaves it in place.
 */
package pritetra.zalnovio.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pritetra.zalnovio.R;
import pritetra.zalnovio.app.App;
import zalnovio.models.Friend;
import zalnovio.models.GameInvitation;
import zalnovio.models.Gift;

/**
 * Facebook helpers over the Graph API: the signed-in user, friends and app requests (gifts and
 * game invitations). Every listener is called on the main thread.
 */
public class FacebookUtils {

    /**
     * Arrays.asList gives a fixed-size list, so callers can read it but cannot add or remove
     * permissions.
     */
    public static final List<String> FACEBOOK_READ_PERMISSIONS = Arrays.asList(
            "public_profile", "email", "user_friends", "user_birthday", "user_gender", "user_link");

    /** Data of an app request that is a gift (Main sends gifts with it). */
    private static final String GIFT_DATA = "sendGift";

    /** Chips shown for a gift: a gift request carries no amount. */
    private static final long GIFT_VALUE = 1000;

    /**
     * Preferences file used only for the saved user id, apart from the app's other settings.
     */
    private static final String PREFS_NAME = "facebook";

    private static final String PREF_USER_ID = "facebookUserId";

    /**
     * Listener of newMeRequest: onSuccess gets the response's JSON object; onError gets the whole
     * response, so the caller can read its error.
     */
    public interface GraphUserRequestListener {
        void onSuccess(JSONObject user);
        void onError(GraphResponse response);
    }

    public interface GraphUserListRequestListener {
        /** rawFriends: the friends who have the app; friends: those to invite. */
        void onSuccess(JSONArray rawFriends, List<Friend> friends);
        /**
         * No details are passed; the caller only learns that the friends request failed.
         */
        void onError();
    }

    /**
     * Call order for one getRequestData: onStart first, then onGift or onGameInvite once per
     * request in response order, then onCompleted exactly once.
     */
    public interface RequestProcessorListener {
        void onStart();
        void onGift(Gift gift);
        void onGameInvite(GameInvitation game);
        void onCompleted();
    }

    public interface DeleteRequestsBatchListener {
        void onCompleted();
    }

    /**
     * Both methods get back the id passed to deleteRequest, so one listener can serve several
     * deletions.
     */
    public interface RequestDeleteListener {
        void onRequestDeleted(String requestId);
        void onRequestDeleteError(String requestId);
    }

    /**
     * Listener of makeInviteGameRequest; neither method is called when the user cancels the
     * dialog.
     */
    public interface UserGameInviteListener {
        void onGameInviteSuccess();
        void onGameInviteError();
    }

    /**
     * Only tests that a token is set, not whether it is still valid.
     */
    public static boolean isLoggedWithFacebook() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    /**
     * Clears the SDK's token only; the id saved by saveLocallyFacebookUserId stays.
     */
    public static void logout() {
        AccessToken.setCurrentAccessToken(null);
    }

    public static void newMeRequest(final GraphUserRequestListener listener) {
        Bundle parameters = new Bundle();
        // The Graph API returns only the fields listed here.
        parameters.putString("fields", "id,name,first_name,last_name,email,gender,birthday,link,locale,timezone");
        new GraphRequest(AccessToken.getCurrentAccessToken(), "me", parameters, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // A response without error goes to onSuccess with its JSON body; any error goes to
                // onError.
                if (response.getError() == null) {
                    listener.onSuccess(response.getJSONObject());
                } else {
                    listener.onError(response);
                }
            }
        }).executeAsync();
    }

    /**
     * apply writes in the background; getSavedFacebookUserId reads the same file and key and gives
     * null until an id has been saved.
     */
    public static void saveLocallyFacebookUserId(String uid) {
        App.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(PREF_USER_ID, uid).apply();
    }

    public static String getSavedFacebookUserId() {
        return App.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREF_USER_ID, null);
    }

    /**
     * Splits the friends into those with the app, kept as raw JSON, and those without it, turned
     * into Friend objects to invite.
     */
    public static void makeFriendsRequest(final GraphUserListRequestListener listener) {
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,first_name,last_name,middle_name,picture,installed");
        new GraphRequest(AccessToken.getCurrentAccessToken(), "me/friends", parameters, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (response.getError() != null) {
                    listener.onError();
                    return;
                }
                JSONArray data = response.getJSONObject().optJSONArray("data");
                JSONArray rawFriends = new JSONArray();
                List<Friend> friendsToInvite = new ArrayList<Friend>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject js = data.optJSONObject(i);
                    // optBoolean gives false when "installed" is missing, so a friend {"id":"7"}
                    // goes to the invite list and {"id":"7","installed":true} to rawFriends.
                    if (js.optBoolean("installed")) {
                        rawFriends.put(js);
                    } else {
                        JSONObject picture = js.optJSONObject("picture");
                        // The URL sits at picture.data.url; a friend with no picture object gets
                        // an empty string.
                        String pictureUrl = picture == null ? "" : picture.optJSONObject("data").optString("url");
                        friendsToInvite.add(new Friend(js.optString("id"), js.optString("name"), js.optString("first_name"),
                                js.optString("last_name"), js.optString("middle_name"), pictureUrl, false));
                    }
                }
                listener.onSuccess(rawFriends, friendsToInvite);
            }
        }).executeAsync();
    }

    /**
     * Sorts the pending app requests into gifts (data "sendGift") and game invitations (data = the
     * stake). onCompleted is called also when the requests cannot be read.
     */
    public static void getRequestData(final RequestProcessorListener listener) {
        // Called synchronously, before the request is even sent.
        listener.onStart();
        new GraphRequest(AccessToken.getCurrentAccessToken(), "me/apprequests", null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (response.getError() == null) {
                    JSONArray data = response.getJSONObject().optJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject request = data.optJSONObject(i);
                        JSONObject from = request.optJSONObject("from");
                        String fromId = from == null ? null : from.optString("id");
                        // created_time is parsed as an ISO date-time string by Joda's DateTime
                        // constructor.
                        DateTime date = new DateTime(request.optString("created_time"));
                        // Only data exactly equal to "sendGift" is a gift; every other request,
                        // even one with no data, becomes an invitation.
                        if (GIFT_DATA.equals(request.optString("data"))) {
                            Gift gift = new Gift(request.optString("id"), fromId, GIFT_VALUE);
                            gift.setDate(date);
                            listener.onGift(gift);
                        } else {
                            // optLong reads the stake from the data string: "500" gives 500, and
                            // data that is not a number gives 0.
                            GameInvitation game = new GameInvitation(request.optString("id"), fromId,
                                    request.optLong("data"), request.optString("message"), GameInvitation.FROM_FACEBOOK);
                            game.setDate(date);
                            listener.onGameInvite(game);
                        }
                    }
                }
                // Outside the error check, so the listener always gets onCompleted, with no gifts
                // or invitations when the request failed.
                listener.onCompleted();
            }
        }).executeAsync();
    }

    /**
     * Deletes the given app requests; the listener is called once all are done, whether each
     * succeeded or not, and also for an empty list.
     */
    public static class DeleteRequestsBatch {

        /**
         * The list is kept by reference; the count taken in execute fixes how many responses are
         * awaited.
         */
        private final List<String> requestIds;

        public DeleteRequestsBatch(List<String> requestIds) {
            this.requestIds = requestIds;
        }

        public void execute(final DeleteRequestsBatchListener listener) {
            if (requestIds.isEmpty()) {
                // Posted to the main looper rather than called directly, so the listener is never
                // called before execute returns, as with a non-empty list.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCompleted();
                    }
                });
                return;
            }
            // A one-element array serves as a counter the callbacks can change. With 3 ids it goes
            // 3, 2, 1, 0, and onCompleted runs once, after the third response, whether that
            // response succeeded or not.
            final int[] left = {requestIds.size()};
            for (String requestId : requestIds) {
                new GraphRequest(AccessToken.getCurrentAccessToken(), requestId, null, HttpMethod.DELETE, new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        left[0]--;
                        if (left[0] == 0) {
                            listener.onCompleted();
                        }
                    }
                }).executeAsync();
            }
        }
    }

    /**
     * Sends a single DELETE for the request id and reports the outcome under that id.
     */
    public static void deleteRequest(final String requestId, final RequestDeleteListener listener) {
        new GraphRequest(AccessToken.getCurrentAccessToken(), requestId, null, HttpMethod.DELETE, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (response.getError() == null) {
                    listener.onRequestDeleted(requestId);
                } else {
                    listener.onRequestDeleteError(requestId);
                }
            }
        }).executeAsync();
    }

    /**
     * Sends the friend a Facebook game request carrying the stake as its data (read back by
     * getRequestData). A cancelled request calls neither listener method.
     */
    public static void makeInviteGameRequest(Activity activity, String facebookId, long stake, GameRequestDialog dialog,
                                             CallbackManager callbackManager, final UserGameInviteListener listener) {
        // The stake travels as its decimal string, e.g. 500 becomes "500", which getRequestData
        // reads back with optLong.
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(activity.getString(R.string.msg_social))
                .setRecipients(Arrays.asList(facebookId))
                .setData(String.valueOf(stake))
                .build();
        // The callback fires only if the caller's callbackManager is given the activity's
        // onActivityResult calls.
        dialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                // A result without a request id counts as a failure.
                if (result.getRequestId() != null) {
                    listener.onGameInviteSuccess();
                } else {
                    listener.onGameInviteError();
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                listener.onGameInviteError();
            }
        });
        // Opens the dialog; the outcome arrives later through the callback registered above.
        dialog.show(content);
    }
}
