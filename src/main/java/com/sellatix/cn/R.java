package com.sellatix.cn;

public final class R {

    public static final class anim {
        public static final int short_menu_pop_in = 2131034150;
        public static final int short_menu_pop_out = 2131034151;
        public static final int slide_in_from_bottom = 2131034152;
        public static final int slide_in_from_top = 2131034155;
        public static final int slide_out_to_bottom = 2131034156;
        public static final int slide_out_to_top = 2131034159;
    }

    public static final class attr {
        public static final int hasStickyHeaders = 2130772397;
        public static final int isDrawingListUnderStickyHeader = 2130772398;
        public static final int numberProgressBarStyle = 2130772443;
        public static final int point_position = 2130772050;
        public static final int progress_current = 2130772334;
        public static final int progress_max = 2130772335;
        public static final int progress_reached_bar_height = 2130772338;
        public static final int progress_reached_color = 2130772337;
        public static final int progress_text_color = 2130772341;
        public static final int progress_text_offset = 2130772342;
        public static final int progress_text_size = 2130772340;
        public static final int progress_text_visibility = 2130772343;
        public static final int progress_unreached_bar_height = 2130772339;
        public static final int progress_unreached_color = 2130772336;
        public static final int ptrAdapterViewBackground = 2130772363;
        public static final int ptrAnimationStyle = 2130772359;
        public static final int ptrDrawable = 2130772353;
        public static final int ptrDrawableBottom = 2130772365;
        public static final int ptrDrawableEnd = 2130772355;
        public static final int ptrDrawableStart = 2130772354;
        public static final int ptrDrawableTop = 2130772364;
        public static final int ptrHeaderBackground = 2130772348;
        public static final int ptrHeaderSubTextColor = 2130772350;
        public static final int ptrHeaderTextAppearance = 2130772357;
        public static final int ptrHeaderTextColor = 2130772349;
        public static final int ptrListViewExtrasEnabled = 2130772361;
        public static final int ptrMode = 2130772351;
        public static final int ptrOverScroll = 2130772356;
        public static final int ptrRefreshableViewBackground = 2130772347;
        public static final int ptrRotateDrawableWhilePulling = 2130772362;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130772360;
        public static final int ptrShowIndicator = 2130772352;
        public static final int ptrSubHeaderTextAppearance = 2130772358;
        public static final int stickyListHeadersListViewStyle = 2130772396;
        public static final int tbAnimate = 2130772449;
        public static final int tbAsDefaultOn = 2130772450;
        public static final int tbBorderWidth = 2130772444;
        public static final int tbOffBorderColor = 2130772445;
        public static final int tbOffColor = 2130772446;
        public static final int tbOnColor = 2130772447;
        public static final int tbSpotColor = 2130772448;
    }

    public static final class color {
        public static final int ampm_text_color = 2131558407;
        public static final int black = 2131558426;
        public static final int blue = 2131558428;
        public static final int calendar_header = 2131558458;
        public static final int choose_eara_item_press_color = 2131558460;
        public static final int circle_background = 2131558461;
        public static final int darker_blue = 2131558470;
        public static final int date_picker_text_normal = 2131558471;
        public static final int date_picker_view_animator = 2131558472;
        public static final int done_text_color_disabled = 2131558491;
        public static final int done_text_color_normal = 2131558492;
        public static final int line_background = 2131558511;
        public static final int no_color = 2131558535;
        public static final int numbers_text_color = 2131558539;
        public static final int popup_main_background = 2131558541;
        public static final int transparent_black = 2131558588;
        public static final int white = 2131558594;
    }

