/*
 * Base fragment for a tournament bracket screen. It registers itself as a game listener with the
 * hosting activity and fills the shared header (name, prizes, timer, close button) once the
 * subclass has inflated its layout. It also offers helpers that fill, highlight and blink player
 * slots. Subclasses supply the layout, the winner display and the position redraw that onResume
 * triggers. The slot helpers read playerSlotViewByRound, keyed by round and then by player, and
 * they take the local player and the opponent from the client's current game and the active
 * Tournament.
 */
package pritetra.zalnovio.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import zalnovio.core.GameClient;
import zalnovio.core.interfaces.GameContext;
import zalnovio.core.interfaces.GameEventsDispatcher;
import zalnovio.core.interfaces.GameListener;
import zalnovio.core.models.Player;
import zalnovio.core.models.Tournament;
import zalnovio.utils.Utils;

import com.facebook.login.widget.ProfilePictureView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pritetra.zalnovio.R;

// Common logic of the tournament tree fragments; subclasses supply the layout and the position updates
public abstract class TournamentTreeAbstract extends Fragment implements GameListener {

    /**
     * Set to the container passed to onCreateView, not to the inflated content view.
     */
    protected ViewGroup rootView;
    protected GameContext gameContext;
    protected GameEventsDispatcher dispatcher;
    protected GameClient gameClient;
    /**
     * Both Handlers are created with the fragment, so they post to the looper of the thread that
     * constructs it. handler drives the short blink animations and handlerWaitOpponent drives the
     * open-ended wait-for-opponent loop.
     */
    protected Handler handler = new Handler();
    protected Handler handlerWaitOpponent = new Handler();
    /**
     * Set in initialize by whether the inflated layout holds a phone_layout view. It turns off the
     * semi-final prize handling and changes the slot structure that blinkPlayers expects for round
     * 1 of a 16 player tournament.
     */
    protected boolean isPhone  =false;

    /**
     * Taken from the client in onCreateView; the round lookup helpers below instead re-read
     * getActiveTournament on every call.
     */
    protected Tournament tournament;
    protected TextView timer;
    protected RelativeLayout timerLayout;
    protected ProfilePictureView winnerAvatar;

    /**
     * Maps a round number to a map from each Player to the view showing that player in that round.
     * This class only reads it, and every helper that uses it expects an entry for the round it
     * asks about.
     */
    protected Map<Integer,Map<Player,View>> playerSlotViewByRound = new HashMap<>();

    @Override
    public void onResume() {
        super.onResume();
        // Positions are redrawn on every resume, so a tree coming back to the foreground reflects
        // the tournament's current state.
        updatePositions();


    }

