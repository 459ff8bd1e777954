/*
 * Shows a full-screen notice that the player has advanced in the active tournament, labelling the
 * next round as final, semi-final or numbered. Each way the dialog closes, through dismiss,
 * dismissAllowingStateLoss or cancel, calls gameClient.requestFinalClose after the base behaviour.
 * The close button reaches it through the overridden dismissAllowingStateLoss.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import zalnovio.core.models.Game;
import zalnovio.core.models.Params;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;

public class TournamentNextRoundDialog extends ZalnovioDialogFragmentAbstract{

    private Button close;
    private TextView title, message, subMessage;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        View root = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_tournament_next_round, null);

        close = (Button)root.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main)getActivity()).playSound(R.raw.click_simple);
                TournamentNextRoundDialog.this.dismissAllowingStateLoss();
            }
        });

        title = (TextView)root.findViewById(R.id.title);
        message = (TextView)root.findViewById(R.id.message);
        subMessage = (TextView)root.findViewById(R.id.sub_message);
        subMessage.setText(getRoundNewRoundTextFromNumber());
        dialog.setContentView(root);

        return dialog;
    }

    /**
     * newRound is the player's current round plus one, and lastRound is the number of rounds left
     * after it. With 5 rounds, round 4 gives newRound 5 and 0 left (final), round 3 gives 1 left
     * (semi-final), and round 1 gives the numbered text followed by a space and 2. A negative
     * count also falls to the numbered text.
     */
    private String getRoundNewRoundTextFromNumber(){
        int newRound = (gameClient.getActiveTournament().getPlayerRoundNumber(gameClient.getPlayerInfo().getFacebookId())) + 1;
        int lastRound = gameClient.getActiveTournament().getMaxRoundAmount() - newRound;
        String roundText;
        if (lastRound == 0){
            roundText = getResources().getString(R.string.tournament_next_round_dialog_final_round);
        } else if (lastRound == 1) {
            roundText = getResources().getString(R.string.tournament_next_round_dialog_semi_final_round);
        } else {
            roundText = getResources().getString(R.string.tournament_next_round_dialog_round) + " " + newRound;
        }

        return roundText;
    }

    @Override
    public void onGameEvent(Game game, int event, final Params params) {

    }

    @Override
    public void dismiss() {
        super.dismiss();
        gameClient.requestFinalClose();
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        gameClient.requestFinalClose();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        gameClient.requestFinalClose();
    }
}
