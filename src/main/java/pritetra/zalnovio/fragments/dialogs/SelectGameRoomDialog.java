/*
 * Builds a tournament room picker inside a fragment. Each room unit from the game client gets one
 * inflated row with up to three radio buttons for 4-, 8- and 16-player queues, a prize and
 * entry-fee display that follows the checked button, and a play or buy-chips button that reports
 * the choice to the hosting activity. setCheckBoxes records each enabled button in a per-size map
 * keyed by the room's level. Queue-size events from the activity's dispatcher then rewrite those
 * buttons' counts and fill radioButtonsToBlinkList, which a 400 ms handler loop flashes. onResume
 * requests sizes and, given a positive interval, keeps polling until onPause; the host activity
 * must implement GameEventsDispatcher and SelectStakeTournamentDialogListener and be a Main.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import zalnovio.core.GameClient;
import zalnovio.core.interfaces.GameEventsDispatcher;
import zalnovio.core.interfaces.GameListener;
import zalnovio.core.models.Game;
import zalnovio.core.models.Params;
import zalnovio.models.TournamentGameRoom;
import zalnovio.models.TournamentGameRoomUnit;
import zalnovio.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.app.App;
import pritetra.zalnovio.fragments.selectstake.SelectStakeTournamentDialogListener;

public class SelectGameRoomDialog extends Fragment implements GameListener {

    /**
     * Maps a room level to the 4-player button of the row that holds that level; the 8- and
     * 16-player maps below work the same way. setCheckBoxes fills them and each queue-size event
     * reads them, and a repeated level replaces the earlier button.
     */
    private Map<Integer, RadioButton> stakeLevelToCheckBoxMap4Players = new HashMap<Integer, RadioButton>();
    private Map<Integer, RadioButton> stakeLevelToCheckBoxMap8Players = new HashMap<Integer, RadioButton>();
    private Map<Integer, RadioButton> stakeLevelToCheckBoxMap16Players = new HashMap<Integer, RadioButton>();
    /**
     * Buttons whose queue is close to full. Each queue-size event rebuilds this list and the blink
     * loop reads it.
     */
    private List<RadioButton> radioButtonsToBlinkList = new ArrayList<RadioButton>();
    /**
     * Shared by the blink loop and the queue polling, so removing every callback in onDestroyView
     * stops both.
     */
    private Handler handler = new Handler();

    private GameEventsDispatcher dispatcher;
    private GameClient gameClient;
    /**
     * Poll interval in milliseconds, derived in onResume from the client's value in seconds; for
     * example 5 becomes 5000. Zero or less disables polling.
     */
    private int tournamentQueueSizeUpdateTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The client comes from the application context cast to App and must be available before
        // init reads the room units.
        gameClient = ((App) getActivity().getApplicationContext()).getClient();
        View rootView = inflater.inflate(R.layout.dialog_select_game_room, null);

        init(rootView);

        // Blink loop. The first tick (flag 1) shows the "on" icon and the next shows "off",
        // alternating every 400 ms. It reposts itself until onDestroyView removes it; onPause
        // removes only updateQueueSizeTimer.
        handler.postDelayed(new Runnable() {
            int flag = 1;
            @Override
            public void run() {
                // Iterates over a snapshot, so a change to radioButtonsToBlinkList during the pass
                // does not affect this tick.
                for(RadioButton radioButton: new ArrayList<>(radioButtonsToBlinkList)) {
                    // Odd ticks show the "on" icon and even ticks the "off" icon; flag 1, 2, 3
                    // gives on, off, on.
                    if(flag % 2 == 0) {
                        radioButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.select_game_room_players_off, 0);
                    }
                    else {
                        radioButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.select_game_room_players_on, 0);
                    }
                }
                flag++;
                handler.postDelayed(this, 400);
            }
        }, 400);

        return rootView;
    }

    private void init(View rootView) {
        // Each unit's room list must be non-empty, because the row's name and its stake check are
        // read from the unit's first room.
        final List<TournamentGameRoomUnit> tournamentGameRoomUnits = gameClient.getTournamentGameRoomUnits();
        LayoutInflater vi = LayoutInflater.from(getActivity());

        LinearLayout wrapper = (LinearLayout)rootView.findViewById(R.id.rooms_wrapper);

        rootView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SelectStakeTournamentDialogListener) getActivity()).onSelectStakeClose();
            }
        });

        for (int i = 0; i < tournamentGameRoomUnits.size(); i++) {
            TournamentGameRoomUnit tournamentGameRoomUnit = tournamentGameRoomUnits.get(i);
            final View item = vi.inflate(R.layout.dialog_select_game_room_item, null);
            ((TextView) item.findViewById(R.id.room_name)).setText(((TournamentGameRoom) tournamentGameRoomUnit.getTournamentGameRoomList().get(0)).getRoomName().replace(" ", "\n"));

            // setCheckBoxes checks a default button, which fires the group listener and fills the
            // prizes and entry fee before the row is added.
            setCheckBoxes(tournamentGameRoomUnit, item);

            // The row index i is passed as the level that onGameRoomSelected later receives; the
            // first row reports level 0.
            setPlayButton(tournamentGameRoomUnit, item, i);
            changeRoomTheme(tournamentGameRoomUnit, item, i);
            wrapper.addView(item);
        }
    }

    /**
     * Colours a row by its index: 0, 3 and 6 get dark blue, 1 and 4 light blue, 2 and 5 green, and
     * 7 to 11 red with red selectors. Any other index keeps the layout's default look. For
     * example, row 4 gets the light blue background and cups.
     */
    private void changeRoomTheme(TournamentGameRoomUnit tournamentGameRoomUnit, View gameRoomView, int i) {
        RelativeLayout contentWrapper = (RelativeLayout)gameRoomView.findViewById(R.id.content_wrapper);
        RadioButton first = (RadioButton)gameRoomView.findViewById(R.id.first_room_value);
        RadioButton second = (RadioButton)gameRoomView.findViewById(R.id.second_room_value);
        RadioButton third = (RadioButton)gameRoomView.findViewById(R.id.third_room_value);
        ImageView firstKubok=(ImageView)gameRoomView.findViewById(R.id.first_place_kubok);
        ImageView secondKubok=(ImageView)gameRoomView.findViewById(R.id.second_place_kubok);
        ImageView thirdKubok=(ImageView)gameRoomView.findViewById(R.id.third_place_kubok);

        switch(i) {
            case 0:
            case 3:
            case 6:
                contentWrapper.setBackgroundResource(R.drawable.select_game_room_dark_blue_bg_01);
                first.setButtonDrawable(R.drawable.select_game_room_selector_blue);
                second.setButtonDrawable(R.drawable.select_game_room_selector_blue);
                third.setButtonDrawable(R.drawable.select_game_room_selector_blue);
                firstKubok.setImageResource(R.drawable.select_game_room_blue_1);
                secondKubok.setImageResource(R.drawable.select_game_room_blue_2);
                thirdKubok.setImageResource(R.drawable.select_game_room_blue_34);
                break;

            case 1:
            case 4:
                contentWrapper.setBackgroundResource(R.drawable.select_game_room_light_blue_bg);
                first.setButtonDrawable(R.drawable.select_game_room_selector_blue);
                second.setButtonDrawable(R.drawable.select_game_room_selector_blue);
                third.setButtonDrawable(R.drawable.select_game_room_selector_blue);
                firstKubok.setImageResource(R.drawable.select_game_room_lightblue_1);
                secondKubok.setImageResource(R.drawable.select_game_room_lightblue_2);
                thirdKubok.setImageResource(R.drawable.select_game_room_lightblue_34);
                break;

            case 2:
            case 5:
                contentWrapper.setBackgroundResource(R.drawable.select_game_room_green_bg);
                first.setButtonDrawable(R.drawable.select_game_room_selector_blue);
                second.setButtonDrawable(R.drawable.select_game_room_selector_blue);
                third.setButtonDrawable(R.drawable.select_game_room_selector_blue);
                firstKubok.setImageResource(R.drawable.select_game_room_green_1);
                secondKubok.setImageResource(R.drawable.select_game_room_green_2);
                thirdKubok.setImageResource(R.drawable.select_game_room_green_34);
                break;

            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                contentWrapper.setBackgroundResource(R.drawable.select_game_room_red_bg);
                first.setButtonDrawable(R.drawable.select_game_room_selector_red);
                second.setButtonDrawable(R.drawable.select_game_room_selector_red);
                third.setButtonDrawable(R.drawable.select_game_room_selector_red);
                firstKubok.setImageResource(R.drawable.select_game_room_red_1);
                secondKubok.setImageResource(R.drawable.select_game_room_red_2);
                thirdKubok.setImageResource(R.drawable.select_game_room_red_34);
                break;
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests the sizes at once, so the counts refresh on every resume without waiting for
        // the first timer tick.
        gameClient.requestTournamentQueueParams();
        tournamentQueueSizeUpdateTimer = gameClient.getTournamentQueueSizeUpdateTimer() * 1000;
        if(tournamentQueueSizeUpdateTimer > 0) {
            handler.postDelayed(updateQueueSizeTimer, tournamentQueueSizeUpdateTimer);
        }
    }

    /**
     * Requests the queue parameters every tournamentQueueSizeUpdateTimer ms by reposting itself.
     * Only onPause or onDestroyView stops it.
     */
    private Runnable updateQueueSizeTimer = new Runnable() {
        @Override
        public void run() {
            gameClient.requestTournamentQueueParams();
            handler.postDelayed(this, tournamentQueueSizeUpdateTimer);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(updateQueueSizeTimer);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token removes every pending callback and message, which includes the blink loop
        // that onPause leaves running.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof GameEventsDispatcher) {
            this.dispatcher = (GameEventsDispatcher) activity;
            this.dispatcher.addGameListener(this);
        }
        else {
            throw new ClassCastException(activity.toString());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Mirrors the registration made in onAttach.
        dispatcher.removeGameListener(this);
    }

    /**
     * Chooses between play and buy chips once, when the row is built, by comparing the player's
     * points with the first room's stake; for example, 900 points against a stake of 1000 shows
     * the buy label. The captured result does not follow later changes in points until the view is
     * rebuilt.
     */
    private void setPlayButton(TournamentGameRoomUnit tournamentGameRoomUnit, final View gameRoomView, final long level) {

        boolean isEnoughChips = true;
        if(gameClient.getPlayerInfo().getPoints() < ((TournamentGameRoom) tournamentGameRoomUnit.getTournamentGameRoomList().get(0)).getStakeValue()) {
            isEnoughChips = false;
        }

        final boolean isEnoughChips1 = isEnoughChips;

        View gameRoomView1 = gameRoomView.findViewById(R.id.play_button);

        if (!isEnoughChips) {
            gameRoomView1.setBackgroundResource(R.drawable.select_game_room_buy_chips_btn);
            gameRoomView.findViewById(R.id.play_label).setVisibility(View.GONE);
            gameRoomView.findViewById(R.id.buy_label).setVisibility(View.VISIBLE);
        }

        gameRoomView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main) getActivity()).playSound(R.raw.click_select);
                if(isEnoughChips1 == false) {
                    ((SelectStakeTournamentDialogListener) getActivity()).onNotEnoughChips();
                }
                else {
                    RadioButton first = (RadioButton)gameRoomView.findViewById(R.id.first_room_value);
                    RadioButton second = (RadioButton)gameRoomView.findViewById(R.id.second_room_value);
                    RadioButton third = (RadioButton)gameRoomView.findViewById(R.id.third_room_value);

                    // Turns the checked button into a size (first 4, second 8, third 16). -1 is
                    // passed when none is checked.
                    long players = -1;
                    if(first.isChecked()) {
                        players = 4;
                    }
                    else if(second.isChecked()) {
                        players = 8;
                    }
                    else if(third.isChecked()) {
                        players = 16;
                    }
                    ((SelectStakeTournamentDialogListener) getActivity()).onGameRoomSelected(level, players);
                }
            };
        });
    }

    /**
     * Enables and labels only the buttons whose size occurs in the unit's rooms, starting each at
     * "0/N" until the first queue update. Buttons for absent sizes keep their layout state.
     */
    private void setCheckBoxes(final TournamentGameRoomUnit tournamentGameRoomUnit, final View gameRoomView) {
        final RadioGroup rooms = (RadioGroup)gameRoomView.findViewById(R.id.rooms_checkers);

        final RadioButton first = (RadioButton)gameRoomView.findViewById(R.id.first_room_value);
        final RadioButton second = (RadioButton)gameRoomView.findViewById(R.id.second_room_value);
        final RadioButton third = (RadioButton)gameRoomView.findViewById(R.id.third_room_value);

        for (int j = 0; j < tournamentGameRoomUnit.getTournamentGameRoomList().size(); j++) {
            TournamentGameRoom tournamentGameRoom = (TournamentGameRoom) tournamentGameRoomUnit.getTournamentGameRoomList().get(j);
            int players = tournamentGameRoom.getPlayers();
            if (players == 4) {
                first.setText("0/" + tournamentGameRoom.getPlayers());
                first.setAlpha(1);
                first.setEnabled(true);
                // Registered under the room's level so queue-size events can find this button.
                stakeLevelToCheckBoxMap4Players.put(tournamentGameRoom.getLevel(), first);
            } else if (players == 8) {
                second.setText("0/" + tournamentGameRoom.getPlayers());
                second.setAlpha(1);
                second.setEnabled(true);
                stakeLevelToCheckBoxMap8Players.put(tournamentGameRoom.getLevel(), second);
            } else if (players == 16) {
                third.setText("0/" + tournamentGameRoom.getPlayers());
                third.setAlpha(1);
                third.setEnabled(true);
                stakeLevelToCheckBoxMap16Players.put(tournamentGameRoom.getLevel(), third);
            }
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main) getActivity()).playSound(R.raw.click_approve);
            }
        };
        first.setOnClickListener(clickListener);
        second.setOnClickListener(clickListener);
        third.setOnClickListener(clickListener);

        // On every check change, looks up the room of the chosen size through
        // getGameRoomByPlayersSize and shows its prizes and entry fee.
        rooms.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                TournamentGameRoom chosenTournamentGameRoom = null;
                if(checkedId == R.id.first_room_value) {
                    chosenTournamentGameRoom = tournamentGameRoomUnit.getGameRoomByPlayersSize(4);
                    setPrizeList(gameRoomView, chosenTournamentGameRoom);

                }
                else if(checkedId == R.id.second_room_value) {
                    chosenTournamentGameRoom = tournamentGameRoomUnit.getGameRoomByPlayersSize(8);
                    setPrizeList(gameRoomView, chosenTournamentGameRoom);
                }
                else if(checkedId == R.id.third_room_value) {
                    chosenTournamentGameRoom = tournamentGameRoomUnit.getGameRoomByPlayersSize(16);
                    setPrizeList(gameRoomView, chosenTournamentGameRoom);
                }
                TextView tv7=(TextView)gameRoomView.findViewById(R.id.entry_value);
                // The entry text is the localized label followed by the short form of the chosen
                // room's stake.
                tv7.setText(getResources().getString(R.string.tournament_entry)+Utils.pointsToShort(chosenTournamentGameRoom.getStakeValue()));
            }
        });
        // Default selection is the first enabled button in the order 4, 8, 16. setChecked fires
        // the listener above, so that listener must be registered first or the initial prizes
        // would stay empty.
        if (first.isEnabled()) {
            first.setChecked(true);
        } else if (second.isEnabled()) {
            second.setChecked(true);
        } else if (third.isEnabled()) {
            third.setChecked(true);
        }
    }

    /**
     * Fills three prize slots from the prize array. Slot n shows its value at full opacity when
     * the array has at least n entries; otherwise it is blanked and dimmed to 0.5. With two
     * prizes, first and second are shown and third is dimmed.
     */
    private void setPrizeList(View gameRoomView, TournamentGameRoom chosenTournamentGameRoom) {
        TextView first = (TextView)gameRoomView.findViewById(R.id.first_place_prize);
        TextView second = (TextView)gameRoomView.findViewById(R.id.second_place_prize);
        TextView third = (TextView)gameRoomView.findViewById(R.id.third_place_prize);
        ImageView firstKubok=(ImageView)gameRoomView.findViewById(R.id.first_place_kubok);
        ImageView secondKubok=(ImageView)gameRoomView.findViewById(R.id.second_place_kubok);
        ImageView thirdKubok=(ImageView)gameRoomView.findViewById(R.id.third_place_kubok);

        if(chosenTournamentGameRoom.getPrizes().length >= 1) {
            first.setAlpha(1);
            first.setText(Utils.pointsToShort(chosenTournamentGameRoom.getPrizes()[0].longValue()) );
            firstKubok.setAlpha(Float.parseFloat("1"));
        }
        else {
            first.setText("");
            first.setAlpha(Float.parseFloat("0.5"));
            firstKubok.setAlpha(Float.parseFloat("0.5"));
        }
        if(chosenTournamentGameRoom.getPrizes().length >= 2) {
            second.setAlpha(1);
            second.setText(Utils.pointsToShort(chosenTournamentGameRoom.getPrizes()[1].longValue()) );
            secondKubok.setAlpha(Float.parseFloat("1"));
        }
        else {
            second.setText("");
            second.setAlpha(Float.parseFloat("0.5"));
            secondKubok.setAlpha(Float.parseFloat("0.5"));
        }
        if(chosenTournamentGameRoom.getPrizes().length >= 3) {
            third.setAlpha(1);
            third.setText(Utils.pointsToShort(chosenTournamentGameRoom.getPrizes()[2].longValue() ) );
            thirdKubok.setAlpha(Float.parseFloat("1"));
        }
        else {
            third.setText("");
            third.setAlpha(Float.parseFloat("0.5"));
            thirdKubok.setAlpha(Float.parseFloat("0.5"));
        }
    }

    @Override
    public void onGameEvent(Game sender, int eventType, Params params) {

        switch (eventType) {
            // tournament queue sizes update
            case 1107:
                // The payload maps a queue size (4, 8 or 16) to a list indexed by room level, each
                // entry being that level's waiting count.
                Map<Integer, List<Integer>> updatedSizeMap = (Map<Integer, List<Integer>>)params.getObject("updated_size");
                List<Integer> update4 = updatedSizeMap.get(4);
                List<Integer> update8 = updatedSizeMap.get(8);
                List<Integer> update16 = updatedSizeMap.get(16);

                // Cleared on each event, so a button whose queue has dropped below its threshold
                // stops blinking.
                radioButtonsToBlinkList.clear();

                for(Map.Entry<Integer, RadioButton> entry : stakeLevelToCheckBoxMap4Players.entrySet()) {
                    int level = entry.getKey();
                    RadioButton r = entry.getValue();
                    // The count is read at index level; for example, level 2 with the list [1, 0,
                    // 3] gives 3.
                    int players = update4.get(level);
                    // A count equal to the capacity is shown as 0, so 4 waiting displays "0/4".
                    if (players == 4) {
                        players = 0;
                    }
                    // The blink thresholds are 3 of 4, 5 of 8 and 8 of 16. Below the threshold the
                    // button is reset to the "on" icon so it does not stay on the "off" frame from
                    // the last blink tick.
                    if(players >= 3) {
                        radioButtonsToBlinkList.add(r);
                    }
                    else {
                        radioButtonsToBlinkList.remove(r);
                        r.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.select_game_room_players_on, 0);
                    }
                    r.setText(String.format("%d/%d", players, 4));
                }

                for(Map.Entry<Integer, RadioButton> entry : stakeLevelToCheckBoxMap8Players.entrySet()) {
                    int level = entry.getKey();
                    RadioButton r = entry.getValue();
                    int players = update8.get(level);
                    if (players == 8) {
                        players = 0;
                    }
                    if(players >= 5) {
                        radioButtonsToBlinkList.add(r);
                    }
                    else {
                        radioButtonsToBlinkList.remove(r);
                        r.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.select_game_room_players_on, 0);
                    }
                    r.setText(String.format("%d/%d", players, 8));
                }

                for(Map.Entry<Integer, RadioButton> entry : stakeLevelToCheckBoxMap16Players.entrySet()) {
                    int level = entry.getKey();
                    RadioButton r = entry.getValue();
                    int players = update16.get(level);
                    if (players == 16) {
                        players = 0;
                    }
                    if(players >= 8) {
                        radioButtonsToBlinkList.add(r);
                    }
                    else {
                        radioButtonsToBlinkList.remove(r);
                        r.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.select_game_room_players_on, 0);
                    }
                    r.setText(String.format("%d/%d", players, 16));
                }
                break;
        }
    }
}
