package com.caldabex.jlxt.sendOrder.service;

import android.accessibilityservice.AccessibilityService;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

/**
 * 微信自动发单无障碍服务
 * The accessibility service the user turns on for auto-sending to WeChat. The permission pages
 * (AppPermissionManageActivity, OpenPermissionPopup) only check that it is enabled; no code in
 * the app hands it send steps, so it does not act on WeChat's window events.
 */
public class WxAccessibilityService extends AccessibilityService {
    private static final String TAG = "WxAccessibilityService";

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        Log.i(TAG, "无障碍服务已开启");
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
        Log.i(TAG, "无障碍服务中断");
    }
}
