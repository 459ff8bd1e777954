package pritetra.zalnovio;

// Generated resource-reference class: constant tables of layout and view identifiers.
public final class R
{
    public static final class layout
    {
        public static int activity_full_image=2131558430;

        public static int activity_main=2131558431;

        public static int activity_splash=2131558432;

        public static int custom_toast=2131558474;

        public static int dialog_achiev_win10games=2131558490;

        public static int dialog_achievement_unlocked=2131558491;

        public static int dialog_achivements=2131558492;

        public static int dialog_add_chips=2131558493;

        public static int dialog_add_chips_discount=2131558494;

        public static int dialog_add_chips_more_chips=2131558495;

        public static int dialog_board_received=2131558496;

        public static int dialog_buy_board=2131558497;

        public static int dialog_end_game=2131558499;

        public static int dialog_fake_roll=2131558500;

        public static int dialog_forfeit=2131558501;

        public static int dialog_forfeit_popup=2131558502;

        public static int dialog_free_bonuses=2131558503;

        public static int dialog_friends_online=2131558504;

        public static int dialog_friends_online_empty=2131558505;

        public static int dialog_game_summary=2131558506;

        public static int dialog_game_summary_facebook_avatar_view=2131558507;

        public static int dialog_game_summary_simple_avatar_view=2131558508;

        public static int dialog_game_type=2131558509;

        public static int dialog_help=2131558510;

        public static int dialog_inbox=2131558511;

        public static int dialog_invite_friends=2131558512;

        public static int dialog_invite_friends1=2131558513;

        public static int dialog_leader_boards=2131558514;

        public static int dialog_lottery=2131558516;

        public static int dialog_newlevel=2131558517;

        public static int dialog_one_time_offer=2131558518;

        public static int dialog_opponent_declined=2131558519;

        public static int dialog_opponent_proposed_double=2131558520;

        public static int dialog_profile=2131558521;

        public static int dialog_propose_all_in=2131558522;

        public static int dialog_question=2131558523;

        public static int dialog_request_for_play_with_opponent=2131558524;

        public static int dialog_select_game_room=2131558525;

        public static int dialog_select_game_room_item=2131558526;

        public static int dialog_select_stake=2131558527;

        public static int dialog_select_stake_item_single=2131558528;

        public static int dialog_select_stake_item_tournament=2131558529;

        public static int dialog_settings=2131558530;

        public static int dialog_special_offer=2131558531;

        public static int dialog_special_offer_1=2131558532;

        public static int dialog_special_offer_2=2131558533;

        public static int dialog_special_offer_3=2131558534;

        public static int dialog_special_offer_4=2131558535;

        public static int dialog_special_offer_discount=2131558536;

        public static int dialog_special_offer_ex_deal=2131558537;

        public static int dialog_special_offer_ex_deal1=2131558538;

        public static int dialog_special_offer_flash_sale=2131558539;

        public static int dialog_special_offer_flash_sale1=2131558540;

        public static int dialog_special_offer_jackpot_sale=2131558541;

        public static int dialog_special_offer_jackpot_sale1=2131558542;

        public static int dialog_special_offer_pritetra_bg=2131558543;

        public static int dialog_special_offer_pritetra_bg_1=2131558544;

        public static int dialog_tournament_next_round=2131558545;

        public static int dialog_tournament_tree_16=2131558546;

        public static int dialog_tournament_tree_16_background=2131558547;

        public static int dialog_tournament_tree_16_content=2131558548;

        public static int dialog_tournament_tree_16_long=2131558549;

        public static int dialog_tournament_tree_16_side_left=2131558550;

        public static int dialog_tournament_tree_16_side_right=2131558551;

        public static int dialog_tournament_tree_4=2131558552;

        public static int dialog_tournament_tree_4_background=2131558553;

        public static int dialog_tournament_tree_4_central=2131558554;

        public static int dialog_tournament_tree_4_central_large_left=2131558555;

        public static int dialog_tournament_tree_4_central_large_right=2131558556;

        public static int dialog_tournament_tree_4_content=2131558557;

        public static int dialog_tournament_tree_4_left_long=2131558558;

