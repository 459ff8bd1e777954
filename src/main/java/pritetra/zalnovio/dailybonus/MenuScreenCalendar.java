/*
 * Shows one day's Spine bonus animation full screen and waits for a tap on a collect or close
 * region. The constructor reads the streak, derives a scale and button rectangles from the screen
 * size, loads the skeleton and builds one animation state per phase. Each frame draws the phase
 * chosen by mStateOfAnimations and polls touches. After a collect tap, the action phase plays, the
 * handler is notified 2.4 s later and the app exits; a close tap exits at once.
 */
package pritetra.zalnovio.dailybonus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;

public class MenuScreenCalendar implements Screen
{
    Vector3 tempVector = new Vector3 ();
    /**
     * Design resolution the Spine files are authored for; the screen size is divided by it to get
     * the scale factors.
     */
    final int w_design_anim_small_android = 1136;
    final int h_design_anim_small_android = 640;
    /**
     * Number of phases per day; it must match the length of the name array in
     * createAllAnimationsOfDay, which is indexed with the same loop bound.
     */
    final int quaAnimationsOfDay = 3;


    /**
     * Index into stateDay: 0 intro, 1 idle (the start value), 2 action after a collect tap.
     */
    volatile int mStateOfAnimations = 1;
    boolean isPressCollectButton = false;
    boolean isEndAnimationActiveDay = false;

    DailyBonusStart mDailyBonusStart;
    IActivityDailyBonusRequestHandler mRequestHandler;
    DailyBonusData mDailyBonusData;
    volatile int numRealDay;
    volatile int daysInARowValue;
    volatile int daysInARowMaxValue;

    volatile float w;
    volatile float h;

    volatile float koefScaleWidthAnimation;
    volatile float koefScaleHeightAnimation;
    volatile float koefScaleAnimation;

    volatile float w_btnCollect_anim;
    volatile float x_btnCollect_anim;
    volatile float h_btnCollect_anim;
    volatile float y_btnCollect_anim;

    volatile float w_btnClose_anim;
    volatile float x_btnClose_anim;
    volatile float h_btnClose_anim;
    volatile float y_btnClose_anim;

    volatile float[] koefScaleDay;


    OrthographicCamera camera;
    PolygonSpriteBatch batch;
    Stage stage;

    SkeletonRenderer renderer;

    TextureAtlas atlasDay;

    volatile Skeleton skeletonDay;

    volatile SkeletonData skeletonDataDay;

    AnimationStateData stateDataDay;

    volatile AnimationState[] stateDay;

    volatile float[] x_skeleton_day;
    volatile float[] y_skeleton_day;
    volatile float timeShowActiveDayAnimation;

    public MenuScreenCalendar (DailyBonusStart a_dailyBonusStart)
    {
        mDailyBonusStart = a_dailyBonusStart;

        mRequestHandler = mDailyBonusStart.getRequestHandler();
        mDailyBonusData = mDailyBonusStart.getDailyBonusData();

        numRealDay =  mDailyBonusData.getDaysInARow();;
        daysInARowValue =  mDailyBonusData.getDaysInARowValue();;
        daysInARowMaxValue =  mDailyBonusData.getDaysInARowMaxValue();;


        w = Gdx.graphics.getWidth ();
        h = Gdx.graphics.getHeight ();
        System.out.println ("width_screen = " + w + ",  height_screen = " + h);

        koefScaleWidthAnimation = w / w_design_anim_small_android;
        koefScaleHeightAnimation = h / h_design_anim_small_android;
        // Takes the smaller factor so the animation fits both dimensions; on 1920x1080, 1920/1136
        // ≈ 1.690 and 1080/640 = 1.6875, so 1.6875 is used.
        koefScaleAnimation = (koefScaleHeightAnimation <= koefScaleWidthAnimation) ?
                                koefScaleHeightAnimation : koefScaleWidthAnimation;

        // The collect region is w/3.35 wide, centred horizontally and spans the bottom third; y
        // starts at 0 because touches are unprojected into a y-up space.
        w_btnCollect_anim = w * 1.0f / 3.35f;
        x_btnCollect_anim = w * 1.0f / 2.0f - w_btnCollect_anim / 2.0f;
        h_btnCollect_anim = h * 1.0f / 3.0f;
        y_btnCollect_anim = 0;

        // The close region is a square of side h/4 in the top-right corner, sized from the height
        // on both axes so it stays square.
        w_btnClose_anim = h * 0.25f;
        x_btnClose_anim = w - w_btnClose_anim;
        h_btnClose_anim = h * 0.25f;
        y_btnClose_anim = h - h_btnClose_anim;

        koefScaleDay = new float[quaAnimationsOfDay];
        for (int i = 0; i < quaAnimationsOfDay; i++)
        {
            koefScaleDay[i] = 1.0f * koefScaleAnimation;
        }

        camera = new OrthographicCamera ();
        batch = new PolygonSpriteBatch ();

        stage = new Stage(new ScreenViewport());
        Gdx.input.setInputProcessor(stage);

        renderer = new SkeletonRenderer ();
        renderer.setPremultipliedAlpha (false);

        atlasDay = new TextureAtlas (Gdx.files.internal ("images_daily_bonus/animations/android_.atlas"));
        SkeletonJson json = new SkeletonJson (atlasDay);
        // The scale is applied while the JSON is read, so attachment sizes and offsets are stored
        // already fitted rather than scaled each frame.
        json.setScale (koefScaleDay[0]);

        skeletonDataDay = json.readSkeletonData (Gdx.files.internal ("images_daily_bonus/animations/android_.json"));


        timeShowActiveDayAnimation = 0.0f;

        createAllAnimationsOfDay (numRealDay);
    }

