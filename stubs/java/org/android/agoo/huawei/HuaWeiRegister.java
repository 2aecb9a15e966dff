/* Stand-in for Umeng's Huawei push channel (not served by the registry): only the members this app calls. */
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    private HuaWeiRegister() {
    }

    /** No vendor channel on the stand-in host: nothing to register. */
    public static void register(Application application) {
    }
}
