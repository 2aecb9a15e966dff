package com.caldabex.apparena.android.wechat;

public final class R {

    private R() {
    }

    public static final class drawable {
        public static int add_icon = 2131230817;
        public static int black_a_70_r_16_bg = 2131230952;
        public static int black_a_70_r_8_bg = 2131230953;
        public static int filter_size_input_bg = 2131231138;
        public static int minus_icon = 2131231326;
        public static int remote_check_hint_bg = 2131231407;
        public static int remote_stop_order_bg = 2131231408;
        public static int used_accessibility_guide = 2131231544;
        public static int used_accessibility_guide_1 = 2131231545;
        public static int used_accessibility_guide_2 = 2131231546;
        public static int used_accessibility_guide_3 = 2131231547;
        public static int writer_stroke_r4_bg = 2131231581;

        private drawable() {
        }
    }

    public static final class id {
        public static int back_jzj = 2131361913;
        public static int btn_check_group = 2131361940;
        public static int btn_send = 2131361964;
        public static int confirm_hint = 2131362025;
        public static int confirm_stop = 2131362027;
        public static int continue_send = 2131362035;
        public static int et_input = 2131362126;
        public static int iftv_choose = 2131362306;
        public static int iftv_choose_all_icon = 2131362307;
        public static int iv_add = 2131362358;
        public static int iv_guide = 2131362391;
        public static int iv_minus = 2131362413;
        public static int ll_check_container = 2131362495;
        public static int ll_choose_all_btn = 2131362496;
        public static int ll_choose_container = 2131362497;
        public static int ll_empty = 2131362515;
        public static int ll_filter_size_btn = 2131362523;
        public static int ll_last_record = 2131362556;
        public static int ll_retry_check = 2131362590;
        public static int ll_root = 2131362591;
        public static int ll_used_last_btn = 2131362629;
        public static int rv_list = 2131362954;
        public static int stv_accessibility = 2131363059;
        public static int stv_cancel = 2131363070;
        public static int stv_choose = 2131363071;
        public static int stv_file = 2131363088;
        public static int stv_ok = 2131363099;
        public static int stv_open = 2131363101;
        public static int stv_overlays = 2131363102;
        public static int tv_hint = 2131363344;
        public static int tv_last_send_name = 2131363365;
        public static int tv_name = 2131363402;
        public static int tv_page_title = 2131363425;
        public static int tv_search = 2131363465;
        public static int tv_size = 2131363483;
        public static int tv_start_order = 2131363496;
        public static int tv_stop_label = 2131363507;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_choose_wechat_group = 2131558456;
        public static int activity_choose_wechat_group_dev = 2131558457;
        public static int dialog_filter_size = 2131558558;
        public static int dialog_open_permission = 2131558561;
        public static int dialog_used_accessibility_service = 2131558567;
        public static int holder_choose_wechat_group_item = 2131558679;
        public static int remote_check_hint = 2131558925;
        public static int remote_send_finish = 2131558926;
        public static int remote_start_order = 2131558927;
        public static int remote_stop_confirm = 2131558928;
        public static int remote_stop_order = 2131558929;

        private layout() {
        }
    }

    public static final class string {
        public static int accessibility_description = 2131886107;
        public static int service_label = 2131886437;

        private string() {
        }
    }

    public static final class xml {
        public static int accessibility_config = 2132148224;

        private xml() {
        }
    }
}
