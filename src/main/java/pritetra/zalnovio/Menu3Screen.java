/*
 * Builds and draws a confirmation screen for a super bonus offer: a background with chip art at
 * both sides, a close button, stacked text images, the win-up-to amount and the price drawn from
 * digit textures, and a roll button. The constructor loads every texture and computes all sizes
 * and positions once, from the screen size read at construction, stacking elements downward from
 * the close button. render draws the textures through the batch and then the stage, which holds
 * the two buttons and receives input. Either button records a choice in the shared
 * StateUserInBonusReroll, rebuilds its BI string, hands it to the request handler and exits the
 * app.
 */
package pritetra.zalnovio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

public class Menu3Screen implements Screen {
    Texture imgText100m;
    /**
     * Screen size is sampled once, when the object is created; every layout value below is derived
     * from these two numbers, and resize does not recompute them.
     */
    volatile int w = Gdx.graphics.getWidth();
    volatile int h = Gdx.graphics.getHeight();

    private final RerollBonusStart bonusReroll;
    private final IActivityRequestHandler requestHandler;
    private final SpecialBonusDataReroll mSpecialBonusDataReroll;
    private final StateUserInBonusReroll mStateUserInBonusReroll;

    OrthographicCamera camera;
    PolygonSpriteBatch batch;

    final Sound rollBtnSound;

    /**
     * All five factors end up equal to Menu1Screen.koefScaleGlassDices, so text, buttons and both
     * digit sets scale together.
     */
    volatile float koefScale, koefScaleButtons,
            koefScaleAreYouSure, koefScaleDigitOnlyForSx, koefScaleDigWin;

    /************images********************/
    Texture imgBackground;
    volatile int x_background, y_background, w_background, h_background;

    Texture imgChipsLeft;
    volatile int x_chipsLeft, y_chipsLeft;
    volatile float koefScaleChipsLeft;
    volatile int w_chipsLeft, h_chipsLeft;

    Texture imgChipsRight;
    volatile int w_chipsRight, h_chipsRight, x_chipsRight, y_chipsRight;

    ImageButton btnClose;
    volatile int w_btnClose, h_btnClose, x_btnClose, y_btnClose;

    Texture imgAreYouShure;
    volatile int w_AreYouShure, h_AreYouShure, x_AreYouShure, y_AreYouShure;

    Texture imgTextYouCanWinUpTo;
    volatile int w_textYouCanWinUpTo, h_textYouCanWinUpTo, x_textYouCanWinUpTo, y_textYouCanWinUpTo;
    private long amountsWinUpTo;
    private String amountsWinUpToStr;

    Texture imgDigitWinComma;
    Texture[] imgDigitWin;
    volatile int w_digitWin, h_digitWin;
    volatile int w_digitWinComma;

    volatile int w_amountsWin, h_amountsWin, x_amountsWin, y_amountsWin, y_amountsWinOffset;

    Texture imgDigitOnlyForSComma;
    Texture imgDigitOnlyForSPoint;
    Texture[] imgDigitOnlyForS;

    volatile int w_pointOnlyForSx;
    volatile int w_digitOnlyForSx, h_digitOnlyForSx;
    private String paymentOnlyForSx;
    volatile int w_paymentOnlyForSx;
    volatile int y_paymentOnlyForSxPointOffset;

    Texture imgTextOnlyForS;
    volatile int w_textOnlyForS, h_textOnlyForS;
    volatile int x_textOnlyForS, y_textOnlyForS;
    volatile int x_paymentOnlyForSx, y_paymentOnlyForSx;

    ImageButton btnRollNow;
    volatile int w_btnRollNow, h_btnRollNow, x_btnRollNow, y_btnRollNow;
    Stage stage;

