package pritetra.zalnovio;

public final class R {
    public static final class style {
        public static int AchievementsMessage=2131951616;
        public static int AchievementsTitle=2131951617;
        public static int AchievementsTitleSmall=2131951619;
        public static int AchievementsTitle_FriendsOnline=2131951618;
        public static int AchievementsValue=2131951620;
        public static int AchievementsValue_ChipsExp=2131951621;
        public static int AchievementsValue_Win10Games=2131951622;
        public static int AchivmentInfoText=2131951623;
        public static int AchivmentProgressText=2131951624;
        public static int AchivmentText=2131951625;
        public static int AchivmentTextGray=2131951626;
        public static int AddChipsListBonusText=2131951627;
        public static int AddChipsListText=2131951628;
        public static int AddChipsText=2131951629;
        public static int BoardDoubleCubeText=2131951897;
        public static int ChooseGameTypeDialog=2131951901;
        public static int ChooseGameTypeDialogAnimation=2131951902;
        public static int DialogAchievementsTitle=2131951903;
        public static int DialogButtonsText=2131951905;
        public static int DialogButtonsText_Approve=2131951906;
        public static int DialogButtonsText_Close=2131951907;
        public static int DialogButtonsText_Deselect=2131951908;
        public static int DialogButtonsText_Music=2131951909;
        public static int DialogButtonsText_MusicInactive=2131951910;
        public static int DialogButtonsText_Share=2131951911;
        public static int FreeBonusesValue=2131951947;
        public static int FriendsOnlineButtons=2131951948;
        public static int FriendsOnlineButtons_Gift=2131951949;
        public static int FriendsOnlineButtons_Play=2131951950;
        public static int FriendsOnlineFriendsName=2131951951;
        public static int FriendsOnlineInvFriend=2131951952;
        public static int FriendsOnlineLBbtnText=2131951953;
        public static int GameBet=2131951955;
        public static int GameOpponentsAction=2131951956;
        public static int GamePlayerLevel=2131951957;
        public static int GamePlayerName=2131951958;
        public static int GamePlayerStake=2131951959;
        public static int GameResultsName=2131951960;
        public static int GameResultsTexts=2131951961;
        public static int GameResultsTitle=2131951962;
        public static int GameResultsVs=2131951963;
        public static int GameResultsWinner=2131951964;
        public static int GdxTheme=2131951965;
        public static int HelpCenterTheme=2131951966;
        public static int HelpText=2131951967;
        public static int InboxGamesListItems=2131951969;
        public static int InboxGamesListItemsButton=2131951972;
        public static int InboxGamesListItems_Message=2131951970;
        public static int InboxGamesListItems_Name=2131951971;
        public static int InboxNewsListItems=2131951973;
        public static int InboxNewsListItems_Date=2131951974;
        public static int InboxNewsListItems_Message=2131951975;
        public static int InboxNoGames=2131951976;
        public static int InboxNoGames_Message=2131951977;
        public static int InboxNoGames_MessageEnd=2131951978;
        public static int InboxText=2131951979;
        public static int InboxTextNumbers=2131951980;
        public static int InboxTextSelected=2131951981;
        public static int InviteYourFriendsName=2131951982;
        public static int InviteYourFriendsNoFriends=2131951983;
        public static int InviteYourFriendsSearchText=2131951984;
        public static int InviteYourFriendsSearchText_Total=2131951985;
        public static int InviteYourFriendsTotalText=2131951986;
        public static int ItemBoardBuyNow=2131951987;
        public static int ItemBoardPlayNow=2131951988;
        public static int ItemBoardRibbon=2131951989;
        public static int LeaderBoardItem=2131951991;
        public static int LeaderBoardItemInactive=2131951992;
        public static int LeaderBoardItemNumberActive=2131951993;
        public static int LeaderBoardItemNumberInactive=2131951994;
        public static int LeaveBtn=2131951995;
        public static int LobbyAddChipButton=2131951996;
        public static int LobbyBonusText=2131951997;
        public static int LobbyBottomButtons=2131951998;
        public static int LobbyFriendsOnline=2131951999;
        public static int LobbyHeaderButtons=2131952000;
        public static int LobbyInboxText=2131952001;
        public static int LobbyPlayNow=2131952002;
        public static int LobbyPlayerLevel=2131952003;
        public static int LobbyPlayerLevelProgress=2131952004;
        public static int LobbyPlayerName=2131952005;
        public static int LobbyPlayerSkill=2131952006;
        public static int LobbyPlayerStake=2131952007;
        public static int LobbyTitle=2131952008;
        public static int NewLevelValue=2131952034;
        public static int PlayStyleValue=2131952049;
        public static int PlayStyleValue_VIP=2131952050;
        public static int PlaystyleStyle=2131952051;
        public static int ProfilePlayerButtonText=2131952085;
        public static int ProfilePlayerChips=2131952086;
        public static int ProfilePlayerLevelProgress=2131952087;
        public static int ProfilePlayerLevelValue=2131952088;
        public static int ProfilePlayerName=2131952089;
        public static int RequestDoubleCancel=2131952090;
        public static int RequestDoubleStake=2131952091;
        public static int RequestDoubleTimer=2131952092;
        public static int RequestDoubleTitle=2131952093;
        public static int RequestsTheme=2131952094;
        public static int SelectStakeRadioButton=2131952113;
        public static int SpecialBonusValue=2131952136;
        public static int SplashLoginCopyRightText=2131952137;
        public static int SplashLoginFacebookBtn=2131952138;
        public static int SplashLoginGuestBtn=2131952139;
        public static int SplashScreenText=2131952140;
        public static int Theme_AppCompat_Light_NoActionBar_FullScreen=2131952262;
        public static int TimeFont=2131952372;
        public static int WaitingForDoubleTimer=2131952374;
        public static int WaitingForGameChips=2131952375;
        public static int WaitingForGameLevel=2131952376;
        public static int WaitingForGameMessage=2131952377;
        public static int WaitingForGameName=2131952378;
        public static int WaitingForGameTimer=2131952379;
        public static int ZendeskRMA=2131952587;
        private style() {}
    }

    public static final class styleable {
        public static int[] Carousel=new int[] { 2130968576, 2130968673, 2130968695, 2130969292, 2130969730 };
        public static int Carousel_alphaC=1;
        public static int Carousel_a=0;
        public static int Carousel_maxRotationAngle=3;
        public static int Carousel_b=2;
        public static int Carousel_zoomZ=4;
        public static int[] PageIndicator=new int[] { 2130968611, 2130968910, 2130969349, 2130969372 };
        public static int PageIndicator_activePageIndicator=0;
        public static int PageIndicator_currentPage=1;
        public static int PageIndicator_numberOfPages=2;
        public static int PageIndicator_pageIndicator=3;
        public static int[] ProfilePictureView=new int[] { 2130969120 };
        public static int ProfilePictureView_isOpponentPicture=0;
        public static int[] StrokedTextAttrs=new int[] { 2130969630, 2130969631 };
        public static int StrokedTextAttrs_textStrokeColor=0;
        public static int StrokedTextAttrs_textStrokeWidth=1;
        private styleable() {}
    }

    public static final class xml {
        public static int invite_friends_grid_item_btn_check=2132082692;
        private xml() {}
    }
}
