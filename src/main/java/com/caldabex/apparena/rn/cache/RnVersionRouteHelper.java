/*
 * Holds the subpackage module routing table in a static list and fills it from a JSON string
 * passed in or, failing that, from stored caches on a background thread. The Runnable runs on the
 * caller's thread after a direct parse, or is posted through UIUtils.runInMainThread after the
 * cache load attempt.
 */
package com.caldabex.apparena.rn.cache;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.rn.subpackage.SubpackageMouduleRouterConfig;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.UIUtils;

import java.util.List;

public class RnVersionRouteHelper {

    public static List<SubpackageMouduleRouterConfig> mSubpackageMouduleRouterConfigs;

    /**
     * Loads only when the table is null or empty; otherwise the runnable is not run at all.
     */
    public static void subpackageMouduleRouterConfig(Runnable runnable) {
        if (mSubpackageMouduleRouterConfigs == null || mSubpackageMouduleRouterConfigs.size() == 0) {
            refreshSubpackageMouduleRouterConfig(null, runnable);
        }
    }

    public static void refreshSubpackageMouduleRouterConfig(String subpackageMouduleRouterConfig, Runnable runnable) {
        try {
            // A null parse result or a parse exception falls through to the cache load below.
            if (!TextUtils.isEmpty(subpackageMouduleRouterConfig)) {
                List<SubpackageMouduleRouterConfig> subpackageMouduleRouterConfigLocal = JSON.parseArray(subpackageMouduleRouterConfig, SubpackageMouduleRouterConfig.class);
                if (subpackageMouduleRouterConfigLocal != null) {
                    mSubpackageMouduleRouterConfigs = subpackageMouduleRouterConfigLocal;
                    if (runnable != null) {
                        runnable.run();
                    }
                    return;
                }
            }
        } catch (Exception e) {
        }

        ThreadManager.getShortPool().execute(() -> {
            // The database cache is tried first and shared preferences second; if both are empty
            // the table keeps its old value but the runnable still runs.
            String subpackageMouduleRouterConfig2 = CacheApplication.getInstance().loadSingleDBCache("subpackageMouduleRouterConfig", String.class);
            if (TextUtils.isEmpty(subpackageMouduleRouterConfig2)) {
                subpackageMouduleRouterConfig2 = CacheApplication.getInstance().readSpCache("subpackageMouduleRouterConfig", String.class, "");
            }
            if (!TextUtils.isEmpty(subpackageMouduleRouterConfig2)) {
                List<SubpackageMouduleRouterConfig> subpackageMouduleRouterConfigLocal2 = JSON.parseArray(subpackageMouduleRouterConfig2, SubpackageMouduleRouterConfig.class);
                mSubpackageMouduleRouterConfigs = subpackageMouduleRouterConfigLocal2;
            }
            if (runnable != null) {
                UIUtils.runInMainThread(() -> {
                    if (runnable != null) {
                        runnable.run();
                    }
                });
            }
        });
    }
}