    /**
     * Reads the handler, bonus data and user state from bonusReroll, so its SpecialBonusDataReroll
     * must already hold a StateUserInBonusReroll and a SuperBonusDataReroll, or the calls below
     * dereference null.
     */
    public Menu3Screen(final RerollBonusStart bonusReroll) {
        System.out.println("width_screen = " + w + ",  height_screen = " + h);
        this.bonusReroll = bonusReroll;
        requestHandler = bonusReroll.getIActivityRequestHandler();
        requestHandler.logFromCore("class Menu3Screen::constructor");
        mSpecialBonusDataReroll = bonusReroll.getSpecialBonusDataReroll();
        mStateUserInBonusReroll = mSpecialBonusDataReroll.getStateUserInBonusReroll();

        camera = new OrthographicCamera();
        batch = new PolygonSpriteBatch();

        rollBtnSound = Gdx.audio.newSound(Gdx.files.internal("sounds/mp3/roll_btn.mp3"));

        koefScale = Menu1Screen.koefScaleGlassDices;
        koefScaleButtons = Menu1Screen.koefScaleGlassDices;
        koefScaleAreYouSure = koefScale;
        koefScaleDigitOnlyForSx = koefScale;
        koefScaleDigWin = koefScaleAreYouSure;

        imgBackground = new Texture("images_android2_1560/bg_android2_purple.png");
        x_background = 0;
        y_background = 0;
        // The background is stretched to the full screen, ignoring its aspect ratio.
        w_background = w;
        h_background = h;

        imgChipsLeft = new Texture("images_android2_1560/images_6/chips_left.png");
        x_chipsLeft = 0;
        y_chipsLeft = 0;
        // This factor makes the left chips exactly screen-high, and width uses the same factor to
        // keep the aspect ratio; a 500-pixel-high image on a 1000-pixel screen gives 2.0.
        koefScaleChipsLeft = (float) h / imgChipsLeft.getHeight();
        w_chipsLeft = (int) ((imgChipsLeft.getWidth()) * koefScaleChipsLeft);
        h_chipsLeft = (int) ((imgChipsLeft.getHeight()) * koefScaleChipsLeft);

        imgChipsRight = new Texture("images_android2_1560/images_6/chips_right.png");
        // The right chips reuse the left factor so both sides match in height, and are then pushed
        // against the right screen edge.
        w_chipsRight = (int) ((imgChipsRight.getWidth()) * koefScaleChipsLeft);
        h_chipsRight = (int) ((imgChipsRight.getHeight()) * koefScaleChipsLeft);
        x_chipsRight = w - w_chipsRight;
        y_chipsRight = y_chipsLeft;

        btnClose = Menu1Screen.loadBtnActor("images_android2_1560/btn_x_enabled.png", koefScaleButtons);
        w_btnClose = (int) btnClose.getWidth();
        h_btnClose = (int)btnClose.getHeight();
        // Top-right corner with a margin of 3.25% of screen height on both axes; y grows upward,
        // so subtracting from h places the button at the top, and with h = 1000 the cast truncates
        // 32.5 to 32.
        x_btnClose = w - w_btnClose - (int) (h * 0.0325);
        y_btnClose = h - h_btnClose - (int) (h * 0.0325);
        btnClose.setX(x_btnClose);
        btnClose.setY(y_btnClose);
        // Reacts only to the ChangeEvent an ImageButton fires when clicked and ignores raw input
        // events; it sets the final-decline flag, sends the rebuilt BI string and exits the app.
        btnClose.addListener(new EventListener() {
            @Override
            public boolean handle(Event event) {
                if (!(event instanceof ChangeListener.ChangeEvent)) return false;
                mStateUserInBonusReroll.setFinalDecline(1);
                // Must run before getBiData, because the setter alone leaves the previous string
                // in place.
                mStateUserInBonusReroll.updateBiData();
                requestHandler.sendToServerUpdateSuperBonusBI(mStateUserInBonusReroll.getBiData(), true);
                Gdx.app.exit();
                return false;
            }
        });

        imgAreYouShure = new Texture("images_android2_1560/images_6/text_are_you_sure.png");
        w_AreYouShure = (int) (imgAreYouShure.getWidth() * koefScaleAreYouSure);
        h_AreYouShure = (int) (imgAreYouShure.getHeight() * koefScaleAreYouSure);
        x_AreYouShure = (w - w_AreYouShure) / 2;
        // Each block below is placed relative to the one above it, so moving or resizing the close
        // button shifts the whole column; here the gap is 20% of the button height.
        y_AreYouShure = y_btnClose - h_AreYouShure - (int) (h_btnClose * 0.2f);

        imgTextYouCanWinUpTo = new Texture("images_android2_1560/images_6/text_you_can_win_up_to.png");
        w_textYouCanWinUpTo = (int) (imgTextYouCanWinUpTo.getWidth() * koefScale);
        h_textYouCanWinUpTo = (int) (imgTextYouCanWinUpTo.getHeight() * koefScale);
        x_textYouCanWinUpTo = (w - w_textYouCanWinUpTo) / 2;
        // The top of this image sits 1.5 heights below the previous image's bottom plus its own
        // height, leaving a gap of half its height.
        y_textYouCanWinUpTo = y_AreYouShure - (int) (h_textYouCanWinUpTo * 1.5f);

        amountsWinUpTo = mSpecialBonusDataReroll.getSuperBonusDataReroll().getSuperBonusWinUpTo();
        // The displayed string comes from Utils and may contain non-digit characters, which the
        // width count below must match.
        amountsWinUpToStr = Utils.getTriadStringFromNumber(amountsWinUpTo);

        imgDigitWinComma = new Texture("images_android2_1560/digit_win/d_win_comma.png");
        imgDigitWin = new Texture[10];
        String pathImgDigitWin;

        // Loads d_win_0 to d_win_9, so index i holds the texture for digit i.
        for(int i = 0; i < 10; i++) {
            pathImgDigitWin = "images_android2_1560/digit_win/d_win_" + i + ".png";
            imgDigitWin[i] = new Texture(pathImgDigitWin);
        }

        // Digit width is taken from the texture for 0, so every digit is treated as that width
        // when the line is centered.
        w_digitWin = (int) (imgDigitWin[0].getWidth() * koefScaleDigWin);
        h_digitWin = (int) (imgDigitWin[0].getHeight() * koefScaleDigWin);
        w_digitWinComma = (int) (imgDigitWinComma.getWidth() * koefScaleDigWin);

        int digitCounter = 0;
        int divisorsCounter = 0;
        // Counts digit and non-digit characters to measure the drawn string: a string such as
        // 1,250,000 has seven digits and two separators, giving 7 * w_digitWin + 2 *
        // w_digitWinComma.
        for(int i = 0; i < amountsWinUpToStr.length(); i++) {
            char digit = amountsWinUpToStr.charAt(i);
            if(Character.isDigit(digit)) digitCounter++;
            else divisorsCounter++;
        }

        w_amountsWin = digitCounter * w_digitWin + divisorsCounter * w_digitWinComma;
        h_amountsWin = h_digitWin;
        x_amountsWin = (w - w_amountsWin) / 2;
        // The gap under the win-up-to text is its height divided by 2.3.
        y_amountsWin = y_textYouCanWinUpTo - h_amountsWin - (int) ((float)h_textYouCanWinUpTo / 2.3f);
        y_amountsWinOffset = h_amountsWin / 6;

        imgDigitOnlyForSComma = new Texture("images_android2_1560/digit_only_for/d_only_comma.png");
        imgDigitOnlyForSPoint = new Texture("images_android2_1560/digit_only_for/d_only_point.png");
        imgDigitOnlyForS = new Texture[10];
        String pathImgDigitOnlyForS;

        for(int i = 0; i < 10; i++) {
            pathImgDigitOnlyForS = "images_android2_1560/digit_only_for/d_only_" + i + ".png";
            imgDigitOnlyForS[i] = new Texture(pathImgDigitOnlyForS);
        }

        w_digitOnlyForSx = (int) (imgDigitOnlyForS[0].getWidth() * koefScaleDigitOnlyForSx);
        h_digitOnlyForSx = (int) (imgDigitOnlyForS[0].getHeight() * koefScaleDigitOnlyForSx);

        paymentOnlyForSx = mSpecialBonusDataReroll.getSuperBonusDataReroll().getPrice();
        w_pointOnlyForSx = (int) (imgDigitOnlyForSPoint.getWidth() * koefScaleDigitOnlyForSx);
        // Width counts every character but one as a digit and that one as a point: a price of 4.99
        // (length 4) gives 3 digit widths plus one point width.
        w_paymentOnlyForSx = w_digitOnlyForSx * (paymentOnlyForSx.length() - 1) + w_pointOnlyForSx;
        y_paymentOnlyForSxPointOffset = 0;

        imgTextOnlyForS = new Texture("images_android2_1560/images_6/text_only_for.png");
        w_textOnlyForS = (int) (imgTextOnlyForS.getWidth() * koefScale);
        h_textOnlyForS = (int) (imgTextOnlyForS.getHeight() * koefScale);
        // Centers the text and price as one group, with the price starting right where the text
        // ends; with w = 1080, a 400-wide text and a 200-wide price, the text starts at 240 and
        // the price at 640.
        x_textOnlyForS = (w - w_textOnlyForS - w_paymentOnlyForSx) / 2;
        y_textOnlyForS = y_amountsWin - h_textOnlyForS - (int) ((float)h_textOnlyForS / 3f);

        x_paymentOnlyForSx = x_textOnlyForS + w_textOnlyForS;
        // Vertically centers the price digits on the middle of the text image.
        y_paymentOnlyForSx = y_textOnlyForS + h_textOnlyForS/2 -
                h_digitOnlyForSx/2;

        btnRollNow = Menu1Screen.loadBtnActor("images_android2_1560/images_6/btn_pressed.png", koefScaleButtons);
        w_btnRollNow = (int) btnRollNow.getWidth();
        h_btnRollNow = (int) btnRollNow.getHeight();
        x_btnRollNow = (w - w_btnRollNow) / 2;
        // The button's top sits half a button height below the text's bottom, since it is placed
        // 1.5 heights below the text's y.
        y_btnRollNow = y_textOnlyForS - (int) (h_btnRollNow * 1.5f);
        btnRollNow.setX(x_btnRollNow);
        btnRollNow.setY(y_btnRollNow);
        // On click, plays the sound, sets both the are-you-sure and purchase flags, rebuilds the
        // BI string and passes it to requestHandler.buyNow before exiting the app.
        btnRollNow.addListener(new EventListener() {
            @Override
            public boolean handle(Event event) {
                if (!(event instanceof ChangeListener.ChangeEvent)) return false;
                Utils.playGdxSound(rollBtnSound);

                mStateUserInBonusReroll.setAreYouSureVerification(1);
                mStateUserInBonusReroll.setBuySuperBonus(1);
                mStateUserInBonusReroll.updateBiData();

                requestHandler.buyNow(mStateUserInBonusReroll.getBiData());

                Gdx.app.exit();

                return false;
            }
        });

        // Only the two buttons are stage actors; every other element is drawn by hand in render,
        // and making the stage the input processor is what lets the listeners above receive
        // clicks.
        stage = new Stage(new ScreenViewport());
        stage.addActor(btnClose);
        stage.addActor(btnRollNow);

        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void show() {}

    @Override
    public void resize(int width, int height) {
        // Only the camera and stage viewport follow the new size; positions and sizes keep their
        // constructor values.
        camera.setToOrtho(false);
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void pause() {}

    @Override
    public void resume() {}

    @Override
    public void hide() {
        // Hiding frees every resource, so this instance cannot be shown again afterwards.
        dispose();
    }

    @Override
    public void dispose() {
        imgBackground.dispose();
        imgChipsLeft.dispose();
        imgChipsRight.dispose();
        imgAreYouShure.dispose();
        imgTextYouCanWinUpTo.dispose();
        imgTextOnlyForS.dispose();
        imgDigitOnlyForSComma.dispose();
        imgDigitOnlyForSPoint.dispose();
        for(int i = 0; i < imgDigitOnlyForS.length; i++) {
            imgDigitOnlyForS[i].dispose();
        }
        imgDigitWinComma.dispose();
        for(int i = 0; i < imgDigitWin.length; i++) {
            imgDigitWin[i].dispose();
        }
        rollBtnSound.dispose();

        // Button textures were created by Menu1Screen.loadBtnActor, so its matching helper
        // releases them.
        Menu1Screen.disposeBtnTexture(btnClose);
        Menu1Screen.disposeBtnTexture(btnRollNow);

        stage.dispose();
        batch.dispose();
    }

    @Override
    public void render(float delta) {
        // Camera state is copied into the batch projection each frame, so the batch draws in the
        // coordinates set by resize.
        camera.update();
        batch.getProjectionMatrix().set(camera.combined);

        batch.begin();
        batch.draw(imgBackground, x_background, y_background, w_background, h_background);
        batch.draw(imgChipsLeft, x_chipsLeft, y_chipsLeft, w_chipsLeft, h_chipsLeft);
        batch.draw(imgChipsRight, x_chipsRight, y_chipsRight, w_chipsRight, h_chipsRight);

        batch.draw(imgAreYouShure, x_AreYouShure, y_AreYouShure, w_AreYouShure, h_AreYouShure);
        batch.draw(imgTextYouCanWinUpTo, x_textYouCanWinUpTo, y_textYouCanWinUpTo, w_textYouCanWinUpTo,
                h_textYouCanWinUpTo);

        // Both amounts use the same Utils routine with their own digit set, separator texture,
        // scale and offset; the win amount passes y_amountsWinOffset and the price passes 0.
        Utils.drawAmountsStr(amountsWinUpToStr, imgDigitWin, imgDigitWinComma,
                koefScaleDigWin, batch, x_amountsWin, y_amountsWin, y_amountsWinOffset);
        batch.draw(imgTextOnlyForS, x_textOnlyForS, y_textOnlyForS, w_textOnlyForS, h_textOnlyForS);
        Utils.drawAmountsStr(paymentOnlyForSx, imgDigitOnlyForS, imgDigitOnlyForSPoint,
                koefScaleDigitOnlyForSx, batch,
                x_paymentOnlyForSx, y_paymentOnlyForSx, y_paymentOnlyForSxPointOffset);
        batch.end();

        // The stage is drawn after batch.end, so the buttons appear above the hand-drawn images
        // and the two batches are never open at once.
        stage.draw();
    }
}