    public static final class dimen {
        public static final int ampm_label_size = 2131296351;
        public static final int ampm_left_padding = 2131296352;
        public static final int date_picker_component_width = 2131296363;
        public static final int date_picker_header_height = 2131296364;
        public static final int date_picker_header_text_size = 2131296365;
        public static final int date_picker_view_animator_height = 2131296366;
        public static final int day_number_select_circle_radius = 2131296367;
        public static final int day_number_size = 2131296368;
        public static final int dialog_height = 2131296261;
        public static final int done_label_size = 2131296407;
        public static final int expand_tab_eara_height = 2131296419;
        public static final int expand_tab_item_height = 2131296420;
        public static final int extra_time_label_margin = 2131296421;
        public static final int header_footer_left_right_padding = 2131296441;
        public static final int header_footer_top_bottom_padding = 2131296442;
        public static final int header_height = 2131296443;
        public static final int indicator_corner_radius = 2131296458;
        public static final int indicator_internal_padding = 2131296459;
        public static final int indicator_right_padding = 2131296460;
        public static final int left_side_width = 2131296262;
        public static final int minimum_margin_sides = 2131296471;
        public static final int minimum_margin_top_bottom = 2131296472;
        public static final int month_day_label_text_size = 2131296473;
        public static final int month_label_size = 2131296474;
        public static final int month_list_item_header_height = 2131296475;
        public static final int month_select_circle_radius = 2131296476;
        public static final int picker_dimen = 2131296489;
        public static final int selected_calendar_layout_height = 2131296490;
        public static final int selected_date_day_size = 2131296263;
        public static final int selected_date_month_size = 2131296264;
        public static final int selected_date_year_size = 2131296265;
        public static final int separator_padding = 2131296491;
        public static final int time_label_size = 2131296548;
        public static final int year_label_height = 2131296554;
        public static final int year_label_text_size = 2131296555;
    }

    public static final class drawable {
        public static final int arrow = 2130837593;
        public static final int choose_eara_item_selector = 2130837735;
        public static final int choose_item_right = 2130837736;
        public static final int choose_item_selected = 2130837737;
        public static final int choose_plate_item_selector = 2130837738;
        public static final int choosearea_bg_mid = 2130837739;
        public static final int date_picker_selector = 2130837772;
        public static final int date_picker_year_selector = 2130837773;
        public static final int default_ptr_flip = 2130837776;
        public static final int default_ptr_rotate = 2130837777;
        public static final int done_text_color = 2130837786;
        public static final int dot_focused = 2130837787;
        public static final int dot_normal = 2130837788;
        public static final int indicator_arrow = 2130838267;
        public static final int indicator_bg_bottom = 2130838268;
        public static final int indicator_bg_top = 2130838269;
        public static final int new_play_video_press = 2130838355;
        public static final int progressbar_bg = 2130838383;
    }

    public static final class id {
        public static final int action_addpadding = 2131691154;
        public static final int action_fastscroll = 2131691153;
        public static final int action_showHeaderAndFooter = 2131691156;
        public static final int action_showShadow = 2131691155;
        public static final int ampm_hitspace = 2131691115;
        public static final int ampm_label = 2131691116;
        public static final int animator = 2131689476;
        public static final int btn_cancel = 2131689809;
        public static final int btn_pick_photo = 2131690592;
        public static final int btn_take_photo = 2131690591;
        public static final int center = 2131689501;
        public static final int center_view = 2131691109;
        public static final int date_picker_day = 2131689478;
        public static final int date_picker_header = 2131689479;
        public static final int date_picker_month = 2131689480;
        public static final int date_picker_month_and_day = 2131689481;
        public static final int date_picker_year = 2131689482;
        public static final int day_picker_selected_date_layout = 2131689483;
        public static final int done = 2131689484;
        public static final int done_button = 2131691119;
        public static final int fl_inner = 2131690806;
        public static final int gridview = 2131689485;
        public static final int head_arrowImageView = 2131690181;
        public static final int head_contentLayout = 2131690180;
        public static final int head_lastUpdatedTextView = 2131690184;
        public static final int head_progressBar = 2131690182;
        public static final int head_tipsTextView = 2131690183;
        public static final int hour_space = 2131691110;
        public static final int hours = 2131691112;
        public static final int left = 2131689517;
        public static final int liner = 2131689737;
        public static final int listView = 2131691137;
        public static final int listView2 = 2131691138;
        public static final int listView3 = 2131691139;
        public static final int load_more = 2131690733;
        public static final int load_progress = 2131690734;
        public static final int menuViewFragment = 2131689736;
        public static final int menuViewPopWindow = 2131689735;
        public static final int minutes = 2131691114;
        public static final int minutes_space = 2131691113;
        public static final int month_text_view = 2131689488;
        public static final int pop_layout = 2131690590;
        public static final int pull_to_refresh_image = 2131690807;
        public static final int pull_to_refresh_progress = 2131690732;
        public static final int pull_to_refresh_sub_text = 2131690809;
        public static final int pull_to_refresh_text = 2131690808;
        public static final int right = 2131689518;
        public static final int scrollview = 2131689491;
        public static final int separator = 2131691111;
        public static final int time_picker = 2131691118;
        public static final int time_picker_dialog = 2131691117;
        public static final int viewpager = 2131689499;
        public static final int webview = 2131689500;
        public static final int banner = 2131689477;
        public static final int both = 2131689572;
        public static final int visible = 2131689571;
        public static final int invisible = 2131689570;
        public static final int disabled = 2131689573;
        public static final int manualOnly = 2131689574;
        public static final int pullDownFromTop = 2131689575;
        public static final int pullFromEnd = 2131689576;
        public static final int pullFromStart = 2131689577;
        public static final int pullUpFromBottom = 2131689578;
        public static final int flip = 2131689579;
        public static final int rotate = 2131689580;
    }

