/*
 * Shows a full-screen translucent settings dialog that toggles music, sound and vibration flags in
 * the "app_settings" preferences and forwards login, help and privacy actions. Each toggle writes
 * the inverted flag, redraws all three button backgrounds from the stored values through
 * updateButtons, then notifies the host activity through
 * SettingsDialogEventsListener.onSoundSettingsChanged. The host must implement that interface and
 * be a Main, and game events are ignored.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import zalnovio.core.models.Game;
import zalnovio.core.models.Params;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.activities.WebViewActivity;
import pritetra.zalnovio.app.AppContext;

public class SettingsDialog extends ZalnovioDialogFragmentAbstract {

    /**
     * Preference key for the vibration flag, public so other code can read the same setting.
     */
    public static final String VIBRATION_OPTION = "vibration_option";
    private Button closeButton;
    private Button musicButton;
    private Button soundButton;
    private Button facebookRelogin;
    private Button vibrationBtn;
    private Button helpButton;
    private Button privacyPolicyButton;
    private SharedPreferences settings;
    private ScrollView mScrollView;

    /**
     * Account type read once when the views are built. It chooses both the login or logout label
     * and the relogin target.
     */
    private int userAccount;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Mode 0 is Context.MODE_PRIVATE.
        settings = getActivity().getSharedPreferences("app_settings", 0);

        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_settings, null);

        initializeViews(view);

        dialog.setContentView(view);

        return dialog;
    }

    @Override
    public void onGameEvent(Game sender, int eventType, Params params) {
    }

    private void initializeViews(View view) {
        musicButton = (Button) view.findViewById(R.id.music_btn);
        soundButton = (Button) view.findViewById(R.id.sound_btn);
        closeButton = (Button) view.findViewById(R.id.close);
        facebookRelogin = (Button) view.findViewById(R.id.facebook_relogin);
        vibrationBtn = (Button) view.findViewById(R.id.vibration_btn);
        helpButton = (Button) view.findViewById(R.id.help_btn);
        privacyPolicyButton = (Button) view.findViewById(R.id.privacy_policy_btn);

        mScrollView = (ScrollView)view.findViewById(R.id.settings_scroll_view);
        mScrollView.setScrollbarFadingEnabled(false);

        AppContext appContext = ((AppContext) getActivity().getApplicationContext());
        userAccount = appContext.getAccountTypeFromContext();

        // account type 1: login label, otherwise logout label
        if(userAccount == 1) {
            facebookRelogin.setText(getResources().getString(R.string.settings_dialog_login));
        }
        else {
            facebookRelogin.setText(getResources().getString(R.string.settings_dialog_logout));
        }

        updateButtons();

        initializeListeners();
    }

    private void initializeListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main)getActivity()).playSound(R.raw.click_simple);

                dismiss();
            }
        });

        musicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so updateButtons and the listener that follow
                // already see the new value; the sound and vibration toggles rely on the same
                // order.
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("music", !isMusicEnabled());
                editor.commit();

                updateButtons();
                notifyEventsListener();
            }
        });

        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("sound", !isSoundEnabled());
                editor.commit();

                updateButtons();
                notifyEventsListener();
            }
        });

        vibrationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean(VIBRATION_OPTION, !isVibrationEnabled());
                editor.commit();

                updateButtons();
                notifyEventsListener();
            }
        });

        facebookRelogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // account type 4 relogs with Google, any other with Facebook
                if(userAccount == 4) {
                    ((SettingsDialogEventsListener) getActivity()).onReloginWithGoogle();
                }
                else {
                    ((SettingsDialogEventsListener) getActivity()).onReloginWithFacebook();
                }
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SettingsDialogEventsListener) getActivity()).onHelp();
            }
        });

        privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent browserIntent = new Intent(getActivity(), WebViewActivity.class);
                // Opens the page inside the app's WebViewActivity, which takes the address from
                // the "url" extra.
                browserIntent.putExtra("url", "http://www.gamestudio.example/privacy-policy/");
                startActivity(browserIntent);

            }
        });
    }

    /**
     * Reads the stored flags every time instead of keeping local state, so the buttons reflect the
     * preferences after each toggle.
     */
    private void updateButtons() {
        musicButton.setBackgroundResource(isMusicEnabled() ? R.drawable.music_active : R.drawable.music_disable);
        soundButton.setBackgroundResource(isSoundEnabled() ? R.drawable.sound_active : R.drawable.sound_disable);
        vibrationBtn.setBackgroundResource(isVibrationEnabled() ? R.drawable.vibrate_on : R.drawable.vibrate_off);
    }

    /**
     * When no value is stored, music defaults to off, sound to on and vibration to off.
     */
    private boolean isMusicEnabled() {
        return settings.getBoolean("music", false);
    }

    private boolean isSoundEnabled() {
        return settings.getBoolean("sound", true);
    }

    private boolean isVibrationEnabled() {
        return settings.getBoolean(SettingsDialog.VIBRATION_OPTION, false);
    }

    private void notifyEventsListener() {
        // Checks the host first so a missing interface fails with a descriptive message instead of
        // a bare cast error.
        if (!(getActivity() instanceof SettingsDialogEventsListener)) {
            throw new ClassCastException("Main.java is not implementing SettingsDialogEventsListener!");
        }

        ((SettingsDialogEventsListener) getActivity()).onSoundSettingsChanged();
    }

    /**
     * Callbacks the host activity must provide: one for sound-setting changes, two for relogin and
     * one for help.
     */
    public interface SettingsDialogEventsListener {
        void onSoundSettingsChanged();
        void onReloginWithFacebook();
        void onReloginWithGoogle();
        void onHelp();
    }
}
