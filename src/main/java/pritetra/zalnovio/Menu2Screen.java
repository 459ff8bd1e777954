/*
 * Shows a super-bonus offer screen with libGDX and plays the cup-shaking sound in a loop. The
 * constructor loads every texture, sound and the Spine dice skeleton, and works out all pixel
 * positions once from the screen size and a single fitted scale. render draws the background,
 * title, idle dice animation, cycling ribbon with the multiplier, the win amount and the Roll-for
 * button with its price, then the stage buttons. Close and No thanks record a decline in the
 * shared user state and either switch to Menu3Screen or report the decline and exit. A tap on the
 * Roll-for rectangle records a purchase, calls buyNow and exits.
 */
package pritetra.zalnovio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;

public class Menu2Screen implements Screen {

    /**
     * Game object used to read the offer data in the constructor and to switch to Menu3Screen from
     * the decline listeners.
     */
    private final RerollBonusStart bonusReroll;
    /**
     * Platform bridge used here for logging, sending the decline report and starting the purchase.
     */
    private final IActivityRequestHandler requestHandler;
    private final SpecialBonusDataReroll mSpecialBonusDataReroll;
    /**
     * Shared record of the user's choice: each button sets its flags here, refreshes the BI data
     * and then hands that data to the request handler.
     */
    private final StateUserInBonusReroll mStateUserInBonusReroll;


    /**
     * Has no size until resize calls setToOrtho, which sizes it to the screen in pixels to match
     * the pixel layout; render and the Roll-for hit test both use it.
     */
    OrthographicCamera camera;
    PolygonSpriteBatch batch;

    final Sound rollNowForXBtnSound;
    final Sound cupShakingSound;

    //--- Background (ImageBG) ---
    Texture imgBackground;
    volatile int x_background, y_background;             // Координаты X и Y
    volatile int w_background, h_background;			       // Ширина и высота изображения

    //--- GlassWithDices (ImageGlassDices) ---
    Texture imgGlassDices;
    volatile int w_imageGlassDices, h_imageGlassDices;	     // Ширина и высота изображения
    volatile float koefScaleGlassDices;		                // коэфициент масштабирования
    volatile int x_imageGlassDices, y_imageGlassDices;       // Координаты X и Y

    volatile float koefScale;				                    // общий коэффициент масштабирования
    volatile float koefScaleButtons;              		// коэффициент масштабирования кнопок
    volatile float koefScaleAnimationDices;            // коэффициент масштабирования анимации дайсов
    volatile float koefScaleSuperBonus;                  // коэффициент масштабирования изображения Super Bonus
    volatile float koefScaleRibbonBody;                  // коэффициент масштабирования ленты (X 3 More)
    volatile float koefScaleDigWin;               // коэффициент масштабирования цифр выигрыша
    volatile float koefScaleDigitRollForSx;

    //--- Btn close ---
    ImageButton btnClose;
    volatile int w_btnClose, h_btnClose;   // Ширина и высота изображения
    volatile int x_btnClose, y_btnClose;   // Координаты X и Y

    //--- Super Bonus ---
    Texture imgSuperBonus;
    volatile int w_superBonus, h_superBonus;	     // Ширина и высота изображения
    volatile int x_superBonus, y_superBonus;       // Координаты X и Y


    //--- RibbonBody  (X 3 More)
    volatile float  timeRealChangeStickerRibbon, timePrevChangeStickerRibbon, timeDeltaChangeStickerRibbon;

    Texture  imgRibbonBody;                  // изображение ленты
    Texture[] imgStickersRibbonBody;         // список изображений стикеров (всего их 15)
    volatile int   indexInImgStickersRibbonBody; // текущий индекс стикера в массиве
    volatile int w_ribbonBody, h_ribbonBody;	     // Ширина и высота изображения
    volatile int x_ribbonBody, y_ribbonBody;       // Координаты X и Y

    //--- Img отдельно Sticker's X и More (для отрисовки последовательно с цифрами множителя) (X 3 More)
    Texture imgTextSticker_X;
    volatile int w_TextSticker_X, h_TextSticker_X;	     // Ширина и высота изображения

    Texture imgTextSticker_More;
    volatile int w_TextSticker_More, h_TextSticker_More;	   // Ширина и высота изображения

    //--- Img цифр Sticker's (от 0 до 9)
    Texture[] imgDigitStickers;
    volatile int w_digitStickers, h_digitStickers;	     // Ширина и высота изображения (для любой цифры одинакова)
    /**
     * Fixed 10 px gap before the More sticker; unlike the sticker sizes it is not scaled.
     */
    volatile int w_between_more;