    @Override
    public void render(float delta)
    {
        // Only the current phase's state advances, using the frame delta from Gdx.graphics rather
        // than the delta parameter.
        stateDay[mStateOfAnimations].update (Gdx.graphics.getDeltaTime ());

        Gdx.gl.glClear (GL20.GL_COLOR_BUFFER_BIT);

        stateDay[mStateOfAnimations].apply (skeletonDay);
        skeletonDay.updateWorldTransform ();


        camera.update ();
        batch.getProjectionMatrix ().set (camera.combined);

        batch.begin ();

        renderer.draw (batch, skeletonDay);

        if (isPressCollectButton == true)
        {
            // Time accumulates only once collect is set, which happens on the same tap that
            // switches to phase 2.
            timeShowActiveDayAnimation += Gdx.graphics.getDeltaTime ();
        }

        // The action animation gets 2.4 s from the collect tap before the bonus is reported, once.
        if ( (mStateOfAnimations == 2) && (timeShowActiveDayAnimation > 2.4f) && !isEndAnimationActiveDay)
        {
            isEndAnimationActiveDay = true;
            mRequestHandler.onDailyBonusAccepted ();
        }

        batch.end ();

        stage.draw();

        // The exit follows on the same frame the bonus is reported, after the stage is drawn.
        if (isEndAnimationActiveDay == true)
        {
            Gdx.app.exit ();
        }

        // Once collect is hit, no more touches are checked, so close can no longer end the screen.
        if (isPressCollectButton == false)
        {
            handleTouchImgBtnCollectOrClose ();
        }

    }


    @Override
    public void resize(int width, int height)
    {
        // Resets the camera to the window size with y pointing up, the space that touch points are
        // unprojected into.
        camera.setToOrtho (false);
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void hide()
    {
        dispose ();
    }

    @Override
    public void dispose()
    {
        atlasDay.dispose ();
        stage.dispose ();
        batch.dispose ();
    }

    @Override
    public void pause()
    {
    }

    @Override
    public void resume ()
    {
    }

    @Override
    public void show ()
    {
    }

    private void createAllAnimationsOfDay(int a_day_num)
    {
        String anim_day_names[] =
        {
            "intro",
            "idle",
            "action"
        };

        //--------------------------------------------------------------------------
        // создаем скелеты анимации со своим состоянием и установленным первым скином
        //==========================================================================
        mRequestHandler.logFromCore ("createAllAnimationsOfDay - begin");

        // Every day uses the same skeleton and "default" skin; only the animation names differ by
        // day.
        Skin skin =  skeletonDataDay.findSkin ("default");

        skeletonDay = new Skeleton (skeletonDataDay);
        skeletonDay.setSkin (skin);
        stateDataDay = new AnimationStateData (skeletonDataDay);
        stateDay = new AnimationState[quaAnimationsOfDay];

        x_skeleton_day = new float[quaAnimationsOfDay];
        y_skeleton_day = new float[quaAnimationsOfDay];

        boolean isLoop;
        String animationName;
        for (int i = 0; i < quaAnimationsOfDay; i++)
        {
            isLoop = (i == 1 ? true : false);

            stateDay[i] = new AnimationState (stateDataDay);

            // For a_day_num 3 this yields "day3_intro", "day3_idle" and "day3_action", with only
            // idle looping.
            animationName = "day" + a_day_num + "_" + anim_day_names[i];

            // Each phase has its own AnimationState over shared mix data, so changing
            // mStateOfAnimations changes which state poses the single skeleton.
            stateDay[i].addAnimation (0, animationName, isLoop, 0);

            x_skeleton_day[i] = (w * 1.0f / 2.0f);
            y_skeleton_day[i] = (h * 1.0f / 2.0f);

            // Every phase stores the screen centre, so the one skeleton ends up at (w/2, h/2).
            skeletonDay.setPosition (x_skeleton_day[i], y_skeleton_day[i]);
        }

        mRequestHandler.logFromCore ("createAllAnimationsOfDay - end");

    }

    private void handleTouchImgBtnCollectOrClose()
    {
        if (Gdx.input.justTouched ())
        {
            tempVector.set (Gdx.input.getX (), Gdx.input.getY (), 0);
            // Touch coordinates have y pointing down; unprojecting maps them into the camera's
            // y-up space so they compare directly with the button rectangles.
            camera.unproject (tempVector);

            float x = tempVector.x;
            float y = tempVector.y;

            if  ( (x >= x_btnCollect_anim && x <= (x_btnCollect_anim + w_btnCollect_anim)) &&
                    (y >= y_btnCollect_anim && y <= (y_btnCollect_anim + h_btnCollect_anim))
                    )
            {
                isPressCollectButton = true;
                mStateOfAnimations = 2;
            }

            // Close is ignored when the same tap hit collect, so one tap cannot trigger both.
            if (isPressCollectButton == false)
            {
                if  ( (x >= x_btnClose_anim && x <= (x_btnClose_anim + w_btnClose_anim)) &&
                        (y >= y_btnClose_anim && y <= (y_btnClose_anim + h_btnClose_anim))
                        )
                    Gdx.app.exit ();
            }


        }
    }
}
