/*
 * Runs the startup screen: it shows a logo overlay, checks connectivity, and after three seconds
 * either resumes a saved Facebook session or shows the login fragment. Each login route (Facebook
 * profile, guest device id, Google sign-in) ends by running ConnectToServerAsync with an account
 * object and a type code of 0, 1 or 4. That task records the mode in the app context and returns a
 * GameClient, whose resources then load while the splash fragment shows progress. Guest and Google
 * players go straight to Main. Facebook players first load friends and pending requests, which
 * mRequestProcessor reduces to one per sender before the lobby starts.
 */
package pritetra.zalnovio.activities;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import zalnovio.core.GameClient;
import zalnovio.core.interfaces.GameContext;
import zalnovio.models.FacebookUser;
import zalnovio.models.Friend;
import zalnovio.models.FriendListItem;
import zalnovio.models.GameInvitation;
import zalnovio.models.Gift;

import com.facebook.GraphResponse;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pritetra.zalnovio.R;
import pritetra.zalnovio.app.App;
import pritetra.zalnovio.app.AppContext;
import pritetra.zalnovio.app.FacebookContext;
import pritetra.zalnovio.fragments.LoginFragment;
import pritetra.zalnovio.fragments.OverlayFragment;
import pritetra.zalnovio.fragments.SplashFragment;
import pritetra.zalnovio.utils.FacebookUtils;

/**
 * Implements the login fragment's listener so its buttons route into the login methods below; all
 * screens are swapped in R.id.container, and the tag constants are how the current screen is
 * detected.
 */
public class Splash extends FragmentActivity implements LoginFragment.LoginFragmentEventsListener {
    /**
     * These tags are how showSplash, showLogin, showSplashLogoOverlay and onKeyDown tell which
     * fragment is currently in the container.
     */
    private static final String SPLASH_FRAGMENT_TAG = "SPLASH_FRAGMENT_TAG";
    private static final String LOGIN_FRAGMENT_TAG = "LOGIN_FRAGMENT_TAG";    //login fragment
    private static final String SPLASH_OVERLAY_FRAGMENT_TAG = "SPLASH_OVERLAY_FRAGMENT_TAG";
    protected GameContext gameContext;
    final Logger logger = LoggerFactory.getLogger(Splash.class);
    protected GameClient gameClient;
    /**
     * An AsyncTask instance can be executed only once, so each login path runs this one while it
     * is still PENDING and otherwise cancels it and stores a fresh instance here.
     */
    private ConnectToServerAsync connectToServerTask = new ConnectToServerAsync();
    /**
     * Created during construction on the main thread, so the runnables posted to it run on the UI
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * True from onCreate until onDestroy; startLoginFlow checks it so a delayed or relogin call
     * does nothing once the activity is destroyed. It is volatile because it can be read from
     * threads other than the one that set it.
     */
    private volatile boolean running = false;
    /**
     * Kept in a field so the dialog's own OK handler can dismiss it.
     */
    private AlertDialog facebookDisabledDialog;

    /*Google SignIn*/
    private int RC_SIGN_IN = 123;  //request code for the Google sign-in activity
    /**
     * Assigned in onCreate and read later by the background task and by the resource-loading
     * callbacks, so onCreate must run before any login path.
     */
    private AppContext appContext;
    private AlertDialog noConnectionDialog;  /*появляется окно No connection если нет интернета*/

