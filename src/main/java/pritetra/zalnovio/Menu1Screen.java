package pritetra.zalnovio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;

public class Menu1Screen implements Screen {
	private final RerollBonusStart bonusReroll;
	private final IActivityRequestHandler requestHandler;

	private final SpecialBonusDataReroll mSpecialBonusDataReroll;
	private final StateUserInBonusReroll mStateUserInBonusReroll;

	boolean isPressRollButton = false;
	boolean isPressCollectButton = false;
	boolean isShowImageSticker = false;
	boolean isShowImageWhiteSticker = true;
	private boolean isOrangeBackground; // или фиолетовый задник (false)?

	// bool-ы

	boolean isShowFacebookBtn = false;	// показать на месте друзей кнопку фейс
	boolean isDrawBoxPanel = false;
	boolean isShareChipsWithFriends = false;
	boolean isPlayCupShakingSound = true;
	boolean isPlayDiceRollingSound = true;
	boolean isPlayAmountCountSound = true;
	boolean isPlayDailyBonusAmountShowSound = true;
	boolean isFinishChipsAnimation = false;
	boolean isReachedEndAmountsBalance = false;
	boolean isDrawIdleDiceAnimation = true;
	boolean isDrawImageGlassDices = false;
	boolean isStartAnimationDice = false;
	boolean isStartMoveDigitInSumPanel = false;

	Vector3 temp = new Vector3();

	/**
	 * The screen size is read once at construction, and the whole layout below is computed from
	 * it. resize does not recompute the layout.
	 */
	volatile int w = Gdx.graphics.getWidth();
	volatile int h = Gdx.graphics.getHeight();

	OrthographicCamera camera;
	PolygonSpriteBatch batch;
	/**
	 * The sum fields are the values shown while counting. The matching Save fields below keep the
	 * final targets, so the counting can restart from them.
	 */
	volatile  int sumDailyBonus; // ежедневный бонус
	volatile  int sumFriendsBonus; // бонус за рефералов
	volatile int sumDaysInRow; // бонус за дни подряд
	volatile  int sumTotal; // итоговая сумма
	volatile  int sumDailyBonusSave; // ежедневный бонус
	volatile  int sumFriendsBonusSave; // бонус за рефералов
	volatile int sumDaysInRowSave; // бонус за дни подряд
	volatile  int sumTotalSave; // итоговая сумма

	String strSumDailyBonus;
	String strSumFriendsBonus;

	// СОЗДАБИ ЗВУЕЧКИ

	final Sound rollBtnSound;
	final Sound amountCountSound;
	final Sound collectBtnSound;
	final Sound cupShakingSound;
	final Sound dailyBonusAmountShowSound;
	final Sound diceRollingSound;
	final Sound moveBonusToBalanceSound;

	volatile float timeShowCollectButton = 0;
	volatile float timeStartRoll = 0; //время с начала старта бросания кости
	volatile float timeShowBoxPanel = 0.5F;
	volatile float timeshowDailyBonus = 2.5F; //время нужное для показа ежедневного бонуса
	volatile float timeOfsetShowOtherBonus = 0.5F; //время  на показ бонуса за рекламу и подружек
	volatile float timeRealWaitStartAnimationDice = 0; //сколько времени реально ждали для стрта анимации
	volatile float timeWaitStartAnimationDice = 2.0F; //сколько ждать для начала отсчета

	Texture imgBackground;
	volatile int x_background, y_background, w_background, h_background;

	Texture imgGlassDices;
	volatile int x_imageGlassDices, y_imageGlassDices, w_imageGlassDices, h_imageGlassDices; // координаты и размеры призмы с костями
	volatile float koefScaleInfoInPanel; // коэфициент нужный для приведения информации под разрешение экрана
	volatile float koefScaleChips, koefScaleAnimationDices, koefScaleSpecialBonus, koefScaleSticker, koefScaleDigWin;
	volatile float koefXSkeletonDice; //коэфициент для позиционирования  скелета  в зависимости от размера экрана
	volatile float koefXSkeletonDiceIdle; //коэфициент для позиционирования  скелета простоя в зависимости от размера экрана
	/**
	 * Static, so one value is shared by every instance, and each constructor overwrites it with
	 * the ratio for the current screen.
	 */
	public static float koefScaleButtons; //коэфициент для приведения к нужному разрешению ЭКРАНА МЕНЮ ОЧКИ 1 И 2
	public static float koefScaleGlassDices; //коэфициент для приведения к нужному разрешению ДРАГУЮ СТЕКЛЯННУЮ ПРИЗМОЧКУ


	// координаты и размер кнопки закрыть
	ImageButton btnClose;
	volatile  int x_btnClose, y_btnClose, w_btnClose, h_btnClose;

	// координаты и размеры текста и кнопки ROLL NOW
	Texture imgSpecialBonus;	// текст - специальный бонус
	Texture imgSuperBonus;		// текст магический бонус
	ImageButton btnRollNowActorImageButton;	// кнопка рол наВ 1
	volatile int x_imageSpecialBonus, y_imageSpecialBonus, w_imageSpecialBonus, h_imageSpecialBonus;
	volatile int x_btnRollNow, y_btnRollNow;

	// координаты и размеры выйгранной баланс суммы --- ПРОПИСЫВАЕМ ЕЩЕ
	private long amountsBalance;
	private long beginAmountsBalance;
	private String amountsBalanceStr;
	Texture imgDigitWinComma;
	Texture imgDigitWin[];
	volatile  int w_digitWin, h_digitWin; // размеры цифр без запятой
	volatile int w_digitWinComma;

	// коориданты и размеры  коробки с  Ежедневным бонусом и т.д.
	Texture imgBox;
	volatile  int x_imageBoxPanel, y_imageBoxPanel, w_imageBoxPanel, h_imageBoxPanel; //координаты и размеры черной панели

	Texture imgDigitComma;
	Texture imgDigitEqual;
	Texture imgDigitPoint;
	Texture imgDigitDollar;
	Texture imgDigitPlus;
	Texture imgDigit[];
	volatile int w_digit; // ширина цифры

	//координаты и размеры
	volatile  int x_imgTextDailyBonus, y_imgTextDailyBonus, y_imgSumDailyBonus,  x_offset, x_offset_plus, y_offset_plus, x_offset_equal_sub; // сдвиг от начальной X на каждый пункт, чтобы определить последующие координаты начала знака (плюс, равно, текст)
	Texture imgTextShareChipsWithFriends;
	volatile  int x_imgTextShareChipsWithFriends, y_imgTextShareChipsWithFriends, w_imgTextShareChipsWithFriends, h_imgTextShareChipsWithFriends;

	//координаты и размер кнопки забрать бОНУС
	ImageButton btnCollectEnabled;
	ImageButton  btnCollectDisabled;
	volatile  int x_btnCollect, y_btnCollect;

	Texture imgTextPlus;
	Texture imgTextEqual;
	//координаты
	Texture imgTextFriendsBonus;
	volatile  int w_imgTextFriendsBonus, h_imgTextFriendsBonus;
	Texture imgTextDailyBonus;
	volatile  int w_imgTextDailyBonus, h_imgTextDailyBonus;
	Texture imgTextSuperBonus; //текст для бонуса с супер бонуса
	volatile  int w_imgTextSuperBonus, h_imgTextSuperBonus;
	Texture	imgTextDaysInRow;
	volatile  int w_imgTextDaysInRow, h_imgTextDaysInRow;

