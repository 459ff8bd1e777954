/*
 * Acts as the process-wide Android Application. onCreate sets up ads, the device id, trackers, the
 * game and purchase servers, and Google sign-in, and getInstance exposes the instance. Screens use
 * it through the GameContext, FacebookContext and AppContext interfaces to connect to the game
 * server, read the shared client, store the Facebook user and friends, and load images. The game
 * server and client are static fields, so each connectToServer call replaces the client that
 * getClient, getGame and setFriends later read. When no client exists, getClient relaunches the
 * app from the splash screen and returns null.
 */
package pritetra.zalnovio.app;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.multidex.MultiDex;

import zalnovio.core.GameClient;
import zalnovio.core.impl.PritetraServer;
import zalnovio.core.interfaces.GameContext;
import zalnovio.core.interfaces.GameServer;
import zalnovio.core.models.Game;
import zalnovio.core.models.InitialBoard;
import zalnovio.models.FacebookFriendList;
import zalnovio.models.FacebookUser;
import zalnovio.models.Friend;
import zalnovio.models.FriendList;
import zalnovio.models.FriendListItem;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.widget.ProfilePictureView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.database.DatabaseReference;
import com.intentsoftware.addapptr.AATKit;
import com.intentsoftware.addapptr.AATKitConfiguration;
import com.intentsoftware.addapptr.FullscreenPlacement;
import com.intentsoftware.addapptr.RewardedVideoPlacement;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.activities.Splash;
import pritetra.zalnovio.billing.purchaseserver.PurchaseServer;
import pritetra.zalnovio.billing.purchaseserver.ServerConfig;
import pritetra.zalnovio.utils.Config;
import pritetra.zalnovio.utils.Trackers;

public class App extends Application implements GameContext, FacebookContext, AppContext, AATKit.Delegate {

    public GoogleSignInAccount mGoogleSignInAccount;
    public GoogleSignInClient mGoogleSignInClient;


    private FacebookFriendList facebookFriendList;

    /**
     * Set at the start of onCreate, so getInstance returns null until the Application has been
     * created.
     */
    private static App INSTANCE;
    /**
     * Filled by determineDeviceID and, when still missing, replaced with the AppsFlyer id during
     * onCreate.
     */
    private String deviceId;
    private String deviceIdNew;
    /**
     * Computed once in onCreate by determineIsLongestPhoneForSw360DensityXXHDPI and false until
     * then.
     */
    boolean isLongestPhoneForSw360DensityXXHDPI = false;

    private FacebookUser user;

    private DatabaseReference mFirebaseDatabaseReference;

    private ImageLoader imageLoader;
    private ImageLoaderConfiguration config;
    /**
     * Static and replaced by each connectToServer call; getClient treats null as a lost connection
     * and restarts the app.
     */
    public static GameClient client;
    private boolean guestMode = true;

    FullscreenPlacement fullscreenPlacementId = null;
    RewardedVideoPlacement rewardedVideoPlacementAatkit = null;

    /**
     * Starts at 1 and changes only through setAccountTypeInContext; it is separate from the type
     * handed to the server in connectToServer.
     */
    private int mAccountType = 1;

    public static GameServer server;

    private PurchaseServer purchaseServer;

    private boolean smallScreen, billingSupported;

    private Trackers appTrackers;


    /**
     * These flags live for the whole process; connectToServer(FacebookUser) clears
     * shouldSwitchFromGuestToFacebook after using it.
     */
    private boolean shouldRelogin=false;
    private boolean shouldSwitchFromGuestToFacebook = false;

    private Main mainActivityRef;

    final Logger logger = LoggerFactory.getLogger(App.class);

    public void setMainActivityRef(Main mainActivityRef) {
        this.mainActivityRef = mainActivityRef;
    }

    public Main getMainActivityRef() {
        return mainActivityRef;
    }

    public boolean getIsLongestPhoneForSw360DensityXXHDPI(){
        return isLongestPhoneForSw360DensityXXHDPI;
    }

    public static App getInstance() {
        return INSTANCE;
    }

    public boolean isShouldRelogin() {
        return shouldRelogin;
    }

    public void setShouldRelogin(boolean shouldRelogin) {
        this.shouldRelogin = shouldRelogin;
    }

    public boolean isShouldSwitchFromGuestToFacebook() {
        return shouldSwitchFromGuestToFacebook;
    }

