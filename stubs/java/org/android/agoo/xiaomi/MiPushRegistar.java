/* Stand-in for Umeng's Xiaomi push channel (not served by the registry): only the members this app calls. */
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    private MiPushRegistar() {
    }

    /** No vendor channel on the stand-in host: nothing to register. */
    public static void register(Context context, String appId, String appKey) {
    }
}
