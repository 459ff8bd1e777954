// Stand-in for Google Sign-In's GoogleSignIn: the account is the local test user (the class-path
// resource /test-user.json: id, name, first_name, last_name, email, picture.data.url). Signed in
// when a sign-in intent comes back with data, signed out by GoogleSignInClient.signOut; kept in
// memory only.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public final class GoogleSignIn {

    private static final int SIGN_IN_CANCELLED = 12501;

    static GoogleSignInAccount signedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedInAccount;
    }

    // The result of SignInHubActivity: data is null when the user backed out.
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED));
        }
        InputStream in = GoogleSignIn.class.getResourceAsStream("/test-user.json");
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        try {
            signedInAccount = new GoogleSignInAccount(new JSONObject(scanner.next()));
        } catch (JSONException e) {
            throw new IllegalStateException("Bad test user data", e);
        } finally {
            scanner.close();
        }
        return Tasks.forResult(signedInAccount);
    }
}
