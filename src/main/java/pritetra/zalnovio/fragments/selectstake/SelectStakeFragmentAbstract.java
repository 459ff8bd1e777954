/*
 * Base for the stake-picking screens. onCreateView takes the shared GameClient from the
 * application, lets the subclass inflate the layout, then sets up the carousel and the side
 * buttons in that order, since both need the inflated view and the carousel needs the client.
 * Subclasses supply the layout, the close-button behaviour and the adapter. The base class picks a
 * starting room and keeps the selected-item look and the swoosh sound in step with carousel
 * selection.
 */
package pritetra.zalnovio.fragments.selectstake;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import zalnovio.core.GameClient;
import zalnovio.models.SingleGameRoom;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.app.App;
import pritetra.zalnovio.fragments.selectstake.adapters.SelectStakeCarouselAdapterAbstract;
import pritetra.zalnovio.views.carousel.StakesCarousel;

public abstract class SelectStakeFragmentAbstract extends Fragment {
    /**
     * Cleared by the first onItemSelected callback, which therefore plays no sound; every later
     * selection plays the swoosh.
     */
    private boolean donPlaySwooshSound = true;
    protected StakesCarousel stakesCarousel;
    protected GameClient gameClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before initializeCarousel, which reads the player's points and the room list
        // from this client.
        gameClient = ((App) getActivity().getApplicationContext()).getClient();
        View view = inflateDialogContentView(inflater);
        initializeCarousel(view);
        initializeSideButtons(view);
        return view;
    }

    protected void initializeSideButtons(View view) {
        final Button nextButton = (Button) view.findViewById(R.id.next_stake);
        final Button prevButton = (Button) view.findViewById(R.id.prev_stake);
        // The side buttons scroll the carousel by simulating a fling gesture
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MotionEvent motionEvent1 = MotionEvent.obtain(419507958, 419508093, 1, 555, 167, 0);
                MotionEvent motionEvent2 = MotionEvent.obtain(419507958, 419508093, 1, 555, 167, 0);
                // The next button passes a negative X velocity and the prev button a positive one,
                // so the two fling the carousel in opposite directions.
                stakesCarousel.onFling(motionEvent1, motionEvent2, -6000, -590);
                // Asks the newly selected item to be laid out again once the fling has been
                // dispatched.
                stakesCarousel.getSelectedView().requestLayout();
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MotionEvent motionEvent1 = MotionEvent.obtain(419507958, 419508093, 1, 555, 167, 0);
                MotionEvent motionEvent2 = MotionEvent.obtain(419507958, 419508093, 1, 700, 240, 0);
                stakesCarousel.onFling(motionEvent1, motionEvent2, 8000, 590);
                stakesCarousel.getSelectedView().requestLayout();
            }
        });

        Button closeButton = (Button) view.findViewById(R.id.close_button);
        setOnCloseButtonListener(closeButton);
    }

    protected abstract View inflateDialogContentView(LayoutInflater inflater);

    protected abstract void setOnCloseButtonListener(Button closeButton);

    protected void initializeCarousel(View view) {
        stakesCarousel = (StakesCarousel) view.findViewById(R.id.stakes_carousel);
        // The adapter receives the points read at this moment and keeps them, so later changes to
        // the player's points do not reach it unless a new adapter is built.
        final SelectStakeCarouselAdapterAbstract stakesCarouselAdapter =
                createStakesCarouselAdapter(getActivity(), gameClient.getPlayerInfo().getPoints(), getArguments());
        stakesCarousel.setAdapter(stakesCarouselAdapter);
        stakesCarousel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (donPlaySwooshSound) {
                    donPlaySwooshSound = false;
                } else {
                    ((Main) getActivity()).playSound(R.raw.swoosh);
                }
                // The previous item is dimmed before the new one is highlighted and recorded. If
                // the same view is selected again, it therefore ends up highlighted.
                stakesCarouselAdapter.redecorateLastSelectedItem();
                stakesCarouselAdapter.redecorateSelectedItem(view);
                stakesCarouselAdapter.setPrevItem(view);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // getCount is Integer.MAX_VALUE, so half of it (1073741823) starts the carousel far from
        // both ends, and getView wraps positions by room count. With 3 rooms, 1073741823 % 3 is 0,
        // so adding room index r selects room r.
        stakesCarousel.setSelection(stakesCarouselAdapter.getCount()/2 + getMostRightAvailableRoom());
    }


    /**
     * Returns the highest room index whose stake is strictly below the player's points, scanning
     * every room instead of stopping early. Returns 0 for new users or when no room qualifies.
     * Example: with points 1000 and stakes 100, 500, 1000, 5000 the result is 1, because 1000 >
     * 1000 is false.
     */
    protected int getMostRightAvailableRoom() {
        if (gameClient.isNewUser()) {
            return 0;
        }
        int result = 0;
        for (int i = 0; i < gameClient.getGameRooms().size(); i++) {
            if (gameClient.getPlayerInfo().getPoints() > ((SingleGameRoom) gameClient.getGameRooms().get(i)).getStakeValue()) {
                result = i;
            }
        }
        return result;
    }


    protected abstract SelectStakeCarouselAdapterAbstract createStakesCarouselAdapter(Context activity, long playersMoney, Bundle arguments);

}
