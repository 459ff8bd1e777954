/*
 * Builds the full-screen end-of-match dialog for a tournament game from the "me" bundle in the
 * fragment arguments. It shows the XP and balance gained, the player's current points from
 * gameClient, and a title and message chosen by winning_type and isWinner. Winning branches also
 * call setRound, which may reveal the win message. The new-game button reports to an optional
 * listener set through setOnNewGameListener before dismissing; close dismisses and asks gameClient
 * to leave the tournament. All views are looked up inside onCreateDialog, so the private setters
 * work only after it has run.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import zalnovio.core.models.Game;
import zalnovio.core.models.Params;
import zalnovio.utils.Utils;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;

public class TournamentVictoryDialog extends ZalnovioDialogFragmentAbstract {

    /**
     * Optional; set through setOnNewGameListener and checked for null on click, so the dialog
     * works without one.
     */
    private OnNewGameListener onNewGameListener;

    private TextView xp;
    private TextView points;
    private TextView total;
    private TextView winMessage;
    private TextView title;
    private TextView message;
    private Button newGameButton;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle args = getArguments();

        Dialog dialog = new Dialog(this.getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        LayoutInflater inflater = LayoutInflater.from(this.getActivity());
        View content = inflater.inflate(R.layout.dialog_tournament_victory, null);

        newGameButton = (Button) content.findViewById(R.id.new_game_btn);
        newGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before the dismissal, and dismissAllowingStateLoss lets the
                // dismissal proceed even after the host's state has been saved.
                if (onNewGameListener != null) {
                    onNewGameListener.onNewGamePressed();
                }
                dismissAllowingStateLoss();
            }
        });

        Button close = (Button) content.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                ((Main) getActivity()).playSound(R.raw.click_simple);

                // Dismissal comes first, then the leave request is sent to gameClient.
                TournamentVictoryDialog.this.dismissAllowingStateLoss();
                gameClient.requestLeaveTournament();
            }
        });

        xp = (TextView) content.findViewById(R.id.exp);
        // The arguments must hold a "me" bundle; the XP figure is always prefixed with "+" ahead
        // of the divideNumberWithComma text.
        long expToAdd = args.getBundle("me").getLong("tournamentXpGained");
        xp.setText("+" + Utils.divideNumberWithComma(expToAdd));

        points = (TextView) content.findViewById(R.id.points);
        long balanceDelta = args.getBundle("me").getLong("tournamentBalanceGained");
        points.setText("+" + Utils.divideNumberWithComma(balanceDelta));

        total = (TextView) content.findViewById(R.id.win_points);
        winMessage = (TextView) content.findViewById(R.id.win_message);

        // The total comes from gameClient's player info, not from the arguments, so it shows
        // whatever points the client holds when the dialog is built.
        long currentPoints = gameClient.getPlayerInfo().getPoints();
        total.setText(Utils.divideNumberWithComma(currentPoints));

        title = (TextView) content.findViewById(R.id.title);
        message = (TextView) content.findViewById(R.id.message);

        // Every listed winning_type picks the victory title when isWinner is true and the lose
        // title otherwise; only the messages differ. For any other winning_type, the title and
        // message keep what the layout defines and setRound is not called.
        if (args.getBundle("me").getString("winning_type").equals("loseDoublingDeclined")) {
            if (args.getBundle("me").getBoolean("isWinner")) {
                setTitle(getResources().getString(R.string.victory_dialog_victory_title));
                setMessage(getResources().getString(R.string.victory_dialog_victory_message));
                setRound();
            } else {
                setTitle(getResources().getString(R.string.victory_dialog_lose_title));
                setMessage(getResources().getString(R.string.victory_dialog_lose_message));
            }
        } else if (args.getBundle("me").getString("winning_type").equals("loseQuit")) {
            if (args.getBundle("me").getBoolean("isWinner")) {
                setTitle(getResources().getString(R.string.victory_dialog_victory_title));
                setMessage(getResources().getString(R.string.victory_dialog_victory_opponent_left_message));
                setRound();
            } else {
                setTitle(getResources().getString(R.string.victory_dialog_lose_title));
                setMessage(getResources().getString(R.string.left_the_game));
            }
        } else if (args.getBundle("me").getString("winning_type").equals("loseTimeOver")) {
            if (args.getBundle("me").getBoolean("isWinner")) {
                setTitle(getResources().getString(R.string.victory_dialog_victory_title));
                setMessage(getResources().getString(R.string.victory_dialog_victory_opponent_ran_out_of_time_message));
                setRound();
            } else {
                setTitle(getResources().getString(R.string.victory_dialog_lose_title));
                setMessage(getResources().getString(R.string.victory_dialog_lose_message));
            }
        } else if (args.getBundle("me").getString("winning_type").equals("winStandard")) {
            if (args.getBundle("me").getBoolean("isWinner")) {
                setTitle(getResources().getString(R.string.victory_dialog_victory_title));
                setMessage(getResources().getString(R.string.victory_dialog_victory_message));
                setRound();
            } else {
                setTitle(getResources().getString(R.string.victory_dialog_lose_title));
                setMessage(getResources().getString(R.string.victory_dialog_lose_message));
            }
        }

        dialog.setContentView(content);
        return dialog;
    }

    /**
     * Shows the win message when the player's round, counted from one, is past the tournament's
     * final round. The final round is 2, 3 or 4 for sizes 4, 8 and 16. For example, size 8 with
     * getPlayerRoundNumber returning 3 gives round1Num 4, and 4 > 3 shows the message; a return of
     * 2 gives 3 and leaves it as the layout set it.
     */
    private void setRound() {
        int round1Num = gameClient.getActiveTournament().getPlayerRoundNumber(gameClient.getGame().getPlayerInfo().getFacebookId()) + 1;
        int roundsNum = gameClient.getActiveTournament().getSize();
        int finalRound = 0;

        switch (roundsNum) {
            case 4:
                finalRound = 2;
                break;
            case 8:
                finalRound = 3;
                break;
            case 16:
                finalRound = 4;
                break;
            // Any other size leaves finalRound at 0, so the message shows whenever the player
            // round number is zero or more.
            default:
                break;
        }

        if (finalRound < round1Num) {
            winMessage.setVisibility(View.VISIBLE);
        }
    }

    private void setMessage(String str) {
        message.setText(str);
    }

    private void setTitle(String str) {
        title.setText(str);
    }

    /**
     * Game events are ignored; the content is fixed once built.
     */
    @Override
    public void onGameEvent(Game game, int eventType, Params params) {

    }


    /**
     * Must be called before the new-game button is tapped for the callback to fire; a later call
     * replaces the earlier listener.
     */
    public void setOnNewGameListener(OnNewGameListener onNewGameListener) {
        this.onNewGameListener = onNewGameListener;
    }

    public interface OnNewGameListener {
        void onNewGamePressed();
    }
}
