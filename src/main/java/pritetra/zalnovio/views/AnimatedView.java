/*
 * Plays a two-part sprite-sheet animation inside a fixed-size rectangle. createFirstPart and
 * createSecondPart decode the two sheets and set the cell geometry. startAnimation starts a Timer
 * that asks for a redraw every 1000/fps milliseconds, and each onDraw copies one cell of the
 * current sheet and advances the frame counter. When the first sheet's frames run out, onDraw
 * switches to the second sheet; when the second runs out, it stops the timer and keeps showing the
 * last frame. Nothing is drawn until both sheets are decoded and startAnimation has run.
 */
package pritetra.zalnovio.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import pritetra.zalnovio.R;

/**
 * A simple sprite sheet animation implementation.
 */
public class AnimatedView extends View {
    /**
     * Callback invoked from onDraw, on the UI thread, when the counter reaches the last frame of
     * the second sheet, just before that frame is drawn.
     */
    public interface AnimatedViewAnimationProgressListener {
        void onAnimationEnd();
    }

    /**
     * Used when fps is zero or negative; 20 frames per second gives a 50 ms timer period.
     */
    private static final long DEFAULT_FPS = 20;
    private int spriteWidth = 345;
    private int spriteHeight = 374;
    /**
     * One-based index of the next frame to draw in the current sheet; after the last frame it sits
     * one past the total, and the next draw then switches sheets or stops.
     */
    private int currentFrame = 1;
    //columns for first part of animation sprite
    private int firstPartColumnCount = 11;
    //current columns count for current part of animation
    private int currentSheetColumnCount = 1;
    /**
     * Column and frame counts of the second sheet, copied into the current-sheet fields only when
     * the first part ends.
     */
    private int secondPartColumnCount;

    //total frames for first part of animation sprite

    private int firstPartTotalFrames = 42;
    //the total number of frames of current part of animation
    private int currentSheetTotalFrames = 1;
    private int secondPartTotalFrames;
    /**
     * Decides what onDraw does when the current sheet runs out: switch sheets while true, stop the
     * timer once false.
     */
    private boolean isPlayingFirstPartOfAnimation = true;

    private Bitmap firstPartSheetBitmap;
    private Bitmap secondPartSheetBitmap;
    /**
     * The sheet onDraw cuts cells from; it points at the first-part bitmap until the switch.
     */
    private Bitmap sheetBitmapToDraw;

    /**
     * Zero until createFirstPart sets it, in which case startAnimation falls back to DEFAULT_FPS.
     */
    private int fps;

    /**
     * Created when the animation starts and released when it ends or the view is detached, because
     * a cancelled Timer accepts no more tasks.
     */
    private Timer updateTimer;
    private boolean isTopCube;

    private AnimatedViewAnimationProgressListener animationProgressListener;
    /**
     * onDraw draws nothing until startAnimation sets this.
     */
    private boolean isAnimatingNow = false;
    @SuppressWarnings("UnusedDeclaration")
    public AnimatedView(final Context context) {
        super(context);
    }

    @SuppressWarnings("UnusedDeclaration")
    public AnimatedView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("UnusedDeclaration")
    public AnimatedView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTopCube(final boolean isTopCube) {
        this.isTopCube = isTopCube;
    }

