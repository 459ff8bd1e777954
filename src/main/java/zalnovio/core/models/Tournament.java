/*
 * Tracks a tournament bracket: a list of players waiting to enter and a map from round number to
 * the players filling that round's slots. The constructor prefills rounds 1 to 6 with sixteen
 * placeholder Players each. setFirstRoundPlayersIndexes then replaces round 1 with waiting players
 * picked by index. onTournamentWin writes a winner, looked up by id in the waiting list, into a
 * slot of the next round. Round lookup scans from round 6 down, and the name and prizes come from
 * the tournament room.
 */
package zalnovio.core.models;

import android.util.Log;

import zalnovio.models.TournamentGameRoom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tournament {

    public Map<Integer, List<Player>> playersByRoundsMap;
    private volatile List<Player> playersWaitingForTournamentList;
    private TournamentGameRoom tournamentGameRoom;
    private int size = 0;

    public Tournament(int size, TournamentGameRoom tournamentGameRoom) {
        this.playersByRoundsMap = new HashMap<>();
        this.playersWaitingForTournamentList = new ArrayList<Player>();
        this.size = size;
        this.tournamentGameRoom = tournamentGameRoom;
        fillFakePlayers();
    }

    public String getTournamentName() {
        return tournamentGameRoom.getRoomName();
    }

    public Long[] getPrizeList() {
        return tournamentGameRoom.getPrizes();
    }

    /**
     * Six rounds of sixteen placeholders give every round slots 0 to 15 before any result arrives,
     * so the set call in onTournamentWin has a slot to overwrite for any index in that range.
     */
    private void fillFakePlayers() {
        for (int i = 1; i < 7; i++) {

            playersByRoundsMap.put(i, new ArrayList<Player>());
            for (int j = 0; j < 16; j++) {
                playersByRoundsMap.get(i).add(new Player());
            }

        }
    }

    public List<Player> getPlayersWaitingForTournamentList() {
        return playersWaitingForTournamentList;
    }

    public void setPlayersWaitingForTournamentList(List<Player> playersWaitingForTournamentList) {
        this.playersWaitingForTournamentList = playersWaitingForTournamentList;
    }

    /**
     * Ids are compared ignoring case and the first match wins; null comes back when no waiting
     * player has the id.
     */
    public Player findPlayerById(String facebookId) {
        for (Player player : playersWaitingForTournamentList) {
            if (player.getFacebookId().equalsIgnoreCase(facebookId)) {
                return player;
            }
        }
        return null;
    }

    public List<Player> getPlayersByRound(int round) {
        return playersByRoundsMap.get(round);
    }

    public void onTournamentWin(String playerWonId, int nextRound, int indexInList) {
        Player currentWinner = findPlayerById(playerWonId);
        // A winner id not found among waiting players is stored as null in that slot.
        playersByRoundsMap.get(nextRound).set(indexInList, currentWinner);
    }

    /**
     * Each entry of idxs is a position in the waiting list: {2, 0} puts waiting player 2 in slot 0
     * and player 0 in slot 1. Round 1 ends up exactly idxs.length long, and its placeholders are
     * dropped.
     */
    public void setFirstRoundPlayersIndexes(int[] idxs){
        List<Player> firstRoundPlayers = new ArrayList<Player>();

        for (int i = 0; i < idxs.length; i++) {
            firstRoundPlayers.add(playersWaitingForTournamentList.get(idxs[i]));
        }

        playersByRoundsMap.put(1, firstRoundPlayers);

        Log.d("b1ametw", "Round 1 positions:");
        for (int i = 0; i < firstRoundPlayers.size(); i++) {
            Log.d("b1ametw", "Player["+i+"] = "+firstRoundPlayers.get(i).getName());
        }
    }

    public int getSize() {
        return size;
    }

    public int getPlayerRoundNumber(String facebookId){
        Player playerWithFbId =  findPlayerById(facebookId);
        if (playerWithFbId != null) {
            playerWithFbId.setFacebookId(facebookId);
            // Searching from round 6 down returns the furthest round reached, so a player listed
            // in rounds 1 and 2 gets 2. The method returns -1 when the id is unknown or the player
            // sits in no round.
            for (int i = 6; i > 0 ; i--) {
                List<Player> playersById = playersByRoundsMap.get(i);
                if (playersById.contains(playerWithFbId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public int getMaxRoundAmount() {
        // Sizes 4, 8 and 16 need 2, 3 and 4 rounds, the number of halvings down to one player; any
        // other size gives 0.
        switch (getSize()) {
            case 4 : return 2;
            case 8 : return 3;
            case 16 : return 4;
            default : return 0;
        }
    }
}
