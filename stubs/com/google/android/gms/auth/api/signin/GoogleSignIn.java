// Stand-in for Google Sign-In's GoogleSignIn: the account is the local test user of
// /test-user.json as the Facebook stand-in reads it (id, name, first_name, last_name, email,
// picture.data.url). Signed in when a sign-in intent comes back with data, signed out by
// GoogleSignInClient.signOut; kept in memory only.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.facebook.FacebookSdk;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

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
        signedInAccount = new GoogleSignInAccount(FacebookSdk.getTestUser());
        return Tasks.forResult(signedInAccount);
    }
}