	Texture imgBtnFacebook; //картинка  и координаты  в случае если друзей нет и надо показать приглашение в фейсбук
	volatile  int w_btnFacebook, h_btnFacebook;
	volatile  int x_btnFacebook, y_btnFacebook;

	volatile  int x_sumTotalSuperBonus, y_sumTotalSuperBonus;
	volatile  int x_imgTextSuperBonusInPanel, y_imgTextSuperBonusInPanel;

	Texture imgSticker1, imgSticker2;
	Texture imgSticker; //картинка стикера
	volatile int w_imgSticker, h_imgSticker, x_imgSticker, y_imgSticker; //размеры и координаты

	Stage stage;

	SkeletonRenderer renderer;
	TextureAtlas atlas;
	TextureAtlas atlasIdleDice;
	TextureAtlas atlasChips;
	volatile  Skeleton skeleton, skeletonIdleDice, skeletonChips;
	volatile  AnimationState state, stateIdleDice, stateChips;
	volatile  SkeletonData skeletonData, skeletonDataIdleDice, skeletonDataChips;
	AnimationStateData stateData, stateDataIdleDice, stateDataChips;
	volatile int x_skeleton, y_skeleton;
	volatile int x_skeleton_idle_dice, y_skeleton_idle_dice;
	volatile int x_skeleton_chips, y_skeleton_chips;

	volatile float timeDeltaChangeUserBalance;
	volatile float timeBeginShowUserBalance;
	volatile float timePrevShowUserBalance;
	volatile float timeRealShowUserBalance;
	volatile float timeWaitShowEndUserBalance;
	volatile float  timeStartWaitShowEndUserBalance;
	private long subSumDailyBonus;
	private long deltaAmountsBalance;

 	//-----------------------------------------------------------------------------------------------
	volatile float timeDeltaSumInPanel; // время между перерисовыванием цифр
	volatile float timePrevShowSumInanel; //время предыдущего показа цифр...
	volatile float timeRealShowSumInanel; // на сколько накопилось времени
	volatile float timeWaitShowSumInanel; // время реального время перемещения цифр

	volatile  int  sumDailyBonusDelta; // ежедневный бонус
	volatile int sumFriendsBonusDelta; // бонус за рефералов
	volatile int sumDaysInRowDelta; // бонус за дни подряд
	volatile int sumTotalDelta; // итоговая сумма
	volatile  int  h_amountsWin;
	volatile int w_amountsWin;
	volatile int x_amountsWin; 
	volatile int y_amountsWin;
	volatile int y_amountsWinOffset;

