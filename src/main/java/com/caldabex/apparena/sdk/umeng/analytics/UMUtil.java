/*
 * Thin static wrapper over the Umeng SDK for start-up, custom events and page statistics. init
 * should run once at application start before the other calls.
 */
package com.caldabex.apparena.sdk.umeng.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

/**
 * Umeng statistics: start-up, custom events and page visits.
 */
public class UMUtil {

    public static void init(Application application, String appKey, String pushSecret) {
        // The channel comes from the build config and the device type is fixed to phone; the last
        // argument is the push secret.
        UMConfigure.init(application, appKey, com.caldabex.apparena.basis.BuildConfig.UMENG_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, pushSecret);
        // With manual page mode, screens are recorded only through onPageBegin and onPageEnd,
        // which should be called in pairs with the same page name.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
    }

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        MobclickAgent.onEvent(context, eventId, params);
    }

    /**
     * Forward activity lifecycle so the SDK can time sessions.
     */
    public static void onResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }

    public static void onPageBegin(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    public static void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }
}
