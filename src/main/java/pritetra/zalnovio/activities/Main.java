/*
 * Main is the single game activity. It takes game-client callbacks, moves them onto the main
 * thread, hands them to the registered GameListeners, and turns each numeric event into a screen
 * change, dialog, sound or toast. The screens swap inside R.id.fragment_container: lobby, stake or
 * room selection, game board and tournament bracket. Each swap writes an integer game state on the
 * shared Game object, and back navigation, reconnection and the dialog queues read that state.
 * User choices come back through the many dialog listener methods and go to the GameClient, the
 * billing object, Facebook request dialogs or the AATKit rewarded placement. The music service
 * binding, the screen-state receiver and the foreground timer are created in onCreate and onResume
 * and torn down by releaseResources, which onPause calls on every pause.
 */
package pritetra.zalnovio.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import zalnovio.core.GameClient;
import zalnovio.core.impl.GameConfirmation;
import zalnovio.core.interfaces.GameContext;
import zalnovio.core.interfaces.GameEventsDispatcher;
import zalnovio.core.interfaces.GameListener;
import zalnovio.core.models.Game;
import zalnovio.core.models.GameResults;
import zalnovio.core.models.InGameMessages;
import zalnovio.core.models.Params;
import zalnovio.core.models.SpecialOffer;
import zalnovio.core.models.Tournament;
import zalnovio.models.Achievement;
import zalnovio.models.Bonus;
import zalnovio.models.Chips;
import zalnovio.models.FriendListItem;
import zalnovio.models.GameBoard;
import zalnovio.models.GameInvitation;
import zalnovio.models.SpecialBonus;
import zalnovio.models.SpecialDiscountOffer;
import zalnovio.models.TournamentGameRoom;
import zalnovio.models.TournamentGameRoomUnit;
import zalnovio.utils.Utils;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.intentsoftware.addapptr.AATKit;
import com.intentsoftware.addapptr.AATKitReward;
import com.intentsoftware.addapptr.FullscreenPlacement;
import com.intentsoftware.addapptr.Placement;
import com.intentsoftware.addapptr.RewardedVideoPlacement;
import com.intentsoftware.addapptr.RewardedVideoPlacementListener;
import com.pushwoosh.Pushwoosh;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pritetra.zalnovio.AndroidLauncher;
import pritetra.zalnovio.AndroidLauncherDailyBonus;
import pritetra.zalnovio.IActivityRequestHandler;
import pritetra.zalnovio.R;
import pritetra.zalnovio.app.App;
import pritetra.zalnovio.app.AppContext;
import pritetra.zalnovio.billing.BillingUnifiedInterface;
import pritetra.zalnovio.billing.google.GoogleBillingImplementationNew;
import pritetra.zalnovio.fragments.BoardsFragment;
import pritetra.zalnovio.fragments.GameFragment;
import pritetra.zalnovio.fragments.LobbyFragment;
import pritetra.zalnovio.fragments.OverlayFragment;
import pritetra.zalnovio.fragments.TournamentTree16;
import pritetra.zalnovio.fragments.TournamentTree4;
import pritetra.zalnovio.fragments.TournamentTree8;
import pritetra.zalnovio.fragments.TournamentTreeAbstract;
import pritetra.zalnovio.fragments.dialogs.AchievWin10GamesDialog;
import pritetra.zalnovio.fragments.dialogs.AchievementUnlockedDialog;
import pritetra.zalnovio.fragments.dialogs.AchievementsDialog;
import pritetra.zalnovio.fragments.dialogs.AddChipsDialog;
import pritetra.zalnovio.fragments.dialogs.BoardReceivedDialog;
import pritetra.zalnovio.fragments.dialogs.BuyBoardDialog;
import pritetra.zalnovio.fragments.dialogs.ConfirmPlayWithAFriendDialog;
import pritetra.zalnovio.fragments.dialogs.CustomAlertDialog;
import pritetra.zalnovio.fragments.dialogs.FacebookDialog;
import pritetra.zalnovio.fragments.dialogs.FeatureNotAvailableDialog;
import pritetra.zalnovio.fragments.dialogs.FreeBonusesDialog;
import pritetra.zalnovio.fragments.dialogs.FriendsOnlineDialog;
import pritetra.zalnovio.fragments.dialogs.GameSummaryDialog;
import pritetra.zalnovio.fragments.dialogs.GameTypeDialog;
import pritetra.zalnovio.fragments.dialogs.InboxDialog;
import pritetra.zalnovio.fragments.dialogs.InviteFirendsDialog;
import pritetra.zalnovio.fragments.dialogs.InviteFriends1Dialog;
import pritetra.zalnovio.fragments.dialogs.LeaderBoardsDialog;
import pritetra.zalnovio.fragments.dialogs.MyProfileDialog;
import pritetra.zalnovio.fragments.dialogs.NewLevelDialog;
import pritetra.zalnovio.fragments.dialogs.OneTimeOfferDialog;
import pritetra.zalnovio.fragments.dialogs.OpponentProposedDoubleDialog;
import pritetra.zalnovio.fragments.dialogs.ProposeAllInDialog;
import pritetra.zalnovio.fragments.dialogs.QuestionDialog;
import pritetra.zalnovio.fragments.dialogs.RateAppDialog;
import pritetra.zalnovio.fragments.dialogs.SelectGameRoomDialog;
import pritetra.zalnovio.fragments.dialogs.SettingsDialog;
import pritetra.zalnovio.fragments.dialogs.SpecialOfferDialog;
import pritetra.zalnovio.fragments.dialogs.SpecialOfferDialog1;
import pritetra.zalnovio.fragments.dialogs.SpecialOfferDialog2;
import pritetra.zalnovio.fragments.dialogs.SpecialOfferDialog3;
import pritetra.zalnovio.fragments.dialogs.SpecialOfferDialog4;
import pritetra.zalnovio.fragments.dialogs.SpecialOfferDialogExclusiveDeal;
import pritetra.zalnovio.fragments.dialogs.SpecialOfferDialogExclusiveDeal1;
import pritetra.zalnovio.fragments.dialogs.SpecialOfferDialogFlashSale;
import pritetra.zalnovio.fragments.dialogs.SpecialOfferDialogFlashSale1;
import pritetra.zalnovio.fragments.dialogs.SpecialOfferDialogJackpotSale;
import pritetra.zalnovio.fragments.dialogs.SpecialOfferDialogJackpotSale1;
import pritetra.zalnovio.fragments.dialogs.SpecialOfferDialogPriteTraBg;
import pritetra.zalnovio.fragments.dialogs.SpecialOfferDialogPriteTraBg1;
import pritetra.zalnovio.fragments.dialogs.SpecialOfferDiscountDialog;
import pritetra.zalnovio.fragments.dialogs.TournamentNextRoundDialog;
import pritetra.zalnovio.fragments.dialogs.TournamentVictoryDialog;
import pritetra.zalnovio.fragments.dialogs.TournamentWaitingDialog;
import pritetra.zalnovio.fragments.dialogs.VictoryDialog;
import pritetra.zalnovio.fragments.dialogs.WaitDialog;
import pritetra.zalnovio.fragments.dialogs.WaitingForDoubleAcceptDialog;
import pritetra.zalnovio.fragments.dialogs.WaitingForGameDialog;
import pritetra.zalnovio.fragments.dialogs.WaitingForGameInvitationApprove;
import pritetra.zalnovio.fragments.dialogs.WatchVideoBuyChipsDialog;
import pritetra.zalnovio.fragments.dialogs.WatchVideoDialog;
import pritetra.zalnovio.fragments.selectstake.SelectStakeSingleGameDialogListener;
import pritetra.zalnovio.fragments.selectstake.SelectStakeTournamentDialogListener;
import pritetra.zalnovio.fragments.selectstake.SingleGameStakesFragment;
import pritetra.zalnovio.services.BackgroundMusicService;
import pritetra.zalnovio.utils.FacebookUtils;
import pritetra.zalnovio.utils.Trackers;
import pritetra.zalnovio.utils.Utilites;
import pritetra.zalnovio.views.carouselnew.ItemFragment;

import zendesk.support.request.RequestActivity;

/**
 * Implements every dialog and fragment listener interface itself, so each dialog reaches the
 * client, billing and navigation logic by calling back into this one activity instead of holding
 * its own references.
 */
