/* Stand-in for the WeCom (WeWork) SDK (not served by the registry): only the members this app calls. */
package com.tencent.wework.api;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.wework.api.model.WWBaseMessage;

/**
 * Creates the WeCom link. WeCom is a host app that the stand-in cannot reach: registerApp answers
 * whether WeCom is installed, sendMessage always answers false (nothing was sent).
 */
public class WWAPIFactory {

    private static final String WECOM_PACKAGE = "com.tencent.wework";

    public static IWWAPI createWWAPI(Context context) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new IWWAPI() {
            @Override
            public boolean registerApp(String schema) {
                try {
                    appContext.getPackageManager().getPackageInfo(WECOM_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendMessage(WWBaseMessage message) {
                return false;
            }
        };
    }
}
