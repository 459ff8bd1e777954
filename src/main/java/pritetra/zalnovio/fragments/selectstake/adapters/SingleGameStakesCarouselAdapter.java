/*
 * Single-game stake carousel adapter. For each room it picks artwork by room name, fills in the
 * name, experience multiplier, stake and timer, and sets up the action buttons according to
 * whether the player's chip snapshot covers the stake. A play click then checks the room's balance
 * limit against the player's current points. It either shows a blocking message, starts a game
 * with a friend when the fragment arguments ask for one, or reports the chosen room to the
 * listener. The listener must be set through setDialogListener before any button is clicked.
 */
package pritetra.zalnovio.fragments.selectstake.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalnovio.models.GameRoom;
import zalnovio.models.SingleGameRoom;
import zalnovio.utils.Utils;

import java.util.List;

import pritetra.zalnovio.R;
import pritetra.zalnovio.fragments.selectstake.SelectStakeSingleGameDialogListener;
import pritetra.zalnovio.views.controls.CarouselItemView;

public class SingleGameStakesCarouselAdapter extends SelectStakeCarouselAdapterAbstract {

    /**
     * Receives every button outcome; the fragment sets it right after constructing the adapter.
     */
    private SelectStakeSingleGameDialogListener dialogListener;

    public SingleGameStakesCarouselAdapter(List<?> gameRooms, Context context, long playersMoney, Bundle arguments) {
        super(gameRooms, context, playersMoney, arguments);
    }

