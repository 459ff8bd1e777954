/*
 * Runs the reroll bonus game as a libGDX activity. onCreate takes the pending bonus stored on
 * Main, copies its amount, dice, timing, BI values, the sound setting, the player's balance and
 * the guest flag into a SpecialBonusDataReroll, and starts RerollBonusStart with this activity as
 * the request handler. Calls from the game core are passed to the Main activity. buyNow,
 * onSpecialBonusAccepted and sendToServerUpdateSuperBonusBI post their work to the UI thread;
 * confirmDialog runs on the caller's thread.
 */
package pritetra.zalnovio;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import zalnovio.core.GameClient;
import zalnovio.models.SpecialBonus;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.app.App;
import pritetra.zalnovio.app.AppContext;
import pritetra.zalnovio.utils.Trackers;

public class AndroidLauncher extends AndroidApplication implements IActivityRequestHandler {
    final Logger logger = LoggerFactory.getLogger(AndroidLauncher.class);
    private GameClient client;
    private SpecialBonusDataReroll mSpecialBonusDataReroll;
    private SpecialBonus mSpecialBonus;
    private StateUserInBonusReroll mStateUserInBonusReroll;
    /**
     * Taken once in onCreate; every callback that forwards to Main uses this reference.
     */
    private Main mainActivityInLauncher;

    /**
     * Static, so code outside this activity can read what buyNow stored without holding a
     * reference to it.
     */
    public static String rerollBiDataSave;
    /**
     * Holds "item_" plus the super bonus store item after a buy, and is reset to null on each
     * onCreate so an earlier launch's SKU is not kept.
     */
    public static String skuItemForSuperBonusSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

        mainActivityInLauncher = Main.getMainActivity();
        AppContext appContext = App.getInstance();
        client = App.getInstance().getClient();

        Log.d("MYTEST", "AndroidLauncher - client.facebookId = " + client.getId());

        // When this is null, the else branch only logs: initialize is never called, no game view
        // starts, and mSpecialBonusDataReroll stays null.
        mSpecialBonus = (SpecialBonus) Main.saveBonusInMain;
        skuItemForSuperBonusSave = null;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


        if (mSpecialBonus != null) {
            logger.info("mSpecialBonus != null");

            mSpecialBonusDataReroll =
                    new SpecialBonusDataReroll(
                            mSpecialBonus.getBonusAmount(),
                            mSpecialBonus.getDice1(),
                            mSpecialBonus.getDice2(),
                            mSpecialBonus.getInterval(),
                            mSpecialBonus.getLeft());
            // Defaults to true when the sound setting has never been stored.
            boolean playSounds = getSharedPreferences("app_settings", MODE_PRIVATE).getBoolean("sound", true);
            mSpecialBonusDataReroll.setIsSoundEnabled(playSounds);

            // Set BI data for Reroll
            mSpecialBonusDataReroll.setDaysInARow(mSpecialBonus.getDaysInARow());
            mSpecialBonusDataReroll.setDaysInARowValue(mSpecialBonus.getDaysInARowValue());
            mSpecialBonusDataReroll.setNumOfFriends(mSpecialBonus.getNumOfFriends());
            mSpecialBonusDataReroll.setNumOfFriendsValue(mSpecialBonus.getNumOfFriendsValue());
            // Snapshot of the points at launch, taken before the bonus is applied.
            mSpecialBonusDataReroll.setBalanceBeforeBonus(client.getPlayerInfo().getPoints());


            mSpecialBonusDataReroll.setGuestMode(appContext.isGuestMode());


            mSpecialBonusDataReroll.setSuperBonusDataReroll(mSpecialBonus.getSuperBonusDataReroll());

            // A new state object for each launch, shared by reference through the data object
            // given to the game.
            mStateUserInBonusReroll = new StateUserInBonusReroll();
            mSpecialBonusDataReroll.setStateUserInBonusReroll(mStateUserInBonusReroll);


            // Passing this lets the game core call back through IActivityRequestHandler.
            initialize(new RerollBonusStart(this, mSpecialBonusDataReroll), config);
        } else {
            logger.info("mSpecialBonus == null !!!");
        }
    }

    @Override
    public void buyNow(final String rerollBiData) {
        logger.info("buyNow() - Call buyNow from core");
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rerollBiDataSave = rerollBiData;
                    skuItemForSuperBonusSave = "item_" +
                            mSpecialBonusDataReroll.getSuperBonusDataReroll().getStoreItem();

                    // Set before the purchase flow starts, so tracking sees the price of this
                    // offer.
                    Trackers.setLastPrice(mSpecialBonusDataReroll.getSuperBonusDataReroll().getPrice());

                    mainActivityInLauncher.onSpecialOfferBuyClicked("item_" + mSpecialBonusDataReroll.getSuperBonusDataReroll().getStoreItem());

                    Log.d("MYTEST", "AndroidLauncher: buyNow - try, after buy, skuItemForSuperBonusSave = " + skuItemForSuperBonusSave);

                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onSpecialBonusAccepted() {
        logger.info("onSpecialBonusAccepted() : Call onSpecialBonusAccepted(() from core");
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mainActivityInLauncher.onSpecialBonusAccepted();
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void sendToServerUpdateSuperBonusBI(final String rerollBiData, final boolean isUserAbandonedSuperBonus) {
        Log.d("MYTEST", "sendToServerUpdateSuperBonusBI() : rerollBiData = " + rerollBiData);

        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    client.updateSuperBonusDataBI(rerollBiData);
                    // When the user abandoned the super bonus, offer to watch an ad
                    if (isUserAbandonedSuperBonus &&
                            client.isShouldShowAdMobInterstitial()) {
                        mainActivityInLauncher.onShowWatchBuyOfferDialog();

                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void logFromCore(final String msg) {
        logger.info("logFromCore() : " + msg);
    }

    @Override
    public void confirmDialog(final String message, final IConfirmDialogCallback callback) {
        logFromCore("log from core - confirmDialog");

        Trackers.setLastPrice(mSpecialBonusDataReroll.getSuperBonusDataReroll().getPrice());

        mainActivityInLauncher.onConfirmDialogFromLauncher(message, callback, mSpecialBonusDataReroll.getSuperBonusDataReroll().getStoreItem());
    }
}
