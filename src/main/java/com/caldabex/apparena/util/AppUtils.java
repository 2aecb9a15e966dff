/*
 * Static helpers that read the app's own package data through PackageManager, compare dotted
 * version strings, and launch the dialer or another installed app. Failed version and meta-data
 * lookups fall back to empty or zero values instead of throwing.
 */
package com.caldabex.apparena.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.caldabex.apparena.basis.BuildConfig;

/**
 * Facts about the installed app (name, version, manifest meta-data) and a few outside actions.
 */
public class AppUtils {

    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return context.getPackageManager().getApplicationLabel(applicationInfo).toString();
    }

    /**
     * Null when the package manager cannot find this app's own package; both version getters map
     * that to a default.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo != null ? packageInfo.versionName : "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo != null ? packageInfo.versionCode : 0;
    }

    /**
     * Compares dotted versions part by part: 1 when version1 is newer, -1 when older, 0 when the
     * same ("2.10.0" is newer than "2.9.1"; missing parts count as 0).
     */
    public static int compareVersion(String version1, String version2) {
        // The dot is escaped because split takes a regex, where a bare dot matches any character.
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        // "2.10.0" vs "2.9.1": the first parts are equal at 2, then 10 > 9, so the result is 1.
        // "1.0" vs "1": the missing part counts as 0, so the result is 0. A part that is not an
        // integer throws NumberFormatException.
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            int v1 = i < parts1.length ? Integer.parseInt(parts1[i].trim()) : 0;
            int v2 = i < parts2.length ? Integer.parseInt(parts2[i].trim()) : 0;
            if (v1 != v2) {
                return v1 > v2 ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * The manifest's application meta-data (an empty Bundle when there is none).
     */
    public static Bundle getMeta(Context context) {
        try {
            // GET_META_DATA is needed; without it metaData is not filled in.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public static String getUmengChannel() {
        return BuildConfig.UMENG_CHANNEL;
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void callPhone(Activity activity, String phone) {
        // ACTION_DIAL only fills in the number and the user still places the call, so no call
        // permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void openWechat(Activity activity) {
        // Null when the package is not installed or has no launcher activity.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent == null) {
            UIUtils.showToastShort("您还未安装微信客户端");
            return;
        }
        activity.startActivity(intent);
    }
}
