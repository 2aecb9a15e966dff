package com.caldabex.apparena.h5;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int dialog_enter_scale = 0x7f010025;

    public static int dialog_exit_scale = 0x7f010026;
  }

  public static final class drawable {
    private drawable() {}

    public static int dialog_loading = 0x7f080130;

    public static int dialog_loading_img = 0x7f080131;

    public static int layer_pgbar_webview = 0x7f08021f;

    public static int loading_bg = 0x7f080236;
  }

  public static final class id {
    private id() {}

    public static int button_backward = 0x7f0a00bb;

    public static int button_exit = 0x7f0a00bc;

    public static int container_web = 0x7f0a00ed;

    public static int dialog_loading_view = 0x7f0a0120;

    public static int fl_web_container = 0x7f0a01a6;

    public static int ift_right_btn_1 = 0x7f0a01f8;

    public static int ift_right_btn_2 = 0x7f0a01f9;

    public static int layout_titlebar = 0x7f0a0294;

    public static int progressBar1 = 0x7f0a03f4;

    public static int text_title = 0x7f0a0569;

    public static int tipTextView = 0x7f0a057b;

    public static int webProgressBar = 0x7f0a0726;

    public static int webView = 0x7f0a0727;
  }

  public static final class layout {
    private layout() {}

    public static int activity_webview = 0x7f0d0061;

    public static int dialog_loading = 0x7f0d009f;

    public static int holder_webview = 0x7f0d015d;

    public static int webview_title = 0x7f0d023d;
  }

  public static final class style {
    private style() {}

    public static int StyleProgressBarMini = 0x7f13016d;
  }
}