    public static final class layout {
        public static final int activity_main_city = 2130968631;
        public static final int choose_item = 2130968655;
        public static final int date_picker_dialog = 2130968662;
        public static final int date_picker_done_button = 2130968663;
        public static final int date_picker_header_view = 2130968664;
        public static final int date_picker_selected_date = 2130968665;
        public static final int date_picker_view_animator = 2130968666;
        public static final int header = 2130968842;
        public static final int layout_pop_carmer = 2130969016;
        public static final int listfooter_more = 2130969076;
        public static final int need_this_for_maven = 2130969091;
        public static final int pull_to_refresh_header_horizontal = 2130969113;
        public static final int pull_to_refresh_header_vertical = 2130969114;
        public static final int time_header_label = 2130969217;
        public static final int time_picker_dialog = 2130969218;
        public static final int view_region = 2130969225;
        public static final int year_label_text_view = 2130969232;
        public static final int listview_footer = 2130969077;
    }

    public static final class menu {
        public static final int main = 2131755014;
    }

    public static final class raw {
        public static final int city = 2131165185;
    }

    public static final class string {
        public static final int action_settings = 2131231387;
        public static final int ampm_circle_radius_multiplier = 2131231391;
        public static final int app_name = 2131230765;
        public static final int circle_radius_multiplier = 2131231419;
        public static final int circle_radius_multiplier_24HourMode = 2131231420;
        public static final int day_of_week_label_typeface = 2131231428;
        public static final int day_picker_description = 2131231429;
        public static final int deleted_key = 2131231431;
        public static final int done_label = 2131231441;
        public static final int hour_picker_description = 2131231505;
        public static final int item_is_selected = 2131231519;
        public static final int load_more = 2131231527;
        public static final int minute_picker_description = 2131231556;
        public static final int more_data = 2131231563;
        public static final int numbers_radius_multiplier_inner = 2131231588;
        public static final int numbers_radius_multiplier_normal = 2131231589;
        public static final int numbers_radius_multiplier_outer = 2131231590;
        public static final int pull_to_refresh_refresh_lasttime = 2131231617;
        public static final int radial_numbers_typeface = 2131231629;
        public static final int sans_serif = 2131231643;
        public static final int select_day = 2131231652;
        public static final int select_hours = 2131231653;
        public static final int select_minutes = 2131231654;
        public static final int select_year = 2131231655;
        public static final int selection_radius_multiplier = 2131231656;
        public static final int text_size_multiplier_inner = 2131231763;
        public static final int text_size_multiplier_normal = 2131231764;
        public static final int text_size_multiplier_outer = 2131231765;
        public static final int time_placeholder = 2131231767;
        public static final int time_separator = 2131231768;
        public static final int year_picker_description = 2131231810;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131231613;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131231614;
        public static final int pull_to_refresh_from_bottom_release_label = 2131231615;
        public static final int pull_to_refresh_pull_label = 2131231616;
        public static final int pull_to_refresh_refreshing_label = 2131231618;
        public static final int pull_to_refresh_release_label = 2131231619;
    }

    public static final class style {
        public static final int NumberProgressBar_Beauty_Red = 2131362055;
        public static final int NumberProgressBar_Default = 2131362056;
        public static final int NumberProgressBar_Funny_Orange = 2131362057;
        public static final int NumberProgressBar_Grace_Yellow = 2131362058;
        public static final int NumberProgressBar_Passing_Green = 2131362059;
        public static final int NumberProgressBar_Relax_Blue = 2131362060;
        public static final int NumberProgressBar_Twinkle_Night = 2131362061;
        public static final int NumberProgressBar_Warning_Red = 2131362062;
        public static final int ampm_label = 2131362249;
        public static final int day_of_week_label_condensed = 2131362257;
        public static final int time_label = 2131362265;
    }

