/*
 * Holds a table of named int constants and no behaviour. Names appear in case-sensitive character
 * order, and values rise by one along that order from 2131296256 for ALT to 2131296656 for zoom,
 * giving 401 distinct values. Most fields get their value where declared. The rest are declared
 * bare and given their value in the static block at the end, in the same order. That keeps them
 * from being compile-time constants while leaving the numbering unbroken.
 */
package io.storage.cloudbrowser;

/**
 * Declared final so it cannot be subclassed. With no constructor written, Java supplies a public
 * no-argument one, but an instance carries nothing because every field is static.
 */
public final class ViewIds {
	/**
	 * First of the run. Uppercase letters sort before lowercase ones, so ALT through SYM take the
	 * lowest values, 2131296256 to 2131296261, before about begins the lowercase names at
	 * 2131296262.
	 */
	public static final int ALT = 2131296256;
	public static final int CTRL = 2131296257;
	public static final int FUNCTION = 2131296258;
	public static final int META = 2131296259;
	public static final int SHIFT = 2131296260;
	public static final int SYM = 2131296261;
	public static final int about = 2131296262;
	/**
	 * action0 precedes action_autoplay because the digit 0 sorts before the underscore. The same
	 * rule puts line1 and line3 ahead of linearLayout further down.
	 */
	public static final int action0 = 2131296263;
	public static final int action_autoplay = 2131296264;
	public static final int action_bar = 2131296265;
	public static final int action_bar_activity_content = 2131296266;
	public static final int action_bar_container = 2131296267;
	public static final int action_bar_root = 2131296268;
	public static final int action_bar_spinner = 2131296269;
	public static final int action_bar_subtitle = 2131296270;
	public static final int action_bar_title = 2131296271;
	public static final int action_container = 2131296272;
	public static final int action_context_bar = 2131296273;
	public static final int action_create_directory = 2131296274;
	public static final int action_divider = 2131296275;
	public static final int action_image = 2131296276;
	public static final int action_menu_divider = 2131296277;
	public static final int action_menu_presenter = 2131296278;
	public static final int action_mode_bar = 2131296279;
	public static final int action_mode_bar_stub = 2131296280;
	public static final int action_mode_close_button = 2131296281;
	public static final int action_remove_cache = 2131296282;
	public static final int action_rename = 2131296283;
	public static final int action_settings = 2131296284;
	public static final int action_text = 2131296285;
	/**
	 * actions comes after every action_ name because the underscore sorts before the letter s, so
	 * it takes 2131296286, one past action_text.
	 */
	public static final int actions = 2131296286;
	public static final int activity_chooser_view_content = 2131296287;
	public static final int ad_description = 2131296288;
	public static final int ad_view = 2131296289;
	public static final int add = 2131296290;
	public static final int adjust_height = 2131296291;
	public static final int adjust_width = 2131296292;
	public static final int alertTitle = 2131296293;
	public static final int all = 2131296294;
	public static final int always = 2131296295;
	public static final int anonymous_button = 2131296296;
	public static final int async = 2131296297;
	public static final int auto = 2131296298;
	public static final int barrier = 2131296299;
	public static final int beginning = 2131296300;
	public static final int blocking = 2131296301;
	public static final int bottom = 2131296302;
	public static final int branding_logo = 2131296303;
	public static final int browser_actions_header_text = 2131296304;
	public static final int browser_actions_menu_item_icon = 2131296305;
	public static final int browser_actions_menu_item_text = 2131296306;
	public static final int browser_actions_menu_items = 2131296307;
	public static final int browser_actions_menu_view = 2131296308;
	public static final int btn_holder = 2131296309;
	public static final int buttonPanel = 2131296310;
	public static final int button_continue = 2131296311;
	public static final int button_create = 2131296312;
	public static final int button_done = 2131296313;
	public static final int button_next = 2131296314;
	public static final int button_resend_email = 2131296315;
	public static final int button_sign_in = 2131296316;
	/**
	 * Declared without a value; the static block sets it to 2131296317, the slot between
	 * button_sign_in at 2131296316 and center at 2131296318. A final field assigned in a static
	 * block is not a compile-time constant, so code in other classes reads it at run time instead
	 * of having the number copied in. Reading it also makes this class initialize first, and it
	 * cannot serve as a switch case label or an annotation value.
	 */
	public static final int cancel_action;
	public static final int center = 2131296318;
	public static final int center_horizontal = 2131296319;
	public static final int center_vertical = 2131296320;
	public static final int chains = 2131296321;
	public static final int checkbox = 2131296322;
	public static final int checkbox_frame = 2131296323;
	public static final int chronometer = 2131296324;
	public static final int circular = 2131296325;
	public static final int clip_horizontal = 2131296326;
	public static final int clip_vertical = 2131296327;
	public static final int collapseActionView = 2131296328;
	/**
	 * Both are set in the static block, to 2131296329 and 2131296330, between collapseActionView
	 * at 2131296328 and confirmation_code at 2131296331.
	 */
	public static final int commit_action;
	public static final int commit_text;
	public static final int confirmation_code = 2131296331;
	public static final int confirmation_code_layout = 2131296332;
	/**
	 * A name that is a prefix of another sorts first, so constraintLayout takes 2131296333 and
	 * constraintLayout2 the next value, 2131296334. imageView and wrap follow the same rule below.
	 */
	public static final int constraintLayout = 2131296333;
	public static final int constraintLayout2 = 2131296334;
	public static final int container = 2131296335;
	public static final int content = 2131296336;
	public static final int contentPanel = 2131296337;
	public static final int coordinator = 2131296338;
	/**
	 * Set in the static block to 2131296339, one after coordinator at 2131296338.
	 */
	public static final int copy_item;
	public static final int country_list = 2131296340;
	public static final int credits = 2131296341;
	public static final int credits_label = 2131296342;
	public static final int cross_device_linking_body = 2131296343;
	/**
	 * Six bare declarations in a row, cryptopp through current_transfer, receive 2131296344 to
	 * 2131296349 in the static block. custom then resumes inline values at 2131296350.
	 */
	public static final int cryptopp;
	public static final int curl;
	public static final int current_provider_icon;
	public static final int current_provider_label;
	public static final int current_provider_name;
	public static final int current_transfer;
	public static final int custom = 2131296350;
	public static final int customPanel = 2131296351;
	public static final int dark = 2131296352;
	public static final int decor_content_parent = 2131296353;
	public static final int default_activity_button = 2131296354;
	/**
	 * Only delete_item is bare here. Its neighbour delete_item_text keeps an inline value,
	 * 2131296356, one above the 2131296355 that the static block gives delete_item.
	 */
	public static final int delete_item;
	public static final int delete_item_text = 2131296356;
	public static final int design_bottom_sheet = 2131296357;
	public static final int design_menu_item_action_area = 2131296358;
	public static final int design_menu_item_action_area_stub = 2131296359;
	public static final int design_menu_item_text = 2131296360;
	public static final int design_navigation_view = 2131296361;
	public static final int dimensions = 2131296362;
	public static final int direct = 2131296363;
	public static final int directory_name = 2131296364;
	public static final int disableHome = 2131296365;
	public static final int drawer_content = 2131296366;
	/**
	 * Set to 2131296367 in the static block, just below dynamic at 2131296368.
	 */
	public static final int drawer_layout;
	public static final int dynamic = 2131296368;
	public static final int edit_phone_number = 2131296369;
	public static final int edit_query = 2131296370;
	public static final int email = 2131296371;
	public static final int email_button = 2131296372;
	public static final int email_footer_tos_and_pp_text = 2131296373;
	public static final int email_layout = 2131296374;
	public static final int email_top_layout = 2131296375;
	public static final int email_tos_and_pp_text = 2131296376;
	public static final int end = 2131296377;
	public static final int end_padder = 2131296378;
	public static final int enterAlways = 2131296379;
	public static final int enterAlwaysCollapsed = 2131296380;
	public static final int exitUntilCollapsed = 2131296381;
	public static final int exo_ad_overlay = 2131296382;
	public static final int exo_artwork = 2131296383;
	public static final int exo_buffering = 2131296384;
	public static final int exo_content_frame = 2131296385;
	public static final int exo_controller = 2131296386;
	public static final int exo_controller_placeholder = 2131296387;
	public static final int exo_duration = 2131296388;
	public static final int exo_error_message = 2131296389;
	public static final int exo_ffwd = 2131296390;
	/**
	 * Five bare names, exo_fullscreen_button to exo_next, take 2131296391 to 2131296395 in the
	 * static block. They sit between exo_ffwd at 2131296390 and exo_overlay at 2131296396.
	 */
	public static final int exo_fullscreen_button;
	public static final int exo_fullscreen_icon;
	public static final int exo_image;
	public static final int exo_loading;
	public static final int exo_next;
	public static final int exo_overlay = 2131296396;
	public static final int exo_pause = 2131296397;
	public static final int exo_play = 2131296398;
	public static final int exo_position = 2131296399;
	public static final int exo_prev = 2131296400;
	public static final int exo_progress = 2131296401;
	public static final int exo_repeat_toggle = 2131296402;
	public static final int exo_rew = 2131296403;
	public static final int exo_shuffle = 2131296404;
	public static final int exo_shutter = 2131296405;
	public static final int exo_subtitles = 2131296406;
	public static final int exo_track_selection_view = 2131296407;
	public static final int exo_vr = 2131296408;
	/**
	 * exoplayer follows every exo_ name because the underscore sorts before p. The static block
	 * sets it to 2131296409, one past exo_vr.
	 */
	public static final int exoplayer;
	public static final int expand_activities_button = 2131296410;
	public static final int expanded_menu = 2131296411;
	/**
	 * Set in the static block to 2131296412, between expanded_menu and fill.
	 */
	public static final int ffmpeg;
	public static final int fill = 2131296413;
	public static final int fill_horizontal = 2131296414;
	public static final int fill_vertical = 2131296415;
	public static final int filled = 2131296416;
	public static final int fit = 2131296417;
	public static final int fixed = 2131296418;
	public static final int fixed_height = 2131296419;
	public static final int fixed_width = 2131296420;
	public static final int forever = 2131296421;
	public static final int fragment_phone = 2131296422;
	public static final int fragment_register_email = 2131296423;
	public static final int get_premium = 2131296424;
	public static final int ghost_view = 2131296425;
	public static final int gone = 2131296426;
	public static final int group_divider = 2131296427;
	public static final int groups = 2131296428;
	public static final int header = 2131296429;
	/**
	 * Set to 2131296430 in the static block; header_text right after it stays inline at
	 * 2131296431.
	 */
	public static final int header_indicator;
	public static final int header_text = 2131296431;
	public static final int heading = 2131296432;
	public static final int headline = 2131296433;
	public static final int home = 2131296434;
	public static final int homeAsUp = 2131296435;
	public static final int home_view = 2131296436;
	public static final int horizontal = 2131296437;
	public static final int icon = 2131296438;
	public static final int icon_frame = 2131296439;
	public static final int icon_group = 2131296440;
	public static final int icon_only = 2131296441;
	public static final int ifRoom = 2131296442;
	public static final int image = 2131296443;
	public static final int imageView = 2131296444;
	public static final int imageView2 = 2131296445;
	public static final int imageView4 = 2131296446;
	public static final int info = 2131296447;
	public static final int invisible = 2131296448;
	public static final int invisible_frame = 2131296449;
	public static final int italic = 2131296450;
	public static final int item_entry_checkbox = 2131296451;
	public static final int item_entry_name = 2131296452;
	public static final int item_entry_thumbnail = 2131296453;
	public static final int item_entry_timestamp = 2131296454;
	/**
	 * Bare and inline declarations interleave here. item_list, item_list_container and
	 * item_list_directory get 2131296455 to 2131296457 in the static block. item_list_frame keeps
	 * 2131296458 inline, and item_list_progress is set to 2131296459 in the static block again.
	 */
	public static final int item_list;
	public static final int item_list_container;
	public static final int item_list_directory;
	public static final int item_list_frame = 2131296458;
	public static final int item_list_progress;
	public static final int item_name = 2131296460;
	/**
	 * Set to 2131296461 in the static block; item_options_frame below keeps its inline 2131296462.
	 */
	public static final int item_options;
	public static final int item_options_frame = 2131296462;
	public static final int item_touch_helper_previous_elevation = 2131296463;
	/**
	 * item_video_layout and jsoncpp are both bare. They take 2131296464 and 2131296465 from the
	 * static block before labeled resumes at 2131296466.
	 */
	public static final int item_video_layout;
	public static final int jsoncpp;
	public static final int labeled = 2131296466;
	public static final int largeLabel = 2131296467;
	public static final int layout = 2131296468;
	public static final int left = 2131296469;
	/**
	 * Both are set in the static block, to 2131296470 and 2131296471, ahead of light at
	 * 2131296472.
	 */
	public static final int libcloudstorage;
	public static final int libmicrohttpd;
	public static final int light = 2131296472;
	public static final int line1 = 2131296473;
	public static final int line3 = 2131296474;
	public static final int linearLayout = 2131296475;
	public static final int linearLayout2 = 2131296476;
	public static final int linearLayout4 = 2131296477;
	public static final int linearLayout8 = 2131296478;
	public static final int linearLayout9 = 2131296479;
	public static final int listMode = 2131296480;
	public static final int list_item = 2131296481;
	public static final int list_root = 2131296482;
	public static final int logo = 2131296483;
	public static final int main = 2131296484;
	public static final int main_tos_and_pp = 2131296485;
	public static final int masked = 2131296486;
	public static final int media_actions = 2131296487;
	/**
	 * Set to 2131296488 in the static block, between media_actions and message.
	 */
	public static final int mega_sdk;
	public static final int message = 2131296489;
	public static final int middle = 2131296490;
	public static final int mini = 2131296491;
	/**
	 * Set to 2131296492 in the static block; move_item_text keeps 2131296493 inline.
	 */
	public static final int move_item;
	public static final int move_item_text = 2131296493;
	public static final int move_operations_frame = 2131296494;
	public static final int mtrl_child_content_container = 2131296495;
	public static final int mtrl_internal_children_alpha_tag = 2131296496;
	public static final int multiply = 2131296497;
	public static final int name = 2131296498;
	public static final int name_layout = 2131296499;
	/**
	 * nav_view and navigation_header are bare and receive 2131296500 and 2131296501.
	 * navigation_header_container continues inline at 2131296502.
	 */
	public static final int nav_view;
	public static final int navigation_header;
	public static final int navigation_header_container = 2131296502;
	public static final int never = 2131296503;
	public static final int none = 2131296504;
	public static final int normal = 2131296505;
	public static final int notification_background = 2131296506;
	public static final int notification_main_column = 2131296507;
	public static final int notification_main_column_container = 2131296508;
	public static final int one = 2131296509;
	public static final int open_settings = 2131296510;
	public static final int outline = 2131296511;
	public static final int packed = 2131296512;
	public static final int parallax = 2131296513;
	public static final int parent = 2131296514;
	public static final int parentPanel = 2131296515;
	public static final int parent_matrix = 2131296516;
	public static final int password = 2131296517;
	public static final int password_layout = 2131296518;
	public static final int percent = 2131296519;
	public static final int phone_button = 2131296520;
	public static final int phone_layout = 2131296521;
	public static final int phone_number = 2131296522;
	public static final int pin = 2131296523;
	public static final int playlists = 2131296524;
	public static final int privacy = 2131296525;
	public static final int progress_circular = 2131296526;
	public static final int progress_horizontal = 2131296527;
	public static final int provider_settings = 2131296528;
	public static final int provider_type_entry = 2131296529;
	public static final int provider_type_image = 2131296530;
	public static final int provider_type_label = 2131296531;
	/**
	 * Set to 2131296532 in the static block, between provider_type_label and provider_type_name.
	 */
	public static final int provider_type_list;
	public static final int provider_type_name = 2131296533;
	public static final int provider_type_text = 2131296534;
	/**
	 * Set to 2131296535 in the static block, right before radio at 2131296536.
	 */
	public static final int qt;
	public static final int radio = 2131296536;
	public static final int recycler_view = 2131296537;
	public static final int resend_barrier = 2131296538;
	public static final int resend_code = 2131296539;
	public static final int right = 2131296540;
	public static final int right_icon = 2131296541;
	public static final int right_side = 2131296542;
	public static final int root = 2131296543;
	public static final int root_view = 2131296544;
	public static final int save_image_matrix = 2131296545;
	public static final int save_non_transition_alpha = 2131296546;
	public static final int save_scale_type = 2131296547;
	public static final int screen = 2131296548;
	public static final int scroll = 2131296549;
	/**
	 * After a shared prefix, uppercase letters sort first. So scrollIndicatorDown and
	 * scrollIndicatorUp precede scrollView, which precedes scrollable because V sorts before a.
	 */
	public static final int scrollIndicatorDown = 2131296550;
	public static final int scrollIndicatorUp = 2131296551;
	public static final int scrollView = 2131296552;
	public static final int scrollable = 2131296553;
	public static final int search_badge = 2131296554;
	public static final int search_bar = 2131296555;
	public static final int search_button = 2131296556;
	public static final int search_close_btn = 2131296557;
	public static final int search_edit_frame = 2131296558;
	public static final int search_go_btn = 2131296559;
	public static final int search_mag_icon = 2131296560;
	public static final int search_plate = 2131296561;
	public static final int search_src_text = 2131296562;
	public static final int search_voice_btn = 2131296563;
	public static final int seekbar = 2131296564;
	public static final int seekbar_value = 2131296565;
	public static final int select_dialog_listview = 2131296566;
	public static final int select_provider = 2131296567;
	public static final int selected = 2131296568;
	public static final int send_code = 2131296569;
	public static final int send_sms_tos = 2131296570;
	/**
	 * shortcut precedes showCustom and showHome because r sorts before w after the shared sho.
	 */
	public static final int shortcut = 2131296571;
	public static final int showCustom = 2131296572;
	public static final int showHome = 2131296573;
	public static final int showTitle = 2131296574;
	/**
	 * Set to 2131296575 in the static block. The two sign_in_email_sent names after it keep inline
	 * values from 2131296576.
	 */
	public static final int sign_in;
	public static final int sign_in_email_sent_header_text = 2131296576;
	public static final int sign_in_email_sent_text = 2131296577;
	public static final int size = 2131296578;
	public static final int smallLabel = 2131296579;
	public static final int snackbar_action = 2131296580;
	public static final int snackbar_text = 2131296581;
	public static final int snap = 2131296582;
	public static final int snapMargins = 2131296583;
	public static final int space = 2131296584;
	public static final int spacer = 2131296585;
	public static final int spherical_view = 2131296586;
	public static final int spinner = 2131296587;
	public static final int split_action_bar = 2131296588;
	public static final int spread = 2131296589;
	public static final int spread_inside = 2131296590;
	public static final int src_atop = 2131296591;
	public static final int src_in = 2131296592;
	public static final int src_over = 2131296593;
	public static final int standard = 2131296594;
	public static final int start = 2131296595;
	public static final int status_bar_latest_event_content = 2131296596;
	public static final int stretch = 2131296597;
	public static final int submenuarrow = 2131296598;
	public static final int submit_area = 2131296599;
	public static final int surface_view = 2131296600;
	public static final int switchWidget = 2131296601;
	public static final int tabMode = 2131296602;
	public static final int tableRow = 2131296603;
	public static final int tag_transition_group = 2131296604;
	public static final int tag_unhandled_key_event_manager = 2131296605;
	public static final int tag_unhandled_key_listeners = 2131296606;
	public static final int text = 2131296607;
	public static final int text2 = 2131296608;
	/**
	 * After text come text2, then the names with uppercase S and V, then
	 * text_input_password_toggle, then the textinput_ names. Digits sort before uppercase,
	 * uppercase before the underscore, and the underscore before lowercase.
	 */
	public static final int textSpacerNoButtons = 2131296609;
	public static final int textSpacerNoTitle = 2131296610;
	public static final int textStart = 2131296611;
	public static final int textView = 2131296612;
	public static final int text_input_password_toggle = 2131296613;
	public static final int textinput_counter = 2131296614;
	public static final int textinput_error = 2131296615;
	public static final int textinput_helper_text = 2131296616;
	public static final int texture_view = 2131296617;
	public static final int ticker = 2131296618;
	public static final int time = 2131296619;
	/**
	 * Set to 2131296620 in the static block, just before title at 2131296621.
	 */
	public static final int tinyxml2;
	public static final int title = 2131296621;
	public static final int titleDividerNoCustom = 2131296622;
	public static final int title_template = 2131296623;
	/**
	 * Set to 2131296624 in the static block, between title_template and top.
	 */
	public static final int toolbar;
	public static final int top = 2131296625;
	public static final int topPanel = 2131296626;
	public static final int top_level_view = 2131296627;
	public static final int top_progress_bar = 2131296628;
	public static final int touch_outside = 2131296629;
	/**
	 * Both are bare, set to 2131296630 and 2131296631, so transition_current_scene resumes inline
	 * at 2131296632.
	 */
	public static final int transfer_progress;
	public static final int transferred_item_name;
	public static final int transition_current_scene = 2131296632;
	public static final int transition_layout_save = 2131296633;
	public static final int transition_position = 2131296634;
	public static final int transition_scene_layoutid_cache = 2131296635;
	public static final int transition_transform = 2131296636;
	public static final int trouble_signing_in = 2131296637;
	public static final int trouble_signing_in_possible_fixes = 2131296638;
	public static final int uniform = 2131296639;
	public static final int unlabeled = 2131296640;
	public static final int up = 2131296641;
	public static final int useLogo = 2131296642;
	/**
	 * Set to 2131296643 in the static block, between useLogo and user_provider_list.
	 */
	public static final int user_name;
	public static final int user_provider_list = 2131296644;
	public static final int view_offset_helper = 2131296645;
	public static final int visible = 2131296646;
	public static final int welcome_back_email_link_body = 2131296647;
	public static final int welcome_back_idp_button = 2131296648;
	public static final int welcome_back_idp_prompt = 2131296649;
	public static final int welcome_back_password_body = 2131296650;
	public static final int when_playing = 2131296651;
	public static final int wide = 2131296652;
	public static final int withText = 2131296653;
	public static final int wrap = 2131296654;
	public static final int wrap_content = 2131296655;
	/**
	 * Last of the run at 2131296656, exactly 400 above ALT across 401 declarations, so each name
	 * holds its own value.
	 */
	public static final int zoom = 2131296656;

