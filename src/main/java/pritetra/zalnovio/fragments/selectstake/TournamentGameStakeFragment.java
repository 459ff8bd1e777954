/*
 * Tournament variant of the stake picker. It lists the client's tournament room units and sits
 * between the adapter and the hosting activity. The activity's listener is captured in onAttach
 * and handed to the adapter's constructor, while this fragment registers itself through
 * setDialogListener. Its own callbacks therefore forward to the activity only while attached, and
 * it replaces the tournament number before forwarding a room choice.
 */
package pritetra.zalnovio.fragments.selectstake;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import zalnovio.models.TournamentGameRoomUnit;

import java.util.List;

import pritetra.zalnovio.R;
import pritetra.zalnovio.fragments.selectstake.adapters.SelectStakeCarouselAdapterAbstract;
import pritetra.zalnovio.fragments.selectstake.adapters.TournamentGameStakesCarouselAdapter;

public class TournamentGameStakeFragment extends SelectStakeFragmentAbstract implements SelectStakeTournamentDialogListener {
    private SelectStakeTournamentDialogListener dialogListener;


    @Override
    protected View inflateDialogContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_select_stake, null);
    }


    @Override
    protected void setOnCloseButtonListener(Button closeButton) {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogListener.onSelectStakeClose();

            }
        });
    }

    @Override
    protected SelectStakeCarouselAdapterAbstract createStakesCarouselAdapter(Context activity, long playersMoney, Bundle arguments) {
        List<TournamentGameRoomUnit> tournaments = gameClient.getTournamentGameRoomUnits();
        // dialogListener is already set here, because onCreateView, which builds the adapter, runs
        // after onAttach.
        TournamentGameStakesCarouselAdapter stakesCarouselAdapter = new TournamentGameStakesCarouselAdapter(tournaments, activity, playersMoney, arguments, dialogListener);
        stakesCarouselAdapter.setDialogListener(this);
        return stakesCarouselAdapter;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        dialogListener = (SelectStakeTournamentDialogListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The forwarding methods below check for null because of this reset.
        dialogListener = null;
    }

    @Override
    public void onNotEnoughChips() {
        if (dialogListener != null) {
            dialogListener.onNotEnoughChips();
        }
    }

    @Override
    public void onSelectStakeClose() {
        if (dialogListener != null) {
            dialogListener.onSelectStakeClose();
        }
    }

    @Override
    public void onGameRoomSelected(long tournamentNumber, long stakeValue) {
        if (dialogListener != null) {
            // The tournamentNumber argument is ignored. The index comes from the tag of the
            // carousel's currently selected view, which must hold an Integer, or the cast and the
            // unboxing throw.
            int index = (Integer) stakesCarousel.getSelectedView().getTag();
            dialogListener.onGameRoomSelected(index, stakeValue);
        }
    }
}