	public Menu1Screen(RerollBonusStart bonusRerollL, boolean isOrangeBackgroundl) {
		System.out.println("width_screen = " + w + ",  height_screen = " + h);

		bonusReroll = bonusRerollL;
		requestHandler = bonusReroll.getIActivityRequestHandler();
		mSpecialBonusDataReroll = bonusReroll.getSpecialBonusDataReroll();
		mStateUserInBonusReroll = mSpecialBonusDataReroll.getStateUserInBonusReroll();
		Utils.setIsSoundEnabled(mSpecialBonusDataReroll.getIsSoundEnabled());

		requestHandler.logFromCore("class Menu1Screen::constructor");

		isOrangeBackground = isOrangeBackgroundl;
		isShowImageWhiteSticker = isOrangeBackground;
		isPressRollButton = false;
		isDrawBoxPanel = false;

		camera = new OrthographicCamera();
		batch = new PolygonSpriteBatch();

		// The panel sums are int, while the balance is long. The bonus value is cast down here.
		sumDailyBonus = (int)mSpecialBonusDataReroll.getRawBonusValue();		//размер бОНУСА
		sumFriendsBonus =  mSpecialBonusDataReroll.getNumOfFriends() * mSpecialBonusDataReroll.getNumOfFriendsValue();  // бонус за друзей
		sumDaysInRow = 0; //0 за дни подряд

		// Guests get getValueForGuest, which is the total without the friends bonus.
		sumTotal = (int)(mSpecialBonusDataReroll.getGuestMode()
				? mSpecialBonusDataReroll.getValueForGuest()	// гостям не положена надбавка на кол-во друзей
				: mSpecialBonusDataReroll.getValue());

		sumDailyBonusSave = sumDailyBonus;
		sumFriendsBonusSave = sumFriendsBonus;
		sumDaysInRowSave = sumDaysInRow;
		sumTotalSave = sumTotal;

		strSumDailyBonus = Utils.getTriadStringFromNumber(sumDailyBonus);
		strSumFriendsBonus = Utils.getTriadStringFromNumber(sumFriendsBonus);

		isShowFacebookBtn = false; //показать ли кнопку "постучаться в друзья, чтобы получить бонус
		final float volume=1.0f;

		// set sounds
		rollBtnSound = Gdx.audio.newSound(Gdx.files.internal("sounds/mp3/roll_btn.mp3"));
		amountCountSound=Gdx.audio.newSound(Gdx.files.internal("sounds/mp3/amount_count.mp3"));
		collectBtnSound=Gdx.audio.newSound(Gdx.files.internal("sounds/mp3/collect_btn.mp3"));
		cupShakingSound=Gdx.audio.newSound(Gdx.files.internal("sounds/mp3/cup_shaking.mp3"));
		dailyBonusAmountShowSound=Gdx.audio.newSound(Gdx.files.internal("sounds/mp3/daily_bonus_amount_show.mp3"));
		diceRollingSound=Gdx.audio.newSound(Gdx.files.internal("sounds/mp3/dice_rolling.mp3"));
		moveBonusToBalanceSound=Gdx.audio.newSound(Gdx.files.internal("sounds/mp3/move_bonus_to_balance.mp3"));

		timeShowCollectButton = 0;
		timeStartRoll = 0;
		timeShowBoxPanel = 0.5F;
		timeshowDailyBonus = 2.5F;
		timeOfsetShowOtherBonus = 0.5F;
		timeRealWaitStartAnimationDice = 0;
		timeWaitStartAnimationDice = 2.0F;

		String pathBgr = "images_android2_1560/".concat(this.isOrangeBackground ? "bg_android2_orange.png" : "bg_android2_purple.png");
		imgBackground = new Texture(pathBgr);
		x_background = 0;
		y_background = 0;
		w_background = w;
		h_background = h;

		String pathGlassDices = "images_android2_1560/".concat(this.isOrangeBackground ? "glass_dices_orange.png" : "glass_dices_purple.png");
		imgGlassDices = new Texture(pathGlassDices);

		w_imageGlassDices = imgGlassDices.getWidth();
		h_imageGlassDices = imgGlassDices.getHeight();

		float koef_w = (float) w_imageGlassDices/w;
		float koef_h = (float) h_imageGlassDices/h;

		System.out.println("w_imageGlassDices =" + w_imageGlassDices + ", h_imageGlassDices =" + h_imageGlassDices);
		System.out.println("w_imageGlassDices/w =" +  koef_w + ", h_imageGlassDices/h =" + koef_h);

		float scaleKoefWidthScreentoImage = (float) w / w_imageGlassDices;  //коэфициент ширина изображения к растяжению
		float scaleKoefHeightScreentoImage = (float) h / h_imageGlassDices;// коэфициент высота изображения к растяжению

		// Takes the smaller of the two screen-to-image ratios so the whole image fits the screen.
		// For example, a 1080x1920 screen and a 1560x1200 image give 0.69 and 1.6, so 0.69 is
		// used. All other scale factors below derive from this one.
		if ( scaleKoefWidthScreentoImage <= scaleKoefHeightScreentoImage) {
			koefScaleGlassDices = scaleKoefWidthScreentoImage;
		} else {
			koefScaleGlassDices = scaleKoefHeightScreentoImage;
		}

		System.out.println("koefScaleGlassDices = " + koefScaleGlassDices);

		koefScaleButtons = koefScaleGlassDices;
		koefScaleInfoInPanel = koefScaleButtons; //КОЭФ мАСШТАБИРОВАНИЯ ДВИНАДЦАТЬЦИФР
		koefScaleChips = koefScaleGlassDices*2.2F;
		koefScaleAnimationDices = koefScaleGlassDices*0.9F;
		koefScaleSpecialBonus = koefScaleGlassDices*1.2F;
		koefScaleSticker = koefScaleGlassDices;
		koefScaleDigWin = koefScaleGlassDices;
		koefXSkeletonDice = 0.381F;
		koefXSkeletonDiceIdle = koefXSkeletonDice;

		//разместим изображение стеклянной призмы для костей

		w_imageGlassDices = (int)(imgGlassDices.getWidth() * koefScaleGlassDices);
		h_imageGlassDices = (int)(imgGlassDices.getHeight() * koefScaleGlassDices);
		x_imageGlassDices = 0;
		// Because y points up, this places the glass image at the top-left corner.
		y_imageGlassDices = h - h_imageGlassDices;

		// ----------------------------------заносим в кнопку крестик------------------------------------------------
		btnClose = loadBtnActor("images_android2_1560/btn_x_enabled.png", koefScaleButtons);	// The texture for your image button
		w_btnClose = (int)(btnClose.getWidth()); // суем его размеры
		h_btnClose = (int)(btnClose.getHeight());
		// The margin is 3.25% of the screen height from the right and top edges. For example, a
		// height of 1920 gives 62 px.
		x_btnClose = w - w_btnClose - (int)(h * 0.0325);
		y_btnClose = h - h_btnClose - (int)(h * 0.0325);//4 координаты кнопки
		btnClose.setX(x_btnClose);
		btnClose.setY(y_btnClose);

		btnClose.addListener(new EventListener() {
			@Override
			public boolean handle(Event event) {
				if (!(event instanceof ChangeListener.ChangeEvent)) return false;
				exitFromMenu1Screen();
				return false;
			}
		});

		btnClose.setVisible(false);

		// ----------------------------------заносим в картинки специальный бонус или магический, координаты в меню фигурки через другие коэфициенты------------------------------------------------
		imgSpecialBonus = new Texture("images_android2_1560/images_1/text_special_bonus.png");
		imgSuperBonus = new Texture("images_android2_1560/images_4/text_super_bonus.png");

		if (this.isOrangeBackground) { // специальный бонус

			w_imageSpecialBonus = (int)(imgSpecialBonus.getWidth() * koefScaleSpecialBonus);
			h_imageSpecialBonus = (int)(imgSpecialBonus.getHeight() * koefScaleSpecialBonus);
		} else {	// магмческий бонус
			w_imageSpecialBonus = (int)(imgSuperBonus.getWidth() * koefScaleSpecialBonus);
			h_imageSpecialBonus = (int)(imgSuperBonus.getHeight() * koefScaleSpecialBonus);
		}
		x_imageSpecialBonus = (w / 2) - (w_imageSpecialBonus / 2);  //центрировали темачем
		// The title's top edge is one close-button height below the close button's bottom edge.
		y_imageSpecialBonus = y_btnClose - h_btnClose - h_imageSpecialBonus; // чуть выше кнопки крестик

		// ----------------------------------заносим в кнопки  ROLL NOW------------------------------------------------
		btnRollNowActorImageButton = loadBtnActor("images_android2_1560/images_1/btn_enabled.png", koefScaleButtons);	// The texture for your image button
		x_btnRollNow = x_imageSpecialBonus + (int)((w_imageSpecialBonus / 2)) - (int)(btnRollNowActorImageButton.getWidth() / 2);  //центрировали
		// The roll button's bottom is two of its own heights below the title's bottom.
		y_btnRollNow = y_imageSpecialBonus - (int)(btnRollNowActorImageButton.getHeight() * 2);

		btnRollNowActorImageButton.setX(x_btnRollNow);
		btnRollNowActorImageButton.setY(y_btnRollNow);
		btnRollNowActorImageButton.addListener(new EventListener() {
			@Override
			public boolean handle(Event event) {
				if (!(event instanceof ChangeListener.ChangeEvent)) return false;
				// Resets the roll timers and hides both buttons. calcDeltaSumInPanelForMoveDigit
				// must run now, before the panel digits start moving at 2.5 s, so the counters
				// begin from one step.
				timeShowCollectButton = 0;
				timeStartRoll = 0;
				btnRollNowActorImageButton.setVisible(false);
				btnClose.setVisible(false);
				isPressRollButton = true;
				timeRealWaitStartAnimationDice = 0;
				calcDeltaSumInPanelForMoveDigit(); // пересчитали дельты для цифр
				// Records the roll click for statistics before the sound plays.
				mStateUserInBonusReroll.setClickRegularRoll(1);	// код для статистики: кликнул ролл нау
				Utils.playGdxSoundWithVolume(rollBtnSound, volume);
				return false;
			}
		});
		//-----------------------------------число выигранной суммы---------------------------------------------

		//выложим сумму текущего баланса пользователя
		amountsBalance = mSpecialBonusDataReroll.getBalanceBeforeBonus(); 	// баланс, который будет расти
		beginAmountsBalance = mSpecialBonusDataReroll.getBalanceBeforeBonus();		// сумма банк1

		imgDigitWinComma = new Texture("images_android2_1560/digit_win/d_win_comma.png");
		imgDigitWin = new Texture[10];
		for (int i =0; i<10; i++) {
			String path = "images_android2_1560/digit_win/d_win_" + i + ".png";
			imgDigitWin[i] = new Texture(path);
		}

		w_digitWin = (int)(imgDigitWin[0].getWidth() * koefScaleDigWin);
		h_digitWin = (int)(imgDigitWin[0].getHeight() * koefScaleDigWin);

		w_digitWinComma = (int)(imgDigitWinComma.getWidth() * koefScaleDigWin);
		recalcParametersForSumUsersBalance();
		// ----------------------------------занесем нижнюю коробочку ------------------------------------------------
		String pathBox = "images_android2_1560/".concat(this.isOrangeBackground ? "images_23/box_orange.png" : "images_23/box_purple.png");
		imgBox = new Texture(pathBox);

		x_imageBoxPanel = 0;
		y_imageBoxPanel = 0;
		w_imageBoxPanel = w;
		// The panel spans the full width and the bottom 26% of the height. For example, a height
		// of 1920 gives 499 px.
		h_imageBoxPanel = (int)(h * 0.26);

		System.out.println("h_imageBoxPanel =" +  h_imageBoxPanel);

		imgDigitComma = new Texture( "images_android2_1560/digit_for_panel/d_comma.png");
		imgDigitEqual = new Texture( "images_android2_1560/digit_for_panel/d_equal.png");
		imgDigitPoint = new Texture( "images_android2_1560/digit_for_panel/d_point.png");
		imgDigitDollar = new Texture( "images_android2_1560/digit_for_panel/d_dollar.png");
		imgDigitPlus = new Texture( "images_android2_1560/digit_for_panel/d_plus.png");

		imgDigit = new Texture[10];
		for (int i =0; i<10; i++) {
			String path = "images_android2_1560/digit_for_panel/d_" + i + ".png";
			imgDigit[i] = new Texture(path);
		}
		w_digit = imgDigit[0].getWidth();

		//ежедневный бонус - текст - плюс бонус за рекламу плюс за друзей - ровно
		x_imgTextDailyBonus = (int)(w_imageBoxPanel * 0.0635F);  	//координаты  начальной ключевой x
		y_imgTextDailyBonus = (int)(h_imageBoxPanel * 0.45F); 		//координата начальной ключевой y для картинок текстом

		y_imgSumDailyBonus = (int)(h_imageBoxPanel * 0.61F);		//у координата для цифр ежедневного бонуса
		x_offset = (int)(w_imageBoxPanel * 0.2441F);				// сдвиг цифр относительно текста
		x_offset_plus = (int)(w_imageBoxPanel * 0.1855F);			// сдвиг плюсика
		y_offset_plus = (int)(h_imageBoxPanel * 0.025F);			// сдвиг плюсика по вертикали
		x_offset_equal_sub = (int)(w_imageBoxPanel * 0.01465F);		// сдвиг из-за картинки с равно

		//текст & покажет чипсы друзьям
		imgTextShareChipsWithFriends = new Texture("images_android2_1560/images_23/text_share_chips_with_friends.png");
		// These are fixed pixel values and are not scaled to the screen.
		x_imgTextShareChipsWithFriends = 120;
		y_imgTextShareChipsWithFriends = 35;

		w_imgTextShareChipsWithFriends =  (int)(imgTextShareChipsWithFriends.getWidth() * 1.3F) ;  //размеры
		h_imgTextShareChipsWithFriends =  (int)(y_imgTextShareChipsWithFriends * 1.3F);


		//---------------  добавим Кнопку забрать бОНУС------------------------------------------------
		btnCollectEnabled = loadBtnActor("images_android2_1560/images_23/btn_enabled.png", koefScaleButtons);
		btnCollectDisabled = loadBtnActor("images_android2_1560/images_23/btn_disabled.png", koefScaleButtons);

		// The collect button lines up with the total column (third offset), shifted left by 28% of
		// its own width.
		x_btnCollect = x_imgTextDailyBonus + (x_offset * 3) - (int)(btnCollectEnabled.getWidth() * 0.28F);
		y_btnCollect = y_imgTextDailyBonus - (int)(btnCollectEnabled.getHeight() * 0.9F);

		btnCollectEnabled.setX(x_btnCollect);
		btnCollectEnabled.setY(y_btnCollect);

		btnCollectEnabled.setVisible(false);

		btnCollectDisabled.setX(x_btnCollect);
		btnCollectDisabled.setY(y_btnCollect);

		btnCollectDisabled.setVisible(false);


		// Starts the chip animation and the balance count-up. The timer fields are reset here
		// because render reads them as soon as isPressCollectButton is true.
		btnCollectEnabled.addListener(new EventListener() {
			@Override
			public boolean handle(Event event) {
				if (!(event instanceof ChangeListener.ChangeEvent)) return false;
				requestHandler.onSpecialBonusAccepted();
				isShowImageSticker = false;
        Utils.playGdxSound(collectBtnSound);
        createAndstartChipAnimation();
        isPressCollectButton = true;
        timeRealShowUserBalance = 0;
        timePrevShowUserBalance = 0;
        timeBeginShowUserBalance = 0;
        timeDeltaChangeUserBalance = 0.04F;
        // The remaining amount to move into the balance starts at the panel's final total.
        subSumDailyBonus = sumTotalSave;
        // The balance grows by a 60th of the bonus every 0.04 s, about 2.4 s in all. For example,
        // 5000 gives 83 per tick, which is 4980 after 60 ticks, and the 61st tick moves the
        // remaining 20.
        deltaAmountsBalance = Math.max(1L, sumTotalSave/60);
        timeWaitShowEndUserBalance = 3.0F;
        Utils.playGdxSound(moveBonusToBalanceSound);
				return false;
			}
		});

		//------------------------------------------------------------------------------------------------------------------------

		 //текст плюс
		imgTextPlus = new Texture("images_android2_1560/images_23/text_plus.png");
		 //текст равно
		imgTextEqual = new Texture("images_android2_1560/images_23/text_equal.png");

		//текст - друзья 
		imgTextFriendsBonus = new Texture("images_android2_1560/images_23/text_friends_bonus.png");
		w_imgTextFriendsBonus = (int)(imgTextFriendsBonus.getWidth() * koefScaleInfoInPanel);  //размеры
		h_imgTextFriendsBonus = (int)(imgTextFriendsBonus.getHeight() * koefScaleInfoInPanel);

		//текст ежедневный бОНУС
		imgTextDailyBonus = new Texture("images_android2_1560/images_23/text_daily_bonus.png");
		w_imgTextDailyBonus = (int)(imgTextDailyBonus.getWidth() * koefScaleInfoInPanel);  //размеры
		h_imgTextDailyBonus = (int)(imgTextDailyBonus.getHeight() * koefScaleInfoInPanel);

		//текст - магнитный бонус --  это для бонуса панели
		imgTextSuperBonus = new Texture("images_android2_1560/images_23/text_super_bonus.png");
		w_imgTextSuperBonus =  (int)(imgTextSuperBonus.getWidth() * koefScaleInfoInPanel);  // размеры
		h_imgTextSuperBonus =  (int)(imgTextSuperBonus.getHeight() * koefScaleInfoInPanel);

		//текст  -за дни подряд
		imgTextDaysInRow = new Texture("images_android2_1560/images_23/text_days_in_a_row.png");
		w_imgTextDaysInRow =  (int)(imgTextDaysInRow.getWidth() * koefScaleInfoInPanel);
		h_imgTextDaysInRow =  (int)(imgTextDaysInRow.getHeight() * koefScaleInfoInPanel);

		//кнопка фэйсбука
		imgBtnFacebook = new Texture("images_android2_1560/images_23/btn_fb_enabled.png");
		w_btnFacebook = (int)imgBtnFacebook.getWidth();
		h_btnFacebook = (int)imgBtnFacebook.getHeight();
		x_btnFacebook = x_imgTextDailyBonus + x_offset;
		y_btnFacebook = y_imgSumDailyBonus;

		//сумма бОНУСА магнитного
		x_sumTotalSuperBonus = (w / 2) - ((int) getLengthSumDigitBonus(sumTotal, w_digit, w_digit) / 2);
		y_sumTotalSuperBonus = y_imgSumDailyBonus;

		//занесем координаты для бонуса панели - по центру
		x_imgTextSuperBonusInPanel = (w / 2) - (int)(imgTextSuperBonus.getWidth() * koefScaleInfoInPanel) / 2;
		y_imgTextSuperBonusInPanel = y_imgTextDailyBonus;


		imgSticker1 = new Texture("images_android2_1560/images_23/sticker_1.png");
		imgSticker2 = new Texture("images_android2_1560/images_23/sticker_2.png");

		imgSticker = isShowImageWhiteSticker ? imgSticker1 : imgSticker2;

		w_imgSticker = (int)(imgSticker.getWidth() * koefScaleSticker);
		h_imgSticker = (int)(imgSticker.getHeight() * koefScaleSticker);
		x_imgSticker = w - w_imgSticker - 20;
		// The sticker sits above the sums row, using the unscaled digit height plus 10 px.
		y_imgSticker = y_imgSumDailyBonus + imgDigit[0].getHeight() + 10;

		//рисуем на сцене кнопки
		stage = new Stage(new ScreenViewport());
		stage.addActor(btnRollNowActorImageButton);
		stage.addActor(btnClose);
		stage.addActor(btnCollectDisabled);
		stage.addActor(btnCollectEnabled);


		// The stage must receive input, or the button listeners never run.
		Gdx.input.setInputProcessor(stage);
		renderer = new SkeletonRenderer();
		// This flag must match how the atlases were packed, or blended edges render too dark or
		// too light.
		renderer.setPremultipliedAlpha(false);

		atlas = new TextureAtlas(Gdx.files.internal("reroll_bonusv4/PriteTra_android_hd_dices.atlas"));
		atlasIdleDice = new TextureAtlas(Gdx.files.internal("reroll_bonus_dice_iddle/PriteTra_android_hd_dices.atlas"));
		atlasChips = new TextureAtlas(Gdx.files.internal("reroll_bonusv4/chips.atlas"));

		SkeletonJson json = new SkeletonJson(atlas); // This loads skeleton JSON data, which is stateless.
		SkeletonJson jsonIdleDice = new SkeletonJson(atlasIdleDice); // This loads skeleton JSON data, which is stateless.
		SkeletonJson jsonChips = new SkeletonJson(atlasChips);

		// The scale must be set before readSkeletonData, because Spine applies it while loading.
		// Changing it afterwards has no effect on data already read.
		json.setScale(koefScaleAnimationDices); //насколько !!!!ЗДЕСЬ УВЕЛИЧИМ ПАРАМЕТРЫ АНИМАЦИИ, РАСКАТИМ В РАЗМЕР ЭКРАНА
		jsonIdleDice.setScale(koefScaleAnimationDices); //насколько !!!!ЗДЕСЬ УВЕЛИЧИМ ПАРАМЕТРЫ АНИМАЦИИ, РАСКАТИМ В РАЗМЕР ЭКРАНА
		jsonChips.setScale(koefScaleChips);

		skeletonData = json.readSkeletonData(Gdx.files.internal("reroll_bonusv4/PriteTra_android_hd_dices.json"));
		skeletonDataIdleDice = jsonIdleDice.readSkeletonData(Gdx.files.internal("reroll_bonus_dice_iddle/PriteTra_android_hd_dices.json"));
		skeletonDataChips = jsonChips.readSkeletonData(Gdx.files.internal("reroll_bonusv4/chips.json"));

		createAndStartAnimationDiceIddle();

		Utils.loopGdxSound(cupShakingSound);

	}