	static {
		// Runs once when the class initializes, after the initializers above because those come
		// earlier in the text. Each bare final above must be assigned exactly once by the time
		// this block ends, or the class does not compile. The assignments follow declaration
		// order, so each value can be checked against its neighbours.
		cancel_action = 2131296317;
		commit_action = 2131296329;
		commit_text = 2131296330;
		copy_item = 2131296339;
		cryptopp = 2131296344;
		curl = 2131296345;
		current_provider_icon = 2131296346;
		current_provider_label = 2131296347;
		current_provider_name = 2131296348;
		current_transfer = 2131296349;
		delete_item = 2131296355;
		drawer_layout = 2131296367;
		exo_fullscreen_button = 2131296391;
		exo_fullscreen_icon = 2131296392;
		exo_image = 2131296393;
		exo_loading = 2131296394;
		exo_next = 2131296395;
		// exoplayer here (2131296409) and ffmpeg on the next line (2131296412) are three apart.
		// expand_activities_button and expanded_menu sit between them with inline values.
		exoplayer = 2131296409;
		ffmpeg = 2131296412;
		header_indicator = 2131296430;
		// The values set here for item_list through item_options, 2131296455 to 2131296461, skip
		// 2131296458 and 2131296460, which item_list_frame and item_name hold inline.
		item_list = 2131296455;
		item_list_container = 2131296456;
		item_list_directory = 2131296457;
		item_list_progress = 2131296459;
		item_options = 2131296461;
		item_video_layout = 2131296464;
		jsoncpp = 2131296465;
		libcloudstorage = 2131296470;
		libmicrohttpd = 2131296471;
		mega_sdk = 2131296488;
		move_item = 2131296492;
		nav_view = 2131296500;
		navigation_header = 2131296501;
		provider_type_list = 2131296532;
		qt = 2131296535;
		sign_in = 2131296575;
		tinyxml2 = 2131296620;
		toolbar = 2131296624;
		transfer_progress = 2131296630;
		transferred_item_name = 2131296631;
		// Last assignment. user_name at 2131296643 is the highest value set in this block; above
		// it, only inline values run on up to zoom.
		user_name = 2131296643;
	}
}
