package pritetra.zalnovio;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import pritetra.zalnovio.activities.Main;
import zalnovio.core.models.Game;
import zalnovio.core.models.Move;

/** Playing a game on the board as a player does, for the tests of games (GameTest, TournamentTest, ConnectionTest). */
abstract class GamePlay {

    Main main;
    Game game;
    /** The player's rolls seen so far. */
    int turns;
    private int[] lastDice;
    /** The kinds of move made by dragging: "enter", "hit", "off". */
    final Set<String> dragged = new HashSet<>();
    /** The opponent's doubles taken. */
    int doublesTaken;

    /**
     * Plays the player's turns as a player does until stop holds or a single game's summary shows
     * (tournament games show none): takes the opponent's double, rolls, makes the first legal move
     * each time (dragging entries from the bar, hits and bear-offs, tapping the others) and ends
     * the turn.
     */
    void playUntil(BooleanSupplier stop) {
        while (!stop.getAsBoolean()) {
            AppDriver.waitUntil("the player's move", () -> stop.getAsBoolean() || dialog("dialog_game_summary") != null
                    || dialog("dialog_request_double") != null || game.isMyMove() && boardShows() && (shown(R.id.ivRollButton)
                    || shown(R.id.player_dices) && (game.canDone() && main.findViewById(R.id.ivDoneButton).isEnabled()
                    || !game.getAvailableMoves().isEmpty())), 60);
            countRoll();
            if (stop.getAsBoolean() || dialog("dialog_game_summary") != null) {
                return;
            } else if (dialog("dialog_request_double") != null) {
                doublesTaken++;
                clickIn("dialog_request_double", R.id.accept);
            } else if (shown(R.id.ivRollButton)) {
                AppDriver.click(main, R.id.ivRollButton);
                // Shown once the app has taken the roll (the model is written on another thread).
                AppDriver.waitUntil("the dice", () -> shown(R.id.player_dices), 10);
                countRoll();
            } else if (game.canDone()) {
                AppDriver.click(main, R.id.ivDoneButton);
            } else {
                Move move = game.getAvailableMoves().get(0);
                int from = move.getFrom();
                int count = from == 25 ? game.getPlayerCheckersInBar() : game.getCheckersAtSpot(from);
                View top = checker(from, Math.min(count, 15));
                boolean hit = move.getTo() > 0 && game.getCheckersAtSpot(move.getTo()) == 1 && !game.isPlayerSpot(move.getTo());
                if ((from == 25 || move.getTo() == 0 || hit) && inside(top)) {
                    drag(top, place(move.getTo()));
                    dragged.add(from == 25 ? "enter" : move.getTo() == 0 ? "off" : "hit");
                } else {
                    tap(checker(from, 1));
                }
                AppDriver.waitUntil("the move", () -> (from == 25 ? game.getPlayerCheckersInBar() : game.getCheckersAtSpot(from)) < count, 10);
            }
        }
    }

    private void countRoll() {
        if (game.getPlayerDices() != null && game.getPlayerDices() != lastDice) {
            lastDice = game.getPlayerDices();
            turns++;
        }
    }

    DialogFragment dialog(String tag) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    View dialogView(String tag, int id) {
        DialogFragment f = dialog(tag);
        return f == null || f.getDialog() == null ? null : f.getDialog().findViewById(id);
    }

    void clickIn(String tag, int id) {
        AppDriver.waitUntil(main.getResources().getResourceEntryName(id) + " in " + tag, () -> dialogView(tag, id) != null
                && dialogView(tag, id).isShown(), 10);
        dialogView(tag, id).performClick();
        ShadowLooper.idleMainLooper();
    }

    boolean shown(int id) {
        View v = main.findViewById(id);
        return v != null && v.isShown();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    // ---- the board's views: spot 0 is the player's bear-off, 25 the player's bar

    View place(int spot) {
        int id = spot == 0 ? R.id.bottom_bear_off : spot == 25 ? R.id.top_bar
                : main.getResources().getIdentifier("spot_" + spot, "id", main.getPackageName());
        return main.findViewById(R.id.drag_layer).findViewById(id);
    }

    /** The n-th checker (from 1) of a spot or the bar. */
    View checker(int spot, int n) {
        return place(spot).findViewById(main.getResources().getIdentifier("checker_" + n, "id", main.getPackageName()));
    }

    /** How many checkers a spot or the bar shows. */
    static int shown(View place) {
        int n = 0;
        for (int i = 0; i < ((ViewGroup) place).getChildCount(); i++) {
            View child = ((ViewGroup) place).getChildAt(i);
            n += child.getId() != R.id.value && child.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    /** The board's views show the game's checkers (no move is being animated). */
    boolean boardShows() {
        for (int i = 1; i <= 24; i++) {
            if (shown(place(i)) != Math.min(15, game.getCheckersAtSpot(i))) {
                return false;
            }
        }
        return shown(place(25)) == game.getPlayerCheckersInBar();
    }

    /** The checker lies inside its spot, where a finger can reach it. */
    private boolean inside(View checker) {
        View spot = (View) checker.getParent();
        return checker.getTop() >= 0 && checker.getBottom() <= spot.getHeight();
    }

    // ---- touches, in window coordinates

    private void touch(long down, int action, float[] at) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
        main.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper();
    }

    private static float[] center(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new float[] {at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    void tap(View v) {
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, center(v));
        touch(down, MotionEvent.ACTION_UP, center(v));
    }

    void drag(View from, View to) {
        long down = SystemClock.uptimeMillis();
        float[] a = center(from);
        float[] b = center(to);
        touch(down, MotionEvent.ACTION_DOWN, a);
        for (int i = 1; i <= 4; i++) {
            touch(down, MotionEvent.ACTION_MOVE, new float[] {a[0] + (b[0] - a[0]) * i / 4, a[1] + (b[1] - a[1]) * i / 4});
        }
        touch(down, MotionEvent.ACTION_UP, b);
    }
}