    /**
     * Facebook path: shows the splash, asks the Graph API for the current user, copies the profile
     * into a FacebookUser held by the FacebookContext, saves its id, and connects with type 0; on
     * a Graph error it logs out of Facebook and shows the login screen again.
     */
    private void startLoginFlow() {
        // Stops a login started after onDestroy, for example by the delayed runnable in onCreate.
        if (!running) {
            return;
        }

        showSplash();

        FacebookUtils.newMeRequest(new FacebookUtils.GraphUserRequestListener() {
            @Override
            public void onSuccess(JSONObject user) {

                // With a null user nothing further happens, and the splash fragment stays on
                // screen.
                if (user != null) {

                    FacebookUser currentUser = new FacebookUser();
                    currentUser.setBirthday(user.optString("birthday"));

                    if (user.optString("email") != null) {
                        currentUser.setEmailAddress(user.optString("email"));
                    }
                    if (user.optString("gender") != null) {
                        currentUser.setGender(user.optString("gender"));
                    }

                    currentUser.setFirstName(user.optString("first_name"));
                    currentUser.setLastName(user.optString("last_name"));
                    currentUser.setLink(user.optString("link"));
                    if (user.optString("locale") != null) {
                        currentUser.setLocale(user.optString("locale"));
                    }
                    if (user.optString("timezone") != null) {
                        currentUser.setTimezone(user.optString("timezone"));
                    }
                    currentUser.setUid(user.optString("id"));
                    currentUser.setUsername(user.optString("name"));

                    // The application object must implement FacebookContext; later steps read this
                    // user back through getUser_2() to name the player.
                    FacebookContext facebookContext = (FacebookContext) getApplicationContext();
                    facebookContext.setUser(currentUser);

                    // Saves the Facebook uid locally; the log line reads it back to confirm the
                    // save.
                    FacebookUtils.saveLocallyFacebookUserId(currentUser.getUid());
                    Log.d("MYTEST","startLoginFlow() - saved facebookUserId = " + FacebookUtils.getSavedFacebookUserId());

                    //FOR FACEBOOK LOGIN
                    if (connectToServerTask.getStatus() == AsyncTask.Status.PENDING) {
                        // Only a PENDING task can be executed; a second execute on the same
                        // instance throws IllegalStateException, which is why the else branch
                        // builds a new task.
                        try {
                            connectToServerTask.execute(currentUser, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // cancel(true) may interrupt an earlier run still in progress; a cancelled
                        // AsyncTask gets onCancelled instead of onPostExecute, so only the new
                        // task's result is handled.
                        connectToServerTask.cancel(true);
                        connectToServerTask = new ConnectToServerAsync();
                        try {
                            connectToServerTask.execute(currentUser, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                }//user !=null
            }

            @Override
            public void onError(GraphResponse response) {
                // A Graph failure clears the Facebook session before the login screen returns, so
                // isLoggedWithFacebook will not auto-resume it on the next start.
                Log.d("BUG", "FBnewMeRequest: " + response.getError());
                FacebookUtils.logout();
                showLogin();
            }
        });
    }

    /*
     * LoginFragmentEventsListener
     */

    @Override
    public void onLoginWithFacebook() {
        // Each listener callback forwards to a private method that does the work on the UI thread
        // or starts the matching connection.
        loginWithFacebook();
    }

    @Override
    public void onLoginWithFacebookDisabled() {
        loginWithFacebookDisabled();
    }

    @Override
    public void onLoginInGuestMode() {
        loginInGuestMode();
    }

    @Override
    public void onLoginWithGoogle() {
        loginWithGoogle();
    }

    /*
     * End LoginFragmentEventsListener
     */

    private void loginInGuestMode() {
        // Clearing this flag means a later onResume with a pending relogin calls relogin() instead
        // of only showing the login screen.
        App.getInstance().setShouldSwitchFromGuestToFacebook(false);
        showSplash();

        //FOR GUEST LOGIN
        if (connectToServerTask.getStatus() == AsyncTask.Status.PENDING) {
            try {
                // Guest login sends the device id string with type 1, which selects the guest
                // branch in doInBackground.
                connectToServerTask.execute(appContext.getDeviceId_2(), 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            connectToServerTask.cancel(true);
            connectToServerTask = new ConnectToServerAsync();
            try {
                connectToServerTask.execute(appContext.getDeviceId_2(), 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*CLICK LOGIN WITH FACEBOOK*/
    private void loginWithFacebook() {
        // runOnUiThread runs the body at once when already on the UI thread and posts it
        // otherwise, so the fragment transaction in startLoginFlow always runs on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startLoginFlow();
            }
        });
    }//loginWithFacebook()
    /*END CLICK LOGIN WITH FACEBOOK*/

    private void loginWithFacebookDisabled() {
        // Shows a dialog only; no connection is attempted.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startDialogFacebookDisabled();
            }
        });
    }

    /*CLICK LOGIN WITH GOOGLE*/
    private void loginWithGoogle() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The splash is shown before the Google picker opens, so the login buttons are
                // gone when the result comes back.
                showSplash();
                Log.d("MYTEST", "loginWithGoogle: signInIntent = " + App.getInstance().mGoogleSignInClient.getSignInIntent());
                //sign in for google account
                Intent signInIntent = App.getInstance().mGoogleSignInClient.getSignInIntent();
                // The result arrives in onActivityResult with requestCode RC_SIGN_IN.
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });


    }
    /*END CLICK LOGIN WITH GOOGLE*/

    private void handleGoogleSignInFlowResult(Task<GoogleSignInAccount> completedTask) {
        // getResult(ApiException.class) throws when sign-in failed or was cancelled, and the catch
        // then puts the login screen back.
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            Log.d("MYTEST", "signInResult:SUCCESFULL code=");
            // Stored on App so onResourceLoadingCompleted can read the display name after the
            // connection succeeds.
            App.getInstance().mGoogleSignInAccount = account;
            Log.d("MYTEST", "handleGoogleSignInFlowResult() name = " + account.getDisplayName());

            account.getIdToken();
            String idGoogleUser = account.getId();
            Log.d("MYTEST", "handleGoogleSignInFlowResult() idGoogleUser = " + idGoogleUser);
            //FOR GOOGLE SIGN_IN
            if (connectToServerTask.getStatus() == AsyncTask.Status.PENDING) {
                try {
                    // The Google user id goes with type 4; doInBackground only checks for 1, so
                    // any other non-Facebook value would also take the Google branch.
                    connectToServerTask.execute(idGoogleUser, 4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                connectToServerTask.cancel(true);
                connectToServerTask = new ConnectToServerAsync();
                try {
                    connectToServerTask.execute(idGoogleUser, 4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (ApiException e) {
            //API exception
            Log.d("MYTEST", "signInResult:failed code=" + e.getStatusCode());
            showLogin();
        }
    }//handleGoogleSignInFlowResult()

    /**
     * Parameters are the account object then an Integer type code; doInBackground runs on a worker
     * thread and returns the connected client, or null on failure, to onPostExecute on the UI
     * thread.
     */
    private class ConnectToServerAsync extends AsyncTask<Object, Void, GameClient> {
        @Override
        protected GameClient doInBackground(Object... params) {

            /*
             * A FacebookUser logs in through Facebook,
             * otherwise account type 1 logs in as guest with the device id
             * and any other type logs in with the Google user id
             */

            Object account = params[0];
            // A non-Integer second argument throws ClassCastException here.
            Integer userAccountType = (Integer) params[1];
            Log.d("MYTEST", "ConnectToServerAsync: userAccountType = " + userAccountType);
            // The instanceof check comes first, so a FacebookUser selects Facebook mode whatever
            // type code is passed, e.g. execute(user, 0); only string accounts are split by the
            // code.
            if (account instanceof FacebookUser) {
                Log.d("MYTEST", "ConnectToServerAsync: FACEBOOK MODE");
                appContext.setGuestMode(false);
                // The stored type code later picks the branch in onResourceLoadingCompleted and
                // the login route in relogin.
                appContext.setAccountTypeInContext(0);
                FacebookUser facebookUser = (FacebookUser) account;
                return ((GameContext) getApplicationContext()).connectToServer(facebookUser);

            } else if (userAccountType == 1) {
                Log.d("MYTEST", "ConnectToServerAsync: GUEST MODE");
                appContext.setGuestMode(true);
                appContext.setAccountTypeInContext(1);
                String deviceId = (String) account;
                // Guest connection by device id alone.
                return ((GameContext) getApplicationContext()).connectToServer(deviceId);
            }
            //else GOOGLE USER
            else {
                Log.d("MYTEST", "ConnectToServerAsync: GOOGLE SignIn");
                appContext.setGuestMode(false);
                appContext.setAccountTypeInContext(4);
                String idGoogleUser = (String) account;
                // Google connection uses the two-argument overload with type 4.
                return ((GameContext) getApplicationContext()).connectToServer(idGoogleUser, 4);
            }
        }

        /**
         * Runs on the UI thread, so it can show the toast and change fragments directly.
         */
        @Override
        protected void onPostExecute(GameClient game_client) {

            /*
             * If GameClient is null, that means the connection to server has not been established
             */

            if (game_client == null) {

                Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG);
                toast.show();
                showLogin();

            } else {

                // Kept in the field because the loading callbacks and mRequestProcessor all work
                // on this client.
                gameClient = game_client;

                // Loading callbacks may arrive off the UI thread, so progress and error handling
                // are posted through handler before touching fragments.
                gameClient.loadResources(new GameClient.ResourcesLoadingListener() {
                    @Override
                    public void onResourceLoadingProgress(final int percent) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The splash may already have been replaced, for example by the
                                // login screen, hence the null check.
                                SplashFragment splashFragment = (SplashFragment) getFragmentManager().findFragmentByTag(SPLASH_FRAGMENT_TAG);
                                if (splashFragment != null) {
                                    splashFragment.setProgress(percent);
                                }
                            }
                        });
                    }

                    @Override
                    public void onResourceLoadingCompleted() {
                    /*
                     * Assign Facebook ID to the player
                     */

                        gameClient.getPlayerInfo().setFacebookId(gameClient.getId());

                        Log.d("RESOURCE_LOADING", String.format("id = %s", gameClient.getId()));

                        // Branches on the type stored by doInBackground: 1 goes straight to the
                        // lobby, 4 first takes the Google display name, and any other value goes
                        // through the Facebook friends and requests steps.
                        if (appContext.getAccountTypeFromContext() == 1) {
                            startLobby();
                        } else if (appContext.getAccountTypeFromContext() == 4) {
                            Log.d("MYTEST", "onResourceLoadingCompleted() for Google SignIn");
                            /*Assign Google username to the player*/
                            String googleDisplayName = App.getInstance().mGoogleSignInAccount.getDisplayName();
                            gameClient.getPlayerInfo().setName(googleDisplayName);
                            startLobby();
                        } else {

                            // Any failure reading the Facebook user, such as a missing user, falls
                            // back to the name "Player".
                            try {
                                gameClient.getPlayerInfo().setName(((FacebookContext) getApplicationContext()).getUser_2().getUsername());
                            } catch (Exception e) {
                                e.printStackTrace();
                                gameClient.getPlayerInfo().setName("Player");
                            }


                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On success the raw and parsed friend lists are stored in the
                                    // FacebookContext, and then the game server is asked for the
                                    // players among the client's friend ids.
                                    FacebookUtils.makeFriendsRequest(new FacebookUtils.GraphUserListRequestListener() {
                                        @Override
                                        public void onSuccess(
                                                JSONArray rawFriends, final List<Friend> friends) {

                                            ((FacebookContext) getApplicationContext()).setFriends(rawFriends, friends);

                                            // The ids come from the client's own friend list, not
                                            // from the friends list just returned.
                                            List<String> friendIds = gameClient.getFriendList().getIds();

                                    /*
                                     * Request data about friends who are playing the game
                                     */
                                            gameClient.loadFriends(friendIds, new GameClient.LoadFriendsListener() {
                                                @Override
                                                public void onError() {
                                                    logger.error("load friends error");
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // closeApp shows the logo overlay and finishes the
                                                            // activity three seconds later.
                                                            closeApp();
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onFriendsLoaded(List<FriendListItem> data) {
                                                    Log.d("BUG", "onFriendsLoaded");
                                                    gameClient.getFriendList().updateFriendsData(data);

                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Starts reading pending requests; mRequestProcessor
                                                            // receives onStart, then one call per gift or
                                                            // invitation, then onCompleted, which is the step
                                                            // that opens the lobby.
                                                            FacebookUtils.getRequestData(mRequestProcessor);
                                                        }
                                                    });
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError() {
                                            logger.error("error");
                                            closeApp();
                                        }
                                    });
                                }
                            });
                        }
                    }

                    @Override
                    public void onResourceLoadingError() {
                        // A loading failure shows the connection error and returns to the login
                        // screen, as a null client does in onPostExecute.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                                showLogin();
                            }
                        });
                    }
                });

            }

        }
    }

    /**
     * Groups incoming gifts and game invitations by sender id, keeps the first one per sender,
     * queues every other request id, and those with a null sender, for deletion, and starts the
     * lobby once the deletion batch completes.
     */
    private FacebookUtils.RequestProcessorListener mRequestProcessor = new FacebookUtils.RequestProcessorListener() {
        private Map<String, List<GameInvitation>> games = new HashMap<String, List<GameInvitation>>();
        private Map<String, List<Gift>> gifts = new HashMap<String, List<Gift>>();

        @Override
        public void onStart() {
            // Cleared at the start of each read so repeated fetches do not mix requests from
            // earlier runs.
            games.clear();
            gifts.clear();
        }

        @Override
        public void onGift(Gift gift) {
            String from = gift.getFromId();
            // Creates a sender's list on first sight; a null sender gets its own bucket, since
            // HashMap allows a null key.
            if (gifts.get(from) == null) {
                gifts.put(from, new ArrayList<Gift>());
            }
            gifts.get(from).add(gift);
        }

        @Override
        public void onGameInvite(GameInvitation game) {
            String from = game.getFrom();
            if (games.get(from) == null) {
                games.put(from, new ArrayList<GameInvitation>());
            }
            games.get(from).add(game);
        }

        @Override
        public void onCompleted() {
            Log.d("REQUESTS", String.format("games = %s gifts = %s", games, gifts));

            List<GameInvitation> sortedGames = new ArrayList<GameInvitation>();
            List<Gift> sortedGifts = new ArrayList<Gift>();
            List<String> requestsToRemove = new ArrayList<String>();

            // Example: sender A with invitations [a1, a2, a3] puts a1 into sortedGames and the
            // request ids of a2 and a3 into requestsToRemove; a null-sender bucket sends every id
            // to removal.
            for (Map.Entry<String, List<GameInvitation>> entry : games.entrySet()) {
                // This local list shadows the games field inside the loop.
                List<GameInvitation> games = entry.getValue();
                if (entry.getKey() == null) {
                    for (int i = 0; i < games.size(); i++) {
                        requestsToRemove.add(games.get(i).getRequestId());
                    }
                } else {
                    for (int i = 0; i < games.size(); i++) {
                        if (i == 0) {
                            sortedGames.add(games.get(i));
                        } else {
                            requestsToRemove.add(games.get(i).getRequestId());
                        }
                    }
                }
            }

            // Gifts follow the same rule: first per sender kept, the rest and all null-sender
            // gifts removed.
            for (Map.Entry<String, List<Gift>> entry : gifts.entrySet()) {
                List<Gift> gifts = entry.getValue();
                if (entry.getKey() == null) {
                    for (int i = 0; i < gifts.size(); i++) {
                        requestsToRemove.add(gifts.get(i).getRequestId());
                    }
                } else {
                    for (int i = 0; i < gifts.size(); i++) {
                        if (i == 0) {
                            sortedGifts.add(gifts.get(i));
                        } else {
                            requestsToRemove.add(gifts.get(i).getRequestId());
                        }
                    }
                }
            }

            Log.d("REQUESTS", String.format("games = %s gifts = %s remove = %s", sortedGames, sortedGifts, requestsToRemove));
            // Sorts oldest first; Long.signum turns the millisecond difference into -1, 0 or 1,
            // e.g. 1000 against 3000 gives -1, so the 1000 item comes first.
            Collections.sort(sortedGames, new Comparator<GameInvitation>() {
                @Override
                public int compare(GameInvitation lhs, GameInvitation rhs) {
                    return Long.signum(lhs.getDate().getMillis() - rhs.getDate().getMillis());
                }
            });

            Collections.sort(sortedGifts, new Comparator<Gift>() {
                @Override
                public int compare(Gift lhs, Gift rhs) {
                    return Long.signum(lhs.getDate().getMillis() - rhs.getDate().getMillis());
                }
            });

            // The lobby starts only from this batch's completion callback, so the Facebook path
            // reaches Main only after the delete request finishes.
            FacebookUtils.DeleteRequestsBatch batch = new FacebookUtils.DeleteRequestsBatch(requestsToRemove);
            batch.execute(new FacebookUtils.DeleteRequestsBatchListener() {
                @Override
                public void onCompleted() {
                    startLobby();
                }
            });

            // The kept requests, oldest first, are appended to the client's inbox.
            gameClient.getInbox().getGifts().addAll(sortedGifts);
            gameClient.getInbox().getGames().addAll(sortedGames);

            Log.d("REQUESTS", String.format("sorted games = %s gifts = %s remove = %s", sortedGames, sortedGifts, requestsToRemove));
        }
    };

    /**
     * Finishing after starting Main removes the splash from the back stack, so Back in the lobby
     * does not return here.
     */
    private void startLobby() {
        logger.info("Splash: startLobby()");
        Intent intent = new Intent(this, Main.class);
        startActivity(intent);
        finish();
    }

    private void showSplash() {
        // Adds the splash only if it is not already present; replace removes whatever was in the
        // container, such as the overlay or the login fragment.
        if (getFragmentManager().findFragmentByTag(SPLASH_FRAGMENT_TAG) == null) {
            SplashFragment f = new SplashFragment();
            // commitAllowingStateLoss does not throw if the activity state was already saved, at
            // the cost that this change may not survive a restore.
            getFragmentManager().beginTransaction().replace(R.id.container, f, SPLASH_FRAGMENT_TAG).commitAllowingStateLoss();
        }
    }

    /**
     * Logs the Base64 of a SHA digest of each signature of this package; both lookup exceptions
     * are ignored, so nothing is logged on failure.
     */
    public void printHashKey() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo("pritetra.zalnovio", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("TEMPTAGHASH KEY:", Base64.encodeToString(md.digest(), Base64.DEFAULT));


            }
        } catch (PackageManager.NameNotFoundException e) {


        } catch (NoSuchAlgorithmException e) {


        }
    }

    /**
     * Builds and shows an information dialog whose OK button only closes it.
     */
    private void startDialogFacebookDisabled() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.dialog_facebook_disabled_title));
        alertDialogBuilder.setMessage(getResources().getString(R.string.facebook_disabled));
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.Ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                facebookDisabledDialog.dismiss();
            }
        });
        facebookDisabledDialog = alertDialogBuilder.create();
        facebookDisabledDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Splash", "onCreate()");
        logger.info("Splash: onCreate()");
        running = true;

        // When this activity is not the task root and was started as the launcher MAIN entry, it
        // finishes, so launching again brings the existing task forward instead of stacking
        // another splash.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        // Must be set before any login path runs, since the background task and callbacks read it.
        appContext = App.getInstance();

        printHashKey();
        printHeapSize();

        // Locks landscape before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_splash);

        // The logo overlay is the first content shown; login or splash fragments replace it later.
        showSplashLogoOverlay();


        //If there is no connection, the game don't run
        if (appContext.isOnline() == false) {
            // Offline start: the dialog's OK kills the whole process. onCreate does not return
            // here, so the delayed login check below is still scheduled.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getResources().getString(R.string.dialog_fatal_error_title));
            alertDialogBuilder.setMessage(getResources().getString(R.string.there_is_no_connection));
            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.Ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            noConnectionDialog = alertDialogBuilder.create();
            noConnectionDialog.show();
        }//if(appContext.isOnline()==false)

        gameContext = App.getInstance();
        // A start with the isRelogin extra set to true skips the automatic login scheduled below.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("isRelogin", false)) {
            return;
        }

        // After 3000 ms a saved Facebook session resumes through startLoginFlow; otherwise the
        // login screen replaces the overlay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (FacebookUtils.isLoggedWithFacebook()) {
                    Log.d("MYTEST", "if (FacebookUtils.isLoggedWithFacebook()");
                    startLoginFlow();
                } else {
                    showLogin();
                }
            }
        }, 3000);

    }

    /**
     * Puts the logo overlay back and finishes after 3000 ms; onKeyDown ignores Back while that
     * overlay is present, so repeated presses do not stack closes.
     */
    private void closeApp() {
        showSplashLogoOverlay();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 3000);
    }

    /**
     * Uses the support fragment manager, while the other screens use getFragmentManager(); any
     * exception is only logged.
     */
    private void showSplashLogoOverlay() {
        try {
            //receive the reference on the fragment
            OverlayFragment overlayFragment = (OverlayFragment) getSupportFragmentManager().findFragmentByTag(SPLASH_OVERLAY_FRAGMENT_TAG);
            if (overlayFragment == null) {
                overlayFragment = new OverlayFragment();                         //replace it to fragment manager
                getSupportFragmentManager().beginTransaction().replace(R.id.container, overlayFragment, SPLASH_OVERLAY_FRAGMENT_TAG).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("Splash", "onStop()");
        logger.info("Splash: onStop()");
    }

    /**
     * Adds the login fragment only if none is present, so repeated calls keep a single instance;
     * an IllegalStateException from the transaction is only logged.
     */
    private void showLogin() {
        if (getFragmentManager().findFragmentByTag(LOGIN_FRAGMENT_TAG) == null) {
            try {
                LoginFragment f = new LoginFragment();
                getFragmentManager().beginTransaction().replace(R.id.container, f, LOGIN_FRAGMENT_TAG).commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * getMemoryClass reports the per-app heap limit in megabytes and maxMemory reports bytes; both
     * are only logged.
     */
    private void printHeapSize() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        int heapSize = manager.getMemoryClass();
        long maxMemory = Runtime.getRuntime().maxMemory();
        Log.d("HEAP_SIZE", String.format("Heap size = %d MaxMemory = %d", heapSize, maxMemory));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d("Splash", String.format("onActivityResult requestCode=%d resultCode=%d", requestCode, resultCode));
        logger.info("Splash: onActivityResult()");
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Google sign-in request code is handled; other results only pass through the
        // super call.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInFlowResult(task);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared here so startLoginFlow, when called after destroy, returns without doing
        // anything.
        running = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * When the app asks for a relogin, the flag is cleared and either only the login screen is
     * shown, when switching from guest to Facebook, or the last account type is logged in again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        App app = (App) getApplicationContext();
        if (app.isShouldRelogin()) {
            if (app.isShouldSwitchFromGuestToFacebook()) {
                app.setShouldRelogin(false);
                showLogin();
            } else {
                relogin(app);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Shows the login screen first, then starts the route for the stored type: 0 Facebook, 1
     * guest, 4 Google; any other value leaves the login screen up.
     */
    private void relogin(App app) {
        app.setShouldRelogin(false);
        showLogin();
        switch (app.getAccountTypeFromContext()) {
            case 0:
                loginWithFacebook();
                break;
            case 1:
                loginInGuestMode();
                break;
            case 4:
                loginWithGoogle();
                break;
        }
    }

    /**
     * Back is always consumed: while the splash is shown it does nothing, when the overlay is
     * absent it starts closeApp, and while the overlay is present it is ignored. Example: Back on
     * the login screen shows the overlay and the activity finishes three seconds later.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getFragmentManager().findFragmentByTag(SPLASH_FRAGMENT_TAG) != null) {
                return true;
            }
            if (getFragmentManager().findFragmentByTag(SPLASH_OVERLAY_FRAGMENT_TAG) == null) {
                closeApp();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}//public class Splash extends FragmentActivity
