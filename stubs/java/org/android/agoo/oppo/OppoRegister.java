/* Stand-in for Umeng's OPPO push channel (not served by the registry): only the members this app calls. */
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {
    private OppoRegister() {
    }

    /** No vendor channel on the stand-in host: nothing to register. */
    public static void register(Context context, String appKey, String appSecret) {
    }
}
