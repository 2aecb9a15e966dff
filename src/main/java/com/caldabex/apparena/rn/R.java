package com.caldabex.apparena.rn;

/**
 * 资源文件引用
 */
@SuppressWarnings("unused")
public final class R {

    private R(){}
    public static final class color {
        private color() {}

        public static int rn_default_bg = 0x7f06019b;
    }

    public static final class drawable{
        private drawable() {}
        
        public static int custom_info_window_bg = 0x7f080121;
        public static int dialog_rn_exception_btn_bg = 0x7f080132;
        public static int rn_edit_text_material = 0x7f0802b1;
        public static int rn_loading = 0x7f0802b2;
        public static int rn_loading_1 = 0x7f0802b3;
        public static int rn_loading_2 = 0x7f0802b4;
        public static int rn_loading_3 = 0x7f0802b5;
        public static int rn_loading_4 = 0x7f0802b6;
        public static int rn_loading_5 = 0x7f0802b7;
        public static int rn_loading_6 = 0x7f0802b8;
        public static int rn_loading_7 = 0x7f0802b9;
        public static int rn_loading_8 = 0x7f0802ba;
        public static int rn_loading_anim = 0x7f0802bb;
        public static int share_btn_des_bg = 0x7f0802e2;
        public static int share_wechat = 0x7f0802e3;
        public static int share_wxcircle = 0x7f0802e4;
    }

    public static final class id {
        private id() {}

        public static int app_icon = 0x7f0a0067;
        public static int fl_root = 0x7f0a01a3;
        public static int fl_root_loading = 0x7f0a01a4;
        public static int iv_loading_bg = 0x7f0a0263;
        public static int iv_rn_loading = 0x7f0a027b;
        public static int progress_wheel = 0x7f0a03f9;
        public static int rl_debug_console_container = 0x7f0a0435;
        public static int rl_progress = 0x7f0a044a;
        public static int rl_rn_root = 0x7f0a044d;
        public static int snippet = 0x7f0a04d4;
        public static int stv_ok_btn = 0x7f0a051c;
        public static int stv_server = 0x7f0a0526;
        public static int title = 0x7f0a057c;
        public static int tv_close = 0x7f0a05cb;
        public static int tv_loading_hint = 0x7f0a0632;
        public static int tv_loading_title = 0x7f0a0633;
        public static int tv_progress_message = 0x7f0a0671;
        public static int tv_progress_value = 0x7f0a0672;
    }

    public static final class layout{
        private layout() {}

        public static int activity_rn = 0x7f0d0059;
        public static int custom_info_window = 0x7f0d0082;
        public static int dialog_app_version_lower_hint = 0x7f0d0096;
        public static int dialog_rn_exception = 0x7f0d00a6;
        public static int popup_download_rn_progress = 0x7f0d01f7;
        public static int rn_loading = 0x7f0d0212;
        public static int widget_textview_logo = 0x7f0d023f;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f120021;
    }

    public static final class style {
        private style() {}

        public static int RNContainerPageTheme = 0x7f13013e;
        public static int RNPageTheme = 0x7f13013f;
        public static int showAppVersionLowerHintDialog = 0x7f130344;
    }

}