    //--- Общий размер текста X3MORE  ---
    volatile int w_superBonusMultiplier; // ширина числа множителя
    volatile int w_textXDDDMore, h_textXDDDMore;	     // Ширина и высота строки
    volatile int x_textXDDDMore, y_textXDDDMore;           // Координаты X и Y

    //--- Text: WIN UP TO ...
    Texture imgTextWinUpTo;
    volatile int w_textWinUpTo, h_textWinUpTo;	     // Ширина и высота изображения
    volatile int x_textWinUpTo, y_textWinUpTo;       // Координаты X и Y

    //--- Цифры:  777,777 ---
    Texture imgDigitWinComma;
    Texture[] imgDigitWin;
    volatile int w_digitWin, h_digitWin;	     // Ширина и высота изображения (для любой цифры одинакова)
    volatile int w_digitWinComma;	   // Ширина изображения запятой
    volatile int w_amountsWin, h_amountsWin;	     // Ширина и высота строки
    volatile int x_amountsWin, y_amountsWin;       // Координаты X и Y
    volatile int y_amountsWinOffset;             // смещение по Y при отрисовке строки

    //--- Btn Roll For... ---
    Texture imgRollForSx;
    volatile int w_btnRollForSx, h_btnRollForSx;	     // Ширина и высота изображения
    volatile int x_btnRollForSx, y_btnRollForSx;       // Координаты X и Y

    //--- Цифры на кнопке Roll For... ---
    Texture imgDigitRollForSxComma;
    Texture imgDigitRollForSxPoint;
    volatile int w_pointRollForSx;
    Texture[]  imgDigitRollForSx;
    volatile int w_digitRollForSx, h_digitRollForSx;	     // Ширина и высота изображения (для любой цифры одинакова)
    /**
     * Price string shown on the Roll-for button; its digits use the digit textures and every other
     * character uses the point texture.
     */
    private String paymentRollForSx;
    volatile int w_paymentRollForSx;
    /**
     * Zero, so the point on the price is drawn with no vertical shift, unlike the comma in the win
     * amount.
     */
    volatile int y_paymentRollForSxPointOffset;

    //--- Текст на кнопке Roll For... ---
    Texture imgTextRollForSx;
    volatile int w_textRollForSx, h_textRollForSx;	     // Ширина и высота изображения
    volatile int x_textRollForSx, y_textRollForSx;       // Координаты X и Y
    volatile int x_paymentRollForSx, y_paymentRollForSx;    // Координаты X и Y

    //--- Btn No thanks ---
    ImageButton btnNoThanks;
    volatile int w_btnNoThanks, h_btnNoThanks;   // Ширина и высота изображения
    volatile int x_btnNoThanks, y_btnNoThanks;   // Координаты X и Y


    //--------
    Stage stage;

    // spine - анимация кубиков
    SkeletonRenderer renderer;
    TextureAtlas atlasIdleDice;

    volatile SkeletonData skeletonDataIdleDice;

    volatile Skeleton skeletonIdleDice;
    AnimationStateData stateDataIdleDice;
    volatile AnimationState stateIdleDice;
    volatile int x_skeleton_idle_dice, y_skeleton_idle_dice; 	// Координаты скелета
    volatile float koefXSkeletonDice; // отступ от края экрана (в долях ширины) до Дайсов

    volatile int w, h;           // ширина и высота экрана
    /**
     * The glass image is drawn only when this is set, and it starts false; its fitted scale still
     * sets koefScale for every other element.
     */
    boolean isDrawImageGlassDices = false;
    /**
     * Turns the animated ribbon and the X, multiplier, More text on or off in render.
     */
    boolean isDrawImageX3More = true;

    Vector3 temp = new Vector3(); // нужен для приведения координат касания в систему координат камеры.

    //------
    private long amountsWinUpTo;
    private String amountsWinUpToStr;
    /**
     * Multiplier drawn as plain digits between the X and More stickers.
     */
    private int superBonusMultiplier;
    private String superBonusMultiplierStr;

