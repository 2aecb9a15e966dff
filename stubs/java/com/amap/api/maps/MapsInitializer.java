/* Stand-in for the AMap 3D map SDK (not served by the registry): only the init members this app calls. */
package com.amap.api.maps;

import android.content.Context;

/** Keeps the map key and privacy answers the app hands over; there is no map service behind it. */
public class MapsInitializer {
    private static String sApiKey;
    private static boolean sPrivacyContains;
    private static boolean sPrivacyShown;
    private static boolean sPrivacyAgreed;

    private MapsInitializer() {
    }

    public static void setApiKey(String apiKey) {
        sApiKey = apiKey;
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        sPrivacyContains = isContains;
        sPrivacyShown = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        sPrivacyAgreed = isAgree;
    }
}
