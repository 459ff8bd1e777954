/*
 * Base for a backgammon-style board view that copies a Game's board onto 24 spot views, two bar
 * views and two bear-off holders created by a subclass. setGame must come first: it caches both
 * players' colors and numbers, has the subclass build its components, then redraws everything.
 * Points are addressed 1 to 24, with 0 meaning bear-off and 25 meaning the bar. For player 2 each
 * point maps to 25 minus the index, so both players see the board from their own side. Bar view 0
 * is the local player's and 1 the opponent's, while bear-off holder 1 is the player's and 0 the
 * opponent's.
 */
package zalnovio.core.views;

import zalnovio.core.models.Color;
import zalnovio.core.models.Game;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractBoardView<T> implements BoardView<T> {

    final Logger logger = LoggerFactory.getLogger(AbstractBoardView.class);

    protected Game game;
    protected T view;
    /**
     * Entries start null and update dereferences every one, so initComponents has to fill all of
     * them.
     */
    protected SpotView[] spotViews = new SpotView[24];
    protected BarView[] barViews = new BarView[2];
    protected BearOffHolderView[] bearOffHolderViews = new BearOffHolderView[2];
    protected SelectionListener selectionListener;
    protected Color playerColor = Color.WHITE;
    protected Color opponentColor = Color.BLACK;
    protected int playerNumber;
    protected int opponentNumber;

    public Color getPlayerColor() {
        return playerColor;
    }

    public Color getOpponentsColor() {
        return opponentColor;
    }

    @Override
    public void update() {
        logger.info("DEBUG boardView Update");
        int player1InBar = getPlayerCheckersInBar();
        int player2InBar = getOpponentCheckersInBar();
        // Array slot i shows board point i + 1.
        for (int i = 0; i < 24; i++) {
            int pointIndex = i + 1;
            int checkersCnt = getCheckersAtSpot(pointIndex);
            spotViews[i].setCheckerCnt(checkersCnt);
            Color color = getColor(pointIndex);
            spotViews[i].setColor(color);
        }
        barViews[0].setCount(player1InBar);
        barViews[1].setCount(player2InBar);
        // The indexes are swapped compared with the bar views: holder 0 shows the opponent and
        // holder 1 shows the local player.
        bearOffHolderViews[0].setCount(getOpponentCheckersInBearOff());
        bearOffHolderViews[1].setCount(getPlayerCheckersInBearOff());
    }

    public abstract void initComponents();

    /**
     * Each argument is one point. 0 refreshes the bear-off holder and 25 the bar of the side
     * chosen by isPlayer, and any other value refreshes that spot only. A player move from 13 to 8
     * would be refreshed with (true, 13, 8).
     */
    public void updateSelectedSpots(boolean isPlayer, int... pointIndex) {
        for (int i = 0; i < pointIndex.length; i++) {
            if (pointIndex[i] == 0) {
                if (isPlayer) {
                    bearOffHolderViews[1].setCount(getPlayerCheckersInBearOff());
                } else {
                    bearOffHolderViews[0].setCount(getOpponentCheckersInBearOff());
                }
            } else if (pointIndex[i] == 25) {
                if (isPlayer) {
                    barViews[0].setCount(getPlayerCheckersInBar());
                } else {
                    barViews[1].setCount(getOpponentCheckersInBar());
                }
            } else {
                spotViews[pointIndex[i] - 1].setCheckerCnt(getCheckersAtSpot(pointIndex[i]));
                spotViews[pointIndex[i] - 1].setColor(getColor(pointIndex[i]));
            }
        }
    }

    /**
     * Draws a point with one checker fewer than the board holds, floored at 0. A spot with 3
     * checkers is drawn with 2, and an empty bar stays at 0.
     */
    public void hideMostTopCheckerInSpot(int pointIndex, boolean isPlayer) {
        int checkersCnt = 0;
        if (pointIndex == 25) {
            // For the bar the one checker is taken off here; for a spot it is taken off when the
            // count is applied below.
            checkersCnt = (isPlayer ? getPlayerCheckersInBar() : getOpponentCheckersInBar()) - 1;
            if (checkersCnt < 0) {
                checkersCnt = 0;
            }
        } else {
            checkersCnt = getCheckersAtSpot(pointIndex);
        }


        if (pointIndex == 25) {
            if (isPlayer) {
                barViews[0].setCount(checkersCnt);
            } else {
                barViews[1].setCount(checkersCnt);
            }
        } else {
            spotViews[pointIndex - 1].setCheckerCnt(checkersCnt > 0 ? checkersCnt - 1 : 0);
            spotViews[pointIndex - 1].setColor(getColor(pointIndex));

        }
    }


    @Override
    public void setGame(Game game) {
        this.game = game;
        this.opponentColor = game.getOpponentInfo().getColor();
        this.playerColor = game.getPlayerInfo().getColor();
        this.playerNumber = game.getPlayerInfo().getNumber();
        this.opponentNumber = game.getOpponentInfo().getNumber();
        // Components are built before update because update writes into every one of them.
        this.initComponents();
        update();
    }

    @Override
    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public SpotView getSpot(int index) {
        // Spot indexes are 1-based, so point 1 is array slot 0.
        return spotViews[index - 1];
    }

    @Override
    public BearOffHolderView getBearOffView(int index) {
        return bearOffHolderViews[index];
    }

    @Override
    public BarView getBarView(int index) {
        return barViews[index];
    }

    public int getPlayerCheckersInBar() {
        return game.getBoard().getHits(playerNumber);
    }

    public int getOpponentCheckersInBar() {
        return game.getBoard().getHits(opponentNumber);
    }

    public int getPlayerCheckersInBearOff() {
        return game.getBoard().getTaken(playerNumber);
    }

    public int getOpponentCheckersInBearOff() {
        return game.getBoard().getTaken(opponentNumber);
    }

    /**
     * An empty point has a null color. Otherwise a point owned by playerNumber gets the player's
     * color, and any other owner value gets the opponent's.
     */
    public Color getColor(int index) {
        if (getCheckersAtSpot(index) == 0) {
            return null;
        }
        int owner = getSpotOwner(index);
        if (owner == playerNumber) {
            return playerColor;
        } else {
            return opponentColor;
        }
    }

    public int getCheckersAtSpot(int index) {
        int spot = index;
        // the second player sees the board mirrored
        if (playerNumber == 2) {
            // Mirroring means player 2's point 1 reads board point 24, and point 24 reads board
            // point 1.
            spot = 25 - index;
        }
        int checkersCount = game.getBoard().getSpotCheckerCount(spot);
        return checkersCount;
    }

    public int getSpotOwner(int index) {
        int spot = index;
        if (playerNumber == 2) {
            spot = 25 - index;
        }
        return game.getBoard().getSpotOwner(spot);
    }

    public abstract void setView(T view);

}
