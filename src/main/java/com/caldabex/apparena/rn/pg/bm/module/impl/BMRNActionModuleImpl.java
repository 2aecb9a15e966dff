/*
 * Serves JS calls about the RN runtime itself. It starts a bundle download with progress, reports
 * environment and version details, and stores a config value sent from JS. It also passes error
 * and render-finish records on to RNService. Most calls go to RNService, either through doAction
 * with a result listener or through requestRNServiceAction with a plain map. Config values go into
 * CacheApplication's caches. recordError takes no callback.
 */
package com.caldabex.apparena.rn.pg.bm.module.impl;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.rn.BuildConfig;
import com.caldabex.apparena.rn.RNBootManage;
import com.caldabex.apparena.rn.RnApplication;
import com.caldabex.apparena.service.layer.rn.RNActionTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.util.AppUtils;
import com.caldabex.apparena.util.UIUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * 基础层RN动作：热更新、运行环境、配置回传、错误上报、渲染完成通知
 */
public class BMRNActionModuleImpl extends BaseBmModuleImpl {

    public BMRNActionModuleImpl(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected void configApiMethod() {
        mMethodConfig.put("hotUpdateRn", (Function<ModuleMethodParam, Void>) param -> {
            hotUpdateRn(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("getCurrentRuntimeModuleEnv", (Function<ModuleMethodParam, Void>) param -> {
            getCurrentRuntimeModuleEnv(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("configPramToNative", (Function<ModuleMethodParam, Void>) param -> {
            configPramToNative(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("recordError", (Function<ModuleMethodParam, Void>) param -> {
            recordError(param.data);
            return null;
        });
        mMethodConfig.put("notificationNativeRenderFinish", (Function<ModuleMethodParam, Void>) param -> {
            notificationNativeRenderFinish(param.data, param.callback);
            return null;
        });
    }

    /**
     * 带进度的bundle更新，完成后回调 success
     */
    public void hotUpdateRn(ReadableMap param, Object callback) {
        RNService rnService = getRnService();
        // Without RNService the call fails at once, before any download starts.
        if (rnService == null) {
            errorCallback(callback, "error", "服务不存在");
            return;
        }
        // The callback is answered only when doAction calls the listener, always with success
        // whatever the result holds. The current activity is passed even when it is null.
        rnService.doAction(RNActionTypeEnum.DOWNLOAD_BUNDLE_BY_PROGRESS, getCurrentActivity(), null,
                result -> successCallback(callback, "success", "true"));
    }

    /**
     * env 环境，moduleName 最近运行的模块，bundleVersion，appVersion，splitRuntime
     */
    public void getCurrentRuntimeModuleEnv(ReadableMap param, Object callback) {
        // All values are read at call time. Besides the keys named above, subpackageVersion comes
        // from the build config.
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("env", BasisConfigConstant.ENV_ID_VALUE);
        writableMap.putString("moduleName", RNBootManage.getInstance().getLastModuleName());
        writableMap.putString("bundleVersion", RnApplication.getInstance().getBundleVersion());
        writableMap.putString("subpackageVersion", BuildConfig.SUBPACKAGE_VERSION);
        writableMap.putString("appVersion", AppUtils.getVersionName(UIUtils.getContext()));
        writableMap.putBoolean("splitRuntime", RnApplication.needRnSplitRuntime());
        successCallback(callback, writableMap);
    }

    /**
     * @param param configParam 参数名称 configValue 参数值，保存到FastKV；分包路由配置同时刷新
     */
    public void configPramToNative(ReadableMap param, Object callback) {
        String configParam = getParamValue(param, ReadableType.String, "configParam", "");
        String configValue = getParamValue(param, ReadableType.String, "configValue", "");
        // An empty configParam is rejected, but an empty configValue is allowed and stored as an
        // empty string.
        if (TextUtils.isEmpty(configParam)) {
            errorCallback(callback, "error", "参数名称不能为空");
            return;
        }
        // The subpackage router config key is written to the SP cache and also triggers a refresh
        // action with the value under "config"; every other key goes only to FastKV.
        if (BasisConfigConstant.SPKey.SUBPACKAGE_MOUDULE_ROUTER_CONFIG.equals(configParam)) {
            CacheApplication.getInstance().refreshSpCache(configParam, String.class, configValue, true);
            Map<String, Object> paramMap = new HashMap<>(1);
            paramMap.put("config", configValue);
            requestRNServiceAction(RNActionTypeEnum.REFRESH_SUBPACKAGE_MOUDULE_ROUTER_CONFIG, paramMap);
        } else {
            CacheApplication.getInstance().refreshFastKVCache(configParam, String.class, configValue);
        }
        // Success is reported after the writes, without reading the stored value back.
        successCallback(callback, "success", "true");
    }

    /**
     * @param param errorType name message line column 等，交给RNService记录
     */
    public void recordError(ReadableMap param) {
        // A null param becomes an empty map, so RNService always receives a map.
        requestRNServiceAction(RNActionTypeEnum.RECORD_ERROR, param == null ? new HashMap<>() : param.toHashMap());
    }

    /**
     * @param param start end 页面时间
     */
    public void notificationNativeRenderFinish(ReadableMap param, Object callback) {
        // This call follows the same null handling as recordError and does not use its callback.
        requestRNServiceAction(RNActionTypeEnum.NOTIFICATION_NATIVE_RENDER_FINISH, param == null ? new HashMap<>() : param.toHashMap());
    }
}