        public static int dialog_tournament_tree_4_right_long=2131558559;

        public static int dialog_tournament_tree_8=2131558560;

        public static int dialog_tournament_tree_8_background=2131558561;

        public static int dialog_tournament_tree_8_content=2131558562;

        public static int dialog_tournament_tree_8_large=2131558563;

        public static int dialog_tournament_tree_8_side_left=2131558564;

        public static int dialog_tournament_tree_8_side_right=2131558565;

        public static int dialog_tournament_tree_head=2131558566;

        public static int dialog_tournament_victory=2131558567;

        public static int dialog_tournament_waiting=2131558568;

        public static int dialog_tournament_waiting_item=2131558569;

        public static int dialog_two_achievements=2131558570;

        public static int dialog_wait=2131558571;

        public static int dialog_waiting_for_double=2131558572;

        public static int dialog_waiting_for_game=2131558573;

        public static int dialog_waiting_for_game_invitation_approve=2131558574;

        public static int dialog_watch_buy=2131558575;

        public static int dialog_watch_video=2131558576;

        public static int facebook_dialog=2131558589;

        public static int floating_tournament_timer=2131558592;

        public static int fragment_boards=2131558593;

        public static int fragment_boards_new=2131558594;

        public static int fragment_game=2131558595;

        public static int fragment_item_lobby_board=2131558596;

        public static int fragment_lobby=2131558597;

        public static int fragment_login=2131558598;

        public static int fragment_login_no_gifts=2131558599;

        public static int fragment_splash=2131558600;

        public static int fragment_splash_overlay_layout=2131558601;

        public static int game_board=2131558602;

        public static int game_board_anim_checkers_container=2131558603;

        public static int game_board_bar_bottom_spot=2131558604;

        public static int game_board_bar_top_spot=2131558605;

        public static int game_board_bottom_bear_off=2131558606;

        public static int game_board_bottom_spot=2131558607;

        public static int game_board_opponent_dices=2131558608;

        public static int game_board_player_dices=2131558609;

        public static int game_board_top_bear_off=2131558610;

        public static int game_board_top_spot=2131558611;

        public static int game_info_facebook_avatar_view=2131558612;

        public static int game_info_facebook_opponent_avatar_view=2131558613;

        public static int game_info_panel=2131558614;

        public static int game_info_simple_avatar_view=2131558615;

        public static int gridview_achievements=2131558616;

        public static int gridview_myprofile_achievements=2131558617;

        public static int help_activity=2131558618;

        public static int item_achievement=2131558620;

        public static int item_ad=2131558621;

        public static int item_board=2131558622;

        public static int item_chips=2131558623;

        public static int item_chips_discount=2131558624;

        public static int item_chips_more_chips=2131558625;

        public static int item_friend=2131558626;

        public static int item_friend_list=2131558627;

        public static int item_friends_online=2131558628;

        public static int item_game=2131558629;

        public static int item_gift=2131558630;

        public static int item_leader_board=2131558631;

        public static int item_myprofile_achievement=2131558632;

        public static int item_news=2131558633;

        public static int lobby_fragment_facebook_avatar_view=2131558636;

        public static int lobby_fragment_simple_avatar_view=2131558637;

        public static int page_leader_board=2131558760;

        public static int player_opponent_redchip=2131558762;

        public static int rate_my_app_popup=2131558785;

        public static int reconnection_folding_screen=2131558786;

        public static int select_stake_players_size=2131558790;

        public static int sideboard_buttons=2131558791;

        public static int waiting_for_game_dialog_facebook_avatar_view=2131558816;

        public static int waiting_for_game_dialog_simple_avatar_view=2131558817;

        private layout() {}
    }

    public static final class id
    {
        public static int google_sign_in_button=2131362457;

        public static int guest_mode=2131362462;

        public static int header=2131362464;

        public static int helpWebView=2131362466;

        public static int help_btn=2131362467;

        public static int highlight_area=2131362472;

        public static int hint=2131362473;

        public static int hits=2131362474;

        public static int hours=2131362478;

        public static int img=2131362495;

        public static int in_game_label=2131362496;