    public void setDialogListener(SelectStakeSingleGameDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    protected void setRoomGraphics(View convertView, GameRoom room) {
        RelativeLayout background = (RelativeLayout) convertView.findViewById(R.id.carousel_item_background);
        ImageView logo = (ImageView) convertView.findViewById(R.id.logo);
        ImageView star = (ImageView) convertView.findViewById(R.id.star);
        ImageView chipsBg = (ImageView) convertView.findViewById(R.id.chips);
        ImageView timer = (ImageView) convertView.findViewById(R.id.timer);

        // Rooms are matched by exact display name, and each case sets the background, logo, star,
        // chip and clock images.
        switch (room.getRoomName()) {
            case "Beginner":
                background.setBackgroundResource(R.drawable.w_regular_level_bg);
                logo.setImageResource(R.drawable.begginer);
                star.setImageResource(R.drawable.star_01);
                chipsBg.setImageResource(R.drawable.chip_01);
                timer.setImageResource(R.drawable.blue_clock);
                break;
            case "Advanced":
                background.setBackgroundResource(R.drawable.w_regular_level_bg);
                logo.setImageResource(R.drawable.advanced);
                star.setImageResource(R.drawable.star_01);
                chipsBg.setImageResource(R.drawable.chip_01);
                timer.setImageResource(R.drawable.blue_clock);
                break;
            case "Expert":
                background.setBackgroundResource(R.drawable.w_regular_level_bg);
                logo.setImageResource(R.drawable.expert);
                star.setImageResource(R.drawable.star_03);
                chipsBg.setImageResource(R.drawable.chip_03);
                timer.setImageResource(R.drawable.yellow_clock);
                break;
            case "Master":
                background.setBackgroundResource(R.drawable.w_regular_level_bg);
                logo.setImageResource(R.drawable.master);
                star.setImageResource(R.drawable.star_03);
                chipsBg.setImageResource(R.drawable.chip_03);
                timer.setImageResource(R.drawable.yellow_clock);
                break;
            case "Pro":
                background.setBackgroundResource(R.drawable.w_regular_level_bg);
                logo.setImageResource(R.drawable.pro);
                star.setImageResource(R.drawable.star_04);
                chipsBg.setImageResource(R.drawable.chip_04);
                timer.setImageResource(R.drawable.orenge_clock);
                break;
            case "Blitz Gammon":
                background.setBackgroundResource(R.drawable.w_regular_level_bg);
                logo.setImageResource(R.drawable.blitz_gammon);
                star.setImageResource(R.drawable.star_04);
                chipsBg.setImageResource(R.drawable.chip_04);
                timer.setImageResource(R.drawable.blitz_clock);
                break;
            case "High Roller":
                background.setBackgroundResource(R.drawable.w_regular_level_bg);
                logo.setImageResource(R.drawable.high_roller);
                star.setImageResource(R.drawable.star_02);
                chipsBg.setImageResource(R.drawable.chip_02);
                timer.setImageResource(R.drawable.green_clock);
                break;
            case "Grand Master":
                background.setBackgroundResource(R.drawable.w_high_level_bg);
                logo.setImageResource(R.drawable.grand_master);
                star.setImageResource(R.drawable.star_05);
                chipsBg.setImageResource(R.drawable.chip_04);
                timer.setImageResource(R.drawable.red_clock);
                break;
            case "Super Roller":
                background.setBackgroundResource(R.drawable.w_regular_level_bg);
                logo.setImageResource(R.drawable.super_roller);
                star.setImageResource(R.drawable.star_02);
                chipsBg.setImageResource(R.drawable.chip_02);
                timer.setImageResource(R.drawable.green_clock);
                break;
            case "VIP":
                background.setBackgroundResource(R.drawable.w_high_level_bg);
                logo.setImageResource(R.drawable.vip);
                star.setImageResource(R.drawable.star_05);
                chipsBg.setImageResource(R.drawable.chip_04);
                timer.setImageResource(R.drawable.red_clock);
                break;
            case "Crazy Gammon":
                // Only this case also restyles the star, chips and timer background views with the
                // red shadow.
                background.setBackgroundResource(R.drawable.w_crazy_bg);
                ((View) convertView.findViewById(R.id.star_background)).setBackgroundResource(R.drawable.red_shadow);
                ((View) convertView.findViewById(R.id.chips_background)).setBackgroundResource(R.drawable.red_shadow);
                ((View) convertView.findViewById(R.id.timer_background)).setBackgroundResource(R.drawable.red_shadow);
                logo.setImageResource(R.drawable.crazy);
                star.setImageResource(R.drawable.star_05);
                chipsBg.setImageResource(R.drawable.chip_04);
                timer.setImageResource(R.drawable.red_clock);
                break;
            default:
                (new IllegalArgumentException("Room with such a name does not exist!")).printStackTrace();
                break;
        }
    }

    @Override
    protected void initializeButtons(final View convertView, final GameRoom room) {
        Button play = (Button) convertView.findViewById(R.id.play_button);
        final Button addChips = (Button) convertView.findViewById(R.id.add_chips_button);
        final ImageView lock = (ImageView) convertView.findViewById(R.id.lock);
        final SingleGameRoom singleGameRoom = (SingleGameRoom) room;
        // Both buttons start disabled; the carousel's selection listener enables them through
        // redecorateSelectedItem when this item becomes the selected one.
        play.setEnabled(false);
        addChips.setEnabled(false);
        // Uses the chip count captured when the adapter was built. Example: 400 chips and a 500
        // stake show the lock and the add-chips button, while a stake equal to the chips, 400,
        // still shows play.
        if (playersMoney < room.getStakeValue()) {
            play.setVisibility(View.GONE);
            addChips.setVisibility(View.VISIBLE);
            lock.setVisibility(View.VISIBLE);
            addChips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogListener.onNotEnoughChips();
                }
            });
        } else {
            play.setVisibility(View.VISIBLE);
            addChips.setVisibility(View.GONE);
            lock.setVisibility(View.GONE);
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A limit of -1 skips this check. Otherwise the player's current points from
                    // the client, not the snapshot, must not exceed the limit. Example: a limit of
                    // 10000 with 12000 points shows the message instead of joining.
                    if (singleGameRoom.getBalanceLimit() != -1 && gameClient.getPlayerInfo().getPoints() > singleGameRoom.getBalanceLimit()) {
                        // The dialog is built on the adapter's context, which must be able to host
                        // a dialog, such as the activity the fragment passes in.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(String.format("You need to have less than %s chips to enter this room", Utils.divideNumberWithComma((int) singleGameRoom.getBalanceLimit()))).setPositiveButton("Close", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.show();
                    } else {
                        // Friend mode is driven by the fragment arguments: the play_with_a_friend
                        // flag, the friend's chips and the friend's id. Null arguments mean a
                        // normal game.
                        if (arguments != null && arguments.getBoolean("play_with_a_friend")) {
                            long friendChipsAmount = arguments.getLong("friendChipsAmount");
                            String friendId = arguments.getString("friend_id");
                            // The friend must hold at least the stake, the same rule applied to
                            // the player above. Example: a stake of 500 with friendChipsAmount 300
                            // reports the friend instead of starting.
                            if (friendChipsAmount < room.getStakeValue()) {
                                dialogListener.onFriendNotEnoughChips(friendId);
                                return;
                            } else {
                                // After the friend game is requested the picker is closed, and the
                                // return skips the ordinary onGameRoomSelected call below.
                                dialogListener.onPlayWithAFriend(friendId, room.getStakeValue(), room.getRoomName());
                                dialogListener.onSelectStakeClose();
                                return;
                            }
                        }
                        // Reached only for a normal game that passed the balance-limit check.
                        dialogListener.onGameRoomSelected(room.getStakeValue(), room.getRoomName());
                    }
                }
            });
        }
    }

    @Override
    protected void setRoomValues(View convertView, GameRoom room) {
        TextView roomName = (TextView) convertView.findViewById(R.id.room_name);
        TextView exp = (TextView) convertView.findViewById(R.id.exp_value);
        TextView chips = (TextView) convertView.findViewById(R.id.chips_value);
        TextView timer = (TextView) convertView.findViewById(R.id.timer_value);

        roomName.setText(room.getRoomName());
        // The multiplier is scaled to a percentage and truncated by the int cast. Example: 1.5
        // shows 150%, and 0.125 shows 12%.
        exp.setText((int) (room.getExpirienceMultiplier() * 100) + "%");
        // The stake is narrowed to int before it is passed to the formatter.
        chips.setText(Utils.divideNumberWithComma((int) room.getStakeValue()) + " CHIPS");
        timer.setText(String.valueOf(room.getTimerValue()) + " SEC");
    }


    @Override
    protected CarouselItemView inflateCarouselItemView(Context context) {
        // Called from getView only when there is no view to reuse.
        return new SingleGameCarouselItemView(context);
    }

    @Override
    protected GameRoom getGameRoom(int i) {
        // Expects i already wrapped by getView. The cast requires the list to hold GameRoom
        // objects, and initializeButtons further requires SingleGameRoom.
        return (GameRoom) gameRooms.get(i);
    }

    /**
     * Inner, non-static class, so instances are tied to this adapter through
     * inflateCarouselItemView. It inflates the single-game item layout into itself as its content
     * and wraps that content in size inside the carousel.
     */
    public class SingleGameCarouselItemView extends CarouselItemView {
        public SingleGameCarouselItemView(Context context) {
            super(context);
            setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
            LayoutInflater mInflater = LayoutInflater.from(context);
            mInflater.inflate(R.layout.dialog_select_stake_item_single, SingleGameCarouselItemView.this, true);
        }
    }
}
