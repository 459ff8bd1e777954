/*
 * Shows the end-of-game summary as a fullscreen dialog, with a column for each player built from
 * the "me" and "opponent" argument bundles, a gammon or zalnovio mark beside the winner, and
 * buttons to rematch, play again or close. Button presses and events from onGameEvent drive a
 * small rematch state made of playerRequestedRematch, opponentRequestedRematch and a static flag
 * that a 5 second timer checks to see whether the opponent answered. Decisions go to the host
 * activity, which onAttach requires to implement GameSummaryDialogListener. Event-driven view
 * changes are posted to handler, and summaryView and the buttons exist only after onCreateDialog
 * has run.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import zalnovio.core.GameClient;
import zalnovio.core.interfaces.GameContext;
import zalnovio.core.interfaces.GameEventsDispatcher;
import zalnovio.core.models.Game;
import zalnovio.core.models.GameResults;
import zalnovio.core.models.Params;
import zalnovio.core.models.PlayerInfo;
import zalnovio.models.SingleGameRoom;
import zalnovio.utils.Utils;

import com.facebook.FacebookSdk;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.app.App;
import pritetra.zalnovio.app.AppContext;
import pritetra.zalnovio.utils.MyViewFactory;
import pritetra.zalnovio.views.factories.AvatarViewFactory;
import pritetra.zalnovio.views.factories.GameSummaryDialogAvatarViewFactory;

public class GameSummaryDialog extends ZalnovioDialogFragmentAbstract {

    /**
     * Codes passed to setRematchStatusMessage. OPPONENT_HAS_LEFT also swaps the rematch button for
     * play, and the rematch timer uses it as well when no reply arrives.
     */
    public static final int OPPONENT_HAS_LEFT = 1;
    public static final int OPPONENT_REQUESTED_REMATCH = 2;
    public static final int WAITING_FOR_OPPONENT_REMATCH_ACCEPT = 3;

    private SummaryView summaryView;
    private GameSummaryDialogListener listener;

    private Button rematch;
    private Button play;
    private Button close;
    private ImageView playerGammon;
    private ImageView opponentGammon;
    private ImageView playerXpBoost, playerChipsBoost;
    private GameContext gameContext;
    private AppContext appContext;
    /**
     * Static, so it is shared by every instance of this class. It is false only between a player's
     * rematch request and the first event, play or close press, detach, new dialog or timer expiry
     * that sets it back to true.
     */
    private static boolean isComeEventOrCloseAfterPressRematch;
    /**
     * Set when event 32 arrives before the player pressed rematch, so the next rematch press
     * accepts instead of sending a new request.
     */
    private boolean opponentRequestedRematch = false;
    /**
     * Once set, a later event 32 counts as the opponent's acceptance and calls
     * onPlayerAcceptedRematch directly.
     */
    private boolean playerRequestedRematch = false;

    private GameClient client;
    private GameEventsDispatcher dispatcher;

    final Logger logger = LoggerFactory.getLogger(GameSummaryDialog.class);
    private boolean closeDisabled = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both fields cast the same application object, so it must implement GameContext and
        // AppContext, or a ClassCastException is thrown here.
        gameContext = (GameContext) getActivity().getApplicationContext();
        appContext = (AppContext) getActivity().getApplicationContext();

        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Bundle args = getArguments();

        // The cloned inflater takes the custom factory without touching the activity's own
        // inflater, because Android allows a factory to be set only once per inflater.
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity()).cloneInContext(getActivity());
        layoutInflater.setFactory(MyViewFactory.getInstance());
        View gameSummary = layoutInflater.inflate(R.layout.dialog_game_summary, null);
        rematch = (Button) gameSummary.findViewById(R.id.rematch);
        playerGammon = (ImageView) gameSummary.findViewById(R.id.player_gammon);
        opponentGammon = (ImageView) gameSummary.findViewById(R.id.opponent_gammon);
        playerXpBoost = (ImageView) gameSummary.findViewById(R.id.player_xp_boost);
        playerChipsBoost = (ImageView) gameSummary.findViewById(R.id.player_chips_boost);
        // Resets the static flag, which may still be false if an earlier instance was waiting on a
        // rematch reply.
        isComeEventOrCloseAfterPressRematch = true;


        rematch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Main) getActivity()).playSound(R.raw.click_simple);
                // If the opponent asked first, this press accepts. Otherwise it sends the player's
                // own request and starts the reply timer.
                if (opponentRequestedRematch) {
                    setRematchPossibility(false);
                    if (listener != null) {
                        listener.onPlayerAcceptedRematch();
                    }
                } else {
                    playerRequestedRematch = true;
                    summaryView.setRematchStatusMessage(WAITING_FOR_OPPONENT_REMATCH_ACCEPT);
                    setRematchPossibility(false);
                    if (listener != null) {
                        // The stake is read from the current game at the moment of the press.
                        listener.onRematchRequestedByPlayer(gameContext.getGame().getRematchStake());
                    }

                    // Clearing the flag arms the timer. Any event, play or close press, or detach
                    // within 5000 ms sets the flag back to true, and the delayed runnable then
                    // does nothing.
                    isComeEventOrCloseAfterPressRematch = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isComeEventOrCloseAfterPressRematch == false) { // no reply within 5 seconds: offer a plain replay instead
                                rematch.setVisibility(View.GONE);
                                rematch.setEnabled(false);
                                play.setVisibility(View.VISIBLE);
                                play.setEnabled(true);
                                setRematchPossibility(false);
                                // Beyond the message, OPPONENT_HAS_LEFT repeats the button swap
                                // done just above.
                                summaryView.setRematchStatusMessage(OPPONENT_HAS_LEFT);

                                isComeEventOrCloseAfterPressRematch = true;
                            }
                        }
                    }, 5000);
                }
            }
        });

        // play is assigned here, after the rematch listener is attached but before it can run. The
        // rematch timer and setRematchStatusMessage both touch play.
        play = (Button) gameSummary.findViewById(R.id.play);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Main) getActivity()).playSound(R.raw.click_simple);
                isComeEventOrCloseAfterPressRematch = true;
                play();
            }
        });

        close = (Button) gameSummary.findViewById(R.id.close);
        close.setEnabled(true);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Main) getActivity()).playSound(R.raw.click_simple);
                isComeEventOrCloseAfterPressRematch = true;
                close();
            }
        });

        // Must come after the gammon and boost views are looked up, because SummaryView and
        // PlayerView write to those fields.
        summaryView = new SummaryView(gameSummary, args);

        // A rematch is offered only when the game allows one and its stake is positive. For
        // example, a stake of 0 shows play instead.
        boolean isRematchPossible = gameContext.getGame().isRematchAvailable() && (gameContext.getGame().getRematchStake() > 0);
        if (isRematchPossible) {
            rematch.setVisibility(View.VISIBLE);
            rematch.setEnabled(true);

            play.setVisibility(View.GONE);
            play.setEnabled(false);
        } else {
            rematch.setVisibility(View.GONE);
            rematch.setEnabled(false);

            play.setVisibility(View.VISIBLE);
            play.setEnabled(true);
        }
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP closes once per back press. Returning true consumes
                // that event, and other keys and actions fall through with false.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    ((Main) getActivity()).playSound(R.raw.click_simple);
                    close();
                    return true;
                }
                return false;
            }
        });
        dialog.setContentView(gameSummary);
        return dialog;
    }

    /**
     * Tournament games are dismissed at once with state loss allowed. Disabling the button blocks
     * repeat presses, the 1 ms post puts the dismiss after the current click, and the listener is
     * told to close.
     */
    private void close() {
        if (this.gameClient.getGame().isTournamentGame()) {
            this.dismissAllowingStateLoss();
        }
        close.setEnabled(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 1);

        listener.onCloseGameSummaryRequested();
    }

    /**
     * Checks whether the player's points cover the selected stake. If they do not, it moves the
     * selection to the room the client returns for the player's points. For example, with 300
     * points and a stake of 500, a returned room replaces the selection, while no room, or no
     * client, leads to the toast.
     */
    private void play() {
        // Disabled first so a second tap cannot start play twice.
        play.setEnabled(false);
        boolean continueGame = false;
        // The client comes from the application context reached through FacebookSdk, not from the
        // gameContext field.
        GameClient client = ((GameContext) FacebookSdk.getApplicationContext()).getClient();
        if (client != null) {
            if (client.getPlayerInfo().getPoints() < client.getSelectedStake()) { // not enough chips for the selected room
                SingleGameRoom nearestRoom = client.getSingleRoomForPlayAgain(client.getSelectedRoomName(), client.getPlayerInfo().getPoints());
                if (nearestRoom != null) {
                    client.setSelectedRoomName(nearestRoom.getRoomName());
                    client.setSelectedStake(nearestRoom.getStakeValue());
                    continueGame = true;
                }
            } else {
                continueGame = true;
            }
        }
        if (continueGame) {
            // The listener is told before the dismiss is posted, so the dialog closes after this
            // click finishes.
            listener.onPlayGameSummaryReguested();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        } else { // not playing now
            Toast.makeText(FacebookSdk.getApplicationContext(), getResources().getString(R.string.notEnoughChipsToPlayInTheSameRoom), Toast.LENGTH_LONG).show();
            // Without chips for any room, the summary is closed and the listener notified after a
            // 200 ms delay, which leaves the toast time to appear.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onCloseGameSummaryRequested();
                    GameSummaryDialog.this.dismiss();
                }
            }, 200);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to an activity that does not implement the listener fails with a
        // ClassCastException carrying the activity's toString.
        if (activity instanceof GameSummaryDialogListener) {
            listener = (GameSummaryDialogListener) activity;
        } else {
            throw new ClassCastException(activity.toString());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the static flag here makes a pending rematch timer do nothing after the dialog
        // leaves.
        listener = null;
        isComeEventOrCloseAfterPressRematch = true;
    }

    /**
     * One player's column. The avatar comes from the game's player or opponent info, and the name,
     * winner label and statistics come from that player's bundle.
     */
    private class PlayerView {
        private TextView name;
        private RelativeLayout avatarContainer;
        private View avatar;
        private TextView winner;
        private TextView xpEarned;
        private TextView chips;
        private TextView hits;
        private TextView blocks;
        private TextView doubles;
        private TextView doubleOffers;
        private TextView rolls65;

        @SuppressWarnings("deprecation")
        public PlayerView(View layout, final Bundle params, View avatarContainerView, boolean isMe, View gameSummary) {
            name = (TextView) layout.findViewById(R.id.name);
            avatarContainer = (RelativeLayout) avatarContainerView;
            AvatarViewFactory avatarFactory = new GameSummaryDialogAvatarViewFactory(App.getInstance(), appContext.isSmallScreen());
            Game game = gameContext.getGame();
            PlayerInfo info = isMe ? game.getPlayerInfo() : game.getOpponentInfo();
            int platformType = info.getPlatformType();
            int accounteType = info.getAccountType();
            // The second argument is true for the opponent's avatar.
            avatar = avatarFactory.getAvatarView(info, !isMe);
            // platform 1 is iOS, 2 is Android; account 4 uses the Google profile photo
            if (accounteType != 0 && platformType != 0) {
                // A platform other than 1 or 2 keeps the factory's avatar unchanged. If either the
                // account or the platform type is 0, the picture is loaded by Facebook id instead.
                switch (platformType) {
                    case 2:
                        if (isMe) {
                            if (accounteType == 4) {
                                appContext.setProfilePicture(avatar, App.getInstance().mGoogleSignInAccount.getPhotoUrl());
                            } else {
                                avatar.setBackgroundResource(R.drawable.portrait_android_8);
                            }
                        } else {
                            avatar.setBackgroundResource(R.drawable.portrait_android_8);
                        }
                        break;
                    case 1:
                        avatar.setBackgroundResource(R.drawable.portrait_apple);
                        break;
                }
            } else {
                appContext.setProfilePicture(avatar, info.getFacebookId());
            }
            // Index 0 puts the avatar first in the container, so later children such as the winner
            // label are drawn over it.
            avatarContainer.addView(avatar, 0);

            winner = (TextView) avatarContainerView.findViewById(R.id.winner);

            xpEarned = (TextView) layout.findViewById(R.id.xp_earned);
            chips = (TextView) layout.findViewById(R.id.chips);
            hits = (TextView) layout.findViewById(R.id.hits);
            blocks = (TextView) layout.findViewById(R.id.blocks);
            doubles = (TextView) layout.findViewById(R.id.doubles);
            doubleOffers = (TextView) layout.findViewById(R.id.double_offers);
            rolls65 = (TextView) layout.findViewById(R.id.rolls_65);

            name.setText(params.getString("name"));
            params.getString("faceBookId");
            if (params.getBoolean("isWinner")) {
                winner.setText("WINNER");
                winner.setBackgroundResource(R.drawable.game_results_winner_fg);
            } else {
                winner.setText("");
                winner.setBackgroundResource(R.drawable.game_results_avatar_fg);
            }

            // Bundle.getLong returns 0 for a missing key, so an absent statistic shows as zero.
            chips.setText(Utils.pointsToStr(params.getLong("totalBalance")));
            xpEarned.setText(Utils.xpToStr(params.getLong("expDelta")));
            hits.setText(Long.toString(params.getLong("playerHits")));
            doubles.setText(Long.toString(params.getLong("doubleRolls")));
            doubleOffers.setText(Long.toString(params.getLong("cubeDoubles")));
            rolls65.setText(Long.toString(params.getLong("65Rolls")));
            blocks.setText(Long.toString(params.getLong("playerPrimes")));

            // Boost icons exist only in the player's own column. They are shown only when their
            // flag is true and are otherwise left as the layout sets them.
            if (isMe) {
                boolean isXpBoosted = params.getBoolean("isXpBoosted", false);

                if (isXpBoosted) {
                    playerXpBoost.setVisibility(View.VISIBLE);
                    playerXpBoost.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((Main) getActivity()).playSound(R.raw.click_simple);
                            // Read at tap time from the same bundle. A missing key gives 0, which
                            // then replaces %games_count% in the message.
                            int gamesLeft = params.getInt("xpBoostsLeft");
                            String message = getString(R.string.dialog_summary_xp_boost).replace("%games_count%", String.valueOf(gamesLeft));
                            Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        }
                    });
                }

                boolean isChipsBoosted = params.getBoolean("isChipBoosted", false);

                if (isChipsBoosted) {
                    playerChipsBoost.setVisibility(View.VISIBLE);
                    playerChipsBoost.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((Main) getActivity()).playSound(R.raw.click_simple);
                            int gamesLeft = params.getInt("chipBoostsLeft");
                            String message = getString(R.string.dialog_summary_chips_boost).replace("%games_count%", String.valueOf(gamesLeft));
                            Toast.makeText(getActivity().getApplicationContext(), message,
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds both player columns. A gammon or zalnovio mark appears only beside the winner, and
     * zalnovio wins if both result flags are set. The arguments must hold both a "me" and an
     * "opponent" bundle.
     */
    private class SummaryView {
        private TextView rematchStatusMessage;
        private PlayerView me;
        private PlayerView opponent;

        public SummaryView(View gameSummary, Bundle args) {
            rematchStatusMessage = (TextView) gameSummary.findViewById(R.id.rematch_status_message);
            // "me_" is the avatar container and "me" holds the statistics, and the same pairing is
            // used for the opponent.
            me = new PlayerView(gameSummary.findViewById(R.id.me), args.getBundle("me"), gameSummary.findViewById(R.id.me_), true, gameSummary);
            if (args.getBundle("me").getBoolean("isWinner")) {
                // Results come from the client's game, not from gameContext.getGame(). Zalnovio is
                // checked before gammon, so it wins when both are set.
                GameResults results = gameContext.getClient().getGame().getResults();
                if (results.isZalnovio()) {
                    playerGammon.setVisibility(View.VISIBLE);
                    playerGammon.setImageResource(R.drawable.zalnovio);
                } else if (results.isGammon()) {
                    playerGammon.setVisibility(View.VISIBLE);
                    playerGammon.setImageResource(R.drawable.gammon);
                } else {
                    // INVISIBLE, not GONE, keeps the mark's space so both columns stay aligned.
                    playerGammon.setVisibility(View.INVISIBLE);
                }
            } else {
                playerGammon.setVisibility(View.INVISIBLE);
            }

            opponent = new PlayerView(gameSummary.findViewById(R.id.opponent), args.getBundle("opponent"), gameSummary.findViewById(R.id.opponent_), false, gameSummary);
            if (args.getBundle("opponent").getBoolean("isWinner")) {
                GameResults results = gameContext.getClient().getGame().getResults();
                if (results.isZalnovio()) {
                    opponentGammon.setVisibility(View.VISIBLE);
                    opponentGammon.setImageResource(R.drawable.zalnovio);
                } else if (results.isGammon()) {
                    opponentGammon.setVisibility(View.VISIBLE);
                    opponentGammon.setImageResource(R.drawable.gammon);
                } else {
                    opponentGammon.setVisibility(View.INVISIBLE);
                }
            } else {
                opponentGammon.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * The name falls back to "Opponent" when null. OPPONENT_REQUESTED_REMATCH changes the text
         * only while a rematch is still possible, and any exception is printed and leaves the
         * previous text in place.
         */
        public void setRematchStatusMessage(int messageCode) {
            try {
                String opponentName = gameContext.getClient().getOpponentInfo().getName();
                if (opponentName == null) opponentName = "Opponent";
                long rematchAmount = gameContext.getGame().getRematchStake();

                switch (messageCode) {
                    case OPPONENT_REQUESTED_REMATCH:
                        boolean isRematchPossible = gameContext.getGame().isRematchAvailable()
                                && (rematchAmount > 0);

                        if (isRematchPossible) {
                            String rematchText = getString(R.string.dialog_summary_opponent_requested_rematch).replace("%opponent_name%", opponentName)
                                    .replace("%chips_amount%", String.valueOf(rematchAmount));
                            rematchStatusMessage.setText(rematchText);
                        }
                        break;
                    case OPPONENT_HAS_LEFT:
                        rematchStatusMessage.setText(getString(R.string.dialog_summary_opponent_has_left).replace("%opponent_name%", opponentName));
                        play.setVisibility(View.VISIBLE);
                        play.setEnabled(true);
                        rematch.setVisibility(View.GONE);
                        rematch.setEnabled(false);
                        break;
                    case WAITING_FOR_OPPONENT_REMATCH_ACCEPT:
                        rematchStatusMessage.setText(getString(R.string.dialog_summary_waiting_for_opponent_to_accept_a_rematch).replace("%opponent_name%", opponentName));
                        break;
                }
            } catch( Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Implemented by the host activity and checked in onAttach.
     */
    public interface GameSummaryDialogListener {
        void onPlayerAcceptedRematch();

        void onRematchRequestedByPlayer(long rematchAmount);

        void onPlayGameSummaryReguested();

        void onCloseGameSummaryRequested();
    }

    @Override
    public void onGameEvent(Game sender, int event, Params p) {
        // Events arriving while the dialog is detached are ignored, and view work is posted to
        // handler rather than run on the caller's thread.
        if (getActivity() != null && isAdded()) {
            switch (event) {
                case 32: // opponent asks for or accepts a rematch
                    isComeEventOrCloseAfterPressRematch = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // If the player already asked, this event counts as acceptance.
                            // Otherwise it is stored as the opponent's request.
                            if (playerRequestedRematch) {
                                listener.onPlayerAcceptedRematch();
                            } else {
                                summaryView.setRematchStatusMessage(OPPONENT_REQUESTED_REMATCH);
                                opponentRequestedRematch = true;
                            }
                        }
                    });
                    break;
                case 33: // rematch no longer possible
                case 34:
                case 35:
                case 51: {
                    // Events 33, 34, 35 and 51 all disable rematch and show OPPONENT_HAS_LEFT,
                    // which also brings back play.
                    isComeEventOrCloseAfterPressRematch = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setRematchPossibility(false);
                            summaryView.setRematchStatusMessage(OPPONENT_HAS_LEFT);
                        }
                    });
                    break;
                }
                // Events 50 and 57 only close the summary, with no listener call.
                case 50: {
                    isComeEventOrCloseAfterPressRematch = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });
                    break;
                }
                case 57: {
                    isComeEventOrCloseAfterPressRematch = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * Changes only the enabled state and background. Visibility is left to the callers.
     */
    protected void setRematchPossibility(boolean isRematchPossible) {
        rematch.setEnabled(isRematchPossible);
        if (isRematchPossible) {
            rematch.setBackgroundResource(R.drawable.raiseto_btn_selector);
        } else {
            rematch.setBackgroundResource(R.drawable.rematch_disabled_btn);
        }
    }
}
