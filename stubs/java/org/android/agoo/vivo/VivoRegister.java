/* Stand-in for Umeng's vivo push channel (not served by the registry): only the members this app calls. */
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {
    private VivoRegister() {
    }

    /** No vendor channel on the stand-in host: nothing to register. */
    public static void register(Context context) {
    }
}
