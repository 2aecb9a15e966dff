/* Stand-in for the WeCom (WeWork) SDK (not served by the registry): only the members this app calls. */
package com.tencent.wework.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.wework.api.model.WWBaseMessage;
import com.tencent.wework.api.model.WWMediaText;

/**
 * Creates the WeCom link. WeCom is a host app: registerApp answers whether it is installed;
 * sendMessage hands a text message to it (an ACTION_SEND intent to its package) when it is.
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
                if (!(message instanceof WWMediaText) || !registerApp(null)) {
                    return false;
                }
                appContext.startActivity(new Intent(Intent.ACTION_SEND).setPackage(WECOM_PACKAGE).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, ((WWMediaText) message).text).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }
        };
    }
}
