/*
 * Single-game variant of the stake picker. It inflates the shared stake layout, builds a
 * SingleGameStakesCarouselAdapter over the client's game rooms, and forwards close clicks to the
 * hosting activity. That activity must be a Main and must implement
 * SelectStakeSingleGameDialogListener.
 */
package pritetra.zalnovio.fragments.selectstake;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.fragments.selectstake.adapters.SelectStakeCarouselAdapterAbstract;
import pritetra.zalnovio.fragments.selectstake.adapters.SingleGameStakesCarouselAdapter;

public class SingleGameStakesFragment extends SelectStakeFragmentAbstract {
    private SelectStakeSingleGameDialogListener dialogListener;

    @Override
    protected View inflateDialogContentView(LayoutInflater inflater) {
        // With a null parent, the layout root's own layout attributes are not applied; the
        // fragment framework attaches the returned view to its container.
        View view = inflater.inflate(R.layout.dialog_select_stake, null);
        return view;
    }

    @Override
    protected SelectStakeCarouselAdapterAbstract createStakesCarouselAdapter(Context activity, long playersMoney, Bundle arguments) {
        SingleGameStakesCarouselAdapter stakesCarouselAdapter = new SingleGameStakesCarouselAdapter(gameClient.getGameRooms(), activity, playersMoney, arguments);
        // The adapter gets the activity as its listener directly rather than this fragment's
        // dialogListener field, so its room buttons call the activity.
        stakesCarouselAdapter.setDialogListener((SelectStakeSingleGameDialogListener) getActivity());
        return stakesCarouselAdapter;
    }

    @Override
    protected void setOnCloseButtonListener(Button closeButton) {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Main) getActivity()).playSound(R.raw.click_simple);
                dialogListener.onSelectStakeClose();

            }
        });
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set before onCreateView runs, so the close button has a target while the fragment is
        // attached; cleared again in onDetach.
        dialogListener = (SelectStakeSingleGameDialogListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        dialogListener = null;
    }

}
