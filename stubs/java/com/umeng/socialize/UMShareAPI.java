/* Stand-in for the Umeng share SDK (not served by the registry): only the members this app calls. */
package com.umeng.socialize;

import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Entry of the share SDK; here it only answers whether a platform's app is installed. */
public class UMShareAPI {
    /**
     * Umeng common (UMConfigure.init) looks this field up by reflection: a share SDK without it is
     * older than the common library supports, and a toast says so. Only its presence is checked.
     */
    public static boolean isZyb = true;
    private static UMShareAPI sInstance;

    private final Context mContext;

    private UMShareAPI(Context context) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI(context);
        }
        return sInstance;
    }

    /** Stand-in only (used by ShareAction): the host app package behind a platform. */
    static String packageOf(SHARE_MEDIA platform) {
        return platform == SHARE_MEDIA.WXWORK ? "com.tencent.wework" : "com.tencent.mm";
    }

    /** Stand-in only (used by ShareAction). */
    boolean isPackageInstalled(String packageName) {
        try {
            mContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