	/**
	 * The button is sized to its texture size times koef, so layout code that reads getWidth or
	 * getHeight gets the scaled size.
	 */
	public static ImageButton loadBtnActor(String filename, float koef) {
		Texture texture = new Texture(filename); // The texture for your image button
		TextureRegion textureRegion = new TextureRegion(texture);
		TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(textureRegion);
		ImageButton btn = new ImageButton(textureRegionDrawable);
		btn.setWidth(btn.getWidth() * koef);
		btn.setHeight(btn.getHeight() * koef);
		return btn;
	}

	static void disposeBtnTexture(ImageButton btn) {
		((TextureRegionDrawable) btn.getStyle().imageUp).getRegion().getTexture().dispose();
	}

	//создание анимации кубиков. - с заданием четырех позиций
	private void createAndStartAnimation() {

		int selectDice1 = mSpecialBonusDataReroll.getDice1();	// значение очков 1
		int selectDice2 = mSpecialBonusDataReroll.getDice2();	// значение очков 2

		// The animation names end with both dice values. For example, dice 3 and 5 give
		// "animation_action35" and "animation_final35".
		String animation_action_name = "animation_action" + selectDice1;//сформируем строку действия - какой выпадет
		String animation_finale_name = "animation_final" + selectDice1; //сформируем строку фиксации костей
		String animation_noaction_name = "animation_final_hide" + selectDice1;

		animation_action_name += selectDice2;//сформируем строку действия - какой выпадет
		animation_finale_name += selectDice2; //сформируем строку фиксации костей

		String skinName = isOrangeBackground ? "orange" : "purple";

		Skin skin = skeletonData.findSkin(skinName);

		skeleton = new Skeleton(skeletonData);
		skeleton.setSkin(skin);

		stateData = new AnimationStateData(skeletonData);
		state = new AnimationState(stateData);

		//зацикливание анимации и вытекающая запись очков

		state.addAnimation(0, animation_action_name, false, 0);
		state.addAnimation(0, animation_finale_name, true, 0);

		x_skeleton = (int)(w * koefXSkeletonDice); //за счет задоиси изображения
		y_skeleton = h/2;
		skeleton.setPosition(x_skeleton, y_skeleton);
	}

