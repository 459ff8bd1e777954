/*
 * Plays whole games through the lobby's UI under Robolectric, logged in as a guest, checking both
 * the views and the client's game state. Each test starts with lobby, which seeds the server's
 * dice, logs in and sets main and game; every later helper and assertion reads those two fields,
 * so lobby must come first. play returns only once the board is up, and quit only once the summary
 * and victory dialogs are both shown. Tests therefore chain lobby, play, moves and quit in that
 * order, then close the end dialogs victory first.
 */
package pritetra.zalnovio;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import java.util.List;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import gameserver.SingleGames;
import gameserver.StandInGameServer;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.activities.Splash;
import pritetra.zalnovio.app.App;
import pritetra.zalnovio.views.carousel.StakesCarousel;
import zalnovio.core.GameClient;

/**
 * A single game from the lobby's play button to its end, against the stand-in server's bot. The
 * server's dice are seeded, so each game runs the same way: seed 1 starts with a 4-5 (13->8 and
 * 24->20 among the moves), seed 1432 leaves the player no legal move on its third roll, seed 937
 * ends in a gammon won by bearing off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h400dp-land")
public class GameTest extends GamePlay {

    /**
     * A JUnit rule, so it wraps every test; its lobby is used below to award things to the player
     * on the server's side.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void playNowSearchesCancelsAndFindsAnOpponent() {
        // Seed 1 fixes the dice, so the start position and the first roll are known.
        lobby(1);
        AppDriver.click(main, R.id.play_now);
        // The first search is cancelled from the waiting dialog, and the dialog must be gone
        // before the second search starts.
        clickPlay();
        View cancel = dialogView("dialog_wating_for_game", R.id.cancel);
        assertTrue(cancel.isShown());
        cancel.performClick();
        AppDriver.waitUntil("the search to be cancelled", () -> dialog("dialog_wating_for_game") == null, 10);

        clickPlay();
        // The counter shows only once an opponent is matched, so its showing marks the match; the
        // name in the dialog must then equal the client's opponent info.
        AppDriver.waitUntil("the opponent's card and countdown", () -> dialogView("dialog_wating_for_game", R.id.counter) != null
                && dialogView("dialog_wating_for_game", R.id.counter).isShown(), 10);
        String opponent = game.getOpponentInfo().getName();
        assertEquals(opponent, text(dialogView("dialog_wating_for_game", R.id.opponent).findViewById(R.id.name)));
        // Once the dialog closes, the board must show the opponent's name, the stake of 100 and
        // the start position: 5 checkers on 13 and 2 on 24.
        AppDriver.waitUntil("the game to start", () -> dialog("dialog_wating_for_game") == null, 15);
        assertTrue(AppDriver.texts(main).contains(opponent));
        assertTrue(AppDriver.texts(main).contains("100"));
        assertEquals(5, shown(place(13)));
        assertEquals(2, shown(place(24)));
        assertTrue(boardShows());
        assertTrue(main.findViewById(R.id.ivRollButton).isShown());
    }

    @Test
    public void aTurnRollsMovesByTapAndDragUndoesEndsAndShowsTheOpponentsTurn() {
        startGame(1);
        TextView myTime = main.findViewById(R.id.player).findViewById(R.id.time);
        AppDriver.click(main, R.id.ivRollButton);
        // canMove is awaited as well as the shown dice, so the taps below land on a board that
        // accepts moves.
        AppDriver.waitUntil("the dice", () -> main.findViewById(R.id.player_dices).isShown() && game.canMove(), 20);
        assertEquals(4, game.getPlayerDices()[0]);
        assertEquals(5, game.getPlayerDices()[1]);

        // With 4-5 rolled, a tap on 13 moves that checker by the 5 to 8, which held 3 and now
        // shows 4.
        tap(checker(13, 1));
        AppDriver.waitUntil("13->8 shown", () -> shown(place(8)) == 4 && boardShows(), 10);
        // Undo restores both points: 8 back to 3 and 13 back to 5.
        tap(main.findViewById(R.id.ivUndoButton));
        AppDriver.waitUntil("the move undone", () -> shown(place(8)) == 3 && shown(place(13)) == 5 && boardShows(), 10);
        // The drag from 24 to 20 uses the 4; 20 was empty, so it shows 1.
        drag(checker(24, 2), place(20));
        AppDriver.waitUntil("24->20 shown", () -> shown(place(20)) == 1 && boardShows(), 10);
        // The second tap on 13 uses the remaining 5; only with both dice used does Done become
        // enabled.
        tap(checker(13, 1));
        AppDriver.waitUntil("done", () -> main.findViewById(R.id.ivDoneButton).isEnabled(), 10);
        // The player's clock must read 00:3-something before Done, which shows it runs while the
        // player moves.
        AppDriver.waitUntil("the player's clock to run", () -> myTime.getText().toString().startsWith("00:3"), 5);
        AppDriver.click(main, R.id.ivDoneButton);

        // isMyMove turning false and then true again, with the roll button shown, spans the bot's
        // whole turn.
        AppDriver.waitUntil("the opponent's turn", () -> !game.isMyMove(), 10);
        AppDriver.waitUntil("the player's next turn", () -> game.isMyMove() && boardShows()
                && main.findViewById(R.id.ivRollButton).isShown(), 20);
        // Each side starts with 167 pips, so a lower count for side 2 shows the bot moved; the
        // opponent's pip label must show that same count.
        assertTrue(game.getBoard().getPips(2) < 167);
        assertEquals(Integer.toString(game.getBoard().getPips(2)), text(main.findViewById(R.id.opponent_pips)));
    }

    @Test
    public void doubleAcceptedThenTheOpponentsDoubleDeclinedLoses() {
        startGame(1);
        // Plays on until turns reaches 1 with the double button shown.
        playUntil(() -> turns == 1 && main.findViewById(R.id.ivDoubleButton).isShown());
        AppDriver.click(main, R.id.ivDoubleButton);
        // Cancelling the offer must leave the double button usable; the second offer is then
        // confirmed.
        clickIn("dialog_waiting_double_accept", R.id.cancel);
        assertTrue(main.findViewById(R.id.ivDoubleButton).isShown());
        AppDriver.click(main, R.id.ivDoubleButton);
        clickIn("dialog_waiting_double_accept", R.id.double_button);
        // The bot's take raises the stake from 100 to 200; the dice are awaited as well, so the
        // next play starts on a rolled turn.
        AppDriver.waitUntil("the opponent to take the double", () -> game.getStake() == 200 && game.getPlayerDices() != null, 10);
        assertTrue(AppDriver.texts(main).contains("200"));

        // Declining the bot's redouble loses the game at the current stake of 200, so the points
        // end at START_CHIPS - 200.
        playUntil(() -> dialog("dialog_request_double") != null);
        clickIn("dialog_request_double", R.id.decline);
        AppDriver.waitUntil("the game's end", () -> dialog("dialog_game_summary") != null, 10);
        assertEquals(StandInGameServer.START_CHIPS - 200, App.getInstance().getClient().getPlayerInfo().getPoints());
        // The summary counts the player's one double offered apart from the doubles rolled.
        View me = dialogView("dialog_game_summary", R.id.me);
        assertEquals("1", text(me.findViewById(R.id.double_offers)));
        assertEquals("0", text(me.findViewById(R.id.doubles)));
    }

    @Test
    public void leavingAsksAndOkQuitsTheGameAsALoss() {
        startGame(1);
        // Back opens the same leave dialog as the leave button; idling the main looper lets it
        // show before its cancel is clicked.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        clickIn("leave_game_dialog", R.id.cancel);
        // After cancel the game goes on, as the roll button shows.
        assertTrue(main.findViewById(R.id.ivRollButton).isShown());
        AppDriver.click(main, R.id.ivLeaveBtn);
        // OK forfeits the game: the victory dialog shows the forfeit title, and the summary shows
        // 4,900, the 5,000 start less the 100 stake.
        clickIn("leave_game_dialog", R.id.ok);
        AppDriver.waitUntil("the game's end", () -> dialog("dialog_game_summary") != null, 10);
        assertEquals(main.getString(R.string.victory_dialog_forfeit_title), text(dialogView("dialog_tournament_game_victory_", R.id.title)));
        assertEquals("4,900", text(dialogView("dialog_game_summary", R.id.me).findViewById(R.id.chips)));

        // Both end dialogs are closed, victory first, before the lobby shows the new total.
        clickIn("dialog_tournament_game_victory_", R.id.close);
        clickIn("dialog_game_summary", R.id.close);
        AppDriver.waitUntil("the lobby with the new chips", () -> main.findViewById(R.id.play_now) != null
                && AppDriver.texts(main).contains("4,900"), 10);
    }

    @Test
    public void theEndOffersARematchThenPlayAgain() {
        startGame(1);
        // Each quit forfeits the 100 stake, so the two quits in this test cost 200 in all.
        quit();
        clickIn("dialog_tournament_game_victory_", R.id.close);
        clickIn("dialog_game_summary", R.id.rematch);
        // The summary gone and the game state at 1 mark the rematch; its board is back at the
        // start, with 5 checkers on 13.
        AppDriver.waitUntil("the rematch", () -> dialog("dialog_game_summary") == null && game.getGameState() == 1, 10);
        assertTrue(main.findViewById(R.id.ivRollButton).isShown());
        assertEquals(5, shown(place(13)));

        quit();
        clickIn("dialog_tournament_game_victory_", R.id.close);
        // After the second loss the summary shows no rematch button, so Play starts a new search
        // through the waiting dialog.
        assertFalse(dialogView("dialog_game_summary", R.id.rematch).isShown());
        clickIn("dialog_game_summary", R.id.play);
        AppDriver.waitUntil("a new game", () -> dialog("dialog_wating_for_game") != null, 10);
        AppDriver.waitUntil("the new game's start", () -> dialog("dialog_wating_for_game") == null
                && main.findViewById(R.id.ivRollButton) != null && main.findViewById(R.id.ivRollButton).isShown(), 20);
        assertEquals(StandInGameServer.START_CHIPS - 200, App.getInstance().getClient().getPlayerInfo().getPoints());
    }

    @Test
    public void aDragDroppedOffEveryTargetReturnsTheChecker() {
        startGame(1);
        AppDriver.click(main, R.id.ivRollButton);
        AppDriver.waitUntil("the dice", () -> main.findViewById(R.id.player_dices).isShown() && game.canMove(), 20);
        // 24 can go to 20 only: 19 is the opponent's.
        drag(checker(24, 2), place(19));
        // The drop on 19 is refused and the checker goes back: 24 still shows and holds 2, nothing
        // can be undone, and 20 has no background.
        AppDriver.waitUntil("the checker back on 24", () -> shown(place(24)) == 2 && boardShows(), 10);
        assertEquals(2, game.getCheckersAtSpot(24));
        assertFalse(game.canRollback());
        assertNull(place(20).getBackground());
    }

    @Test
    public void aRollWithNoLegalMoveEndsTheTurnByItself() {
        // Seed 1432 gives a third roll with no legal move.
        startGame(1432);
        playUntil(() -> turns == 3);
        // On that roll no move is available while a checker waits on the bar; the turn must pass
        // to the bot with no input.
        assertTrue(game.getAvailableMoves().isEmpty());
        assertTrue(game.getPlayerCheckersInBar() > 0);
        AppDriver.waitUntil("the turn to pass", () -> !game.isMyMove(), 10);
        // The player's next turn comes back with no dice yet.
        AppDriver.waitUntil("the player's next turn", () -> game.isMyMove() && game.getPlayerDices() == null, 20);
    }

    @Test
    public void aGameWonByBearingOffBeforeTheOpponentIsAGammon() {
        startGame(937);
        // Nine games won before, as the server counts them: this is the tenth.
        for (int i = 0; i < 9; i++) {
            server.lobby.award(1, App.getInstance().getClient().getId(), 0, 4);
        }
        playUntil(() -> dialog("dialog_game_summary") != null);
        // All 15 of the player's checkers are borne off while the opponent has none, which makes
        // the gammon; three of the moves were made by drag.
        assertEquals(15, game.getPlayerCheckersInBearOff());
        assertEquals(3, dragged.size());
        assertEquals(0, game.getOpponentCheckersInBearOff());
        assertTrue(dialogView("dialog_game_summary", R.id.player_gammon).isShown());
        assertEquals(main.getString(R.string.victory_dialog_victory_title), text(dialogView("dialog_tournament_game_victory_", R.id.title)));
        // The opponent's double was taken (200), and a gammon pays twice.
        assertEquals("5,400", text(dialogView("dialog_game_summary", R.id.me).findViewById(R.id.chips)));

        // Then the game's achievements (first victory, gammon, ten wins) and level 2; with ten
        // wins the lobby asks no more to win ten games (AchievWin10GamesDialog).
        assertTrue(AppDriver.texts(AppDriver.dialog(main, "dialog_achievement_unlocked", 10)).contains("First Victory"));
        // The new-level dialog must follow the achievement dialog, and achievement 4 must be
        // unlocked before the end dialogs close.
        AppDriver.dialog(main, "dialog_new_level", 10);
        AppDriver.waitUntil("ten wins", () -> App.getInstance().getClient().getAchievements().getById(4).isUnlocked(), 10);
        clickIn("dialog_tournament_game_victory_", R.id.close);
        clickIn("dialog_game_summary", R.id.close);
        assertFalse(Main.isShowDialogAchievementsWin10Games);
    }

    @Test
    public void noticesQueuedDuringTheGameShowAfterItsSummaryWhenTheInterstitialHasNoAd() {
        startGame(1);
        GameClient client = App.getInstance().getClient();
        // The client asks for an interstitial, but the placement has no ad; that is the case under
        // test.
        assertTrue(client.isShouldShowAdMobInterstitial());
        assertFalse(App.getInstance().getFullscreenPlacementId().hasAd());
        // Level 2 (2,000 chips) and its board reached during the game wait for its end.
        server.lobby.award(1, client.getId(), 500);
        AppDriver.waitUntil("the level's chips", () -> client.getPlayerInfo().getPoints() == 7000, 10);
        assertNull(dialog("dialog_new_level"));
        assertNull(dialog("dialog_board_received"));

        quit();
        // After the quit, both notices queued during the game appear.
        AppDriver.waitUntil("the notices", () -> dialog("dialog_new_level") != null && dialog("dialog_board_received") != null, 10);
        // No win yet: closing the summary asks to win ten games.
        clickIn("dialog_tournament_game_victory_", R.id.close);
        clickIn("dialog_game_summary", R.id.close);
        assertTrue(Main.isShowDialogAchievementsWin10Games);
    }

    @Test
    public void aLargePacksViewShowsItsBoardAndBoostsABoughtOneOwnsTheBoardAndTheNextGameIsBoosted() {
        // The static billing flag outlives the test, so finally resets it even when an assertion
        // fails.
        BillingClient.paidForTests = true;
        try {
            lobby(1);
            AppDriver.click(main, R.id.buy);
            ListView packs = AppDriver.dialog(main, "dialog_add_chips", 10).getDialog().findViewById(R.id.chips_list);
            // The fourth row (index 3) opens its pack's bonuses: a board, 25%, a chips boost x2
            // and an XP boost, each for the next 5 games.
            AppDriver.click(packs.getChildAt(3), R.id.view);
            List<String> view = AppDriver.texts(AppDriver.dialog(main, "dialog_free_bonuses", 10));
            assertTrue(view.toString(), view.containsAll(asList("Desert", "25%", "Chips boost for the next 5 games", "x2",
                    "XP boost for the next 5 games")));
            clickIn("dialog_free_bonuses", R.id.buyChips);
            // Buying the pack must make board 5 available to the player.
            AppDriver.waitUntil("the pack's board", () -> App.getInstance().getClient().getBoards().findBoardById(5).isAvailable(), 20);

            // One boosted game played and forfeited: 40 XP are earned, and each boost's toast
            // reports 4 of its 5 games left.
            play();
            quit();
            View me = dialogView("dialog_game_summary", R.id.me);
            assertEquals("40", text(me.findViewById(R.id.xp_earned)));
            clickIn("dialog_game_summary", R.id.player_xp_boost);
            assertEquals("XP boost: 4 games left", ShadowToast.getTextOfLatestToast());
            clickIn("dialog_game_summary", R.id.player_chips_boost);
            assertEquals("Chips boost: 4 games left", ShadowToast.getTextOfLatestToast());
        } finally {
            BillingClient.paidForTests = false;
        }
    }

    // ---- driving the app

    private void lobby(long seed) {
        // The dice are seeded before login, so every game in the test replays the same rolls.
        SingleGames.dice = new Random(seed);
        Splash splash = AppDriver.startSplash();
        AppDriver.waitUntil("the login screen", () -> AppDriver.texts(splash).contains("Play as guest"), 10);
        AppDriver.click(splash, R.id.guest_mode);
        main = AppDriver.follow(splash, Main.class, 60);
        // The lobby counts as loaded once it shows the 5,000 chips, and only then is game read
        // from the client.
        AppDriver.waitUntil("the lobby's chips", () -> AppDriver.texts(main).contains("5,000"), 20);
        game = App.getInstance().getClient().getGame();
    }

    private void startGame(long seed) {
        lobby(seed);
        play();
    }

    /** The lobby's play button, then the play button of the stake carousel's selected room. */
    private void play() {
        AppDriver.click(main, R.id.play_now);
        clickPlay();
        // drag_layer is awaited as well as the dialog closing, so the board exists for taps and
        // drags.
        AppDriver.waitUntil("the game to start", () -> dialog("dialog_wating_for_game") == null
                && main.findViewById(R.id.drag_layer) != null, 20);
    }

    private void clickPlay() {
        StakesCarousel carousel = main.findViewById(R.id.stakes_carousel);
        carousel.getSelectedView().findViewById(R.id.play_button).performClick();
        // Idling the main looper runs the work queued by the click before the caller looks for
        // dialogs.
        ShadowLooper.idleMainLooper();
    }

    private void quit() {
        AppDriver.click(main, R.id.ivLeaveBtn);
        clickIn("leave_game_dialog", R.id.ok);
        // Waits for both end dialogs, since callers close the victory dialog before the summary.
        AppDriver.waitUntil("the game's end", () -> dialog("dialog_game_summary") != null
                && dialog("dialog_tournament_game_victory_") != null, 10);
    }
}
