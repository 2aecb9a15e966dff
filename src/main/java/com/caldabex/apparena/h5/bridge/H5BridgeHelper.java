/*
 * Finds the Activity behind a web view, for bridge code that needs one.
 */
package com.caldabex.apparena.h5.bridge;

import android.app.Activity;
import android.content.Context;

import com.tencent.smtt.sdk.WebView;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.R;

/**
 * Description: H5BridgeHelper  H5 辅助类
 */
public class H5BridgeHelper {
    /**
     * 安全的获取 Activity 对象
     *
     * @param webView
     * @return
     */
    public static Activity getActivity(WebView webView) {
        // Tries three sources in order: the view's own Context if it is an Activity, then an
        // Activity stored as the view tag under view_tag_activity_key, and finally the foreground
        // activity from ArenaBaseActivity.
        Context context = webView.getContext();
        Object objaceTag = webView.getTag(R.id.view_tag_activity_key);
        if (context instanceof Activity) {//Context 强制转换，注意Context
            return (Activity) context;
        }
        if (objaceTag instanceof Activity) {
            return (Activity) objaceTag;
        }
        return ArenaBaseActivity.getForegroundActivity();
    }
}