	private void createAndStartAnimationDiceIddle() {

		String skinName = isOrangeBackground ? "orange" : "purple";

		Skin skin = skeletonDataIdleDice.findSkin(skinName);

		skeletonIdleDice = new Skeleton(skeletonDataIdleDice);
		skeletonIdleDice.setSkin(skin);

		stateDataIdleDice = new AnimationStateData(skeletonDataIdleDice);
		stateIdleDice = new AnimationState(stateDataIdleDice);

		String animation_action_name = "animation_idle";

		//зацикливание анимации простоя
		stateIdleDice.addAnimation(0, animation_action_name, true, 0);

		x_skeleton_idle_dice = (int)(w * koefXSkeletonDiceIdle); //за счет задоиси изображения
		y_skeleton_idle_dice = h/2;
		skeletonIdleDice.setPosition(x_skeleton_idle_dice, y_skeleton_idle_dice);
	}

	//создание анимации колоды фишек
	private void createAndstartChipAnimation() {

		Skin skin = skeletonDataChips.findSkin("default");

		skeletonChips = new Skeleton(skeletonDataChips);
		skeletonChips.setSkin(skin);

		stateDataChips = new AnimationStateData(skeletonDataChips);
		stateChips = new AnimationState(stateDataChips);

		String animation_name_intro = "intro";
		String animation_name_loop = "loop";
		String animation_name_outro = "outro";

		// Intro, loop and outro each play once, queued one after another on track 0.
		stateChips.addAnimation(0, animation_name_intro, false, 0);
		stateChips.addAnimation(0, animation_name_loop, false, 0);
		stateChips.addAnimation(0, animation_name_outro, false, 0);


		x_skeleton_chips = w / 2;
		y_skeleton_chips = h / 2;
		skeletonChips.setPosition(x_skeleton_chips, y_skeleton_chips);
	}

