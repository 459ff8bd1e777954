/*
 * Gathers the app's tracking calls in one place; most methods only write a debug line to the log
 * through track. Real state is small: an install id created once and kept in the "app_settings"
 * preferences, two flags that the define methods set to true, the last offer price shared by all
 * instances through a static field, and a login tracking object that trackWithHoneyTracks builds
 * per user and reuses. trackWithHoneyTracks reads the client's id on the calling thread, then does
 * the sending on a new thread, locking on the Trackers instance so sends from one instance never
 * overlap.
 */
package pritetra.zalnovio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ZenvaNia.api.TrackingConfig;
import com.ZenvaNia.api.TrackingTransport;
import com.ZenvaNia.api.ZenvaNia;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.UUID;

import pritetra.zalnovio.app.App;

/**
 * The app's analytics. No analytics SDK is part of the app, so each event is written to the log;
 * the login is also tracked through com.ZenvaNia.api (trackWithHoneyTracks). Nothing here throws
 * into its callers.
 */
public class Trackers {

    private static final String TAG = "Trackers";

    /**
     * Key passed in the TrackingConfig of every login send.
     */
    private static final String HONEYTRACKS_API_KEY = "zalnovio-android";
    // seconds
    private static final int HONEYTRACKS_TIMEOUT = 5;

    /**
     * Preferences key under which the install id is stored.
     */
    private static final String APPS_FLYER_ID = "apps_flyer_id";

    // The price of the offer last opened, for the purchase tracking that follows it.
    private static String lastPrice;

    /**
     * Source of the preferences, the files directory and the game client used below.
     */
    private final App app;

    /**
     * Cached after the first getAppsFlyerID call, so the preferences are read once per instance.
     */
    private String appsFlyerId;
    /**
     * False until defineIsFacebookEnabled is called.
     */
    private boolean isFacebookEnabled;
    private boolean isAatAdEnabled;

    // The tracking of the logged-in user; events not yet taken by the tracker stay queued in it.
    private ZenvaNia honeyTracks;
    /**
     * The user the current honeyTracks object was built for; a different user gets a new object.
     */
    private String honeyTracksUserId;

    public Trackers(App app) {
        this.app = app;
    }

    /**
     * Static, so any screen can set it without an instance; both purchase methods read it, and
     * until it is set their logs show "null".
     */
    public static void setLastPrice(String price) {
        lastPrice = price;
    }

    /**
     * The single output of every event method: a debug log line under the tag "Trackers".
     */
    private void track(String event) {
        Log.d(TAG, event);
    }

    public void initializeAppsFlyer() {
        track("AppsFlyer: initialized, id = " + getAppsFlyerID());
    }

    /**
     * The id is made once and kept in the app's preferences, so it stays the same on every start
     * (the guest logs in with it).
     */
    public String getAppsFlyerID() {
        // Lazy: the first call reads the preferences and later calls return the cached value.
        if (appsFlyerId == null) {
            SharedPreferences settings = app.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
            appsFlyerId = settings.getString(APPS_FLYER_ID, null);
            if (appsFlyerId == null) {
                // Only when no id was stored does a new random UUID get made.
                appsFlyerId = UUID.randomUUID().toString();
                // commit writes synchronously, so the id is stored before this method returns it.
                settings.edit().putString(APPS_FLYER_ID, appsFlyerId).commit();
            }
        }
        return appsFlyerId;
    }

    public void startGoogleAnalytics() {
        track("GoogleAnalytics: started");
    }

    public void startFireBaseAnalytics() {
        track("FirebaseAnalytics: started");
    }

    public void startCrashlytics() {
        track("Crashlytics: started");
    }

    public void startFireBaseDatabase() {
        track("FirebaseDatabase: started");
    }

    /**
     * Sets the flag to true unconditionally.
     */
    public void defineIsFacebookEnabled() {
        isFacebookEnabled = true;
        track("Facebook enabled: " + isFacebookEnabled);
    }

    public boolean getIsFacebookEnabled() {
        return isFacebookEnabled;
    }

    /**
     * Sets the flag to true unconditionally.
     */
    public void defineIsAatAdEnabled() {
        isAatAdEnabled = true;
        track("AATKit ads enabled: " + isAatAdEnabled);
    }

    public boolean getIsAatAdEnabled() {
        return isAatAdEnabled;
    }

    /**
     * The lifecycle methods log the activity's class name relative to the app's package.
     */
    public void onCreate(Activity activity) {
        track("onCreate " + activity.getLocalClassName());
    }

    public void onResume(Activity activity) {
        track("onResume " + activity.getLocalClassName());
    }

    public void onPause(Activity activity) {
        track("onPause " + activity.getLocalClassName());
    }

    public void onStart(Activity activity) {
        track("onStart " + activity.getLocalClassName());
    }

    public void onStop(Activity activity) {
        track("onStop " + activity.getLocalClassName());
    }

