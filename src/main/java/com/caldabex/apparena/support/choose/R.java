package com.caldabex.apparena.support.choose;

public final class R {

	private R() {
	}

    public static final class color {
		private color() {
		}

		public static int share_desc_bg = 2131100072;
	}

	public static final class dimen {
		private dimen() {
		}

		public static int hsv_height = 2131165379;

		public static int hsv_width = 2131165380;

		public static int hue_alpha_width = 2131165381;

		public static int hue_width = 2131165382;

		public static int show_height = 2131165641;

		public static int show_width = 2131165642;

		public static int space = 2131165645;
	}

	public static final class drawable {
		private drawable() {
		}

		public static int box_input_bg = 2131230958;

		public static int cursor_tag = 2131231008;

		public static int hue_list = 2131231213;

		public static int img_plate_cursor = 2131231249;

		public static int new_flag_bg_icon_3x = 2131231340;

		public static int pickerview_input_bg = 2131231367;

		public static int share_btn_des_bg = 2131231458;
	}

	public static final class id {
		private id() {
		}
		
		public static int bg_view = 2131361921;

		public static int color_plate = 2131362023;

		public static int container = 2131362028;

		public static int day = 2131362055;

		public static int et_input = 2131362126;

		public static int et_input_end = 2131362127;

		public static int et_input_start = 2131362129;

		public static int hour = 2131362262;

		public static int hue_cursor = 2131362263;

		public static int iftv_icon = 2131362311;

		public static int img_hue = 2131362340;

		public static int iv_desc_bg = 2131362382;

		public static int iv_icon = 2131362395;

		public static int iv_tick = 2131362436;

		public static int ll_app_item_root = 2131362479;

		public static int ll_input_container = 2131362551;

		public static int ll_input_end_container = 2131362552;

		public static int ll_item_container = 2131362554;

		public static int min = 2131362686;

		public static int month = 2131362688;

		public static int options1 = 2131362745;

		public static int options2 = 2131362746;

		public static int options3 = 2131362747;

		public static int optionspicker = 2131362748;

		public static int plate_cursor = 2131362791;

		public static int rl_desc_container = 2131362871;

		public static int rl_menu_list = 2131362884;

		public static int rl_title_container = 2131362909;

		public static int rl_top_bar = 2131362912;

		public static int rv_color_list = 2131362942;

		public static int rv_data_list = 2131362944;

		public static int rv_data_pre = 2131362945;

		public static int rv_share_btn_list = 2131362962;

		public static int second = 2131363004;

		public static int stv_cancel = 2131363070;

		public static int stv_name = 2131363096;

		public static int stv_save = 2131363108;

		public static int stv_to_today = 2131363126;

		public static int timepicker = 2131363192;

		public static int timepicker1 = 2131363193;

		public static int timepicker2 = 2131363194;

		public static int tv_M_tag = 2131363227;

		public static int tv_arrow_top = 2131363254;

		public static int tv_cancel = 2131363270;

		public static int tv_color = 2131363278;

		public static int tv_d_tag = 2131363295;

		public static int tv_desc = 2131363297;

		public static int tv_finish = 2131363323;

		public static int tv_h_tag = 2131363341;

		public static int tv_m_tag = 2131363388;

		public static int tv_name = 2131363402;

		public static int tv_new_flag = 2131363409;

		public static int tv_ok = 2131363418;

		public static int tv_options_title_1 = 2131363421;

		public static int tv_options_title_2 = 2131363422;

		public static int tv_options_title_3 = 2131363423;

		public static int tv_s_tag = 2131363460;

		public static int tv_title = 2131363520;

		public static int tv_unit_end = 2131363530;

		public static int tv_unit_start = 2131363531;

		public static int tv_y_tag = 2131363548;

		public static int v_input_split = 2131363585;

		public static int v_shadow = 2131363587;

		public static int view_new_color = 2131363603;

		public static int year = 2131363639;
	}

	public static final class layout {
		private layout() {
		}

		public static int holder_choose_color_list_item = 2131558677;

		public static int holder_select_box = 2131558734;

		public static int holder_select_box_input_popup = 2131558735;

		public static int holder_select_box_item = 2131558736;

		public static int holder_select_list = 2131558737;

		public static int holder_select_list_item = 2131558738;

		public static int holder_select_list_part_shadow = 2131558739;

		public static int holder_select_menu = 2131558740;

		public static int holder_select_menu_item = 2131558741;

		public static int holder_share_btn = 2131558745;

		public static int holder_share_btn_content = 2131558746;

		public static int holder_share_btn_grid = 2131558747;

		public static int pickerview_custom_double_time = 2131558871;

		public static int pickerview_custom_double_time_item = 2131558872;

		public static int pickerview_custom_list_data = 2131558873;

		public static int pickerview_custom_time = 2131558874;

		public static int popup_choose_color = 2131558900;

		public static int popup_share = 2131558913;
	}

}
