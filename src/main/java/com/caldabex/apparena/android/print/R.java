package com.caldabex.apparena.android.print;

public final class R {
    private R() {}

    public static final class drawable {
        public static int add_device_bg = 2131230811;
        public static int bluetooth_icon = 2131230956;
        public static int link_join_icon = 2131231279;
        public static int link_phone_icon = 2131231280;
        public static int link_print_icon = 2131231281;
        public static int link_wifi_icon = 2131231282;
        public static int loading = 2131231285;
        public static int loading_write = 2131231287;
        public static int print_device_icon = 2131231392;
        public static int wifi_icon = 2131231571;

        private drawable() {}
    }

    public static final class id {
        public static int btn_ap = 2131361935;
        public static int btn_apply = 2131361936;
        public static int btn_check_status = 2131361941;
        public static int btn_config_net = 2131361945;
        public static int btn_connect = 2131361947;
        public static int btn_connect_state = 2131361948;
        public static int btn_dis_cmd = 2131361949;
        public static int btn_disconnect = 2131361950;
        public static int btn_get_sn = 2131361952;
        public static int btn_getmode = 2131361953;
        public static int btn_select_pic = 2131361963;
        public static int btn_state = 2131361967;
        public static int btn_update = 2131361973;
        public static int btn_update_ap = 2131361974;
        public static int et_name = 2131362132;
        public static int et_pwd = 2131362133;
        public static int iv_image = 2131362397;
        public static int iv_page_back = 2131362417;
        public static int ll_container = 2131362502;
        public static int ll_control_debug = 2131362504;
        public static int ll_mac_container = 2131362564;
        public static int ll_print_btn = 2131362583;
        public static int ll_print_prepare = 2131362584;
        public static int ll_printing = 2131362585;
        public static int ll_refresh_btn = 2131362589;
        public static int progressBar = 2131362803;
        public static int rl_title = 2131362907;
        public static int rv_list = 2131362954;
        public static int tv_add_device = 2131363235;
        public static int tv_alert_hint = 2131363244;
        public static int tv_approval = 2131363253;
        public static int tv_battery = 2131363265;
        public static int tv_cancel = 2131363270;
        public static int tv_device = 2131363300;
        public static int tv_error_status = 2131363315;
        public static int tv_hint = 2131363344;
        public static int tv_link = 2131363374;
        public static int tv_link_state = 2131363375;
        public static int tv_link_state_point = 2131363376;
        public static int tv_mac = 2131363389;
        public static int tv_name = 2131363402;
        public static int tv_not_scan = 2131363413;
        public static int tv_page_title = 2131363425;
        public static int tv_print_hint = 2131363437;
        public static int tv_print_status = 2131363438;
        public static int tv_robbin_end = 2131363458;
        public static int tv_scan = 2131363464;
        public static int tv_send_progress = 2131363472;
        public static int tv_sn = 2131363485;
        public static int tv_start_print = 2131363497;
        public static int tv_state_1 = 2131363500;
        public static int tv_state_2 = 2131363501;
        public static int tv_state_3 = 2131363502;
        public static int tv_state_4 = 2131363503;
        public static int tv_state_5 = 2131363504;
        public static int tv_update_progress = 2131363532;
        public static int tv_version = 2131363538;
        public static int tv_wifi = 2131363544;

        private id() {}
    }

    public static final class layout {
        public static int activity_config_print_device_wifi = 2131558459;
        public static int activity_print_device_manage = 2131558485;
        public static int activity_print_preview = 2131558486;
        public static int alert_custom_view_bluetooth = 2131558501;
        public static int alert_custom_view_link = 2131558502;
        public static int alert_custom_view_wifi = 2131558503;
        public static int control_debug = 2131558527;
        public static int holder_add_device = 2131558581;
        public static int holder_print_device_item = 2131558730;
        public static int holder_scan_device = 2131558731;
        public static int popup_printing = 2131558911;
        public static int wifi_control_debug = 2131558976;

        private layout() {}
    }
}