        public static int inbox=2131362497;

        public static int inbox_new_count=2131362498;

        public static int indicator=2131362499;

        public static int info=2131362500;

        public static int invite=2131362509;

        public static int invite_friend=2131362510;

        public static int invite_friends=2131362511;

        public static int invite_friends_controlls=2131362512;

        public static int invite_text=2131362513;

        public static int ivDoneButton=2131362518;

        public static int ivDoubleButton=2131362519;

        public static int ivHelpBtn=2131362520;

        public static int ivHintBtn=2131362521;

        public static int ivHintText=2131362522;

        public static int ivLeaveBtn=2131362523;

        public static int ivRollButton=2131362524;

        public static int ivUndoButton=2131362525;

        public static int layout_chips_list=2131362534;

        public static int leader_board=2131362536;

        public static int leader_boards=2131362537;

        public static int left_semi_final_prize=2131362541;

        public static int level=2131362542;

        public static int level_1=2131362543;

        public static int level_2=2131362544;

        public static int level_img=2131362545;

        public static int level_value=2131362546;

        public static int lfLeftButtons=2131362547;

        public static int lfRightButtons=2131362548;

        public static int linearLayout=2131362553;

        public static int linearLayout2=2131362554;

        public static int list_header=2131362558;

        public static int llButtons=2131362570;

        public static int llLeaveButton=2131362571;

        public static int llSideBoardButtons=2131362572;

        public static int loading=2131362573;

        public static int loading_progress=2131362574;

        public static int loading_progress_value=2131362575;

        public static int lobbyBoardImg=2131362577;

        public static int lobby_fragment=2131362578;

        public static int lobby_free_chips_btn=2131362579;

        public static int lobby_iv_special_offer=2131362580;

        public static int lobby_ll_special_offer=2131362581;

        public static int lobby_rl_avatar=2131362582;

        public static int lobby_rl_lobby_bonus=2131362583;

        public static int lobby_rl_profile_picture=2131362584;

        public static int lobby_tv_special_offer=2131362585;

        public static int lock=2131362586;

        public static int login_button=2131362587;

        public static int logo=2131362588;

        public static int logo_wrapper=2131362589;

        public static int magnifier=2131362591;

        public static int mail=2131362592;

        public static int me=2131362760;

        public static int me_=2131362761;

        public static int message=2131362764;

        public static int minutes=2131362772;

        public static int more_options=2131362780;

        public static int music_btn=2131362812;

        public static int my_progress=2131362814;

        public static int myviewpager=2131362815;

        public static int name=2131362816;

        public static int name_1=2131362817;

        public static int name_2=2131362818;

        public static int new_game_btn=2131362829;

        public static int new_list=2131362830;

        public static int news=2131362831;

        public static int news_name=2131362832;

        public static int news_number=2131362833;

        public static int next=2131362834;

        public static int next_achiv=2131362835;

        public static int next_board=2131362836;

        public static int next_stake=2131362837;

        public static int no_friends=2131362839;

        public static int no_games=2131362840;

        public static int no_gift=2131362841;

        public static int no_gifts=2131362842;

        public static int notifications_count=2131362848;

        public static int number=2131362850;

        public static int ok=2131362852;

        public static int old_chips_amount=2131362853;

        public static int online=2131362856;

        public static int online_store=2131362857;

        public static int opponent=2131362861;

        public static int opponent_=2131362862;

        public static int opponent_cube_value=2131362863;

        public static int opponent_dices=2131362864;

        public static int opponent_gammon=2131362865;

        public static int opponent_offered_main_layout=2131362866;

        public static int opponent_pips=2131362867;

        public static int pager=2131362873;

        public static int pages=2131362874;

        public static int phone_layout=2131362889;

        public static int pips=2131362891;

        public static int play=2131362892;

        public static int play_button=2131362893;

        public static int play_label=2131362894;

        public static int play_now=2131362895;

        public static int player=2131362896;

        public static int player_1=2131362897;

        public static int player_10=2131362898;

        public static int player_11=2131362899;

        public static int player_12=2131362900;

        public static int player_13=2131362901;

