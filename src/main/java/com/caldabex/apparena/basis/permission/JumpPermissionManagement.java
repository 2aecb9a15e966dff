/*
 * Opens the system app-details settings screen for this package, where the user can change its
 * permissions, using the context from UIUtils.
 */
package com.caldabex.apparena.basis.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.caldabex.apparena.util.UIUtils;

/**
 * 跳转到本应用的权限设置页 (the system's app details page, where its permissions are switched).
 */
public class JumpPermissionManagement {

    public static void gotoPermissionSetting() {
        Context context = UIUtils.getContext();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // This flag lets startActivity work when that context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