    //when activity going away we unsubscribe
    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onAttach, so a detached fragment stops receiving game
        // events.
        dispatcher.removeGameListener(this);
    }

    //when activity connect to game we subscribe to events
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that is not a GameEventsDispatcher leaves dispatcher unset, and no events
        // are delivered.
        if (activity instanceof GameEventsDispatcher) {
            this.dispatcher = (GameEventsDispatcher) activity;
            dispatcher.addGameListener(this);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = container;
        // The application context is cast to GameContext, so the app's Application class must
        // implement it. The tournament is read before inflation because initialize needs it.
        gameContext = (GameContext) getActivity().getApplicationContext();
        gameClient = gameContext.getClient();
        tournament = gameClient.getActiveTournament();
        // The content view comes from the subclass and must hold the ids initialize looks up.
        // initialize runs before the view is returned, so the header is filled on the first draw.
        View contentView = inflateContentView(inflater,container);
        initialize(contentView);
        return contentView;
    }
    //show all the value and set listners
    protected void initialize(View contentView)
    {
        if(contentView.findViewById(R.id.phone_layout)!=null) isPhone  =true;
        else isPhone = false;
        timerLayout = (RelativeLayout) contentView.findViewById(R.id.timer_layout);
        timer = (TextView)contentView.findViewById(R.id.timer);
        // The listener only sends a leave request through gameClient; nothing in this class
        // removes the fragment.
        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameClient.requestLeaveTournament();
            }
        });

        winnerAvatar = (ProfilePictureView)contentView.findViewById(R.id.winner);

        String tournamentName = tournament.getTournamentName();
        String formatedTournamentName = tournamentName;
        // The name is broken before its last word: "Grand Cup Final" shows as "Grand Cup "
        // (keeping the trailing space) and "Final" on the next line. A name without spaces is
        // shown unchanged.
        if(tournamentName.lastIndexOf(" ")==-1)
        {
            ((TextView)contentView.findViewById(R.id.roomName)).setText(formatedTournamentName);
        }
        else {
            String nameAfterFirstSpace = tournamentName.substring(tournamentName.lastIndexOf(" ") + 1, tournamentName.length());
            ((TextView) contentView.findViewById(R.id.roomName)).setText(tournamentName.substring(0, tournamentName.lastIndexOf(" ") + 1) + "\n" + nameAfterFirstSpace);
        }

        // The first prize is read without a length check, so the prize list needs at least one
        // entry. Each Long is narrowed to int and then formatted with comma grouping.
        String firstPrizeStr = Utils.divideNumberWithComma(tournament.getPrizeList()[0].intValue());
        ((TextView)contentView.findViewById(R.id.first_place_prize)).setText(firstPrizeStr);
        Long[] prizeList = tournament.getPrizeList();
        // A single-prize tournament hides the whole second-place block, and INVISIBLE keeps its
        // space in the layout.
        if(prizeList.length>1)
        {
            String secondPrizeStr = Utils.divideNumberWithComma(tournament.getPrizeList()[1].intValue());
            ((TextView)contentView.findViewById(R.id.second_place_prize)).setText(secondPrizeStr);
        }
        // no second prize
        else
        {
            contentView.findViewById(R.id.second_place_wrapper).setVisibility(View.INVISIBLE);
        }
        // Only the non-phone layout handles semi-final prizes. The third prize is shown in short
        // form on both semi-final labels, and each label is set only if the layout has it.
        if(!isPhone) {
            if (prizeList.length > 2) {
                TextView leftSemiFinalPrize = ((TextView) contentView.findViewById(R.id.left_semi_final_prize));
                TextView rightSemiFinalPrize = ((TextView) contentView.findViewById(R.id.right_semi_final_prize));
                String semiFinalPrizeStr;
                semiFinalPrizeStr = Utils.pointsToShort(prizeList[2]);
                if (leftSemiFinalPrize != null) {
                    leftSemiFinalPrize.setText(semiFinalPrizeStr);
                }
                if (rightSemiFinalPrize != null) {
                    rightSemiFinalPrize.setText(semiFinalPrizeStr);
                }
            }
            else // hiding the semi-final prize values when there is no third prize
            {
                contentView.findViewById(R.id.left_semi_final_prize).setVisibility(View.INVISIBLE);
                contentView.findViewById(R.id.right_semi_final_prize).setVisibility(View.INVISIBLE);

            }
        }
    }

    ///Refreshes the player positions in the tree
    protected abstract void updatePositions();