        public static int player_14=2131362902;

        public static int player_15=2131362903;

        public static int player_16=2131362904;

        public static int player_17=2131362905;

        public static int player_18=2131362906;

        public static int player_19=2131362907;

        public static int player_2=2131362908;

        public static int player_20=2131362909;

        public static int player_21=2131362910;

        public static int player_22=2131362911;

        public static int player_23=2131362912;

        public static int player_24=2131362913;

        public static int player_25=2131362914;

        public static int player_26=2131362915;

        public static int player_27=2131362916;

        public static int player_28=2131362917;

        public static int player_29=2131362918;

        public static int player_3=2131362919;

        public static int player_30=2131362920;

        public static int player_4=2131362921;

        public static int player_5=2131362922;

        public static int player_6=2131362923;

        public static int player_7=2131362924;

        public static int player_8=2131362925;

        public static int player_9=2131362926;

        public static int player_chips_boost=2131362927;

        public static int player_chips_boosts=2131362928;

        public static int player_cube_value=2131362929;

        public static int player_dices=2131362930;

        public static int player_gammon=2131362931;

        public static int player_pips=2131362932;

        public static int player_xp_boost=2131362933;

        public static int player_xp_boosts=2131362934;

        public static int players_field=2131362935;

        public static int players_list=2131362936;

        public static int players_wrapper=2131362937;

        public static int plus_10_count=2131362938;

        public static int points=2131362939;

        public static int popup=2131362940;

        public static int prev_stake=2131362943;

        public static int previos_achiv=2131362944;

        public static int previous=2131362945;

        public static int previous_board=2131362946;

        public static int price=2131362947;

        public static int privacy_policy_btn=2131362948;

        public static int progress=2131362951;

        public static int progressBar1=2131362953;

        public static int progress_layout=2131362959;

        public static int rLBear_off=2131362961;

        public static int rate_app_dialog_text=2131362965;

        public static int rate_app_not_now_button=2131362966;

        public static int rate_app_rate_button=2131362967;

        public static int reconnect=2131362969;

        public static int red_chip=2131362972;

        public static int redchip=2131362973;

        public static int rematch=2131362975;

        public static int rematch_status_message=2131362976;

        public static int result=2131363049;

        public static int rewardedAd=2131363052;

        public static int ribbon=2131363057;

        public static int right_semi_final_prize=2131363061;

        public static int rlBar=2131363063;

        public static int rlBoard=2131363064;

        public static int rlLeftBoard=2131363065;

        public static int rlMain=2131363066;

        public static int rlRedChip=2131363067;

        public static int rlRightBoard=2131363068;

        public static int rlSideBoard=2131363069;

        public static int rolls_65=2131363071;

        public static int roomName=2131363072;

        public static int room_name=2131363073;

        public static int rooms_checkers=2131363074;

        public static int rooms_wrapper=2131363075;

        public static int root_container_lobby_board=2131363076;

        public static int sand_watches=2131363082;

        public static int sand_watches_1=2131363083;

        public static int sand_watches_2=2131363084;

        public static int scroll_wrapper=2131363108;

        public static int search=2131363110;

        public static int search_btn=2131363113;

        public static int search_layout=2131363118;

        public static int second_place=2131363123;

        public static int second_place_block=2131363124;

        public static int second_place_kubok=2131363125;

        public static int second_place_logo=2131363126;

        public static int second_place_prize=2131363127;

        public static int second_place_wrapper=2131363128;

        public static int second_room_value=2131363129;

        public static int seconds=2131363130;

        public static int selected_friends=2131363138;

        public static int selectors=2131363140;

        public static int selectors_names=2131363141;

        public static int send=2131363142;

        public static int send_gift=2131363143;

        public static int send_gifts=2131363144;

        public static int setCheckersPosition=2131363145;

        public static int settings=2131363146;

        public static int settings_scroll_view=2131363147;

        public static int shadow=2131363148;

        public static int show_board_btn=2131363153;

        public static int sigleGame=2131363156;

        public static int skill_level=2131363158;

        public static int sms=2131363179;

        public static int sound_btn=2131363184;

