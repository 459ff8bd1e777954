/*
 * Draws a backgammon-style board on Android and turns touches on its checkers into clicks or
 * drags. initComponents builds three kinds of holder: 24 spot views, two bar views and two
 * bear-off views. Each holder wraps 15 ImageView checker slots. A touch listener shared by a
 * holder's checkers decides between a click and a drag. Clicks go to
 * selectionListener.onCheckerClicked, and drags go to startDrag. startDrag registers the selected
 * spots as DragController drop targets, and their acceptDrop applies the move through
 * selectionListener.onApplyMove. The game, selectionListener and view arrays are inherited from
 * AbstractBoardView, and setView must run before any of these views exist.
 */
package pritetra.zalnovio.views;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalnovio.core.GameClient;
import zalnovio.core.interfaces.GameContext;
import zalnovio.core.models.Board;
import zalnovio.core.models.Color;
import zalnovio.core.views.AbstractBoardView;
import zalnovio.core.views.BarView;
import zalnovio.core.views.BearOffHolderView;
import zalnovio.core.views.SpotView;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pritetra.zalnovio.R;
import pritetra.zalnovio.views.dnd.DragController;
import pritetra.zalnovio.views.dnd.DragLayer;
import pritetra.zalnovio.views.dnd.DragSource;
import pritetra.zalnovio.views.dnd.DragView;
import pritetra.zalnovio.views.dnd.DropTarget;

/**
 * Board view backed by Android layouts. Drawables are themed by boardId and fall back to the _01
 * variant when a themed one is missing.
 */
public class AndroidBoardViewImpl extends AbstractBoardView<View> {

    final Logger logger = LoggerFactory.getLogger(AndroidBoardViewImpl.class);


    /**
     * Top-left screen corner of the checker being dragged. startDrag records it before the drag
     * begins, and getStartDragX and getStartDragY expose it.
     */
    private int startDragX;
    private int startDragY;

    /**
     * Passed to AndroidSpotViewImpl to choose which highlight drawable a spot uses. Spots 13 to 24
     * are TOP_SPOT and spots 1 to 12 are BOTTOM_SPOT.
     */
    public static final int TOP_SPOT = 0;
    public static final int BOTTOM_SPOT = 1;

    /**
     * Lets a CheckerView find the holder it sits in. acceptDrop uses getNumber to learn the source
     * spot: 1 to 24 for spots, 25 for the bar and 0 for bear-off. getPlayer returns 0 in all three
     * implementations shown.
     */
    private interface CheckersContainer {
        int getNumber();

        int getPlayer();

        Color getColor();
    }

    /**
     * Set by setGameView and used only when a drop fails. It must be set before any drag can end
     * without success.
     */
    private AndroidGameViewImpl gameView;

    /**
     * Pairs one checker ImageView with the holder that owns it, so that it can serve as the
     * DragSource handed to DragController.startDrag.
     */
    private class CheckerView implements DragSource {

        private ImageView view;
        private CheckersContainer spot;

        public CheckerView(CheckersContainer spot, ImageView view) {
            this.view = view;
            this.spot = spot;
        }

        /**
         * Called from the touch listeners on ACTION_UP. Those listeners return true and consume
         * every event, so the click listener would not fire on its own.
         */
        public void peformClick() {
            view.performClick();
        }

        public void setOnTouchListener(View.OnTouchListener touchListener) {
            view.setOnTouchListener(touchListener);
        }

        public void setOnClickListener(View.OnClickListener clickListener) {
            view.setOnClickListener(clickListener);
        }

        public void setBackgroundResource(int resId) {
            view.setBackgroundResource(resId);
        }


        /**
         * Intentionally a no-op because the board itself holds the DragController.
         */
        @Override
        public void setDragController(DragController dragController) {
        }

        @Override
        public boolean allowDrag() {
            return true;
        }

        /**
         * A successful drop needs nothing here, because acceptDrop has already applied the move. A
         * failed drop tells both the selection listener and the game view to undo the drag state
         * for this action type and spot.
         */
        @Override
        public void onDropCompleted(DropTarget target, boolean success, int actionType, int moveSpot) {
            if (!success) {
                selectionListener.onCancelDrag();
                gameView.cancelDrag(actionType, moveSpot);
            }

        }

        public void setImageResource(int checker) {
            view.setImageResource(checker);
        }

        public void setVisibility(int visibility) {
            view.setVisibility(visibility);
        }

        public View getView() {
            return this.view;
        }

        public CheckersContainer getSpot() {
            return this.spot;
        }

    }

    /**
     * One of the 24 numbered points. It shows up to 15 checker images and, above that, a number in
     * the value text. Its checkers act as drag sources, and the spot itself is a drop target.
     */
    private class AndroidSpotViewImpl implements CheckersContainer, SpotView, DropTarget {

        /**
         * Number of checker ImageViews per spot, bound to the ids checker_1 to checker_15.
         */
        private static final int CHECKERS_MAX_CNT = 15;
        private int number;
        private int spotCheckerNumber;
        /**
         * The full checker count, which can exceed CHECKERS_MAX_CNT. Only CHECKERS_MAX_CNT images
         * are ever shown.
         */
        private int checkersCnt;
        private Color color;
        private CheckerView[] checkers;
        private TextView value;
        private View view;
        /**
         * Maps the view id of each checker ImageView to its 0-based slot index, so that the single
         * shared listeners can tell which checker was touched. The ids repeat across spots, but
         * each spot keeps its own map.
         */
        private HashMap<Integer, Integer> checkersNumbers;
        private boolean highlighted;
        /**
         * Stays 0, meaning no background, when the constructor type is neither TOP_SPOT nor
         * BOTTOM_SPOT.
         */
        private int highlightRes = 0;

