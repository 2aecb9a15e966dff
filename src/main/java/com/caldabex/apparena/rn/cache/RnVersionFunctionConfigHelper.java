/*
 * Loads the version-gated route configuration list from the FastKV cache and keeps it in a static
 * field for later calls. After parsing, it asks the RN service for a bundle version and, inside
 * the service callback, sets each entry's useFlag by comparing both that version and the stored
 * downloadRNVersion against the entry's version. The list is returned once parsing finishes, so
 * the flags change whenever the service invokes the callback.
 */
package com.caldabex.apparena.rn.cache;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.rn.IActionCallback;
import com.caldabex.apparena.service.layer.rn.RNActionTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 包版本控制分包路由表。
 * 每条路由配置是否可用由实际下载的bundle版本控制：
 * 已下载版本与当前bundle版本都不低于路由配置版本时才可用
 */
public class RnVersionFunctionConfigHelper {

    /**
     * Stays null until a cache read parses to a non-null list; after that readConfig returns it
     * without rereading the cache.
     */
    private static List<RnVersionFunctionConfig> mRnVersionFunctionConfigs;

    public static List<RnVersionFunctionConfig> readConfig() {
        if (mRnVersionFunctionConfigs == null) {
            try {
                // An empty or missing rnVersionFunction entry leaves the field null, so the next
                // call tries again.
                String rnVersionFunctionConfig = CacheApplication.getInstance().readFastKVCache("rnVersionFunction", String.class, "");
                if (!TextUtils.isEmpty(rnVersionFunctionConfig)) {
                    mRnVersionFunctionConfigs = JSON.parseArray(rnVersionFunctionConfig, RnVersionFunctionConfig.class);
                    if (mRnVersionFunctionConfigs != null && mRnVersionFunctionConfigs.size() != 0) {
                        List<RnVersionFunctionConfig> temp = new ArrayList<>(1);
                        // Without an RN service the entries keep their parsed useFlag values,
                        // which default to true.
                        RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                        if (rnService != null) {
                            rnService.doAction(RNActionTypeEnum.DOWNLOAD_BUNDLE_VERSION, ArenaBaseActivity.getForegroundActivity(), null, new IActionCallback<String>() {
                                @Override
                                public void callback(String response) {
                                    if (!TextUtils.isEmpty(response)) {
                                        String currentVersion = CacheApplication.getInstance().readSpCache("downloadRNVersion", String.class, "");
                                        for (RnVersionFunctionConfig rnVersionFunctionConfig : mRnVersionFunctionConfigs) {
                                            // When downloadRNVersion is empty, each entry keeps
                                            // its current useFlag.
                                            if(!TextUtils.isEmpty(currentVersion)) {
                                                boolean useFlag = false;
                                                int diff = 1;
                                                // useFlag becomes true only when compareVersion
                                                // returns 1 or 0 for both the stored downloaded
                                                // version and the callback's version against the
                                                // entry version; for example, a result of -1 from
                                                // either comparison leaves it false.
                                                if (diff == AppUtils.compareVersion(currentVersion, rnVersionFunctionConfig.version)
                                                        || 0 == AppUtils.compareVersion(currentVersion, rnVersionFunctionConfig.version)) {
                                                    if (diff == AppUtils.compareVersion(response, rnVersionFunctionConfig.version)
                                                            || 0 == AppUtils.compareVersion(response, rnVersionFunctionConfig.version)) {
                                                        useFlag = true;
                                                    }
                                                }
                                                rnVersionFunctionConfig.useFlag = useFlag;
                                                temp.add(rnVersionFunctionConfig);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            } catch (Throwable throwable) {

            }
        }
        // Any Throwable above is swallowed, and the method returns whatever the field holds at
        // that point, possibly null.
        return mRnVersionFunctionConfigs;
    }
}
