/* Stand-in for the Umeng push SDK (not served by the registry): only the members this app calls. */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

/** What happens when the user taps a push notification; the app overrides the parts it needs. */
public class UmengNotificationClickHandler {

    /** Brings the app to the front through its launcher activity. */
    public void launchApp(Context context, UMessage msg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** The stand-in message carries no URL, so this just opens the app. */
    public void openUrl(Context context, UMessage msg) {
        launchApp(context, msg);
    }

    /** The stand-in message names no activity, so this just opens the app. */
    public void openActivity(Context context, UMessage msg) {
        launchApp(context, msg);
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
