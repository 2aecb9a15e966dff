package com.caldabex.apparena.service;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.caldabex.apparena.service.floatview.FloatView;
import com.caldabex.apparena.util.UIUtils;

/**
 * Shows a screenshot's thumbnail floating at the right edge of the page, over its content.
 */
public class FloatingManager {

    private FloatView mFloatView;

    public void showFloatWindow(Activity activity, String imagePath) {
        mFloatView = new FloatView(activity, imagePath);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UIUtils.getDip10() * 8, UIUtils.getDip10() * 14,
                Gravity.END | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(mFloatView, params);
    }

    public void dismissFloatWindow() {
        if (mFloatView != null && mFloatView.getParent() != null) {
            ((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
        }
        mFloatView = null;
    }

    public FloatView getFloatView() {
        return mFloatView;
    }
}
