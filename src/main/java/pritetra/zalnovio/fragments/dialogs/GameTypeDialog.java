/*
 * Lets the player choose between a single game and a tournament. The host activity is cast to
 * GameTypeDialogListener when the dialog is created. Each choice plays a sound, notifies the
 * listener and dismisses with state loss allowed, while close only dismisses. Game events are
 * ignored.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import zalnovio.core.models.Game;
import zalnovio.core.models.Params;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;

public class GameTypeDialog extends ZalnovioDialogFragmentAbstract {

    private GameTypeDialogListener gameTypeDialogListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The host activity must implement GameTypeDialogListener, or this cast throws a
        // ClassCastException.
        gameTypeDialogListener = (GameTypeDialogListener) getActivity();
        Dialog dialog = new Dialog(getActivity(), R.style.ChooseGameTypeDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_game_type, null);
        dialog.setContentView(view);

        initialize(view);

        return dialog;
    }

    private void initialize(View view){
        view.findViewById(R.id.sigleGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main) getActivity()).playSound(R.raw.click_select);
                gameTypeDialogListener.onPlaySigleGameSelected();
                dismissAllowingStateLoss();
            }
        });

        // dims the option while it is pressed
        View.OnTouchListener viewTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            v.setAlpha((float) 0.6);
                            break;
                        case MotionEvent.ACTION_UP:
                            v.setAlpha((float) 1.0);
                            break;
                    }
                }
                // Returning false lets the view go on to handle the touch, so the click listeners
                // still fire after the alpha change.
                return false;
            }
        };

        view.findViewById(R.id.sigleGame).setOnTouchListener(viewTouchListener);
        view.findViewById(R.id.tournamentGame).setOnTouchListener(viewTouchListener);

        view.findViewById(R.id.tournamentGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main) getActivity()).playSound(R.raw.click_select);
                gameTypeDialogListener.onPlayTournamentSelected();
                dismissAllowingStateLoss();
            }
        });

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main) getActivity()).playSound(R.raw.click_simple);
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onGameEvent(Game game, int eventCode, Params params) {

    }

    public interface GameTypeDialogListener{
        void onPlaySigleGameSelected();

        void onPlayTournamentSelected();
    }
}
