/*
 * Base game screen that links a board view to the game's move logic. setBoard hides the board and
 * installs a selection listener whose callbacks go to the inner MoveSelector. Selecting the top
 * checker of a point or the bar highlights the destinations of available moves from there.
 * Dropping a checker looks up a matching available move and sends it through the game context's
 * client. A click applies the move that game.getMove returns for that point. Highlight state lives
 * only in the spot and bear-off views: getHighlightedIndexes reads it back, and clearHighlight
 * resets it after each sent move or cancelled drag.
 */
package zalnovio.core.views;

import android.util.Log;

import zalnovio.core.interfaces.GameContext;
import zalnovio.core.models.Game;
import zalnovio.core.models.Move;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractGameView<B, T> implements GameView {
    private static final String TAG = "AbstractGameView";

    final Logger logger = LoggerFactory.getLogger(AbstractGameView.class);

    private AbstractGameView<B, T>.MoveSelector moveSelector;
    protected GameContext gameContext;
    protected T view;
    protected BoardView<B> boardView;


    protected Game game;

    public AbstractGameView(GameContext gameContext) {
        this.gameContext = gameContext;
        this.game = gameContext.getGame();
        this.moveSelector = new MoveSelector();
    }


    protected BoardView<B> getBoard() {
        return boardView;
    }

    public void setBoard(BoardView<B> boardView) {
        this.boardView = boardView;
        boardView.setVisible(false);
        boardView.setSelectionListener(new BoardView.SelectionListener() {
            @Override
            public boolean onCheckerSelected(int spot, int checkerIndex) {
                logger.info(String.format("checker %d selected from spot %d  ", checkerIndex, spot));
                return moveSelector.onCheckerSelected(spot, checkerIndex);
            }

            @Override
            public void onCancelDrag() {
                moveSelector.onCancelDrag();
            }

            @Override
            public int[] getSelectedSpots() {
                // The array lists 0 first when the bear-off holder is lit, then the lit spots in
                // ascending order.
                List<Integer> indexListed = getHighlightedIndexes();
                int size = indexListed.size();
                int[] indexArr = new int[size];
                for (int i = 0; i < size; i++) {
                    indexArr[i] = indexListed.get(i);
                }
                return indexArr;
            }

            @Override
            public boolean onApplyMove(int startIndex, int finishIndex, boolean makeDouble, Object object) {
                // The subclass stops the animation before the move is matched, so this also
                // happens when no move matches and false is returned.
                AbstractGameView.this.stopAnimation(startIndex, finishIndex);
                return moveSelector.onApplyMove(startIndex, finishIndex, makeDouble, object);
            }

            @Override
            public void onCheckerClicked(int spot, int checkerIndex) {
                Move move = game.getMove(spot);
                if (move == null) {
                    logger.info("no moves");
                } else {
                    // The click runs through the same onApplyMove path as a drag drop, using the
                    // move's destination. That path ends in clearHighlight once the move is sent.
                    moveSelector.highlightAvailableMovesFrom(spot);
                    onApplyMove(spot, move.getTo(), false, null);
                }
            }
        });
    }

    public abstract void setView(T view);

    public abstract void stopAnimation(int startIndex, int finishIndex);

    /**
     * Only a move that starts at position lights anything. A destination of 0 lights the player's
     * bear-off holder, and any other destination lights that spot. With position 6, a move from 6
     * to 2 lights spot 2.
     */
    public void highLight(int position, Move move) {
        int from = move.getFrom();
        int to = move.getTo();

        if (from == position) {
            if (to == 0) {
                getBearOff().highlight(true);
            } else {
                getSpot(to).highlight(true);
            }
        }
    }

    private BearOffHolderView getBearOff() {
        return boardView.getBearOffView(1);
    }

    /**
     * Index 0 stands for the bear-off holder and is listed before spots 1 to 24.
     */
    public List<Integer> getHighlightedIndexes() {
        List<Integer> result = new ArrayList<Integer>();
        if (getBearOff().isHighlighted()) {
            result.add(0);
        }
        for (int index = 1; index <= 24; index++) {
            if (getSpot(index).isHighlighted()) {
                result.add(index);
            }
        }
        return result;
    }

    public void clearHighlight() {
        for (int index = 1; index <= 24; index++)
            getSpot(index).highlight(false);
        getBearOff().highlight(false);
    }

    protected abstract void stopAllCheckersAnimations();

    private SpotView getSpot(int index) {
        return boardView.getSpot(index);
    }

    private class MoveSelector {
        private List<Move> moves;

        public boolean onApplyMove(int positionFrom, int positionTo, boolean makeDouble, Object tag) {
            logger.info(String.format("onApplyMove(%d, %d)", positionFrom, positionTo));
            List<Move> moves = game.getAvailableMoves();
            for (int i = 0; i < moves.size(); i++) {
                // The first available move matching both ends is applied, and makeDouble and the
                // tag go to the client unchanged; the local list shadows the moves field.
                if (moves.get(i).getFrom() == positionFrom && moves.get(i).getTo() == positionTo) {
                    applyMove(moves.get(i), makeDouble, tag);
                    Log.d("AGVImpl", "onApplyMove :: ApplyMove");
                    return true;
                }
            }
            return false;
        }

        public void onCancelDrag() {
            clearHighlight();
        }

        public boolean onCheckerSelected(int position, int checkerIndex) {
            // 25 is the bar
            if (position == 25) {
                // Only the topmost checker can be picked. checkerIndex is zero-based, so with 3
                // checkers on the bar only index 2 is accepted. Only bar view 0, the player's, is
                // checked.
                if (boardView.getBarView(0).getCheckersCnt() > 0 && (boardView.getBarView(0).getCheckersCnt() == checkerIndex + 1)) {
                    highlightAvailableMovesFrom(position);
                    return true;
                }
                return false;
            }
            // The same topmost-checker rule holds for points, and the point must also belong to
            // the player according to game.isPlayerSpot.
            if (game.isPlayerSpot(position) && getSpot(position).getCheckersCnt() > 0 && getSpot(position).getCheckersCnt() == checkerIndex + 1) {
                highlightAvailableMovesFrom(position);
                return true;
            }
            return false;
        }

        private boolean highlightAvailableMovesFrom(int position) {
            moves = game.getAvailableMoves();
            logger.info("all moves " + moves.toString());
            for (Move move : moves) {
                highLight(position, move);
            }
            // Returns true if anything is lit, including highlights left over from earlier calls;
            // the callers in this class ignore the result.
            return !getHighlightedIndexes().isEmpty();
        }

        public void applyMove(Move move, boolean makeDouble, Object tag) {
            logger.info("move to apply " + move.toString());
            gameContext.getClient().move(move, makeDouble, tag);
            clearHighlight();
        }
    }
}