	private void calcDeltaSumInPanelForMoveDigit(){

		timeWaitShowSumInanel = 2.0F; //время показа сумм
		timeDeltaSumInPanel= 0.04F; // время показа цифры - дельта времени
		timeRealShowSumInanel = 0;
		timePrevShowSumInanel = 0;

		sumDailyBonusDelta = sumDailyBonusSave/(60 - 12 - 12); // дельта для  ежедневного бонуса
		sumFriendsBonusDelta = sumFriendsBonusSave/(60 - 12 - 12); // дельта для  фейса
		sumDaysInRowDelta =sumDaysInRowSave/(60 - 12 - 12); //  дельта для  бонуса дни напролет
		sumTotalDelta = sumTotalSave/(60 - 12 - 12); // дельта для  итоговой суммы

		sumDailyBonus = sumDailyBonusDelta; // ежедневный бонус = дельта
		sumFriendsBonus = sumFriendsBonusDelta; // бонус за рефералов =  дельта
		sumDaysInRow = sumDaysInRowDelta; // бонус за дни подряд = дельта
		sumTotal = sumTotalDelta; // итоговая сумма - =дельта

	}

	private void recalcSumInPanelForMoveDigit(){

		// Each counter grows by its step while below its saved target. The first tick that finds
		// it at or past the target sets it to the target exactly, so a step that passes the target
		// is corrected on the next 0.04 s tick.
		if (sumDailyBonus < sumDailyBonusSave) {
			sumDailyBonus = sumDailyBonus + sumDailyBonusDelta;
		} else {
			sumDailyBonus = sumDailyBonusSave;
		}

		if (sumFriendsBonus < sumFriendsBonusSave) {
			sumFriendsBonus  += sumFriendsBonusDelta;
		} else {
			sumFriendsBonus = sumFriendsBonusSave;
		}

		if (sumDaysInRow < sumDaysInRowSave) {
			sumDaysInRow = sumDaysInRow + sumDaysInRowDelta;
		} else {
			sumDaysInRow = sumDaysInRowSave;
		}

		if (sumTotal < sumTotalSave) {
			sumTotal = sumTotal  + sumTotalDelta;
		} else {
			sumTotal = sumTotalSave;
		}
	}

	private void setEndSumInPanelForMoveDigit() {
		sumDailyBonus = sumDailyBonusSave; // ежедневный бонус
		sumFriendsBonus = sumFriendsBonusSave; // бонус за рефералов
		sumDaysInRow =sumDaysInRowSave; // бонус за дни подряд
		sumTotal = sumTotalSave; // итоговая сумма

	}

	/**
	 * Must be called again after every balance change, because the string can gain digits and
	 * separators (999,999 becomes 1,000,000), which changes its width and centring.
	 */
	private void recalcParametersForSumUsersBalance() {
		//подготовка к центрированию цены выйгрыша
		amountsBalanceStr = Utils.getTriadStringFromNumber(amountsBalance);
		int digitIsya = 0;
		int digitNoIsya = 0;

		for (int i = 0; i < amountsBalanceStr.length(); i++) {

			char ch = amountsBalanceStr.charAt(i);

			if (Character.isDigit(ch)) {
				digitIsya++;
			} else {
				digitNoIsya++;
			}
		}

		// For example, "1,234,567" has 7 digits and 2 separators. Its width is 7 digit widths plus
		// 2 separator widths.
		w_amountsWin = digitIsya*w_digitWin + digitNoIsya*w_digitWinComma; // размеры сумма ... узнаем сколько точек без запятых, сколько запятых, умножим на размеры и посчитаем ширину общую на этом основании
		h_amountsWin = h_digitWin;

		x_amountsWin = w / 2 - (w_amountsWin) / 2; // центрируем сумму по горизонтали
		// The bottom of the balance sits one digit height above the screen bottom.
		y_amountsWin = h_amountsWin;
		y_amountsWinOffset = (int)(h_amountsWin/6); //на сколько точек ниже выводить шрифт
	}

	/**
	 * Draws a number as digit images from left to right. The x step is the width of the previous
	 * glyph multiplied by the glyph index, which equals index times width only while all glyphs
	 * share one width. Separators are drawn lower by y_offset_plus.
	 */
	private void drawSumBonus(int sumBonus, int x_imgTextBonus, int y_imgSumBonus) {

		int wDig = 0;

		String strDigit = Utils.getTriadStringFromNumber(sumBonus);

		for (int i = 0; i < strDigit.length(); i++) {

			char ch = strDigit.charAt(i);

			if (Character.isDigit(ch)) {
				int intValue = Character.getNumericValue(ch);
				batch.draw(imgDigit[intValue], x_imgTextBonus + wDig * i, y_imgSumBonus,  imgDigit[intValue].getWidth() * koefScaleInfoInPanel, imgDigit[intValue].getHeight() * koefScaleInfoInPanel);
				wDig = (int)(imgDigit[intValue].getWidth() * koefScaleInfoInPanel);
			} else {
				batch.draw(imgDigitComma, x_imgTextBonus + wDig * i, y_imgSumBonus - y_offset_plus,  imgDigitComma.getWidth() * koefScaleInfoInPanel, imgDigitComma.getHeight() * koefScaleInfoInPanel);
				wDig = (int)(imgDigitComma.getWidth() * koefScaleInfoInPanel);
			}
		}
	}

	/**
	 * Returns the drawn width of a number in pixels. Each per-glyph width is scaled by
	 * koefScaleInfoInPanel, and += on an int drops the fraction for every glyph.
	 */
	private int getLengthSumDigitBonus(int sumBonus, int w_digit, int w_digitComma) {

		int wDig = 0;

		String strSumBonusDigit = Utils.getTriadStringFromNumber(sumBonus);

		for (int i = 0; i < strSumBonusDigit.length(); i++) {

			char chSumBonusDigit = strSumBonusDigit.charAt(i);

			if (Character.isDigit(chSumBonusDigit)) {
				wDig += w_digit*koefScaleInfoInPanel;
			} else {
				wDig +=w_digitComma*koefScaleInfoInPanel;
			}
		}
		return wDig;
	}

