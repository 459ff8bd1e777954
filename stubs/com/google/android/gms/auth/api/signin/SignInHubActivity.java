// Stand-in for Google Sign-In's sign-in screen: there is no account picker; it returns at once
// with RESULT_OK and data, which GoogleSignIn.getSignedInAccountFromIntent turns into the test
// account. Declared in the app's manifest.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
