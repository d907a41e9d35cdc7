package com.syrovan.cirobluetoothcontrol2;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int activity_anim_lefttoright = 2130771980;

    public static int activity_anim_none = 2130771981;

    public static int activity_anim_righttoleft = 2130771982;

    public static int in_leftright = 2130772000;

    public static int in_rightleft = 2130772001;

    public static int out_leftright = 2130772005;

    public static int out_rightleft = 2130772006;
  }

  public static final class attr {
    private attr() {}

    public static int click_remove_id = 2130903234;

    public static int collapsed_height = 2130903253;

    public static int drag_enabled = 2130903381;

    public static int drag_handle_id = 2130903382;

    public static int drag_scroll_start = 2130903383;

    public static int drag_start_mode = 2130903384;

    public static int drop_animation_duration = 2130903399;

    public static int fling_handle_id = 2130903459;

    public static int float_alpha = 2130903460;

    public static int float_background_color = 2130903461;

    public static int max_drag_scroll_speed = 2130903745;

    public static int normalsrc = 2130903800;

    public static int normaltextcolor = 2130903801;

    public static int presssrc = 2130903851;

    public static int presstextcolor = 2130903852;

    public static int remove_animation_duration = 2130903875;

    public static int remove_enabled = 2130903876;

    public static int remove_mode = 2130903877;

    public static int slide_shuffle_speed = 2130903918;

    public static int sort_enabled = 2130903923;

    public static int track_drag_sort = 2130904124;

    public static int use_default_controller = 2130904138;
  }

  public static final class color {
    private color() {}

    public static int black = 2131034145;

    public static int buttonnormalcolork = 2131034154;

    public static int buttonselectcolork = 2131034155;

    public static int channeldisablecolork = 2131034162;

    public static int colorAccent = 2131034164;

    public static int colorPrimary = 2131034165;

    public static int colorPrimaryDark = 2131034166;

    public static int connectcolork = 2131034167;

    public static int connectedstatecolor = 2131034168;

    public static int coolwhite = 2131034169;

    public static int disablecolor = 2131034212;

    public static int disablecolork = 2131034213;

    public static int disconnectcolork = 2131034214;

    public static int disconnectedstatecolor = 2131034215;

    public static int enablecolork = 2131034216;

    public static int errorcolor = 2131034219;

    public static int faultLabelColork = 2131034220;

    public static int faultbadColork = 2131034221;

    public static int faultgoodColork = 2131034222;

    public static int hadTestfaultLabelColork = 2131034225;

    public static int labelcolor = 2131034228;

    public static int labelcolork = 2131034229;

    public static int linecolork = 2131034230;

    public static int listviewpressitemcolor = 2131034231;

    public static int listviewpressitemcolork = 2131034232;

    public static int listviewunpressitemcolor = 2131034233;

    public static int listviewunpressitemcolork = 2131034234;

    public static int maccolork = 2131034553;

    public static int maxbuttoncolork = 2131034658;

    public static int okcolor = 2131034712;

    public static int playcolork = 2131034713;

    public static int presscolork = 2131034714;

    public static int purple_200 = 2131034723;

    public static int purple_500 = 2131034724;

    public static int purple_700 = 2131034725;

    public static int racelabelcolork = 2131034726;

    public static int racesettingbackcolokr = 2131034727;

    public static int racesettinglabelcolork = 2131034728;

    public static int racevaluecolork = 2131034729;

    public static int runwhitecolor = 2131034733;

    public static int sepreateviewcolor = 2131034738;

    public static int sepreateviewcolork = 2131034739;

    public static int settinglabelcolork = 2131034740;

    public static int settinglinecolork = 2131034741;

    public static int shareinfocolor = 2131034742;

    public static int spinnerbackcolor = 2131034743;

    public static int spinnerbackcolork = 2131034744;

    public static int spinnerbordercolor = 2131034745;

    public static int spinnerbordercolork = 2131034746;

    public static int spinnerdisablebordercolor = 2131034747;

    public static int spinnerdisablebordercolork = 2131034748;

    public static int spinnerdisablecolor = 2131034749;

    public static int spinnerdisablecolork = 2131034750;

    public static int spinnerlabelcolork = 2131034751;

    public static int spinnerpressbordercolor = 2131034752;

    public static int spinnerpressbordercolork = 2131034753;

    public static int spinnerpresscolor = 2131034754;

    public static int spinnerpresscolork = 2131034755;

    public static int spinnertextcolor = 2131034756;

    public static int spinnertextcolork = 2131034757;

    public static int teal_200 = 2131034764;

    public static int teal_700 = 2131034765;

    public static int textbackcolor = 2131034769;

    public static int themelisttextcolor = 2131034770;

    public static int themelisttextcolork = 2131034771;

    public static int tipcolor = 2131034772;

    public static int tipcolork = 2131034773;

    public static int truewhite = 2131034776;

    public static int turncolor = 2131034777;

    public static int warmwhite = 2131034778;

    public static int white = 2131034779;
  }

  public static final class dimen {
    private dimen() {}

    public static int h100dp = 2131099797;

    public static int h10dp = 2131099798;

    public static int h120dp = 2131099799;

    public static int h12dp = 2131099800;

    public static int h130dp = 2131099801;

    public static int h13dp = 2131099802;

    public static int h140dp = 2131099803;

    public static int h150dp = 2131099804;

    public static int h15dp = 2131099805;

    public static int h180dp = 2131099806;

    public static int h18dp = 2131099807;

    public static int h190dp = 2131099808;

    public static int h200dp = 2131099809;

    public static int h20dp = 2131099810;

    public static int h22dp = 2131099811;

    public static int h240dp = 2131099812;

    public static int h250dp = 2131099813;

    public static int h25dp = 2131099814;

    public static int h26p = 2131099815;

    public static int h270dp = 2131099816;

    public static int h280dp = 2131099817;

    public static int h300dp = 2131099818;

    public static int h30dp = 2131099819;

    public static int h350dp = 2131099820;

    public static int h35dp = 2131099821;

    public static int h37dp = 2131099822;

    public static int h3dp = 2131099823;

    public static int h400dp = 2131099824;

    public static int h40dp = 2131099825;

    public static int h450dp = 2131099826;

    public static int h45dp = 2131099827;

    public static int h50dp = 2131099828;

    public static int h5dp = 2131099829;

    public static int h60dp = 2131099830;

    public static int h70dp = 2131099831;

    public static int h80dp = 2131099832;

    public static int h8dp = 2131099833;

    public static int hF30 = 2131099834;

    public static int switchradius = 2131100253;

    public static int switchwidth = 2131100254;
  }

  public static final class drawable {
    private drawable() {}

    public static int backgrounpcolorback = 2131165272;

    public static int backgrounpcolorback2 = 2131165273;

    public static int basic_blueseekbarprogress_style = 2131165274;

    public static int basic_blueseekbartrumb_style = 2131165275;

    public static int basic_brightnessseekbarprogress_style = 2131165276;

    public static int basic_brightnessseekbartrumb_style = 2131165277;

    public static int basic_greenseekbarprogress_style = 2131165278;

    public static int basic_greenseekbartrumb_style = 2131165279;

    public static int basic_redseekbarprogress_style = 2131165280;

    public static int basic_redseekbartrumb_style = 2131165281;

    public static int basic_whiteseekbarprogress_style = 2131165282;

    public static int basic_whiteseekbarprogress_style2 = 2131165283;

    public static int basic_whiteseekbartrumb_style = 2131165284;

    public static int basic_whiteseekbartrumb_style2 = 2131165285;

    public static int button_backfontcolorselector = 2131165294;

    public static int button_backfontcolorselector2 = 2131165295;

    public static int button_background_h30 = 2131165296;

    public static int button_bluetoothsearchnormal = 2131165297;

    public static int button_bluetoothsearchpress = 2131165298;

    public static int button_bluetoothsearchselector = 2131165299;

    public static int button_normalleft = 2131165300;

    public static int button_normalright = 2131165301;

    public static int button_pressleft = 2131165302;

    public static int button_pressright = 2131165303;

    public static int button_round_15 = 2131165304;

    public static int button_round_20 = 2131165305;

    public static int button_selectorleft = 2131165306;

    public static int button_selectorleft2 = 2131165307;

    public static int button_selectorleft_black = 2131165308;

    public static int button_selectorleft_white = 2131165309;

    public static int button_selectorleftright2 = 2131165310;

    public static int button_selectorleftrightdown_black = 2131165311;

    public static int button_selectorright = 2131165312;

    public static int button_selectorright2 = 2131165313;

    public static int button_selectorright_black = 2131165314;

    public static int button_selectorright_white = 2131165315;

    public static int button_style1 = 2131165316;

    public static int button_style2 = 2131165317;

    public static int button_style3 = 2131165318;

    public static int buttonback1 = 2131165319;

    public static int buttonback1_h30 = 2131165320;

    public static int buttonback2 = 2131165321;

    public static int buttonback3 = 2131165322;

    public static int buttonselect1 = 2131165323;

    public static int buttonselect2 = 2131165324;

    public static int buttonselect3 = 2131165325;

    public static int buuton_normalleft2 = 2131165326;

    public static int buuton_normalleftright2 = 2131165327;

    public static int buuton_normalright2 = 2131165328;

    public static int buuton_pressleft2 = 2131165329;

    public static int buuton_pressleftright2 = 2131165330;

    public static int buuton_pressright2 = 2131165331;

    public static int camaragetback = 2131165332;

    public static int channelviewbackground = 2131165333;

    public static int checkbox_style1 = 2131165334;

    public static int checkbox_style2 = 2131165335;

    public static int clickbackgrounb = 2131165336;

    public static int colorpickerdialogback = 2131165337;

    public static int colorviewbackground = 2131165338;

    public static int colorviewbackground2 = 2131165339;

    public static int dialog_background = 2131165345;

    public static int dialog_background2 = 2131165346;

    public static int dialog_background3 = 2131165347;

    public static int dialog_background_black = 2131165348;

    public static int dialog_background_white = 2131165349;

    public static int edittext_background = 2131165350;

    public static int edittext_background_downicon = 2131165351;

    public static int edittext_background_downicon2 = 2131165352;

    public static int edittext_backgroundgray = 2131165353;

    public static int gray_thumb = 2131165354;

    public static int gray_track = 2131165355;

    public static int green_thumb = 2131165356;

    public static int green_track = 2131165357;

    public static int ic_launcher_background = 2131165367;

    public static int ic_launcher_foreground = 2131165368;

    public static int listdialogback = 2131165377;

    public static int listdialogitemback = 2131165378;

    public static int listviewitemback2 = 2131165379;

    public static int listviewitemback_black = 2131165380;

    public static int listviewpressselector = 2131165381;

    public static int phonelistviewitemback = 2131165424;

    public static int previewcolorback = 2131165425;

    public static int productslistiemback = 2131165426;

    public static int roundview = 2131165427;

    public static int seekbarprogress_style3 = 2131165428;

    public static int settingseekbarprogress_style = 2131165429;

    public static int settingseekbartrumb_style = 2131165430;

    public static int themelistviewitemback = 2131165433;

    public static int themelistviewitemback_select = 2131165434;

    public static int thub_style2 = 2131165435;

    public static int thumb = 2131165436;

    public static int title_black = 2131165437;

    public static int track = 2131165440;

    public static int whiteseekbarprogress_style = 2131165441;

    public static int whiteseekbartrumb_style = 2131165442;

    public static int yuanjiaobackground2 = 2131165443;

    public static int yuanjiaobackground3 = 2131165444;

    public static int yuanjiaobackground4 = 2131165445;
  }

  public static final class id {
    private id() {}

    public static int ResultDialogTip = 2131230727;

    public static int ResultDialogok = 2131230728;

    public static int basiccolorpicker = 2131230811;

    public static int bt_C2145_COPY = 2131230821;

    public static int bt_C2145_PASTE = 2131230822;

    public static int bt_RunAnimGroupEdit = 2131230823;

    public static int bt_basiccolor = 2131230824;

    public static int bt_basicextend = 2131230825;

    public static int bt_basicmusic = 2131230826;

    public static int bt_basicprogram = 2131230827;

    public static int bt_basicsetup = 2131230828;

    public static int bt_bluetoothscan = 2131230829;

    public static int bt_c1816back = 2131230830;

    public static int bt_c2145back = 2131230831;

    public static int bt_c2419back = 2131230832;

    public static int bt_c2419update = 2131230833;

    public static int bt_cancel = 2131230834;

    public static int bt_cancelbind = 2131230835;

    public static int bt_ch = 2131230836;

    public static int bt_checkbatteryvolt = 2131230837;

    public static int bt_delete = 2131230838;

    public static int bt_dialog1cancel = 2131230839;

    public static int bt_dialog1ok = 2131230840;

    public static int bt_download = 2131230841;

    public static int bt_ok = 2131230842;

    public static int bt_poweronrun = 2131230843;

    public static int bt_preview = 2131230844;

    public static int bt_run = 2131230845;

    public static int bt_runanimgroupedit_ok = 2131230846;

    public static int bt_runanimgrouplistitem_mode = 2131230847;

    public static int bt_runanimgrouplistitem_preview = 2131230848;

    public static int bt_runanimtipdialogcancel = 2131230849;

    public static int bt_runanimtipdialogok = 2131230850;

    public static int bt_save = 2131230851;

    public static int bt_saveas = 2131230852;

    public static int bt_savesucessok = 2131230853;

    public static int bt_sharecopy = 2131230854;

    public static int bt_shareinfo_cancel = 2131230855;

    public static int bt_shareinfo_save = 2131230856;

    public static int bt_speedtestsettings = 2131230857;

    public static int bt_tip = 2131230858;

    public static int bt_tipdialog1cancel = 2131230859;

    public static int bt_tipdialog1ok = 2131230860;

    public static int bt_tipdialog2 = 2131230861;

    public static int btdialog7cancel = 2131230862;

    public static int btdialog7ok = 2131230863;

    public static int btgpsdialogcancel = 2131230864;

    public static int btgpsdialogok = 2131230865;

    public static int buttom = 2131230866;

    public static int cb_c2145turnflash = 2131230872;

    public static int cb_checkall = 2131230873;

    public static int cb_gpsnoremind = 2131230874;

    public static int cb_runanimtipnoremind = 2131230875;

    public static int clickRemove = 2131230894;

    public static int click_remove = 2131230895;

    public static int colordialogview = 2131230901;

    public static int coloritem = 2131230902;

    public static int dfubutton = 2131230930;

    public static int dfutip = 2131230931;

    public static int dfuupdate_progress = 2131230932;

    public static int drag_handle = 2131230949;

    public static int drag_handle2 = 2131230950;

    public static int et_colorname = 2131230967;

    public static int et_content = 2131230968;

    public static int et_dfuinfo = 2131230969;

    public static int et_dialogeditText = 2131230970;

    public static int et_downloadlink = 2131230971;

    public static int et_gpsdialogtip = 2131230972;

    public static int fl_themeitemback = 2131230987;

    public static int flingRemove = 2131230988;

    public static int fragmentgroub = 2131230993;

    public static int ib_add = 2131231012;

    public static int ib_addmusic = 2131231013;

    public static int ib_back = 2131231014;

    public static int ib_blueadd = 2131231015;

    public static int ib_bluedec = 2131231016;

    public static int ib_brakethreatholdadd = 2131231017;

    public static int ib_brakethreatholddec = 2131231018;

    public static int ib_breathedelayadd = 2131231019;

    public static int ib_breathedelaydec = 2131231020;

    public static int ib_breatheoffadd = 2131231021;

    public static int ib_breatheoffdec = 2131231022;

    public static int ib_breatheonadd = 2131231023;

    public static int ib_breatheondec = 2131231024;

    public static int ib_camera = 2131231025;

    public static int ib_cancel = 2131231026;

    public static int ib_channelclose = 2131231027;

    public static int ib_channelopen = 2131231028;

    public static int ib_channelsave = 2131231029;

    public static int ib_chasing1speedadd = 2131231030;

    public static int ib_chasing1speeddec = 2131231031;

    public static int ib_chasing2speedadd = 2131231032;

    public static int ib_chasing2speeddec = 2131231033;

    public static int ib_close = 2131231034;

    public static int ib_coloropen = 2131231035;

    public static int ib_dec = 2131231036;

    public static int ib_delete = 2131231037;

    public static int ib_downloadclose = 2131231038;

    public static int ib_extendedit = 2131231039;

    public static int ib_flashdelayadd = 2131231040;

    public static int ib_flashdelaydec = 2131231041;

    public static int ib_flashoffadd = 2131231042;

    public static int ib_flashoffdec = 2131231043;

    public static int ib_flashonadd = 2131231044;

    public static int ib_flashondec = 2131231045;

    public static int ib_frequencyadd = 2131231046;

    public static int ib_frequencydec = 2131231047;

    public static int ib_getcolor = 2131231048;

    public static int ib_greenadd = 2131231049;

    public static int ib_greendec = 2131231050;

    public static int ib_lastsong = 2131231051;

    public static int ib_light = 2131231052;

    public static int ib_loopmode = 2131231053;

    public static int ib_mic = 2131231054;

    public static int ib_music = 2131231055;

    public static int ib_musiclist = 2131231056;

    public static int ib_mycolor = 2131231057;

    public static int ib_newadd = 2131231058;

    public static int ib_nextsong = 2131231059;

    public static int ib_ok = 2131231060;

    public static int ib_okclose = 2131231061;

    public static int ib_other = 2131231062;

    public static int ib_playorpause = 2131231063;

    public static int ib_poweronadd = 2131231064;

    public static int ib_poweronanimother = 2131231065;

    public static int ib_powerondec = 2131231066;

    public static int ib_poweronnewadd = 2131231067;

    public static int ib_programadd = 2131231068;

    public static int ib_programdec = 2131231069;

    public static int ib_programnewadd = 2131231070;

    public static int ib_quiteditmode = 2131231071;

    public static int ib_redadd = 2131231072;

    public static int ib_reddec = 2131231073;

    public static int ib_shareclose = 2131231074;

    public static int ib_sound = 2131231075;

    public static int ib_switch = 2131231076;

    public static int ib_themeback = 2131231077;

    public static int imageView = 2131231084;

    public static int iv_C2419scanpicture = 2131231092;

    public static int iv_add = 2131231093;

    public static int iv_addtheme1 = 2131231094;

    public static int iv_check = 2131231095;

    public static int iv_connectedicon = 2131231096;

    public static int iv_disconnectedicon = 2131231097;

    public static int iv_downloadicon = 2131231098;

    public static int iv_icon = 2131231099;

    public static int iv_productimage = 2131231100;

    public static int iv_savesucessicon = 2131231101;

    public static int iv_scanpicture = 2131231102;

    public static int iv_shareicon = 2131231103;

    public static int iv_shareinfoicon = 2131231104;

    public static int ll_3 = 2131231117;

    public static int ll_appversiongroup = 2131231118;

    public static int ll_basicactionbreathe = 2131231119;

    public static int ll_basicactionchasing1 = 2131231120;

    public static int ll_basicactionchasing2 = 2131231121;

    public static int ll_basicactionconstant = 2131231122;

    public static int ll_basicactionflash = 2131231123;

    public static int ll_brake = 2131231124;

    public static int ll_buttom = 2131231125;

    public static int ll_channel1 = 2131231126;

    public static int ll_colortempereture = 2131231127;

    public static int ll_diaalog1 = 2131231128;

    public static int ll_fccinfogroup = 2131231129;

    public static int ll_gpsdialog = 2131231130;

    public static int ll_group = 2131231131;

    public static int ll_groupadvanced1 = 2131231132;

    public static int ll_item_back = 2131231133;

    public static int ll_runanimgroupedit1 = 2131231134;

    public static int ll_runanimgroupedit2 = 2131231135;

    public static int ll_wave = 2131231136;

    public static int lv_c2419products = 2131231137;

    public static int lv_listview = 2131231138;

    public static int lv_musicmodelist = 2131231139;

    public static int lv_poweron = 2131231140;

    public static int lv_products = 2131231141;

    public static int lv_program = 2131231142;

    public static int lv_runanimgroupedit = 2131231143;

    public static int lv_runanimselectitem = 2131231144;

    public static int lv_theme = 2131231145;

    public static int lv_wave = 2131231146;

    public static int lvlistdialog = 2131231147;

    public static int lvmypop = 2131231148;

    public static int mColorEditCtr = 2131231149;

    public static int mw_music = 2131231207;

    public static int newchannal = 2131231218;

    public static int onDown = 2131231229;

    public static int onLongPress = 2131231231;

    public static int onMove = 2131231232;

    public static int pb_appversionload = 2131231245;

    public static int pb_firmwareload = 2131231246;

    public static int pb_tipdialog2 = 2131231247;

    public static int previewview = 2131231253;

    public static int relativeLayout2 = 2131231259;

    public static int rl24 = 2131231265;

    public static int rl25 = 2131231266;

    public static int rl26 = 2131231267;

    public static int rl3 = 2131231268;

    public static int rl_1 = 2131231269;

    public static int rl_2 = 2131231270;

    public static int rl_3 = 2131231271;

    public static int rl_4 = 2131231272;

    public static int rl_ClearAllBindDeivces = 2131231273;

    public static int rl_FCCStatementOnclick = 2131231274;

    public static int rl_VersionViewOnclick = 2131231275;

    public static int rl_abouttittle = 2131231276;

    public static int rl_actionclick = 2131231277;

    public static int rl_actiongroup = 2131231278;

    public static int rl_addtheme1 = 2131231279;

    public static int rl_back = 2131231280;

    public static int rl_basicwavegroup = 2131231281;

    public static int rl_basicwavegroupforclick = 2131231282;

    public static int rl_brakech = 2131231283;

    public static int rl_buttom = 2131231284;

    public static int rl_c1816title = 2131231285;

    public static int rl_color = 2131231286;

    public static int rl_delaypoweroff = 2131231287;

    public static int rl_deleteallpairkey = 2131231288;

    public static int rl_diaalog1 = 2131231289;

    public static int rl_download1 = 2131231290;

    public static int rl_download3 = 2131231291;

    public static int rl_extend = 2131231292;

    public static int rl_extend1 = 2131231293;

    public static int rl_gpsdialog = 2131231294;

    public static int rl_leftch = 2131231295;

    public static int rl_listview = 2131231296;

    public static int rl_openrunanimtipdialog = 2131231297;

    public static int rl_pairkey = 2131231298;

    public static int rl_pkesetting = 2131231299;

    public static int rl_poweronanim = 2131231300;

    public static int rl_resetdefault = 2131231301;

    public static int rl_rightch = 2131231302;

    public static int rl_runcolor = 2131231303;

    public static int rl_savesucess1 = 2131231304;

    public static int rl_savesucess3 = 2131231305;

    public static int rl_share1 = 2131231306;

    public static int rl_share3 = 2131231307;

    public static int rl_shareinfo1 = 2131231308;

    public static int rl_shareinfo2 = 2131231309;

    public static int rl_shareinfo3 = 2131231310;

    public static int rl_themeitemback = 2131231311;

    public static int rl_themewave = 2131231312;

    public static int rl_tip1 = 2131231313;

    public static int rl_title = 2131231314;

    public static int rl_tittle = 2131231315;

    public static int rl_turncolor = 2131231316;

    public static int rl_wavegroup = 2131231317;

    public static int sb_accbraketime = 2131231323;

    public static int sb_accsensitivity = 2131231324;

    public static int sb_brakecd = 2131231325;

    public static int sb_brakefrequency = 2131231326;

    public static int sb_brakethreathold = 2131231327;

    public static int sb_burstdelay = 2131231328;

    public static int sb_burstfrequency = 2131231329;

    public static int sb_c2145brakeflashspeed = 2131231330;

    public static int sb_c2145burstdelay = 2131231331;

    public static int sb_c2145burstspeed = 2131231332;

    public static int sb_c2145runanimbri = 2131231333;

    public static int sb_c2145runanimdelay = 2131231334;

    public static int sb_c2145runaniminterval = 2131231335;

    public static int sb_c2145runanimspeed = 2131231336;

    public static int sb_c2145runbrightness = 2131231337;

    public static int sb_c2145triggerinterval = 2131231338;

    public static int sb_c2145turnbrightness = 2131231339;

    public static int sb_c2419runbreathemax = 2131231340;

    public static int sb_c2419runbreathemin = 2131231341;

    public static int sb_c2419runbreathespeed = 2131231342;

    public static int sb_frequency = 2131231343;

    public static int sb_whitetempurature = 2131231344;

    public static int sb_yellowtempurature = 2131231345;

    public static int sk_basicbrightness = 2131231373;

    public static int sk_blue = 2131231374;

    public static int sk_breathedelay = 2131231375;

    public static int sk_breathedown = 2131231376;

    public static int sk_breatheup = 2131231377;

    public static int sk_chasing1speed = 2131231378;

    public static int sk_chasing2speed = 2131231379;

    public static int sk_dialog = 2131231380;

    public static int sk_flashdelay = 2131231381;

    public static int sk_flashoff = 2131231382;

    public static int sk_flashon = 2131231383;

    public static int sk_green = 2131231384;

    public static int sk_music = 2131231385;

    public static int sk_red = 2131231386;

    public static int sk_sensitivity = 2131231387;

    public static int sp_brakeanimmode = 2131231396;

    public static int sp_brakeflashnumber = 2131231397;

    public static int sp_brakesource = 2131231398;

    public static int sp_breathenumber = 2131231399;

    public static int sp_burstmode = 2131231400;

    public static int sp_c1816brakeflashmode = 2131231401;

    public static int sp_c1816startanim = 2131231402;

    public static int sp_c1816workmode = 2131231403;

    public static int sp_c2145brakeanimmode = 2131231404;

    public static int sp_c2145brakeflashnumber = 2131231405;

    public static int sp_c2145burstmode = 2131231406;

    public static int sp_c2145runanim = 2131231407;

    public static int sp_c2145runcolor = 2131231408;

    public static int sp_c2145startanim = 2131231409;

    public static int sp_c2145startanimcolor = 2131231410;

    public static int sp_c2145turncolor = 2131231411;

    public static int sp_c2145workmode = 2131231412;

    public static int sp_flashnumber = 2131231413;

    public static int sp_startmode = 2131231414;

    public static int sp_turnmode = 2131231415;

    public static int sw_accfunctionswitch = 2131231439;

    public static int sw_brakefunction = 2131231440;

    public static int sw_burstfuntion = 2131231441;

    public static int sw_c2145burstflash = 2131231442;

    public static int sw_c2145currentprotect = 2131231443;

    public static int sw_c2145runanim = 2131231444;

    public static int sw_c2419runbreathe = 2131231445;

    public static int sw_chnumbercheck = 2131231446;

    public static int sw_lowvoltage = 2131231447;

    public static int sw_poweronanim = 2131231448;

    public static int sw_turnfuntion = 2131231449;

    public static int tb_music = 2131231464;

    public static int textname = 2131231485;

    public static int title = 2131231487;

    public static int tv1 = 2131231502;

    public static int tv2 = 2131231503;

    public static int tv3 = 2131231504;

    public static int tv4 = 2131231505;

    public static int tv_C2419brakeanimlabel = 2131231506;

    public static int tv_C2419burstanimlabel = 2131231507;

    public static int tv_about_androidversion = 2131231508;

    public static int tv_about_model = 2131231509;

    public static int tv_aboutreserved = 2131231510;

    public static int tv_aboutversionvalue = 2131231511;

    public static int tv_accbraketimelabel = 2131231512;

    public static int tv_accbraketimevalue = 2131231513;

    public static int tv_accfunctionlabel = 2131231514;

    public static int tv_accsensitivitylabel = 2131231515;

    public static int tv_accsensitivityvalue = 2131231516;

    public static int tv_accswitchlabel = 2131231517;

    public static int tv_accvalue = 2131231518;

    public static int tv_action = 2131231519;

    public static int tv_actionname = 2131231520;

    public static int tv_alltime = 2131231521;

    public static int tv_appversionloadtip = 2131231522;

    public static int tv_authenticationpassword1 = 2131231523;

    public static int tv_basicactionlabel = 2131231524;

    public static int tv_basicbluelabel = 2131231525;

    public static int tv_basicbrightnessvalue = 2131231526;

    public static int tv_basicgreenlabel = 2131231527;

    public static int tv_basicredlabel = 2131231528;

    public static int tv_bindlabel = 2131231529;

    public static int tv_bluelabel = 2131231530;

    public static int tv_bluetoothconnectedname = 2131231531;

    public static int tv_bluetoothdisconnectedname = 2131231532;

    public static int tv_bluetoothname = 2131231533;

    public static int tv_bluetoothnametip = 2131231534;

    public static int tv_bluevalue = 2131231535;

    public static int tv_brakeanimlabel = 2131231536;

    public static int tv_brakecdlabel = 2131231537;

    public static int tv_brakecdvalue = 2131231538;

    public static int tv_brakechlabel = 2131231539;

    public static int tv_brakecolorlabel = 2131231540;

    public static int tv_brakecolorvalue = 2131231541;

    public static int tv_brakeflashnumberlabel = 2131231542;

    public static int tv_brakefrequencylabel = 2131231543;

    public static int tv_brakefrequencyvalue = 2131231544;

    public static int tv_brakeswitchlabel = 2131231545;

    public static int tv_brakethresholdvolt = 2131231546;

    public static int tv_breathedelay = 2131231547;

    public static int tv_breathedelayvalue = 2131231548;

    public static int tv_breathedown = 2131231549;

    public static int tv_breathedownvalue = 2131231550;

    public static int tv_breathenumber = 2131231551;

    public static int tv_breatheup = 2131231552;

    public static int tv_breatheupvalue = 2131231553;

    public static int tv_brightness = 2131231554;

    public static int tv_burstdelaylabel = 2131231555;

    public static int tv_burstdelayvalue = 2131231556;

    public static int tv_burstfrequencylabel = 2131231557;

    public static int tv_burstfrequencyvalue = 2131231558;

    public static int tv_burstmodelabel = 2131231559;

    public static int tv_burstswitchlabel = 2131231560;

    public static int tv_c1816brakeflash = 2131231561;

    public static int tv_c1816startanim = 2131231562;

    public static int tv_c1816voltage = 2131231563;

    public static int tv_c1816voltagevalue = 2131231564;

    public static int tv_c1816workmode = 2131231565;

    public static int tv_c2145bluetoothname = 2131231566;

    public static int tv_c2145brakebursttip = 2131231567;

    public static int tv_c2145brakeflashlabel = 2131231568;

    public static int tv_c2145brakeflashspeedlabel = 2131231569;

    public static int tv_c2145brakeflashspeedvalue = 2131231570;

    public static int tv_c2145brakeflashtip = 2131231571;

    public static int tv_c2145brakeflashvalue = 2131231572;

    public static int tv_c2145brakesourcelabel = 2131231573;

    public static int tv_c2145brakesourcetip = 2131231574;

    public static int tv_c2145burstdelaylabel = 2131231575;

    public static int tv_c2145burstdelayvalue = 2131231576;

    public static int tv_c2145burstmodelabel = 2131231577;

    public static int tv_c2145burstspeedlabel = 2131231578;

    public static int tv_c2145burstspeedvalue = 2131231579;

    public static int tv_c2145cancelbindtip = 2131231580;

    public static int tv_c2145currentprotectlabel = 2131231581;

    public static int tv_c2145currentprotecttip = 2131231582;

    public static int tv_c2145firewareversion = 2131231583;

    public static int tv_c2145flashnumberlabel = 2131231584;

    public static int tv_c2145nametip = 2131231585;

    public static int tv_c2145password = 2131231586;

    public static int tv_c2145passwordtip = 2131231587;

    public static int tv_c2145runanimbrilabel = 2131231588;

    public static int tv_c2145runanimbrivalue = 2131231589;

    public static int tv_c2145runanimdelaylabel = 2131231590;

    public static int tv_c2145runanimdelayvalue = 2131231591;

    public static int tv_c2145runanimgroupvalue = 2131231592;

    public static int tv_c2145runanimintervallabel = 2131231593;

    public static int tv_c2145runanimintervaltip = 2131231594;

    public static int tv_c2145runanimintervalvalue = 2131231595;

    public static int tv_c2145runanimmodelabel = 2131231596;

    public static int tv_c2145runanimspeedlabel = 2131231597;

    public static int tv_c2145runanimspeedvalue = 2131231598;

    public static int tv_c2145runaniswitchlabel = 2131231599;

    public static int tv_c2145runbrightnesslabel = 2131231600;

    public static int tv_c2145runbrightnessvalue = 2131231601;

    public static int tv_c2145startanimcolorlabel = 2131231602;

    public static int tv_c2145startanimtip = 2131231603;

    public static int tv_c2145title = 2131231604;

    public static int tv_c2145triggerintervallabel = 2131231605;

    public static int tv_c2145triggerintervalvalue = 2131231606;

    public static int tv_c2145turnbrightnesslabel = 2131231607;

    public static int tv_c2145turnbrightnessvalue = 2131231608;

    public static int tv_c2145turncolorlabel = 2131231609;

    public static int tv_c2145turnflashlabel = 2131231610;

    public static int tv_c2145turnmodelabel = 2131231611;

    public static int tv_c2145voltagevalue = 2131231612;

    public static int tv_c2145workmodetip = 2131231613;

    public static int tv_c2419runbreathemaxlable = 2131231614;

    public static int tv_c2419runbreathemaxvalue = 2131231615;

    public static int tv_c2419runbreatheminlable = 2131231616;

    public static int tv_c2419runbreatheminvalue = 2131231617;

    public static int tv_c2419runbreathespeedlable = 2131231618;

    public static int tv_c2419runbreathespeedvalue = 2131231619;

    public static int tv_c2419scantip = 2131231620;

    public static int tv_c2419tempuraturetip = 2131231621;

    public static int tv_c2419title = 2131231622;

    public static int tv_ch = 2131231623;

    public static int tv_chasing1backgroundcolor = 2131231624;

    public static int tv_chasing1backgroundcolorvalue = 2131231625;

    public static int tv_chasing1speed = 2131231626;

    public static int tv_chasing1speedvalue = 2131231627;

    public static int tv_chasing2backgroundcolor = 2131231628;

    public static int tv_chasing2backgroundcolorvalue = 2131231629;

    public static int tv_chasing2speed = 2131231630;

    public static int tv_chasing2speedvalue = 2131231631;

    public static int tv_chnumbercheck = 2131231632;

    public static int tv_clearallbindlabel = 2131231633;

    public static int tv_color = 2131231634;

    public static int tv_currentbrakevolt = 2131231635;

    public static int tv_currentbrakevoltvalue = 2131231636;

    public static int tv_currentkeybatteryvoltvalue = 2131231637;

    public static int tv_currenttime = 2131231638;

    public static int tv_customanimlabel = 2131231639;

    public static int tv_delaypoweroff = 2131231640;

    public static int tv_dialog1tittle = 2131231641;

    public static int tv_downloadtip = 2131231642;

    public static int tv_downloadtitle = 2131231643;

    public static int tv_extenditemname = 2131231644;

    public static int tv_faq = 2131231645;

    public static int tv_fccinfolabel = 2131231646;

    public static int tv_firmwareloadtip = 2131231647;

    public static int tv_firmwareversioninfolabel = 2131231648;

    public static int tv_firmwareversionlabel = 2131231649;

    public static int tv_firmwareversionvalue = 2131231650;

    public static int tv_flashdelay = 2131231651;

    public static int tv_flashdelayvalue = 2131231652;

    public static int tv_flashnumber = 2131231653;

    public static int tv_flashoff = 2131231654;

    public static int tv_flashoffvalue = 2131231655;

    public static int tv_flashon = 2131231656;

    public static int tv_flashonvalue = 2131231657;

    public static int tv_frequencylabel = 2131231658;

    public static int tv_frequencyvalue = 2131231659;

    public static int tv_greenlabel = 2131231660;

    public static int tv_greenvalue = 2131231661;

    public static int tv_hardwareversionlabel = 2131231662;

    public static int tv_hardwareversionvalue = 2131231663;

    public static int tv_index = 2131231664;

    public static int tv_isadd = 2131231665;

    public static int tv_keybatteryvoltlable = 2131231666;

    public static int tv_leftturnchlabel = 2131231667;

    public static int tv_lightnumber = 2131231668;

    public static int tv_lowvoltagelabel = 2131231669;

    public static int tv_lowvoltagevalue = 2131231670;

    public static int tv_lowvoltagevaluelabel = 2131231671;

    public static int tv_musicmode = 2131231672;

    public static int tv_musicname = 2131231673;

    public static int tv_name = 2131231674;

    public static int tv_namelabel = 2131231675;

    public static int tv_nomusictip = 2131231676;

    public static int tv_password = 2131231677;

    public static int tv_passwordlabel = 2131231678;

    public static int tv_passwordtip = 2131231679;

    public static int tv_pkeid = 2131231680;

    public static int tv_pkelabel = 2131231681;

    public static int tv_poweronlabel = 2131231682;

    public static int tv_preview = 2131231683;

    public static int tv_productindex = 2131231684;

    public static int tv_productname = 2131231685;

    public static int tv_productversion = 2131231686;

    public static int tv_redlabel = 2131231687;

    public static int tv_redvalue = 2131231688;

    public static int tv_reset_1 = 2131231689;

    public static int tv_resetlabel = 2131231690;

    public static int tv_rightturnchlabel = 2131231691;

    public static int tv_runanimgrouplistitem_index = 2131231692;

    public static int tv_runbreatheswitchlabel = 2131231693;

    public static int tv_savesucesstip1 = 2131231694;

    public static int tv_savesucesstip2 = 2131231695;

    public static int tv_savesucesstitle = 2131231696;

    public static int tv_scantip = 2131231697;

    public static int tv_selected = 2131231698;

    public static int tv_sensitivity = 2131231699;

    public static int tv_sensitivity1 = 2131231700;

    public static int tv_sensitivity2 = 2131231701;

    public static int tv_settingsImprovement = 2131231702;

    public static int tv_shareinfo_Firmwareversion = 2131231703;

    public static int tv_shareinfo_author = 2131231704;

    public static int tv_shareinfo_ch1number = 2131231705;

    public static int tv_shareinfo_ch2number = 2131231706;

    public static int tv_shareinfo_ch3number = 2131231707;

    public static int tv_shareinfo_ch4number = 2131231708;

    public static int tv_shareinfo_danlen = 2131231709;

    public static int tv_shareinfo_filename = 2131231710;

    public static int tv_shareinfo_filetype = 2131231711;

    public static int tv_shareinfo_hardwareversion = 2131231712;

    public static int tv_shareinfo_phonetyle = 2131231713;

    public static int tv_shareinfo_system = 2131231714;

    public static int tv_shareinfotitle = 2131231715;

    public static int tv_sharelink = 2131231716;

    public static int tv_sharetip = 2131231717;

    public static int tv_sharetitle = 2131231718;

    public static int tv_startmodetip = 2131231719;

    public static int tv_testacc = 2131231720;

    public static int tv_themelistname = 2131231721;

    public static int tv_thresholdvalue = 2131231722;

    public static int tv_time = 2131231723;

    public static int tv_tip = 2131231724;

    public static int tv_tipdialog1content = 2131231725;

    public static int tv_tipdialog1tip = 2131231726;

    public static int tv_tipdialog2tip = 2131231727;

    public static int tv_tipdialog2title = 2131231728;

    public static int tv_tiptitle = 2131231729;

    public static int tv_title = 2131231730;

    public static int tv_tittle = 2131231731;

    public static int tv_turncolorlabel = 2131231732;

    public static int tv_turncolorvalue = 2131231733;

    public static int tv_turnmodelabel = 2131231734;

    public static int tv_turnswitchlabel = 2131231735;

    public static int tv_value = 2131231736;

    public static int tv_version = 2131231737;

    public static int tv_voltagelabel = 2131231738;

    public static int tv_voltagevalue = 2131231739;

    public static int tv_waittip = 2131231740;

    public static int tv_whiteforwlabel = 2131231741;

    public static int tv_whiteforylabel = 2131231742;

    public static int tv_whitetemperaturelable = 2131231743;

    public static int tv_yellowforwlabel = 2131231744;

    public static int tv_yellowforylabel = 2131231745;

    public static int tv_yellowtemperaturelable = 2131231746;

    public static int tvdialog10tip = 2131231747;

    public static int tvdialog7tip = 2131231748;

    public static int tvdialog7tittle = 2131231749;

    public static int tvdialog9tip = 2131231750;

    public static int tvgpsdialogtittle = 2131231751;

    public static int tvname = 2131231752;

    public static int update_progress = 2131231757;

    public static int v4_drawerlayout = 2131231759;
  }

  public static final class layout {
    private layout() {}

    public static int activity_about = 2131427356;

    public static int activity_action = 2131427357;

    public static int activity_addmytheme = 2131427358;

    public static int activity_appinfo = 2131427359;

    public static int activity_basicactionselect = 2131427360;

    public static int activity_basicactionselect2 = 2131427361;

    public static int activity_bluetoothsettings = 2131427362;

    public static int activity_c1816 = 2131427363;

    public static int activity_c2145 = 2131427364;

    public static int activity_c2419 = 2131427365;

    public static int activity_c2419light = 2131427366;

    public static int activity_c2419lightreset = 2131427367;

    public static int activity_c2419reset = 2131427368;

    public static int activity_camera2 = 2131427369;

    public static int activity_channelselectview = 2131427370;

    public static int activity_channelselectviewwitchbutton = 2131427371;

    public static int activity_clearallbinddevices = 2131427372;

    public static int activity_clearallbinddevicesc176 = 2131427373;

    public static int activity_colorgroupitem = 2131427374;

    public static int activity_controllersettings = 2131427375;

    public static int activity_controllertipdialog = 2131427376;

    public static int activity_delaypoweroffdialog = 2131427377;

    public static int activity_dialog1 = 2131427378;

    public static int activity_dialog10 = 2131427379;

    public static int activity_dialog7 = 2131427380;

    public static int activity_dialog7_white = 2131427381;

    public static int activity_dialog7black = 2131427382;

    public static int activity_dialog9 = 2131427383;

    public static int activity_dialogfortimeanbrightness = 2131427384;

    public static int activity_downloaddatadialog = 2131427385;

    public static int activity_downloadsucesstipdialog = 2131427386;

    public static int activity_editgroupcolor = 2131427387;

    public static int activity_fccstatement = 2131427388;

    public static int activity_fccstatementc176 = 2131427389;

    public static int activity_firmwareinfo = 2131427390;

    public static int activity_gpstipdialog = 2131427391;

    public static int activity_launchimage = 2131427392;

    public static int activity_listselectdialog = 2131427393;

    public static int activity_listselectitem = 2131427394;

    public static int activity_main = 2131427395;

    public static int activity_musiclist = 2131427396;

    public static int activity_musicmode_item = 2131427397;

    public static int activity_musicmodedialog = 2131427398;

    public static int activity_mycolordialog = 2131427399;

    public static int activity_mycolorgroup = 2131427400;

    public static int activity_mypopdialog = 2131427401;

    public static int activity_mypopdialogitem = 2131427402;

    public static int activity_namedialog = 2131427403;

    public static int activity_newc176main = 2131427404;

    public static int activity_newcolorpickerdialog = 2131427405;

    public static int activity_openprogramdialog = 2131427406;

    public static int activity_openrunanimtipdialog = 2131427407;

    public static int activity_passworddialog = 2131427408;

    public static int activity_permitiondialog = 2131427409;

    public static int activity_permitiondialog2 = 2131427410;

    public static int activity_phonemusiclist = 2131427411;

    public static int activity_pkesettings = 2131427412;

    public static int activity_poweronanim = 2131427413;

    public static int activity_productslist = 2131427414;

    public static int activity_renamedialog = 2131427415;

    public static int activity_renamelightdialog = 2131427416;

    public static int activity_reset = 2131427417;

    public static int activity_resetc176 = 2131427418;

    public static int activity_resultdialog = 2131427419;

    public static int activity_runanimgroupedit = 2131427420;

    public static int activity_runanimselectdialog = 2131427421;

    public static int activity_runanimselectlistitem = 2131427422;

    public static int activity_saveprogramdialog = 2131427423;

    public static int activity_sharedatainfodialog = 2131427424;

    public static int activity_sharesucesstip = 2131427425;

    public static int activity_tipdialog = 2131427426;

    public static int activity_tipdialog1 = 2131427427;

    public static int activity_tipdialog2 = 2131427428;

    public static int activity_waitingdialog = 2131427429;

    public static int activity_waveselect = 2131427430;

    public static int connecteddevice_element = 2131427431;

    public static int dfusoftupdate_progress = 2131427448;

    public static int disconnecteddevice_element = 2131427449;

    public static int fragment_basic = 2131427450;

    public static int fragment_music = 2131427451;

    public static int fragment_program = 2131427452;

    public static int fragment_theme = 2131427453;

    public static int item_actionwavelistview = 2131427456;

    public static int item_extendlistview = 2131427457;

    public static int item_musiclist = 2131427458;

    public static int item_phonemusiclist = 2131427459;

    public static int item_programlistview = 2131427460;

    public static int item_saveprogramdialog = 2131427461;

    public static int item_saveprogramdialog2 = 2131427462;

    public static int item_saveprogramdialog3 = 2131427463;

    public static int item_themelistview = 2131427464;

    public static int item_wavelistview = 2131427465;

    public static int listdialog = 2131427466;

    public static int listdialog_item = 2131427467;

    public static int productslistitem = 2131427522;

    public static int productslistitem2 = 2131427523;

    public static int runanimgrouplistitem = 2131427524;

    public static int softupdate_progress = 2131427528;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int about = 2131492864;

    public static int action = 2131492865;

    public static int actionwhite = 2131492866;

    public static int add = 2131492867;

    public static int add2 = 2131492868;

    public static int add2white = 2131492869;

    public static int add3 = 2131492870;

    public static int add3gray = 2131492871;

    public static int add3white = 2131492872;

    public static int addpress = 2131492873;

    public static int addwhite = 2131492874;

    public static int background = 2131492875;

    public static int backicon = 2131492876;

    public static int backicon2 = 2131492877;

    public static int bluetoothconnected = 2131492878;

    public static int bluetoothdisconnected = 2131492879;

    public static int bluetoothoff = 2131492880;

    public static int bluetoothon = 2131492881;

    public static int bluetoothpress = 2131492882;

    public static int brightness1 = 2131492883;

    public static int brightness2 = 2131492884;

    public static int brightness3 = 2131492885;

    public static int buttomlogo = 2131492886;

    public static int c1684 = 2131492887;

    public static int c176 = 2131492888;

    public static int c176b = 2131492889;

    public static int c2015 = 2131492890;

    public static int c20151 = 2131492891;

    public static int c2145 = 2131492892;

    public static int c21452 = 2131492893;

    public static int c2147 = 2131492894;

    public static int c2175 = 2131492895;

    public static int c2220 = 2131492896;

    public static int c223 = 2131492897;

    public static int c2231 = 2131492898;

    public static int c2236 = 2131492899;

    public static int c2402 = 2131492900;

    public static int c2403 = 2131492901;

    public static int c2406 = 2131492902;

    public static int c2407 = 2131492903;

    public static int c2411 = 2131492904;

    public static int c2419 = 2131492905;

    public static int c2446 = 2131492906;

    public static int c2999 = 2131492907;

    public static int camaraget = 2131492908;

    public static int camaragetpress = 2131492909;

    public static int camera1 = 2131492910;

    public static int camera3 = 2131492911;

    public static int camera3white = 2131492912;

    public static int cancel = 2131492913;

    public static int cancel2 = 2131492914;

    public static int center = 2131492915;

    public static int checkbox_notselect = 2131492916;

    public static int checkbox_notselect_disable = 2131492917;

    public static int checkbox_select = 2131492918;

    public static int checkbox_select_disable = 2131492919;

    public static int color2 = 2131492920;

    public static int color3 = 2131492921;

    public static int colorgray = 2131492922;

    public static int colornormal = 2131492923;

    public static int colorpress = 2131492924;

    public static int colorwhite = 2131492925;

    public static int colorwhite2 = 2131492926;

    public static int connecteddevice = 2131492927;

    public static int dec = 2131492928;

    public static int dec3gray = 2131492929;

    public static int dec3white = 2131492930;

    public static int decpress = 2131492931;

    public static int decwhite = 2131492932;

    public static int delete = 2131492933;

    public static int delete2 = 2131492934;

    public static int delete2white = 2131492935;

    public static int dialogseekbarbluetumb = 2131492936;

    public static int dialogseekbarbluetumbpress = 2131492937;

    public static int dialogseekbargreentumb = 2131492938;

    public static int dialogseekbargreentumbpress = 2131492939;

    public static int dialogseekbarredtumb = 2131492940;

    public static int dialogseekbarredtumbpress = 2131492941;

    public static int digitall2 = 2131492942;

    public static int disconnecteddevice = 2131492943;

    public static int doit = 2131492944;

    public static int download = 2131492945;

    public static int fcc_c1761 = 2131492946;

    public static int fcc_c1762 = 2131492947;

    public static int fcc_c1763 = 2131492948;

    public static int fcc_c18091 = 2131492949;

    public static int fcc_c20151 = 2131492950;

    public static int fcc_c20152 = 2131492951;

    public static int fcc_c21451 = 2131492952;

    public static int fcc_c21452 = 2131492953;

    public static int fcc_c21471 = 2131492954;

    public static int fcc_c21472 = 2131492955;

    public static int fcc_c21473 = 2131492956;

    public static int fcc_c21474 = 2131492957;

    public static int fcc_c21601 = 2131492958;

    public static int fcc_c21602 = 2131492959;

    public static int fcc_c21751 = 2131492960;

    public static int fcc_c21752 = 2131492961;

    public static int fcc_c21753 = 2131492962;

    public static int fcc_c21754 = 2131492963;

    public static int fcc_c21771 = 2131492964;

    public static int fcc_c21772 = 2131492965;

    public static int fcc_c21773 = 2131492966;

    public static int fcc_c21774 = 2131492967;

    public static int fileicon = 2131492968;

    public static int ic_launcher = 2131492969;

    public static int ic_launcher2 = 2131492970;

    public static int ic_launcher_round = 2131492971;

    public static int icon = 2131492972;

    public static int knob = 2131492973;

    public static int lastsong = 2131492974;

    public static int launch7201280 = 2131492975;

    public static int launch72012802 = 2131492976;

    public static int lightnormal = 2131492977;

    public static int lightselect = 2131492978;

    public static int listcicle = 2131492979;

    public static int listplay = 2131492980;

    public static int logo = 2131492981;

    public static int logo1 = 2131492982;

    public static int logo4 = 2131492983;

    public static int logo5 = 2131492984;

    public static int logotext = 2131492985;

    public static int micnormal = 2131492986;

    public static int micselected = 2131492987;

    public static int morenormal = 2131492988;

    public static int morepress = 2131492989;

    public static int move = 2131492990;

    public static int move2 = 2131492991;

    public static int music_progressthub = 2131492992;

    public static int music_progressthubgray = 2131492993;

    public static int musiclist = 2131492994;

    public static int musicnormal = 2131492995;

    public static int musicpress = 2131492996;

    public static int musnormal = 2131492997;

    public static int musselected = 2131492998;

    public static int myfile = 2131492999;

    public static int myfilewhite = 2131493000;

    public static int myfilewhite2 = 2131493001;

    public static int newadd = 2131493002;

    public static int newaddwhite = 2131493003;

    public static int nextsong = 2131493004;

    public static int ok = 2131493005;

    public static int ok2 = 2131493006;

    public static int ok2gray = 2131493007;

    public static int okgray = 2131493008;

    public static int out = 2131493009;

    public static int out2 = 2131493010;

    public static int outwhite = 2131493011;

    public static int pause = 2131493012;

    public static int playsong = 2131493013;

    public static int position = 2131493014;

    public static int presetnormal = 2131493015;

    public static int presetpress = 2131493016;

    public static int programnormal = 2131493017;

    public static int programnormalpress = 2131493018;

    public static int refresh = 2131493019;

    public static int refresh2 = 2131493020;

    public static int save = 2131493021;

    public static int savewhite = 2131493022;

    public static int savewhite2 = 2131493023;

    public static int scan1 = 2131493024;

    public static int scan2 = 2131493025;

    public static int scan3 = 2131493026;

    public static int scan4 = 2131493027;

    public static int seekbarbrightnesstumb2 = 2131493028;

    public static int seekbarbrightnesstumb24 = 2131493029;

    public static int seekbarbrightnesstumbpress = 2131493030;

    public static int seekbarbrightnesstumbpress3 = 2131493031;

    public static int setting = 2131493032;

    public static int settingblack = 2131493033;

    public static int settings = 2131493034;

    public static int share = 2131493035;

    public static int sigleplay = 2131493036;

    public static int soundnormal = 2131493037;

    public static int soundselect = 2131493038;

    public static int spinerdown = 2131493039;

    public static int spinerdowngray = 2131493040;

    public static int switch_off = 2131493041;

    public static int switch_on = 2131493042;

    public static int time = 2131493043;

    public static int title = 2131493044;

    public static int titlelogo = 2131493045;

    public static int ttittleback = 2131493046;

    public static int ttittleback2 = 2131493047;

    public static int ttittleback3 = 2131493048;

    public static int web1 = 2131493049;

    public static int web2 = 2131493050;
  }

  public static final class raw {
    private raw() {}

    public static int capture3 = 2131623936;

    public static int start = 2131623937;

    public static int yubei = 2131623938;
  }

  public static final class string {
    private string() {}

    public static int Back = 2131689472;

    public static int Batteryvoltage = 2131689473;

    public static int BluetoothPairing = 2131689474;

    public static int BluetoothSettings = 2131689475;

    public static int Cancel = 2131689476;

    public static int Connected = 2131689477;

    public static int ConnectedDevice = 2131689478;

    public static int Disconnected = 2131689479;

    public static int DisconnectedDevice = 2131689480;

    public static int Dowload = 2131689481;

    public static int Dowloadfinish = 2131689482;

    public static int Dowloading = 2131689483;

    public static int DowloadingForUpdateFile = 2131689484;

    public static int HaveUpdate = 2131689485;

    public static int Inputnewname = 2131689486;

    public static int Later = 2131689487;

    public static int Off = 2131689488;

    public static int Ok = 2131689489;

    public static int On = 2131689490;

    public static int Operationmode = 2131689491;

    public static int Powerupanimation = 2131689492;

    public static int Powerupanimation2 = 2131689493;

    public static int Preview = 2131689494;

    public static int Search = 2131689495;

    public static int Searching = 2131689496;

    public static int Setting = 2131689497;

    public static int Stop = 2131689498;

    public static int Update = 2131689499;

    public static int Websiteandemail = 2131689500;

    public static int about = 2131689528;

    public static int aboutphone = 2131689529;

    public static int accelerationfunction = 2131689530;

    public static int accelerationfunctiontip = 2131689531;

    public static int accept = 2131689532;

    public static int accessdeniedtip = 2131689533;

    public static int accfunctionoff = 2131689534;

    public static int accmode = 2131689535;

    public static int accsensitivity = 2131689536;

    public static int accstart = 2131689537;

    public static int acctip = 2131689538;

    public static int action = 2131689539;

    public static int actionbreathe = 2131689540;

    public static int actionchasing1left = 2131689541;

    public static int actionchasing1leftright = 2131689542;

    public static int actionchasing1right = 2131689543;

    public static int actionchasing2left = 2131689544;

    public static int actionchasing2leftright = 2131689545;

    public static int actionchasing2right = 2131689546;

    public static int actionconstant = 2131689547;

    public static int actionflash = 2131689548;

    public static int add = 2131689549;

    public static int addmusic = 2131689550;

    public static int addwhite = 2131689551;

    public static int addyellow = 2131689552;

    public static int advancedruningtip = 2131689553;

    public static int animcolor = 2131689555;

    public static int app_name = 2131689556;

    public static int appinfo = 2131689558;

    public static int appinfo2 = 2131689559;

    public static int applyforpermission = 2131689560;

    public static int appupdate = 2131689561;

    public static int attention = 2131689562;

    public static int author = 2131689563;

    public static int backgroundcolor = 2131689564;

    public static int basicdata = 2131689565;

    public static int bind = 2131689566;

    public static int bluetoothconnect = 2131689567;

    public static int bluetoothdisconnect = 2131689568;

    public static int bluetoothicon = 2131689569;

    public static int bluetoothname = 2131689570;

    public static int bluetoothnametip = 2131689571;

    public static int bluetoothpermission = 2131689572;

    public static int bluetoothpermissionfail = 2131689573;

    public static int bluetoothpermissiontip = 2131689574;

    public static int brakeanimlabel = 2131689577;

    public static int brakeanimtip = 2131689578;

    public static int brakebursttip = 2131689579;

    public static int brakechannel = 2131689580;

    public static int brakecolor = 2131689581;

    public static int brakeflash = 2131689582;

    public static int brakeflashnumber = 2131689583;

    public static int brakeflashtip = 2131689584;

    public static int brakefunction = 2131689585;

    public static int brakesource = 2131689586;

    public static int brakesourcetip = 2131689587;

    public static int brakethreasholdvolt = 2131689588;

    public static int brakethreasholdvoltip = 2131689589;

    public static int braketime = 2131689590;

    public static int brakewire = 2131689591;

    public static int breathenumber = 2131689592;

    public static int breatheoff = 2131689593;

    public static int breatheon = 2131689594;

    public static int c2419resettip = 2131689595;

    public static int camerapermission = 2131689603;

    public static int camerapermissionfail = 2131689604;

    public static int camerapermissiontip = 2131689605;

    public static int cancel = 2131689606;

    public static int cancelbind = 2131689607;

    public static int cancelbindtip = 2131689608;

    public static int cancelbindworntip = 2131689609;

    public static int canempty = 2131689610;

    public static int canempty2 = 2131689611;

    public static int ch1lightnumber = 2131689612;

    public static int ch2lightnumber = 2131689613;

    public static int ch3lightnumber = 2131689614;

    public static int ch4lightnumber = 2131689615;

    public static int changesucess = 2131689616;

    public static int channel = 2131689617;

    public static int chasing1l = 2131689621;

    public static int chasing1lr = 2131689622;

    public static int chasing1r = 2131689623;

    public static int chasing2l = 2131689624;

    public static int chasing2lr = 2131689625;

    public static int chasing2r = 2131689626;

    public static int check = 2131689627;

    public static int checkfail = 2131689628;

    public static int checksucess = 2131689629;

    public static int chnumcheck = 2131689631;

    public static int chnumchecktip = 2131689632;

    public static int clear = 2131689633;

    public static int clearallbinddevices = 2131689635;

    public static int clearallpkepair = 2131689636;

    public static int clearallpkepairtip = 2131689637;

    public static int clearbindtip = 2131689638;

    public static int clearbindtip2 = 2131689639;

    public static int color = 2131689640;

    public static int connectfail = 2131689642;

    public static int connection = 2131689643;

    public static int connectsucess = 2131689644;

    public static int controller = 2131689645;

    public static int controllersettings = 2131689646;

    public static int controllertip = 2131689647;

    public static int copy = 2131689648;

    public static int copysucess = 2131689649;

    public static int copytip = 2131689650;

    public static int coversavetip = 2131689651;

    public static int currentbrakevolt = 2131689652;

    public static int currentprotectoffwarn = 2131689653;

    public static int currentprotecttip = 2131689654;

    public static int currentprotectwarn = 2131689655;

    public static int custom = 2131689656;

    public static int customanim = 2131689657;

    public static int dataloadfail = 2131689658;

    public static int dataloadsucess = 2131689659;

    public static int datasize = 2131689660;

    public static int datatype = 2131689661;

    public static int delaypoweroff = 2131689662;

    public static int delaypowerofftip = 2131689663;

    public static int delaypowertext1 = 2131689664;

    public static int delaypowertext2 = 2131689665;

    public static int delaytime = 2131689666;

    public static int delelecurrentitem = 2131689667;

    public static int delete = 2131689668;

    public static int deletefail = 2131689669;

    public static int deletesucess = 2131689670;

    public static int demo = 2131689671;

    public static int dfunewversiontip = 2131689699;

    public static int disconnectedthisproduct = 2131689700;

    public static int dormancy = 2131689701;

    public static int downloaddata = 2131689702;

    public static int downloadfail = 2131689703;

    public static int downloading = 2131689704;

    public static int edit = 2131689705;

    public static int editgroup = 2131689706;

    public static int email = 2131689707;

    public static int exceedtip = 2131689709;

    public static int exceedtip2 = 2131689710;

    public static int exceedtip3 = 2131689711;

    public static int extend = 2131689713;

    public static int extenddata = 2131689714;

    public static int fccinfo1 = 2131689717;

    public static int fccinfo2 = 2131689718;

    public static int fccstatement_title = 2131689719;

    public static int filename = 2131689720;

    public static int filepermission = 2131689721;

    public static int filepermissionfail = 2131689722;

    public static int filepermissiontip = 2131689723;

    public static int firmwareinfo = 2131689724;

    public static int firmwareinfo2 = 2131689725;

    public static int firmwareupdate = 2131689726;

    public static int firmwareversion = 2131689727;

    public static int firmwaveupdatedate = 2131689728;

    public static int firmwaveversion = 2131689729;

    public static int flashbreathespeed = 2131689730;

    public static int flashdelay = 2131689731;

    public static int flashnumber = 2131689732;

    public static int flashoff = 2131689733;

    public static int flashon = 2131689734;

    public static int frequency = 2131689735;

    public static int getcolor = 2131689736;

    public static int getdatafail = 2131689737;

    public static int getnetworkdata = 2131689738;

    public static int gettingdata = 2131689739;

    public static int gosetting = 2131689740;

    public static int gpstip = 2131689741;

    public static int group = 2131689742;

    public static int hardwareversion = 2131689743;

    public static int importantnote = 2131689746;

    public static int inputlinktodownloadtip = 2131689747;

    public static int inputpassword = 2131689748;

    public static int interval = 2131689749;

    public static int isbootloadertip = 2131689750;

    public static int keyBatteryboltage = 2131689752;

    public static int keyBatteryboltagetip = 2131689753;

    public static int keylessstart = 2131689754;

    public static int leftch = 2131689756;

    public static int listloop = 2131689757;

    public static int loadall = 2131689758;

    public static int loadbasic = 2131689759;

    public static int loadfail = 2131689760;

    public static int loading = 2131689761;

    public static int loadingdata = 2131689762;

    public static int loadprogram = 2131689763;

    public static int locationpermission = 2131689764;

    public static int locationpermissionfail = 2131689765;

    public static int locationpermissiontipforbluetooth = 2131689766;

    public static int locationpermissiontipforrace = 2131689767;

    public static int locationpermissiontipforspeed = 2131689768;

    public static int longbrakeflash = 2131689769;

    public static int longbrakeflashmode = 2131689770;

    public static int lowpowerlabel = 2131689771;

    public static int lowpowertip = 2131689772;

    public static int lowpowervaluelabel = 2131689773;

    public static int lowvoltagevaluetip = 2131689774;

    public static int max20item = 2131689810;

    public static int mode1 = 2131689811;

    public static int mode2 = 2131689812;

    public static int mode3 = 2131689813;

    public static int model = 2131689814;

    public static int multiplecolor = 2131689851;

    public static int music = 2131689852;

    public static int musicmodenotcansingletip = 2131689853;

    public static int mycolors = 2131689854;

    public static int name = 2131689855;

    public static int namecannochange = 2131689856;

    public static int newadd = 2131689857;

    public static int newaddone = 2131689858;

    public static int no = 2131689859;

    public static int noanymusictip = 2131689860;

    public static int nodatatip = 2131689861;

    public static int nomusictip = 2131689862;

    public static int none = 2131689863;

    public static int nopassword = 2131689864;

    public static int normalstart = 2131689865;

    public static int notmoreremind = 2131689866;

    public static int ok = 2131689867;

    public static int open = 2131689868;

    public static int overcurrentprotection = 2131689869;

    public static int pairfail = 2131689870;

    public static int pairsucess = 2131689871;

    public static int pareingPassowrdtip = 2131689872;

    public static int password = 2131689873;

    public static int passworderror = 2131689875;

    public static int paste = 2131689876;

    public static int pastetip = 2131689877;

    public static int pause = 2131689882;

    public static int permissionfailtip = 2131689883;

    public static int phonesystem = 2131689884;

    public static int phonetype = 2131689885;

    public static int pkepair = 2131689886;

    public static int pkepairingtip = 2131689887;

    public static int pkepairtip = 2131689888;

    public static int pkesettings = 2131689889;

    public static int pkesettingstitle = 2131689890;

    public static int playlist = 2131689891;

    public static int popup_message = 2131689892;

    public static int popup_no = 2131689893;

    public static int popup_title = 2131689894;

    public static int popup_yes = 2131689895;

    public static int poweroff = 2131689896;

    public static int powerofftip = 2131689897;

    public static int powerofftip2 = 2131689898;

    public static int poweronanimfunctionoff = 2131689899;

    public static int preset = 2131689900;

    public static int preview = 2131689901;

    public static int productname = 2131689902;

    public static int productversion = 2131689903;

    public static int program = 2131689904;

    public static int programdata = 2131689905;

    public static int purewhite = 2131689906;

    public static int pureyellow = 2131689907;

    public static int random = 2131689908;

    public static int recordingpermission = 2131689909;

    public static int recordingpermissionfail = 2131689910;

    public static int recordingpermissiontip = 2131689911;

    public static int recordingpermissiontipformusic = 2131689912;

    public static int red = 2131689913;

    public static int rename = 2131689914;

    public static int renametip = 2131689915;

    public static int reserved = 2131689916;

    public static int reset = 2131689917;

    public static int resetbinddevicestip = 2131689918;

    public static int resetbluetoothnametip = 2131689919;

    public static int resetbrakeanimtip = 2131689920;

    public static int resetbrakefunctionoff = 2131689921;

    public static int resetbrakesensor = 2131689922;

    public static int resetbrakesensorsensitivity = 2131689923;

    public static int resetbrakesensortime = 2131689924;

    public static int resetbrakethreasholdvolt = 2131689925;

    public static int resetburstanimtip = 2131689926;

    public static int resetdevicenametip = 2131689927;

    public static int resetlowvoltagevalue = 2131689928;

    public static int resetovercurrenttip = 2131689929;

    public static int resetpairpasswordtip = 2131689930;

    public static int resetrunanimtip = 2131689931;

    public static int resetrunbrightnesstip = 2131689932;

    public static int resetstartanimtip = 2131689933;

    public static int resetsucesstip = 2131689934;

    public static int resettip = 2131689935;

    public static int resettip2 = 2131689936;

    public static int resettip3 = 2131689937;

    public static int resetturncolortip = 2131689938;

    public static int resetturnmodetip = 2131689939;

    public static int rightch = 2131689940;

    public static int run = 2131689941;

    public static int runanim = 2131689942;

    public static int runanimaddexceedtip = 2131689943;

    public static int runanimbrilabel = 2131689944;

    public static int runanimdelay = 2131689945;

    public static int runaniminspeedlabel = 2131689946;

    public static int runaniminterval = 2131689947;

    public static int runanimmode = 2131689948;

    public static int runanimordinances = 2131689949;

    public static int runbreathedownlabel = 2131689950;

    public static int runbreathelabel = 2131689951;

    public static int runbreatheuplabel = 2131689952;

    public static int runbreathspeedlabel = 2131689953;

    public static int runbreathtip = 2131689954;

    public static int runbrightness = 2131689955;

    public static int runcolor = 2131689956;

    public static int runinbackground = 2131689957;

    public static int runtip = 2131689958;

    public static int save = 2131689959;

    public static int saveall = 2131689960;

    public static int saveas = 2131689961;

    public static int savebasic = 2131689962;

    public static int savebasicdatasucesspath = 2131689963;

    public static int savecolors = 2131689964;

    public static int savedatasucesstip = 2131689965;

    public static int savepresetdatasucesspath = 2131689966;

    public static int saveprogram = 2131689967;

    public static int saveprogramdatasucesspath = 2131689968;

    public static int savesucess = 2131689969;

    public static int scannodevicetip = 2131689970;

    public static int scantip = 2131689971;

    public static int scantip2 = 2131689972;

    public static int second = 2131689974;

    public static int selectall = 2131689975;

    public static int sensebraketip = 2131689976;

    public static int senser = 2131689977;

    public static int sensitivity = 2131689978;

    public static int sequenceplay = 2131689979;

    public static int settings = 2131689980;

    public static int setup = 2131689981;

    public static int share = 2131689982;

    public static int shareddisk = 2131689983;

    public static int sharetip = 2131689984;

    public static int singlecolor = 2131689985;

    public static int singleloop = 2131689986;

    public static int startanimcolor = 2131689987;

    public static int startanimtip = 2131689988;

    public static int startgps = 2131689989;

    public static int startmode = 2131689990;

    public static int startmodetip1 = 2131689991;

    public static int startmodetip2 = 2131689992;

    public static int startmodetip3 = 2131689993;

    public static int startupdatetip = 2131689994;

    public static int suggestion = 2131689996;

    public static int suredeleteallpairkey = 2131689997;

    public static int suretodelte = 2131689998;

    public static int system = 2131689999;

    public static int temperaturetip = 2131690000;

    public static int themefrequencytip = 2131690001;

    public static int thememaxcolortip1 = 2131690002;

    public static int thememaxcolortip2 = 2131690003;

    public static int thezone1 = 2131690004;

    public static int thezone2 = 2131690005;

    public static int thezone3 = 2131690006;

    public static int thezone4 = 2131690007;

    public static int tip = 2131690008;

    public static int triggerinterval = 2131690009;

    public static int turnbrightness = 2131690010;

    public static int turncolor = 2131690011;

    public static int turnflashtip = 2131690012;

    public static int turnfunctionoff = 2131690013;

    public static int turnmode = 2131690014;

    public static int turnswitchlabel = 2131690015;

    public static int turntip = 2131690016;

    public static int update = 2131690017;

    public static int updatefail = 2131690018;

    public static int updatefinish = 2131690019;

    public static int updatetip = 2131690020;

    public static int updating = 2131690021;

    public static int uploadfail = 2131690022;

    public static int uploadingdata = 2131690023;

    public static int version = 2131690024;

    public static int versiontip = 2131690025;

    public static int waitrestart = 2131690026;

    public static int waittip2 = 2131690027;

    public static int warn = 2131690028;

    public static int website1 = 2131690029;

    public static int website2 = 2131690030;

    public static int white = 2131690031;

    public static int whitecolortemperature = 2131690032;

    public static int workmodetip = 2131690033;

    public static int yellow = 2131690034;

    public static int yellowcolortemperature = 2131690035;

    public static int yes = 2131690036;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 2131755016;
  }

  public static final class styleable {
    private styleable() {}

    public static int[] DragSortListView = {
        2130903234, 2130903253, 2130903381, 2130903382, 2130903383, 2130903384, 2130903399, 2130903459, 2130903460, 2130903461, 2130903745, 2130903875, 2130903876, 2130903877, 2130903918, 2130903923, 2130904124, 2130904138
    };

    public static int DragSortListView_click_remove_id = 0;

    public static int DragSortListView_collapsed_height = 1;

    public static int DragSortListView_drag_enabled = 2;

    public static int DragSortListView_drag_handle_id = 3;

    public static int DragSortListView_drag_scroll_start = 4;

    public static int DragSortListView_drag_start_mode = 5;

    public static int DragSortListView_drop_animation_duration = 6;

    public static int DragSortListView_fling_handle_id = 7;

    public static int DragSortListView_float_alpha = 8;

    public static int DragSortListView_float_background_color = 9;

    public static int DragSortListView_max_drag_scroll_speed = 10;

    public static int DragSortListView_remove_animation_duration = 11;

    public static int DragSortListView_remove_enabled = 12;

    public static int DragSortListView_remove_mode = 13;

    public static int DragSortListView_slide_shuffle_speed = 14;

    public static int DragSortListView_sort_enabled = 15;

    public static int DragSortListView_track_drag_sort = 16;

    public static int DragSortListView_use_default_controller = 17;

    public static int[] customAttrs = {
        2130903800, 2130903801, 2130903851, 2130903852
    };

    public static int customAttrs_normalsrc = 0;

    public static int customAttrs_normaltextcolor = 1;

    public static int customAttrs_presssrc = 2;

    public static int customAttrs_presstextcolor = 3;
  }

  public static final class xml {
    private xml() {}

    public static int file_paths = 2131886080;

    public static int network_security_config = 2131886081;
  }
}
