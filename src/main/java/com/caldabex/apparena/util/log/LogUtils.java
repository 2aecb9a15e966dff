/*
 * Logging helpers that write under the "arena" tag by default; debug lines appear only when
 * BuildConfig.DEBUG is true, errors always.
 */
package com.caldabex.apparena.util.log;

import android.util.Log;

import com.caldabex.apparena.basis.BuildConfig;

public class LogUtils {

    public static final boolean LOG_DEBUG = BuildConfig.DEBUG;

    private static final String TAG = "arena";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (LOG_DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