    //------------
    public Menu2Screen(final RerollBonusStart bonusReroll) {

        // All later positions are pixel values taken from this size and the texture sizes, with
        // the origin at the bottom-left as the camera uses it.
        this.w = Gdx.graphics.getWidth();
        this.h = Gdx.graphics.getHeight();
        System.out.println ("width_screen = " + w + ",  height_screen = " + h);

        this.bonusReroll = bonusReroll;

        // Fetched first because the next line already logs through it.
        requestHandler = bonusReroll.getIActivityRequestHandler();
        requestHandler.logFromCore("class Menu2Screen::constructor");

        this.mSpecialBonusDataReroll = bonusReroll.getSpecialBonusDataReroll();
        this.mStateUserInBonusReroll = this.mSpecialBonusDataReroll.getStateUserInBonusReroll();

        this.amountsWinUpTo = this.mSpecialBonusDataReroll.getSuperBonusDataReroll().getSuperBonusWinUpTo();
        // Strings are built once here so render does no formatting per frame.
        this.amountsWinUpToStr = Utils.getTriadStringFromNumber(amountsWinUpTo);

        this.superBonusMultiplier = this.mSpecialBonusDataReroll.getSuperBonusDataReroll().getSuperBonusMultiplier();
        this.superBonusMultiplierStr = Integer.toString(superBonusMultiplier);


        camera = new OrthographicCamera();

        batch = new PolygonSpriteBatch();


        rollNowForXBtnSound   = Gdx.audio.newSound(Gdx.files.internal("sounds/mp3/roll_now_for_x_btn.mp3"));
        cupShakingSound   = Gdx.audio.newSound(Gdx.files.internal("sounds/mp3/cup_shaking.mp3"));

        //------ Background ---
        imgBackground = new Texture("images_android2_1560/bg_android2_purple.png");

        this.x_background = 0;
        this.y_background = 0;

        this.w_background = this.w;
        this.h_background = this.h;

        //--- GlassWithDices ---
        imgGlassDices = new Texture("images_android2_1560/glass_dices_purple.png");

        this.w_imageGlassDices =imgGlassDices.getWidth();
        this.h_imageGlassDices =imgGlassDices.getHeight();

        // Scale that fits the glass image inside the screen: the smaller of the width and height
        // ratios. For a 1080x1920 screen and a 1560x2400 image, the ratios are 0.692 and 0.8, so
        // 0.692 is used.
        float temp_w_scale = (float)this.w / (float)this.w_imageGlassDices;
        float temp_h_scale = (float)this.h / (float)this.h_imageGlassDices;

        if ( temp_w_scale <= temp_h_scale )
            koefScaleGlassDices = temp_w_scale;
        else       // temp_w_scale > temp_h_scale
            koefScaleGlassDices = temp_h_scale;

        this.w_imageGlassDices = (int)(imgGlassDices.getWidth()*koefScaleGlassDices);
        this.h_imageGlassDices = (int)(imgGlassDices.getHeight()*koefScaleGlassDices);

        this.x_imageGlassDices = 0;
        // y is measured upward, so this sets the scaled image's top edge at the top of the screen.
        this.y_imageGlassDices = this.h - this.h_imageGlassDices;

        // Every other scale follows from the fitted one. With koefScale 0.5, the dice are 0.45,
        // the Super Bonus title 0.55 and the ribbon 0.85, and the win digits use the title scale.
        koefScale = koefScaleGlassDices;         // базовый коэффициент масштабирования

        koefScaleButtons = Menu1Screen.koefScaleButtons;     // коэффициент масштабирования кнопок
        koefScaleAnimationDices = (float)(0.9f*koefScaleGlassDices);
        koefScaleSuperBonus = (float)(1.1f*koefScaleGlassDices);
        koefScaleRibbonBody = (float)(1.7f*koefScale);
        koefScaleDigWin = koefScaleSuperBonus;    // коэффициент масштабирования цифр выигрыша
        // Price digits and the Roll-for text follow the button scale taken from Menu1Screen, not
        // the glass scale.
        koefScaleDigitRollForSx = koefScaleButtons;    // для цифр на кнопке Roll For

        koefXSkeletonDice = (float)0.381f;  // отступ от края экрана (в долях ширины) до Дайсов

        //--- Close ---
        btnClose = Menu1Screen.loadBtnActor("images_android2_1560/btn_x_enabled.png", koefScaleButtons);

        this.w_btnClose = (int)btnClose.getWidth();
        this.h_btnClose = (int)btnClose.getHeight();

        // Keeps a margin of 3.25% of the screen height from the right and top edges, so both
        // margins are equal; at h = 1920 this is 62 px.
        this.x_btnClose = this.w - this.w_btnClose - (int)(0.0325 * this.h);
        this.y_btnClose = this.h - this.h_btnClose - (int)(0.0325 * this.h);

        btnClose.setX(x_btnClose);
        btnClose.setY(y_btnClose);

        btnClose.addListener(new EventListener() {
            @Override
            public boolean handle(Event event) {
                // Stage listeners get every event, so only the button's change event, fired on a
                // click, is acted on.
                if (!(event instanceof ChangeListener.ChangeEvent)) return false;
                Utils.stopGdxSound(cupShakingSound);

                // When the offer data asks for an "are you sure" step, the decline is recorded and
                // Menu3Screen takes over. Otherwise the decline is final, the BI data is refreshed
                // and sent, and the app exits.
                if ( mSpecialBonusDataReroll.getSuperBonusDataReroll().getIsShowAreYouSureDialog() ) {

                    mStateUserInBonusReroll.setDeclineSuperBonus(1);
                    bonusReroll.setScreen(new Menu3Screen(bonusReroll));
                }
                else{
                    mStateUserInBonusReroll.setDeclineSuperBonus(1);
                    mStateUserInBonusReroll.setFinalDecline(1);
                    mStateUserInBonusReroll.updateBiData();
                    requestHandler.sendToServerUpdateSuperBonusBI(mStateUserInBonusReroll.getBiData(),true);
                    Gdx.app.exit();
                }
                return false;
            }});
        //--- Close ---




        // ------ Super Bonus
        this.imgSuperBonus = new Texture("images_android2_1560/images_4/text_super_bonus.png");

        this.w_superBonus = (int)(this.imgSuperBonus.getWidth()*koefScaleSuperBonus);
        this.h_superBonus = (int)(this.imgSuperBonus.getHeight()*koefScaleSuperBonus);

        // Centres the title horizontally. Its bottom is placed 1.3 heights below the screen top,
        // which leaves a gap of 0.3 of its height above it; a 200 px title sits with its top at h
        // − 60.
        this.x_superBonus = (this.w)/2 - this.w_superBonus/2;
        this.y_superBonus = this.h - (int)(this.h_superBonus*1.3);






        //--- RibbonBody  (X3 MORE)
        this.timeRealChangeStickerRibbon = 0f;
        this.timePrevChangeStickerRibbon = 0f;
        this.timeDeltaChangeStickerRibbon = 0.017f;

        this.imgRibbonBody = new Texture("images_android2_1560/images_sticker/sticker_00.png");

        this.imgStickersRibbonBody = new Texture[15];
        int stickerNumber = 0;
        String path;
        // Loads 15 frames named with even, zero-padded numbers: i = 4 gives sticker_08, i = 5
        // gives sticker_10 and i = 14 gives sticker_28.
        for ( int i = 0; i < 15 ; i++ ) {
            //--- Текстуры стикеров ( 00, 02, 04, ..., 28 )
            path = "images_android2_1560/images_sticker/sticker_" + (stickerNumber < 10 ? "0" + stickerNumber : Integer.toString(stickerNumber)) + ".png";
            imgStickersRibbonBody[i] = new Texture(path);
            stickerNumber += 2;
        }
        this.indexInImgStickersRibbonBody = 0;

        // Every ribbon frame is drawn at the size of the first frame.
        this.w_ribbonBody = (int) (imgStickersRibbonBody[0].getWidth()*koefScaleRibbonBody);
        this.h_ribbonBody = (int) (imgStickersRibbonBody[0].getHeight()*koefScaleRibbonBody);

        // The ribbon is right-aligned to the screen and sits directly below the title.
        this.x_ribbonBody = this.w - this.w_ribbonBody;
        this.y_ribbonBody = this.y_superBonus - this.h_ribbonBody;

        //--- Img отдельно Sticker's X и More (для отрисовки последовательно с цифрами множителя) (X 3 More)
        this.imgTextSticker_X = new Texture("images_android2_1560/images_sticker/sticker_x.png");

        this.w_TextSticker_X = (int)(this.imgTextSticker_X.getWidth()*koefScale);
        this.h_TextSticker_X = (int)(this.imgTextSticker_X.getHeight()*koefScale);

        this.imgTextSticker_More = new Texture("images_android2_1560/images_sticker/sticker_more.png");

        this.w_TextSticker_More = (int)(this.imgTextSticker_More.getWidth()*koefScale);
        this.h_TextSticker_More = (int)(this.imgTextSticker_More.getHeight()*koefScale);


        //--- Img цифр Sticker's (от 0 до 9)
        this.imgDigitStickers = new Texture[10];
        for ( int i = 0; i <10 ; i++ ) {
            //--- Текстуры цифр стикеров
            path = "images_android2_1560/images_sticker/sticker_dig_" + i  + ".png";
            imgDigitStickers[i] = new Texture(path);
        }

        // Every digit sticker is drawn at the size of digit 0, which the width calculation below
        // relies on.
        this.w_digitStickers = (int) (imgDigitStickers[0].getWidth()*koefScale);
        this.h_digitStickers = (int) (imgDigitStickers[0].getHeight()*koefScale);
        this.w_between_more = 10;



        //--- Общий размер текста X3MORE  ---
        this.w_superBonusMultiplier = Utils.getWidthAmountsStrOnlyDigit(superBonusMultiplierStr, imgDigitStickers, koefScale);
        this.w_textXDDDMore = this.w_TextSticker_X + this.w_superBonusMultiplier + w_between_more + this.w_TextSticker_More;
        this.h_textXDDDMore = this.h_TextSticker_More;

        this.x_textXDDDMore = this.x_ribbonBody + (this.w_ribbonBody - this.w_textXDDDMore) / 2;
        this.y_textXDDDMore = this.y_ribbonBody + (this.h_ribbonBody - this.h_textXDDDMore) / 2;

        this.imgTextWinUpTo = new Texture("images_android2_1560/images_4/text_win_up_to.png");

        this.w_textWinUpTo = (int)(this.imgTextWinUpTo.getWidth()*koefScale);
        this.h_textWinUpTo = (int)(this.imgTextWinUpTo.getHeight()*koefScale);

        // Centred under the title, with its bottom 1.5 text heights below the title's bottom.
        this.x_textWinUpTo = this.x_superBonus + this.w_superBonus/2 - this.w_textWinUpTo/2;
        this.y_textWinUpTo = this.y_superBonus - (int)(this.h_textWinUpTo*1.5f);


        //--- Цифры:  797,727  ---
        this.imgDigitWinComma = new Texture("images_android2_1560/digit_win/d_win_comma.png");
        this.imgDigitWin = new Texture[10];
        for ( int i = 0; i <10 ; i++ ) {
            path = "images_android2_1560/digit_win/d_win_" + i  + ".png";
            imgDigitWin[i] = new Texture(path);
        }
        this.w_digitWin = (int) (imgDigitWin[0].getWidth()*koefScaleDigWin);
        this.h_digitWin = (int) (imgDigitWin[0].getHeight()*koefScaleDigWin);
        this.w_digitWinComma = (int) (imgDigitWinComma.getWidth()*koefScaleDigWin);

        Character ch;
        int digitCount = 0, otherCharCount = 0;
        // отдельно подсчитываем цифры и остальные символы строки для расчета ее ширины
        for ( int i = 0; i < amountsWinUpToStr.length(); i++ ) {
            ch = amountsWinUpToStr.charAt(i);

            if ( Character.isDigit(ch) )
                digitCount++;
            else
                otherCharCount++;
        }
        this.w_amountsWin = digitCount*w_digitWin + otherCharCount*w_digitWinComma;
        this.h_amountsWin = h_digitWin;
        // Centred on the title's middle, with a gap of a quarter of the "Win up to" height below
        // that text.
        this.x_amountsWin = this.x_superBonus + this.w_superBonus/2 - this.w_amountsWin/2;
        this.y_amountsWin = this.y_textWinUpTo - this.h_amountsWin - h_textWinUpTo/4;
        // Offset passed to the drawing helper for the comma: one sixth of the digit height.
        this.y_amountsWinOffset = h_amountsWin / 6;


        //--- for Button Roll For ..
        this.imgRollForSx = new Texture("images_android2_1560/images_4/btn_pressed.png");

        this.w_btnRollForSx  = (int)(this.imgRollForSx.getWidth()*koefScaleButtons);
        this.h_btnRollForSx = (int)(this.imgRollForSx.getHeight()*koefScaleButtons);

        // The button is centred under the title column, and its bottom sits 1.3 button heights
        // below the win amount.
        this.x_btnRollForSx = (int)(this.x_superBonus + this.w_superBonus/2 - this.w_btnRollForSx/2);
        this.y_btnRollForSx = (int)(this.y_amountsWin - (int)(this.h_btnRollForSx*1.3));

        //--- Цифры на кнопке  777.07  ---

        this.imgDigitRollForSxComma =  new Texture("images_android2_1560/digit_roll_for/d_roll_comma.png");
        this.imgDigitRollForSxPoint =  new Texture("images_android2_1560/digit_roll_for/d_roll_point.png");
        this.w_pointRollForSx = (int)(this.imgDigitRollForSxPoint.getWidth()*koefScaleDigitRollForSx);

        this.imgDigitRollForSx = new Texture[10];
        for ( int i = 0; i <10 ; i++ ) {
            path = "images_android2_1560/digit_roll_for/d_roll_" + i  + ".png";
            imgDigitRollForSx[i] = new Texture(path);
        }

        this.w_digitRollForSx = (int) (imgDigitRollForSx[0].getWidth()*koefScaleDigitRollForSx);
        this.h_digitRollForSx = (int) (imgDigitRollForSx[0].getHeight()*koefScaleDigitRollForSx);

        this.paymentRollForSx = this.mSpecialBonusDataReroll.getSuperBonusDataReroll().getPrice();
        // Counts every character but one as a digit and one as a point. For "4.99", the width is
        // 3·w_digitRollForSx + w_pointRollForSx.
        this.w_paymentRollForSx = this.w_digitRollForSx*(this.paymentRollForSx.length()-1) + this.w_pointRollForSx;
        this.y_paymentRollForSxPointOffset = 0;



        //--- Текст: Roll for .
        this.imgTextRollForSx = new Texture("images_android2_1560/images_4/text_btn_roll_for.png");

        this.w_textRollForSx = (int)(this.imgTextRollForSx.getWidth()*koefScaleDigitRollForSx);
        this.h_textRollForSx = (int)(this.imgTextRollForSx.getHeight()*koefScaleDigitRollForSx);

        // Centres the text and the price together on the button: start at the centre, then step
        // back half the text width and half the price width. The price begins right where the text
        // ends.
        this.x_textRollForSx = this.x_btnRollForSx + this.w_btnRollForSx/2 - this.w_textRollForSx/2 - this.w_paymentRollForSx/2;
        this.y_textRollForSx = this.y_btnRollForSx + (this.h_btnRollForSx-this.h_textRollForSx)/2;

        this.x_paymentRollForSx = this.x_textRollForSx + this.w_textRollForSx;
        this.y_paymentRollForSx = this.y_btnRollForSx + (this.h_btnRollForSx-this.h_digitRollForSx)/2;

        //--- Btn No thanks ---
        btnNoThanks = Menu1Screen.loadBtnActor("images_android2_1560/images_4/text_no_thanks.png", koefScaleButtons);

        this.w_btnNoThanks = (int)btnNoThanks.getWidth();
        this.h_btnNoThanks = (int)btnNoThanks.getHeight();

        this.x_btnNoThanks = this.x_btnRollForSx + this.w_btnRollForSx/2 - this.w_btnNoThanks/2;
        // No thanks is centred under Roll-for, its bottom 1.5 of its own heights below the
        // Roll-for bottom.
        this.y_btnNoThanks = this.y_btnRollForSx - (int)(this.h_btnNoThanks*1.5f);

        btnNoThanks.setX(x_btnNoThanks);
        btnNoThanks.setY(y_btnNoThanks);

        //----------------- listener on NoThanks
        btnNoThanks.addListener(new EventListener() {
            @Override
            public boolean handle(Event event) {
                if (!(event instanceof ChangeListener.ChangeEvent)) return false;

                Utils.stopGdxSound(cupShakingSound);

                // Same choice as the Close listener, but this branch also refreshes the BI data
                // before moving to Menu3Screen.
                if ( mSpecialBonusDataReroll.getSuperBonusDataReroll().getIsShowAreYouSureDialog() ) {

                    mStateUserInBonusReroll.setDeclineSuperBonus(1);
                    mStateUserInBonusReroll.updateBiData();
                    bonusReroll.setScreen(new Menu3Screen(bonusReroll));
                }
                else  {
                    mStateUserInBonusReroll.setDeclineSuperBonus(1);
                    mStateUserInBonusReroll.setFinalDecline(1);
                    mStateUserInBonusReroll.updateBiData();
                    requestHandler.sendToServerUpdateSuperBonusBI(mStateUserInBonusReroll.getBiData(),true);
                    Gdx.app.exit();
                }
                return false;
            }});

        //---------------------------
        // стейдж объединяет все индивидуально прописанные Актеры
        stage = new Stage(new ScreenViewport());
        // Only Close and No thanks are stage actors. Roll-for is drawn by the batch and hit-tested
        // by hand in handleTouchImgRollForSx.
        stage.addActor(btnNoThanks);
        stage.addActor(btnClose);

        //Make the stage consume events
        Gdx.input.setInputProcessor(stage);

        //------ Loading skeleton of dice ---------------
        renderer = new SkeletonRenderer();      // создан экземпляр класса рендера
        // The atlas textures are blended as straight alpha, not premultiplied.
        renderer.setPremultipliedAlpha(false);

        atlasIdleDice = new TextureAtlas(Gdx.files.internal("reroll_bonus_dice_iddle/PriteTra_android_hd_dices.atlas"));   // создали обертку для изображений из атласа


        SkeletonJson jsonDice = new SkeletonJson(atlasIdleDice); // загрузчик данных скелета дайсов из json
        // The scale has to be set before readSkeletonData, because the loader applies it while
        // reading the bone and attachment sizes.
        jsonDice.setScale(this.koefScaleAnimationDices)  ;               // масштаб для Дайсов задаем явно
        skeletonDataIdleDice  = jsonDice.readSkeletonData(Gdx.files.internal("reroll_bonus_dice_iddle/PriteTra_android_hd_dices.json"));


        createAndstartAnimationDiceIddle();

        // Sets the shared state's super-bonus status to 1 once every resource above has loaded.
        mStateUserInBonusReroll.setSuperBonusStatus(1);

        // The cup sound keeps looping until pause or one of the three choices stops it; resume
        // starts it again.
        Utils.playGdxSound(cupShakingSound);
        Utils.loopGdxSound(cupShakingSound);
    }