        private View.OnClickListener spotViewsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reacts only when three conditions hold: the local player owns this spot, the
                // spot's colour is the local player's colour, and the local player is the active
                // player.
                if (client.getGame().getPlayerInfo().getNumber() == client.getGame().getSpotOwner(getNumber()) &&
                        client.getGame().getPlayerInfo().getColor() == getColor() && client.getGame().getPlayerInfo().getNumber() == game.getActivePlayer().getNumber()) {

                    // checkersNumbers.get returns the 0-based slot index of the clicked ImageView.
                    logger.info(String.format("DND onClick spot = %d checker = %d", getNumber(), checkersNumbers.get(v.getId())));
                    selectionListener
                            .onCheckerClicked(getNumber(), checkersNumbers.get(v.getId()));
                }
            }
        };

        /**
         * One instance serves all 15 checkers of this spot, so isClick, oldX and oldY are shared
         * between them. They are reset on every ACTION_DOWN.
         */
        private View.OnTouchListener spotViewsTouchListener = new View.OnTouchListener() {
            boolean isClick;
            int oldX = 0;
            int oldY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Uses the same ownership, colour and turn check as the click listener. When the
                // check fails the event is still consumed, because the method returns true below.
                if (client.getGame().getPlayerInfo().getNumber() == client.getGame().getSpotOwner(getNumber()) &&
                        client.getGame().getPlayerInfo().getColor() == getColor() && client.getGame().getPlayerInfo().getNumber() == game.getActivePlayer().getNumber()) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            isClick = true;
                            // Raw coordinates are screen-relative, so the distance stays correct
                            // even if the view moves during the gesture.
                            oldX = (int) event.getRawX();
                            oldY = (int) event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int x = (int) event.getRawX();
                            int y = (int) event.getRawY();
                            // Absolute distance on each axis, computed without Math.abs.
                            int diffx = oldX > x ? (oldX - x) : (x - oldX);
                            int diffy = oldY > y ? (oldY - y) : (y - oldY);
                            // Both axes are compared against half the view's width. For a 60 px
                            // wide checker, a 31 px move on either axis turns the gesture into a
                            // drag, and a 30 px move is still a click.
                            if (diffx > v.getWidth() / 2 || diffy > v.getWidth() / 2) {
                                isClick = false;
                                startDrag(getNumber(), checkersNumbers.get(v.getId()));
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        // A cancel is treated like a lift: the click fires unless the gesture
                        // already became a drag.
                        case MotionEvent.ACTION_UP:
                            if (isClick) {
                                checkers[checkersNumbers.get(v.getId())].peformClick();
                            }
                    }
                }
                return true;
            }
        };



        /**
         * number is the 1-based spot number that the game logic uses. type picks the highlight
         * drawable.
         */
        public AndroidSpotViewImpl(View spotView, int number, int type) {

            this.view = spotView;
            this.number = number;
            this.checkers = new CheckerView[CHECKERS_MAX_CNT];
            value = (TextView) spotView.findViewById(R.id.value);

            // Slot indices 0 to 14 match the layout ids checker_1 to checker_15, so slot i holds
            // the ImageView with id checker_(i+1).
            checkers[0] = new CheckerView(this, (ImageView) spotView.findViewById(R.id.checker_1));
            checkers[1] = new CheckerView(this, (ImageView) spotView.findViewById(R.id.checker_2));
            checkers[2] = new CheckerView(this, (ImageView) spotView.findViewById(R.id.checker_3));
            checkers[3] = new CheckerView(this, (ImageView) spotView.findViewById(R.id.checker_4));
            checkers[4] = new CheckerView(this, (ImageView) spotView.findViewById(R.id.checker_5));
            checkers[5] = new CheckerView(this, (ImageView) spotView.findViewById(R.id.checker_6));
            checkers[6] = new CheckerView(this, (ImageView) spotView.findViewById(R.id.checker_7));
            checkers[7] = new CheckerView(this, (ImageView) spotView.findViewById(R.id.checker_8));
            checkers[8] = new CheckerView(this, (ImageView) spotView.findViewById(R.id.checker_9));
            checkers[9] = new CheckerView(this, (ImageView) spotView.findViewById(R.id.checker_10));
            checkers[10] = new CheckerView(this, (ImageView) spotView.findViewById(R.id.checker_11));
            checkers[11] = new CheckerView(this, (ImageView) spotView.findViewById(R.id.checker_12));
            checkers[12] = new CheckerView(this, (ImageView) spotView.findViewById(R.id.checker_13));
            checkers[13] = new CheckerView(this, (ImageView) spotView.findViewById(R.id.checker_14));
            checkers[14] = new CheckerView(this, (ImageView) spotView.findViewById(R.id.checker_15));

            this.checkersNumbers = new HashMap<Integer, Integer>();

            if (type == TOP_SPOT) {
                this.highlightRes = R.drawable.highlight_top_spot;
            } else if (type == BOTTOM_SPOT) {
                this.highlightRes = R.drawable.highlight_bottom_spot;
            }

            // Starts every slot hidden and without background, attaches the shared listeners, and
            // records the mapping from view id to slot index.
            for (int i = 0; i < CHECKERS_MAX_CNT; i++) {
                checkers[i].setVisibility(View.INVISIBLE);
                checkers[i].setBackgroundResource(0);
                checkers[i].setOnTouchListener(spotViewsTouchListener);
                checkers[i].setOnClickListener(spotViewsClickListener);
                checkersNumbers.put(checkers[i].getView().getId(), i);
            }
            value.setText("");
            value.setVisibility(View.INVISIBLE);
        }

        @Override
        public int getNumber() {
            return this.number;
        }

        /**
         * Hides every slot and then shows the first min(cnt, 15). For cnt 17, all 15 slots are
         * visible and the text reads "17". For cnt 15 or less the text is hidden. A negative cnt
         * shows nothing.
         */
        @Override
        public void setCheckerCnt(int cnt) {
            this.checkersCnt = cnt;
            if (cnt == 0) {
                for (int i = 0; i < CHECKERS_MAX_CNT; i++) {
                    checkers[i].setVisibility(View.INVISIBLE);
                    value.setVisibility(View.INVISIBLE);
                }
            } else {
                for (int i = 0; i < CHECKERS_MAX_CNT; i++) {
                    checkers[i].setVisibility(View.INVISIBLE);
                }
                int displayCnt = cnt > CHECKERS_MAX_CNT ? CHECKERS_MAX_CNT : cnt;
                for (int i = 0; i < displayCnt; i++) {
                    checkers[i].setVisibility(View.VISIBLE);
                }

                if (cnt > CHECKERS_MAX_CNT) {
                    value.setVisibility(View.VISIBLE);
                    value.setText(Integer.toString(cnt));
                } else {
                    value.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Assigns the white or black checker image to every slot. Any other colour, null included,
         * hides the slots and the count text but leaves checkersCnt unchanged. Visibility is
         * otherwise controlled by setCheckerCnt.
         */
        @Override
        public void setColor(Color color) {
            this.color = color;
            if (this.color == Color.BLACK) {
                for (int i = 0; i < CHECKERS_MAX_CNT; i++) {
                    checkers[i].setImageResource(getCheckerBlack());
                }
            } else if (color == Color.WHITE) {
                for (int i = 0; i < CHECKERS_MAX_CNT; i++) {
                    checkers[i].setImageResource(getCheckerWhite());
                }
            } else {
                for (int i = 0; i < CHECKERS_MAX_CNT; i++) {
                    checkers[i].setVisibility(View.INVISIBLE);
                    value.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Sets the background of the whole spot to highlightRes, or clears it with 0.
         */
        @Override
        public void highlight(boolean isHighlighted) {
            this.highlighted = isHighlighted;
            if (this.highlighted) {
                view.setBackgroundResource(this.highlightRes);
            } else {
                view.setBackgroundResource(0);
            }
        }

        @Override
        public boolean isHighlighted() {
            return this.highlighted;
        }



        @Override
        public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {

        }

        /**
         * Only logs. The move is applied in acceptDrop.
         */
        @Override
        public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {

            logger.info(String.format("DND onDrop int x = %d y = %d xOffset = %d yOffset = %d", x, y, xOffset, yOffset));
        }

        @Override
        public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
            logger.info(String.format("DND onDragEnter int x = %d y = %d xOffset = %d yOffset = %d", x, y, xOffset, yOffset));
        }

        @Override
        public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
            logger.info(String.format("DND onDragExit int x = %d y = %d xOffset = %d yOffset = %d", x, y, xOffset, yOffset));
        }

        /**
         * Applies the move from the source checker's holder to this spot. It builds an ImageView
         * placed at the drag start coordinates read from the drag Bundle and hands it to
         * onApplyMove. The returned boolean decides whether DragController counts the drop as a
         * success, and that result reaches CheckerView.onDropCompleted.
         */
        @Override
        public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
            logger.info("acceptDrop");
            // The source is always a CheckerView, because startDrag passes one as the DragSource.
            int fromSpotNum = ((CheckerView) source).getSpot().getNumber();
            int toSpotNum = this.getNumber();

            ImageView movedChecker = new ImageView(context);

            Bundle data = (Bundle) dragInfo;

            movedChecker.setX(data.getInt("startX"));
            movedChecker.setY(data.getInt("startY"));

            if (selectionListener.onApplyMove(fromSpotNum, toSpotNum, true, movedChecker)) {
                return true;
            }

            return false;
        }

        /**
         * Returning null supplies no estimated drop rectangle.
         */
        @Override
        public Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo, Rect recycle) {
            return null;
        }

        @Override
        public int getPlayer() {
            return 0;
        }

        @Override
        public int getCheckersCnt() {
            return checkersCnt;
        }

        @Override
        public Color getColor() {
            return color;
        }

        @Override
        public void getHitRect(Rect bounds) {
            view.getHitRect(bounds);
        }

        @Override
        public void getLocationOnScreen(int[] location) {
            view.getLocationOnScreen(location);
        }

        @Override
        public int getLeft() {
            return view.getLeft();
        }

        @Override
        public int getTop() {
            return view.getTop();
        }

        /**
         * Takes a 0-based slot index from 0 to 14. Any other value throws
         * ArrayIndexOutOfBoundsException.
         */
        public CheckerView getChecker(int number) {
            return checkers[number];
        }


        /**
         * Unlike getChecker(int), checkerNumber is 1-based here, because it is formatted into the
         * resource name checker_N and resolved by name inside this spot's view. player is not
         * used.
         */
        public View getChecker(int player, int checkerNumber) {
            int resId = context.getResources().getIdentifier(String.format("checker_%d", checkerNumber), "id", context.getPackageName());
            logger.info(String.format("Debug from checker id = %d", resId));
            View checker = view.findViewById(resId);
            logger.info("Debug from checker view =" + checker);
            return checker;
        }
    }

    /**
     * The bar holder for one colour. Its spot number is always 25, and its colour and checker
     * images are fixed when it is constructed.
     */
    private class AndroidBarViewImpl implements CheckersContainer, BarView {

        private static final int CHECKERS_MAX_CNT = 15;

        private View view;
        private Color color;
        private int count;
        private CheckerView[] checkers;
        /**
         * Its count is not drawn. setCount below never changes the value text.
         */
        private int barCheckerNumber;
        private TextView value;
        private HashMap<Integer, Integer> checkersNumbers;

        private boolean canClick = true;

        private View.OnClickListener barClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("MYTEST", "AndroidBarViewImpl: bar - onClick");
                // Unlike a spot, the bar has no owner check: only the colour and the active player
                // must match the local player.
                if (client.getGame().getPlayerInfo().getColor() == getColor() && client.getGame().getPlayerInfo().getNumber() == game.getActivePlayer().getNumber()) {
                    selectionListener.onCheckerClicked(AndroidBarViewImpl.this.getNumber(), checkersNumbers.get(v.getId()));
                }
            }
        };

        /**
         * Same click-or-drag detection as the spot listener, including the half-width threshold
         * and the state shared by all 15 checkers.
         */
        private View.OnTouchListener barTouchListener = new View.OnTouchListener() {
            boolean isClick;
            int oldX = 0;
            int oldY = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("MYTEST", "AndroidBarViewImpl: bar - onTouch");

                if (client.getGame().getPlayerInfo().getColor() == getColor() && client.getGame().getPlayerInfo().getNumber() == game.getActivePlayer().getNumber()) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            Log.d("BAR", "canClick :: true");
                            isClick = true;
                            oldX = (int) event.getRawX();
                            oldY = (int) event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int x = (int) event.getRawX();
                            int y = (int) event.getRawY();
                            int diffx = oldX > x ? (oldX - x) : (x - oldX);
                            int diffy = oldY > y ? (oldY - y) : (y - oldY);
                            if (diffx > v.getWidth() / 2 || diffy > v.getWidth() / 2) {
                                isClick = false;
                                // 25 is the bar's spot number. startDrag maps it to barViews[0].
                                startDrag(25, checkersNumbers.get(v.getId()));
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            if (isClick) {
                                checkers[checkersNumbers.get(v.getId())].peformClick();
                            }
                    }
                }
                return true;
            }
        };

        /**
         * The checker images are chosen once here from color. A colour other than BLACK, null
         * included, gets the white image.
         */
        public AndroidBarViewImpl(View barView, Color color) {
            this.view = barView;
            this.color = color;
            this.checkers = new CheckerView[CHECKERS_MAX_CNT];
            value = (TextView) view.findViewById(R.id.value);

            checkers[0] = new CheckerView(this, (ImageView) view.findViewById(R.id.checker_1));
            checkers[1] = new CheckerView(this, (ImageView) view.findViewById(R.id.checker_2));
            checkers[2] = new CheckerView(this, (ImageView) view.findViewById(R.id.checker_3));
            checkers[3] = new CheckerView(this, (ImageView) view.findViewById(R.id.checker_4));
            checkers[4] = new CheckerView(this, (ImageView) view.findViewById(R.id.checker_5));
            checkers[5] = new CheckerView(this, (ImageView) view.findViewById(R.id.checker_6));
            checkers[6] = new CheckerView(this, (ImageView) view.findViewById(R.id.checker_7));
            checkers[7] = new CheckerView(this, (ImageView) view.findViewById(R.id.checker_8));
            checkers[8] = new CheckerView(this, (ImageView) view.findViewById(R.id.checker_9));
            checkers[9] = new CheckerView(this, (ImageView) view.findViewById(R.id.checker_10));
            checkers[10] = new CheckerView(this, (ImageView) view.findViewById(R.id.checker_11));
            checkers[11] = new CheckerView(this, (ImageView) view.findViewById(R.id.checker_12));
            checkers[12] = new CheckerView(this, (ImageView) view.findViewById(R.id.checker_13));
            checkers[13] = new CheckerView(this, (ImageView) view.findViewById(R.id.checker_14));
            checkers[14] = new CheckerView(this, (ImageView) view.findViewById(R.id.checker_15));

            this.checkersNumbers = new HashMap<Integer, Integer>();

            for (int i = 0; i < CHECKERS_MAX_CNT; i++) {
                checkers[i].setVisibility(View.INVISIBLE);
                checkers[i].setBackgroundResource(0);
                if (color == Color.BLACK) {
                    checkers[i].setImageResource(getCheckerBlack());
                } else {
                    checkers[i].setImageResource(getCheckerWhite());
                }
                checkers[i].setOnTouchListener(barTouchListener);
                checkers[i].setOnClickListener(barClickListener);
                checkersNumbers.put(checkers[i].getView().getId(), i);
            }
            value.setText("");
            value.setVisibility(View.INVISIBLE);
        }

        /**
         * Fixed bar number 25, which startDrag and the drop targets use as the source spot.
         */
        @Override
        public int getNumber() {
            return 25;
        }

        @Override
        public int getPlayer() {
            return 0;
        }

        /**
         * Shows the first min(cnt, 15) slots. For example, cnt 3 shows slots 0 to 2. Counts above
         * 15 are not shown as text here.
         */
        @Override
        public void setCount(int cnt) {
            this.count = cnt;
            for (int i = 0; i < CHECKERS_MAX_CNT; i++) {
                checkers[i].setVisibility(View.INVISIBLE);
            }
            int displayCnt = cnt > CHECKERS_MAX_CNT ? CHECKERS_MAX_CNT : cnt;
            for (int i = 0; i < displayCnt; i++) {
                checkers[i].setVisibility(View.VISIBLE);
            }
        }

        @Override
        public Color getColor() {
            return color;
        }

        public CheckerView getChecker(int number) {
            return checkers[number];
        }

        @Override
        public int getCheckersCnt() {
            return count;
        }

        /**
         * checkerNumber is 1-based and resolved by the resource name checker_N inside this bar's
         * view. player is not used.
         */
        public View getCheckerView(int player, int checkerNumber){
            logger.info("debug barchecker to idx =" + checkerNumber);
            int resId = context.getResources().getIdentifier(String.format("checker_%d", checkerNumber), "id", context.getPackageName());
            logger.info(String.format("Debug from checker id = %d", resId));
            View checker = view.findViewById(resId);
            logger.info("Debug from checker view =" + checker);
            return checker;

        }
    }

    /**
     * Bear-off tray for one colour, with spot number 0. It is only ever a drop target: its
     * checkers get no listeners and are never drag sources.
     */
    private class AndroidBearOffViewImpl implements CheckersContainer, BearOffHolderView, DropTarget {

        private static final int CHECKERS_CNT = 15;
        private int count;
        private CheckerView[] checkers;
        private View view;
        private Color color;
        private boolean highlighted;

        /**
         * The image depends on both colour and tray. The top tray uses the up drawables and the
         * bottom tray uses the down drawables. A view with neither id leaves the images unset.
         */
        public AndroidBearOffViewImpl(View view, Color color) {
            this.view = view;
            this.color = color;
            this.checkers = new CheckerView[CHECKERS_CNT];

            this.checkers[0] = new CheckerView(this, (ImageView) view.findViewById(R.id.bearoff_checker_1));
            this.checkers[1] = new CheckerView(this, (ImageView) view.findViewById(R.id.bearoff_checker_2));
            this.checkers[2] = new CheckerView(this, (ImageView) view.findViewById(R.id.bearoff_checker_3));
            this.checkers[3] = new CheckerView(this, (ImageView) view.findViewById(R.id.bearoff_checker_4));
            this.checkers[4] = new CheckerView(this, (ImageView) view.findViewById(R.id.bearoff_checker_5));
            this.checkers[5] = new CheckerView(this, (ImageView) view.findViewById(R.id.bearoff_checker_6));
            this.checkers[6] = new CheckerView(this, (ImageView) view.findViewById(R.id.bearoff_checker_7));
            this.checkers[7] = new CheckerView(this, (ImageView) view.findViewById(R.id.bearoff_checker_8));
            this.checkers[8] = new CheckerView(this, (ImageView) view.findViewById(R.id.bearoff_checker_9));
            this.checkers[9] = new CheckerView(this, (ImageView) view.findViewById(R.id.bearoff_checker_10));
            this.checkers[10] = new CheckerView(this, (ImageView) view.findViewById(R.id.bearoff_checker_11));
            this.checkers[11] = new CheckerView(this, (ImageView) view.findViewById(R.id.bearoff_checker_12));
            this.checkers[12] = new CheckerView(this, (ImageView) view.findViewById(R.id.bearoff_checker_13));
            this.checkers[13] = new CheckerView(this, (ImageView) view.findViewById(R.id.bearoff_checker_14));
            this.checkers[14] = new CheckerView(this, (ImageView) view.findViewById(R.id.bearoff_checker_15));
            for (int i = 0; i < CHECKERS_CNT; i++) {
                if (color == Color.BLACK) {
                    if (view.getId() == R.id.top_bear_off) {
                        this.checkers[i].setImageResource(getCheckerBearOffBlackUp());
                    } else if(view.getId() == R.id.bottom_bear_off) {
                        this.checkers[i].setImageResource(getCheckerBearOffBlackDown());
                    }
                } else {
                    if (view.getId() == R.id.top_bear_off) {
                        this.checkers[i].setImageResource(getCheckerBearOffWhiteUp());
                    } else if(view.getId() == R.id.bottom_bear_off) {
                        this.checkers[i].setImageResource(getCheckerBearOffWhiteDown());
                    }

                }
            }
        }


        @Override
        public int getNumber() {
            return 0;
        }

        @Override
        public int getPlayer() {
            return 0;
        }

        /**
         * Shows the first min(cnt, 15) checker slots and hides the rest.
         */
        @Override
        public void setCount(int cnt) {
            this.count = cnt;
            for (int i = 0; i < CHECKERS_CNT; i++) {
                checkers[i].setVisibility(View.INVISIBLE);
            }
            int displayCnt = cnt > CHECKERS_CNT ? CHECKERS_CNT : cnt;
            for (int i = 0; i < displayCnt; i++) {
                checkers[i].setVisibility(View.VISIBLE);
            }
        }

        public int getCheckersCnt() {
            return count;
        }

        /**
         * Only stores the flag. Unlike a spot, the tray has no visual highlight.
         */
        @Override
        public void highlight(boolean isHighlighted) {
            this.highlighted = isHighlighted;
        }

        @Override
        public boolean isHighlighted() {
            return this.highlighted;
        }

        @Override
        public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {

        }

        @Override
        public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {

        }

        @Override
        public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {

        }

        @Override
        public Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo, Rect recycle) {
            return null;
        }

        @Override
        public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {

        }

        /**
         * Same flow as the spot's acceptDrop, with the destination fixed at 0 for bear-off.
         */
        @Override
        public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
            logger.info("acceptDrop");
            int fromSpotNum = ((CheckerView) source).getSpot().getNumber();
            int toSpotNum = 0;

            ImageView movedChecker = new ImageView(context);

            Bundle data = (Bundle) dragInfo;

            movedChecker.setX(data.getInt("startX"));
            movedChecker.setY(data.getInt("startY"));

            if (selectionListener.onApplyMove(fromSpotNum, toSpotNum, true, movedChecker)) {
                return true;
            }
            return false;
        }

        @Override
        public void getHitRect(Rect bounds) {
            view.getHitRect(bounds);
        }

        @Override
        public void getLocationOnScreen(int[] location) {
            view.getLocationOnScreen(location);
        }

        @Override
        public int getLeft() {
            return view.getLeft();
        }

        @Override
        public int getTop() {
            return view.getTop();
        }

        @Override
        public Color getColor() {
            return color;
        }

        /**
         * checkerNumber is 1-based and resolved by the resource name bearoff_checker_N in this
         * tray's view. player is not used.
         */
        public View getChecker(int player, int checkerNumber) {
            int resId = context.getResources().getIdentifier(String.format("bearoff_checker_%d", checkerNumber), "id", context.getPackageName());
            logger.info(String.format("Debug to checker id = %d", resId));
            View checker = view.findViewById(resId);
            logger.info("Debug to checker view =" + checker);
            return checker;
        }
    }

    /**
     * Theme number read from the client in the constructor. It forms the two-digit suffix of every
     * themed drawable name.
     */
    private int boardId;

    private Handler touchHandler;

    private GameClient client;

    private Context context;

    /**
     * For boardId 3 it looks up "board_bg_03". getIdentifier returns 0 when no such drawable
     * exists, and the _01 background is used instead.
     */
    private int getBoardBackground() {
        String name = String.format("board_bg_%02d", boardId);
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (resId == 0) {
            resId = R.drawable.board_bg_01;
        }
        return resId;
    }

    /**
     * Public so that the inner holder classes and other callers can reuse it. It uses the same
     * lookup-and-fallback rule as getBoardBackground.
     */
    public int getCheckerWhite() {
        String name = String.format("checker_white_%02d", boardId);
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (resId == 0) {
            resId = R.drawable.checker_white_01;
        }
        return resId;
    }

    public int getCheckerBlack() {
        String name = String.format("checker_black_%02d", boardId);
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (resId == 0) {
            resId = R.drawable.checker_black_01;
        }
        return resId;
    }

    private int getCheckerBearOffBlack() {
        String name = String.format("bearoff_checker_black_%02d", boardId);
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (resId == 0) {
            resId = R.drawable.bearoff_checker_black_01;
        }
        return resId;
    }

    /**
     * The top bear-off tray uses these up images for black checkers.
     */
    private int getCheckerBearOffBlackUp() {
        String name = String.format("checker_black_up_%02d", boardId);
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (resId == 0) {
            resId = R.drawable.checker_black_up_01;
        }
        return resId;
    }

    /**
     * The bottom bear-off tray uses these down images for black checkers.
     */
    private int getCheckerBearOffBlackDown() {
        String name = String.format("checker_black_down_%02d", boardId);
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (resId == 0) {
            resId = R.drawable.checker_black_down_01;
        }
        return resId;
    }

    private int getCheckerBearOffWhite() {
        String name = String.format("bearoff_checker_white_%02d", boardId);
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (resId == 0) {
            resId = R.drawable.bearoff_checker_white_01;
        }
        return resId;
    }

    /**
     * The top bear-off tray uses these up images for white checkers.
     */
    private int getCheckerBearOffWhiteUp() {
        String name = String.format("checker_white_up_%02d", boardId);
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (resId == 0) {
            resId = R.drawable.checker_white_up_01;
        }
        return resId;
    }

    /**
     * The bottom bear-off tray uses these down images for white checkers.
     */
    private int getCheckerBearOffWhiteDown() {
        String name = String.format("checker_white_down_%02d", boardId);
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (resId == 0) {
            resId = R.drawable.checker_white_down_01;
        }
        return resId;
    }

    // DND defines
    private DragController dragController;
    /**
     * The root board view itself, cast in initComponents, so the inflated layout root must be a
     * DragLayer.
     */
    private DragLayer dragLayer;

    /**
     * Fixes the local side as white and the opponent as black. The application context must
     * implement GameContext, or the cast throws ClassCastException.
     */
    public AndroidBoardViewImpl(Context context) {
        this.playerColor = Color.WHITE;
        this.opponentColor = Color.BLACK;

        this.context = context;

        client = ((GameContext) context.getApplicationContext()).getClient();
        boardId = client.getBoardIDForTheGame();

        // new Handler() binds to the Looper of the thread running this constructor.
        touchHandler = new Handler();
    }

    /**
     * Builds every sub-view from the current root view, so it must run after view is set, as
     * setView does. The controller and layer are linked both ways before any spot can start a
     * drag.
     */
    @Override
    public void initComponents() {
        dragController = new DragController(context);

        dragLayer = (DragLayer) view;
        dragLayer.setDragController(dragController);
        dragController.setDragListener(dragLayer);


        // Looks up the board background by boardId, falling back to the _01 drawable.
        view.findViewById(R.id.rlBoard).setBackgroundResource(getBoardBackground());

        // Array index is the spot number minus 1. Spots 1 to 12 use the bottom highlight.
        spotViews[0] = new AndroidSpotViewImpl(view.findViewById(R.id.spot_1), 1, BOTTOM_SPOT);
        spotViews[1] = new AndroidSpotViewImpl(view.findViewById(R.id.spot_2), 2, BOTTOM_SPOT);
        spotViews[2] = new AndroidSpotViewImpl(view.findViewById(R.id.spot_3), 3, BOTTOM_SPOT);
        spotViews[3] = new AndroidSpotViewImpl(view.findViewById(R.id.spot_4), 4, BOTTOM_SPOT);
        spotViews[4] = new AndroidSpotViewImpl(view.findViewById(R.id.spot_5), 5, BOTTOM_SPOT);
        spotViews[5] = new AndroidSpotViewImpl(view.findViewById(R.id.spot_6), 6, BOTTOM_SPOT);
        spotViews[6] = new AndroidSpotViewImpl(view.findViewById(R.id.spot_7), 7, BOTTOM_SPOT);
        spotViews[7] = new AndroidSpotViewImpl(view.findViewById(R.id.spot_8), 8, BOTTOM_SPOT);
        spotViews[8] = new AndroidSpotViewImpl(view.findViewById(R.id.spot_9), 9, BOTTOM_SPOT);
        spotViews[9] = new AndroidSpotViewImpl(view.findViewById(R.id.spot_10), 10, BOTTOM_SPOT);
        spotViews[10] = new AndroidSpotViewImpl(view.findViewById(R.id.spot_11), 11, BOTTOM_SPOT);
        spotViews[11] = new AndroidSpotViewImpl(view.findViewById(R.id.spot_12), 12, BOTTOM_SPOT);

        spotViews[12] = new AndroidSpotViewImpl(view.findViewById(R.id.spot_13), 13, TOP_SPOT);
        spotViews[13] = new AndroidSpotViewImpl(view.findViewById(R.id.spot_14), 14, TOP_SPOT);
        spotViews[14] = new AndroidSpotViewImpl(view.findViewById(R.id.spot_15), 15, TOP_SPOT);
        spotViews[15] = new AndroidSpotViewImpl(view.findViewById(R.id.spot_16), 16, TOP_SPOT);
        spotViews[16] = new AndroidSpotViewImpl(view.findViewById(R.id.spot_17), 17, TOP_SPOT);
        spotViews[17] = new AndroidSpotViewImpl(view.findViewById(R.id.spot_18), 18, TOP_SPOT);
        spotViews[18] = new AndroidSpotViewImpl(view.findViewById(R.id.spot_19), 19, TOP_SPOT);
        spotViews[19] = new AndroidSpotViewImpl(view.findViewById(R.id.spot_20), 20, TOP_SPOT);
        spotViews[20] = new AndroidSpotViewImpl(view.findViewById(R.id.spot_21), 21, TOP_SPOT);
        spotViews[21] = new AndroidSpotViewImpl(view.findViewById(R.id.spot_22), 22, TOP_SPOT);
        spotViews[22] = new AndroidSpotViewImpl(view.findViewById(R.id.spot_23), 23, TOP_SPOT);
        spotViews[23] = new AndroidSpotViewImpl(view.findViewById(R.id.spot_24), 24, TOP_SPOT);

        // Index 0 is the top bar with the local player's colour, and index 1 is the bottom bar
        // with the opponent's colour. startDrag and the getChecker lookups rely on this order.
        barViews[0] = new AndroidBarViewImpl(view.findViewById(R.id.top_bar), playerColor);
        barViews[1] = new AndroidBarViewImpl(view.findViewById(R.id.bottom_bar), opponentColor);

        // Index 0 is the top tray for the opponent, and index 1 is the bottom tray for the local
        // player, which is the only tray startDrag registers as a drop target.
        bearOffHolderViews[0] = new AndroidBearOffViewImpl(view.findViewById(R.id.top_bear_off), opponentColor);
        bearOffHolderViews[1] = new AndroidBearOffViewImpl(view.findViewById(R.id.bottom_bear_off), playerColor);
    }


    /**
     * Starts a drag of one checker. It returns false when the game disallows moving, when the spot
     * has no legal moves, or when the selection listener rejects the selection. On success, it
     * registers each selected destination as a drop target before handing the checker to
     * DragController. checkerNumber is a 0-based slot index.
     */
    protected boolean startDrag(int spotNumber, int checkerNumber) {
        logger.info(String.format("start drag spotNumber = %d checkerNumber = %d", spotNumber, checkerNumber));

        if (!game.canMove() || game.getAvailableMovesFrom(spotNumber).isEmpty()) {
            return false;
        }

        // spot 25 is the bar
        CheckerView checkerView = (spotNumber == 25) ?
                ((AndroidBarViewImpl) barViews[0]).getChecker(checkerNumber) :
                ((AndroidSpotViewImpl) spotViews[spotNumber - 1]).getChecker(checkerNumber);


        // The listener decides whether this checker may be picked up. getSelectedSpots then
        // returns the legal destinations as spot numbers.
        if (selectionListener.onCheckerSelected(spotNumber, checkerNumber)) {
            int[] highlighted = selectionListener.getSelectedSpots();
            for (int i = 0; i < highlighted.length; i++) {
                // Destination 0 means bearing off, which goes to the local player's bottom tray.
                // For example, {5, 0} registers spotViews[4] and bearOffHolderViews[1].
                if (highlighted[i] == 0) {
                    dragController.addDropTarget((AndroidBearOffViewImpl) bearOffHolderViews[1]);
                } else {
                    dragController.addDropTarget((AndroidSpotViewImpl) spotViews[highlighted[i] - 1]);
                }


            }

            Bundle data = new Bundle();

            View v = checkerView.getView();
            Rect bounds = new Rect();
            // Records the checker's visible bounds in window coordinates, so that the start
            // position is kept before the drag moves anything.
            v.getGlobalVisibleRect(bounds);

            startDragX = bounds.left;
            startDragY = bounds.top;

            dragController.startDrag(checkerView.getView(), checkerView, data, DragController.DRAG_ACTION_MOVE);
            return true;
        }
        return false;
    }


    @Override
    public void setEnabled(boolean isEnabled) {

    }

    @Override
    public void setVisible(boolean isVisible) {

    }

    @Override
    public RelativeLayout getView() {
        return null;
    }

    /**
     * Stores the inflated root and rebuilds every holder view and a new DragController. Calling it
     * again replaces all earlier sub-views.
     */
    @Override
    public void setView(View view) {
        this.view = view;
        initComponents();
    }

    public int getBoardId(){
        return boardId;
    }


    /**
     * Resolves a checker view by spot number: 0 is a bear-off tray, 25 is a bar and 1 to 24 are
     * spots at index n - 1. color is compared with playerNumber to pick the side: the own side
     * gets tray 1 and bar 0. checkerNumber is 1-based in all three lookups.
     */
    public View getFromCheckerView(int spotFromNum, int color, int checkerNumber) {
        boolean isOwnPlayer = (color == playerNumber);

        switch (spotFromNum) {
            case 0:
                return ((AndroidBearOffViewImpl) bearOffHolderViews[isOwnPlayer ? 1 : 0]).getChecker(color, checkerNumber);
            case 25:
                return ((AndroidBarViewImpl) barViews[isOwnPlayer ? 0 : 1]).getCheckerView(color, checkerNumber);
            default:
                return ((AndroidSpotViewImpl) spotViews[spotFromNum - 1]).getChecker(color, checkerNumber);
        }
    }

    /**
     * Same mapping as getFromCheckerView, for the destination of a move.
     */
    public View getToCheckerView(int spotToNum, int color, int checkerNumber) {
        boolean isOwnPlayer = (color == playerNumber);

        switch (spotToNum) {
            case 0:
                return ((AndroidBearOffViewImpl) bearOffHolderViews[isOwnPlayer ? 1 : 0]).getChecker(color, checkerNumber);
            case 25:
                return ((AndroidBarViewImpl) barViews[isOwnPlayer ? 0 : 1]).getCheckerView(color, checkerNumber);
            default:
                return ((AndroidSpotViewImpl) spotViews[spotToNum - 1]).getChecker(color, checkerNumber);
        }
    }

    public int getStartDragX(){
        return startDragX;
    }

    public int getStartDragY(){
        return startDragY;
    }

    public void setGameView(AndroidGameViewImpl view){
        this.gameView = view;
    }

    /**
     * Rebuilds the whole board from raw positions and redraws it. Entry i describes spot i + 1:
     * its absolute value is the count, and the owner is 1 when the entry is negative and 2
     * otherwise. For example, -3 at index 0 puts three checkers of owner 1 on spot 1.
     */
    public void setNewCheckersPositions(int[] gamePiecesPositions, int playerBearOff, int opponentBearOff, int playerBar, int opponentBar){
        Board newBoard = new Board();
        for (int i=0; i<gamePiecesPositions.length; i++)
        {
            newBoard.set(i + 1, Math.abs(gamePiecesPositions[i]), gamePiecesPositions[i] < 0 ? 1 : 2);
        }
        // The bear-off and bar arguments are given from the white side's view. When the local
        // player is not white, they are swapped between playerNumber and opponentNumber.
        boolean isWhite = game.getPlayerColor() == Color.WHITE;
        if (isWhite)
        {
            newBoard.setBearOff(playerNumber, playerBearOff);
            newBoard.setBearOff(opponentNumber, opponentBearOff);
            newBoard.setBar(playerNumber, playerBar);
            newBoard.setBar(opponentNumber, opponentBar);
        }
        else
        {
            newBoard.setBearOff(playerNumber, opponentBearOff);
            newBoard.setBearOff(opponentNumber, playerBearOff);
            newBoard.setBar(playerNumber, opponentBar);
            newBoard.setBar(opponentNumber, playerBar);
        }
        // The new state replaces the game's board, and update() then redraws every holder from it.
        game.setBoardState(newBoard.getState());
        update();
    }


}
