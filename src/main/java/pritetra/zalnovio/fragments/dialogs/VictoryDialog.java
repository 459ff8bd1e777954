/*
 * Builds the end-of-game dialog for a regular game from the "me" bundle: a title and message
 * chosen by winning_type and isWinner, an optional gammon or zalnovio label, the XP gained and the
 * balance change. Closing dismisses it. When the client asks for an interstitial and the game is
 * not a tournament game, closing also shows a fullscreen ad and records it with the app trackers.
 * A balance change of zero shows an extra custom long toast. The host activity must implement
 * VictoryDialogListener, or attaching throws.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import zalnovio.core.GameClient;
import zalnovio.core.interfaces.GameContext;
import zalnovio.core.models.Game;
import zalnovio.core.models.Params;
import zalnovio.utils.Utils;

import com.intentsoftware.addapptr.FullscreenPlacement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.app.App;
import pritetra.zalnovio.utils.Trackers;

public class VictoryDialog extends ZalnovioDialogFragmentAbstract {

    final Logger logger = LoggerFactory.getLogger(VictoryDialog.class);

    private VictoryDialogListener listener;

    private GameClient client;

    private TextView title;
    private TextView message;
    private TextView experience;
    private TextView points;
    private TextView gammonStatus;
    private View topAnchor;
    private Button close;

    private Handler handler1;



    public interface VictoryDialogListener {
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        Bundle args = getArguments();

        // The application context must implement GameContext for this cast to succeed.
        client = ((GameContext) this.getActivity().getApplicationContext()).getClient();
        Dialog dialog = new Dialog(this.getActivity(), R.style.ChooseGameTypeDialog);

        LayoutInflater inflater = LayoutInflater.from(this.getActivity());
        View content = inflater.inflate(R.layout.dialog_forfeit, null);


        close = (Button) content.findViewById(R.id.close);
        close.setEnabled(true);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Main) getActivity()).playSound(R.raw.click_simple);

                Activity main = getActivity();
                // Skipped when getActivity() returns null; otherwise the decision and dismissal
                // run on the UI thread.
                if (main != null) {
                    main.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Close is disabled before dismissing so that further taps cannot
                            // start another dismissal or ad; the ad is shown only after the dialog
                            // is dismissed.
                            if (client.isShouldShowAdMobInterstitial() && !client.getGame().isTournamentGame()) {
                                close.setEnabled(false);
                                dismiss();
                                showAdMobInterstitial();
                            } else {
                                dismiss();
                            }
                        }
                    });
                }
            }
        });

        title = (TextView) content.findViewById(R.id.title);
        message = (TextView) content.findViewById(R.id.message);
        experience = (TextView) content.findViewById(R.id.experience);
        points = (TextView) content.findViewById(R.id.points);

        gammonStatus = (TextView) content.findViewById(R.id.gammon_status);
        topAnchor = (View) content.findViewById(R.id.top_anchor);

        // Every branch calls setGammonStatus, so the gammon label depends only on the flags, not
        // on who won. Only a loss by quitting uses the forfeit title and message. A winning_type
        // outside these four leaves the title, message and gammon label as the layout defines
        // them.
        if (args.getBundle("me").getString("winning_type").equals("loseDoublingDeclined")) {
            if (args.getBundle("me").getBoolean("isWinner")) {
                setTitle(getResources().getString(R.string.victory_dialog_victory_title));
                setMessage(getResources().getString(R.string.victory_dialog_victory_message));
                setGammonStatus(args);
            } else {
                setTitle(getResources().getString(R.string.victory_dialog_lose_title));
                setMessage(getResources().getString(R.string.victory_dialog_lose_message));
                setGammonStatus(args);
            }
        } else if (args.getBundle("me").getString("winning_type").equals("loseQuit")) {
            if (args.getBundle("me").getBoolean("isWinner")) {
                setTitle(getResources().getString(R.string.victory_dialog_victory_title));
                setMessage(getResources().getString(R.string.victory_dialog_victory_opponent_left_message));
                setGammonStatus(args);
            } else {
                setTitle(getResources().getString(R.string.victory_dialog_forfeit_title));
                setMessage(getResources().getString(R.string.victory_dialog_forfeit_left_game_message));
                setGammonStatus(args);
            }
        } else if (args.getBundle("me").getString("winning_type").equals("loseTimeOver")) {
            if (args.getBundle("me").getBoolean("isWinner")) {
                setTitle(getResources().getString(R.string.victory_dialog_victory_title));
                setMessage(getResources().getString(R.string.victory_dialog_victory_opponent_ran_out_of_time_message));
                setGammonStatus(args);
            } else {
                setTitle(getResources().getString(R.string.victory_dialog_lose_title));
                setMessage(getResources().getString(R.string.victory_dialog_lose_message));
                setGammonStatus(args);
            }
        } else if (args.getBundle("me").getString("winning_type").equals("winStandard")) {
            if (args.getBundle("me").getBoolean("isWinner")) {
                setTitle(getResources().getString(R.string.victory_dialog_victory_title));
                setMessage(getResources().getString(R.string.victory_dialog_victory_message));
                setGammonStatus(args);
            } else {
                setTitle(getResources().getString(R.string.victory_dialog_lose_title));
                setMessage(getResources().getString(R.string.victory_dialog_lose_message));
                setGammonStatus(args);
            }
        }


        // getLong returns 0 when expDelta is missing, and the value is boxed into a Long; 120
        // shows as "+120".
        Long xpDelta = args.getBundle("me").getLong("expDelta");
        float balanceDelta = args.getBundle("me").getFloat("balanceDelta");

        experience.setText("+" + String.format("%d", xpDelta));
        // The cast truncates toward zero, so 12.7 becomes 12 and -3.9 becomes -3 before
        // formatting.
        points.setText(Utils.pointsToString((long) balanceDelta));

        dialog.setContentView(content);

        // Runs while the dialog is being built, so the toast appears as the dialog opens.
        checkIfThisIsFirstGame(balanceDelta);

        handler1 = new Handler();

        return dialog;
    }

    /**
     * Nothing happens when the app has no placement. A successful show() is reported to both
     * trackers when they exist; a failed one shows a short toast instead.
     */
    private void showAdMobInterstitial() {
        FullscreenPlacement mFullscreenPlacement = App.getInstance().getFullscreenPlacementId();

        if (mFullscreenPlacement != null) {
            if (mFullscreenPlacement.show()) {
                Trackers android = App.getInstance().getAppTrackers();
                if (android != null) {
                    android.trackAppsFlyerAdShown();
                    android.mixpanelTrackShowAdmob();
                }
            } else {
                Toast.makeText(Main.getMainActivity(), "No fullscreen ad was available.", Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void checkIfThisIsFirstGame(float balanceDelta) {
        // Exact float comparison: only a delta of exactly 0 shows the toast, including a missing
        // balanceDelta key, which getFloat reads as 0.
        if (balanceDelta == 0) {
            View inflate = getActivity().getLayoutInflater().inflate(R.layout.dialog_forfeit_popup, null, false);
            Toast toast = new Toast(getActivity());
            toast.setView(inflate);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }
    }

    private void setMessage(String str) {
        message.setText(str);
    }

    private void setTitle(String str) {
        title.setText(str);
    }


    private void setGammonStatus(Bundle args) {

        // These flags come from the top-level arguments, not the "me" bundle. When both are set,
        // zalnovio wins for the text.
        boolean gammon = args.getBoolean("gammon", false);
        boolean zalnovio = args.getBoolean("zalnovio", false);

        if (gammon || zalnovio) {
            gammonStatus.setVisibility(View.VISIBLE);
            gammonStatus.setText(getString(zalnovio ? R.string.zalnovio : R.string.gammon));

            // Whenever the label shows, the anchor's height is set to top_anchor_min_height,
            // truncated to whole pixels; otherwise the layout height stays.
            ViewGroup.LayoutParams lp = topAnchor.getLayoutParams();
            lp.height = (int) getActivity().getResources().getDimension(R.dimen.top_anchor_min_height);
            topAnchor.setLayoutParams(lp);
            topAnchor.invalidate();
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The interface declares no methods, so this check only limits which activities may host
        // the dialog; any other host gets a ClassCastException carrying the activity's string.
        if (activity instanceof VictoryDialog.VictoryDialogListener) {
            listener = (VictoryDialog.VictoryDialogListener) activity;
        } else {
            throw new ClassCastException(activity.toString());
        }
    }

    @Override
    public void onDetach(){
        super.onDetach();
        listener = null;
    }


    /**
     * Game events are ignored.
     */
    @Override
    public void onGameEvent(Game game, int eventType, Params params) {

    }


}