    // --- spine - init animation of dices
    private void createAndstartAnimationDiceIddle() {
        // Uses the "purple" skin to match the purple background and glass textures.
        Skin skinDice = skeletonDataIdleDice.findSkin("purple");

        // создание скелета
        skeletonIdleDice = new Skeleton(skeletonDataIdleDice);
        skeletonIdleDice.setSkin(skinDice);

        // создание Скелет аниматор
        stateDataIdleDice = new AnimationStateData(skeletonDataIdleDice);
        stateIdleDice = new AnimationState(stateDataIdleDice);

        // анимация воспроизводится циклически
        stateIdleDice.addAnimation(0, "animation_idle", true, 0);

        // Places the skeleton at 38.1% of the screen width and half its height; on a 1080 px wide
        // screen x = 411.
        this.x_skeleton_idle_dice = (int) (this.w * this.koefXSkeletonDice);
        this.y_skeleton_idle_dice = this.h / 2;

        skeletonIdleDice.setPosition(this.x_skeleton_idle_dice, this.y_skeleton_idle_dice);

    }

    //-------------------------------




    @Override
    public void resize(int width, int height) {

        // The camera and the stage viewport follow the new size. The layout fields stay as
        // computed in the constructor.
        camera.setToOrtho(false);
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void show() {

    }

    @Override
    public void resume() {
        // Restarts the looping cup sound that pause stopped.
        Utils.loopGdxSound(cupShakingSound);
    }

    @Override
    public void dispose() {
        // Frees every texture, both sounds, the button textures through Menu1Screen, the stage,
        // the batch and the atlas. hide calls this, so the screen cannot be shown again
        // afterwards.
        imgBackground.dispose();
        imgGlassDices.dispose();


        //  ---- Super Bonus
        imgSuperBonus.dispose();

        //--- RibbonBody  (X 3 More)
        imgRibbonBody.dispose();
        for (int i = 0; i < imgStickersRibbonBody.length; i++) {
            imgStickersRibbonBody[i].dispose();
        }
        for (int i = 0; i < imgDigitStickers.length; i++) {
            imgDigitStickers[i].dispose();
        }


        //--- Img отдельно Sticker's X и More (X 3 More)
        imgTextSticker_X.dispose();
        imgTextSticker_More.dispose();

        imgTextWinUpTo.dispose();

        imgRollForSx.dispose();
        imgTextRollForSx.dispose();


        imgDigitWinComma.dispose();
        for (int i = 0; i <10 ; i++ ) {
            imgDigitWin[i].dispose();
        }

        imgDigitRollForSxComma.dispose();
        imgDigitRollForSxPoint.dispose();
        for (int i = 0; i <10 ; i++ ) {
            imgDigitRollForSx[i].dispose();
        }

        rollNowForXBtnSound.dispose();
        cupShakingSound.dispose();

        Menu1Screen.disposeBtnTexture(btnClose);
        Menu1Screen.disposeBtnTexture(btnNoThanks);

        stage.dispose();
        batch.dispose();
        atlasIdleDice.dispose();

    }


    /**
     * Advances the dice animation by the frame time, then draws batch content back to front. The
     * stage is drawn last, after the batch ends, because it uses its own batch.
     */
    @Override
    public void render(float delta) {

        //Run animation
        stateIdleDice.update(Gdx.graphics.getDeltaTime());

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The animation must be applied and the world transform updated before renderer.draw, or
        // the bones would be drawn in last frame's pose.
        stateIdleDice.apply(skeletonIdleDice);       //обновление скелета в соответствии с текущим значением анимации
        skeletonIdleDice.updateWorldTransform();

        camera.update();
        // Uses the pixel camera so the batch coordinates match the layout fields.
        batch.getProjectionMatrix().set(camera.combined);

        batch.begin();

        //--- Draw Background ---
        batch.draw(imgBackground, this.x_background, this.y_background, this.w_background, this.h_background);

        if ( this.isDrawImageGlassDices )
            batch.draw(imgGlassDices, this.x_imageGlassDices, this.y_imageGlassDices, this.w_imageGlassDices, this.h_imageGlassDices);

        //---Draw  Super Bonus---
        batch.draw(imgSuperBonus, this.x_superBonus, this.y_superBonus, this.w_superBonus, this.h_superBonus);

            // spine - отрисовка анимации дайсов
            renderer.draw(batch, skeletonIdleDice);

        if ( this.isDrawImageX3More ) {

            //-- таймер смены стикера ленты
            this.timeRealChangeStickerRibbon += Gdx.graphics.getDeltaTime();
            // The leftover time is dropped on reset. At 60 fps, frames of about 0.0167 s cross
            // 0.017 every second frame, so the ribbon changes about 30 times a second and wraps
            // after frame 14.
            if ( this.timeRealChangeStickerRibbon >= this.timeDeltaChangeStickerRibbon ) {
                this.timeRealChangeStickerRibbon = 0;
                indexInImgStickersRibbonBody += 1;
                if ( indexInImgStickersRibbonBody >= 15 )
                    indexInImgStickersRibbonBody = 0;
            }

            //--- RibbonBody  (X 3 More)
            batch.draw(this.imgStickersRibbonBody[this.indexInImgStickersRibbonBody], this.x_ribbonBody, this.y_ribbonBody, this.w_ribbonBody, this.h_ribbonBody);


            //--- TextSticker X и More (для отрисовки последовательно с цифрами множителя) (X 3 More)
            batch.draw(this.imgTextSticker_X, this.x_textXDDDMore, this.y_textXDDDMore, this.w_TextSticker_X, this.h_TextSticker_X);

            //--- Цифры множителя супер-бонуса
            Utils.drawAmountsStrOnlyDigitPrecision(this.superBonusMultiplierStr, this.imgDigitStickers, this.koefScale, this.batch, this.x_textXDDDMore + this.w_TextSticker_X, this.y_textXDDDMore);
            batch.draw(this.imgTextSticker_More, this.x_textXDDDMore + this.w_TextSticker_X + this.w_superBonusMultiplier + this.w_between_more, this.y_textXDDDMore, this.w_TextSticker_More, this.h_TextSticker_More);
        }

        //--- imgWinUpTo ---
        batch.draw(this.imgTextWinUpTo, this.x_textWinUpTo, this.y_textWinUpTo, this.w_textWinUpTo, this.h_textWinUpTo);

        //--- Цифры выигрыша
        Utils.drawAmountsStr( amountsWinUpToStr, this.imgDigitWin, this.imgDigitWinComma, this.koefScaleDigWin, this.batch, this.x_amountsWin, this.y_amountsWin, this.y_amountsWinOffset);

        //--- imgBtnRollForSx---
        batch.draw(this.imgRollForSx, this.x_btnRollForSx, this.y_btnRollForSx, this.w_btnRollForSx, this.h_btnRollForSx);


        // текст и цена покупки на кнопке Roll For
        batch.draw(this.imgTextRollForSx, this.x_textRollForSx, this.y_textRollForSx, this.w_textRollForSx, this.h_textRollForSx);

        //--- Цифры на кнопке  777.07
        Utils.drawAmountsStr(this.paymentRollForSx, this.imgDigitRollForSx, this.imgDigitRollForSxPoint, this.koefScaleDigitRollForSx, this.batch, this.x_paymentRollForSx, this.y_paymentRollForSx, this.y_paymentRollForSxPointOffset);

        // обработка нажатия на кнопку Roll For
        handleTouchImgRollForSx();

        batch.end();

        stage.draw();

    }   // of method render




    private void handleTouchImgRollForSx(){
        // justTouched is true only on the frame a touch starts, so holding a finger down does not
        // repeat the purchase.
        if (Gdx.input.justTouched()) {

            temp.set(Gdx.input.getX(), Gdx.input.getY(), 0);  // экранные координаты касания
            // Screen touch y counts down from the top, so unprojecting turns it into the same y-up
            // coordinates the button was drawn in.
            camera.unproject(temp);  // переводим координаты в систему координат камеры

            float  x = temp.x;
            float  y = temp.y;

            // Edges count as inside, and the test uses the drawn rectangle of the button image.
            boolean btnRollForSxIsPressed = x >= this.x_btnRollForSx && x <= (this.x_btnRollForSx+this.w_btnRollForSx) && y >= this.y_btnRollForSx && y <= (this.y_btnRollForSx+this.h_btnRollForSx);

            if ( btnRollForSxIsPressed ) {

                Utils.stopGdxSound(cupShakingSound);

                // Records the purchase, refreshes the BI data, passes it to buyNow on the platform
                // side and then closes the app.
                mStateUserInBonusReroll.setBuySuperBonus(1);
                mStateUserInBonusReroll.updateBiData();
                requestHandler.buyNow(mStateUserInBonusReroll.getBiData());
                Gdx.app.exit();
            }

        } // if
    } // of handleTouchImgRollForSx




    @Override
    public void pause() {
        // Stops the looping sound while the app is in the background.
        Utils.stopGdxSound(cupShakingSound);
    }

    @Override
    public void hide() {
        // Hiding frees every resource, so this instance must not be set as the screen again.
        dispose();
    }

}   // class Menu2Screen