	/**
	 * The orange (regular bonus) screen moves on to Menu2Screen. The other screen records the
	 * collect flag, refreshes the BI data so the sent copy includes that flag, sends it, and exits
	 * the app.
	 */
	private void exitFromMenu1Screen() {
		if(isOrangeBackground) {	// если меню с регулярным бонусом
			mStateUserInBonusReroll.setCollectRegularBonus(1);	// код для статистики: клик на close после bingo
			bonusReroll.setScreen(new Menu2Screen(bonusReroll));
		} else {	// если меню с mSuperBonus
			mStateUserInBonusReroll.setCollectSuperBonus(1);	// код для статистики: клик на close после super bonus
			mStateUserInBonusReroll.updateBiData();
			requestHandler.sendToServerUpdateSuperBonusBI(mStateUserInBonusReroll.getBiData(), false);
			Gdx.app.exit();
		}
	}

  /**
   * Touch coordinates are y-down in window space. unproject turns them into the camera's y-up
   * space so they can be compared with the draw coordinates of the button.
   */
  private void handleTouchImgBtnFacebook() {

		if (Gdx.input.justTouched()) {
			temp.set(Gdx.input.getX(), Gdx.input.getY(), 0);
			camera.unproject(temp);
			float touchX = temp.x;
			float touchY = temp.y;

			if (		   touchX >= x_btnFacebook && touchX <= x_btnFacebook + w_btnFacebook
					&& touchY >= y_btnFacebook && touchY <= y_btnFacebook + h_btnFacebook ) {

				// A hit opens a new instance of this screen with the purple background.
				bonusReroll.setScreen(new Menu1Screen(bonusReroll, false));
			}
    }
  }

	@Override
	public void render(float delta) {
		// The idle skeleton is built in the constructor because this flag starts true and the
		// first frame uses it.
		if (isDrawIdleDiceAnimation) {
			stateIdleDice.update(Gdx.graphics.getDeltaTime());						// Update the animation time.
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);									// Erase the existing geometry.
			stateIdleDice.apply(skeletonIdleDice); 											// A state may modify multiple skeletons.
			skeletonIdleDice.updateWorldTransform();
		}


