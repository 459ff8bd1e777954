/*
 * Holds the state of one two-player backgammon-style game as seen from the local player: the
 * board, the dice left to play, undo history, the doubling cube and stake, timers and rematch
 * data. Rolls and opponent actions arrive through the GameEventsListener callbacks, while the
 * local player's moves go through applyMove. Each applied move snapshots the board and dice first
 * so that rollBack can restore them. Legal moves come from the static getAvailableMoves per die,
 * combined by Dices2 and then reduced by calculateLongestMoves to those that use the most dice. A
 * cached result is keyed by a board-plus-dice snapshot. Board spots are numbered from player 1's
 * side, and every player-facing query mirrors them for player 2.
 */
package zalnovio.core.models;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Game implements GameEventsListener {
    private static final Logger logger = LoggerFactory.getLogger(Game.class);

    public static boolean SHOULD_SHOW_SPECIAL_OFFER = true;

    /**
     * The player whose turn it is; isMyMove compares it by reference with playerInfo, so it must
     * hold one of the two PlayerInfo objects owned here.
     */
    private PlayerInfo activePlayer;

    private boolean isTournamentGame = true;

    public boolean isFirstRoll() {
        return firstRoll;
    }

    /**
     * True once the stake has reached the configured ceiling or all six cube values have been
     * used.
     */
    public boolean isMaxGameStakeReached() {
        return gameStake >= maxGameStake || isDoubleCubeReachedMaxValue();
    }

    public PlayerInfo getActivePlayer() {
        return activePlayer;
    }

    public void setActivePlayer(PlayerInfo activePlayer) {
        this.activePlayer = activePlayer;
    }

    public int[] getPlayerDices() {
        return playerDices;
    }

    public int[] getOpponentDices() {
        return opponentDices;
    }

    /**
     * Resets the per-turn move counter and the move cache before recomputing maxMoves, because
     * getMaxMovesCount reads the new dice and writes the cache.
     */
    private void rollDices(int d1, int d2) {
        playerDices = new int[] {d1, d2};
        opponentDices = null;
        cachedAvailableMoves.clear();
        dices2.set(d1, d2);
        movesCnt = 0;
        getMaxMovesCount();
    }

    /**
     * Local player's last roll; null means no roll yet this turn, which canRoll relies on.
     */
    private volatile int[] playerDices;
    private int[] opponentDices;
    private PlayerInfo playerInfo = new PlayerInfo();
    private PlayerInfo opponentInfo = new PlayerInfo();
    /**
     * Starting position, kept so that init can reset the board to it.
     */
    private Board.State boardState;
    /**
     * Successive cube values; currentDoubleCubeValue indexes into this array and the stake is
     * scaled by the entry.
     */
    private int[] doubleCubeValues = new int[] { 2, 4, 8, 16, 32, 64 };
    private int doubleCubeValue;
    private boolean doubleRequested;
    private int playerWhoCanDouble;
    private boolean hasRolled = false;
    private boolean firstRoll = false;
    private int timerMax;
    /**
     * Moves applied by the local player this turn; canDone compares it with maxMoves, and rollBack
     * decrements it.
     */
    private int movesCnt;
    /**
     * Largest number of dice that can be played with the current roll, set by getMaxMovesCount.
     */
    private int maxMoves;
    private GameResults gameResults;
    private boolean foreground;
    private int state;
    private boolean isRematchAvailable;
    private long rematchStake;
    private int globalTimer;
    private int playerGlobalTimer = 0;
    private int opponentGlobalTimer = 0;
    private boolean someOfPlayersCanNotDoubleAnyMore;

    private State getState() {
        return new State();
    }

    /**
     * Restores only the board and the remaining dice; move counters, stake and turn owner are left
     * as they are.
     */
    private void setState(State state) {
        board.setState(state.boardState);
        dices2.setState(state.dicesState);
    }

    public void setBoardState(Board.State state) {
        board.setState(state);
    }

    /**
     * Move lists keyed by a board-plus-dice snapshot; lookups scan the entries comparing with
     * State.equals.
     */
    private Map<State, List<Move>> cachedAvailableMoves = new HashMap<State, List<Move>>();
    private Board board = new Board();
    private History history = new History();
    private MovesHistory movesHistory = new MovesHistory();
    private Dices2 dices2 = new Dices2();

    /**
     * The local player is number 1 by default; the caller changes it for games where the local
     * side moves second.
     */
    public Game(Board.State boardState) {
        this.boardState = boardState;
        board.setState(boardState);
        playerInfo.setNumber(1);
        opponentInfo.setNumber(2);
    }

    public Game() {
        this(new InitialBoard().getState());
    }

    public void saveToHistory() {
        State state = getState();
        history.put(state);
    }

    public boolean isTournamentGame() {
        return isTournamentGame;
    }

    public void setTournamentGame(boolean isTournamentGame) {
        this.isTournamentGame = isTournamentGame;
    }

    public void saveToMovementsToHistory(MovementInfo state) {
        movesHistory.put(state);
    }

    /**
     * Undoes the local player's last move: board and dice come back from the snapshot taken in
     * applyMove. The counter is decremented only when a snapshot existed, but the move-history
     * entry is popped in every case.
     */
    public MovementInfo rollBack() {
        State state = history.rollback();
        if (state != null) {
            setState(state);
            movesCnt--;
        }
        return movesHistory.rollback(false);
    }

    /**
     * Same as rollBack but leaves movesCnt alone, since the counter tracks only the local player's
     * moves.
     */
    public MovementInfo opponentRollBack() {
        State state = history.rollback();
        if (state != null) {
            setState(state);
        }
        return movesHistory.rollback(false);
    }

    public MovementInfo predictRollbackMove() {
        return movesHistory.rollback(true);
    }

    /**
     * Spot numbers are given from the local player's view; for player 2 spot 1 becomes 25-1=24 on
     * the board.
     */
    public int getSpotOwner(int spotNumber) {
        // для игрока 2 зеркально отображаем номера спотов (игрок 2 вход на спот 24 и выход на спот 1)
        if (playerInfo.getNumber() == 2)
            spotNumber = 25 - spotNumber;
        return board.getSpotOwner(spotNumber);
    }

    public int getCheckersAtSpot(int spotNumber) {
        Log.d("BAR_CHECKER", "Game::getCheckersAtSpot=" + Integer.toString(spotNumber));
        // для игрока 2 зеркально отображаем номера спотов (игрок 2 вход на спот 24 и выход на спот 1)
        if (playerInfo.getNumber() == 2) {
            spotNumber = 25 - spotNumber;
            Log.d("BAR_CHECKER", "Game::getCheckersAtSpot::spot=" + Integer.toString(spotNumber));
        }
        int checkers = board.getSpotCheckerCount(spotNumber);
        Log.d("BAR_CHECKER", "Game::getCheckersAtSpot::checkers=" + Integer.toString(checkers));
        return checkers;
    }

    /**
     * The snapshot is saved before the die is consumed and the checker moved, so rollBack returns
     * to the exact pre-move board and dice.
     */
    public MovementInfo applyMove(Move move) {
        logger.info(String.format("applyMove() move = %s", move.toString()));

        Board.State prevBoardState = board.getState();
        saveToHistory();
        dices2.dicePlayed(move.getDice());
        List<CheckerMovement> checkerMovements;
        checkerMovements = board.moveChecker(playerInfo.getNumber(), move.from, move.to, true, true);
        movesCnt++;
        Board.State newBoardState = board.getState();
        MovementInfo movementInfo =
                new MovementInfo(checkerMovements, prevBoardState, newBoardState, true);
        saveToMovementsToHistory(movementInfo);
        return movementInfo;
    }

    public boolean isWinner() {
        boolean isWinner = false;
        // All 15 checkers borne off.
        if (board.getTaken(playerInfo.getNumber()) == 15) {
            isWinner = true;
        }
        logger.info(String.format("*** Checking winner = %b", isWinner));
        return isWinner;
    }

    public void clearHistory() {
        history.clear();
        movesHistory.clear();
    }

    /**
     * The map is copied before scanning so that the put below cannot disturb the iteration; on a
     * miss the longest-move list is computed without touching maxMoves.
     */
    public List<Move> getAvailableMoves() {
        for(Map.Entry<State, List<Move>> entry: new HashMap<State, List<Move>>(cachedAvailableMoves).entrySet()) {
            State state = entry.getKey();
            if (state.equals(new State())) {
                return entry.getValue();
            }
        }
        List<Move> moves = calculateLongestMoves(dices2.getAvailableMoves(board, getPlayerNumber()), false);
        cachedAvailableMoves.put(new State(), moves);
        return moves;
    }

    /**
     * True when the player has checkers on the bar and the opponent holds every entry spot, so no
     * entry is possible.
     */
    public boolean isFullyPrimed() {
        return board.getHits(getPlayerNumber()) > 0 && isPlayersHomeFullyOccupied();
    }

    private boolean isPlayersHomeFullyOccupied() {
        // Spots 19–24 are the player's entry zone: a bar checker entering with die d lands on
        // 25-d.
        for (int i = 19; i <= 24; i++) {
            if (getSpotOwner(i) != getOpponentInfo().number ||
                getCheckersAtSpot(i) < 2)
                return false;
        }
        return true;
    }

    public Move getMove(int from) {
        List<Move> moves = getAvailableMoves();
        for (int i = 0; i < moves.size(); i++) {
            Move m = moves.get(i);
            if (m.getFrom() == from)
                return m;
        }
        return null;
    }

    /**
     * The turn can be finished only after exactly maxMoves moves; with no playable move maxMoves
     * is 0 and this stays false.
     */
    public boolean canDone() {
        return isMyMove() && maxMoves > 0 && movesCnt == maxMoves;
    }

    public Color getColor(int spot) {
        if (getCheckersAtSpot(spot) == 0)
            return null;
        if (getSpotOwner(spot) == playerInfo.getNumber())
            return playerInfo.getColor();
        return opponentInfo.getColor();
    }

    public Color getPlayerColor() {
        return playerInfo.getColor();
    }

    public Color getOpponentColor() {
        return opponentInfo.getColor();
    }

    public boolean isPlayerSpot(int spot) {
        return getCheckersAtSpot(spot) > 0 && getSpotOwner(spot) == playerInfo.getNumber();
    }

    /**
     * Works in the player's own numbering (mirrored for player 2). A target is legal if it is on
     * the board and either owned by the player or held by at most one checker, which covers both
     * empty spots and single opposing checkers. Targets of 0 or below, including bear-off, fall
     * outside 1..24 and are rejected.
     */
    private static boolean isAvailableSpot(int player, Board board, int nSpot) {
        if (player == 2) {
            nSpot = 25 - nSpot;
        }
        if (nSpot >= 1 && nSpot <= 24 && board.getSpotOwner(nSpot) == player) {
            return true;
        }
        if (nSpot >= 1
           && nSpot <= 24
           && board.getSpotOwner(nSpot) != player
           && board.getSpotCheckerCount(nSpot) <= 1) {
            return true;
        }
        return false;
    }

    private static boolean hasCheckerAtSpot(int player, Board board, int nSpot) {
        if (player == 2) {
            nSpot = 25 - nSpot;
        }
        return board.getSpotOwner(nSpot) == player && board.getSpotCheckerCount(nSpot) >= 1;
    }

    private static int getCheckersAtSpot(int player, Board board, int nSpot) {
        if (player == 2) {
            nSpot = 25 - nSpot;
        }
        return board.getSpotCheckerCount(nSpot);
    }

    private static int getSpotOwner(int player, Board board, int nSpot) {
        if (player == 2) {
            nSpot = 25 - nSpot;
        }
        return board.getSpotOwner(nSpot);
    }

    /**
     * All checkers are home when those on the player's spots 1–6 plus the ones already borne off
     * total 15.
     */
    private static boolean isAllCheckersAtHome(Board board, int player) {
        int cp = 0;

        for (int i = 1; i <= 6; i++) {
            if (getSpotOwner(player, board, i) == player) {
                cp = cp + getCheckersAtSpot(player, board, i);
            }
        }
        if (cp + board.getTaken(player) == 15) {
            return true;
        }

        return false;
    }

    private static boolean hasHits(Board board, int player) {
        return board.getHits(player) > 0;
    }

    /**
     * Lists single-checker moves for one die value in the player's own numbering, where checkers
     * travel from 24 toward 1. A checker on the bar must enter first, so only the entry move (or
     * nothing) is returned. With every checker home, bearing off is considered; otherwise every
     * owned spot is tried, and overshooting targets fail isAvailableSpot.
     */
    public static List<Move> getAvailableMoves(Board board, int player, int dice) {
        List<Move> movesList = new ArrayList<Move>();

        if (hasHits(board, player)) {
            int nSpot = 25 - dice;
            if (isAvailableSpot(player, board, nSpot)) {
                movesList.add(Move.enter(nSpot, dice));
            }

            return movesList;
        }

        // Bearing off: an exact checker on the die's spot is removed directly.
        if (isAllCheckersAtHome(board, player)) {
            if (hasCheckerAtSpot(player, board, dice)) {
                movesList.add(Move.bearOff(dice, dice));
            } else {
                // Without an exact checker, moves inside home from higher spots come first; if any
                // exist they are the only options for this die.
                boolean bExists = false;
                for (int i = 6; i > dice; i--) {
                    if (hasCheckerAtSpot(player, board, i)) {
                        int nSpot = i - dice;
                        if (isAvailableSpot(player, board, nSpot)) {
                            movesList.add(new Move(i, nSpot, dice));
                            bExists = true;
                        }
                    }
                }

                if (bExists == false) {
                    // bear off from a lower spot only if no checker stands on a higher one
                    for (int i = dice - 1; i >= 1; i--) {
                        if (hasCheckerAtSpot(player, board, i)) {
                            bExists = false;
                            for (int j = 6; j > i; j--) {

                                if (hasCheckerAtSpot(player, board, j)) {
                                    bExists = true;
                                    break;
                                }
                            }

                            if (bExists == false) {
                                movesList.add(Move.bearOff(i, dice));
                                break;
                            }
                        }
                    }
                } else {
                    return movesList;
                }
            }
            // After an exact bear-off this adds ordinary moves from spots above the die. After the
            // fallback branch the same scan already found nothing on the unchanged board, so it
            // adds nothing.
            for (int i = 6; i > dice; i--) {
                if (hasCheckerAtSpot(player, board, i)) {
                    int nSpot = i - dice;
                    if (isAvailableSpot(player, board, nSpot)) {
                        movesList.add(new Move(i, nSpot, dice));
                    }
                }
            }

        } else {
            for (int nSpot = 24; nSpot >= 1; nSpot--) {
                if (hasCheckerAtSpot(player, board, nSpot)) {
                    int nOutSpot = nSpot - dice;
                    if (isAvailableSpot(player, board, nOutSpot)) movesList.add(new Move(nSpot, nOutSpot, dice));
                }
            }
        }

        return movesList;
    }

    public List<CheckerMovement> predictOpponentCheckerMovement(Move move) {
        return board.predictCheckerMovement(opponentInfo.getNumber(), move.from, move.to, false, false);
    }

    /**
     * Unlike applyMove, no die is consumed and movesCnt is untouched; the snapshot is still saved
     * so opponentRollBack can restore it.
     */
    public MovementInfo applyOpponentMove(Move move) {
        Board.State prevBoardState = board.getState();
        saveToHistory();
        List<CheckerMovement> checkerMovements = board.moveChecker(opponentInfo.getNumber(), move.from, move.to, true, false);
        Board.State newBoardState = board.getState();
        MovementInfo movementInfo = new MovementInfo(checkerMovements, prevBoardState, newBoardState, false);
        saveToMovementsToHistory(movementInfo);
        return movementInfo;
    }

    /**
     * Only moves made this turn can be undone, since movesCnt is reset when dice are rolled.
     */
    public boolean canRollback() {
        return isMyMove() && movesCnt > 0;
    }

    public int getPlayerCheckersInBar() {
        return board.getHits(playerInfo.getNumber());
    }

    public int getOpponentCheckersInBar() {
        return board.getHits(opponentInfo.getNumber());
    }

    public int getPlayerCheckersInBearOff() {
        return board.getTaken(playerInfo.getNumber());
    }

    public int getOpponentCheckersInBearOff() {
        return board.getTaken(opponentInfo.getNumber());
    }

    public int getPlayerNumber() {
        return playerInfo.getNumber();
    }

    /**
     * Ends the local turn by clearing dice and the double request; activePlayer is not changed
     * here.
     */
    public void done() {
        playerDices = null;
        opponentDices = null;

        movesCnt = 0;
        doubleRequested = false;
        dices2 = new Dices2();
    }

    @Override
    public void onRoll(int d1, int d2, boolean first) {
        rollDices(d1, d2);
        hasRolled = true;
        firstRoll = false;
    }

    @Override
    public void onOpponentRoll(int d1, int d2) {
        opponentDices = new int[]{d1, d2};
        firstRoll = false;
    }

    /**
     * Hands the turn back to the local player and clears the per-turn flags so canRoll and
     * canDouble become true again.
     */
    @Override
    public void onOpponentDone() {
        hasRolled = false;
        doubleRequested = false;

        opponentDices = null;
        dices2 = new Dices2();
        activePlayer = playerInfo;
    }

    @Override
    public MovementInfo onOpponentRollback() {
        return opponentRollBack();
    }

    @Override
    public MovementInfo onOpponentMove(Move move) {
        return applyOpponentMove(move);
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public PlayerInfo getOpponentInfo() {
        return opponentInfo;
    }

    /**
     * A roll is possible only on the local player's turn before any dice were received.
     */
    public boolean canRoll() {
        return !hasRolled && this.playerDices == null && isMyMove();
    }

    private long gameStake;

    public long getStake() {
        return gameStake;
    }

    private String colorToString(Color color) {
        if (color != null) {
            switch (color) {
                case BLACK:
                    return "-B-";
                case WHITE:
                    return "-W-";
            }
        }

        return "---";
    }

    /**
     * Draws the board as text: the top half covers spots 13–24 with the bar between them, and the
     * bottom half covers spots 12 to 1. Spot numbers are the local player's, through the mirroring
     * getters.
     */
    public String toString() {
        String zeile1 = "";

        for (int i = 13; i <= 18; i++) {
            zeile1 = zeile1 + String.format(" %02d", i);
        }

        zeile1 = zeile1 + " BR";

        for (int i = 19; i <= 24; i++) {
            zeile1 = zeile1 + String.format(" %02d", i);
        }

        zeile1 = zeile1 + "OUT";

        String zeile2 = "";

        for (int i = 13; i <= 18; i++) {
            zeile2 = zeile2 + colorToString(getColor(i));
        }

        zeile2 = zeile2 + colorToString(getPlayerColor());

        for (int i = 19; i <= 24; i++) {
            zeile2 = zeile2 + colorToString(getColor(i));
        }

        zeile2 = zeile2 + colorToString(getOpponentColor());

        String zeile3 = "";

        for (int i = 13; i <= 18; i++) {
            zeile3 = zeile3 + String.format(" %02d", (getCheckersAtSpot(i)));
        }

        zeile3 = zeile3 + String.format(" %02d", (getPlayerCheckersInBar()));

        for (int i = 19; i <= 24; i++) {
            zeile3 = zeile3 + String.format(" %02d", (getCheckersAtSpot(i)));
        }

        zeile3 = zeile3 + String.format(" %02d", (getOpponentCheckersInBearOff()));

        String zeile5 = "";

        for (int i = 12; i >= 7; i--) {
            zeile5 = zeile5 + String.format(" %02d", (getCheckersAtSpot(i)));
        }

        zeile5 = zeile5 + String.format(" %02d", (getOpponentCheckersInBar()));

        for (int i = 6; i >= 1; i--) {
            zeile5 = zeile5 + String.format(" %02d", (getCheckersAtSpot(i)));
        }

        zeile5 = zeile5 + String.format(" %02d", (getPlayerCheckersInBearOff()));

        String zeile6 = "";

        for (int i = 12; i >= 7; i--) {
            zeile6 = zeile6 + colorToString(getColor(i));
        }

        zeile6 = zeile6 + colorToString(getOpponentColor());

        for (int i = 6; i >= 1; i--) {
            zeile6 = zeile6 + colorToString(getColor(i));
        }

        zeile6 = zeile6 + colorToString(getPlayerColor());

        String zeile7 = "";

        for (int i = 12; i >= 7; i--) {
            zeile7 = zeile7 + String.format(" %02d", i);
        }

        zeile7 = zeile7 + " BR";

        for (int i = 6; i >= 1; i--) {
            zeile7 = zeile7 + String.format(" %02d", i);
        }

        zeile7 = zeile7 + "OUT";

        String s = "";
        s = s + zeile1 + "\n";
        s = s + zeile2 + "\n";
        s = s + zeile3 + "\n";
        s = s + "\n";
        s = s + zeile5 + "\n";
        s = s + zeile6 + "\n";
        s = s + zeile7 + "\n";

        s = s + String.format("opponent dices = %s player dices = %s", dicesToString(opponentDices), dicesToString(playerDices));
        s = s + "player = " +  playerInfo.toString() + "\n";
        s = s + "active player = " +  activePlayer.toString() + "\n";
        s = s + "opponent = " +  opponentInfo.toString() + "\n";

        return s;
    }

    /**
     * Anything but a two-element array, including null, prints as "[]".
     */
    private String dicesToString(int[] dices) {
        if (dices != null && dices.length == 2) {
            return String.format("[%d,%d]", dices[0], dices[1]);
        } else {
            return "[]";
        }
    }

    public int getDoubleCubeValue() {
        return doubleCubeValue;
    }

    private int currentDoubleCubeValue;

    /**
     * The index passes 5 after the sixth doubling, when all values 2..64 have been used.
     */
    private boolean isDoubleCubeReachedMaxValue() {
        return currentDoubleCubeValue > 5;
    }

    /**
     * Each call moves the cube one step and hands the right to double to the other player. Example
     * with initial stake 100 and a 500 cap: the first call gives cube 2 and stake 200, the second
     * cube 4 and stake 400, the third cube 8 and stake 800 capped to 500. Returns false once all
     * cube values are used.
     */
    public boolean makeDouble(int player) {
        if (isDoubleCubeReachedMaxValue())
            return false;

        doubleCubeValue = doubleCubeValues[currentDoubleCubeValue];
        gameStake = getDoubleStake();

        playerWhoCanDouble = Players.getOpponent(player);

        currentDoubleCubeValue++;

        return true;
    }

    public void setAllInStake() {
        gameStake = maxGameStake;
    }

    /**
     * The stake at the cube value about to be used, scaled from the stake recorded by init and
     * capped at maxGameStake.
     */
    public long getDoubleStake() {
        long newStake = initialStake * doubleCubeValues[currentDoubleCubeValue];
        return newStake > maxGameStake ? maxGameStake: newStake;
    }

    /**
     * Doubling is allowed only outside tournaments, on the local turn before rolling, not on the
     * opening roll, with no pending request, below the stake cap, and while the cube is unowned or
     * owned by this player.
     */
    public boolean canDouble() {
        if (isTournamentGame) return false;

        if (isSomeOfPlayersCanNotDoubleAnyMore()) return false;

        if (!isMyMove()) return false;

        if (isMaxGameStakeReached()) return false;

        return !hasRolled &&
                !firstRoll &&
                !doubleRequested &&
                (doubleCubeValue == 0 || playerWhoCanDouble == playerInfo.getNumber());
    }

    public void requestDouble() {
        doubleRequested = true;
    }

    public int getPlayerWhoCanDouble() {
        return playerWhoCanDouble;
    }

    public void setPlayerWhoCanDouble(int playerWhoCanDouble) {
        this.playerWhoCanDouble = playerWhoCanDouble;
    }

    public void setStake(long gameStake) {
        this.gameStake = gameStake;
    }

    public long getMaxGameStake() {
        return maxGameStake;
    }

    public void setMaxGameStake(long maxGameStake) {
        this.maxGameStake = maxGameStake;
    }

    public void setTimerMax(int timerMax) {
        this.timerMax = timerMax;
    }

    public int getTimerMax() {
        return timerMax;
    }

    public void setGlobalTimer(int globalTimer) {
        this.globalTimer = globalTimer;
    }

    public int getGlobalTimer() {
        return globalTimer;
    }

    public void setPlayerGlobalTimer(int playerGlobalTimer) {
        this.playerGlobalTimer = playerGlobalTimer;
    }

    public int getPlayerGlobalTimer() {
        return playerGlobalTimer;
    }

    public void setOpponentGlobalTimer(int opponentGlobalTimer) {
        this.opponentGlobalTimer = opponentGlobalTimer;
    }
    public int getOpponentGlobalTimer() {
        return opponentGlobalTimer;
    }

    private long initialStake;
    private long maxGameStake;

    /**
     * Board, dice, counters and cube are reset to the starting position. The current gameStake
     * becomes the initial stake for doubling, so setStake must run before init. Player number 1
     * moves first.
     */
    public void init() {
        board.setState(boardState);

        playerDices = null;
        opponentDices = null;
        dices2 = new Dices2();

        movesCnt = 0;

        board.init();

        gameResults = null;

        initialStake = gameStake;
        doubleCubeValue = 0;
        currentDoubleCubeValue = 0;
        firstRoll = true;
        hasRolled = false;

        if (playerInfo.getNumber() == 1)
            activePlayer = playerInfo;
        else
            activePlayer = opponentInfo;

        someOfPlayersCanNotDoubleAnyMore = false;
    }

    public GameResults getResults() {
        return gameResults;
    }

    public void setResults(GameResults results) {
        gameResults = results;
    }

    public void setIsRematchAvailable(boolean isRematchAvailable) {
        this.isRematchAvailable = isRematchAvailable;
    }

    public void setRematchStake(long rematchStake) {
        this.rematchStake = rematchStake;
    }

    public boolean isRematchAvailable() {
        return isRematchAvailable;
    }

    public long getRematchStake() {
        return rematchStake;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean isInForeground() {
        return foreground;
    }

    public void setGameState(int state) {
        this.state = state;
    }

    public int getGameState() {
        return state;
    }

    /**
     * Reference comparison: activePlayer must be set to playerInfo itself, as onOpponentDone and
     * init do.
     */
    public boolean isMyMove() {
        return activePlayer == playerInfo;
    }

    public boolean canMove() {
        return isMyMove() && !canDone() && !canRoll();
    }

    public Board getBoard() {
        return board;
    }

    /**
     * Computes the longest-move list for the current dice, stores how many dice it uses in
     * maxMoves, and caches the list.
     */
    public void getMaxMovesCount() {
        List<Move> moves = calculateLongestMoves(dices2.getAvailableMoves(board, getPlayerNumber()), true);
        cachedAvailableMoves.put(new State(), moves);
    }

    /**
     * Depth-first search over every sequence of moves on copied boards and dice. When no move or
     * die remains it records the depth reached in the shared static max, so max ends as the most
     * further moves possible.
     */
    private static void trasser(Board b, Dices2 dices, int playerNum, int count) {
        List<Move> moves = dices.getAvailableMoves(b, playerNum);
        if (moves.size() == 0 || dices.isEmpty()) {
            if (count > max)
                max = count;
        } else {
            for (int i = 0; i < moves.size(); i++) {
                Move m = moves.get(i);
                Board newB = new Board(b);
                Dices2 newDices = new Dices2(dices);
                newB.moveChecker(playerNum, m.getFrom(), m.getTo(), false, false);
                newDices.dicePlayed(m.getDice());
                trasser(newB, newDices, playerNum, count + 1);
            }
        }
    }

    private static int max;

    /**
     * Groups each candidate first move by how many dice a full sequence starting with it can use
     * (max further moves + 1) and keeps only the largest group, which enforces playing as many
     * dice as possible. Example with 3 and 5: if some 3 leaves a 5 playable it lands in group 2, a
     * move after which nothing fits lands in group 1, and only group 2 is returned. With no
     * candidates maxCount stays 0 and the empty group 0 is returned.
     */
    private List<Move> calculateLongestMoves(List<Move> moves, boolean withSaveMaxMoves) {
        Map<Integer, List<Move>> dest = new HashMap<Integer, List<Move>>();
        int maxCount = 0;
        for (int i = 0; i < 6; i++)
            dest.put(i, new ArrayList<Move>());
        for (Move move : moves) {
            // max is static and written by trasser, so it must be reset before each candidate's
            // search.
            max = 0;
            Dices2 newDices = new Dices2(dices2);
            Board newB = new Board(board);
            newB.moveChecker(getPlayerNumber(), move.getFrom(), move.getTo(), false, true);
            newDices.dicePlayed(move.getDice());
            trasser(newB, newDices, getPlayerNumber(), 0);
            dest.get(max + 1).add(move);
        }
        for (int i = 5; i > 0; i--) {
            if (dest.get(i).size() > 0) {
                maxCount = i;
                break;
            }
        }
        if (withSaveMaxMoves)
            maxMoves = maxCount;
        return dest.get(maxCount);
    }

    /**
     * Filters the longest-move list to moves from the spot whose die is still unplayed; each move
     * matches at most one die value, so it is added at most once.
     */
    public List<Move> getAvailableMovesFrom(int spot) {
        List<Move> moves = new ArrayList<Move>();
        for (Move m : getAvailableMoves()) {
            for (int die = 6; die > 0; die--) {
                if (m.getFrom() == spot && m.getDice() == die && dices2.canPlay(die)) {
                    moves.add(m);
                }
            }
        }
        return moves;
    }

    public void setSomeOfPlayersCanNotDoubleAnyMore() {
        someOfPlayersCanNotDoubleAnyMore = true;
    }
    
    public boolean isSomeOfPlayersCanNotDoubleAnyMore() {
        return someOfPlayersCanNotDoubleAnyMore;
    }

    /**
     * Nothing borne off by the opponent, but not a zalnovio.
     */
    public boolean isGammon() {
        // Checked against isZalnovio, so a game where the opponent bore off nothing counts as a
        // gammon only when the stricter condition fails.
        return getOpponentCheckersInBearOff() == 0 && !isZalnovio();
    }

    /**
     * The opponent bore off nothing and still has checkers on the bar or in the local player's
     * home spots 1–6.
     */
    public boolean isZalnovio() {
        return getOpponentCheckersInBearOff() == 0 && (isOpponentCheckersAtHisHome() || getOpponentCheckersInBar() > 0);
    }

    private boolean isOpponentCheckersAtHisHome() {
        for (int i = 1; i <= 6; i++) {
            if (getSpotOwner(i) == getOpponentInfo().number && getCheckersAtSpot(i) > 0)
                return true;
        }
        return false;
    }

    /**
     * Uses raw board numbering without mirroring, with positive counts for the local player and
     * negative counts for the opponent. For example an opponent spot with 3 checkers prints "-3;",
     * and empty spots print "0;".
     */
    public String gatherCheckersPosition() {
        Board b = getBoard();
        StringBuilder points = new StringBuilder();
        points.append("{ ");
        for (int i = 1; i < 25; i++) {
            boolean isPlayerSpot = (b.getSpotOwner(i) == getPlayerNumber());
            int checkers = b.getSpotCheckerCount(i);
            if (checkers > 0) {
                if (!isPlayerSpot)
                    checkers = -checkers;
                points.append(checkers);
            } else {
                points.append("0");
            }
            points.append("; ");
        }
        points.append("}");
        return points.toString();
    }

    public String gatherHitsPosition() {
        Board b = getBoard();
        // Formatted as "{player bar count; opponent bar count}".
        return "{" + b.getHits(getPlayerNumber()) + "; " + b.getHits(getOpponentInfo().getNumber()) + "}";
    }

    /**
     * Remaining dice as counts per face, so a double is four uses of one value rather than four
     * entries.
     */
    public static class Dices2 {
        // каждый элемент массива содержит количество кубиков данного достоинства
        private int[] dices = new int[6];
        public Dices2() {
        }

        /**
         * Copies through a State snapshot, so the new object shares no array with the original.
         */
        public Dices2(Dices2 other) {
            this();
            setState(other.getState());
        }

        /**
         * Example: set(3,3) puts 4 at index 2, while set(2,5) puts 1 at indexes 1 and 4.
         */
        public void set(int d1, int d2) {
            for (int i = 0; i < 6; i++)
                dices[i] = 0;
            if (d1 == d2)
                dices[d1 - 1] = 4;
            else {
                dices[d1 - 1] = 1;
                dices[d2 - 1] = 1;
            }
        }

        /**
         * Joins the per-die move lists from the highest face to the lowest; each face appears once
         * even for a double.
         */
        public List<Move> getAvailableMoves(Board board, int player) {
            List<Move> accum = new ArrayList<Move>();
            for (int i = 5; i >= 0; i--) {
                if (dices[i] > 0) {
                    int dice = i + 1;
                    accum.addAll(Game.getAvailableMoves(board, player, dice));
                }
            }
            return accum;
        }

        /**
         * Out-of-range or already-used dice are only logged and leave the counts unchanged.
         */
        public void dicePlayed(int d) {
            if (d >= 1 && d <= 6 && dices[d - 1] > 0)
                dices[d - 1]--;
            else
                logger.info("INCORRECT DICE PLAYED " + "dice = " + d);
        }

        public Game.Dices2.State getState() {
            return new Game.Dices2.State();
        }

        public void setState(Game.Dices2.State state) {
            for (int i = 0; i < 6; i++)
                dices[i] = state.dices[i];
        }

        public boolean isEmpty() {
            for (int i = 0; i < 6; i++) {
                if (dices[i] > 0) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Snapshot of the counts taken at construction, compared element by element.
         */
        public class State {
            private int[] dices = new int[6];
            public State() {
                for (int i = 0; i < 6; i++)
                    this.dices[i] = Game.Dices2.this.dices[i];
            }

            @Override
            public boolean equals(Object o) {
                if (o instanceof State) {
                    State s = (State) o;
                    return Arrays.equals(s.dices, dices);
                }
                return false;
            }
        }

        public boolean canPlay(int die) {
            return dices[die - 1] > 0;
        }
    }

    /**
     * Snapshot of the board and the remaining dice, used both as an undo entry and as the
     * move-cache key; equality delegates to Board.State.equals and the dice comparison.
     */
    public class State {
        private Board.State boardState;
        private Dices2.State dicesState;

        public State() {
            this.boardState = board.getState();
            this.dicesState = dices2.getState();
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof State) {
                State s = (State)o;
                return s.boardState.equals(boardState) && s.dicesState.equals(dicesState);
            }
            return false;
        }
    }

}
