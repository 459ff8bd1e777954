// Stand-in for Google Sign-In's GoogleSignInAccount: the local test user's account. No server
// auth code is requested by the app, so there is none.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import org.json.JSONObject;

public class GoogleSignInAccount {

    private final JSONObject user;

    GoogleSignInAccount(JSONObject user) {
        this.user = user;
    }

    public String getId() {
        return user.optString("id");
    }

    public String getIdToken() {
        return "local-id-token-" + getId();
    }

    public String getDisplayName() {
        return user.optString("name");
    }

    public String getGivenName() {
        return user.optString("first_name");
    }

    public String getFamilyName() {
        return user.optString("last_name");
    }

    public String getEmail() {
        return user.optString("email");
    }

    public Uri getPhotoUrl() {
        return Uri.parse(user.optJSONObject("picture").optJSONObject("data").optString("url"));
    }

    public String getServerAuthCode() {
        return null;
    }
}