    public void setShouldSwitchFromGuestToFacebook(boolean shouldSwitchFromGuestToFacebook) {
        this.shouldSwitchFromGuestToFacebook = shouldSwitchFromGuestToFacebook;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate runs, so classes outside the main dex
        // can be loaded there.
        MultiDex.install(this);
    }

    @Override
    public boolean isOnline() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as offline, while a network that is still connecting
        // already counts as online.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public GameClient connectToServer(FacebookUser user) {
        // Account type 0 is set on the server before connecting. The switch flag is passed once
        // and then cleared, so only the first Facebook connect after a guest session reports the
        // switch.
        server.setAccountTypeForServer(0);
        client = server.connect(user, isShouldSwitchFromGuestToFacebook());
        setShouldSwitchFromGuestToFacebook(false); // just connected  as facebook for  1-st time after guest
        return client;
    }

    @Override
    public GameClient connectToServer(String userName) {
        // Account type 1 is set before a connect by user name.
        server.setAccountTypeForServer(1);
        client = server.connect(userName);
        return client;
    }

    @Override
    public GameClient connectToServer(String userName, int accountType) {
        server.setAccountTypeForServer(4); // 4 = account type for Google
        android.util.Log.d("MYTEST", "connectToServer(String id, int accountType) : id = " + userName );

        client = server.connect(userName, 4);
        return client;
    }

    @Override
    public GameClient getClient() {
        // A null client means no connection exists, for example after the process was recreated.
        // The app is then restarted and the caller gets null.
        if (client == null) {
            restartApp();
            return null;
        }
        return client;
    }

    public void restartApp() {

        Intent mStartActivity = new Intent(this, Splash.class);
        // NEW_TASK is needed because the intent is started from the application context, outside
        // any activity.
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int mPendingIntentId = 0;
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent.
        // FLAG_IMMUTABLE meets the explicit mutability flag that newer Android versions require.
        PendingIntent mPendingIntent = PendingIntent.getActivity(getBaseContext(),
                mPendingIntentId, mStartActivity, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The alarm fires 750 ms later in wall-clock time. Killing the process right away means
        // the splash screen opens in a fresh process with all static state reset.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 750, mPendingIntent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void setUser(FacebookUser user) {
        this.user = user;
    }

    @Override
    public zalnovio.models.FacebookUser getUser_2() {
        return user;
    }


    @Override
    public ImageLoader getImageLoader() {
        // Built lazily on first use and reused afterwards; init runs once, because imageLoader is
        // null only before the first call.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            // Uses two download threads just below normal priority and a 4 MB memory cache (4 *
            // 1024 * 1024 = 4194304 bytes). Bitmaps are decoded for memory at no more than
            // 200x200, and only one cached size is kept per image.
            config = new ImageLoaderConfiguration.Builder(this)
                    .threadPoolSize(2)
                    .threadPriority(Thread.NORM_PRIORITY - 1)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCacheExtraOptions(200, 200)
                    .memoryCacheSize(4 * 1024 * 1024)
                    .build();
            imageLoader.init(config);
        }
        return imageLoader;
    }

    @Override
    public void setFriends(JSONArray data, List<Friend> friendsToInvite) {
        // Both lists are rebuilt from scratch, so an empty data array leaves only the friends to invite.
        facebookFriendList.clear();
        // The client's list comes from the live client and is cleared and refilled in step with
        // facebookFriendList.
        FriendList friendList = getClient().getFriendList();
        friendList.clear();
        for (int i = 0; i < data.length(); i++) {
            JSONObject js = data.optJSONObject(i);
            // The picture URL sits under picture.data.url. If picture is absent or malformed, the
            // URL stays empty and the friend is still added.
            JSONObject pictureObject = js.optJSONObject("picture");
            String pictureUrl = "";
            try {
                if (pictureObject != null) {
                    JSONObject picture = pictureObject.getJSONObject("data");
                    pictureUrl = picture.getString("url");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            boolean installed = js.optBoolean("installed");
            // The trailing true marks friends taken from data; the same id and name feed both the
            // Friend and the FriendListItem.
            Friend friend = new Friend(js.optString("id"), js.optString("name"), js.optString("first_name"), js.optString("last_name"), js.optString("middle_name"), pictureUrl, true);
            facebookFriendList.add(friend);
            FriendListItem friendListItem = new FriendListItem();
            friendListItem.setName(js.optString("name"));
            friendListItem.setAvatar(pictureUrl);
            friendListItem.setId(js.optString("id"));
            // A friend can receive a gift unless the client reports that id as locked.
            friendListItem.setCanReceiveGift(!getClient().isLockedForGift(js.optString("id")));
            friendList.add(friendListItem);

        }
        // Friends to invite go only into facebookFriendList, after the data friends, and never
        // into the client's list.
        for (Friend toInvite : friendsToInvite) {
            facebookFriendList.add(toInvite);
        }
    }

    @Override
    public List<Friend> getFriendsToInvite() {
        return facebookFriendList.getFriendsToInvite();
    }

    public int getFriendsCount() {
        // Counts both data friends and friends to invite, since setFriends puts both into this
        // list.
        return facebookFriendList.size();
    }


    @Override
    public Game getGame() {
        return getClient().getGame();
    }

    @Override
    public GameServer getServer() {
        return server;
    }

    @Override
    public PurchaseServer getPurchaseServer() {
        return purchaseServer;
    }

    @Override
    public boolean reconnectToServer() {
        return false;
    }

    @Override
    public void setSmallScreen(boolean smallScreen) {
        this.smallScreen = smallScreen;
    }

    @Override
    public boolean isSmallScreen() {
        return smallScreen;
    }

    @Override
    public void setBillingSupported(boolean supported) {
        billingSupported = supported;
    }

    @Override
    public boolean isBillingSupported() {
        return billingSupported;
    }

    @Override
    public String getDeviceId_2() {
        return deviceId;
    }

    @Override
    public String getDeviceIdNew() {
        return deviceIdNew;
    }

    @Override
    public boolean isGuestMode() {
        // Read from the server rather than from a field here, so it matches what setGuestMode last
        // passed to the server.
        return server.isGuestMode();
    }

    @Override
    public void setAccountTypeInContext(int accountType) {
        mAccountType = accountType;
    }

    @Override
    public int getAccountTypeFromContext() {
        return mAccountType;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance works for code run later in onCreate.
        INSTANCE = this;
        android.util.Log.d("MYTEST", "App onCreate() - begin ");

        AATKitConfiguration aatKitConfiguration = new AATKitConfiguration(this);

        aatKitConfiguration.setDelegate(this);
        // AATKit must be initialised before any placement is created.
        AATKit.init(aatKitConfiguration);

        // Create placements as soon as possible
        fullscreenPlacementId = AATKit.createFullscreenPlacement("after_game");
        // The placement may be null; when it exists, automatic reloading is stopped so it does not
        // reload on its own.
        if (fullscreenPlacementId != null) {
            fullscreenPlacementId.stopAutoReload();
        }

        rewardedVideoPlacementAatkit = AATKit.createRewardedVideoPlacement("RewardedVideo");

        determineDeviceID();

        // AppsFlyer is started before everything else so that its id can serve as device id
        startTrackersAppsFlyer();
        // Reads appTrackers, which startTrackersAppsFlyer creates, so these two calls must stay in
        // this order.
        redefineDeviceIDForPhoneWithAppsflyerId();

        // The server starts with a fresh Game built from the initial board state. It is static, so
        // it outlives this call and is what getServer returns.
        server = new PritetraServer(Config.getServerName(), new Game(new InitialBoard().getState()), true, this);
        android.util.Log.d("MYTEST", "App onCreate() - url = " + Config.getServerName() );

        ServerConfig purchaseServerConfig = new ServerConfig();
        // Purchases use the non-test configuration.
        purchaseServerConfig.setTest(false);
        purchaseServer = new PurchaseServer(purchaseServerConfig, this);
        String fbSdkVersion = FacebookSdk.getSdkVersion();
        String graphApiVersion = FacebookSdk.getGraphApiVersion();
        android.util.Log.d("MYTEST", "App onCreate() - FacebookSdk version = " + fbSdkVersion + "  FaceBookSdk graphApiVersion = " + graphApiVersion);

        AppEventsLogger.activateApp(this);
        // Created here, and setFriends, getFriendsToInvite and getFriendsCount dereference it, so
        // they must not run before onCreate.
        facebookFriendList = new FacebookFriendList();

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.google_oauth2_web_client_id_for_login))
                .requestEmail()
                .requestProfile()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        // Check for Google account existing on device
        mGoogleSignInAccount = GoogleSignIn.getLastSignedInAccount(this);
        // The last signed-in account is null when no Google account has signed in to this app on
        // the device; its server auth code is logged only when an account exists.
        android.util.Log.d("MYTEST", "App onCreate() - GoogleSignInAccount = " + mGoogleSignInAccount);
        if (mGoogleSignInAccount != null) {
            android.util.Log.d("MYTEST", "App onCreate() - GoogleSignInAccount, ServerAuthCode  = " + mGoogleSignInAccount.getServerAuthCode());
        }

        // Relies on appTrackers from startTrackersAppsFlyer; the two define calls after it run
        // only once these trackers have started.
        startTrackers();

        getAppTrackers().defineIsFacebookEnabled();
        getAppTrackers().defineIsAatAdEnabled();

        determineIsLongestPhoneForSw360DensityXXHDPI();
    }

    public FullscreenPlacement getFullscreenPlacementId() {
        return fullscreenPlacementId;
    }

    public RewardedVideoPlacement getRewardedVideoPlacementAatkit() {
        return rewardedVideoPlacementAatkit;
    }

    private void determineDeviceIDNew() {
        String tempAndroidID = null;
        deviceIdNew = tempAndroidID;
    }

    private void determineDeviceID() {

        String tempAndroidID = null;
        deviceId = tempAndroidID;


        determineDeviceIDNew();
    }

    private void redefineDeviceIDForPhoneWithAppsflyerId() {
        if (deviceId == null) { // for that kind of phones redefine  deviceID  to be that of Appsflyer
            deviceId =  appTrackers.getAppsFlyerID();
        }

    }

    private boolean determineIsLongestPhoneForSw360DensityXXHDPI() {

        int smallestScreenWidthDp, screenWidthDp, screenHeightDp;
        double logicalDensity = 0.0, densityInPhysicalPixel = 0.0;

        smallestScreenWidthDp = this.getResources().getConfiguration().smallestScreenWidthDp;
        screenWidthDp = this.getResources().getConfiguration().screenWidthDp;
        screenHeightDp = this.getResources().getConfiguration().screenHeightDp;

        logicalDensity = this.getResources().getDisplayMetrics().density; // = physical density / 160
        densityInPhysicalPixel = logicalDensity * 160; // = physical density in dpi

        // True only when all four conditions hold. Example: density 3.0 gives 3.0 * 160 = 480 dpi,
        // so smallest width 360dp, width 880dp and height 300dp yield true, while density 2.75
        // (440 dpi) or width 870dp yields false. The values reflect the configuration at call
        // time, including orientation.
        boolean resultLongestX =  ( smallestScreenWidthDp == 360 && screenWidthDp >= 878 && screenHeightDp >= 288 && densityInPhysicalPixel == 480 );

        isLongestPhoneForSw360DensityXXHDPI = resultLongestX;

        return resultLongestX;
    }

    private void startTrackers() {
        appTrackers.startGoogleAnalytics();
        appTrackers.startFireBaseAnalytics();
        appTrackers.startCrashlytics();
        appTrackers.startFireBaseDatabase();
    }

    private void startTrackersAppsFlyer() {
        appTrackers = new Trackers(this);
        appTrackers.initializeAppsFlyer();
    }


    public boolean isTablet(){
        Context thisContext = getApplicationContext();
        // The masked size is compared as an ordered value, so large and xlarge layouts count as
        // tablets and small or normal ones do not.
        return (thisContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public void setProfilePicture(View view, String id) {
        // An ImageView is filled through the image loader and a ProfilePictureView by Facebook id;
        // any other view is left unchanged.
        if (view instanceof ImageView) {
            getImageLoader().displayImage("http://profile.example/hprofile/s160x160/placeholder_n.jpg", (ImageView) view);
        } else if (view instanceof ProfilePictureView) {
            ((ProfilePictureView) view).setProfileId(id);
        }
    }

    @Override
    public void setProfilePicture(View view, Uri pictureUrl) {
        // The view is cast to ImageView, so callers must pass one.
        getImageLoader().displayImage(pictureUrl.toString(), (ImageView) view);
    }


    @Override
    public void setGuestMode(boolean guestMode) {
        server.setGuestMode(guestMode);
    }

    @Override
    public Trackers getAppTrackers() {
        return appTrackers;
    }


    /**
     * Required by AATKit.Delegate; both callbacks are empty, so these events have no effect.
     */
    @Override
    public void aatkitUnknownBundleId() {
    }

    @Override
    public void aatkitObtainedAdRules(boolean adRulesExist) {
    }

    /**
     * Callbacks for a screen to pause before a fullscreen ad is shown and resume after it.
     */
    public interface FullscreenPlacementListener {
        void pauseForAd();
        void resumeAfterAd();
    }
}