    /**
     * Tracks the login of the game client's user and sends the user's queued events to the
     * tracker on a background thread. Events the tracker did not take stay queued for the next
     * send; events that cannot be sent at all go to a backup file in the app's files.
     */
    public void trackWithHoneyTracks() {
        // Catches failures on the calling thread, such as a NullPointerException when the client
        // is not set, so the caller is never interrupted.
        try {
            // Read before the thread starts, so the thread uses the id of the user logged in at
            // call time.
            final String userId = app.getClient().getId();
            // Directory path ending in a separator, given to TrackingConfig for its backup file.
            final String backupPath = app.getFilesDir().getPath() + File.separator;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Guards honeyTracks and honeyTracksUserId, which successive sends share.
                    synchronized (Trackers.this) {
                        try {
                            // Rebuilt only when there is none yet or the user changed; the same
                            // user keeps the object and so its queued events.
                            if (honeyTracks == null || !userId.equals(honeyTracksUserId)) {
                                String clientIP;
                                try {
                                    // Falls back to the loopback address when the local host name
                                    // cannot be resolved.
                                    clientIP = InetAddress.getLocalHost().getHostAddress();
                                } catch (UnknownHostException e) {
                                    clientIP = "127.0.0.1";
                                }
                                honeyTracks = ZenvaNia.newTrackingFor(clientIP, userId);
                                honeyTracksUserId = userId;
                            }
                            // Milliseconds are cut to whole seconds, e.g. 12345678 ms gives 12345.
                            honeyTracks.setTimestamp(System.currentTimeMillis() / 1000);
                            honeyTracks.trackLogin();
                            TrackingConfig config = new TrackingConfig(HONEYTRACKS_API_KEY, HONEYTRACKS_TIMEOUT, backupPath);
                            TrackingTransport.of(config).commit(honeyTracks.getEvents());
                            track("HoneyTracks: login of " + userId + " sent");
                        } catch (Exception e) {
                            // Any failure while sending is logged and ends the thread; the lock is
                            // released as the block exits.
                            Log.e(TAG, "HoneyTracks: login of " + userId + " not sent", e);
                        }
                    }
                }
            }).start();
        } catch (Exception e) {
            // Reached only by failures before the thread starts, e.g. reading the client id or the
            // files directory.
            Log.e(TAG, "HoneyTracks: no tracking", e);
        }
    }

    public void trackAppsFlyerLogin() {
        track("AppsFlyer: login");
    }

    public void startMixpanel(Context context) {
        track("Mixpanel: started");
    }

    public void mixpanelTrackApplicationInstallOpenUpdate() {
        track("Mixpanel: application install/open/update");
    }

    public void initZendesk() {
        track("Zendesk: initialized");
    }

    public void trackFacebookInstall() {
        track("Facebook: install");
    }

    public void flushMixpanel() {
        track("Mixpanel: flush");
    }

    public void trackOpenWithGoogleAnalytics() {
        track("GoogleAnalytics: open");
    }

    public void mixpanelTrackAchiv10GamesWonShow(String userId, int level) {
        track("Mixpanel: achievement 10 games won shown, user " + userId + ", level " + level);
    }

    public void mixpanelTrackGotRewardAdcolony() {
        track("Mixpanel: got reward for a video");
    }

    public void trackAppsFlyerAdRewarded() {
        track("AppsFlyer: ad rewarded");
    }

    public void trackAppsFlyerAdShown() {
        track("AppsFlyer: ad shown");
    }

    public void mixpanelTrackShowAdmob() {
        track("Mixpanel: fullscreen ad shown");
    }

    public void mixpanelTrackRMA() {
        track("Mixpanel: rate my app shown");
    }

    public void mixpanelRMAclick() {
        track("Mixpanel: rate my app clicked");
    }

    /**
     * Both connection methods log the session, user and device info exactly as given.
     */
    public void trackReconnectDenied(String sessionId, String userId, String deviceInfo) {
        track("Reconnect denied: session " + sessionId + ", user " + userId + ", device " + deviceInfo);
    }

    public void trackConnectionLost(String sessionId, String userId, String deviceInfo) {
        track("Connection lost: session " + sessionId + ", user " + userId + ", device " + deviceInfo);
    }

    public void mixpanelTrackAchiv10GamesUnlocked() {
        track("Mixpanel: achievement 10 games unlocked");
    }

    public void mixpanelTrackAchiv100GamesUnlocked() {
        track("Mixpanel: achievement 100 games unlocked");
    }

    public void trackAppsFlyerGameEnded() {
        track("AppsFlyer: game ended");
    }

    public void trackAchievementsClicked(int level) {
        track("Achievements clicked, level " + level);
    }

    public void mixpanelTrackAchievementsClicked() {
        track("Mixpanel: achievements clicked");
    }

    public void mixpanelTrackSentGift() {
        track("Mixpanel: gift sent");
    }

    public void mixpanelTrackReceivedGift() {
        track("Mixpanel: gift received");
    }

    public void trackAndShowAppsFlyerBingo() {
        track("AppsFlyer: bingo board clicked");
    }

    public void trackPlayerTimerElapsed(String userId) {
        track("Player timer elapsed, user " + userId);
    }

    public void trackShowLoginButtons() {
        track("Login buttons shown");
    }

    public void trackNewLevel(int level, long expToNextLevel) {
        track("New level " + level + ", experience to next level " + expToNextLevel);
    }

    public void trackRequestUserInfo(int accountType) {
        track("User info requested, account type " + accountType);
    }

    public void trackLoginError(String reason, int accountType) {
        track("Login error: " + reason + ", account type " + accountType);
    }

    public void trackPurchaseError(String message) {
        track("Purchase error: " + message);
    }

    /**
     * The price is logged as passed, independent of lastPrice.
     */
    public void trackPurchaseWithFacebook(String sku, double price) {
        track("Facebook: purchase of " + sku + " for " + price);
    }

    /**
     * Logs the purchase data together with the price last given to setLastPrice.
     */
    public void validateAndTrackSuccessfulPurchase(String publicKey, String signature, String purchaseData) {
        track("Purchase for " + lastPrice + ": " + purchaseData);
    }

    /**
     * Logs only the price last given to setLastPrice.
     */
    public void trackSuccessfulPurchase(Activity activity) {
        track("Purchase for " + lastPrice);
    }
}