public class Main extends FragmentActivity implements GameClient.Listener, LobbyFragment.LobbyFragmentListener, InviteFirendsDialog.OnInviteFriendsDialogListener,
        InviteFriends1Dialog.onInviteFriends1DialogListener, WatchVideoBuyChipsDialog.onWatchVideoBuyChipsDialogListener,GameSummaryDialog.GameSummaryDialogListener, BoardsFragment.BoardsFragmentListener,
        ItemFragment.BoardsFragmentListenerNew, BuyBoardDialog.BuyBoardDialogListener,
        VictoryDialog.VictoryDialogListener, QuestionDialog.QuestionDialogListener, AddChipsDialog.AddChipsDialogListener,
        FreeBonusesDialog.FreeBonusesDialogListener, FriendsOnlineDialog.FriendsOnlineDialogListener, MyProfileDialog.MyProfileDialogListener,
        NewLevelDialog.NewLevelDialogListener, WatchVideoDialog.WatchVideoDialogListener, SelectStakeSingleGameDialogListener, SelectStakeTournamentDialogListener,
        AchievementUnlockedDialog.AchievementUnlockedDialogListener, AchievWin10GamesDialog.AchievWin10GamesDialogListener, LeaderBoardsDialog.LeaderBoardsDialogListener,
        InboxDialog.InboxDialogListener, WaitingForGameDialog.WaitingForGameDialogListener, GameEventsDispatcher, BoardReceivedDialog.OnBoardReceivedDialogListener,
        ConfirmPlayWithAFriendDialog.ConfirmPlayWithAFriendDialogListener, SettingsDialog.SettingsDialogEventsListener, FeatureNotAvailableDialog.FeatureNotAvailableDialogListener,
        SpecialOfferDialog.SpecialOfferDialogListener, SpecialOfferDialog1.SpecialOfferDialogListener, SpecialOfferDialog2.SpecialOfferDialogListener,
        SpecialOfferDialog3.SpecialOfferDialogListener, SpecialOfferDialog4.SpecialOfferDialogListener,
        SpecialOfferDialogExclusiveDeal1.SpecialOfferDialogListener, SpecialOfferDialogExclusiveDeal.SpecialOfferDialogListener, SpecialOfferDialogFlashSale.SpecialOfferDialogListener,
        SpecialOfferDialogJackpotSale.SpecialOfferDialogListener, SpecialOfferDialogPriteTraBg.SpecialOfferDialogListener,
        GameTypeDialog.GameTypeDialogListener, FacebookDialog.FacebookDialogListener, TournamentVictoryDialog.OnNewGameListener
{
    // Cast of the application context, assigned at the start of onCreate before any method that
    // reads the account type or screen size runs.
    private AppContext appContext;
    // Tracker facade taken from appContext; the activity forwards its onCreate, onStart, onResume,
    // onPause and onStop calls to it and routes every analytics call through it.
    private Trackers appTrackers;

    // Client used to interact with our game.
    private GameClient client;

    // Background music service.
    private BackgroundMusicService backgroundMusicService = null;

    // Google billing implementation created and initialised in onCreate; it receives makeBuy
    // calls, gets the first look at onActivityResult, follows resume and destroy, and the
    // foreground timer thread reads its isBillingLocked flag.
    private BillingUnifiedInterface billing;

    private BillingUnifiedInterface billingNew;

    // Most recently scheduled reset task; cancelFlagResetTimer cancels just this one, so a task
    // replaced by a newer assignment can still fire.
    private FlagStateReseter flagReseter;

    // Daemon timer that runs FlagStateReseter 10000 ms after an invitation approval dialog opens;
    // as a daemon it does not keep the process alive.
    private Timer flagResetTimer = new Timer("flagResetTimer", true);

    // Spinner created by onLeaderBoards while the client loads leaderboards; event 65 dismisses it
    // if it is still showing and then opens LeaderBoardsDialog.
    private ProgressDialog leaderBoardsDialog;

    // Fan-out list for game events; add, remove and sendToListeners are all synchronized on the
    // activity, so the list is not changed while an event is being delivered.
    private List<GameListener> gameListeners = new ArrayList<GameListener>();

    private static final Logger logger = LoggerFactory.getLogger(Main.class);

    // Created while the activity is constructed on the main thread, so everything posted through
    // it, including every game event from onGameStateChanged, runs on the main looper.
    private Handler handler = new Handler();

    private Handler handler1 = new Handler();
    // Used only by resumeAfterAdInMain to defer draining the queued dialogs until after the ad
    // callback has returned.
    private Handler handler2 = new Handler();
    // Polls foreground state every 1500 ms and is cancelled in releaseResources. A cancelled
    // java.util.Timer throws IllegalStateException on any later schedule, so onResume starts the
    // checker again on a new Timer.
    private Timer foregroundCheckTimer = new Timer(true);
    // Written by screenStateReceiver on the main thread and read by the foreground TimerTask on
    // the timer thread; it starts true because no screen-off broadcast has been seen yet.
    private boolean deviceScreenOn = true;
    // Registered by startApplicationForegroundChecker and unregistered and nulled by
    // releaseResources, so each resume registers a fresh receiver.
    private BroadcastReceiver screenStateReceiver;
    // Debounce flag for showCustomToast; set when a custom toast shows and cleared
    // DELAY_BETWEEN_TOAST_SHOWS later or in onPause.
    private boolean alreadyShown = false;
    // Last custom toast, kept so onPause can cancel it if it is still on screen.
    private Toast toast = null;

    // Minimum gap between two custom toasts; a second showCustomToast call inside this window is
    // dropped.
    private static final long DELAY_BETWEEN_TOAST_SHOWS = 3000; // ms

    // Spinner shown by onAddChips while purchase values are requested; event 101 dismisses it
    // before opening AddChipsDialog.
    private ProgressDialog requestUserInfoProgressDialog;

    // Non-null only while the reconnecting screen exists; events 68 and 69 show and dismiss it,
    // and the null and isShowing check stops a second copy from stacking.
    private AlertDialog reconnectionFoldingDialog;

    // Codes passed as the from argument of showFatalErrorDialog; they pick which buttons the fatal
    // dialog gets and what the close button does.
    private static final int CONNECTION_LOST = 0;
    private static final int SERVER_MAINTENANCE = 1;
    private static final int RECONNECT_DENIED = 2;
    // Id handed to QuestionDialog and matched in onQuestionDialogOk; it shares the value 1 with
    // SERVER_MAINTENANCE, but the two are never compared with each other.
    private static final int LEAVING_DIALOG = 1;

    // Reserved Google Play test product ids that return a canceled, unavailable or purchased
    // result without a real charge.
    public static final String SKU_TEST_CANCELED = "android.test.canceled";
    public static final String SKU_TEST_UNAVAILABLE = "android.test.item_unavailable";

    public static final String SKU_TEST_PURCHASED = "android.test.purchased";


    // Set by onHelp when the support request screen opens; while it is set onPause does not
    // disconnect an active game, and onResume clears it.
    private boolean helpStarted = false;

    // Guard against accepting two game invitations at once: onPlayGame sets it, and declines,
    // offline or in-game replies, event 1007 or the 10-second FlagStateReseter clear it.
    private boolean alreadyAgreedToPlay = false;

    // Pending new-level rewards keyed by level; the TreeMap hands out the lowest level first, and
    // a second entry for the same level replaces the reward of the first.
    private volatile Map<Integer, Long> newLevelDialogsCollection = new TreeMap<Integer, Long>();

    // True from the moment a new-level dialog is shown until its dismissal finds the queue empty;
    // while true, new level events go into the queue.
    private volatile boolean isShowingNewLevelDialogRightNow = false;

    // FIFO of achievement events that arrived while an achievement dialog was already open or
    // while in a game.
    private volatile List<Params> wonAchievementsDialogsCollection = new ArrayList<Params>();

    // Same role as isShowingNewLevelDialogRightNow, but for achievement dialogs and their FIFO.
    private volatile boolean isShowingUnlockedAchievementDialogRightNow = false;

    // Lets onBoardSelected skip the swoosh sound on its first call and play it on every later one.
    private boolean donPlaySwooshSound = true;

    // Request code that onRequestPermissionsResult matches before it opens the SMS composer.
    private static final int MY_PERMISSIONS_REQUEST_SEND_SMS =  112;

    // Set when the default locale was right-to-left at start; onResume, onPlayNow, onInbox and
    // event 65 then force English again before opening screens.
    private boolean isRightToLeftOrientation = false;

    // Tag of the splash overlay; while a fragment with this tag exists, every showDialog variant
    // and back press is ignored.
    private static final String SPLASH_OVERLAY_FRAGMENT_TAG = "SPLASH_OVERLAY_FRAGMENT_TAG";

    // SharedPreferences key read by getLanguage for a stored language code.
    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    // Last dialog built by showFatalErrorDialog; onResume checks it to avoid reporting connection
    // loss again while one is on screen, and a new connection-lost dialog dismisses the previous
    // one.
    private AlertDialog activeAlertDialog;

    // Facebook objects are created only for account type 0; for other accounts callBackManager
    // stays null, which onActivityResult checks before forwarding.
    CallbackManager callBackManager;
    GameRequestDialog requestDialog;
    AccessToken accessToken;
    ShareDialog shareDialog;

    // Only logs token changes; onDestroy stops it if it was created.
    AccessTokenTracker accessTokenTracker;

    // Single instance reused by showWaitDialog and hideWaitDialog, so both always work on the same
    // fragment.
    WaitDialog waitDialog = new WaitDialog();

    // Board ids unlocked while a game was on screen; showBoardsReceivedDialogsIfNeeded shows one
    // dialog per id and then empties the list.
    private List<Integer> unlockedBoardDialogToShow = new ArrayList<Integer>();

    /**
     * Background Service Control
     */
    private boolean isMusicServiceBound;

    // On connect it stores the service and starts board music: board 1 by default, the client's
    // board for the current game in state 1, and no music in state 2; any failure is only printed.
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            try {
                backgroundMusicService = ((BackgroundMusicService.LocalBinder) service).getService();
                isMusicServiceBound = true;
                // Board 1 is the lobby board that showFirstScreen also plays.
                int boardResourcesForTheGame = 1;
                int gameState = ((GameContext) getApplicationContext()).getGame().getGameState();
                // State 1 is set by prepareForGame and event 50, so only a running game switches
                // to the game's board sound.
                if(gameState == 1)
                    boardResourcesForTheGame = ((GameContext) getApplicationContext()).getClient()
                            .getBoardIDForTheGame();
                // State 2 is the one for which onResume shows the end-game summary, so music is
                // not restarted over it.
                if(gameState != 2)
                    playBoardSound(boardResourcesForTheGame);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            isMusicServiceBound = false;
        }
    };

    private static int REQUEST_INVITE = 111;
    // Static reference set near the end of onCreate; the rewarded-ad callback, the bonus launchers
    // and onConfirmDialogFromLauncher use it, so it points at the most recently created Main.
    public static Main mainActivity;

    // Set by onCloseGameSummaryRequested when achievement 4 is not yet reached and read by
    // showFirstScreen to offer AchievWin10GamesDialog on the next lobby.
    public static boolean isShowDialogAchievementsWin10Games = false;
    // Player points captured at the end of onCreate.
    public static long prevPointsOfPlayer;
    // One-shot flag: set when a finished single game returns to the lobby, consumed by the next
    // showFirstScreen to ask the client for the back-to-lobby offer status.
    public static boolean isReturnToLobbyFromEndGame = false;
    public static int isSaleFlagTest = 0;
    public static Bonus saveBonusInMain = null;
    public static boolean isCallAlterCashFromServer = false;
    public static boolean isWorkSeachOpponent = false;
    // Copied from isWorkSeachOpponent on every onResume.
    public static boolean isResumeToSeachOpponent = false;
    public static Dialog saveAddChipsDialog;

    // Returns null until the first onCreate has got past its client check.
    public static Main getMainActivity(){
        return mainActivity;
    }

    // Cancels only the pending reset task, not the timer, so later invitations can still schedule
    // on flagResetTimer; cancelling a task that already ran has no effect.
    public void cancelFlagResetTimer() {
        if(flagReseter != null) {
            flagReseter.cancel();
        }
    }

    // No call to super, so nothing is written to outState and no fragment state is saved here;
    // after recreation onCreate builds the screens again from the client.
    protected void onSaveInstanceState(Bundle outState) {};


    /**
     * Модуль смены языка
     */
    public static boolean isRTL() {
        // Uses the default locale, so the result follows whatever setEnLanguage or the system last
        // set.
        return isRTL(Locale.getDefault());
    }

    public static boolean isRTL(Locale locale) {
        // Looks at the first character of the locale's display name; a locale whose name starts
        // with a Hebrew or Arabic letter gives a right-to-left directionality and returns true,
        // while a name starting with a Latin letter returns false.
        final int directionality = Character.getDirectionality(locale.getDisplayName().charAt(0));
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
                directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    // Returns the stored language code, or the default locale's language when none was stored.
    public static String getLanguage(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getString(SELECTED_LANGUAGE, Locale.getDefault().getLanguage());
    }

    // Replaces the process default locale and the base context's resource configuration with
    // English; only resources loaded afterwards are affected, which is why callers run it just
    // before opening a screen.
    public void setEnLanguage() {

        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }


    /**
     * Модуль получения данных о параметрах экрана девайса
     */
    private String getDensityName() {
        double density = getResources().getDisplayMetrics().density;
        if (density >= 4.0) {
            return "xxxhdpi";
        }
        if (density >= 3.0) {
            return "xxhdpi";
        }
        if (density >= 2.0) {
            return "xhdpi";
        }
        if (density >= 1.5) {
            return "hdpi";
        }
        if (density >= 1.0) {
            return "mdpi";
        }
        return "ldpi";
    }

    // Exact match on densityDpi, so in-between densities such as 420 fall to "unknown"; 213 is the
    // TV density.
    public String getDensityBucket() {
        int densityBucket = getResources().getDisplayMetrics().densityDpi;
        switch (densityBucket) {
            case 120:
                return "ldpi";
            case 160:
                return "mdpi";
            case 213:
                return "tvdpi";
            case 240:
                return "hdpi";
            case 320:
                return "xhdpi";
            case 480:
                return "xxhdpi";
            case 640:
                return "xxxhdpi";
            default:
                return "unknown";
        }
    }

    // Builds "manufacturer model release codename"; the last word is the name of the field at
    // index SDK_INT in the reflected field array of Build.VERSION_CODES, and the string is sent
    // with connection-lost and reconnect-denied tracking.
    private String getFullDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE + " "
                + Build.VERSION_CODES.class.getFields()[Build.VERSION.SDK_INT].getName();
    }

    private void getSmallestWidthDp() {
        int smallestWidth = getResources().getConfiguration().smallestScreenWidthDp;
        int screenWidth = getResources().getConfiguration().screenWidthDp;
        int screenHeight = getResources().getConfiguration().screenHeightDp;

        int screenWidthPx = getResources().getDisplayMetrics().widthPixels;
        int screenHeightPx = getResources().getDisplayMetrics().heightPixels;
        int densityDpi = getResources().getDisplayMetrics().densityDpi;

        Log.d("MYTEST", "main - " + "Manufacture = " + Build.MANUFACTURER);
        Log.d("MYTEST", "main - " + "device = " + getFullDeviceName());

        Log.d("MYTEST", "main - " + "screenWidth = " + screenWidthPx + "px"
                + ",  screenHeight = " + screenHeightPx + "px");
        Log.d("MYTEST", "main - " + "screenWidthDp = " + screenWidth + "dp"
                + ", screenHeighthDp = " + screenHeight + "dp");

        Log.d("MYTEST", "main - " + "smallestScreenWidthDp = " + smallestWidth);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        double density = dm.density * 160f;
        double x = Math.pow(dm.widthPixels/density, 2);
        double y = Math.pow(dm.heightPixels/density, 2);
        double screenInches = Math.sqrt(x+y);

        Log.d("MYTEST", "main - " + "screen size in inches = " + screenInches + "inch"
                + ", density = " + dm.density
                + ", densityDpi = " + density);

        Log.d("MYTEST", "main - " + "densityName = " + getDensityName() + ", densityBucket = "
                + getDensityBucket());

        showSizeOfElementsLobbyInDp();
    }

    private double getSizeOfElementByDimenId(int dimenId) {
        double px = getResources().getDimension(dimenId);
        double dp = px / getResources().getDisplayMetrics().density;

        return Math.round(dp *100.0) / 100.0;
    }

    private void showSizeOfElementsLobbyInDp() {
        Log.d("MYTEST", "main " + "showSizeOfElementsLobbyInDp() - begin ");

        Log.d("MYTEST", "lobby_buy_chips_block_w = " + getSizeOfElementByDimenId(R.dimen.lobby_buy_chips_block_w));
        Log.d("MYTEST", "lobby_buy_chips_block_h = " + getSizeOfElementByDimenId(R.dimen.lobby_buy_chips_block_h));
        Log.d("MYTEST", "lobby_buy_chips_block_marginL = " + getSizeOfElementByDimenId(R.dimen.lobby_buy_chips_block_marginL));

        Log.d("MYTEST", "lobby_buy_chips_label_w = " + getSizeOfElementByDimenId(R.dimen.lobby_buy_chips_label_w));
        Log.d("MYTEST", "lobby_buy_chips_label_textS = " + getSizeOfElementByDimenId(R.dimen.lobby_buy_chips_label_textS));
        Log.d("MYTEST", "lobby_buy_chips_label_marginL = " + getSizeOfElementByDimenId(R.dimen.lobby_buy_chips_label_marginL));
        Log.d("MYTEST", "lobby_buy_chips_label_marginB = " + getSizeOfElementByDimenId(R.dimen.lobby_buy_chips_label_marginB));

        Log.d("MYTEST", "lobby_points_textS = " + getSizeOfElementByDimenId(R.dimen.lobby_points_textS));
        Log.d("MYTEST", "lobby_points_marginL = " + getSizeOfElementByDimenId(R.dimen.lobby_points_marginL));
        Log.d("MYTEST", "lobby_points_marginT = " + getSizeOfElementByDimenId(R.dimen.lobby_points_marginT));
        Log.d("MYTEST", "lobby_points_w = " + getSizeOfElementByDimenId(R.dimen.lobby_points_w));

        Log.d("MYTEST", "lobby_chip_w = " + getSizeOfElementByDimenId(R.dimen.lobby_chip_w));
        Log.d("MYTEST", "lobby_chip_h = " + getSizeOfElementByDimenId(R.dimen.lobby_chip_h));
        Log.d("MYTEST", "lobby_chip_marginR = " + getSizeOfElementByDimenId(R.dimen.lobby_chip_marginR));
        Log.d("MYTEST", "bby_chip_marginT = " + getSizeOfElementByDimenId(R.dimen.bby_chip_marginT));

        Log.d("MYTEST", "lobby_free_chips_bottom_w = " + getSizeOfElementByDimenId(R.dimen.lobby_free_chips_bottom_w));
        Log.d("MYTEST", "lobby_free_chips_bottom_h = " + getSizeOfElementByDimenId(R.dimen.lobby_free_chips_bottom_h));
        Log.d("MYTEST", "lobby_free_chips_bottom_marginB = " + getSizeOfElementByDimenId(R.dimen.lobby_free_chips_bottom_marginB));

        Log.d("MYTEST", "main " + "showSizeOfElementsLobbyInDp() - end");
    }

    /**
     * Модуль получения данных о параметрах экрана девайса - конец
     */


    private void showFirstScreen() {
        // Without a client there is no game to show, so the fatal connection-lost dialog is posted
        // to the handler and runs after the current call returns.
        if(this.client == null) {
            Log.d("BUG", "client is null");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Main.this.showFatalErrorDialog(Main.this.getResources().getString(R.string.dialog_fatal_error_title),
                            Main.this.getResources().getString(R.string.dialog_fatal_error_message), CONNECTION_LOST);
                }
            });
            return;
        }
        Game game = this.client.getGame();
        // A client without a game is treated as a lost connection, which lets the client start its
        // own recovery.
        if(game == null) {
            Log.d("BUG", "game is null");
            this.client.onConnectionLost();
            return;
        }
        // State 0 marks the lobby; isInLobby, onBackPressed and the dialog queues rely on it.
        game.setGameState(0);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // The first screen of the activity is added to the empty container; every later call
        // replaces whatever screen is there with a new lobby tagged "LOBBY".
        if(fragment == null) {
            LobbyFragment lobbyFragment = new LobbyFragment();
            ft.add(R.id.fragment_container, lobbyFragment, "LOBBY");
        }
        else {
            LobbyFragment lobbyFragment = new LobbyFragment();
            ft.replace(R.id.fragment_container, lobbyFragment, "LOBBY");
        }
        ft.commit();
        // Runs the transaction now, so the lobby exists before the dialogs below and before
        // onHideFriendsOnline look it up by tag.
        getSupportFragmentManager().executePendingTransactions();
        playBoardSound(1);

        // Account type 1 gets its achievement progress refreshed through the client.
        if (appContext.getAccountTypeFromContext() == 1)
            client.onUpdateAchievementProgressionForGuestMode();

        // Tracking uses the client id for accounts other than type 0 and the Facebook uid for type
        // 0; showOneDialog then opens the dialog only if no fragment with the tag "null" is
        // already present.
        if (isShowDialogAchievementsWin10Games) {
            if (client != null) {
                int lvl = client.getPlayerInfo().getLevel();
                appTrackers.mixpanelTrackAchiv10GamesWonShow(appContext.getAccountTypeFromContext() != 0 ? client.getId() : client.getFacebookUser().getUid(), lvl);
            }

            showOneDialog(new AchievWin10GamesDialog(), null, "null");
        }

        // Callers returning from stake selection clear this static flag first, so the special
        // offer appears on a fresh lobby but not after backing out of a stake screen.
        if (Game.SHOULD_SHOW_SPECIAL_OFFER)
            showSpecialOfferDialog();

        // Cleared before the request so the back-to-lobby offer is asked for once per finished
        // game.
        if (isReturnToLobbyFromEndGame) {
            isReturnToLobbyFromEndGame = false;
            client.getSingleOfferStatus(SpecialOffer.SINGLE_OFFER_BACK_TO_LOBBY);
        }

    }

    // Switches to the board: closes any special offer, clears the new-user flag, sets state 1 and
    // replaces the container with a GameFragment; the commit is left to run asynchronously.
    private void prepareForGame() {
        closeDialog("special_offer");
        client.setNewUser(false);
        client.getGame().setGameState(1);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment gameFragment = new GameFragment();
        ft.replace(R.id.fragment_container, gameFragment);
        ft.commit();

    }

    // Adds the overlay once; commitAllowingStateLoss lets this run during shutdown even after the
    // activity's state was saved.
    private void showSplashLogo() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SPLASH_OVERLAY_FRAGMENT_TAG);
        if(fragment == null) {
            OverlayFragment splashFragment = new OverlayFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, splashFragment, SPLASH_OVERLAY_FRAGMENT_TAG);
            ft.commitAllowingStateLoss();
        }
    }

    // Presence of the overlay is the shutdown marker checked by every showDialog variant and by
    // onBackPressed.
    private boolean isShowingSplashLogo() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SPLASH_OVERLAY_FRAGMENT_TAG);
        return fragment != null;
    }

    protected void onCreate(Bundle savedInstanceState) {
        Log.d("MYTEST", "Main: onCreate() - begin");

        super.onCreate(savedInstanceState);

        // Must run before appContext is read; with no client it schedules a restart and kills the
        // process, and onCreate stops at the later client null check.
        checkIfApplicationCrashedLastTime();
        appContext = (AppContext) getApplicationContext();
        // Reads the bool resource chosen for the current screen qualifiers; onHideFriendsOnline
        // uses the flag.
        appContext.setSmallScreen(App.getInstance().getResources().getBoolean(R.bool.screen_small));

        appTrackers = appContext.getAppTrackers();
        appTrackers.onCreate(this);

        /** Модуль смены языка */
        isRightToLeftOrientation = false;
        Context context = Main.this;
        String lang = getLanguage(context);
        // A right-to-left default locale is replaced by English and remembered, so later entry
        // points can force English again.
        if(Main.this.isRTL()) {
            setEnLanguage();
            isRightToLeftOrientation = true;
        }

        /* Log which installer package was used for the installation */
        PackageManager mPackageManager = App.getInstance().getPackageManager();
        // The installer package name is only logged.
        String mPackageInstallerDetails = mPackageManager.getInstallerPackageName(this.getPackageName());
        Log.d("b1ametw", "installer package: " + mPackageInstallerDetails);

        // Billing must be initialised with this activity before any makeBuy, onActivityResult or
        // resume call reaches it.
        billing = new GoogleBillingImplementationNew();
        Log.d("MYTEST", "Main:OnCreate() - TYPE_OF_STORE == StoreType.GOOGLE_PLAYMARKET");
        billing.initialize(this);

        // Registers for push notifications without a permission prompt; the callback only returns
        // the success flag.
        Pushwoosh.getInstance().registerForPushNotificationsWithoutPermission(result -> {return result.isSuccess();});

        // Keep screen on for the duration of our game.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Fix screen orientation on landscape
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Inflate our UI from its XML layout description.
        setContentView(R.layout.activity_main);

        appContext = (AppContext) getApplicationContext();

        // Setup an event handler for anyone who might try to interact with this game
        client = ((GameContext)getApplicationContext()).getClient();
        // From here on the client delivers its callbacks, including onGameStateChanged, to this
        // activity.
        if(client != null)
            client.setListener(this);
        Log.d("MYTEST", "Main: onCreate() - client = " + client);
        Log.d("MYTEST", "Main: onCreate() - AccountType = " + appContext.getAccountTypeFromContext());
        // Without a client the restart is already scheduled, so this activity is closed here.
        if(client == null) {
            finish();
            return;
        }

        //set volume button to control music
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Set before showFirstScreen so the first lobby of a session shows the special offer when
        // the client has one.
        Game.SHOULD_SHOW_SPECIAL_OFFER = true;

        // Show first screen.
        showFirstScreen();
        Log.d("MYTEST", "Main: onCreate() - after showFirstScreen() ");

        // Uses the Timer created with the field; onResume makes a new one only after
        // releaseResources has cancelled and nulled it.
        startApplicationForegroundChecker();

        // Dialogs below are added as fragments over the lobby that showFirstScreen has just
        // committed.
        showSpecialOfferBonusDialog1();

        showAllInGameMessages();

        // Called once the unread in-game messages have been turned into dialogs.
        client.updateReadInGameMessages();

        // A forced update takes priority; a suggested update shows only when no forced update is
        // pending.
        if(client.isForceAppUpdate()) {
            newAppUpdateAvailable(true);
        }
        else if(client.isSuggestAppUpdate()) {
            newAppUpdateAvailable(false);
        }

        /** Game Trackers init (Honeytracks, AppsFlyer, Zendesk) */
        useTrackers();

        // For account type 0 the id is the Facebook uid, for any other type the client id; the
        // value is only logged.
        String userId = null;

        switch (appContext.getAccountTypeFromContext())
        {
            case 0:
                userId = client.getFacebookUser().getUid();
                break;
        }

        String priteTraId = client.getId();

        userId = (appContext.getAccountTypeFromContext() != 0 ) ? priteTraId : userId;
        Log.d("MYTEST", "Main: " + "onCreate() - userId = " + userId);

        // Account type 4 logs whether a server auth code is present on the Google sign-in account.
        if(appContext.getAccountTypeFromContext() == 4)
            Log.d("MYTEST", "Main: " + "onCreate() - ServerAuthCode received = "
                    + (App.getInstance().mGoogleSignInAccount.getServerAuthCode() != null));

        // The rewarded-video listener and auto reload are set up only when the client enables the
        // interstitial flag.
        if (client.isShouldShowAdMobInterstitial()) {
            initRewardedAdsAatkit();
        }

        // Facebook share and request dialogs share one CallbackManager, which onActivityResult
        // feeds for their results.
        if (appContext.getAccountTypeFromContext() == 0) {
            accessTokenTracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(
                        AccessToken oldAccessToken,
                        AccessToken currentAccessToken) {
                    logger.info("ACCESS_TOKEN_CHENGED: old:" + oldAccessToken + " new:" + currentAccessToken);
                }
            };
            accessToken = AccessToken.getCurrentAccessToken();


            shareDialog = new ShareDialog(this);
            callBackManager = CallbackManager.Factory.create();
            shareDialog.registerCallback(callBackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.w("b1ametw", "publishToFacebookFeed onSuccess");
                }


                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException error) {
                    Log.w("b1ametw", "publishToFacebookFeed onError");
                }
            });

        // This request dialog is used by event 59 to send game invitations with a stake.
        requestDialog = new GameRequestDialog(this);
        requestDialog.registerCallback(callBackManager, new FacebookCallback<GameRequestDialog.Result>() {
                    public void onSuccess(GameRequestDialog.Result result) {
                        result.getRequestId();

                    }
                    public void onCancel() {
                    }
                    public void onError(FacebookException error) {}
                });

        }

        // A positive rate bonus offers that many chips for rating the app.
        if(client.getRateBonusValue() > 0) {
            showRateAppGetFreeChipsDialog(client.getRateBonusValue());
        }

        if (client.isNewUser()) {
            showOneTimeOfferDialog();
        }

        // The static reference is set here, after the client check, so launchers started from this
        // activity can reach it.
        mainActivity = this;
        // Snapshot of the player's points when the activity is created.
        prevPointsOfPlayer = client.getPlayerInfo().getPoints();
        App.getInstance().setMainActivityRef(mainActivity);


        // A reward calendar with at least one day in a row opens the daily bonus launcher
        // activity.
        if(client.getRewardCalendar() != null && client.getRewardCalendar().getDaysInARow() > 0) {
            tryToCallDailyBonusDialog();
        }

        // Reads a Firebase dynamic link from the launching intent; any non-null link opens
        // AddChipsDialog, and the link itself is only logged.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        if (pendingDynamicLinkData != null) {
                            Uri deepLink = null;
                            deepLink = pendingDynamicLinkData.getLink();
                            if (deepLink != null) {
                                Log.d("MYTEST", "getDynamicLink:onSuccess: " + deepLink.toString());

                                showDialog(new AddChipsDialog(), null, "dialog_add_chips", 0);
                            }
                        } else {
                            Log.d("MYTEST", "getDynamicLink:onSuccess: pendingDynamicLinkData == null");
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d("MYTEST", "getDynamicLink:onFailure", e);
                    }
                });

        Log.d("MYTEST", "Main: onCreate() - end");
    }

    public void pauseForAdInMain() {

    }

    // Called after an ad closes; the 1 ms post lets the ad callback finish before the queued
    // level, achievement and board dialogs are drained.
    public void resumeAfterAdInMain() {
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                showDelayedAchievementsAndLevelDialogs();
                showBoardsReceivedDialogsIfNeeded();
            }
        }, 1);
    }

    // Without a placement nothing is set up; otherwise the listener is attached and auto reload
    // keeps an ad loaded.
    private void initRewardedAdsAatkit() {
        RewardedVideoPlacement rewardedVideoPlacementAatkit = App.getInstance().getRewardedVideoPlacementAatkit();
        if (rewardedVideoPlacementAatkit != null) {
            rewardedVideoPlacementAatkit.setListener(new RewardedVideoPlacementListener() {
                @Override
                public void onNoAd(Placement placement) {
                    Log.d("MYTEST", "RewardedVideoPlacementListener: onNoAd");
                }

                @Override
                public void onHaveAd(Placement placement) {
                    Log.d("MYTEST", "RewardedVideoPlacementListener: onHaveAd");
                }

                // The reward is granted on the server through notifyPritetraAboutPurchaseRewarded,
                // not locally.
                @Override
                public void onUserEarnedIncentive(Placement placement, AATKitReward reward) {
                    appTrackers.mixpanelTrackGotRewardAdcolony();

                    Log.d("MYTEST", "RewardedVideoPlacementListener: onUserEarnedIncentive()");

                    notifyPritetraAboutPurchaseRewarded(mainActivity);
                }

                @Override
                public void onResumeAfterAd(Placement placement) {
                    Log.d("MYTEST", "RewardedVideoPlacementListener: onResumeAfterAd");
                }

                @Override
                public void onPauseForAd(Placement placement) {
                    Log.d("MYTEST", "RewardedVideoPlacementListener: onPauseForAd");
                }
            });
        }
        else {
            return;
        }

        // Auto reload preloads the next ad, so hasAd can become true before the user asks for a
        // video.
        rewardedVideoPlacementAatkit.startAutoReload();

        if (rewardedVideoPlacementAatkit.hasAd()) {
            Log.d("MYTEST", "initRewardedAdsAatkit() has Ads!!");
        } else {
            Log.d("MYTEST", "initRewardedAdsAatkit() does not have Ads!!");
        }
    }

    // The AppsFlyer rewarded event is tracked when the ad is shown, not when the reward is earned;
    // auto reload is restarted to fetch the next ad.
    public void showRewardedAdAatkit() {
        RewardedVideoPlacement rewardedVideoPlacementAatkit = App.getInstance().getRewardedVideoPlacementAatkit();
        if (rewardedVideoPlacementAatkit != null) {
            rewardedVideoPlacementAatkit.show();
            appTrackers.trackAppsFlyerAdRewarded();

            rewardedVideoPlacementAatkit.startAutoReload();
        }
    }

    // Reports the earned reward to the purchase server off the main thread; a status code of 0
    // counts as success, and onPostExecute does nothing with the result.
    private void notifyPritetraAboutPurchaseRewarded(final Activity activity)
    {
        // AsyncTask keeps the network call off the main thread and returns the boolean to
        // onPostExecute.
        AsyncTask<Void, Void, Boolean> purchaseTask = new AsyncTask<Void, Void, Boolean>()
        {
            @Override
            protected Boolean doInBackground(Void... params)
            {
                AppContext appContext = ((AppContext) activity.getApplicationContext());
                GameClient client = ((GameContext) activity.getApplication()).getClient();

                // Uses the application-level client and purchase server rather than fields of this
                // activity.
                int statusCode = appContext.getPurchaseServer().makePurchaseRewarded(client.getId(), "Rewarded");

                boolean purchasedSuccessfuly = statusCode == 0;

                return purchasedSuccessfuly;
            }

            @Override
            protected void onPostExecute(Boolean purchasedSuccessfuly)
            {

            }
        };

        purchaseTask.execute();
    }

    /**
     * SPECIAL OFFER - START HERE
     */
    public void showSpecialOfferDialog() {
        // Nothing is shown when the client has no offer; otherwise its fields go into the bundle
        // and the dialog is added under the tag "special_offer", which prepareForGame closes.
        SpecialOffer specialOffer = null;
        if (client.getSpecialOffer() != null) {
            Game.SHOULD_SHOW_SPECIAL_OFFER = true;
            specialOffer = client.getSpecialOffer();
            Bundle bundle = new Bundle();
            bundle.putString("sku", specialOffer.getItemId());
            bundle.putInt("price", specialOffer.getPriceInCents());
            bundle.putInt("chips", specialOffer.getChips());
            bundle.putString("header", specialOffer.getHeader());
            bundle.putString("body", specialOffer.getBody());
            bundle.putString("button", specialOffer.getButton());
            bundle.putString("ribbon", specialOffer.getRibbon());

            Random random = new Random();

            // showOneDialog skips the dialog if one tagged "special_offer" is already open.
            showOneDialog(new SpecialOfferDialogExclusiveDeal1(), bundle, "special_offer");
        }
    }
    /**
     * SPECIAL OFFER - END HERE
     */


    /**
     * IN GAME EVENT MESSAGES
     */
    private void showAllInGameMessages() {
        // Every message with read status 1 gets its own dialog; a null list shows nothing.
        List<InGameMessages> currentInGameMessages = client.getInGameMessagesList();
        if(currentInGameMessages != null) {
            for(int i = 0; i < currentInGameMessages.size(); i++) {
                showInGameMessagesDialog1(currentInGameMessages.get(i));
            }
        }
    }

    public void showInGameMessagesDialog(InGameMessages inGameMessages) {
        // Only messages with read status 1 are shown; messages with other statuses are skipped.
        if(inGameMessages.getMsgReadStatus() == 1) {
            Bundle bundle = new Bundle();
            bundle.putInt("messageType", inGameMessages.getMsgType());
            bundle.putString("message", inGameMessages.getMsgText());
            bundle.putString("date", inGameMessages.getMsgDate());
            // Message type picks the dialog layout and tag; unknown types fall back to the type 1
            // dialog and tag.
            switch(inGameMessages.getMsgType()) {
                case 1:
                    showDialog(new SpecialOfferDialogExclusiveDeal(), bundle, "in_game_message1");
                    break;
                case 2:
                    showDialog(new SpecialOfferDialogFlashSale(), bundle, "in_game_message2");
                    break;
                case 3:
                    showDialog(new SpecialOfferDialogJackpotSale(), bundle, "in_game_message3");
                    break;
                case 4:
                    showDialog(new SpecialOfferDialogPriteTraBg(), bundle, "in_game_message4");
                    break;
                default:
                    showDialog(new SpecialOfferDialogExclusiveDeal(), bundle, "in_game_message1");
                    break;
            }
        }
    }

    // Uses a single dialog class for every type; the tag is "in_game_message_new" plus the type,
    // so two messages of the same type share a tag.
    public void showInGameMessagesDialog1(InGameMessages inGameMessages) {
        if(inGameMessages.getMsgReadStatus() == 1) {
            Bundle bundle = new Bundle();
            bundle.putInt("messageType", inGameMessages.getMsgType());
            bundle.putString("message", inGameMessages.getMsgText());
            bundle.putString("date", inGameMessages.getMsgDate());
            String tag = "in_game_message_new" + inGameMessages.getMsgType();
            showDialog(new SpecialOfferDialogPriteTraBg1(), bundle, tag);
        }
    }
    /**
     * IN GAME EVENT MESSAGES - END HERE
     */

    /**
     * RATE APP BONUS
     */
     private void showRateAppGetFreeChipsDialog(int chips) {
        // The chip amount is passed under "chips", and the tag keeps a second rate dialog from
        // opening while one is up.
        Bundle bundle = new Bundle();
        bundle.putInt("chips", chips);
        showOneDialog(new RateAppDialog(), bundle, "rate_app");

        appTrackers.mixpanelTrackRMA();
    }
    /**
     * RATE APP BONUS - end
     */
    
    /**
     * ONE TIME OFFER FOR NEW USERS
     */
    private void showOneTimeOfferDialog() {
        // Tag-deduplicated, so repeated calls while the offer is open show nothing more.
        showOneDialog(new OneTimeOfferDialog(), null, "one_time_offer");
    }
    /**
     * ONE TIME OFFER FOR NEW USERS - END
     */

    private void showSpecialOfferBonusDialog() {
        if (client.isSpecialOfferBonusAvailable()) {
            showOneDialog(new SpecialOfferDiscountDialog(), null, "special_offer_sidcount");
        }
    }

    private void showSpecialOfferBonusDialog1() {
       // Nothing is shown unless the client reports a special offer bonus.
       if (client.isSpecialOfferBonusAvailable()) {

           SpecialDiscountOffer.SpecialOfferType specialOfferType = client.getSpecialOfferType();

           // DISCOUNT opens the jackpot layout and MORE_CHIPS the flash sale layout; any other
           // type shows nothing, and both share one tag so only one can be open.
           switch (specialOfferType) {
               case DISCOUNT:
                   showOneDialog(new SpecialOfferDialogJackpotSale1(), null, "special_offer_sidcount");
                   break;
               case MORE_CHIPS:
                   showOneDialog(new SpecialOfferDialogFlashSale1(), null, "special_offer_sidcount");
                   break;
           }
       }
    }

    /**
     * TOURNAMENT BRACKET TREE DIALOG
     */
    private void showTournamentTreeDialog(int tournamentSize) {
        // Sets state 5, which onBackPressed and events 1101 and 1106 use to recognise the bracket
        // screen.
        Log.d("b1ametw", "showTournamentTreeDialog(" + tournamentSize + ")");
        client.getGame().setGameState(5);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        TournamentTreeAbstract tournamentTreeFragment = null;
        // Bracket size selects the layout: 4, 8 or 16 players.
        switch(tournamentSize) {
            case 4:
                tournamentTreeFragment = new TournamentTree4();
                break;
            case 8:
                tournamentTreeFragment = new TournamentTree8();
                break;
            case 16:
                tournamentTreeFragment = new TournamentTree16();
                break;
        }
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        ft.replace(R.id.fragment_container, tournamentTreeFragment, "TOURNAMENT_TREE");
        // commitAllowingStateLoss plus executePendingTransactions lets the bracket appear
        // immediately, even when the event arrives after the activity's state was saved.
        ft.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }
    /**
     * TOURNAMENT BRACKET TREE DIALOG - end
     */

    /**
     * TRACKERS
     */
    private void useTrackers() {
        // Calls HoneyTracks, AppsFlyer login, Mixpanel and Zendesk setup in that order; Mixpanel
        // is started before its first event is tracked.
        appTrackers.trackWithHoneyTracks();
        appTrackers.trackAppsFlyerLogin();

        appTrackers.startMixpanel(this);
        appTrackers.mixpanelTrackApplicationInstallOpenUpdate();

        appTrackers.initZendesk();

        // The Facebook install event is tracked for new users only.
        if(client.isNewUser())
            appTrackers.trackFacebookInstall();
    }
    /**
     * TRACKERS - end
     */

    private void checkIfApplicationCrashedLastTime() {
        // A null client in the application context is treated as a crash in the previous run.
        if(((GameContext)getApplicationContext()).getClient() == null) {
            Log.w("b1ametw", "Application has crashed last time!");
            // restartApp schedules the splash screen and then kills this process.
            restartApp();
        }
    }

    private void showDialog(DialogFragment dialog, Bundle bundle, String tag, int soundId) {
        // While the splash overlay is up no dialog is added, so nothing opens during shutdown.
        if(isShowingSplashLogo())
            return;

        if(bundle != null) {
            dialog.setArguments(bundle);
        }
        // The sound plays before the dialog is added; it is skipped while the music service is
        // unbound.
        playSound(soundId);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(dialog, tag);
        ft.commitAllowingStateLoss();

        // Runs the add now, so a findFragmentByTag right after the call sees the dialog; the tag
        // may be null, which makes the dialog unfindable by tag.
        getSupportFragmentManager().executePendingTransactions();
    }

    private void showDialog(DialogFragment dialog, Bundle bundle, String tag) {
        // Same as the sound variant but silent; there is no tag check, so repeated calls stack
        // duplicate dialogs.
        if(isShowingSplashLogo())
            return;

        if(bundle != null) {
            dialog.setArguments(bundle);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(dialog, tag);
        ft.commitAllowingStateLoss();

        getSupportFragmentManager().executePendingTransactions();
    }

    // Opens the dialog only when no fragment with the same tag exists, which keeps one instance
    // per tag.
    private void showOneDialog(DialogFragment dialog, Bundle bundle, String tag) {
        if(isShowingSplashLogo())
            return;

        if(bundle != null) {
            dialog.setArguments(bundle);
        }
        // The bundle is attached before this check, so a skipped dialog simply goes unused.
        if(getSupportFragmentManager().findFragmentByTag(tag) == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(dialog, tag);
            ft.commitAllowingStateLoss();

            getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * AppsFlyer GDPR
     */
    private void requestGdprAppsFlyerDialog() {
        JSONObject jsonObject = new JSONObject();

        JSONObject jsonObject1 = new JSONObject();

        try {
            jsonObject.put("subject_request_id", client.getFacebookUser().getUid());
            jsonObject.put("subject_request_type", "access");
            jsonObject.put("submitted_time", "2018-10-02T15:00:00Z");
            jsonObject1.put("identity_type", "android_advertising_id");
            jsonObject1.put("identity_value", "a55684fd-j661-46df-9149-f7bfd652egge");
            jsonObject1.put("identity_format", "raw");

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject1);

            jsonObject.put("subject_identities", jsonArray);

            jsonObject.put("property_id", "pritetra.zalnovio");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json1 = jsonObject.toString();

        AccessToken.getCurrentAccessToken();
    }

    private HttpResponse makeRequest(String uri, String json) {
        try {
            HttpPost httpPost = new HttpPost(uri);
            httpPost.setEntity(new StringEntity(json));
            httpPost.setHeader("Host", "example processor.com");
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");

            return new DefaultHttpClient().execute(httpPost);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * AppsFlyer GDPR - end
     */


    private void showSelectStakeDialog(Bundle args, boolean singleGame) {
        // State 4 counts as lobby for isInLobby and makes onBackPressed and showBuyProposal return
        // to the first screen.
        client.getGame().setGameState(4);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The first screen is added to an empty container; otherwise the current one is replaced
        // under the tag "SELECT_STAKE".
        if(fragment == null) {
            Fragment stakesFragment;

            // singleGame picks the single-game stake list; false picks the tournament room list,
            // which is placed in the container like a normal fragment.
            if (singleGame == true)
                stakesFragment = new SingleGameStakesFragment();
            else {
                stakesFragment = new SelectGameRoomDialog();
            }

            stakesFragment.setArguments(args);
            ft.add(R.id.fragment_container, stakesFragment, "SELECT_STAKE");
        }
        else {
            Fragment stakesFragment;
            if (singleGame == true)
                stakesFragment = new SingleGameStakesFragment();
            else {
                stakesFragment = new SelectGameRoomDialog();
            }
            stakesFragment.setArguments(args);
            ft.replace(R.id.fragment_container, stakesFragment, "SELECT_STAKE");
        }
        ft.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Doubling dialogs showing
     */
    public void showRequestDoubleDialog(boolean isAllowAllIn) {
        Bundle args = new Bundle();
        // All values come from the shared Game: the doubled stake, the all-in ceiling, the current
        // stake and the player's points.
        args.putLong("doubleStake", ((GameContext) getApplicationContext()).getGame().getDoubleStake());
        args.putLong("allIn", ((GameContext) getApplicationContext()).getGame().getMaxGameStake());
        // Event 160 passes true and event 21 passes false, so only 160 offers the all-in choice.
        args.putBoolean("withAllIn", isAllowAllIn);
        args.putLong("oldStake", ((GameContext) getApplicationContext()).getGame().getStake());
        args.putLong("playerMoney", ((GameContext) getApplicationContext()).getGame().getPlayerInfo().getPoints());
        showOneDialog(new OpponentProposedDoubleDialog(), args, "dialog_request_double");
    }

    public void showWaitngForOpponentAcceptDoubleDialog() {
        // Shown after the player proposes a double, through events 24 and 162.
        showDialog(new WaitingForDoubleAcceptDialog(), null, "dialog_waiting_double_accept", 0);
    }

    public void showProposeAllInDialog() {
        // Carries the doubled stake and the all-in stake from the Game for the all-in proposal.
        Bundle args = new Bundle();
        args.putLong("doubleStake", ((GameContext) getApplicationContext()).getGame().getDoubleStake());
        args.putLong("allInStake", ((GameContext) getApplicationContext()).getGame().getMaxGameStake());
        showDialog(new ProposeAllInDialog(), args, "dialog_waiting_double_accept", 0);
    }

    public void showSpecialBonusDialog(final SpecialBonus specialBonus) {
        if(!client.isSuggestAppUpdate() && !client.isForceAppUpdate()) {
            Bundle bundle = new Bundle();

            bundle.putInt("dice1", specialBonus.getDice1());
            bundle.putInt("dice2", specialBonus.getDice2());
            bundle.putInt("friendsCount", specialBonus.getNumOfFriends());
            bundle.putInt("friendsBonusValue", specialBonus.getNumOfFriends() * specialBonus.getNumOfFriendsValue());
            bundle.putInt("playDaysCount", specialBonus.getDaysInARow());
            bundle.putInt("playDaysBonus", specialBonus.getDaysInARowValue());
            bundle.putLong("raw_value", specialBonus.getRawBonusValue());
            bundle.putLong("valueForGuest", specialBonus.getValueForGuest());
            bundle.putLong("value", specialBonus.getValue());

            closeDialog("dialog_special_bonus");
        }
    }

    public void showOpponentSearchDialog(boolean canDoubleSelectedStake) {
        Bundle bundle = new Bundle();
        // The flag is passed under the key "opponent_found"; event 41 passes true and a room
        // selection passes false.
        bundle.putBoolean("opponent_found", canDoubleSelectedStake);
        // State 3 marks the opponent search; events 64 and 55, and onResume for states 1 and 2,
        // close the search dialog.
        client.getGame().setGameState(3);
        showOneDialog(new WaitingForGameDialog(), bundle, "dialog_wating_for_game");
    }

    public void showWaitDialog() {
        // Shows the shared WaitDialog instance under "wait_dialog".
        waitDialog.show(getSupportFragmentManager(), "wait_dialog");
    }

    public void hideWaitDialog() {
        waitDialog.dismiss();
        waitDialog.dismissAllowingStateLoss();
    }

    public void showFriendsOnlineDialog() {
        showDialog(new FriendsOnlineDialog(), null, "dialog_friends_online", 0);
    }

    public void showMyProfileDialog() {
        showDialog(new MyProfileDialog(), null, "dialog_my_profile", 0);
    }

    public void showConfirmPlayWithAFriendDialog(GameConfirmation gameConfirmation, long timeLeftMs) {
        // Builds the confirmation from the GameConfirmation and the friend's name looked up by
        // Facebook id.
        Bundle args = new Bundle();
        args.putString("requestId", gameConfirmation.getRequestId());
        args.putString("facebookId", gameConfirmation.getFacebookId());
        args.putLong("stake", gameConfirmation.getStake());
        args.putString("name", client.getFriendName(gameConfirmation.getFacebookId()));
        // Milliseconds become whole seconds: the 10000 ms default of event 40 gives 10.
        args.putLong("timeLeft", timeLeftMs / 1000);
        // Passed a null tag, so this dialog is not deduplicated and closeDialog cannot find it.
        showDialog(new ConfirmPlayWithAFriendDialog(), args, null, 0);
    }

    /***
     * Shows user offline dialog
     * @param userName
     */
    private void showUserOfflineDialog(String userName) {
        // The runnable runs from the alert, clearing the invitation guard and cancelling the
        // pending reset.
        String message = getResources().getString(R.string.msg_user_offline, userName);
        Bundle args = new Bundle();
        args.putString("message", message);
        showOneDialog(new CustomAlertDialog(new Runnable() {
            @Override
            public void run() {
                alreadyAgreedToPlay = false;
                cancelFlagResetTimer();
            }
        }), args, "user_offline_dialog");
    }

    /**
     * Shows user is in game dialog
     * @param userName
     */
    private void showUserInGameDialog(String userName) {
        // The guard is cleared at once, before the alert appears, because the friend cannot
        // accept.
        alreadyAgreedToPlay = false;
        String message = getResources().getString(R.string.msg_user_is_in_game, userName);
        Bundle args = new Bundle();
        args.putString("message", message);
        showOneDialog(new CustomAlertDialog(), args, "user_in_game_dialog");
    }

    /**
     * Show invitation declined dialog
     * @param userName
     */
    private void showFriendDeclinedGameInviteDialog(String userName) {
        String message = getResources().getString(R.string.msg_user_declined_game_invite, userName);
        Bundle args = new Bundle();
        args.putString("message", message);
        // Shares the tag of the offline dialog, so it is skipped while an offline alert is still
        // open.
        showOneDialog(new CustomAlertDialog(), args, "user_offline_dialog");
    }

    /**
     * Start of the SpecialBonusDialog from GDX
     */
    public interface CallSpecialBonusDialogCallback
    {
        public void callSpecialBonusDialog();
    }

    private CallSpecialBonusDialogCallback callSpecialBonusDialogCallback = new CallSpecialBonusDialogCallback(){

        @Override
        public void callSpecialBonusDialog()
        {
            tryToCallSpecialBonusDialog();
        }
    };

    // Launches the special bonus activity; failures such as a missing activity are only printed.
    @Override
    public void onInitiateSuperBonus() {
        Log.d("MYTEST", "Main:onInitiateSuperBonus ()");

        try {
            tryToCallSpecialBonusDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onGameStateChanged(final Game game, final int event, final Params params) {
        // The client may call from another thread, so the whole handling is posted to the main
        // looper.
        handler.post(new Runnable() {
                         @Override
                         public void run() {
                             // Listeners get every event first, before this activity reacts to it.
                             Main.this.sendToListeners(game, event, params);
                             switch(event) {
                                 // Events 9 and 10 end a game: stopPlayInBackground stops the
                                 // cup_shaking loop and the background music, then the win or loss
                                 // sound plays and the summary opens.
                                 case 9:
                                     playSoundWithLoop(R.raw.cup_shaking);
                                     stopPlayInBackground();
                                     playSound(R.raw.game_won);
                                     showEndGameDialog(params);
                                     break;
                                 case 10:
                                     playSoundWithLoop(R.raw.cup_shaking);
                                     stopPlayInBackground();
                                     playSound(R.raw.game_lost);
                                     showEndGameDialog(params);
                                     break;
                                 case 21:
                                     showRequestDoubleDialog(false);
                                     break;
                                 // Events 22 and 126 both make the client roll the dice.
                                 case 22:
                                 case 126:
                                     ((GameContext)getApplicationContext()).getClient().roll();
                                     break;
                                 // Events 24 and 162 both show the waiting-for-double-accept
                                 // dialog.
                                 case 24:
                                     showWaitngForOpponentAcceptDoubleDialog();
                                     break;
                                 // Event 40 carries a GameConfirmation and the remaining time,
                                 // 10000 ms when absent.
                                 case 40:
                                     showConfirmPlayWithAFriendDialog(
                                             (GameConfirmation) params.getObject("confirmation"),
                                             params.getLong("timeLeft", 10000L));
                                     break;
                                 // Event 41 opens the opponent search with the double option
                                 // enabled.
                                 case 41:
                                     showOpponentSearchDialog(true);
                                     break;
                                 case 42:
                                     runOnUiThread(new Runnable() {
                                         @Override
                                         public void run() {
                                             showFatalErrorDialog(getResources().getString(R.string.dialog_fatal_error_title),
                                                     getResources().getString(R.string.dialog_fatal_error_message), CONNECTION_LOST);
                                         }
                                     });
                                     break;
                                 // Event 43 unlocks a board; its dialog is queued unless the lobby
                                 // or the game summary is on screen.
                                 case 43:
                                     showNewBoardReceivedDialogOrAddToQueue(params.getInt("board_id"));
                                     break;
                                 // Events 47 and 48 go through the level and achievement queues.
                                 case 47:
                                     showOrAddNewLevelDialogToQueue(params);
                                     break;
                                 case 48:
                                     showOrAddToQueueWonAchievementDialog(params);
                                     break;
                                 // Event 50 starts a game: the client sets up the game, state 1 is
                                 // set, the game's board sound plays, and 750 ms later a toast
                                 // says who moves first.
                                 case 50:
                                     client.initGame();
                                     client.startGame();
                                     client.getGame().setGameState(1);
                                     playBoardSound(((GameContext)getApplicationContext()).getClient().getBoardIDForTheGame());
                                     handler.postDelayed(new Runnable() {
                                         @Override
                                         public void run() {
                                             showWhoWonFirstTurn();
                                         }
                                     }, 750);
                                     break;
                                 // Event 54 only acts for tournaments: it opens the board, plays
                                 // the round start sound and shows the round toast 750 ms later.
                                 case 54:
                                     Log.d("b1ametw", "GameEvents.TIMER_WAITING_FOR_GAME_ELAPSED");
                                     if(params.getBoolean("isTournament")) {
                                         prepareForGame();
                                         playSound(R.raw.roundstart);
                                         handler.postDelayed(new Runnable() {
                                             @Override
                                             public void run() {
                                                 showTournamentRoundMessage();
                                             }
                                         }, 750);
                                     }
                                     break;
                                 // Event 55 only acts for single games: it closes the play style
                                 // dialog, opens the board and plays the 5-second start sound,
                                 // then the dice pick sound 6000 ms later.
                                 case 55:
                                     if(!params.getBoolean("isTournament")) {
                                         closeDialog("dialog_choose_play_style");
                                         prepareForGame();
                                         playSound(R.raw.game_start_5sec);
                                         handler.postDelayed(new Runnable() {
                                             @Override
                                             public void run() {
                                                 playSound(R.raw.pick_dice);
                                             }
                                         }, 6000);
                                     }
                                     break;
                                 case 57:
                                     game.isTournamentGame();
                                     break;
                                 // Event 59 sends a Facebook game request carrying the invitation
                                 // stake to the given friend.
                                 case 59: {
                                     final long invitationStake = params.getLong("invitationStake");
                                     FacebookUtils.makeInviteGameRequest(Main.this, params.getString("facebookId"), invitationStake, requestDialog, callBackManager, new FacebookUtils.UserGameInviteListener() {
                                         public void onGameInviteSuccess() {
                                             showCustomToast(getResources().getString(R.string.msg_invitation_sent), R.layout.custom_toast);
                                         }

                                         public void onGameInviteError() {
                                             Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_invitation_sent_error), Toast.LENGTH_LONG).show();
                                         }
                                     });
                                     break;
                                 }
                                 // Event 60 only shows the invitation-sent toast.
                                 case 60:
                                     showCustomToast(getResources().getString(R.string.msg_invitation_sent), R.layout.custom_toast);
                                     break;
                                 // Event 61 reports that the invited friend is already playing.
                                 case 61: {
                                     String friendIdIsInGame = params.getString("facebookId");
                                     String friendNameIsInGame = client.getFriendName(friendIdIsInGame);
                                     showUserInGameDialog(friendNameIsInGame);
                                     break;
                                 }
                                 // Event 64 closes the opponent search dialog.
                                 case 64:
                                     closeDialog("dialog_wating_for_game");
                                     break;
                                 // Event 65 means leaderboards loaded: the spinner from
                                 // onLeaderBoards is removed and the dialog opens, in English when
                                 // the locale was right-to-left.
                                 case 65:
                                     if(leaderBoardsDialog.isShowing()) {
                                         leaderBoardsDialog.dismiss();
                                     }
                                     if(isRightToLeftOrientation) {
                                         setEnLanguage();
                                     }
                                     showDialog(new LeaderBoardsDialog(), null, "dialog_leader_boards", 0);
                                     // Events 66, 68, 69 and 71 drive maintenance, reconnection
                                     // and reconnect-denied screens.
                                     break;
                                 case 66:
                                     showMaintenanceDialog();
                                     break;
                                 case 68:
                                     showReconnectionFoldingScreen();
                                     break;
                                 case 69:
                                     hideReconnectionFoldingScreen();
                                     break;
                                 case 71:
                                     showReconnectDeniedDialog();
                                     break;
                                 // Event 101 replaces the spinner opened by onAddChips with the
                                 // chip purchase dialog.
                                 case 101:
                                     if(requestUserInfoProgressDialog != null && requestUserInfoProgressDialog.isShowing()) {
                                         requestUserInfoProgressDialog.dismiss();
                                     }
                                     showDialog(new AddChipsDialog(), null, "dialog_add_chips", 0);
                                     break;
                                 // Event 125 opens the all-in proposal; event 160 the double
                                 // request with all-in.
                                 case 125:
                                     showProposeAllInDialog();
                                     break;
                                 case 160:
                                     showRequestDoubleDialog(true);
                                     break;
                                 case 162:
                                     showWaitngForOpponentAcceptDoubleDialog();
                                     break;
                                 // Event 1000 is a declined invitation; the guard is cleared and
                                 // the pending reset cancelled so another invitation can be
                                 // accepted.
                                 case 1000: {
                                     String friendId = params.getString("facebookId");
                                     String friendName = client.getFriendName(friendId);
                                     showFriendDeclinedGameInviteDialog(friendName);
                                     alreadyAgreedToPlay = false;
                                     cancelFlagResetTimer();
                                     break;
                                 }
                                 // Event 1001 opens the approval wait and starts the 10-second
                                 // guard reset.
                                 case 1001: {
                                     String friendId1 = params.getString("facebookId");
                                     String friendName1 = client.getFriendName(friendId1);
                                     showWaitingForGameInviteApproveDialog(friendName1);
                                     break;
                                 }
                                 // Event 1002 reports an offline friend by name.
                                 case 1002: {
                                     String friendIdOffline = params.getString("facebookId");
                                     showUserOfflineDialog(client.getFriendName(friendIdOffline));
                                     break;
                                 }
                                 // Event 1007 only clears the invitation guard and cancels its
                                 // reset task.
                                 case 1007:
                                     alreadyAgreedToPlay = false;
                                     cancelFlagResetTimer();
                                     break;
                                 // Event 1101 returns to the lobby only from the bracket screen,
                                 // state 5.
                                 case 1101:
                                     if(game.getGameState() == 5) {
                                         showFirstScreen();
                                     }
                                     break;
                                 case 1102:
                                     playSound(R.raw.player_enter);
                                     break;
                                 // Event 1104 always shows the bracket; event 1106 first closes
                                 // the summary, victory and next-round dialogs and shows it only
                                 // when not already in state 5.
                                 case 1104:
                                     showTournamentTreeDialog(client.getActiveTournament().getSize());
                                     break;
                                 case 1106:
                                     closeDialog("dialog_game_summary");
                                     closeDialog("dialog_tournament_game_victory_");
                                     closeDialog("dialog_game_advance_next_round");
                                     if(game.getGameState() != 5) {
                                         showTournamentTreeDialog(client.getActiveTournament().getSize());
                                     }
                                     break;
                                 // Events 1412 and 1416 play the checker move sound.
                                 case 1412:
                                     playSound(R.raw.move_checker);
                                     break;
                                 case 1414:
                                     if(params.getBoolean("throwAnimationRequired")) {
                                         params.getBoolean("isFullyPrimed").booleanValue();
                                     }
                                     break;
                                 case 1416:
                                     playSound(R.raw.move_checker);
                                     break;
                                 default:
                                     break;
                             }
                         }
        });
    }

    private void showTournamentRoundMessage() {
        Tournament currentTournament = client.getActiveTournament();
        String facebookId = client.getGame().getPlayerInfo().getFacebookId();
        // The round number comes from the tournament using the player's Facebook id.
        int roundNumber = currentTournament.getPlayerRoundNumber(facebookId);
        int roundCount = 0;
        // Rounds are the base-two logarithm of the size: 4 gives 2, 8 gives 3, 16 gives 4; any
        // other size leaves 0.
        switch(client.getActiveTournament().getSize()) {
            case 4:
                roundCount = 2;
                break;
            case 8:
                roundCount = 3;
                break;
            case 16:
                roundCount = 4;
                break;
        }
        String tournamentName = currentTournament.getTournamentName();
        // Round equal to the count means the final: size 8 at round 3 shows "Final round", at
        // round 2 it shows "Round 2/3".
        Toast toast = Toast.makeText(this, (roundCount - roundNumber) == 0 ? tournamentName + " - Final round"
                : tournamentName + " - Round " + roundNumber + "/" + roundCount,
                Toast.LENGTH_LONG);
        // Placed near the top, 50 dp down, so it does not cover the board's centre.
        toast.setGravity(Gravity.TOP, 0, Utilites.dpToPx(this, 50));
        toast.show();
    }

    private void tryToCallSpecialBonusDialog() {
        // Starts the bonus launcher from the static Main reference rather than this instance.
        Intent intent = new Intent(getMainActivity(), AndroidLauncher.class);
        getMainActivity().startActivity(intent);
    }

    private void tryToCallDailyBonusDialog() {
        // Same launch path as the special bonus, for the daily bonus launcher.
        Intent intent = new Intent(getMainActivity(), AndroidLauncherDailyBonus.class);
        getMainActivity().startActivity(intent);
    }

    private void showWhoWonFirstTurn() {
        Toast toast;
        // isMyMove decides which of the two first-roll messages is shown.
        if(client.getGame().isMyMove()) {
            toast = Toast.makeText(this, getResources().getString(R.string.game_won_first_roll), Toast.LENGTH_LONG);
        } else {
            toast = Toast.makeText(this, getResources().getString(R.string.game_opponent_won_first_roll), Toast.LENGTH_LONG);
        }
        toast.setGravity(Gravity.TOP, 0, Utilites.dpToPx(this, 50));
        toast.show();
    }

    private void newAppUpdateAvailable(boolean isForced) {
        // Builds a non-cancelable update prompt; the forced version has only the update button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if(isForced) {
            builder.setMessage(getString(R.string.force_update_message));
        }
        else {
            builder.setMessage(getString(R.string.suggest_update_message));
        }
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.update_button_title), new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Updating opens the store listing and then shuts the app down, so the old version
                // stops running.
                goToPlayMarket();
                releaseResourcesAndKillApp();

            }
        });
        // Only a suggested update can be declined; declining clears both update flags on the
        // client.
        if(!isForced) {
            builder.setNegativeButton(getString(R.string.cancel_update_button_title), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    client.setSuggestAppUpdate(false);
                    client.setForceAppUpdate(false);
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void goToPlayMarket() {
        // Tries the store app first; if no activity handles it, the same listing opens in a web
        // browser.
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(String.format("market://details?id=%s",
                App.getInstance().getPackageName())));
        try {
            startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            //webbrowser
            final Intent intent2 = new Intent(Intent.ACTION_VIEW);
            intent2.setData(Uri.parse(String.format("http://play.google.com/store/apps/details?id=%s",
                    App.getInstance().getPackageName())));
            startActivity(intent2);
        }
    }

    private void goToAmazonAppStore() {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" +
                App.getInstance().getPackageName()));
        startActivity(intent);
    }

    private void goToSamsungGalaxyStore() {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.samsung.com/appquery/appDetail.as?appId="
                + App.getInstance().getPackageName()));
        startActivity(intent);
    }


    private void showReconnectDeniedDialog() {
        int gameState = client.getGame().getGameState();
        String message;
        // States 5 and 6 are the bracket and tournament waiting screens, so the message says the
        // tournament ended and nothing is tracked.
        if(gameState == 5 || gameState == 6) {
            message = getResources().getString(R.string.tournament_ended);
        }
        else {
            message = getResources().getString(R.string.could_not_connect);
            // For other states the session, user id and device string are sent to the tracker
            // before the dialog shows.
            String sessionId = client.getPritetraServer().getSessionId();
            String userId = getUserId_2();
            String deviceInfo = getFullDeviceName();
            appTrackers.trackReconnectDenied(sessionId, userId, deviceInfo);
        }

        showFatalErrorDialog(getResources().getString(R.string.dialog_fatal_error_title),
                message, RECONNECT_DENIED);
    }

    protected void showMaintenanceDialog() {
        showFatalErrorDialog(getResources().getString(R.string.alert),
                getResources().getString(R.string.servers_restart),
                SERVER_MAINTENANCE);
    }

    // Null entries are skipped and a listener that throws is only printed, so one failing listener
    // does not stop delivery to the rest.
    private synchronized void sendToListeners(Game game, int event, Params params) {
        for(GameListener listener : gameListeners) {
            if(listener != null) {
                try {
                    listener.onGameEvent(game, event, params);
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Synchronized with sendToListeners so registration does not change the list mid-delivery.
    @Override
    public synchronized void addGameListener(GameListener gameListener) {
        gameListeners.add(gameListener);
    }

    @Override
    public synchronized void removeGameListener(GameListener gameListener) {
        gameListeners.remove(gameListener);
    }

    private void showOrAddToQueueWonAchievementDialog(Params params) {
        // Queued while another achievement dialog is open or while neither the lobby nor the
        // summary is visible; otherwise shown at once.
        if(isShowingUnlockedAchievementDialogRightNow
                || !isAchievementOrLevelDialogCanBeShownRightNow()) {
            wonAchievementsDialogsCollection.add(params);
        }
        else {
            showWonAchivementDialog(params);
        }
    }

    protected void showWonAchivementDialog(Params params) {
        // The flag stays true until onAchievementDialogDismissed finds the queue empty.
        isShowingUnlockedAchievementDialogRightNow = true;

        Bundle bundle = new Bundle();
        int achievementId = params.getInt("achievementId");

        // Achievement ids 4 and 5 send their own Mixpanel unlock events.
        if(achievementId == 4) {
            appTrackers.mixpanelTrackAchiv10GamesUnlocked();
        }

        if(achievementId == 5) {
            appTrackers.mixpanelTrackAchiv100GamesUnlocked();
        }

        bundle.putInt("achievementId", achievementId);
        bundle.putLong("expReward", params.getLong("expReward"));
        bundle.putLong("balanceReward", params.getLong("balanceReward"));
        String message = "";
        String achievementName = "";

        // An unknown id leaves message and name as empty strings instead of failing.
        Achievement achievement = client.getAchievements().getById(achievementId);
        if(achievement != null) {
            message = achievement.getCompletionTrigger();
            achievementName = achievement.getName();
        }

        bundle.putString("message", message);
        bundle.putString("name", achievementName);
        showDialog(new AchievementUnlockedDialog(), bundle,
                "dialog_achievement_unlocked", R.raw.achievement_unlocked);
    }

    private void showOrAddNewLevelDialogToQueue(Params params) {
        // A dialog already open or a running game queues the level; otherwise it shows
        // immediately.
        if(isShowingNewLevelDialogRightNow || !isAchievementOrLevelDialogCanBeShownRightNow()) {
            // Keyed by level: levels 7 then 5 arriving during a game come back out as 5 first.
            newLevelDialogsCollection.put(params.getInt("level"), params.getLong("reward"));
        }
        else {
            showNewLevelDialog(params);
        }
    }

    private void showNewBoardReceivedDialogOrAddToQueue(int boardId) {
        // Boards have no showing-now flag, so several board dialogs can open together once
        // allowed.
        if(!isAchievementOrLevelDialogCanBeShownRightNow()) {
            unlockedBoardDialogToShow.add(boardId);
            return;
        }
        showBoardReceived(boardId);
    }

    private void showBoardsReceivedDialogsIfNeeded() {
        // Shows one dialog per queued board id, then empties the list so none repeats.
        for(int i = 0; i < unlockedBoardDialogToShow.size(); i++) {
            showBoardReceived(unlockedBoardDialogToShow.get(i));
        }
        unlockedBoardDialogToShow.clear();
    }

    protected void showBoardReceived(int boardId) {
        // Plays the item bought sound with the dialog.
        Bundle bundle = new Bundle();
        bundle.putInt("board_id", boardId);
        showDialog(new BoardReceivedDialog(), bundle,
                "dialog_board_received", R.raw.item_bought);
    }

    private void showNewLevelDialog(Params params) {
        // The flag stays set until onNewLevelDialogDismissed drains the map.
        isShowingNewLevelDialogRightNow = true;

        Bundle bundle = new Bundle();
        bundle.putInt("level", params.getInt("level"));
        bundle.putLong("reward", params.getLong("reward"));
        showDialog(new NewLevelDialog(), bundle,
                "dialog_new_level", R.raw.level_up);
    }

    private boolean isAchievementOrLevelDialogCanBeShownRightNow() {
        // Lobby states 0 and 4 allow these dialogs; during a game they are allowed only while the
        // summary dialog is present.
        if(isInLobby())
            return true;

        Fragment fragment = getSupportFragmentManager().findFragmentByTag("dialog_game_summary");
        if(fragment != null) {
            return true;
        }
        return false;
    }

    private void showEndGameDialog(Params params) {
        // Reads the finished game and its results from the shared Game object.
        Game game = ((GameContext) getApplicationContext()).getGame();

        GameResults results = game.getResults();

        appTrackers.trackAppsFlyerGameEnded();

        Bundle bundleMe = new Bundle();
        Bundle bundleOpponent = new Bundle();
        bundleMe.putString("name", game.getPlayerInfo().getName());
        game.getPlayerInfo().getFacebookId();
        bundleMe.putString("faceBookId", game.getPlayerInfo().getFacebookId());
        bundleOpponent.putString("name", game.getOpponentInfo().getName());
        bundleOpponent.putString("faceBookId", game.getOpponentInfo().getFacebookId());
        // Without results both sides get zeroed stats; with results the gammon and zalnovio toasts
        // may appear.
        if(results != null) {
            fillPlayerGameResults(results.getMe(), bundleMe, false);
            fillPlayerGameResults(results.getOpponent(), bundleOpponent, false);
            if(results.isZalnovio()) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.game_zalnovio), Toast.LENGTH_LONG).show();
            }
            if(results.isGammon()) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.game_gammon), Toast.LENGTH_LONG).show();
            }
        }
        else {
            fillPlayerGameResults(null, bundleMe, true);
            fillPlayerGameResults(null, bundleOpponent, true);
        }

        // Null params, as from onResume, default the winning type to "winStandard".
        bundleMe.putString("winning_type", params != null ? params.getString("winning_type") : "winStandard");

        Bundle bundleGeneral = new Bundle();
        bundleGeneral.putBundle("me", bundleMe);
        bundleGeneral.putBundle("opponent", bundleOpponent);
        bundleGeneral.putBoolean("gammon", results != null && results.isGammon());
        bundleGeneral.putBoolean("zalnovio", results != null && results.isZalnovio());

        // Single games show the summary; tournament games go straight to the bracket.
        if(!game.isTournamentGame()) {
            showOneDialog(new GameSummaryDialog(), bundleGeneral, "dialog_game_summary");
        }
        else {
            showTournamentTreeDialog(client.getActiveTournament().getSize());
        }
        // With params, tournaments add the end-of-round dialog and single games the victory
        // dialog; onResume passes null and gets neither.
        if(params != null) {

            if(game.isTournamentGame()) {
                showEndRoundDialog(bundleGeneral, game.getPlayerInfo().getFacebookId());
            } else {
                showOneDialog(new VictoryDialog(), bundleGeneral, "dialog_tournament_game_victory_");
            }
        }

        // Delayed dialogs are shown now unless an interstitial ad is going to be displayed
        FullscreenPlacement fullscreenPlacement = App.getInstance().getFullscreenPlacementId();

        // The queued dialogs are drained now unless the interstitial flag is on and the fullscreen
        // placement has an ad, in which case resumeAfterAdInMain drains them after the ad; with
        // the flag off the placement is not touched.
        if (client != null && (!client.isShouldShowAdMobInterstitial() || !fullscreenPlacement.hasAd())) {
            showDelayedAchievementsAndLevelDialogs();
            showBoardsReceivedDialogsIfNeeded();
        }
    }

    private void showEndRoundDialog(Bundle bundle, String facebookId) {
        // The next round is the player's current round plus one.
        int maxRounds = client.getActiveTournament().getMaxRoundAmount();
        int roundNumber = client.getActiveTournament().getPlayerRoundNumber(facebookId) + 1;
        // Past the last round or a loss opens the final dialog: with 3 rounds, a player on round 3
        // gets 4 > 3 and sees it, while a winner on round 2 advances.
        if(maxRounds < roundNumber || !bundle.getBundle("me").getBoolean("isWinner")) {
            TournamentVictoryDialog dialog = new TournamentVictoryDialog();
            dialog.setOnNewGameListener(this);
            showOneDialog(dialog, bundle, "dialog_game_victory_forfeit_lose");
        }
        else {
            showOneDialog(new TournamentNextRoundDialog(), bundle,
                    "dialog_game_advance_next_round");
        }
    }

    @Override
    public void onNewGamePressed() {
        client.requestLeaveTournament();
        onPlayNow(true);
    }

    // With clear set, params may be null and every value becomes 0 or false; otherwise each stat
    // is copied from the player's result params.
    private void fillPlayerGameResults(Params params, Bundle bundle, boolean clear) {
        bundle.putLong("expDelta", clear ? 0 : params.getLong("expDelta"));
        bundle.putLong("totalBalance", clear ? 0 : params.getLong("totalBalance"));
        bundle.putFloat("balanceDelta", clear ? 0 : params.getFloat("balanceDelta"));
        bundle.putLong("userLevel", clear ? 0 : params.getLong("userLevel"));
        bundle.putBoolean("isWinner", clear ? false : params.getBoolean("isWinner"));

        bundle.putLong("doubleRolls", clear ? 0 : params.getLong("doubleRolls"));
        bundle.putLong("cubeDoubles", clear ? 0 : params.getLong("cubeDoubles"));
        bundle.putLong("65Rolls", clear ? 0 : params.getLong("65Rolls"));

        bundle.putLong("playerHits", clear ? 0 : params.getLong("playerHits"));
        bundle.putLong("playerPrimes", clear ? 0 : params.getLong("playerPrimes"));

        bundle.putBoolean("isXpBoosted", clear ? false : params.getBoolean("isXpBoosted"));
        bundle.putInt("xpBoostsLeft", clear ? 0 : params.getInt("xpBoostsLeft"));
        bundle.putBoolean("isChipBoosted", clear ? false : params.getBoolean("isChipBoosted"));
        bundle.putInt("chipBoostsLeft", clear ? 0 : params.getInt("chipBoostsLeft"));
        // The tournament gains are optional keys and default to 0 when missing.
        bundle.putLong("tournamentXpGained", clear || !params.contains("tournamentXpGained") ? 0 : params.getLong("tournamentXpGained"));
        bundle.putLong("tournamentBalanceGained", clear || !params.contains("tournamentBalanceGained") ? 0 : params.getLong("tournamentBalanceGained"));
    }

    // Calling both dismissal handlers shows the next queued dialog of each kind, or clears its
    // showing flag when none is queued.
    private void showDelayedAchievementsAndLevelDialogs() {
        onAchievementDialogDismissed();
        onNewLevelDialogDismissed();
    }

    @Override
    public void onAddChips() {
        Log.d("b1ametw", "onAddChips()");
        playSound(R.raw.click_coins);
        // The spinner stays until event 101 arrives for the purchase values requested next.
        showRequestUserInfoProgressDialog();
        client.requestPurchaseVals();
    }

    @Override
    public void onAchievements() {
        playSound(R.raw.click_simple);
        appTrackers.trackAchievementsClicked(client.getPlayerInfo().getLevel());
        showOneDialog(new AchievementsDialog(), null, "dialog_achievements");
    }

    @Override
    public void onLeaderBoards() {
        playSound(R.raw.click_simple);
        // A new spinner is created on every call, and event 65 dismisses the latest one.
        leaderBoardsDialog = new ProgressDialog(this);
        leaderBoardsDialog.setTitle(getResources().getString(R.string.LeaderBoards));
        leaderBoardsDialog.setMessage(getResources().getString(R.string.in_progress_text));
        leaderBoardsDialog.setIndeterminate(true);
        leaderBoardsDialog.setCancelable(false);
        leaderBoardsDialog.setCanceledOnTouchOutside(false);
        leaderBoardsDialog.show();
        client.loadLeaderBoards();
    }

    @Override
    public void onHideFriendsOnline() {
        // Only on large screens does the lobby have a friends panel to hide.
        if(!appContext.isSmallScreen()) {
            LobbyFragment lobbyFragment = (LobbyFragment) getSupportFragmentManager().findFragmentByTag("LOBBY");
            if(lobbyFragment != null) {
                lobbyFragment.hideFriendsOnline();
            }
        }
    }

    @Override
    public void onInbox() {
        playSound(R.raw.click_simple);
        // Forces English before the inbox opens when the locale was right-to-left.
        if(isRightToLeftOrientation)
            setEnLanguage();
        showDialog(new InboxDialog(), null, "dialog_inbox", 0);
    }

    @Override
    public void onInviteFriends() {
        // Accounts other than type 0 skip the Facebook dialog and go straight to the share
        // chooser.
        if(appContext.getAccountTypeFromContext() != 0) {
            onInviteFriends1DialogMoreOptions();
        }
        else {
            showDialog(new InviteFriends1Dialog(), null, "dialog_invite_friends", 0);
        }
    }

    // Tag-deduplicated offer of a video or a purchase.
    public void onShowWatchBuyOfferDialog() {
        showOneDialog(new WatchVideoBuyChipsDialog(), null, "dialog_watch_buy");
    }

    private boolean isExistTelephonyService() {
        TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // PHONE_TYPE_NONE is reported on devices without telephony, such as many tablets.
        return telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    @Override
    public void onInviteFriends1DialogFacebook() {
        // Unbinding and rebinding gives a new connection whose onServiceConnected starts the board
        // music again.
        unbindBackgroundMusicService();
        bindBackgroundMusicService();

        // Targets only Facebook friends who do not use the app yet.
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(getResources().getString(R.string.fb_invitation_topic))
                .setFilters(GameRequestContent.Filters.APP_NON_USERS)
                .build();
        GameRequestDialog dialog = new GameRequestDialog(this);
        dialog.registerCallback(callBackManager, new FacebookCallback<GameRequestDialog.Result>() {
            public void onSuccess(GameRequestDialog.Result result) {
                // A success without a request id means no friend was picked, which gets its own
                // toast.
                if (result.getRequestId() == null) {
                    Toast toast = Toast.makeText(Main.this, getResources().getString(R.string.facebook_no_select_friends), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, Utilites.dpToPx(Main.this, 50));
                    toast.show();
                }
            }

            public void onCancel() {
            }

            public void onError(FacebookException error) {
            }
        });
        dialog.show(content);
    }

    // Any installed package with that name counts; a missing package throws NameNotFoundException
    // and gives false.
    private boolean whatsappInstalledOrNot(String packageName) {
        PackageManager packageManager = getPackageManager();
        boolean appInstalled = true;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }
        return appInstalled;
    }

    @Override
    public void onInviteFriends1DialogWhatsApp() {
        // Devices without telephony get a toast instead of the share intent.
        if(isExistTelephonyService()) {
            unbindBackgroundMusicService();
            bindBackgroundMusicService();

            // WhatsApp is preferred over WhatsApp Business when both are installed.
            boolean isWhatsappInstalled = whatsappInstalledOrNot("com.whatsapp");
            boolean isWhatsappBusinessInstalled = whatsappInstalledOrNot("com.whatsapp.w4b");
            if(!isWhatsappInstalled && !isWhatsappBusinessInstalled) {
                Toast toast = Toast.makeText(this, getResources().getString(R.string.whatsapp_is_not_installed), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, Utilites.dpToPx(this, 50));
                toast.show();
            }
            else {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.more_options_invitation_deep_link));
                sendIntent.setType("text/plain");
                sendIntent.setPackage(isWhatsappInstalled ? "com.whatsapp" : "com.whatsapp.w4b");
                startActivity(sendIntent);
            }
        }
        else {
            Toast toast = Toast.makeText(this, getResources().getString(R.string.whatsapp_no_tablet), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, Utilites.dpToPx(this, 50));
            toast.show();
        }
    }

    @Override
    public void onInviteFriends1DialogMail() {
        // An empty recipient list leaves the address for the user to fill in.
        String[] recipients = new String[0];
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.sms_invitation_topic));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sms_invitation_deep_link));

        unbindBackgroundMusicService();
        bindBackgroundMusicService();

        // With no mail app the chooser cannot start, and a toast says so.
        try {
            startActivity(Intent.createChooser(intent, "Choose an email client from..."));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "No email client installed.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onInviteFriends1DialogSms() {
        // Without telephony the SMS composer is not opened.
        if(isExistTelephonyService()) {
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            smsIntent.putExtra("sms_body", getString(R.string.more_options_invitation_deep_link));
            startActivity(smsIntent);
        }
    }

    // Shares the invitation text through a chooser built on a mailto intent.
    @Override
    public void onInviteFriends1DialogMoreOptions() {
        Log.d("MYTEST", "onInviteFriends1DialogMoreOptions() - use ShareCompat for invite friends!!!");

        unbindBackgroundMusicService();
        bindBackgroundMusicService();

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // setData after setType clears the type, so the chooser matches on the mailto scheme.
        intent.setType("text/html");
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.more_options_invitation_deep_link));
        startActivity(Intent.createChooser(intent, getString(R.string.more_options_invitation_title)));
    }

    @Override
    public void onWatchVideoBuyChipsDialogWatch() {
        onWatchVideoDialogWatchVideo();
    }

    // Buys a fixed chip SKU; the price string is stored for tracking before the purchase starts.
    @Override
    public void onWatchVideoBuyChipsDialogBuy() {
        Trackers.setLastPrice("1.00");
        billing.makeBuy("item_10232", this);
    }

    // Opens the SMS composer only when the SMS permission request was granted.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_SEND_SMS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                    smsIntent.putExtra("sms_body", getString(R.string.more_options_invitation_deep_link));
                    smsIntent.setType("vnd.android-dir/mms-sms");
                    startActivity(smsIntent);
                }
                break;
        }
    }

    // Rejects stakes above the player's points; otherwise stores stake and room on the client, so
    // onPlayGameSummaryReguested can repeat them, and starts the opponent search.
    @Override
    public boolean onGameRoomSelected(long stake, String roomName) {
        playSound(R.raw.click_select);
        if(((GameContext) getApplicationContext()).getClient().getPlayerInfo().getPoints() < stake) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.notEnoughChips), Toast.LENGTH_LONG).show();
            return false;
        }
        client.setSelectedStake(stake);
        client.setSelectedRoomName(roomName);
        showOpponentSearchDialog(false);
        return true;
    }

    // The stake level is the index into the client's tournament room units, and the player count
    // picks the room inside it.
    @Override
    public void onGameRoomSelected(long stakeLevelIndex, long playersSize) {
        Log.d("b1ametw", String.format("Selected stacklevel = %d, players = %d", stakeLevelIndex, playersSize));
        try {
            TournamentGameRoom gameRoom = ((TournamentGameRoomUnit) client.getTournamentGameRoomUnits().get((int) stakeLevelIndex))
                    .getGameRoomByPlayersSize((int) playersSize);
            client.playTournament(stakeLevelIndex, playersSize, gameRoom.getStakeValue());
            Bundle args = new Bundle();
            args.putInt("playersSize", gameRoom.getPlayers());
            args.putLong("first_place", gameRoom.getPrizes()[0]);
            args.putString("roomName", gameRoom.getRoomName());
            // Prize places follow the array length: 3 or more fills three places, 2 fills two, 1
            // only the first.
            if(gameRoom.getPrizes().length > 2) {
                args.putLong("second_place", gameRoom.getPrizes()[1]);
                args.putLong("third_place", gameRoom.getPrizes()[2]);
            }
            else if(gameRoom.getPrizes().length > 1) {
                args.putLong("second_place", gameRoom.getPrizes()[1]);
            }
            // State 6 marks the tournament waiting screen, where pause and back handling treat it
            // like a running tournament.
            client.getGame().setGameState(6);
            showOneDialog(new TournamentWaitingDialog(), args, "tournament_waiting_dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returns to the lobby without the special offer.
    @Override
    public void onSelectStakeClose() {
        Game.SHOULD_SHOW_SPECIAL_OFFER = false;
        showFirstScreen();
    }

    @Override
    public boolean onPlayWithAFriend(String friendId, long stake, String friendName) {
        playSound(R.raw.click_select);
        if(((GameContext) getApplicationContext()).getClient().getPlayerInfo().getPoints() < stake) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.notEnoughChips), Toast.LENGTH_LONG).show();
            return false;
        }
        // Points are checked first; the invitation carries the player's own client id.
        client.playWithAFriend(client.getId(), friendId, stake);
        return true;
    }

    @Override
    public void onNotEnoughChips(DialogFragment fragment) {
        showBuyProposal(fragment);
    }

    @Override
    public void onNotEnoughChips() {
        showBuyProposal(null);
    }

    // The friend is looked up by id; the gift button appears only if the friend can receive a
    // gift.
    private void showFriendNotEnoughChipsDialog(String friendId) {
        final FriendListItem friend = client.getFriendList().getById(friendId);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder
                .setMessage(getResources().getString(R.string.opponentNotEnoughChips, friend.getName()))
                .setCancelable(true)
                .setNegativeButton(getResources().getString(R.string.Close), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        if(friend.canReceiveGift()) {
            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.SendGift), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    onSendGift(friend);
                }
            });
        }
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    // Runs on the flagResetTimer thread 10000 ms after scheduling and reopens invitation
    // acceptance.
    private class FlagStateReseter extends TimerTask {

        @Override
        public void run() {
            alreadyAgreedToPlay = false;
        }
    }

    // Both bonus callbacks go to the application's client, not the field.
    public void onSpecialBonusAccepted() {
        ((GameContext) getApplicationContext()).getClient().acceptBonus();
    }

    public void onDailyBonusAccepted() {
        ((GameContext) getApplicationContext()).getClient().collectDaysInARow();
    }

    public void onInviteFriendsSelected(List<String> friendIds) {
        playSound(R.raw.click_simple);

        // Sends one Facebook request to the selected friends; a success with a request id shows
        // the sent toast.
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(getResources().getString(R.string.msg_social))
                .setRecipients(friendIds)
                .build();
        GameRequestDialog dialog = new GameRequestDialog(this);
        dialog.registerCallback(callBackManager, new FacebookCallback<GameRequestDialog.Result>() {
            public void onSuccess(GameRequestDialog.Result result) {
                if (result.getRequestId() != null) {
                    showCustomToast(Main.this.getResources().getString(R.string.msg_invitation_sent), R.layout.custom_toast);
                }
            }

            public void onCancel() {
            }

            public void onError(FacebookException error) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_invitation_sent_error), Toast.LENGTH_LONG).show();
            }
        });
        dialog.show(content);
    }

    // A failure while updating settings is printed, and the service is told to play board 1.
    public void onSoundSettingsChanged() {
        playSound(R.raw.click_simple);

        try {
            if(backgroundMusicService != null)
                backgroundMusicService.updateSoundSettings();
        } catch (Exception e) {
            e.printStackTrace();
            backgroundMusicService.playBoardSound(1);
        }
    }

    public void onSettings() {
        playSound(R.raw.click_simple);
        showOneDialog(new SettingsDialog(), null, "settings_dialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing gets the result first; super runs only if billing did not consume it, and
        // Facebook always sees it.
        if(!billing.onActivityResult(requestCode, resultCode, data, this)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        if(callBackManager != null) {
            callBackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Accepts the rematch and removes any open leave-game question.
    public void onPlayerAcceptedRematch() {
        ((GameContext) getApplicationContext()).getClient().acceptRematch();
        removeLeaveDialogIfExist();
    }

    // Looks up the question dialog by the tag that onLeaveGame used.
    private void removeLeaveDialogIfExist() {
        DialogFragment leaveGameDialog = (DialogFragment)getSupportFragmentManager().findFragmentByTag("leave_game_dialog");
        if(leaveGameDialog != null) {
            leaveGameDialog.dismiss();
        }
    }

    // Goes back to the lobby without the offer and immediately repeats the previous stake and
    // room, which starts a new opponent search.
    @Override
    public void onPlayGameSummaryReguested() {
        GameClient gameClient = ((GameContext) getApplicationContext()).getClient();
        removeLeaveDialogIfExist();
        Game.SHOULD_SHOW_SPECIAL_OFFER = false;
        showFirstScreen();
        onGameRoomSelected(gameClient.getSelectedStake(), gameClient.getSelectedRoomName());
    }

    @Override
    public void onRematchRequestedByPlayer(long playerStake) {
        ((GameContext) getApplicationContext()).getClient().requestRematch();
    }

    // The board's SKU comes from its id through Utils.
    @Override
    public void onBuy(GameBoard board) {
        billing.makeBuy(Utils.getBoardItemId(board.getId()), Main.this);
    }

    @Override
    public void onBuyChips(int id) {
        Log.d("b1ametw", "Buying chips: " + Utils.getChipsItemSKU(id, client));
        billing.makeBuy(Utils.getChipsItemSKU(id, client), Main.this);
    }

    @Override
    public void onBuyChipsFromFreeBonuses(int id) {
        Log.d("b1ametw", "Buying chips: " + Utils.getChipsItemSKU(id, client));
        billing.makeBuy(Utils.getChipsItemSKU(id, client), Main.this);
    }

    // Too few points opens the chip purchase dialog; otherwise the board is bought with chips
    // through the client.
    @Override
    public void onBuyBoardPressed(GameBoard board) {
        if(((GameContext)getApplicationContext()).getClient().getPlayerInfo().getPoints() < board.getPrice()) {
            showDialog(new AddChipsDialog(), null, "dialog_add_chips", 0);
        }
        else {
            ((GameContext)getApplicationContext()).getClient().buyItem(7, board.getId());
        }
    }

    // A single-friend gift request; the friend is marked as unable to receive a gift when Facebook
    // returns a recipient.
    @Override
    public void onSendGift(final FriendListItem friend) {
        GameRequestContent content = new GameRequestContent.Builder()
                .setData("sendGift")
                .setMessage(getString(R.string.sent_gift))
                .setRecipients(Arrays.asList(friend.getId()))
                .build();

        GameRequestDialog dialog = new GameRequestDialog(this);

        dialog.registerCallback(callBackManager, new FacebookCallback<GameRequestDialog.Result>() {
            public void onSuccess(GameRequestDialog.Result result) {
                String requestId = null;
                boolean isGiftRecipientError = true;
                // The first returned recipient id becomes the gift target; no recipients means the
                // gift counts as failed.
                List<String> recipients = result.getRequestRecipients();
                if(recipients != null && recipients.size() > 0) {
                    requestId = recipients.get(0).toString();
                    isGiftRecipientError = false;
                    if(client.getFriendList().getById(requestId) != null) {
                        client.getFriendList().getById(requestId).setCanReceiveGift(false);
                        client.fireFriendListChangedEvent();
                    }
                }
                // The server gift is sent only when Facebook returned both a request id and a
                // recipient.
                if(result.getRequestId() != null && !isGiftRecipientError) {
                    client.sendGift(requestId);

                    appTrackers.mixpanelTrackSentGift();

                    showCustomToast(getResources().getString(R.string.msg_gift_sent), R.layout.custom_toast);
                }
                else {
                    Toast.makeText(getApplicationContext(), R.string.msg_gift_sent_error, Toast.LENGTH_SHORT).show();
                }
            }
            public void onCancel() {
            }
            public void onError(FacebookException error) {
            }
        });

        dialog.show(content);
    }

    // Tournaments return to the bracket; single games go to the lobby and close the game on the
    // client.
    public void onCloseGameSummaryRequested() {
        if(client.getGame().isTournamentGame()) {
            showTournamentTreeDialog(client.getActiveTournament().getSize());
            removeLeaveDialogIfExist();
        }
        else {
            removeLeaveDialogIfExist();

            isShowDialogAchievementsWin10Games = false;
            // Achievement 4 is "ten games won"
            Achievement achievement = ((GameContext) getApplicationContext()).getClient().getAchievements().getById(4);
            final long requiredForCompletion = achievement.getGoal();
            // The win-10-games prompt is armed only while achievement 4 is below its goal.
            if(achievement.getValue() < requiredForCompletion) {
                isShowDialogAchievementsWin10Games = true;
            }

            // Makes the next showFirstScreen request the back-to-lobby offer.
            isReturnToLobbyFromEndGame = true;
            showFirstScreen();
            client.requestFinalClose();
        }
    }

    // Back depends on state: lobby kills the app unless already shutting down, game asks to leave,
    // stake selection returns to lobby, bracket leaves the tournament; other states ignore back.
    @Override
    public void onBackPressed() {
        if(client.getGame().getGameState() == 0) {
            if(!isShowingSplashLogo()) {
                releaseResourcesAndKillApp();
            }
        }
        else if(client.getGame().getGameState() == 1) {
            onLeaveGame();
        }
        else if(client.getGame().getGameState() == 4) {
            Game.SHOULD_SHOW_SPECIAL_OFFER = false;
            showFirstScreen();
        }
        else if(client.getGame().getGameState() == 5) {
            client.requestLeaveTournament();
        }
    }

    // Stake selection, state 4, counts as lobby together with state 0.
    private boolean isInLobby() {
        return client.getGame().getGameState() == 0 ||
                client.getGame().getGameState() == 4;
    }

    // Undoes what startApplicationForegroundChecker and the music binding set up; both fields are
    // nulled so onResume can register and schedule again.
    private void releaseResources() throws Exception {
        if(screenStateReceiver != null) {
            unregisterReceiver(screenStateReceiver);
            screenStateReceiver = null;
        }

        // A cancelled Timer cannot be reused, so it is dropped here.
        if(foregroundCheckTimer != null) {
            foregroundCheckTimer.cancel();
            foregroundCheckTimer = null;
        }
        unbindBackgroundMusicService();
        appTrackers.flushMixpanel();

    }

    public void releaseResourcesAndKillApp() {
        // The overlay goes up first, so no dialog can open while the app shuts down.
        showSplashLogo();
        try {
            releaseResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The process is killed 3000 ms later, after the cleanup above.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 3000);
    }

    protected void finalize() throws Throwable {
        super.finalize();
        releaseResources();
    }

    // Opens the leave-game question under the tag that removeLeaveDialogIfExist looks for.
    @Override
    public void onLeaveGame() {
        playSound(R.raw.click_simple);
        Bundle args = new Bundle();
        args.putInt("id", LEAVING_DIALOG);
        QuestionDialog leaveGameDialog = new QuestionDialog();
        leaveGameDialog.setArguments(args);
        leaveGameDialog.show(getSupportFragmentManager(), "leave_game_dialog");
    }

    // Only LEAVING_DIALOG has an action; confirming quits the game through the client.
    @Override
    public void onQuestionDialogOk(int dialogId) {
        switch(dialogId) {
            case LEAVING_DIALOG:
                client.quit();
                break;
        }
    }

    @Override
    public void onViewChipsDetails(int chipsType) {
        Bundle bundle = new Bundle();
        Chips chips = null;
        // NORMAL offers read the normal chip list; any other offer type reads the special offer
        // list.
        if(client.getSpecialOfferType() == SpecialDiscountOffer.SpecialOfferType.NORMAL) {
            chips = client.getNormalChipsList().getById(chipsType);
        }
        else {
            chips = client.getSpecialOfferChipsList().getById(chipsType);
        }
        bundle.putInt("chipsIdToBuy", chipsType);
        if(chips != null) {
            bundle.putIntArray("boards_to_show", chips.getBoardsToShow());
            bundle.putFloat("xp_boost_bonus", chips.getXpBoostBonus());
            bundle.putInt("xp_boost", chips.getXpBoost());
            bundle.putFloat("chips_boost_percentage", chips.getChipBoostPercentage());
            bundle.putInt("chips_boost", chips.getChipBoost());
        }
        else {
            bundle.putIntArray("boards_to_show", new int[0]);
            bundle.putFloat("xp_boost_bonus", 0);
            bundle.putInt("xp_boost", 0);
            bundle.putFloat("chips_boost_percentage", 0);
            bundle.putInt("chips_boost", 0);
        }
        showDialog(new FreeBonusesDialog(), bundle, "dialog_free_bonuses", 0);
    }


    protected void onDestroy() {
        super.onDestroy();

        Log.d("LIFECYCLE", "Main::OnDestroy()");
        logger.info("Destroying helper.");

        // Billing and the Facebook token tracker are released when the activity is destroyed.
        billing.onActivityDestroy(Main.this);
        if(accessTokenTracker != null)
            accessTokenTracker.stopTracking();
    }

    // Synchronized because the foreground timer thread calls it as well as the main thread.
    public synchronized void unbindBackgroundMusicService() {
        if (isMusicServiceBound)
        {
            unbindService(mConnection);
            isMusicServiceBound = false;
        }
    }

    /**
     * Bind to the background music service
     */
    public synchronized void bindBackgroundMusicService()
    {
        // The flag is set right after bindService, before the connection arrives, so repeated
        // calls do not bind twice.
        if (!isMusicServiceBound)
        {
            Intent bindIntent = new Intent(this, BackgroundMusicService.class);
            bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE);
            isMusicServiceBound = true;
        }
    }

    private String getSkuForChips(int chipsType) {
        logger.info(String.format("chipsId = %d", chipsType));
        String sku = SKU_TEST_PURCHASED;
        switch (chipsType)
        {
            case 1:
                sku = SKU_TEST_CANCELED;
                break;
            case 2:
                sku = SKU_TEST_UNAVAILABLE;
                break;
        }
        return sku;
    }

    // Opens the special bonus launcher with a click sound.
    @Override
    public void onBonusClicked() {
        playSound(R.raw.click_select);
        tryToCallSpecialBonusDialog();
    }

    // Non-Facebook accounts get the feature-not-available dialog instead.
    @Override
    public void onFriendsOnline() {
        playSound(R.raw.click_simple);
        if(checkGuestMode())
            return;
        // Static flag read by the friends dialog to decide whether to show play and leaderboard
        // buttons.
        FriendsOnlineDialog.isShowPlayNowAndLeaderBoardsButtons = true;
        showFriendsOnlineDialog();
    }

    // The friends bar opens only for account type 0.
    @Override
    public boolean onFriendsBarOpenClick() {
        return !checkGuestMode();
    }

    @Override
    public void onPlayWithAFriend(FriendListItem item) {
        // A player without enough money for any game gets the buy proposal instead.
        if(!client.hasEnoughMoneyToPlay()) {
            showBuyProposal(null);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("play_with_a_friend", true);
        bundle.putString("friend_id", item.getId());
        bundle.putLong("playerChipsAmount", ((GameContext) getApplicationContext()).getClient().getPlayerInfo().getPoints());
        bundle.putLong("friendChipsAmount", item.getPoints());
        showSelectStakeDialog(bundle, true);
    }

    @Override
    public void onMyProfile() {
        playSound(R.raw.click_simple);

        appTrackers.mixpanelTrackAchievementsClicked();

        showMyProfileDialog();
    }

    // Offers to buy chips; before opening the purchase flow it closes the calling dialog, or
    // leaves stake selection for the lobby.
    private void showBuyProposal(final DialogFragment fragment) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set dialog message
        alertDialogBuilder
                .setMessage(getResources().getString(R.string.notEnoughChips))
                .setCancelable(true)
                .setPositiveButton(getResources().getString(R.string.BuyChips),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                        // A given fragment is dismissed; without one, state 4 returns to the
                        // lobby.
                        if(fragment != null) {
                            fragment.dismiss();
                        }
                        else if(client.getGame().getGameState() == 4) {
                            Game.SHOULD_SHOW_SPECIAL_OFFER = false;
                            showFirstScreen();
                        }
                        onAddChips();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.Close),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    // Checks money, pings the client, then opens single-game or tournament selection.
    @Override
    public void onPlayNow(boolean isTournament) {
        playSound(R.raw.click_select);
        if(isRightToLeftOrientation)
            setEnLanguage();

        if(!client.hasEnoughMoneyToPlay()) {
            showBuyProposal(null);
            return;
        }
        client.ping();
        if(isTournament)
            onPlayTournamentSelected();
        else
            onPlaySigleGameSelected();
    }

    @Override
    public void onPlaySigleGameSelected() {
        showSelectStakeDialog(null, true);
    }

    @Override
    public void onPlayTournamentSelected() {
        showSelectStakeDialog(null, false);
    }

    @Override
    public void onBoardSelected(boolean isClick) {
        // The first selection, when the board list is first shown, is silent.
        if(donPlaySwooshSound)
            donPlaySwooshSound = false;
        else
            playSound(R.raw.swoosh);
    }

    // Every sound call is skipped while the music service is not connected.
    public void playSound(int resId) {
        if(backgroundMusicService != null) {
            backgroundMusicService.playSound(resId, 1);
        }
    }

    public void playSoundWithLoop(int resId) {
        if(backgroundMusicService != null) {

            backgroundMusicService.playSoundWithLoop(resId, 1);
        }
    }

    public void stopSoundWithLoop(int resId) {
        if(backgroundMusicService != null) {
            backgroundMusicService.stopSoundWithLoop(resId);
        }

    }

    // Stops the cup shaking loop first, then the background music.
    public void stopPlayInBackground() {
        if(backgroundMusicService != null) {
            backgroundMusicService.stopSoundWithLoop(R.raw.cup_shaking);
            backgroundMusicService.stopPlayInBackground();

        }

    }

    @Override
    public void playBoardSound(int boardId) {
        if(backgroundMusicService != null) {
            backgroundMusicService.playBoardSound(boardId);
        }
    }

    // Takes the lowest queued level, removes it and shows it; the showing flag stays true until
    // the map is empty.
    @Override
    public void onNewLevelDialogDismissed() {
        if(!newLevelDialogsCollection.isEmpty()) {
            Iterator<Integer> iter = newLevelDialogsCollection.keySet().iterator();
            int level = iter.next();
            Params params = new Params();
            params.putInt("level", level);
            params.putLong("reward", newLevelDialogsCollection.get(level));
            newLevelDialogsCollection.remove(level);
            showNewLevelDialog(params);
        }
        else {
            isShowingNewLevelDialogRightNow = false;
        }
    }

    public void onShowWatchVideoDialogNew() {
        onWatchVideoDialogWatchVideo();
    }

    public void onShowBingoTaleInPlayStore() {
        appTrackers.trackAndShowAppsFlyerBingo();
    }

    @Override
    public void onWatchVideoDialogWatchVideo() {
        RewardedVideoPlacement rewardedVideoPlacementAatkit = App.getInstance().getRewardedVideoPlacementAatkit();
        // Without a placement or a loaded ad the user gets a toast instead of a video.
        if (rewardedVideoPlacementAatkit != null && rewardedVideoPlacementAatkit.hasAd()) {
            Log.d("MYTEST", "onWatchVideoDialogWatchVideo() - rewardedVideoPlacementAatkit != null");

            showRewardedAdAatkit();
        }
        else {
            Toast toast = Toast.makeText(getApplicationContext(), R.string.msg_adcolony_not_loaded, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    // Takes the oldest queued achievement; an empty queue clears the showing flag.
    @Override
    public void onAchievementDialogDismissed() {
        if(wonAchievementsDialogsCollection.size() > 0) {
            Params params = wonAchievementsDialogsCollection.get(0);
            wonAchievementsDialogsCollection.remove(0);
            showWonAchivementDialog(params);
        }
        else {
            isShowingUnlockedAchievementDialogRightNow = false;
        }
    }

    @Override
    public void onAchievWin10GamesDialogPlayClicked() {
        onPlayNow(false);
    }

    // Switches a guest account to Facebook through the splash screen with isRelogin set, then
    // releases resources and closes.
    @Override
    public void onFacebookDialogOkClicked() {
        App.getInstance().setShouldRelogin(true);
        App.getInstance().setShouldSwitchFromGuestToFacebook(true);
        Intent intent = new Intent(this, Splash.class);
        intent.putExtra("isRelogin", true);
        startActivity(intent);
        try {
            releaseResources();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finish();
    }

    /**
     * Facebook relogin process
     */
    @Override
    public void onReloginWithFacebook() {
        // Logs out of Facebook, restarts at the splash screen and releases this activity's
        // resources.
        playSound(R.raw.click_simple);
        FacebookUtils.logout();
        startActivity(new Intent(this, Splash.class));
        try {
            releaseResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public void onReloginWithGoogle() {
        playSound(R.raw.click_simple);

        // The relogin runs on completion whether or not the sign-out succeeded.
        App.getInstance().mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        Log.d("MYTEST", "onReloginWithGoogle() - success");

                        reloginAfterSignOutForGoogle();
                    }
                });
    }

    private void reloginAfterSignOutForGoogle() {
        startActivity(new Intent(this, Splash.class));
        try {
            releaseResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * Sends gifts to friends in game
     */
    @Override
    public void onSendGifts() {
        // Gifts are available only to account type 0.
        if(checkGuestMode())
            return;

        List<String> friendIds = client.getFriendList().getIds();

        if(friendIds != null && friendIds.size() > 0) {
            // Lists larger than 50 open the friends dialog, without its play and leaderboard
            // buttons, instead of one request.
            if(friendIds.size() > 50) {
                FriendsOnlineDialog.isShowPlayNowAndLeaderBoardsButtons = false;
                showFriendsOnlineDialog();
                return;
            }

            GameRequestContent content = new GameRequestContent.Builder()
                    .setData("sendGift")
                    .setMessage(getString(R.string.sent_gift))
                    .setRecipients(friendIds)
                    .build();
            GameRequestDialog dialog = new GameRequestDialog(this);
            dialog.registerCallback(callBackManager,
                    new FacebookCallback<GameRequestDialog.Result>() {
                        public void onSuccess(GameRequestDialog.Result result) {
                            if (result.getRequestId() != null) {

                                appTrackers.mixpanelTrackSentGift();

                                showCustomToast(getResources().getString(R.string.msg_gift_sent), R.layout.custom_toast);
                            }
                            else {
                                Toast.makeText(getApplicationContext(), R.string.msg_gift_sent_error, Toast.LENGTH_SHORT).show();
                            }
                        }

                        public void onCancel() {
                        }

                        public void onError(FacebookException error) {
                        }
                    });
            GameRequestDialog.show(this, content);
        } else {
            Toast.makeText(getApplicationContext(), R.string.msg_invite_friends_to_gift_sent, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onOpponentFound() {
        // Shows who moves first 750 ms after an opponent is found, as event 50 does.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showWhoWonFirstTurn();
            }
        }, 750);
    }

    @Override
    public void onWaitingForGameDialogDismissed() {
        closeDialog("dialog_choose_play_style");
    }

    @Override
    public boolean onDeleteGame(final GameInvitation gameInvitation) {
        // Facebook invitations also delete their Facebook request; both kinds are removed from the
        // client and return true.
        if(gameInvitation.isFacebook()) {
            FacebookUtils.RequestDeleteListener requestDeleteListener = new FacebookUtils.RequestDeleteListener() {
                @Override
                public void onRequestDeleted(String requestId) {
                    Toast.makeText(Main.this, getResources().getString(R.string.gameInviteDelete), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onRequestDeleteError(String requestId) {
                    Toast.makeText(Main.this, getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
                }
            };
            FacebookUtils.deleteRequest(gameInvitation.getRequestId(), requestDeleteListener);
            client.deleteGame(gameInvitation);
            return true;
        }
        else {
            client.deleteGame(gameInvitation);
            return true;
        }
    }

    @Override
    public boolean onPlayGame(GameInvitation gameInvitation) {
        // A pending acceptance blocks a second one and returns false.
        if(alreadyAgreedToPlay) {
            return false;
        }
        FriendListItem friendListItem =
                ((GameContext) getApplicationContext()).getClient().getFriendList().getById(gameInvitation.getFrom());
        // Only invitations from a known friend are accepted; unknown senders return false.
        if(friendListItem != null) {
            alreadyAgreedToPlay = true;
            client.agreeToPlay(gameInvitation);
            return true;
        }
        return false;
    }

    private void showWaitingForGameInviteApproveDialog(String name) {
        flagReseter = new FlagStateReseter();
        // Schedules a new reset task 10000 ms ahead for the invitation guard.
        flagResetTimer.schedule(flagReseter, 10000);
        Bundle args = new Bundle();
        args.putString("user_name", name);
        showDialog(new WaitingForGameInvitationApprove(), args,
                "dialog_waiting_for_game_invitation_approve", 0);
    }

    protected void onResume() {
        Log.d("MYTEST", "Main::onResume()");

        super.onResume();

        // Records on each resume whether an opponent search was in progress.
        if (isWorkSeachOpponent) {
            isResumeToSeachOpponent = true;
        } else {
            isResumeToSeachOpponent = false;
        }

        // Forces English again if the locale is or was right-to-left.
        if(isRTL() || isRightToLeftOrientation) {
            setEnLanguage();
            isRightToLeftOrientation = true;
        }

        appTrackers.onResume(this);

        // A process restart without a client is caught here as well as in onCreate.
        checkIfApplicationCrashedLastTime();
        App app = (App)getApplicationContext();
        // A relogin requested by the foreground checker goes through the splash screen when
        // online; offline the request is dropped.
        if(app.isShouldRelogin()) {
            if(app.isOnline()) {
                Intent intent = new Intent(this, Splash.class);
                intent.putExtra("isRelogin", true);
                startActivity(intent);
                finish();
            }
            else {
                app.setShouldRelogin(false);
            }
        }


        client.getGame().setForeground(false);

        // The client learns the activity resumed before connection state is checked below.
        client.onResume();

        // AATKit needs its resume call, and rewarded ads are reloaded only when the interstitial
        // flag is on.
        if(client.isShouldShowAdMobInterstitial()) {
            AATKit.onActivityResume(this);

            App.getInstance().getRewardedVideoPlacementAatkit().startAutoReload();
        }

        billing.onActivityResume(this);

        // A running or finished game no longer needs the opponent search dialog.
        if(client.getGame().getGameState() == 2
                || client.getGame().getGameState() == 1) {
            closeDialog("dialog_wating_for_game");
        }
        // State 2 reopens the summary without params, so no victory dialog is added.
        if(client.getGame().getGameState() == 2) {
            showEndGameDialog(null);
        }

        if(helpStarted) {
            helpStarted = false;
        }
        // A lost connection is reported unless a fatal dialog is already showing; in every other
        // case the invitation queue is processed.
        if(!client.isConnected()) {
            if(activeAlertDialog == null || !activeAlertDialog.isShowing()) {
                client.onConnectionLost();
            }
            else {
                client.handleGameInvitationQueue();
            }
        }
        else {
            client.handleGameInvitationQueue();
        }

        // releaseResources nulled the timer in onPause, so a new one is created and the checker
        // registered again.
        if(foregroundCheckTimer == null) {
            foregroundCheckTimer = new Timer(true);
            startApplicationForegroundChecker();
        }

        bindBackgroundMusicService();

    }

    protected void onPause() {
        super.onPause();
        appTrackers.onPause(this);

        // With the interstitial flag on, ad reloading stops and AATKit gets its pause call.
        if(client.isShouldShowAdMobInterstitial()) {
            FullscreenPlacement fullscreenPlacement = App.getInstance().getFullscreenPlacementId();
            if (fullscreenPlacement != null) {
                fullscreenPlacement.stopAutoReload();
            }
            App.getInstance().getRewardedVideoPlacementAatkit().stopAutoReload();
            AATKit.onActivityPause(this);
        }

        // A pending custom toast is cancelled and the debounce flag reset.
        if(toast != null) {
            alreadyShown = false;
            toast.cancel();
            toast = null;
        }

        client.onPause();
        client.getGame().setForeground(true);

        // A finished game without an interstitial closes its summary and clears any rematch
        // request.
        if(client.getGame().getGameState() == 2 && !client.isShouldShowAdMobInterstitial()) {
            client.setRematchRequest(null);
            closeGameSummary();
        }
        // States 1, 5 and 6 are a running game, the bracket and the tournament wait; they
        // disconnect on pause unless the help screen is open.
        int gameState = client.getGame().getGameState();
        if((gameState == 1 || gameState == 5 || gameState == 6)
                && !helpStarted) {

            client.disconnect();
            Log.d("CLIENT_PAUSED", "on disconnect()");
        }

        // Receiver, timer and music binding are released on every pause and rebuilt by onResume.
        try {
            releaseResources();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void closeDialog(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if(fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ((DialogFragment)fragment).dismiss();
            ft.commit();
            // Runs the dismissal now, so a following showOneDialog with the same tag sees it gone.
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    private void closeGameSummary() {
        closeDialog("dialog_game_summary");
    }

    public void showReconnectionFoldingScreen() {
        // At most one reconnecting screen is shown at a time.
        if(reconnectionFoldingDialog != null && reconnectionFoldingDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Main.this);

        // set dialog message
        alertDialogBuilder.setTitle(getResources().getString(R.string.reconnecting));
        alertDialogBuilder.setCancelable(false);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.reconnection_folding_screen, null);

        alertDialogBuilder.setView(view);

        // create alert dialog
        reconnectionFoldingDialog = alertDialogBuilder.create();

        // show it
        reconnectionFoldingDialog.show();
    }

    // A fresh non-cancelable spinner for each call; event 101 dismisses the latest.
    private void showRequestUserInfoProgressDialog() {
        requestUserInfoProgressDialog = new ProgressDialog(this);
        requestUserInfoProgressDialog.setIndeterminate(true);
        requestUserInfoProgressDialog.setTitle(getResources().getString(R.string.AddChips));
        requestUserInfoProgressDialog.setMessage(getResources().getString(R.string.pleaseWait));
        requestUserInfoProgressDialog.setCancelable(false);
        requestUserInfoProgressDialog.setCanceledOnTouchOutside(false);
        requestUserInfoProgressDialog.show();
    }

    // Nulling the field lets the next event 68 build a new screen.
    public void hideReconnectionFoldingScreen() {
        if(reconnectionFoldingDialog != null) {
            reconnectionFoldingDialog.dismiss();
            reconnectionFoldingDialog = null;
        }
    }

    public void showCustomToast(String text, int id){
        // Calls within 3000 ms of a shown toast are dropped; for example a second invitation toast
        // 1 s after the first does not appear.
        if (!alreadyShown) {
            alreadyShown = true;
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(id,
                    (ViewGroup) findViewById(R.id.custom_toast_layout));
            toast = new Toast(getApplicationContext());
            TextView textView = (TextView) layout.findViewById(R.id.message);
            textView.setText(text);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();

            // The flag is cleared after the delay so the next toast can show.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    alreadyShown = false;
                }
            }, DELAY_BETWEEN_TOAST_SHOWS);
        }
    }

    // Builds a non-cancelable error dialog whose buttons depend on from; it is not shown if the
    // activity is finishing, and a show failure is only printed.
    private void showFatalErrorDialog(String title, String msg, int from) {
        AlertDialog.Builder builder  = new AlertDialog.Builder(Main.this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);
        String closeButtonTitle = Main.this.getResources().getString(R.string.connection_lost_dialog_close_button);
        switch(from) {
            // Connection loss is tracked, any previous fatal dialog is dismissed, and a reconnect
            // button is added.
            case CONNECTION_LOST:
                if(client != null) {
                    String sessionId = client.getPritetraServer().getSessionId();
                    String userId = getUserId_2();
                    String deviceInfo = getFullDeviceName();
                    appTrackers.trackConnectionLost(sessionId, userId, deviceInfo);
                }
                if(activeAlertDialog != null && activeAlertDialog.isShowing()) {
                    activeAlertDialog.dismiss();
                }
                builder.setPositiveButton(R.string.connection_lost_dialog_reconnect_button, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int gameState = client.getGame().getGameState();
                        // In a running game or tournament the client reconnects in place;
                        // elsewhere the app relogs through the splash screen.
                        if(gameState == 1
                                || gameState == 5
                                || gameState == 6) {
                            reconnectToServer();
                        }
                        else {
                            App.getInstance().setShouldRelogin(true);
                            Intent intent = new Intent(Main.this, Splash.class);
                            intent.putExtra("isRelogin", true);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
                // falls through: the close button is added as well
            case SERVER_MAINTENANCE:
            // For maintenance the close button only dismisses; for connection loss the
            // fall-through makes it kill the app.
            default:
                builder.setNegativeButton(closeButtonTitle, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(from != CONNECTION_LOST) {
                            dialog.dismiss();
                        }
                        else {
                            releaseResourcesAndKillApp();
                        }
                    };

                });
                break;
            // Reconnect denied offers restart or close, and close kills the app.
            case RECONNECT_DENIED:
                builder.setNegativeButton(getResources().getString(R.string.restart), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restartApp();
                    }
                });
                builder.setPositiveButton(closeButtonTitle, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        releaseResourcesAndKillApp();
                    };

                });
                break;
        }

        // Kept in activeAlertDialog so onResume and later connection losses can see whether it is
        // showing.
        activeAlertDialog = builder.create();
        try {
            if(!isFinishing()) {
                activeAlertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reconnectToServer() {
        client.reconnectToServer();
    }

    // Schedules the splash screen through AlarmManager 750 ms ahead and then shuts down; RTC does
    // not wake a sleeping device.
    private void restartApp() {
        Intent intent = new Intent(this, Splash.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions;
        // FLAG_UPDATE_CURRENT reuses an existing intent with request code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 750, pendingIntent);
        releaseResourcesAndKillApp();
    }

    // Shorthand for an info dialog whose OK button just dismisses it.
    public void showInfoDialog(String title, String message) {
        showInfoDialog(title, message, null);
    }


    // Called by the OK button of showInfoDialog in place of the plain dismiss.
    public interface InfoDialogCallback
    {
        void onOk();
    }

    public void showInfoDialog(String title, String message, final InfoDialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);

        // add a button
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without a callback OK dismisses; with one the callback decides what happens.
                if (callback == null)
                    dialog.dismiss();
                else
                    callback.onOk();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public String getUserId_2(){
        String userId_2 = "-1";
        // Account type 0 uses the Facebook uid, 1 the device id, 4 the client id, and any other
        // type returns "-1".
        switch (appContext.getAccountTypeFromContext()) {
            case 0:
                userId_2 = client.getFacebookUser().getUid();
                break;
            case 1:
                userId_2 = appContext.getDeviceId_2();
                break;
            case 4:
                userId_2 = client.getId();
                break;
        }
        return userId_2;
    }

    public void onHelp() {
        playSound(R.raw.click_simple);
        Log.d("MYTEST", "Settings: " + "onHelpClick 1");

        String userId = getUserId_2();

        // Opens the Zendesk request screen and marks help as started so the next pause does not
        // disconnect.
        RequestActivity.builder().show(this);

        helpStarted = true;
    }

    protected void onStart() {
        Log.d("WAIT_DIALOG", "Main::onStart()");
        super.onStart();
        appTrackers.onStart(this);
        appTrackers.trackOpenWithGoogleAnalytics();
    }

    protected void onStop() {
        Log.d("WAIT_DIALOG", "Main::onStop()");
        super.onStop();
        appTrackers.onStop(this);
        // The music service is unbound whenever the activity stops.
        unbindBackgroundMusicService();
    }

    // Returns true and shows the not-available dialog for any account other than type 0.
    public boolean checkGuestMode() 	{
        if(appContext.getAccountTypeFromContext() != 0) {
            showDialog(new FeatureNotAvailableDialog(), null, "dialog_feature_not_available", 0);
            return true;
        }
        return false;
    }

    @Override
    public void onDeclinePlayWithAFriend(GameConfirmation gameConfirmation) {
        client.declinePlayWithAFriend(gameConfirmation);
    }

    @Override
    public void onApprovePlayWithAFriend(GameConfirmation gameConfirmation) {
        client.confirmPlayWithAFriend(gameConfirmation);
    }

    // Tracks screen on and off, then every 1500 ms checks whether the app is in the foreground to
    // bind or unbind music and to request a relogin.
    private void startApplicationForegroundChecker() {

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

        // The receiver runs on the main thread and only updates deviceScreenOn.
        screenStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    deviceScreenOn = false;
                }
                else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    deviceScreenOn = true;
                }
            }
        };
        registerReceiver(screenStateReceiver, intentFilter);


        // Runs on the timer thread; its two fields are updated by checkAppForeground at the start
        // of each run.
        TimerTask task = new TimerTask() {

            private boolean isApplicataionForegroundNow = false;
            private boolean isBuyingNow = false;

            @Override
            public void run() {
                try {
                    checkAppForeground();
                    // Foreground with the screen on keeps music bound; any other case unbinds it.
                    if(isApplicataionForegroundNow && deviceScreenOn) {
                        bindBackgroundMusicService();
                    }
                    else {
                        unbindBackgroundMusicService();
                        // Leaving the app from the lobby with the screen on, outside a store
                        // purchase, makes the next onResume go through the splash screen.
                        if(isInLobby() && deviceScreenOn && !isBuyingNow) {
                            ((App)getApplicationContext()).setShouldRelogin(true);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void checkAppForeground() {
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
                // A null process list counts as neither foreground nor buying.
                if(runningAppProcesses == null) {
                    isApplicataionForegroundNow = false;
                    isBuyingNow = false;
                }
                else {
                    isApplicataionForegroundNow = checkIfAppInForeground(runningAppProcesses);
                    isBuyingNow = checkIfUserBuyingNow(runningAppProcesses);
                }
            }

            // The Play Store in the foreground counts as buying; a foreground process whose name
            // starts with "com.amazon" counts only while billing is locked.
            private boolean checkIfUserBuyingNow(List<ActivityManager.RunningAppProcessInfo> runningAppProcesses) {
                for (ActivityManager.RunningAppProcessInfo next : runningAppProcesses) {
                    if (next.processName.equals("com.android.vending") && next.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    } else if (next.processName.startsWith("com.amazon")
                            && next.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && billing.isBillingLocked()) {
                        return true;
                    }
                }
                return false;
            }

            // Looks for this app's own process at foreground importance.
            private boolean checkIfAppInForeground(List<ActivityManager.RunningAppProcessInfo> runningAppProcesses) {
                final String packageName = getPackageName();
                for (ActivityManager.RunningAppProcessInfo next : runningAppProcesses) {
                    if (next.processName.equals(packageName) && next.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
                return false;
            }
        };

        // First run after 1 ms, then every 1500 ms.
        foregroundCheckTimer.schedule(task, 1, 1500);
    }

    // Reuses the guest-to-Facebook switch.
    @Override
    public void onUserRequestedLoginWithFacebook() {
        onFacebookDialogOkClicked();
    }

    // Starts a purchase of the given SKU through billing.
    @Override
    public void onSpecialOfferBuyClicked(String sku) {
        billing.makeBuy(sku, this);
    }

    public void onConfirmDialogFromLauncher(final String bodyText, final IActivityRequestHandler.IConfirmDialogCallback callback, final String billingItem) {

        // Posts to the main looper, because this is called from outside the activity's main thread
        // flow.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(mainActivity, "Something", Toast.LENGTH_SHORT).show();
                onSpecialOfferBuyClicked(billingItem);

                // The callback is told true right after the purchase is started, before its
                // outcome is known.
                callback.confirmDialogResult(true);
            }
        });
    }

    // Opens the dialog that offers to send the friend a gift.
    @Override
    public void onFriendNotEnoughChips(String friendId) {
        showFriendNotEnoughChipsDialog(friendId);
    }

}