    public void startAnimation() {
        isAnimatingNow = true;
        setVisibility(View.VISIBLE);
        // The period is 1000 / fps in whole milliseconds, e.g. 24 fps gives 41 ms; fps above 1000
        // gives a period of 0, which Timer rejects.
        long fpsCorrect = fps > 0 ? fps : DEFAULT_FPS;
        // Reuses an existing timer, and creates a new one after onDraw or onDetachedFromWindow has
        // released the old one.
        if (updateTimer == null) {
            updateTimer = new Timer();
        }
        updateTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's background thread, so it uses postInvalidate rather
                // than invalidate; drawing and the frame advance happen in onDraw.
                postInvalidate();
            }
        }, 0, 1000 / fpsCorrect);
    }

    /**
     * Creates the first part.
     *
     * @param spriteWidth    Single image sprite width
     * @param spriteHeight   Single image sprite height
     * @param columnsCount   Total number of columns
     * @param totalFrames    Total number of sprites
     * @param fps            Frames per second
     * @param spriteSheet Id of sprite sheet
     */
    public void createFirstPart(final int spriteWidth,
                                final int spriteHeight,
                                final int columnsCount,
                                final int totalFrames,
                                final int fps,
                                final int spriteSheet) {
        // Restarts at the first frame of the first sheet; the sprite size set here is also used
        // for the second sheet, so both sheets need the same cell size.
        currentFrame = 1;
        this.fps = fps;
        this.spriteWidth = spriteWidth;
        this.spriteHeight = spriteHeight;
        firstPartColumnCount = columnsCount;
        firstPartTotalFrames = totalFrames;
        currentSheetTotalFrames = firstPartTotalFrames;
        currentSheetColumnCount = firstPartColumnCount;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Without density scaling the bitmap keeps its file's pixel size, so cell rectangles built
        // from spriteWidth and spriteHeight address it directly; RGB_565 uses 2 bytes per pixel
        // and has no alpha.
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;
        firstPartSheetBitmap = BitmapFactory.decodeResource(getResources(),
                spriteSheet,
                options);
        sheetBitmapToDraw = firstPartSheetBitmap;
        isPlayingFirstPartOfAnimation = true;
        Log.d("b1ametw", String.format("firstPartSheetBitmap size is %d bytes!",
                firstPartSheetBitmap.getByteCount()));
    }

    /**
     * Creates the second part.
     *
     * @param secondPartColumnCount   Total number of columns
     * @param secondPartTotalFrames   Total number of sprites
     * @param secondPartSpriteSheet Id of sprite sheet
     */
    public void createSecondPart(final int secondPartColumnCount,
                                 final int secondPartTotalFrames,
                                 final int secondPartSpriteSheet) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;
        secondPartSheetBitmap = BitmapFactory.decodeResource(getResources(),
                secondPartSpriteSheet,
                options);
        // The counts take effect only in changeSettingsToTheSecondPart; the sheet is decoded with
        // the same options as the first, so its cells are addressed the same way.
        this.secondPartColumnCount = secondPartColumnCount;
        this.secondPartTotalFrames = secondPartTotalFrames;
    }

    /**
     * Called from onDraw when the first sheet is used up; resetting to frame 1 lets the same
     * onDraw call draw the first second-part frame.
     */
    private void changeSettingsToTheSecondPart() {
        sheetBitmapToDraw = secondPartSheetBitmap;
        currentFrame = 1;
        currentSheetColumnCount = secondPartColumnCount;
        currentSheetTotalFrames = secondPartTotalFrames;
        isPlayingFirstPartOfAnimation = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int seekX;
        int seekY;
        // Both sheets must be decoded and startAnimation must have run; otherwise nothing is drawn
        // and the frame counter stays where it is.
        if (firstPartSheetBitmap != null && secondPartSheetBitmap != null && isAnimatingNow) {
            // E.g. with 42 first-part frames, the draw after frame 42 sees 43 and switches sheets.
            if (currentFrame > currentSheetTotalFrames) {
                if (isPlayingFirstPartOfAnimation) {
                    changeSettingsToTheSecondPart();
                } else {
                    // Stops the ticks once the second sheet is finished; clearing the field lets a
                    // later startAnimation create a fresh Timer.
                    if (updateTimer != null) {
                        updateTimer.cancel();
                        updateTimer.purge();
                        updateTimer = null;
                    }
                    // Holding the counter at the last frame makes this and any later redraw show
                    // the final second-part frame; this branch skips the listener check below, so
                    // the listener is not called again.
                    currentFrame = currentSheetTotalFrames;
                }
            } else if (currentFrame == currentSheetTotalFrames && !isPlayingFirstPartOfAnimation){
                if (animationProgressListener != null) {
                    animationProgressListener.onAnimationEnd();
                }
            }
            // Maps the one-based frame to a cell. With 11 columns, frame 12 gives row 1 and column
            // 1, so x = 0 and y = one sprite height. Frame 22 gives row 2 with remainder 0, so x =
            // 10 sprite widths and y = one sprite height.
            if (currentFrame > currentSheetColumnCount) {
                int currentRow = currentFrame / currentSheetColumnCount;
                int upperX = currentSheetColumnCount * currentRow;
                int currentColumn = currentFrame % currentSheetColumnCount;
                final int lowerX = currentFrame - upperX;
                // a frame at the end of a row lies in the last column
                seekX = (currentColumn > 0 ? lowerX - 1 : currentSheetColumnCount - 1) * spriteWidth;
                seekY = (currentColumn > 0 ? currentRow : currentRow - 1) * spriteHeight;
            } else {
                // Frames in the first row: with 11 columns, frame 11 starts at x = 10 sprite
                // widths.
                seekX = spriteWidth * (currentFrame - 1);
                seekY = 0;
            }
            final Rect src = new Rect(seekX, seekY, seekX + spriteWidth, seekY + spriteHeight);
            final Rect dst;
            // The destination has a fixed pixel size from dimension resources and starts at the
            // view's origin, so the cell is scaled to that size whatever the view's own size.
            if (isTopCube) {
                dst = new Rect(0, 0,
                        getResources().getDimensionPixelSize(R.dimen.dialog_special_bonus_top_cube_width),
                        getResources().getDimensionPixelSize(R.dimen.dialog_special_bonus_top_cube_height));
            } else {
                dst = new Rect(0, 0,
                                getResources().getDimensionPixelSize(R.dimen.dialog_special_bonus_bottom_cube_width),
                                getResources().getDimensionPixelSize(R.dimen.dialog_special_bonus_bottom_cube_height));
            }
            canvas.drawBitmap(sheetBitmapToDraw, src, dst, null);

            // Advancing after drawing means the next tick draws the next cell or detects the end
            // of the sheet.
            currentFrame++;
        }
    }

    public void setAnimationProgressListener(final AnimatedViewAnimationProgressListener animationProgressListener) {
        this.animationProgressListener = animationProgressListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops redraw requests once the view leaves the window; a later startAnimation creates a
        // new Timer.
        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer = null;
        }
        super.onDetachedFromWindow();
    }
}
