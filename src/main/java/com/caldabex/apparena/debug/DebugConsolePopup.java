/*
 * Adds a small "调试" text button at the bottom end of the activity's decor view that opens the
 * debug token login route through ARouter; nothing happens unless BuildConfig.DEVELOPER_APK is
 * true.
 */
package com.caldabex.apparena.debug;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldabex.apparena.basis.BuildConfig;

/**
 * Quick entry to the debug tools, shown on every page of a developer build only.
 */
public class DebugConsolePopup {

    public static void createQuickBtn(Activity activity) {
        if (!BuildConfig.DEVELOPER_APK) {
            return;
        }
        // Each call adds a new button, so calling it twice on one activity shows two.
        TextView quickBtn = new TextView(activity);
        quickBtn.setText("调试");
        quickBtn.setTextColor(Color.WHITE);
        quickBtn.setBackgroundColor(Color.DKGRAY);
        quickBtn.setOnClickListener(v -> ARouter.getInstance().build("/baseApp/debugTokenLogin").navigation(activity));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(quickBtn,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
    }
}
