/*
 * Gives each of 754 names a fixed int identifier, one public static final field per name, so other
 * code can refer to an identifier by name instead of by number. The class holds no state and no
 * logic: a private constructor blocks instances, and every member is a constant read statically as
 * R$id.name. The fields run in character-code order of their names, and their values climb by
 * exactly one from 2131296256 on the first field to 2131297009 on the last, so no two fields share
 * a value. Because every field is a constant variable, the language inlines its value into each
 * class that reads it. That class keeps the old number until it is itself recompiled.
 */
package com.zalnono.applocker;

/**
 * Being final with only a private constructor, the type can be neither extended nor instantiated
 * and acts purely as a namespace. Every field below is a static int compile-time constant, so a
 * read such as R$id.title needs no object and is legal as a case label in a switch over an int.
 * Two case labels taken from this class can never clash, since no value repeats.
 */
public final class R$id {
    /**
     * This is the sole constructor, and being private it stops any code outside the class from
     * calling new R$id(). Without it the language would add a public default constructor, allowing
     * instances of a class that has no instance fields or methods.
     */
    private R$id() {}

    /**
     * Names starting with capital letters come first because the list is ordered by character
     * code, and capitals sort below lowercase letters. ALT holds the lowest value, 2131296256, and
     * each following field adds one. TOP_START, the fourteenth field, therefore holds 2131296256 +
     * 13 = 2131296269, and about_us continues at 2131296270. Every value is positive, so code that
     * uses zero or a negative number to mean "no identifier" cannot confuse that marker with any
     * entry here.
     */
    public static final int ALT = 2131296256;
    public static final int BOTTOM_END = 2131296257;
    public static final int BOTTOM_START = 2131296258;
    public static final int CTRL = 2131296259;
    public static final int FUNCTION = 2131296260;
    public static final int META = 2131296261;
    public static final int NO_DEBUG = 2131296262;
    public static final int SHIFT = 2131296263;
    /**
     * SHOW_ALL, SHOW_PATH and SHOW_PROGRESS hold the adjacent values 2131296264 to 2131296266 only
     * because their names sort next to each other. Adjacency here comes from the ordering and
     * marks no grouping, so compare against each constant by name rather than testing a numeric
     * range.
     */
    public static final int SHOW_ALL = 2131296264;
    public static final int SHOW_PATH = 2131296265;
    public static final int SHOW_PROGRESS = 2131296266;
    public static final int SYM = 2131296267;
    public static final int TOP_END = 2131296268;
    public static final int TOP_START = 2131296269;
    public static final int about_us = 2131296270;
    public static final int accelerate = 2131296271;
    public static final int accessibility_action_clickable_span = 2131296272;
    /**
     * The thirty-two accessibility_custom_action_N fields fill the unbroken range 2131296273 to
     * 2131296304. They follow the text order of their suffixes, not numeric order: after _1 come
     * _10 through _19, and only then _2. A loop computing accessibility_custom_action_0 + n
     * therefore gets the wrong field for most n. For n = 2 it yields 2131296275, which is
     * accessibility_custom_action_10.
     */
    public static final int accessibility_custom_action_0 = 2131296273;
    public static final int accessibility_custom_action_1 = 2131296274;
    public static final int accessibility_custom_action_10 = 2131296275;
    public static final int accessibility_custom_action_11 = 2131296276;
    public static final int accessibility_custom_action_12 = 2131296277;
    public static final int accessibility_custom_action_13 = 2131296278;
    public static final int accessibility_custom_action_14 = 2131296279;
    public static final int accessibility_custom_action_15 = 2131296280;
    public static final int accessibility_custom_action_16 = 2131296281;
    public static final int accessibility_custom_action_17 = 2131296282;
    public static final int accessibility_custom_action_18 = 2131296283;
    public static final int accessibility_custom_action_19 = 2131296284;
    /**
     * Counting from the start of the run: _0 is 2131296273, _1 is +1, and _10 to _19 are +2 to
     * +11, so _2 lands at +12, 2131296285. In the same way _3 sits at 2131296296, then _30 and _31
     * take 2131296297 and 2131296298, and _4 comes after them at 2131296299.
     */
    public static final int accessibility_custom_action_2 = 2131296285;
    public static final int accessibility_custom_action_20 = 2131296286;
    public static final int accessibility_custom_action_21 = 2131296287;
    public static final int accessibility_custom_action_22 = 2131296288;
    public static final int accessibility_custom_action_23 = 2131296289;
    public static final int accessibility_custom_action_24 = 2131296290;
    public static final int accessibility_custom_action_25 = 2131296291;
    public static final int accessibility_custom_action_26 = 2131296292;
    public static final int accessibility_custom_action_27 = 2131296293;
    public static final int accessibility_custom_action_28 = 2131296294;
    public static final int accessibility_custom_action_29 = 2131296295;
    public static final int accessibility_custom_action_3 = 2131296296;
    public static final int accessibility_custom_action_30 = 2131296297;
    public static final int accessibility_custom_action_31 = 2131296298;
    public static final int accessibility_custom_action_4 = 2131296299;
    public static final int accessibility_custom_action_5 = 2131296300;
    public static final int accessibility_custom_action_6 = 2131296301;
    public static final int accessibility_custom_action_7 = 2131296302;
    public static final int accessibility_custom_action_8 = 2131296303;
    public static final int accessibility_custom_action_9 = 2131296304;
    /**
     * A digit or a capital letter in the seventh position sorts below the underscore. That is why
     * action0 (2131296305) through actionPopup (2131296309) come before action_bar (2131296310),
     * and camel-case and underscore names with the same stem end up in separate runs.
     */
    public static final int action0 = 2131296305;
    public static final int actionCheck = 2131296306;
    public static final int actionDownloaded = 2131296307;
    public static final int actionMenuSelectedContainer = 2131296308;
    public static final int actionPopup = 2131296309;
    public static final int action_bar = 2131296310;
    public static final int action_bar_activity_content = 2131296311;
    public static final int action_bar_container = 2131296312;
    public static final int action_bar_root = 2131296313;
    public static final int action_bar_spinner = 2131296314;
    public static final int action_bar_subtitle = 2131296315;
    public static final int action_bar_title = 2131296316;
    public static final int action_container = 2131296317;
    public static final int action_context_bar = 2131296318;
    public static final int action_divider = 2131296319;
    public static final int action_image = 2131296320;
    public static final int action_menu_divider = 2131296321;
    public static final int action_menu_presenter = 2131296322;
    public static final int action_mode_bar = 2131296323;
    public static final int action_mode_bar_stub = 2131296324;
    public static final int action_mode_close_button = 2131296325;
    public static final int action_text = 2131296326;
    /**
     * actions comes after every action_ entry, at 2131296327, because the underscore sorts below
     * lowercase letters; the same rule puts action_text just before it at 2131296326. A new name
     * belongs in the slot given by this character-code order, not by a case-insensitive or
     * dictionary sort. Keeping the one-apart run then moves every later field up by one, and every
     * class that reads those fields must be recompiled, since it holds inlined copies of the old
     * numbers.
     */
    public static final int actions = 2131296327;
    public static final int activity_chooser_view_content = 2131296328;
    /**
     * After the shared prefix ad, the full order shows in one place: adContainer (2131296329) with
     * a capital, then adView (2131296330), then ad_clickable_view (2131296331) with the
     * underscore, and finally add (2131296334) with a lowercase letter.
     */
    public static final int adContainer = 2131296329;
    public static final int adView = 2131296330;
    public static final int ad_clickable_view = 2131296331;
    public static final int ad_guide_line = 2131296332;
    public static final int ad_main_container = 2131296333;
    public static final int add = 2131296334;
    /**
     * The twenty-five adivery_ fields form one contiguous block, 2131296335 to 2131296359, solely
     * because they share a prefix. Any new name that sorts inside that prefix would shift the
     * numbers of every later member, so no code should depend on the span's bounds.
     */
    public static final int adivery_ad_layout = 2131296335;
    public static final int adivery_advertiser = 2131296336;
    public static final int adivery_button_resume = 2131296337;
    public static final int adivery_button_skip = 2131296338;
    public static final int adivery_call_to_action = 2131296339;
    public static final int adivery_close_button = 2131296340;
    public static final int adivery_description = 2131296341;
    public static final int adivery_dialog_description = 2131296342;
    public static final int adivery_dialog_title = 2131296343;
    public static final int adivery_headline = 2131296344;
    public static final int adivery_icon = 2131296345;
    public static final int adivery_icon_container = 2131296346;
    public static final int adivery_image = 2131296347;
    public static final int adivery_image_container = 2131296348;
    public static final int adivery_logo = 2131296349;
    public static final int adivery_mute_button = 2131296350;
    public static final int adivery_native_ad_layout = 2131296351;
    public static final int adivery_video_action = 2131296352;
    public static final int adivery_video_action_advertiser = 2131296353;
    public static final int adivery_video_action_button = 2131296354;
    public static final int adivery_video_action_icon = 2131296355;
    public static final int adivery_video_action_subtitle = 2131296356;
    public static final int adivery_video_action_subtitle_icon = 2131296357;
    public static final int adivery_video_player = 2131296358;
    public static final int adivery_video_progress = 2131296359;
    public static final int adjust_height = 2131296360;
    public static final int adjust_width = 2131296361;
    /**
     * admin_status (2131296362) comes before admin_status_sw (2131296363) because a name that is a
     * prefix of another sorts first. The same rule orders alarm_ch and alarm_ll before
     * alarm_status_sw through the second letter after alarm_.
     */
    public static final int admin_status = 2131296362;
    public static final int admin_status_sw = 2131296363;
    public static final int alarm_ch = 2131296364;
    public static final int alarm_ll = 2131296365;
    public static final int alarm_status_sw = 2131296366;
    public static final int alertTitle = 2131296367;
    public static final int aligned = 2131296368;
    public static final int all = 2131296369;
    public static final int always = 2131296370;
    public static final int animateToEnd = 2131296371;
    public static final int animateToStart = 2131296372;
    /**
     * The applist_ fields (2131296373 to 2131296375) come before the applocker_ fields (2131296376
     * to 2131296392) because i sorts below o at the fifth character. Both groups come before
     * apps_menu_search at 2131296393, since l sorts below s at the fourth.
     */
    public static final int applist_item_app = 2131296373;
    public static final int applist_item_category = 2131296374;
    public static final int applist_item_image = 2131296375;
    public static final int applocker_ad_bottom_container = 2131296376;
    public static final int applocker_ad_top_container = 2131296377;
    public static final int applocker_container = 2131296378;
    public static final int applocker_footer_b_left = 2131296379;
    public static final int applocker_footer_b_right = 2131296380;
    public static final int applocker_footer_buttons = 2131296381;
    public static final int applocker_iv_app_icon = 2131296382;
    public static final int applocker_iv_background = 2131296383;
    public static final int applocker_left_panel = 2131296384;
    public static final int applocker_left_scroller = 2131296385;
    public static final int applocker_lock_view = 2131296386;
    public static final int applocker_right_panel = 2131296387;
    public static final int applocker_root_view = 2131296388;
    public static final int applocker_surface_view = 2131296389;
    public static final int applocker_tv_footer = 2131296390;
    public static final int applocker_tv_password = 2131296391;
    public static final int applocker_tv_title = 2131296392;
    public static final int apps_menu_search = 2131296393;
    public static final int apps_menu_sort = 2131296394;
    public static final int asConfigured = 2131296395;
    public static final int async = 2131296396;
    public static final int auto = 2131296397;
    public static final int autoComplete = 2131296398;
    public static final int autoCompleteToEnd = 2131296399;
    public static final int autoCompleteToStart = 2131296400;
    public static final int automatic = 2131296401;
    public static final int back = 2131296402;
    public static final int back_button = 2131296403;
    public static final int backgroundItemContainer = 2131296404;
    public static final int banner = 2131296405;
    /**
     * banner_320x100 (2131296408) comes before banner_320x50 (2131296409) because names are
     * compared character by character and 1 sorts below 5. The numbers written inside a name say
     * nothing about where its value falls.
     */
    public static final int banner_250x250 = 2131296406;
    public static final int banner_300x250 = 2131296407;
    public static final int banner_320x100 = 2131296408;
    public static final int banner_320x50 = 2131296409;
    public static final int bar = 2131296410;
    public static final int barrier = 2131296411;
    public static final int baseline = 2131296412;
    public static final int bbl = 2131296413;
    /**
     * beginOnFirstDraw (2131296414) comes before beginning (2131296415) because the capital O
     * sorts below the lowercase n at the same position. Letter case alone can therefore decide the
     * order of two names.
     */
    public static final int beginOnFirstDraw = 2131296414;
    public static final int beginning = 2131296415;
    public static final int blocking = 2131296416;
    public static final int bottom = 2131296417;
    public static final int bottomLine = 2131296418;
    public static final int bounce = 2131296419;
    public static final int browser_actions_header_text = 2131296420;
    public static final int browser_actions_menu_item_icon = 2131296421;
    public static final int browser_actions_menu_item_text = 2131296422;
    public static final int browser_actions_menu_items = 2131296423;
    public static final int browser_actions_menu_view = 2131296424;
    /**
     * The camel-case fields btnCancel through btnUpdate all come before btn_ad_interstitial at
     * 2131296434, since a capital sorts below the underscore. Similar-looking spellings such as
     * btnRestart and btn_next are unrelated constants. Using one where the other was meant still
     * compiles, because both are plain ints, but it yields a different number.
     */
    public static final int btnCancel = 2131296425;
    public static final int btnDownload = 2131296426;
    public static final int btnError = 2131296427;
    public static final int btnFeedback = 2131296428;
    public static final int btnRemoveBackground = 2131296429;
    public static final int btnRestart = 2131296430;
    public static final int btnSetBackground = 2131296431;
    public static final int btnSetBackgroundColor = 2131296432;
    public static final int btnUpdate = 2131296433;
    public static final int btn_ad_interstitial = 2131296434;
    public static final int btn_ad_interstitial_container = 2131296435;
    public static final int btn_call_to_action_container = 2131296436;
    public static final int btn_delete_all_image = 2131296437;
    public static final int btn_next = 2131296438;
    public static final int buttonBack = 2131296439;
    public static final int buttonClear = 2131296440;
    public static final int buttonPanel = 2131296441;
    public static final int buttonVoice = 2131296442;
    public static final int button_bar = 2131296443;
    public static final int camera_ch = 2131296444;
    public static final int camera_ll = 2131296445;
    public static final int cancel_action = 2131296446;
    public static final int cancel_button = 2131296447;
    public static final int card = 2131296448;
    public static final int card_ok = 2131296449;
    public static final int card_view = 2131296450;
    public static final int cat_item_image = 2131296451;
    public static final int center = 2131296452;
    public static final int center_horizontal = 2131296453;
    public static final int center_vertical = 2131296454;
    public static final int chain = 2131296455;
    public static final int chains = 2131296456;
    public static final int checkbox = 2131296457;
    public static final int checked = 2131296458;
    public static final int chip = 2131296459;
    /**
     * chip1, chip2 and chip3 hold 2131296460 to 2131296462 in suffix order, which only works
     * because each suffix is one digit. chip_group follows at 2131296463 since digits sort below
     * the underscore. A two-digit suffix such as 10 would sort between 1 and 2, as the
     * accessibility block above shows.
     */
    public static final int chip1 = 2131296460;
    public static final int chip2 = 2131296461;
    public static final int chip3 = 2131296462;
    public static final int chip_group = 2131296463;
    public static final int chronometer = 2131296464;
    public static final int circular = 2131296465;
    public static final int clamp = 2131296466;
    public static final int clear_text = 2131296467;
    public static final int clip_horizontal = 2131296468;
    public static final int clip_vertical = 2131296469;
    public static final int collapseActionView = 2131296470;
    public static final int color = 2131296471;
    public static final int confirm_button = 2131296472;
    public static final int contact_us = 2131296473;
    public static final int container = 2131296474;
    public static final int content = 2131296475;
    public static final int contentPanel = 2131296476;
    public static final int coordinator = 2131296477;
    public static final int cos = 2131296478;
    public static final int custom = 2131296479;
    public static final int customPanel = 2131296480;
    /**
     * customPanel (2131296480) comes before customactivityoncrash_error_activity_image
     * (2131296481) because the capital P sorts below the lowercase a at the same position.
     */
    public static final int customactivityoncrash_error_activity_image = 2131296481;
    public static final int customactivityoncrash_error_activity_more_info_button = 2131296482;
    public static final int customactivityoncrash_error_activity_restart_button = 2131296483;
    public static final int cut = 2131296484;
    public static final int dark = 2131296485;
    public static final int date_picker_actions = 2131296486;
    public static final int decelerate = 2131296487;
    public static final int decelerateAndComplete = 2131296488;
    public static final int decor_content_parent = 2131296489;
    public static final int default_activity_button = 2131296490;
    public static final int deltaRelative = 2131296491;
    public static final int description = 2131296492;
    public static final int design_bottom_sheet = 2131296493;
    public static final int design_menu_item_action_area = 2131296494;
    public static final int design_menu_item_action_area_stub = 2131296495;
    public static final int design_menu_item_text = 2131296496;
    public static final int design_navigation_view = 2131296497;
    public static final int detailsContainer = 2131296498;
    public static final int dialogContainer = 2131296499;
    public static final int dialogMainContainer = 2131296500;
    public static final int dialog_button = 2131296501;
    public static final int dimensions = 2131296502;
    public static final int direct = 2131296503;
    public static final int disableHome = 2131296504;
    public static final int disablePostScroll = 2131296505;
    public static final int disableScroll = 2131296506;
    public static final int dragDown = 2131296507;
    public static final int dragEnd = 2131296508;
    public static final int dragLeft = 2131296509;
    public static final int dragRight = 2131296510;
    public static final int dragStart = 2131296511;
    public static final int dragUp = 2131296512;
    public static final int drop = 2131296513;
    public static final int dropdown_menu = 2131296514;
    public static final int dynamic = 2131296515;
    public static final int easeIn = 2131296516;
    public static final int easeInOut = 2131296517;
    public static final int easeOut = 2131296518;
    public static final int edit_query = 2131296519;
    public static final int edit_text = 2131296520;
    public static final int edt_question = 2131296521;
    public static final int empty = 2131296522;
    public static final int end = 2131296523;
    public static final int end_padder = 2131296524;
    public static final int enterAlways = 2131296525;
    public static final int enterAlwaysCollapsed = 2131296526;
    public static final int error = 2131296527;
    public static final int errorContainer = 2131296528;
    public static final int exitUntilCollapsed = 2131296529;
    public static final int expand_activities_button = 2131296530;
    public static final int expanded_menu = 2131296531;
    public static final int fade = 2131296532;
    public static final int fill = 2131296533;
    public static final int fill_horizontal = 2131296534;
    public static final int fill_vertical = 2131296535;
    public static final int filled = 2131296536;
    public static final int fingerprint_lock = 2131296537;
    public static final int fingerprint_sw = 2131296538;
    public static final int fitToContents = 2131296539;
    public static final int fixed = 2131296540;
    public static final int fixed_height = 2131296541;
    public static final int fixed_width = 2131296542;
    public static final int flip = 2131296543;
    public static final int floating = 2131296544;
    public static final int forever = 2131296545;
    public static final int fpv = 2131296546;
    public static final int fragment_container_view_tag = 2131296547;
    public static final int ghost_view = 2131296548;
    public static final int ghost_view_holder = 2131296549;
    public static final int glide_custom_view_target_tag = 2131296550;
    public static final int gone = 2131296551;
    public static final int graph = 2131296552;
    public static final int graph_wrap = 2131296553;
    public static final int group_divider = 2131296554;
    public static final int groups = 2131296555;
    public static final int guidelineCenter = 2131296556;
    public static final int guidelineLeft = 2131296557;
    public static final int guidelineRight = 2131296558;
    public static final int guideline_footer_buttons = 2131296559;
    public static final int guideline_main_bottom = 2131296560;
    public static final int guideline_main_top = 2131296561;
    public static final int hardware = 2131296562;
    public static final int hideable = 2131296563;
    public static final int home = 2131296564;
    public static final int homeAsUp = 2131296565;
    public static final int honorRequest = 2131296566;
    public static final int horizontal = 2131296567;
    /**
     * icon (2131296568), icon_group (2131296569) and icon_only (2131296570) are followed by ifRoom
     * at 2131296571, because c sorts below f at the second character.
     */
    public static final int icon = 2131296568;
    public static final int icon_group = 2131296569;
    public static final int icon_only = 2131296570;
    public static final int ifRoom = 2131296571;
    public static final int ignore = 2131296572;
    public static final int ignoreRequest = 2131296573;
    public static final int image = 2131296574;
    public static final int imageViewShowCase = 2131296575;
    public static final int imageViewShowCaseClose = 2131296576;
    public static final int image_view = 2131296577;
    public static final int img_guide = 2131296578;
    public static final int info = 2131296579;
    public static final int insideInset = 2131296580;
    public static final int insideOverlay = 2131296581;
    public static final int intruder_status_ll = 2131296582;
    public static final int invisible = 2131296583;
    public static final int italic = 2131296584;
    public static final int item_touch_helper_previous_elevation = 2131296585;
    /**
     * The camel-case ivName fields, ivAppIcons to ivUpdate (2131296586 to 2131296600), all come
     * before the iv_name fields, which start at iv_ad_container (2131296601). The two naming
     * styles thus form two separate runs. iv_app_icon (2131296602) and ivAppIcons (2131296586) are
     * unrelated values despite their similar names.
     */
    public static final int ivAppIcons = 2131296586;
    public static final int ivBackground = 2131296587;
    public static final int ivCheck = 2131296588;
    public static final int ivCleanMemoryButton = 2131296589;
    public static final int ivCleanMemoryButtonBackground = 2131296590;
    public static final int ivCrash = 2131296591;
    public static final int ivDone = 2131296592;
    public static final int ivError = 2131296593;
    public static final int ivFeedback = 2131296594;
    public static final int ivNotification = 2131296595;
    public static final int ivPattern = 2131296596;
    public static final int ivRocket = 2131296597;
    public static final int ivScan = 2131296598;
    public static final int ivThemeButton = 2131296599;
    public static final int ivUpdate = 2131296600;
    public static final int iv_ad_container = 2131296601;
    public static final int iv_app_icon = 2131296602;
    public static final int iv_app_image = 2131296603;
    public static final int iv_contact_us = 2131296604;
    public static final int iv_description = 2131296605;
    public static final int iv_icon = 2131296606;
    public static final int iv_image = 2131296607;
    public static final int iv_intruder = 2131296608;
    public static final int iv_intruder_status = 2131296609;
    public static final int iv_privacy_policy = 2131296610;
    public static final int iv_recovery_pass = 2131296611;
    public static final int iv_refresh = 2131296612;
    public static final int iv_search = 2131296613;
    public static final int jumpToEnd = 2131296614;
    public static final int jumpToStart = 2131296615;
    /**
     * label (2131296616), labeled (2131296617) and lable (2131296618) are three distinct values.
     * Because each is a plain int, mixing them up raises no compile error and silently refers to
     * another identifier. largeLabel follows at 2131296619 because b sorts below r at the third
     * character.
     */
    public static final int label = 2131296616;
    public static final int labeled = 2131296617;
    public static final int lable = 2131296618;
    public static final int largeLabel = 2131296619;
    public static final int large_banner = 2131296620;
    public static final int layout = 2131296621;
    public static final int layoutDots = 2131296622;
    public static final int layoutTexts = 2131296623;
    public static final int layout_btn_pay_bazaar = 2131296624;
    public static final int left = 2131296625;
    public static final int light = 2131296626;
    public static final int line = 2131296627;
    /**
     * line1 and line3 sit on the adjacent values 2131296628 and 2131296629, so a numeric suffix
     * says nothing about how far apart two values lie. linear follows at 2131296630 because the
     * digit 3 sorts below the letter a.
     */
    public static final int line1 = 2131296628;
    public static final int line3 = 2131296629;
    public static final int linear = 2131296630;
    public static final int listIcon = 2131296631;
    public static final int listMode = 2131296632;
    public static final int listName = 2131296633;
    public static final int listPackageName = 2131296634;
    public static final int list_item = 2131296635;
    public static final int lock_type = 2131296636;
    public static final int lottie_layer_name = 2131296637;
    public static final int lvAppList = 2131296638;
    public static final int lv_images = 2131296639;
    public static final int main_app_bar = 2131296640;
    public static final int main_apps = 2131296641;
    public static final int main_toolbar = 2131296642;
    public static final int masked = 2131296643;
    /**
     * The md_ fields span 2131296644 to 2131296659 in strict character order.
     * md_buttonDefaultNegative comes before md_buttonDefaultNeutral because g sorts below u, and
     * md_content comes before md_contentListViewFrame because a prefix sorts first.
     */
    public static final int md_buttonDefaultNegative = 2131296644;
    public static final int md_buttonDefaultNeutral = 2131296645;
    public static final int md_buttonDefaultPositive = 2131296646;
    public static final int md_content = 2131296647;
    public static final int md_contentListViewFrame = 2131296648;
    public static final int md_contentRecyclerView = 2131296649;
    public static final int md_contentScrollView = 2131296650;
    public static final int md_control = 2131296651;
    public static final int md_customViewFrame = 2131296652;
    public static final int md_icon = 2131296653;
    public static final int md_label = 2131296654;
    public static final int md_minMax = 2131296655;
    public static final int md_promptCheckbox = 2131296656;
    public static final int md_root = 2131296657;
    public static final int md_title = 2131296658;
    public static final int md_titleFrame = 2131296659;
    public static final int media_actions = 2131296660;
    public static final int medium_rectangle = 2131296661;
    public static final int menu_blur = 2131296662;
    public static final int menu_gallery = 2131296663;
    public static final int message = 2131296664;
    public static final int middle = 2131296665;
    public static final int mini = 2131296666;
    public static final int mirror = 2131296667;
    public static final int month_grid = 2131296668;
    public static final int month_navigation_bar = 2131296669;
    public static final int month_navigation_fragment_toggle = 2131296670;
    public static final int month_navigation_next = 2131296671;
    public static final int month_navigation_previous = 2131296672;
    public static final int month_title = 2131296673;
    public static final int motion_base = 2131296674;
    public static final int mtrl_calendar_day_selector_frame = 2131296675;
    public static final int mtrl_calendar_days_of_week = 2131296676;
    public static final int mtrl_calendar_frame = 2131296677;
    public static final int mtrl_calendar_main_pane = 2131296678;
    public static final int mtrl_calendar_months = 2131296679;
    public static final int mtrl_calendar_selection_frame = 2131296680;
    public static final int mtrl_calendar_text_input_frame = 2131296681;
    public static final int mtrl_calendar_year_selector_frame = 2131296682;
    public static final int mtrl_card_checked_layer_id = 2131296683;
    public static final int mtrl_child_content_container = 2131296684;
    public static final int mtrl_internal_children_alpha_tag = 2131296685;
    public static final int mtrl_motion_snapshot_view = 2131296686;
    public static final int mtrl_picker_fullscreen = 2131296687;
    public static final int mtrl_picker_header = 2131296688;
    public static final int mtrl_picker_header_selection_text = 2131296689;
    public static final int mtrl_picker_header_title_and_selection = 2131296690;
    public static final int mtrl_picker_header_toggle = 2131296691;
    public static final int mtrl_picker_text_input_date = 2131296692;
    public static final int mtrl_picker_text_input_range_end = 2131296693;
    public static final int mtrl_picker_text_input_range_start = 2131296694;
    public static final int mtrl_picker_title_text = 2131296695;
    public static final int multiply = 2131296696;
    public static final int my_animation = 2131296697;
    /**
     * native_ad_cta (2131296698) and nativead_cta (2131296705) are separate values, as are the
     * other pairs that differ only by that underscore. The seven native_ad_ fields come first
     * because the underscore sorts below the letter a.
     */
    public static final int native_ad_cta = 2131296698;
    public static final int native_ad_description = 2131296699;
    public static final int native_ad_logo = 2131296700;
    public static final int native_ad_media = 2131296701;
    public static final int native_ad_sponsored = 2131296702;
    public static final int native_ad_title = 2131296703;
    public static final int native_ad_view = 2131296704;
    public static final int nativead_cta = 2131296705;
    public static final int nativead_description = 2131296706;
    public static final int nativead_logo = 2131296707;
    public static final int nativead_sponsored = 2131296708;
    public static final int nativead_title = 2131296709;
    public static final int navigationFlag = 2131296710;
    public static final int navigationRoot = 2131296711;
    public static final int navigationTitle = 2131296712;
    public static final int navigation_header_container = 2131296713;
    public static final int never = 2131296714;
    public static final int next_button = 2131296715;
    public static final int noScroll = 2131296716;
    public static final int none = 2131296717;
    public static final int normal = 2131296718;
    public static final int notification_background = 2131296719;
    public static final int notification_main_column = 2131296720;
    public static final int notification_main_column_container = 2131296721;
    public static final int number_of_wrongs_ll = 2131296722;
    /**
     * numlock_b0 to numlock_b9 occupy 2131296723 to 2131296732 in digit order, since each suffix
     * is a single digit. numlock_b0 + d therefore equals the field for digit d when d is 0 to 9; d
     * = 7 gives 2131296730, which is numlock_b7. That arithmetic holds only while no other name
     * sorts into this block and the values stay one apart.
     */
    public static final int numlock_b0 = 2131296723;
    public static final int numlock_b1 = 2131296724;
    public static final int numlock_b2 = 2131296725;
    public static final int numlock_b3 = 2131296726;
    public static final int numlock_b4 = 2131296727;
    public static final int numlock_b5 = 2131296728;
    public static final int numlock_b6 = 2131296729;
    public static final int numlock_b7 = 2131296730;
    public static final int numlock_b8 = 2131296731;
    public static final int numlock_b9 = 2131296732;
    /**
     * numlock_backspace lands at numlock_b0 + 10 = 2131296733 and numlock_ok at numlock_b0 + 11 =
     * 2131296734. After numlock_b, the letter a sorts above every digit, and o sorts above b. An
     * offset of 10 or more from numlock_b0 therefore never gives a digit field.
     */
    public static final int numlock_backspace = 2131296733;
    public static final int numlock_ok = 2131296734;
    public static final int off = 2131296735;
    public static final int on = 2131296736;
    public static final int outline = 2131296737;
    public static final int outsideDialogContainer = 2131296738;
    public static final int outsideInset = 2131296739;
    public static final int outsideOverlay = 2131296740;
    public static final int packed = 2131296741;
    public static final int pageIndicatorView = 2131296742;
    public static final int parallax = 2131296743;
    public static final int parent = 2131296744;
    public static final int parentPanel = 2131296745;
    public static final int parentRelative = 2131296746;
    public static final int parent_matrix = 2131296747;
    /**
     * passwordTextView (2131296748), passwordView (2131296749) and password_toggle (2131296750)
     * are three separate values ordered by T, then V, then the underscore. Any of them can be
     * passed where another was meant without a compile error.
     */
    public static final int passwordTextView = 2131296748;
    public static final int passwordView = 2131296749;
    public static final int password_toggle = 2131296750;
    public static final int path = 2131296751;
    public static final int pathRelative = 2131296752;
    public static final int patternView = 2131296753;
    public static final int peekHeight = 2131296754;
    public static final int percent = 2131296755;
    public static final int pin = 2131296756;
    public static final int position = 2131296757;
    public static final int postLayout = 2131296758;
    public static final int privacy_policy = 2131296759;
    public static final int privacy_policy_view = 2131296760;
    /**
     * progress (2131296761), progressBar (2131296762), progressLoadingMore (2131296763) and
     * progress_bar (2131296764) are four unrelated values. Their order follows the same rule
     * throughout: the bare prefix first, then capitals, then the underscore.
     */
    public static final int progress = 2131296761;
    public static final int progressBar = 2131296762;
    public static final int progressLoadingMore = 2131296763;
    public static final int progress_bar = 2131296764;
    public static final int progress_bar_layout = 2131296765;
    public static final int progress_circular = 2131296766;
    public static final int progress_container = 2131296767;
    public static final int progress_horizontal = 2131296768;
    public static final int progress_main_container = 2131296769;
    public static final int ptr_layout = 2131296770;
    public static final int pw_progress = 2131296771;
    public static final int question_label = 2131296772;
    public static final int radio = 2131296773;
    public static final int rate_app = 2131296774;
    public static final int ratio = 2131296775;
    public static final int rectangles = 2131296776;
    public static final int repeat = 2131296777;
    public static final int restart = 2131296778;
    public static final int reverse = 2131296779;
    public static final int reverseSawtooth = 2131296780;
    public static final int right = 2131296781;
    public static final int right_icon = 2131296782;
    public static final int right_side = 2131296783;
    public static final int rounded = 2131296784;
    public static final int row_index_key = 2131296785;
    public static final int rvBackground = 2131296786;
    public static final int rvHeader = 2131296787;
    public static final int save_non_transition_alpha = 2131296788;
    public static final int save_overlay_view = 2131296789;
    public static final int sawtooth = 2131296790;
    public static final int scale = 2131296791;
    public static final int scale_down = 2131296792;
    public static final int screen = 2131296793;
    public static final int scroll = 2131296794;
    public static final int scrollIndicatorDown = 2131296795;
    public static final int scrollIndicatorUp = 2131296796;
    /**
     * scrollView (2131296797) and scroll_view (2131296798) differ in value even though they read
     * alike, so an equality test between them is always false. scrollable comes next at 2131296799
     * because the underscore sorts below a.
     */
    public static final int scrollView = 2131296797;
    public static final int scroll_view = 2131296798;
    public static final int scrollable = 2131296799;
    public static final int searchContainer = 2131296800;
    public static final int searchEditText = 2131296801;
    public static final int searchView = 2131296802;
    public static final int search_badge = 2131296803;
    public static final int search_bar = 2131296804;
    public static final int search_button = 2131296805;
    public static final int search_close_btn = 2131296806;
    public static final int search_edit_frame = 2131296807;
    public static final int search_go_btn = 2131296808;
    public static final int search_mag_icon = 2131296809;
    public static final int search_plate = 2131296810;
    public static final int search_src_text = 2131296811;
    public static final int search_voice_btn = 2131296812;
    public static final int select_dialog_listview = 2131296813;
    public static final int selected = 2131296814;
    public static final int selectedContainer = 2131296815;
    public static final int service_status_container = 2131296816;
    public static final int service_status_sw = 2131296817;
    public static final int setting = 2131296818;
    public static final int shadow = 2131296819;
    public static final int share_app = 2131296820;
    public static final int shortcut = 2131296821;
    public static final int showCaseMessageViewLayout = 2131296822;
    public static final int showCustom = 2131296823;
    public static final int showHome = 2131296824;
    public static final int showTitle = 2131296825;
    public static final int sin = 2131296826;
    public static final int skipCollapsed = 2131296827;
    public static final int skip_button = 2131296828;
    public static final int slide = 2131296829;
    public static final int smallLabel = 2131296830;
    public static final int small_notify_iv_icon = 2131296831;
    public static final int small_notify_iv_icon_layout = 2131296832;
    public static final int smart_banner = 2131296833;
    public static final int snackbar_action = 2131296834;
    public static final int snackbar_text = 2131296835;
    public static final int snap = 2131296836;
    public static final int snapMargins = 2131296837;
    public static final int software = 2131296838;
    public static final int spacer = 2131296839;
    public static final int special_effects_controller_view_tag = 2131296840;
    public static final int spline = 2131296841;
    public static final int split_action_bar = 2131296842;
    public static final int spn_question = 2131296843;
    public static final int spread = 2131296844;
    public static final int spread_inside = 2131296845;
    public static final int square = 2131296846;
    public static final int src_atop = 2131296847;
    public static final int src_in = 2131296848;
    public static final int src_over = 2131296849;
    public static final int standard = 2131296850;
    public static final int start = 2131296851;
    public static final int startHorizontal = 2131296852;
    public static final int startVertical = 2131296853;
    public static final int staticLayout = 2131296854;
    public static final int staticPostLayout = 2131296855;
    public static final int status_bar_latest_event_content = 2131296856;
    public static final int step_display_container = 2131296857;
    public static final int stop = 2131296858;
    public static final int stretch = 2131296859;
    public static final int submenuarrow = 2131296860;
    public static final int submit_area = 2131296861;
    public static final int surface_cover = 2131296862;
    public static final int swap = 2131296863;
    public static final int swipeRefreshLayout = 2131296864;
    public static final int tabMode = 2131296865;
    /**
     * The thirteen tag_ fields, from tag_accessibility_actions to
     * tag_window_insets_animation_callback, take 2131296866 to 2131296878. Like every field here
     * they are bare ints, so the type system cannot stop one from being passed where another was
     * meant.
     */
    public static final int tag_accessibility_actions = 2131296866;
    public static final int tag_accessibility_clickable_spans = 2131296867;
    public static final int tag_accessibility_heading = 2131296868;
    public static final int tag_accessibility_pane_title = 2131296869;
    public static final int tag_on_apply_window_listener = 2131296870;
    public static final int tag_on_receive_content_listener = 2131296871;
    public static final int tag_on_receive_content_mime_types = 2131296872;
    public static final int tag_screen_reader_focusable = 2131296873;
    public static final int tag_state_description = 2131296874;
    public static final int tag_transition_group = 2131296875;
    public static final int tag_unhandled_key_event_manager = 2131296876;
    public static final int tag_unhandled_key_listeners = 2131296877;
    public static final int tag_window_insets_animation_callback = 2131296878;
    public static final int tapsell_nativead_banner = 2131296879;
    public static final int tapsell_nativead_cta = 2131296880;
    public static final int tapsell_nativead_cta_view = 2131296881;
    public static final int tapsell_nativead_description = 2131296882;
    public static final int tapsell_nativead_logo = 2131296883;
    public static final int tapsell_nativead_rating = 2131296884;
    public static final int tapsell_nativead_sponsored = 2131296885;
    public static final int tapsell_nativead_title = 2131296886;
    public static final int tapsell_nativead_video = 2131296887;
    public static final int test_checkbox_android_button_tint = 2131296888;
    public static final int test_checkbox_app_button_tint = 2131296889;
    public static final int test_radiobutton_android_button_tint = 2131296890;
    public static final int test_radiobutton_app_button_tint = 2131296891;
    /**
     * text (2131296892), text2 (2131296893) and textEnd (2131296894) show that a digit sorts below
     * a capital letter. text_cancel at 2131296900 shows the underscore sorting after the
     * camel-case run that ends with textViewShowCaseTitle at 2131296899.
     */
    public static final int text = 2131296892;
    public static final int text2 = 2131296893;
    public static final int textEnd = 2131296894;
    public static final int textSpacerNoButtons = 2131296895;
    public static final int textSpacerNoTitle = 2131296896;
    public static final int textStart = 2131296897;
    public static final int textViewShowCaseText = 2131296898;
    public static final int textViewShowCaseTitle = 2131296899;
    public static final int text_cancel = 2131296900;
    public static final int text_change_type = 2131296901;
    public static final int text_guide = 2131296902;
    public static final int text_input_end_icon = 2131296903;
    public static final int text_input_start_icon = 2131296904;
    public static final int text_ok = 2131296905;
    public static final int text_password = 2131296906;
    public static final int text_pattern = 2131296907;
    public static final int text_title = 2131296908;
    public static final int textinput_counter = 2131296909;
    public static final int textinput_error = 2131296910;
    public static final int textinput_helper_text = 2131296911;
    public static final int textinput_placeholder = 2131296912;
    public static final int textinput_prefix_text = 2131296913;
    public static final int textinput_suffix_text = 2131296914;
    public static final int thinWorm = 2131296915;
    public static final int time = 2131296916;
    public static final int title = 2131296917;
    public static final int titleDividerNoCustom = 2131296918;
    public static final int title_container = 2131296919;
    public static final int title_template = 2131296920;
    public static final int toast_layout_root = 2131296921;
    public static final int toggle = 2131296922;
    /**
     * toolbarContainer (2131296923) and toolbar_container (2131296924) are two separate values one
     * apart. toolbar_shadow follows at 2131296925 because s sorts after c.
     */
    public static final int toolbarContainer = 2131296923;
    public static final int toolbar_container = 2131296924;
    public static final int toolbar_shadow = 2131296925;
    public static final int top = 2131296926;
    public static final int topPanel = 2131296927;
    public static final int touch_outside = 2131296928;
    public static final int transitionToEnd = 2131296929;
    public static final int transitionToStart = 2131296930;
    public static final int transition_current_scene = 2131296931;
    public static final int transition_layout_save = 2131296932;
    public static final int transition_position = 2131296933;
    public static final int transition_scene_layoutid_cache = 2131296934;
    public static final int transition_transform = 2131296935;
    public static final int triangle = 2131296936;
    /**
     * The camel-case tv fields, tvActionMenuSelected to tvWait, run from 2131296937 to 2131296955,
     * and the tv_ underscore fields start at 2131296956. tvDate (2131296940) and tv_date
     * (2131296960) are distinct values twenty apart, so the spelling alone decides which one a
     * caller gets.
     */
    public static final int tvActionMenuSelected = 2131296937;
    public static final int tvAppName = 2131296938;
    public static final int tvBadge = 2131296939;
    public static final int tvDate = 2131296940;
    public static final int tvDateLabel = 2131296941;
    public static final int tvDescription = 2131296942;
    public static final int tvDownloadNumber = 2131296943;
    public static final int tvDownloadNumberLabel = 2131296944;
    public static final int tvError = 2131296945;
    public static final int tvErrorDescription = 2131296946;
    public static final int tvExit = 2131296947;
    public static final int tvNotification = 2131296948;
    public static final int tvOptimizing = 2131296949;
    public static final int tvSelected = 2131296950;
    public static final int tvSize = 2131296951;
    public static final int tvSizeLabel = 2131296952;
    public static final int tvTitle = 2131296953;
    public static final int tvToolbarLabel = 2131296954;
    public static final int tvWait = 2131296955;
    public static final int tv_about_description = 2131296956;
    public static final int tv_answer_label = 2131296957;
    public static final int tv_app = 2131296958;
    public static final int tv_app_name = 2131296959;
    public static final int tv_date = 2131296960;
    public static final int tv_intruder_status = 2131296961;
    public static final int tv_lock = 2131296962;
    public static final int tv_msg = 2131296963;
    public static final int tv_nothig = 2131296964;
    public static final int tv_point = 2131296965;
    public static final int tv_progress = 2131296966;
    public static final int tv_progress_bar = 2131296967;
    /**
     * tv_step_1 and tv_step_2 hold 2131296968 and 2131296969, one apart in suffix order. tv_text
     * follows at 2131296970 because s sorts below t.
     */
    public static final int tv_step_1 = 2131296968;
    public static final int tv_step_2 = 2131296969;
    public static final int tv_text = 2131296970;
    public static final int tv_unred_num = 2131296971;
    /**
     * The eleven txt_ fields fill 2131296972 to 2131296982. txt_title, the last of them, is
     * distinct from title at 2131296917 and from text_title at 2131296908.
     */
    public static final int txt_active = 2131296972;
    public static final int txt_answer = 2131296973;
    public static final int txt_block = 2131296974;
    public static final int txt_cancel = 2131296975;
    public static final int txt_desc = 2131296976;
    public static final int txt_dont_show = 2131296977;
    public static final int txt_ok = 2131296978;
    public static final int txt_question = 2131296979;
    public static final int txt_realized = 2131296980;
    public static final int txt_start = 2131296981;
    public static final int txt_title = 2131296982;
    public static final int unchecked = 2131296983;
    public static final int uniform = 2131296984;
    public static final int unlabeled = 2131296985;
    public static final int up = 2131296986;
    public static final int useLogo = 2131296987;
    public static final int vertical = 2131296988;
    /**
     * vgImage1 and vgImage2 hold 2131296989 and 2131296990, and view_group follows them because g
     * sorts below i at the second character.
     */
    public static final int vgImage1 = 2131296989;
    public static final int vgImage2 = 2131296990;
    public static final int view_group = 2131296991;
    public static final int view_group_pass = 2131296992;
    public static final int view_group_pattern = 2131296993;
    public static final int view_offset_helper = 2131296994;
    /**
     * view_pager (2131296995) comes before the three view_tree_ fields (2131296996 to 2131296998)
     * because p sorts below t. viewpager follows at 2131296999 because, after view, the underscore
     * sorts below p. view_pager and viewpager are therefore distinct values four apart.
     */
    public static final int view_pager = 2131296995;
    public static final int view_tree_lifecycle_owner = 2131296996;
    public static final int view_tree_saved_state_registry_owner = 2131296997;
    public static final int view_tree_view_model_store_owner = 2131296998;
    public static final int viewpager = 2131296999;
    public static final int visible = 2131297000;
    public static final int visible_removing_fragment_view_tag = 2131297001;
    public static final int welcom_slider = 2131297002;
    public static final int wide = 2131297003;
    public static final int withText = 2131297004;
    public static final int withinBounds = 2131297005;
    public static final int worm = 2131297006;
    public static final int wrap = 2131297007;
    public static final int wrap_content = 2131297008;
    /**
     * zero_corner_chip closes the list at 2131297009, which is 2131296256 + 753. That matches 754
     * fields with no gap and no repeat. A test of whether an int is one of these values can use
     * the range 2131296256 to 2131297009, but only while the one-apart run holds.
     */
    public static final int zero_corner_chip = 2131297009;
}
