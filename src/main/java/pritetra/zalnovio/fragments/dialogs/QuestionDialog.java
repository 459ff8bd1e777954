/*
 * Inflates a two-button dialog and binds its host as listener on attach, so a host that does not
 * implement QuestionDialogListener fails as soon as the dialog is attached. The listener is
 * dropped again on detach.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import zalnovio.core.models.Game;
import zalnovio.core.models.Params;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;

/**
 * A yes/no question. OK passes the "id" argument to the host's QuestionDialogListener, so one
 * host can ask several questions; cancel only closes.
 */
public class QuestionDialog extends ZalnovioDialogFragmentAbstract {

    private QuestionDialogListener listener;

    @Override
    public void onGameEvent(Game game, int eventType, Params params) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_question, null);

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main) getActivity()).playSound(R.raw.click_simple);
                // The id is read from the arguments at click time, e.g. a dialog created with id 3
                // reports onQuestionDialogOk(3).
                listener.onQuestionDialogOk(getArguments().getInt("id"));
                dismiss();
            }
        });

        // Cancel sends no callback, so the host only ever hears of OK.
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main) getActivity()).playSound(R.raw.click_simple);
                dismiss();
            }
        });

        dialog.setContentView(view);

        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof QuestionDialogListener) {
            listener = (QuestionDialogListener) activity;
        } else {
            // The message is just the activity's toString, without the expected interface name.
            throw new ClassCastException(activity.toString());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing it stops the fragment keeping a detached activity reachable.
        listener = null;
    }

    public interface QuestionDialogListener {
        public void onQuestionDialogOk(int dialogId);
    }
}
