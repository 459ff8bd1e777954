/*
 * Runs Game and Board as plain model objects, with no UI. game() builds a board holding only the
 * given checkers plus player 1's borne-off count, then starts a Game from that board's state.
 * moves() lists the offered moves as "from>to", and play() applies the matching move or fails with
 * the list that was offered. In these positions, player 1's moves from the bar start at 25 and
 * bearing off goes to 0.
 */
package zalnovio.core.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The backgammon rules of Game and Board, driven the way GameClient drives them: init, onRoll,
 * getAvailableMoves, applyMove, rollBack, done. The player is number 1 and moves 24 down to 1.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    /** points: {point, count, player} triples on a board with nothing else on it. */
    private static Game game(int player1BorneOff, int[]... points) {
        Board board = new Board();
        for (int[] p : points) {
            board.set(p[0], p[1], p[2]);
        }
        // The borne-off count makes up player 1's fifteen checkers: for example, 13 borne off plus
        // 2 on the board.
        board.setBearOff(1, player1BorneOff);
        Game game = new Game(board.getState());
        // init must come before onRoll in every test.
        game.init();
        return game;
    }

    private static List<String> moves(Game game) {
        List<String> result = new ArrayList<String>();
        for (Move m : game.getAvailableMoves()) {
            result.add(m.getFrom() + ">" + m.getTo());
        }
        return result;
    }

    /**
     * Applies the first offered move with these ends and returns it.
     */
    private static Move play(Game game, int from, int to) {
        for (Move m : game.getAvailableMoves()) {
            if (m.getFrom() == from && m.getTo() == to) {
                game.applyMove(m);
                return m;
            }
        }
        throw new AssertionError(from + ">" + to + " not in " + moves(game));
    }

    @Test
    public void checkerOnTheBarMustEnterFirstAndHitsABlot() {
        // Player 1 on the bar; point 22 (die 3) is held by two opponent checkers, point 20 (die 5)
        // holds a lone opponent checker.
        Game game = game(0, new int[]{22, 2, 2}, new int[]{20, 1, 2}, new int[]{13, 14, 1});
        game.getBoard().setBar(1, 1);
        game.onRoll(3, 5, false);

        // With 3 and 5, entering on 25-3 = 22 is blocked by two checkers, so 25-5 = 20, which hits
        // the blot, is the only option. 13>10 is missing because the bar must be cleared first.
        assertEquals(List.of("25>20"), moves(game));

        play(game, 25, 20);
        assertEquals(0, game.getPlayerCheckersInBar());
        // The hit checker goes to the opponent's bar.
        assertEquals(1, game.getOpponentCheckersInBar());
        assertTrue(game.isPlayerSpot(20));
        // Entered: now the other die moves freely.
        assertTrue(moves(game).contains("13>10"));
    }

    @Test
    public void bearingOffTakesTheExactDieThenAHigherDieFromTheHighestPoint() {
        Game game = game(13, new int[]{5, 1, 1}, new int[]{3, 1, 1}, new int[]{24, 15, 2});
        game.onRoll(6, 3, false);
        List<String> available = moves(game);
        assertTrue(available.contains("5>0"));  // 6: nothing on 6 or above, so the highest point
        assertTrue(available.contains("3>0"));  // 3: exact

        play(game, 3, 0);
        // The 13 borne off plus the one from 3 gives 14.
        assertEquals(14, game.getPlayerCheckersInBearOff());
        play(game, 5, 0);
        // Bearing off from 5 with the 6 makes fifteen, and the game is won.
        assertTrue(game.isWinner());
    }

    @Test
    public void aLowerPointIsNotBorneOffWhileAHigherOneIsOccupied() {
        // 4 is open below 5, so die 4 must move 5>1, not bear off from 3.
        Game game = game(13, new int[]{5, 1, 1}, new int[]{3, 1, 1}, new int[]{24, 15, 2});
        game.onRoll(4, 4, false);
        assertEquals(List.of("5>1"), moves(game));
    }

    @Test
    public void noBearingOffWhileACheckerIsOutsideHome() {
        // The checker on 7 is outside the home board (points 1 to 6), so no move to 0 is offered
        // for either die.
        Game game = game(13, new int[]{7, 1, 1}, new int[]{3, 1, 1}, new int[]{24, 15, 2});
        game.onRoll(6, 3, false);
        for (Move m : game.getAvailableMoves()) {
            assertFalse(m.toString(), m.getTo() == 0);
        }
    }

    @Test
    public void onlyMovesThatLetBothDiceBePlayedAreOffered() {
        // 20>15 (5) leaves the 6 unplayable (15>9 and 13>7 are blocked); 20>14 and 13>8 let both
        // dice play.
        Game game = game(13, new int[]{20, 1, 1}, new int[]{13, 1, 1},
                new int[]{9, 2, 2}, new int[]{7, 2, 2}, new int[]{1, 11, 2});
        // 20-6 = 14 and 13-5 = 8 are both open, so the two dice can be played in either order.
        game.onRoll(6, 5, false);

        List<String> available = moves(game);
        assertFalse(available.contains("20>15"));
        assertTrue(available.contains("20>14"));
        assertTrue(available.contains("13>8"));

        play(game, 20, 14);
        // After one move a die is still playable, so the turn cannot end yet.
        assertFalse(game.canDone());
        play(game, 13, 8);
        assertTrue(game.canDone());
    }

    @Test
    public void doublesGiveFourMovesAndUndoRestoresBoardAndDie() {
        // Player 1 has 2 checkers on 24 and 13 on 13, fifteen in all; the double 4 allows four
        // moves.
        Game game = game(0, new int[]{24, 2, 1}, new int[]{13, 13, 1}, new int[]{1, 15, 2});
        game.onRoll(4, 4, false);
        int pips = game.getBoard().getPips(1);

        play(game, 13, 9);
        play(game, 13, 9);
        play(game, 9, 5);
        assertFalse(game.canDone());
        // Three moves of 4 pips each lower the count by 12.
        assertEquals(pips - 12, game.getBoard().getPips(1));

        // rollBack undoes only the last move, 9>5: the count goes back to 8 below the start, and
        // point 9 holds 2 checkers again.
        game.rollBack();
        assertEquals(pips - 8, game.getBoard().getPips(1));
        assertEquals(2, game.getCheckersAtSpot(9));

        play(game, 13, 9);
        play(game, 13, 9);
        // The fourth 4 finishes the double: 16 pips, and the turn can end.
        assertTrue(game.canDone());
        assertEquals(pips - 16, game.getBoard().getPips(1));

        game.done();
        // Once done, nothing is offered until the next roll.
        assertTrue(game.getAvailableMoves().isEmpty());
    }

    @Test
    public void doublingCubeRulesAndLimits() {
        Game game = new Game();
        game.setTournamentGame(false);
        game.setStake(100);
        game.setMaxGameStake(1000);
        // Doubling needs a non-tournament game, a stake and a maximum stake.
        game.init();
        assertFalse("not before the first roll", game.canDouble());

        game.onRoll(3, 1, false);
        assertFalse("not after rolling", game.canDouble());
        game.done();
        // Doubling becomes possible only after the player's turn ends and the opponent has
        // finished theirs.
        game.onOpponentDone();
        assertTrue(game.canDouble());

        // Player 1 doubles: the cube goes from 1 to 2, and the stake from 100 to 200.
        assertTrue(game.makeDouble(1));
        assertEquals(2, game.getDoubleCubeValue());
        assertEquals(200, game.getStake());
        assertFalse("the cube belongs to the opponent now", game.canDouble());

        // The owners alternate: 4 (400), 8 (800), then 16, which would be 1,600 but is capped at
        // 1,000.
        assertTrue(game.makeDouble(2));
        assertTrue(game.makeDouble(1));
        assertEquals(800, game.getStake());
        assertTrue(game.makeDouble(2));
        assertEquals("capped at the maximum stake", 1000, game.getStake());
        assertTrue(game.makeDouble(1));
        assertTrue(game.makeDouble(2));
        assertEquals(64, game.getDoubleCubeValue());
        // 2, 4, 8, 16, 32 and 64 are six doubles; a seventh is refused.
        assertFalse("no seventh double", game.makeDouble(1));

        // This game is left without setTournamentGame(false), and the assertion treats it as a
        // tournament game.
        Game tournament = new Game();
        tournament.init();
        tournament.onOpponentDone();
        assertFalse("never in a tournament game", tournament.canDouble());
    }

    @Test
    public void gammonAndBackgammon() {
        // Opponent (2) has borne off nothing; a checker of his in the player's home is a backgammon.
        Game backgammon = game(15, new int[]{3, 1, 2}, new int[]{20, 14, 2});
        assertTrue(backgammon.isWinner());
        assertTrue(backgammon.isZalnovio());
        assertFalse(backgammon.isGammon());

        // All fifteen of the opponent's checkers are on the board, but none is in player 1's home.
        Game gammon = game(15, new int[]{20, 15, 2});
        assertTrue(gammon.isGammon());
        assertFalse(gammon.isZalnovio());

        Game onTheBar = game(15, new int[]{20, 14, 2});
        // A checker on the opponent's bar counts the same as one in player 1's home.
        onTheBar.getBoard().setBar(2, 1);
        assertTrue(onTheBar.isZalnovio());

        Board board = new Board();
        board.set(20, 14, 2);
        board.setBearOff(1, 15);
        // Once the opponent has borne off one checker, the win is neither a gammon nor the other
        // kind.
        board.setBearOff(2, 1);
        Game single = new Game(board.getState());
        single.init();
        assertFalse(single.isGammon());
        assertFalse(single.isZalnovio());
    }

    @Test
    public void pipCountCountsPointsAndTheBar() {
        Board board = new InitialBoard();
        assertEquals(167, board.getPips(1));
        assertEquals(167, board.getPips(2));
        // Moving 24 to 18 takes 6 pips off player 1's count: 167 - 6 = 161.
        board.moveChecker(1, 24, 18, false, true);
        // A checker added to the bar counts 25 pips: 167 + 25 = 192.
        board.setBar(2, 1);
        assertEquals(161, board.getPips(1));
        assertEquals(192, board.getPips(2));
    }
}
