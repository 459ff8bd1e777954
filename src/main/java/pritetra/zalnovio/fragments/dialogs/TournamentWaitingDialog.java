/*
 * Shows a non-cancelable waiting room for a tournament: the room name, the first-place prize,
 * second and third place when present in the arguments, and a list of players with a
 * joined/expected counter. Game events drive it: codes 1100, 1102 and 1103 reload the player list
 * from the active tournament and refresh the counter, while 1101 and 1104 dismiss the dialog. The
 * adapter reads playersList directly, so the list is refreshed first and the adapter is then
 * notified, which keeps the rows and the counter in step.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import zalnovio.core.models.Game;
import zalnovio.core.models.Params;
import zalnovio.core.models.Player;
import zalnovio.utils.Utils;

import com.facebook.login.widget.ProfilePictureView;

import java.util.ArrayList;
import java.util.List;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;

public class TournamentWaitingDialog extends ZalnovioDialogFragmentAbstract {

    /**
     * The same list object lasts for the dialog's whole life; updatePlayersList changes its
     * contents in place, so the adapter, which reads this field on every call, always sees the
     * current players.
     */
    private volatile List<Player> playersList = new ArrayList<>();

    private TournamentPlayersAdapter tournamentPlayersAdapter;
    private TextView playersCountLabel;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(this.getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        LayoutInflater inflater = LayoutInflater.from(this.getActivity());
        View content = inflater.inflate(R.layout.dialog_tournament_waiting, null);

        dialog.setContentView(content);
        initialize(content);

        return dialog;
    }

    public void onStart() {
        super.onStart();
        // Back presses and outside taps no longer dismiss the dialog; it closes through the
        // dismissing game events.
        this.setCancelable(false);
    }

    private void initialize(View dialog) {

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Main) getActivity()).playSound(R.raw.click_simple);

                // Only a leave request is sent here; the dialog is not dismissed by this click.
                gameClient.requestLeaveTournament();
            }
        });

        ((TextView) dialog.findViewById(R.id.title)).setText(getArguments().getString("roomName"));

        tournamentPlayersAdapter = new TournamentPlayersAdapter();

        // This local ListView has the same name as the field and shadows the player list inside
        // this method.
        ListView playersList = (ListView) dialog.findViewById(R.id.players_list);
        playersList.setAdapter(tournamentPlayersAdapter);

        playersCountLabel = (TextView) dialog.findViewById(R.id.waiting_for_players);

        // first_place is read unconditionally; Bundle.getLong yields 0 when the key is absent.
        long prizeAmount = getArguments().getLong("first_place");
        String prizeStr = Utils.pointsToStr(prizeAmount);
        String placeStr = getResources().getString(R.string.tournament_waiting_dialog_winner) + " " + prizeStr;
        ((TextView) dialog.findViewById(R.id.first_place)).setText(placeStr);

        // The second- and third-place labels and logos are made visible only when their keys are
        // present; otherwise they keep the layout's visibility.
        if(getArguments().containsKey("second_place")) {
            prizeAmount = getArguments().getLong("second_place");
            prizeStr = Utils.pointsToStr(prizeAmount);
            placeStr = getResources().getString(R.string.tournament_waiting_dialog_2nd_place) + "\n" + prizeStr;

            TextView secondPlaceTW = (TextView) dialog.findViewById(R.id.second_place);
            secondPlaceTW.setVisibility(View.VISIBLE);
            secondPlaceTW.setText(placeStr);
            dialog.findViewById(R.id.second_place_logo).setVisibility(View.VISIBLE);
        }

        if(getArguments().containsKey("third_place")) {
            prizeAmount = getArguments().getLong("third_place");
            prizeStr = Utils.pointsToStr(prizeAmount);
            // The third_place amount is shown under the combined 3rd/4th place label.
            placeStr = getResources().getString(R.string.tournament_waiting_dialog_3rd_4th_place) + "\n" + prizeStr;

            TextView thirdPlaceTW = (TextView) dialog.findViewById(R.id.third_place);
            thirdPlaceTW.setVisibility(View.VISIBLE);
            thirdPlaceTW.setText(placeStr);
            dialog.findViewById(R.id.third_place_logo).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onGameEvent(Game game, int eventType, Params params) {
        // Codes 1100, 1102 and 1103 refresh the list before the count, because updatePlayersCount
        // reads the list size and notifies the adapter. Codes 1101 and 1104 close the dialog, and
        // every other code is ignored.
        switch (eventType) {
            case 1100: {
                updatePlayersList();
                updatePlayersCount();

            } break;
            case 1101: {
                dismissAllowingStateLoss();
            } break;
            case 1102: {
                updatePlayersList();
                updatePlayersCount();

            } break;
            case 1103: {
                updatePlayersList();
                updatePlayersCount();

            } break;
            case 1104: {
                dismissAllowingStateLoss();

            } break;
            default: {

            } break;
        }
    }

    private void updatePlayersList() {

        playersList.clear();
        // The list is replaced wholesale with the tournament's current waiting players; duplicates
        // or ordering are whatever that list holds.
        playersList.addAll(gameClient.getActiveTournament().getPlayersWaitingForTournamentList());

    }

    private void updatePlayersCount(){
        // playersSize is the expected total from the arguments, and a missing key gives 0. With 3
        // players waiting and playersSize 8, the label reads "3/8".
        int playersSize = getArguments().getInt("playersSize");

        playersCountLabel.setText(String.format("%d/%d",playersList.size(),playersSize));
        tournamentPlayersAdapter.notifyDataSetChanged();
    }

    /**
     * Builds each row from a Player: name, level, an avatar from the Facebook id, a highlight for
     * the local player, and an overlay chosen by account type and platform.
     */
    private class TournamentPlayersAdapter extends BaseAdapter {

        LayoutInflater layoutInflater;

        TournamentPlayersAdapter(){
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return playersList.size();
        }

        @Override
        public Object getItem(int i) {
            return playersList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row returns id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View rowView, ViewGroup parent) {

            // Rows are recycled, so every view below is set on each call, including the resets
            // that clear what the previous player left behind.
            if(rowView == null){
                rowView = layoutInflater.inflate(R.layout.dialog_tournament_waiting_item, null);
            }

            Player playerInfo = playersList.get(position);

            ((TextView) rowView.findViewById(R.id.name)).setText(playerInfo.getName());
            ((TextView) rowView.findViewById(R.id.level)).setText(String.valueOf(playerInfo.getLevel()));
            ImageView overlay = (ImageView) rowView.findViewById(R.id.avatar_overlay);
            ProfilePictureView avatar = (ProfilePictureView) rowView.findViewById(R.id.avatar);

            // The highlight marks the row whose Facebook id equals the local player's id from
            // gameContext; other rows have their background removed with resource 0.
            if(playerInfo.getFacebookId().equals(gameContext.getGame().getPlayerInfo().getFacebookId())){
                rowView.findViewById(R.id.avatar_wrapper).setBackgroundResource(R.drawable.dialog_tournament_player_me_background);
            }
            else{
                rowView.findViewById(R.id.avatar_wrapper).setBackgroundResource(0);
            }

            avatar.setProfileId(playerInfo.getFacebookId());
            // Account type 1 shows the overlay, using the android image for platform 2 and the
            // apple image for any other platform; other account types hide the overlay and clear
            // its image.
            if (playerInfo.getAccountType() == 1) {
                overlay.setVisibility(View.VISIBLE);
                if (playerInfo.getPlatform() == 2) {
                    overlay.setImageResource(R.drawable.portrait_android_8);
                } else {
                    overlay.setImageResource(R.drawable.portrait_apple);
                }
            } else {
                overlay.setVisibility(View.GONE);
                overlay.setImageResource(0);
            }
            return rowView;
        }
    }
}
