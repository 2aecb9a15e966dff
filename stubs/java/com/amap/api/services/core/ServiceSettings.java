/* Stand-in for the AMap search SDK's settings (the search SDK is left out of the build: its services are reached only over HTTPS at AMap's hosts, unreachable here): only the members this app calls. */
package com.amap.api.services.core;

import android.content.Context;

/** Keeps the privacy answers the app hands over. */
public class ServiceSettings {
    private static boolean sPrivacyContains;
    private static boolean sPrivacyShown;
    private static boolean sPrivacyAgreed;

    private ServiceSettings() {
    }

    public static synchronized void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        sPrivacyContains = isContains;
        sPrivacyShown = isShow;
    }

    public static synchronized void updatePrivacyAgree(Context context, boolean isAgree) {
        sPrivacyAgreed = isAgree;
    }
}
