/*
 * Opens the settings dialog from a logged-in lobby and checks several things: the music, sound and
 * vibration toggles are saved in the "app_settings" preferences and heard through the app's
 * MediaPlayers and SoundPool; the help and privacy buttons start the right activities; and relogin
 * returns to the splash login screen. Before each test, the MediaPlayer shadows are set up so that
 * every player the app creates is collected in players. That lets the test find the music player
 * and check its state after each toggle.
 */
package pritetra.zalnovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.activities.Splash;
import pritetra.zalnovio.activities.WebViewActivity;
import zendesk.support.request.RequestActivity;

/** The settings dialog: music, sound and vibration, help, privacy policy, relogin. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public final ServerRule server = new ServerRule();
    /**
     * The create listener fills this list in creation order, so its last element is the newest
     * player.
     */
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

    @Before
    public void keepPlayers() {
        // Every raw resource plays for a minute; each MediaPlayer the app makes is kept here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The listener has to be in place before the app builds any player, which is why it is set
        // in @Before.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /**
     * Clicks the lobby's settings button and waits for the dialog by its tag. The tests also call
     * this to reopen the dialog after closing it.
     */
    private static DialogFragment settings(Main main) {
        AppDriver.click(main, R.id.settings);
        return AppDriver.dialog(main, "settings_dialog", 5);
    }

    @Test
    public void musicSoundAndVibrationAreSavedAndHeard() {
        Main main = AppDriver.lobby("guest");
        // Mode 0 is MODE_PRIVATE, the same file the app writes its toggles to.
        SharedPreferences prefs = main.getSharedPreferences("app_settings", 0);
        // The SoundPool is taken from a private soundPool field of AppDriver.music by reflection,
        // so that its shadow can report which effects were played.
        ShadowSoundPool effects = Shadow.extract((SoundPool) ReflectionHelpers.getField(AppDriver.music, "soundPool"));
        // No MediaPlayer has been created yet, which shows that music is off by default.
        assertTrue("music is off at first", players.isEmpty());

        DialogFragment settings = settings(main);
        // Reports the click sound as loaded to the pool's shadow before checking that opening the
        // dialog played it.
        effects.notifyResourceLoaded(R.raw.click_simple, true);
        assertTrue(effects.wasResourcePlayed(R.raw.click_simple));

        AppDriver.click(settings, R.id.music_btn);
        assertTrue(prefs.getBoolean("music", false));
        MediaPlayer music = players.get(players.size() - 1);
        assertTrue(shadowOf(music).isReallyPlaying());
        assertTrue(music.isLooping());
        // A second click turns the music off; the player is released, which puts it in the END
        // state instead of just pausing it.
        AppDriver.click(settings, R.id.music_btn);
        assertFalse(prefs.getBoolean("music", true));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());

        AppDriver.click(settings, R.id.sound_btn);
        AppDriver.click(settings, R.id.vibration_btn);
        assertFalse(prefs.getBoolean("sound", true));
        assertTrue(prefs.getBoolean("vibration_option", false));
        // The recorded plays are cleared so that earlier clicks cannot satisfy the check after
        // closing.
        effects.clearPlayed();
        AppDriver.click(settings, R.id.close);
        assertFalse("no effects with the sound off", effects.wasResourcePlayed(R.raw.click_simple));

        // The dialog is reopened with the sound still off, and the sound is switched back on. The
        // next lobby click then has to play the effect again.
        AppDriver.click(settings(main), R.id.sound_btn);
        AppDriver.click(main, R.id.achievements);
        assertTrue(effects.wasResourcePlayed(R.raw.click_simple));
    }

    @Test
    public void helpOpensSupportAndPrivacyOpensThePolicyPage() {
        Main main = AppDriver.lobby("guest");
        DialogFragment settings = settings(main);

        AppDriver.click(settings, R.id.help_btn);
        // Help starts the support library's RequestActivity; only the component's class name is
        // compared.
        assertEquals(RequestActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        AppDriver.click(settings, R.id.privacy_policy_btn);
        WebViewActivity page = AppDriver.follow(main, WebViewActivity.class, 5);
        // The page's WebView is taken as the first child of the activity's content view.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://www.gamestudio.example/privacy-policy/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void reloginWithFacebookLogsOutAndGoesBackToTheLoginScreen() {
        Main main = AppDriver.lobby("facebook");
        DialogFragment settings = settings(main);
        // With a Facebook login, the dialog offers a logout text.
        assertTrue(AppDriver.texts(settings).contains(main.getString(R.string.settings_dialog_logout)));

        AppDriver.click(settings, R.id.facebook_relogin);
        // The button clears Facebook's current access token before Main finishes.
        assertNull(AccessToken.getCurrentAccessToken());
        assertTrue(main.isFinishing());
        Splash splash = AppDriver.follow(main, Splash.class, 5);
        AppDriver.waitUntil("the login screen", () -> AppDriver.texts(splash).contains("Play as guest"), 10);
    }

    @Test
    public void reloginWithGoogleSignsOutAndGoesBackToTheLoginScreen() {
        Main main = AppDriver.lobby("google");
        // Google logins use the same button id as Facebook logins.
        AppDriver.click(settings(main), R.id.facebook_relogin);
        assertTrue(main.isFinishing());
        Splash splash = AppDriver.follow(main, Splash.class, 5);
        AppDriver.waitUntil("the login screen", () -> AppDriver.texts(splash).contains("Play as guest"), 10);
    }
}