        public static int special_offer_text=2131363190;

        public static int special_offer_time_left=2131363191;

        public static int special_offer_timer=2131363192;

        public static int special_offer_title=2131363193;

        public static int special_offer_watches=2131363194;

        public static int splash_overlay=2131363197;

        public static int spot_1=2131363200;

        public static int spot_10=2131363201;

        public static int spot_11=2131363202;

        public static int spot_12=2131363203;

        public static int spot_13=2131363204;

        public static int spot_14=2131363205;

        public static int spot_15=2131363206;

        public static int spot_16=2131363207;

        public static int spot_17=2131363208;

        public static int spot_18=2131363209;

        public static int spot_19=2131363210;

        public static int spot_2=2131363211;

        public static int spot_20=2131363212;

        public static int spot_21=2131363213;

        public static int spot_22=2131363214;

        public static int spot_23=2131363215;

        public static int spot_24=2131363216;

        public static int spot_3=2131363217;

        public static int spot_4=2131363218;

        public static int spot_5=2131363219;

        public static int spot_6=2131363220;

        public static int spot_7=2131363221;

        public static int spot_8=2131363222;

        public static int spot_9=2131363223;

        public static int stake=2131363230;

        public static int stake_item_wrapper=2131363231;

        public static int stakes_carousel=2131363232;

        public static int star=2131363234;

        public static int star_background=2131363235;

        public static int start_dice1=2131363240;

        public static int start_dice2=2131363241;

        public static int start_opponent_dice1=2131363242;

        public static int start_opponent_dice2=2131363243;

        public static int sub_message=2131363252;

        public static int subtitle=2131363255;

        public static int text=2131363278;

        public static int texts=2131363294;

        public static int third_place=2131363297;

        public static int third_place_kubok=2131363298;

        public static int third_place_logo=2131363299;

        public static int third_place_prize=2131363300;

        public static int third_place_wrapper_left=2131363301;

        public static int third_place_wrapper_right=2131363302;

        public static int third_room_value=2131363303;

        public static int thumb=2131363304;

        public static int time=2131363305;

        public static int time_progress=2131363306;

        public static int timer=2131363307;

        public static int timer_background=2131363308;

        public static int timer_layout=2131363310;

        public static int timer_value=2131363311;

        public static int tip=2131363312;

        public static int title=2131363313;

        public static int title_board_1=2131363315;

        public static int title_board_2=2131363316;

        public static int title_board_3=2131363317;

        public static int title_board_4=2131363318;

        public static int title_boards=2131363319;

        public static int title_separator=2131363320;

        public static int top_anchor=2131363326;

        public static int top_bar=2131363327;

        public static int top_bear_off=2131363328;

        public static int top_item=2131363329;

        public static int total=2131363330;

        public static int total_chips_old_wrapper=2131363331;

        public static int total_friends=2131363332;

        public static int total_header=2131363333;

        public static int tournamentGame=2131363335;

        public static int tvRedChipValue=2131363345;

        public static int unlock_level=2131363353;

        public static int v=2131363358;

        public static int v_1=2131363359;

        public static int v_2=2131363360;

        public static int value=2131363361;

        public static int vibration_btn=2131363374;

        public static int view=2131363377;

        public static int wait_opponent=2131363393;

        public static int wait_screen=2131363394;

        public static int waiting_for_players=2131363395;

        public static int waiting_for_players_block=2131363396;

        public static int watch=2131363397;

        public static int watch_video=2131363398;

        public static int whats_up=2131363402;

        public static int win_message=2131363405;

        public static int win_points=2131363406;

        public static int winner=2131363407;

        public static int wrapper=2131363413;

        public static int wrapper_1=2131363414;

        public static int wrapper_2=2131363415;

        public static int wrapper_linear=2131363416;

        public static int x2_count=2131363417;

        public static int xp_bonuses=2131363418;

        public static int xp_boost_bonus_value=2131363419;

        public static int xp_boost_text=2131363420;

        public static int xp_earned=2131363421;

        public static int xp_earned_star=2131363422;

        public static int you_won_chips_count=2131363423;

        private id() {}
    }
}
