package com.caldabex.apparena.android.action;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static int lelink_loading_rotate_anim = 2130772021;

        public static int server_dialog_in_bottom = 2130772050;

        public static int server_dialog_in_center = 2130772051;

        public static int server_dialog_out_bottom = 2130772052;

        public static int server_dialog_out_center = 2130772053;
    }

    public static final class attr {
        private attr() {}

        public static int childLayoutCenter = 2130968788;

        public static int degree = 2130968924;

        public static int fillViewportH = 2130969007;

        public static int fillViewportV = 2130969008;

        public static int scrollOrientation = 2130969502;
    }

    public static final class color {
        private color() {}

        public static int atricle_choose_tag_font_color = 2131099720;

        public static int check_box_noraml = 2131099771;

        public static int check_box_selected = 2131099772;

        public static int poster_edit_font_size = 2131100043;

        public static int poster_edit_tool_item = 2131100044;

        public static int sign_ic_color_blue = 2131100073;

        public static int sign_ic_color_red = 2131100074;
    }

    public static final class dimen {
        private dimen() {}

        public static int fontsize_default = 2131165371;

        public static int sign_eraser_size = 2131165643;

        public static int slideview_text_size = 2131165644;

        public static int trash_container_rect_height = 2131165667;
    }

    public static final class drawable {
        private drawable() {}

        public static int article_add_atricle_cover_bg = 2131230848;

        public static int article_arror_left = 2131230849;

        public static int article_choose_icon = 2131230850;

        public static int atricle_choose_tag_bg = 2131230851;

        public static int double_up = 2131231041;

        public static int download_local = 2131231042;

        public static int file_pdf_icon = 2131231127;

        public static int file_search_bg = 2131231128;

        public static int file_word_icon = 2131231129;

        public static int flashlight_off = 2131231140;

        public static int flashlight_on = 2131231141;

        public static int layer_pgbar_webview = 2131231263;

        public static int lelink_btn_bg = 2131231264;

        public static int lelink_connect_devices_loading_icon = 2131231265;

        public static int lelink_connect_loading_icon = 2131231266;

        public static int lelink_play_icon = 2131231268;

        public static int lelink_quit = 2131231269;

        public static int lelink_scan_code_border_bg = 2131231270;

        public static int lelink_scan_devices_icon = 2131231271;

        public static int lelink_scan_icon = 2131231272;

        public static int lelink_scan_qrcode_btn_bg = 2131231273;

        public static int lelink_scan_rotate_anim = 2131231274;

        public static int lelink_selected_devices_icon = 2131231275;

        public static int lelink_switch_devices_icon = 2131231276;

        public static int lelink_tv_bg = 2131231277;

        public static int lelink_video_loading = 2131231278;

        public static int poster_edit_arror_left = 2131231374;

        public static int poster_edit_color_icon_3x = 2131231375;

        public static int poster_edit_delete = 2131231376;

        public static int poster_edit_font_icon_3x = 2131231377;

        public static int poster_edit_image_icon_3x = 2131231378;

        public static int poster_edit_rotate = 2131231379;

        public static int poster_edit_save_to_local = 2131231380;

        public static int poster_edit_shape_icon_3x = 2131231381;

        public static int poster_edit_share_item_bg = 2131231382;

        public static int poster_edit_share_text_bg = 2131231383;

        public static int poster_edit_trash_del_icon = 2131231384;

        public static int poster_edit_trash_icon = 2131231385;

        public static int poster_edit_video_icon_3x = 2131231386;

        public static int poster_video_down_bg = 2131231387;

        public static int progressbar_bg = 2131231395;

        public static int sign_ic_btn_bg_black = 2131231462;

        public static int sign_ic_btn_bg_blue = 2131231463;

        public static int sign_ic_btn_bg_red = 2131231464;

        public static int sign_ic_btn_normal = 2131231465;

        public static int sign_ic_btn_selected = 2131231466;

        public static int sign_ic_btn_selected_black = 2131231467;

        public static int sign_ic_btn_selected_blue = 2131231468;

        public static int sign_ic_btn_selected_red = 2131231469;

        public static int sign_ic_clear_icon = 2131231470;

        public static int sign_ic_color_black = 2131231471;

        public static int sign_ic_color_blue = 2131231472;

        public static int sign_ic_color_red = 2131231473;

        public static int sign_ic_opearation_back_icon = 2131231474;

        public static int switch_left_icon = 2131231493;

        public static int switch_right_icon = 2131231495;

        public static int switch_share_text_btn_bg = 2131231497;
    }

    public static final class id {
        private id() {}

        public static int actionbar = 2131361882;

        public static int back_img = 2131361911;

        public static int both = 2131361924;

        public static int btn_choose_cover = 2131361942;

        public static int btn_pause = 2131361957;

        public static int btn_play = 2131361958;

        public static int btn_resume = 2131361961;

        public static int btn_scan_qrcode = 2131361962;

        public static int btn_start_lelink = 2131361966;

        public static int btn_stop = 2131361968;

        public static int btn_switch_devices = 2131361970;

        public static int btn_volume_down = 2131361975;

        public static int btn_volume_up = 2131361976;

        public static int dtb_progress = 2131362104;

        public static int edit_url = 2131362110;

        public static int editor = 2131362111;

        public static int et_input = 2131362126;

        public static int et_search = 2131362134;

        public static int et_share_text = 2131362135;

        public static int et_title = 2131362137;

        public static int flush_btn = 2131362220;

        public static int horizontal = 2131362261;

        public static int id_info = 2131362284;

        public static int id_position = 2131362287;

        public static int ift_cancle = 2131362292;

        public static int ift_show_open_icon = 2131362300;

        public static int iftv_public_share_icon = 2131362319;

        public static int iv_bg = 2131362369;

        public static int iv_color = 2131362377;

        public static int iv_cover = 2131362379;

        public static int iv_full_play = 2131362388;

        public static int iv_icon = 2131362395;

        public static int iv_loading = 2131362402;

        public static int iv_page_back = 2131362417;

        public static int iv_photo = 2131362418;

        public static int iv_play = 2131362421;

        public static int iv_play_icon = 2131362422;

        public static int iv_qrcode = 2131362425;

        public static int iv_scan_devices = 2131362428;

        public static int iv_trash_icon = 2131362438;

        public static int ll_add_image = 2131362473;

        public static int ll_add_text = 2131362474;

        public static int ll_category_container = 2131362493;

        public static int ll_choose_font_size = 2131362498;

        public static int ll_download = 2131362512;

        public static int ll_font_color_1 = 2131362524;

        public static int ll_font_color_2 = 2131362525;

        public static int ll_font_color_3 = 2131362526;

        public static int ll_font_color_4 = 2131362527;

        public static int ll_font_color_5 = 2131362528;

        public static int ll_font_color_6 = 2131362529;

        public static int ll_font_color_7 = 2131362530;

        public static int ll_font_color_8 = 2131362531;

        public static int ll_font_size_container = 2131362532;

        public static int ll_human_setting = 2131362548;

        public static int ll_lelink_btn_group = 2131362558;

        public static int ll_main_bottom = 2131362565;

        public static int ll_name_container = 2131362569;

        public static int ll_need_phone = 2131362573;

        public static int ll_need_qrcode = 2131362574;

        public static int ll_phone_container = 2131362580;

        public static int ll_public_share = 2131362586;

        public static int ll_read_code_container = 2131362588;

        public static int ll_scan_qrcode_container = 2131362594;

        public static int ll_shadow = 2131362600;

        public static int ll_share_btn_container = 2131362602;

        public static int ll_share_text_container = 2131362604;

        public static int ll_share_weixin = 2131362605;

        public static int ll_share_wxcircle = 2131362606;

        public static int ll_share_wxwrok = 2131362607;

        public static int ll_show_open = 2131362608;

        public static int ll_switch_share_text = 2131362616;

        public static int ll_tag_container = 2131362617;

        public static int ll_title = 2131362622;

        public static int ll_tools = 2131362623;

        public static int ll_user_info_container = 2131362630;

        public static int none = 2131362731;

        public static int paint_view = 2131362760;

        public static int pb_scan_progress = 2131362771;

        public static int pdfView = 2131362772;

        public static int player_view = 2131362792;

        public static int preview = 2131362799;

        public static int progress = 2131362802;

        public static int progressBar = 2131362803;

        public static int recycler = 2131362833;

        public static int rim = 2131362849;

        public static int rl_bg_container = 2131362855;

        public static int rl_black = 2131362856;

        public static int rl_blue = 2131362857;

        public static int rl_clip_bg_container = 2131362863;

        public static int rl_clip_container = 2131362864;

        public static int rl_container = 2131362866;

        public static int rl_lelink_push_shadow = 2131362882;

        public static int rl_play_root = 2131362888;

        public static int rl_red = 2131362892;

        public static int rl_switch_left = 2131362904;

        public static int rl_switch_right = 2131362905;

        public static int rl_tool = 2131362910;

        public static int rl_trash_container = 2131362914;

        public static int rv_category_list = 2131362939;

        public static int rv_devices_list = 2131362946;

        public static int rv_file_list = 2131362947;

        public static int rv_select_tag_list = 2131362961;

        public static int rv_share_btn_list = 2131362962;

        public static int rv_tag_list = 2131362966;

        public static int rv_tool_1 = 2131362967;

        public static int rv_tool_2 = 2131362968;

        public static int scan_area = 2131362978;

        public static int scrollView = 2131362991;

        public static int setting = 2131363009;

        public static int sl_sticker_layout = 2131363022;

        public static int slide = 2131363023;

        public static int stv_back = 2131363064;

        public static int stv_clear = 2131363072;

        public static int stv_name = 2131363096;

        public static int stv_ok = 2131363099;

        public static int stv_scan = 2131363109;

        public static int stv_share_btn1 = 2131363113;

        public static int stv_share_btn2 = 2131363114;

        public static int stv_switch_left_bg = 2131363122;

        public static int stv_switch_right_bg = 2131363123;

        public static int tl_1 = 2131363201;

        public static int tv_add_text_btn = 2131363238;

        public static int tv_cancel = 2131363270;

        public static int tv_content_title = 2131363286;

        public static int tv_desc = 2131363297;

        public static int tv_devices_info = 2131363301;

        public static int tv_duration = 2131363307;

        public static int tv_file_number = 2131363317;

        public static int tv_finish = 2131363323;

        public static int tv_font_size_1 = 2131363326;

        public static int tv_font_size_2 = 2131363327;

        public static int tv_font_size_3 = 2131363328;

        public static int tv_font_size_4 = 2131363329;

        public static int tv_font_size_5 = 2131363330;

        public static int tv_font_size_6 = 2131363331;

        public static int tv_hint = 2131363344;

        public static int tv_human_setting_btn = 2131363347;

        public static int tv_img_btn = 2131363350;

        public static int tv_integrate = 2131363355;

        public static int tv_lelink_state_hint = 2131363371;

        public static int tv_limit_size = 2131363373;

        public static int tv_message = 2131363393;

        public static int tv_name = 2131363402;

        public static int tv_name_lean = 2131363406;

        public static int tv_page_back = 2131363424;

        public static int tv_page_title = 2131363425;

        public static int tv_phone = 2131363429;

        public static int tv_phone_btn = 2131363431;

        public static int tv_photo_btn = 2131363433;

        public static int tv_position = 2131363434;

        public static int tv_progress_value = 2131363442;

        public static int tv_qrcode_btn = 2131363444;

        public static int tv_read_hint = 2131363445;

        public static int tv_save = 2131363463;

        public static int tv_select_tag_box = 2131363470;

        public static int tv_share = 2131363477;

        public static int tv_share_btn = 2131363478;

        public static int tv_share_text_index = 2131363479;

        public static int tv_switch_play_speed = 2131363511;

        public static int tv_tag = 2131363515;

        public static int tv_tag_hint = 2131363516;

        public static int tv_time = 2131363519;

        public static int tv_title = 2131363520;

        public static int tv_trash_hint = 2131363525;

        public static int tv_video_desc = 2131363539;

        public static int tv_watermark = 2131363542;

        public static int tv_wifi_info = 2131363545;

        public static int v_shadow = 2131363587;

        public static int vertical = 2131363595;

        public static int vfv_scan_marker = 2131363596;

        public static int view = 2131363600;

        public static int vp_page_container = 2131363617;

        public static int webProgressBar = 2131363622;

        public static int webView = 2131363623;

        public static int wv_font = 2131363635;
    }

    public static final class layout {
        private layout() {}

        public static int activity_add_atricle = 2131558445;

        public static int activity_choose_atricle_tag = 2131558455;

        public static int activity_index_mode_select_data = 2131558469;

        public static int activity_lelink = 2131558472;

        public static int activity_lelink_devices = 2131558473;

        public static int activity_lelink_scan_code = 2131558474;

        public static int activity_pdf_preview = 2131558481;

        public static int activity_poster_edity = 2131558483;

        public static int activity_poster_video_preview = 2131558484;

        public static int activity_publicity_video_preview = 2131558487;

        public static int activity_rich_text_edit = 2131558488;

        public static int activity_select_file = 2131558490;

        public static int activity_select_phone = 2131558491;

        public static int activity_signature = 2131558494;

        public static int article_holder_atricle_tag = 2131558505;

        public static int article_holder_tool_item = 2131558506;

        public static int contacts_list_item = 2131558526;

        public static int dialog_custom_progress = 2131558557;

        public static int dialog_poster_edit_input_text = 2131558562;

        public static int dialog_poster_edit_share = 2131558563;

        public static int dialog_poster_video_download_progress = 2131558564;

        public static int dialog_poster_video_share = 2131558565;

        public static int holder_atricle_category = 2131558583;

        public static int holder_index_data_item = 2131558720;

        public static int holder_lelink_devices_list_item = 2131558722;

        public static int holder_lelink_devices_push = 2131558723;

        public static int holder_scan_file_item = 2131558732;

        public static int holder_select_phone_call_history_list_item = 2131558742;

        public static int holder_select_phone_contacts = 2131558743;

        public static int nation_list_item = 2131558854;

        public static int popup_integrate_award = 2131558908;
    }

    public static final class style {
        private style() {}

        public static int StyleProgressBarMini = 2131951981;

        public static int default_theme_dialog = 2131952440;

        public static int dialog_slide_bottom_anim = 2131952441;

        public static int dialog_slide_center_anim = 2131952442;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] HVScrollView = {2130968788, 2130969007, 2130969008, 2130969502};

        public static int HVScrollView_childLayoutCenter = 0;

        public static int HVScrollView_fillViewportH = 1;

        public static int HVScrollView_fillViewportV = 2;

        public static int HVScrollView_scrollOrientation = 3;

        public static int[] LeanTextView = {2130968924};

        public static int LeanTextView_degree = 0;
    }
}
