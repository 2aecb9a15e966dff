/*
 * Finds the CatalystInstance of a React Native host and loads JS bundles into it, either from
 * assets or from a file. Load failures are recorded in LogRecord and posted to Bugly wrapped in
 * RNException instead of being thrown. A null CatalystInstance makes either load a no-op.
 */
package com.caldabex.apparena.rn.manager;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;
import com.tencent.bugly.crashreport.CrashReport;
import com.caldabex.apparena.error.LogRecord;
import com.caldabex.apparena.rn.error.RNException;

public class ScriptLoadUtil {
    /**
     * Uses the given context, or the manager's current one when it is null; returns null if the
     * manager or both contexts are missing, so callers must check before loading.
     */
    public static CatalystInstance getCatalystInstance(ReactNativeHost reactNativeHost,ReactContext context) {
        ReactInstanceManager reactInstanceManager = reactNativeHost.getReactInstanceManager();
        if (reactInstanceManager == null) {
            return null;
        }
        if (context == null){
            context = reactInstanceManager.getCurrentReactContext();
        }
        if (context == null) {
            return null;
        }
        return context.getCatalystInstance();
    }
    public static void loadScriptFromAsset(Context context, CatalystInstance catalystInstance, String assetName, boolean loadSynchronously) {
        if (assetName.startsWith("assets://")) {
        } else {
            assetName = "assets://" + assetName;
        }
        if (catalystInstance != null) {
            try {
                catalystInstance.loadScriptFromAssets(context.getAssets(), assetName, loadSynchronously);
            } catch (Exception e) {
                LogRecord.getInstance().record("loadScriptFromAsset--异常--" + e.getMessage());
                CrashReport.postCatchedException(new RNException("loadScriptFromAsset",e));
            }
        }
    }
    /**
     * fileName and sourceURL are passed straight to the CatalystInstance without changes, unlike
     * the asset path above.
     */
    public static void loadScriptFromFile(String fileName, CatalystInstance catalystInstance, String sourceURL,  boolean loadSynchronously) {
        if (catalystInstance != null) {
            try {
                catalystInstance.loadScriptFromFile(fileName, sourceURL, loadSynchronously);
            } catch (Exception e) {
                LogRecord.getInstance().record("loadScriptFromFile--异常--" + e.getMessage());
                CrashReport.postCatchedException(new RNException("loadScriptFromFile",e));
            }
        }
    }

}