		if (isPressRollButton && isStartAnimationDice) {
			state.update(Gdx.graphics.getDeltaTime());						// Update the animation time.
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);									// Erase the existing geometry.
			state.apply(skeleton); 											// A state may modify multiple skeletons.
			skeleton.updateWorldTransform();
		}


		// stateChips and skeletonChips are created only by the collect listener, so they may be
		// used only after isPressCollectButton is set.
		if (isPressCollectButton) {
			stateChips.update(Gdx.graphics.getDeltaTime());						// Update the animation time.
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);									// Erase the existing geometry.
			stateChips.apply(skeletonChips); 											// A state may modify multiple skeletons.
			skeletonChips.updateWorldTransform();
		}

		camera.update();
		batch.getProjectionMatrix().set(camera.combined);

		batch.begin();

        // ----------------------------------------------рисуем текстуру фрагмента фона на весь экран-----------------------------------------------------------------------
		batch.draw(imgBackground, x_background, y_background, w_background, h_background);

		// -----------------рисуем стеклянную призму с костьми-----------------------------------------------------------------
		if (isDrawImageGlassDices) {
			batch.draw(imgGlassDices, x_imageGlassDices, y_imageGlassDices, w_imageGlassDices, h_imageGlassDices);
		}
		//----------------рисуем специальный бонус-- если не нажата кнопка--------------------------------------------------------------------

		if (!isPressRollButton) {
			if (isOrangeBackground) { // специальный бонус
				batch.draw(imgSpecialBonus, x_imageSpecialBonus, y_imageSpecialBonus, w_imageSpecialBonus, h_imageSpecialBonus);
			} else { // магический бонус
				batch.draw(imgSuperBonus, x_imageSpecialBonus, y_imageSpecialBonus, w_imageSpecialBonus, h_imageSpecialBonus);
			}
		}

		//----------------если нажата кнопка то рисуем бросание кубика-----------------------------------------------------

		if (isPressRollButton) {
			timeRealWaitStartAnimationDice += Gdx.graphics.getDeltaTime();
		}

		if (isPressRollButton && isStartAnimationDice) {

			timeShowCollectButton += Gdx.graphics.getDeltaTime();
			timeStartRoll +=Gdx.graphics.getDeltaTime();
			// The one-shot flags make each sound play only once per roll: the cup at 0.2 s and the
			// dice at 0.8 s.
			if (timeStartRoll > 0.2F && isPlayCupShakingSound) {
				Utils.playGdxSound(cupShakingSound);
				isPlayCupShakingSound = false;
			}

			if (timeStartRoll > 0.8F && isPlayDiceRollingSound) {
				Utils.playGdxSound(diceRollingSound);
				isPlayDiceRollingSound = false;
			}

			// The digits start counting at 2.5 s, the same moment the sums first become visible in
			// the panel.
			if (timeStartRoll >= timeshowDailyBonus) { //начнем дрыгать цифрами
				isStartMoveDigitInSumPanel = true;
			}

			renderer.draw(batch, skeleton);

		}

		if (isPressRollButton && timeRealWaitStartAnimationDice >= timeWaitStartAnimationDice && !isStartAnimationDice) {
			isDrawBoxPanel = true;
			isDrawIdleDiceAnimation = false;
			isStartAnimationDice = true;
			Utils.stopGdxSound(cupShakingSound);
			createAndStartAnimation();
		}

		if (isDrawIdleDiceAnimation) {
			renderer.draw(batch, skeletonIdleDice);
		}

		if (isPressCollectButton) {
			// The collect buttons are hidden on every frame after collect.
			renderer.draw(batch, skeletonChips);
			btnCollectDisabled.setVisible(false);
			btnCollectEnabled.setVisible(false);
		}

		//если начали мааааааааленько гонять цифры
		if (isStartMoveDigitInSumPanel) {

			timeRealShowSumInanel += Gdx.graphics.getDeltaTime();

			// Digits step every 0.04 s for 2.0 s at most. After that they are set to their final
			// values.
			if (timeRealShowSumInanel <= timeWaitShowSumInanel) { // если вышли за время показа чисел в коробке, то устанавливаем их сразу
				if ((timeRealShowSumInanel - timePrevShowSumInanel) >= timeDeltaSumInPanel) {
					timePrevShowSumInanel = timeRealShowSumInanel;
					recalcSumInPanelForMoveDigit();
				}
			} else {
				setEndSumInPanelForMoveDigit();
			}
		}

		//если кнопка бустучатся не нажата, то во всяком случае типерь можно рисовать коробку, насколько позволит время
		if (isDrawBoxPanel && !isPressCollectButton && timeStartRoll > timeShowBoxPanel) {
			batch.draw(imgBox, x_imageBoxPanel, y_imageBoxPanel, w_imageBoxPanel, h_imageBoxPanel);
			btnCollectDisabled.setVisible(true);
			if (isShowImageSticker) {
				batch.draw(imgSticker, x_imgSticker, y_imgSticker, w_imgSticker, h_imgSticker);
			}

			if (isShareChipsWithFriends) {
				batch.draw(imgTextShareChipsWithFriends, x_imgTextShareChipsWithFriends, y_imgTextShareChipsWithFriends, w_imgTextShareChipsWithFriends, h_imgTextShareChipsWithFriends);
			}
			if (isOrangeBackground) { //если пришли с обычного рголла
				batch.draw(imgTextDailyBonus, x_imgTextDailyBonus, y_imgTextDailyBonus, w_imgTextDailyBonus, h_imgTextDailyBonus);
				if (timeStartRoll > timeshowDailyBonus) {
					drawSumBonus(sumDailyBonus, x_imgTextDailyBonus, y_imgSumDailyBonus);
					if (isPlayAmountCountSound) {
						Utils.playGdxSound(amountCountSound);
						isPlayAmountCountSound = false;
					}
				}
				batch.draw(imgTextFriendsBonus, x_imgTextDailyBonus + x_offset, y_imgTextDailyBonus, w_imgTextFriendsBonus, h_imgTextFriendsBonus);

				if (timeStartRoll > timeshowDailyBonus) {
					batch.draw(imgTextPlus, x_imgTextDailyBonus + x_offset_plus, y_imgSumDailyBonus + y_offset_plus, imgTextPlus.getWidth() * koefScaleInfoInPanel, imgTextPlus.getHeight() * koefScaleInfoInPanel); //добавка плюса с подбором обратной координаты X
					if (isShowFacebookBtn) {
						batch.draw(imgBtnFacebook, x_btnFacebook, y_btnFacebook, w_btnFacebook, h_btnFacebook);
					} else {
						drawSumBonus(sumFriendsBonus, x_imgTextDailyBonus + x_offset, y_imgSumDailyBonus);
					}
				}

				if (timeStartRoll > timeshowDailyBonus) {
					batch.draw(imgTextEqual, x_imgTextDailyBonus - x_offset_equal_sub + x_offset * 2 + x_offset_plus, y_imgSumDailyBonus + y_offset_plus, imgTextEqual.getWidth() * koefScaleInfoInPanel, imgTextEqual.getHeight() * koefScaleInfoInPanel);
					drawSumBonus(sumTotal, x_imgTextDailyBonus + x_offset * (3), y_imgSumDailyBonus);

					btnCollectDisabled.setVisible(false);
					btnCollectEnabled.setVisible(true);

					if (isPlayDailyBonusAmountShowSound) {

						Utils.playGdxSound(dailyBonusAmountShowSound);
						isPlayDailyBonusAmountShowSound = false;
					}
				}

			} else { //если пришло с магической
				batch.draw(imgTextSuperBonus, x_imgTextSuperBonusInPanel, y_imgTextSuperBonusInPanel, w_imgTextSuperBonus, h_imgTextSuperBonus);
				if (timeStartRoll > timeshowDailyBonus) {
					drawSumBonus(sumTotal, x_sumTotalSuperBonus, y_sumTotalSuperBonus);
					if (isPlayAmountCountSound) {
						Utils.playGdxSound(amountCountSound);
						isPlayAmountCountSound = false;
					}
					btnCollectDisabled.setVisible(false);
					btnCollectEnabled.setVisible(true);
				}
			}
		}

		//если начали размазывать бонус
		if (isPressCollectButton && !isFinishChipsAnimation) {

			timeBeginShowUserBalance += Gdx.graphics.getDeltaTime();

			// The balance starts counting only 0.8 s after the collect click, which lets the chip
			// animation play its intro first.
			if (timeBeginShowUserBalance >= 0.8F) {				//если появление колоды фишек закончилось то можно увеличивать цыфарки

				if (!isReachedEndAmountsBalance) {

					timeRealShowUserBalance +=Gdx.graphics.getDeltaTime();

					if ((timeRealShowUserBalance - timePrevShowUserBalance) >= timeDeltaChangeUserBalance) {
						timePrevShowUserBalance = timeRealShowUserBalance;
						deltaAmountsBalance = (subSumDailyBonus > deltaAmountsBalance) ? deltaAmountsBalance : subSumDailyBonus;
						subSumDailyBonus -= deltaAmountsBalance;
						amountsBalance += deltaAmountsBalance;
						recalcParametersForSumUsersBalance();
					}
					Utils.drawAmountsStr(amountsBalanceStr, imgDigitWin, imgDigitWinComma, koefScaleDigWin, batch, x_amountsWin, y_amountsWin, y_amountsWinOffset);
					// Once the whole bonus has moved, the end timer starts. The final balance then
					// stays on screen for timeWaitShowEndUserBalance (3.0 s) before
					// isFinishChipsAnimation stops drawing it.
					if (subSumDailyBonus == 0) {
						isReachedEndAmountsBalance = true;
						timeStartWaitShowEndUserBalance = 0.0F;
					}
				} else {
					//по дороге она где-то могла потерятся...
					amountsBalance = beginAmountsBalance + sumTotal;
					recalcParametersForSumUsersBalance();
					Utils.drawAmountsStr(amountsBalanceStr, imgDigitWin, imgDigitWinComma, koefScaleDigWin, batch, x_amountsWin, y_amountsWin, y_amountsWinOffset);
					timeStartWaitShowEndUserBalance += Gdx.graphics.getDeltaTime();
					if (timeStartWaitShowEndUserBalance >= timeWaitShowEndUserBalance) {
						isFinishChipsAnimation = true;
					}
					btnClose.setVisible(true);
				}
			}
		}

		batch.end();

		// draw Actors
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		// Resets the camera to the current screen size with y pointing up from the bottom-left
		// corner. All coordinates in this class assume that origin.
		camera.setToOrtho(false); // update camera according to the new size.
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void show() {

	}

	@Override
	public void hide() {
		// Hiding the screen frees its textures, sounds, stage and batch, so an instance cannot be
		// shown again after another screen replaces it.
		dispose();
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		// Atlases, textures and sounds are freed together, and the stage and batch last.
		atlas.dispose();
		atlasIdleDice.dispose();
		atlasChips.dispose();
		imgBackground.dispose();
		if (imgSpecialBonus != null) imgSpecialBonus.dispose();
		if (imgSuperBonus != null) imgSuperBonus.dispose();
		imgGlassDices.dispose();
		imgBox.dispose();
		imgSticker1.dispose();
		imgSticker2.dispose();

		imgTextPlus.dispose();
		imgTextEqual.dispose();
		imgTextFriendsBonus.dispose();
		imgTextDailyBonus.dispose();
		imgTextSuperBonus.dispose();
		imgBtnFacebook.dispose();
		imgTextDaysInRow.dispose();
		imgTextShareChipsWithFriends.dispose();
		imgDigitComma.dispose();
		imgDigitEqual.dispose();
		imgDigitPoint.dispose();
		imgDigitDollar.dispose();
		imgDigitPlus.dispose();
		for (int i = 0; i < 10; i++) {
			imgDigit[i].dispose();
		}
		imgDigitWinComma.dispose();
		for (int i = 0; i < 10; i++) {
			imgDigitWin[i].dispose();
		}
		rollBtnSound.dispose();
		amountCountSound.dispose();
		collectBtnSound.dispose();
		cupShakingSound.dispose();
		dailyBonusAmountShowSound.dispose();
		diceRollingSound.dispose();
		moveBonusToBalanceSound.dispose();

		disposeBtnTexture(btnClose);
		disposeBtnTexture(btnRollNowActorImageButton);
		disposeBtnTexture(btnCollectEnabled);
		disposeBtnTexture(btnCollectDisabled);

		stage.dispose();
		batch.dispose();
	}
}
