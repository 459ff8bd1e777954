/*
 * Login screen fragment offering Facebook, Google and guest sign-in, and reporting each choice to
 * the hosting activity through LoginFragmentEventsListener. A shared lock flag disables the
 * Facebook and guest buttons once one of them is tapped, and onResume clears it. The Facebook SDK
 * delivers its login result through this fragment's onActivityResult, which passes it on to the
 * callback manager. A flag read from the app trackers decides whether the real Facebook button or
 * a substitute is shown.
 */
package pritetra.zalnovio.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.exoplayer2.util.Log;
import com.google.android.gms.common.SignInButton;
import com.google.firebase.database.DatabaseReference;

import pritetra.zalnovio.R;
import pritetra.zalnovio.app.App;
import pritetra.zalnovio.utils.FacebookUtils;

public class LoginFragment extends Fragment {

    /**
     * Every handler casts getActivity() to this type, so the hosting activity must implement it or
     * the first click fails with a ClassCastException.
     */
    public interface LoginFragmentEventsListener {
        void onLoginWithFacebook();
        void onLoginWithFacebookDisabled();
        void onLoginInGuestMode();
        void onLoginWithGoogle();
    }

    /**
     * Set when a Facebook or guest click starts a login, so repeated taps are ignored until
     * onResume clears it.
     */
    private volatile boolean isLoginButtonsLocked = false;

    private LoginButton loginButton;
    private Button guestModeButton;
    private CallbackManager callBackManager;
    private DatabaseReference mFirebaseDatabaseReference;
    private SignInButton googleSignInButton;

    private Button fb;
    /**
     * Read from the app trackers in onCreateView; it chooses which Facebook button is visible and
     * what the substitute button does.
     */
    private Boolean  mIsFacebookEnabled  = true;

    public LoginFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);

        guestModeButton = rootView.findViewById(R.id.guest_mode);

        // Collects Facebook SDK results; onActivityResult must forward into it, or the callback
        // registered below never fires.
        callBackManager = CallbackManager.Factory.create();

        loginButton = rootView.findViewById(R.id.login_button);
        loginButton.setReadPermissions(FacebookUtils.FACEBOOK_READ_PERMISSIONS);
        // Binds the Facebook login flow to this fragment, so its result comes back through this
        // fragment's onActivityResult.
        loginButton.setFragment(this);

        loginButton.setLoginBehavior(LoginBehavior.WEB_ONLY);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap during a login in progress is dropped; otherwise the buttons stay locked
                // until the next onResume.
                if (isLoginButtonsLocked) return;

                setLoginButtonsLock(true);
            }
        });
        // Only success is reported to the activity; cancel and error leave the lock set, and
        // onResume clears it when the screen returns.
        loginButton.registerCallback(callBackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                ((LoginFragmentEventsListener)getActivity()).onLoginWithFacebook();
            }

            @Override
            public void onCancel() {}

            @Override
            public void onError(FacebookException exception) {}
        });

        // Check whether Facebook is enabled
        mIsFacebookEnabled = App.getInstance().getAppTrackers().getIsFacebookEnabled();

        // Substitute button shown when Facebook is disabled
        fb = rootView.findViewById(R.id.fb);
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With Facebook disabled the activity handles the tap; otherwise the tap is passed
                // on to the SDK login button.
                if (!mIsFacebookEnabled) {
                    ((LoginFragmentEventsListener)getActivity()).onLoginWithFacebookDisabled();
                }
                else {
                    loginButton.performClick();
                }
            }
        });
        Log.d("MYTEST", "LoginFragment: before if isFacebookEnabled = " + mIsFacebookEnabled);
        // Show the Facebook login button only if Facebook is enabled, otherwise the substitute button
        if (mIsFacebookEnabled) {
            loginButton.setVisibility(View.VISIBLE);
            fb.setVisibility(View.GONE);
        } else {
            loginButton.setVisibility(View.GONE);
            fb.setVisibility(View.VISIBLE);
        }


        guestModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guest mode is reported at once because it needs no SDK result; the lock still
                // blocks double taps.
                if (isLoginButtonsLocked) return;

                setLoginButtonsLock(true);

                ((LoginFragmentEventsListener)getActivity()).onLoginInGuestMode();
            }
        });

        googleSignInButton = (SignInButton)rootView.findViewById(R.id.google_sign_in_button);
        googleSignInButton.setSize(SignInButton.SIZE_WIDE);
        // Google clicks bypass the lock, and setLoginButtonsLock never disables this button.
        googleSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginFragmentEventsListener)getActivity()).onLoginWithGoogle();
            }
        });

        // Show version of the app
        try {
            // Shows the installed versionName with a "v" prefix, so "1.4" becomes "v1.4"; if the
            // lookup fails, the label keeps its layout text.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String appVersion = pInfo.versionName;
            TextView appVersionView = (TextView)rootView.findViewById(R.id.app_version);
            appVersionView.setText("v" + appVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        App.getInstance().getAppTrackers().trackShowLoginButtons();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the lock each time the screen comes back, including after the Facebook web login
        // returns.
        isLoginButtonsLocked = false;

        setLoginButtonsLock(isLoginButtonsLocked);
    }

    /**
     * Keeps the flag and the enabled state of the Facebook and guest buttons in step; the null
     * checks let it run before onCreateView has created the buttons.
     */
    public void setLoginButtonsLock(final boolean isLocked) {
        if (isLocked) {
            isLoginButtonsLocked = true;
            if (loginButton != null) loginButton.setEnabled(false);
            if (guestModeButton != null) guestModeButton.setEnabled(false);
        } else {
            isLoginButtonsLocked = false;
            if (loginButton != null) loginButton.setEnabled(true);
            if (guestModeButton != null) guestModeButton.setEnabled(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward the Facebook SDK never learns the outcome of its login activity.
        callBackManager.onActivityResult(requestCode, resultCode, data);
    }

}
