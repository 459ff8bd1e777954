/*
 * Runs the daily bonus game as a libGDX activity. onCreate reads the reward calendar from the
 * shared client and builds DailyBonusData from the days in a row, the current value and the
 * maximum value, plus the sound preference. It then starts DailyBonusStart with this activity as
 * the handler. When the game reports acceptance, the call is posted to the UI thread and forwarded
 * to the Main activity.
 */
package pritetra.zalnovio;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import zalnovio.core.GameClient;
import zalnovio.models.RewardCalendar;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.app.App;
import pritetra.zalnovio.dailybonus.DailyBonusData;
import pritetra.zalnovio.dailybonus.DailyBonusStart;
import pritetra.zalnovio.dailybonus.IActivityDailyBonusRequestHandler;

public class AndroidLauncherDailyBonus extends AndroidApplication implements IActivityDailyBonusRequestHandler {
    final Logger logger = LoggerFactory.getLogger(AndroidLauncherDailyBonus.class);
    private RewardCalendar mRewardCalendar;
    private DailyBonusData mDailyBonusData;
    private Main mainActivityInLauncher;
    private GameClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

        App.getInstance();

        mainActivityInLauncher = Main.getMainActivity();
        client = App.getInstance().getClient();

        Log.d("MYTEST", "AndroidLauncherDailyBonus - client.facebookId = " + client.getId());
        // When the client has no calendar, nothing is initialized and no game view starts.
        mRewardCalendar = client.getRewardCalendar();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


        if (mRewardCalendar != null) {
            mDailyBonusData =
                    new DailyBonusData(
                            mRewardCalendar.getDaysInARow(),
                            mRewardCalendar.getDaysInARowValue(),
                            mRewardCalendar.getDaysInARowMaxValue());

            // Defaults to true when the sound setting has never been stored.
            boolean playSounds = getSharedPreferences("app_settings", MODE_PRIVATE).getBoolean("sound", true);
            mDailyBonusData.setIsSoundEnabled(playSounds);


            // Passing this lets the core call back through IActivityDailyBonusRequestHandler.
            initialize(new DailyBonusStart(this, mDailyBonusData), config);
        }

    }

    @Override
    public void onDailyBonusAccepted() {
        logger.info("onDailyBonusAccepted() : Call onDailyBonusAccepted(() from core");
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mainActivityInLauncher.onDailyBonusAccepted();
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
    protected void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
            logger.error("onResume() : resume failed", e);
        }
    }
}