//sets the avatar, name and level of both player slots and highlights the given player
    protected void fillPlayerData(View firstPlayerSlot,View secondPlayerSlot,Player firstPlayer, Player secondPlayer,Player player)
    {
        // A fake player's slot is skipped entirely and keeps whatever it showed before. When
        // player is real, that player's slot gets backround6 and every other real player in these
        // two slots is dimmed to half opacity. The match uses ==, so player must be the very
        // instance passed as the slot's player.
        if(!firstPlayer.isFake()) {
            ProfilePictureView avatar = (ProfilePictureView) firstPlayerSlot.findViewById(R.id.avatar);
            // The profile id is reset only when it differs (ignoring case), so refilling the same
            // player does not make the picture view load again.
            if(!firstPlayer.getFacebookId().equalsIgnoreCase(avatar.getProfileId())) {
                avatar.setProfileId(firstPlayer.getFacebookId());
            }
            // Account type 1 hides the profile picture and shows a portrait drawable behind it
            // instead: platform 2 selects portrait_android_8 and any other value selects
            // portrait_apple.
            if(firstPlayer.getAccountType() == 1)
            {
                avatar.setVisibility(View.GONE);


                firstPlayerSlot.findViewById(R.id.avatar_wrapper).setBackgroundResource(firstPlayer.getPlatform() == 2 ? R.drawable.portrait_android_8 : R.drawable.portrait_apple);
            }
            TextView name = (TextView) firstPlayerSlot.findViewById(R.id.name);
            name.setText(firstPlayer.getName());

            TextView level = (TextView)firstPlayerSlot.findViewById(R.id.level);

            level.setText(String.valueOf(firstPlayer.getLevel()));

            // The sand_watches and v markers are hidden on every fill.
            firstPlayerSlot.findViewById(R.id.sand_watches).setVisibility(View.INVISIBLE);
            firstPlayerSlot.findViewById(R.id.v).setVisibility(View.INVISIBLE);
            if(!player.isFake())
            {

                if(firstPlayer == player)
                    firstPlayerSlot.findViewById(R.id.wrapper).setBackgroundResource(R.drawable.tournament_4players_player_backround6);
                else
                {
                    avatar.setAlpha(0.5f);
                    name.setAlpha(0.5f);
                    level.setAlpha(0.5f);
                }
            }
            else
            {
                // With a fake player to highlight, only the local user's slot is marked, found by
                // comparing its Facebook id with the current game's player info.
                if(firstPlayer.getFacebookId().equalsIgnoreCase(gameClient.getGame().getPlayerInfo().getFacebookId()))
                    firstPlayerSlot.findViewById(R.id.wrapper).setBackgroundResource(R.drawable.tournament_4players_player_backround3);
            }
        }
        // The second slot follows the same steps as the first, except that the account type is
        // handled before the profile id is compared.
        if(!secondPlayer.isFake()) {
            ProfilePictureView avatar = (ProfilePictureView) secondPlayerSlot.findViewById(R.id.avatar);
            if(secondPlayer.getAccountType() == 1)
            {
                avatar.setVisibility(View.GONE);
                secondPlayerSlot.findViewById(R.id.avatar_wrapper).setBackgroundResource(secondPlayer.getPlatform() == 2 ? R.drawable.portrait_android_8 : R.drawable.portrait_apple);

            }

            if(!secondPlayer.getFacebookId().equalsIgnoreCase(avatar.getProfileId())) {
                avatar.setProfileId(secondPlayer.getFacebookId());
            }
            TextView name = (TextView) secondPlayerSlot.findViewById(R.id.name);
            name.setText(secondPlayer.getName());
            TextView level = (TextView)secondPlayerSlot.findViewById(R.id.level);

            level.setText(String.valueOf(secondPlayer.getLevel()));

            secondPlayerSlot.findViewById(R.id.sand_watches).setVisibility(View.INVISIBLE);
            secondPlayerSlot.findViewById(R.id.v).setVisibility(View.INVISIBLE);
            if(!player.isFake())
            {
                if(secondPlayer == player)
                    secondPlayerSlot.findViewById(R.id.wrapper).setBackgroundResource(R.drawable.tournament_4players_player_backround6);
                else
                {
                    avatar.setAlpha(0.5f);
                    name.setAlpha(0.5f);
                    level.setAlpha(0.5f);

                }
            }
            else
            {
                if(secondPlayer.getFacebookId().equalsIgnoreCase(gameClient.getGame().getPlayerInfo().getFacebookId()))
                    secondPlayerSlot.findViewById(R.id.wrapper).setBackgroundResource(R.drawable.tournament_4players_player_backround3);
            }
        }
    }
    //Blinks my slot and my current opponent's slot in the tournament table
    protected void blinkPlayers()
    {
        // The round is the local player's current round. Both slots are looked up in that round,
        // and the blink runs six steps at 200 ms intervals on handler.
        int myRound = tournament.getPlayerRoundNumber(gameClient.getGame().getPlayerInfo().getFacebookId());
        Player myPlayer = tournament.findPlayerById(gameClient.getGame().getPlayerInfo().getFacebookId());
        Player currentOpponentPlayer = tournament.findPlayerById(gameClient.getGame().getOpponentInfo().getFacebookId());
        View myPlayerSlot;
        View currentOpponentPlayerSlot;
        //On the phone layout the first round of a 16 player tournament keeps both players in one slot view
        if(isPhone && myRound==1 && tournament.getSize()==16)
        {
            // Here both players share one slot view, split into wrapper_1 and wrapper_2; the other
            // branch looks each player up separately.
            View tempSlot = playerSlotViewByRound.get(myRound).get(myPlayer);
            myPlayerSlot = tempSlot.findViewById(R.id.wrapper_1);
            currentOpponentPlayerSlot = tempSlot.findViewById(R.id.wrapper_2);
            // This picks the resting colours: the local user's half gets backround3 and the other
            // gets backround1, whichever wrapper holds it.
            final boolean amIFirstPlayer = ((ProfilePictureView) myPlayerSlot.findViewById(R.id.avatar_1)).getProfileId().equalsIgnoreCase(gameClient.getPlayerInfo().getFacebookId());

            final View playerSlot1 = myPlayerSlot;
            final View playerSlot2 = currentOpponentPlayerSlot;

            Runnable doBlink = new Runnable() {

                int blinkedTimes = 0;

                @Override
                public void run() {

                    // Trace: runs with blinkedTimes 0, 2 and 4 show the highlight, while runs 1, 3
                    // and 5 restore the resting colours. After the sixth run the count is 6 and
                    // nothing is reposted, so the animation ends on resting colours about 1.2 s
                    // after the call.
                    if (blinkedTimes == 0 || (blinkedTimes % 2 == 0)) {
                        playerSlot1.setBackgroundResource(R.drawable.tournament_16players_player_backround8_top);
                        playerSlot2.setBackgroundResource(R.drawable.tournament_16players_player_backround8_bottom);
                    } else {
                        playerSlot1.setBackgroundResource(amIFirstPlayer?R.drawable.tournament_16players_player_backround3_top:R.drawable.tournament_16players_player_backround1_top);
                        playerSlot2.setBackgroundResource(amIFirstPlayer?R.drawable.tournament_16players_player_backround1_bottom:R.drawable.tournament_16players_player_backround3_bottom);
                    }

                    blinkedTimes++;
                    if(blinkedTimes<6)
                        handler.postDelayed(this, 200);
                }
            };

            handler.postDelayed(doBlink, 200);
        }
        else {
                // If either slot is missing from the round map, the runnable does nothing and does
                // not repost, so no blink is shown.
                myPlayerSlot = playerSlotViewByRound.get(myRound).get(myPlayer);
                currentOpponentPlayerSlot = playerSlotViewByRound.get(myRound).get(currentOpponentPlayer);

                Runnable doBlink = new Runnable() {

                    final View playerSlot1 = myPlayerSlot;
                    final View playerSlot2 = currentOpponentPlayerSlot;
                    int blinkedTimes = 0;


                    @Override
                    public void run() {


                        if (playerSlot1 != null && playerSlot2 != null) {
                            // Each step also hides any wait-for-opponent marker left by
                            // blinkPlayersNextRound.
                            setVisibilityWaitOpponent(playerSlot1, false);
                            setVisibilityWaitOpponent(playerSlot2, false);
                            // This uses the same six-step parity cycle as the phone branch and
                            // ends with backround3 on the local slot and backround1 on the
                            // opponent's.
                            if (blinkedTimes == 0 || (blinkedTimes % 2 == 0)) {
                                playerSlot1.findViewById(R.id.wrapper).setBackgroundResource(R.drawable.tournament_4players_player_backround7);
                                playerSlot2.findViewById(R.id.wrapper).setBackgroundResource(R.drawable.tournament_4players_player_backround7);
                            } else {
                                playerSlot1.findViewById(R.id.wrapper).setBackgroundResource(R.drawable.tournament_4players_player_backround3);
                                playerSlot2.findViewById(R.id.wrapper).setBackgroundResource(R.drawable.tournament_4players_player_backround1);
                            }
                            blinkedTimes++;
                            if (blinkedTimes < 6)
                                handler.postDelayed(this, 200);
                        }
                    }
                };

                handler.postDelayed(doBlink, 200);
            }
     }

    ///Showing/hiding the object "I'm waiting for Opponent " by isVisibleView
    protected void setVisibilityWaitOpponent(View playerSlot, boolean _isVisibleView){
        // A slot without a wait_opponent view is left untouched. Hiding uses GONE, so the marker
        // gives up its space.
        View wait_opponent = playerSlot.findViewById(R.id.wait_opponent);

        if(wait_opponent!=null){

            if(_isVisibleView){

                wait_opponent.setVisibility(View.VISIBLE);
            }else {

                wait_opponent.setVisibility(View.GONE);
            }
        }
    }
    //checks if there is a at round of facebookId of a player
    protected boolean isExistOpponentInTheRealRound(int myRound, String facebookId){

        // Only the first count players of the round are checked, where count is the number of slot
        // views mapped for that round. The tournament's list must therefore hold at least that
        // many entries, and the round must exist in playerSlotViewByRound. Null players and
        // players without an id are skipped, and ids are compared case-sensitively.
        List<Player> playersByRound =  gameClient.getActiveTournament().getPlayersByRound(myRound);
        int count = (playerSlotViewByRound.get(myRound).keySet().size());
        boolean result = false;

        for(int i = 0 ; i<count; i++){
            Player player = playersByRound.get(i);

            if(player!=null){
                if(player.getFacebookId()!=null && player.getFacebookId().equals(facebookId)){
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    //checks if there is a at round of facebookId of a player different from My facebookId
    protected boolean isExistOpponentInTheRealRoundByPlayer(int myRound, String myFacebookId){

        // This is the same bounded scan, but it returns true as soon as any checked player has an
        // id other than myFacebookId. If only the local player or empty positions are found, it
        // returns false.
        List<Player> playersByRound =  gameClient.getActiveTournament().getPlayersByRound(myRound);
        int count = (playerSlotViewByRound.get(myRound).keySet().size());
        boolean result = false;

        for(int i = 0 ; i<count; i++){
            Player player = playersByRound.get(i);

            if(player!=null){
                if(player.getFacebookId()!=null && !player.getFacebookId().equals(myFacebookId)){
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    //returns the player of the round with the given facebookId, or null
    protected Player getOpponentInTheRealRound(int myRound, String facebookId){

        // This is the same bounded scan, returning the first player whose id matches, or null when
        // no mapped position holds it.
        List<Player> playersByRound =  gameClient.getActiveTournament().getPlayersByRound(myRound);
        int count = (playerSlotViewByRound.get(myRound).keySet().size());
        Player player  = null;

        for(int i = 0 ; i<count; i++){
            player = playersByRound.get(i);

            if(player!=null){
                if(player.getFacebookId()!=null && player.getFacebookId().equals(facebookId)){
                    return player;
                }
            }
        }


        return null;
    }


    ///Blinking the current player from the opponent/
    protected void blinkPlayersNextRound()
    {
        // The ids come from the current game, while the players and round come from the tournament
        // snapshot.
        int myRound = tournament.getPlayerRoundNumber(gameClient.getGame().getPlayerInfo().getFacebookId());
        Player myPlayer = tournament.findPlayerById(gameClient.getGame().getPlayerInfo().getFacebookId());
        Player currentOpponentPlayer = tournament.findPlayerById(gameClient.getGame().getOpponentInfo().getFacebookId());
        // A player not found in the tournament gives a null slot, which the runnable skips at
        // every tick. When the player is found, the round map must still hold myRound.
        final View myPlayerSlot = playerSlotViewByRound!=null && myPlayer!=null?playerSlotViewByRound.get(myRound).get(myPlayer):null;
        final View currentOpponentPlayerSlot;
        currentOpponentPlayerSlot = playerSlotViewByRound!=null && currentOpponentPlayer!=null?playerSlotViewByRound.get(myRound).get(currentOpponentPlayer):null;

        final Player myPlayerInTournament = myPlayer;
        final Player opponentPlayerInTournament = currentOpponentPlayer;

        // The flag is static and shared with TournamentTree4. Clearing it starts the loop, and
        // setting it true anywhere ends the loop at its next tick.
        TournamentTree4.isGoEventStartNewRaund = false;

        Runnable doBlink = new Runnable() {

            final View playerSlot1 = myPlayerSlot;
            final View playerSlot2 = currentOpponentPlayerSlot;
            int blinkedTimes = 0;


            @Override
            public void run() {

                // Even ticks highlight both slots with the wait marker on the local one. Odd ticks
                // restore the resting colours with the marker on the opponent, so the marker moves
                // back and forth every 300 ms.
                if (blinkedTimes == 0 || (blinkedTimes%2 == 0)) {
                    if(playerSlot1!=null) {
                        playerSlot1.findViewById(R.id.wrapper).setBackgroundResource(R.drawable.tournament_4players_player_backround7);
                        setVisibilityWaitOpponent(playerSlot1,true);
                    }
                    if(playerSlot2!=null) {
                        playerSlot2.findViewById(R.id.wrapper).setBackgroundResource(R.drawable.tournament_4players_player_backround7);
                        setVisibilityWaitOpponent(playerSlot2,false);
                    }
                }else {
                    if(playerSlot1!=null) {
                        playerSlot1.findViewById(R.id.wrapper).setBackgroundResource(R.drawable.tournament_4players_player_backround3);
                        setVisibilityWaitOpponent(playerSlot1,false);
                    }
                    if(playerSlot2!=null) {
                        playerSlot2.findViewById(R.id.wrapper).setBackgroundResource(R.drawable.tournament_4players_player_backround1);
                        setVisibilityWaitOpponent(playerSlot2,true);
                    }
                }

                blinkedTimes++;

                Player playerInfo = gameClient.getGame().getPlayerInfo();
                String facebookId = null;
                if(playerInfo!=null)
                    facebookId = playerInfo.getFacebookId();
                // is exist opponent
               boolean isExistOpponent = false;


                if(facebookId!=null)
                isExistOpponent = isExistOpponentInTheRealRoundByPlayer(myRound,facebookId);


                // Both players were captured when the method was called, so this check gives the
                // same result on every tick. Only isExistOpponent can change as the tournament's
                // round list is updated.
                boolean isNowPlayWithOpponent = false;

                if(myPlayerInTournament!=null && opponentPlayerInTournament!=null
                        &&!myPlayerInTournament.isFake() && !opponentPlayerInTournament.isFake()){
                    isNowPlayWithOpponent = true;
                }


                // Once a real opponent is seated, both markers are hidden, the local slot rests on
                // backround3 and the opponent's stays highlighted. The flag is then set, so this
                // tick posts no further run.
                if(isNowPlayWithOpponent && isExistOpponent){
                    if(playerSlot1!=null) {
                        playerSlot1.findViewById(R.id.wrapper).setBackgroundResource(R.drawable.tournament_4players_player_backround3);
                        setVisibilityWaitOpponent(playerSlot1,false);
                    }
                    if(playerSlot2!=null) {
                        playerSlot2.findViewById(R.id.wrapper).setBackgroundResource(R.drawable.tournament_4players_player_backround7);
                        setVisibilityWaitOpponent(playerSlot2,false);
                    }
                    TournamentTree4.isGoEventStartNewRaund = true;

                }

                // Without a real opponent, the runnable reposts every 300 ms with no upper limit.
                if(!TournamentTree4.isGoEventStartNewRaund)
                    handlerWaitOpponent.postDelayed(this,300);
            }
        };

        handlerWaitOpponent.postDelayed(doBlink, 300);
    }


    /**
     * Does nothing here; subclasses may override it.
     */
    protected void showYouAdvancedToTheNextRound() {
    }

    ///Update the winner
    protected abstract void fillWinner();

    /**
     * Called from onCreateView before initialize. The returned view becomes the fragment's view
     * and is the one searched for the header, prize and close ids.
     */
    protected abstract View inflateContentView( LayoutInflater inflater, ViewGroup container);

}