    public static final class styleable {
        public static final int AbSlidingPlayView_point_position = 0;
        public static final int NumberProgressBar_progress_current = 0;
        public static final int NumberProgressBar_progress_max = 1;
        public static final int NumberProgressBar_progress_reached_bar_height = 4;
        public static final int NumberProgressBar_progress_reached_color = 3;
        public static final int NumberProgressBar_progress_text_color = 7;
        public static final int NumberProgressBar_progress_text_offset = 8;
        public static final int NumberProgressBar_progress_text_size = 6;
        public static final int NumberProgressBar_progress_text_visibility = 9;
        public static final int NumberProgressBar_progress_unreached_bar_height = 5;
        public static final int NumberProgressBar_progress_unreached_color = 2;
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int StickyListHeadersListView_android_cacheColorHint = 14;
        public static final int StickyListHeadersListView_android_choiceMode = 17;
        public static final int StickyListHeadersListView_android_clipToPadding = 8;
        public static final int StickyListHeadersListView_android_divider = 15;
        public static final int StickyListHeadersListView_android_dividerHeight = 16;
        public static final int StickyListHeadersListView_android_drawSelectorOnTop = 10;
        public static final int StickyListHeadersListView_android_fadingEdgeLength = 7;
        public static final int StickyListHeadersListView_android_fastScrollAlwaysVisible = 20;
        public static final int StickyListHeadersListView_android_fastScrollEnabled = 18;
        public static final int StickyListHeadersListView_android_listSelector = 9;
        public static final int StickyListHeadersListView_android_overScrollMode = 19;
        public static final int StickyListHeadersListView_android_padding = 1;
        public static final int StickyListHeadersListView_android_paddingBottom = 5;
        public static final int StickyListHeadersListView_android_paddingLeft = 2;
        public static final int StickyListHeadersListView_android_paddingRight = 4;
        public static final int StickyListHeadersListView_android_paddingTop = 3;
        public static final int StickyListHeadersListView_android_requiresFadingEdge = 21;
        public static final int StickyListHeadersListView_android_scrollbarStyle = 0;
        public static final int StickyListHeadersListView_android_scrollbars = 6;
        public static final int StickyListHeadersListView_android_scrollingCache = 12;
        public static final int StickyListHeadersListView_android_stackFromBottom = 11;
        public static final int StickyListHeadersListView_android_transcriptMode = 13;
        public static final int StickyListHeadersListView_hasStickyHeaders = 23;
        public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader = 24;
        public static final int StickyListHeadersListView_stickyListHeadersListViewStyle = 22;
        public static final int ToggleButton_tbAnimate = 5;
        public static final int ToggleButton_tbAsDefaultOn = 6;
        public static final int ToggleButton_tbBorderWidth = 0;
        public static final int ToggleButton_tbOffBorderColor = 1;
        public static final int ToggleButton_tbOffColor = 2;
        public static final int ToggleButton_tbOnColor = 3;
        public static final int ToggleButton_tbSpotColor = 4;
        public static final int[] StickyListHeadersListView = {16842879, 16842965, 16842966, 16842967, 16842968, 16842969, 16842974, 16842976, 16842987, 16843003, 16843004, 16843005, 16843006, 16843008, 16843009, 16843049, 16843050, 16843051, 16843302, 16843457, 16843573, 16843685, 2130772396, 2130772397, 2130772398};
        public static final int[] PullToRefresh = {2130772347, 2130772348, 2130772349, 2130772350, 2130772351, 2130772352, 2130772353, 2130772354, 2130772355, 2130772356, 2130772357, 2130772358, 2130772359, 2130772360, 2130772361, 2130772362, 2130772363, 2130772364, 2130772365};
        public static final int[] AbSlidingPlayView = {2130772050};
        public static final int[] Themes = {2130772443};
        public static final int[] NumberProgressBar = {2130772334, 2130772335, 2130772336, 2130772337, 2130772338, 2130772339, 2130772340, 2130772341, 2130772342, 2130772343};
        public static final int[] ToggleButton = {2130772444, 2130772445, 2130772446, 2130772447, 2130772448, 2130772449, 2130772450};
    }
}
