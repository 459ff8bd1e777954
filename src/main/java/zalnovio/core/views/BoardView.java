/*
 * Board display contract: 1-to-24 spot views, indexed bar and bear-off views, enabling,
 * visibility, and a redraw from a Game. The nested SelectionListener is how the board reports
 * checker picks, drops, clicks and cancelled drags.
 */
package zalnovio.core.views;

import zalnovio.core.models.Game;

public interface BoardView<T> {


    SpotView getSpot(int index);

    BearOffHolderView getBearOffView(int index);

    BarView getBarView(int index);

    void setEnabled(boolean b);

    void update();

    T getView();

    void setSelectionListener(SelectionListener l);


    void setGame(Game game);

    void setVisible(boolean b);



    public static interface SelectionListener {
        boolean onCheckerSelected(int position, int checkerIndex);

        void onCancelDrag();

        int[] getSelectedSpots();

        boolean onApplyMove(int startIndex, int finishIndex, boolean makeDouble, Object object);

        void onCheckerClicked(int spot, int checkerIndex);
    }
}
