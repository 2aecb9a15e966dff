/* Stand-in for the iFlytek MSC speech SDK (not served by the registry): only the members this app calls. */
package com.iflytek.cloud;

import android.content.Context;

/** SDK initialisation with the app's parameters ("appid=..."). */
public class SpeechUtility {
    private static SpeechUtility sUtility;

    private final String mParams;

    private SpeechUtility(String params) {
        mParams = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (sUtility == null) {
            sUtility = new SpeechUtility(params);
        }
        return sUtility;
    }

    public static SpeechUtility getUtility() {
        return sUtility;
    }
}
