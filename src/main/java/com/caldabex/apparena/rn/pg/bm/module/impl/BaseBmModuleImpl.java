/*
 * Base for module implementations reached by API name. A subclass fills mMethodConfig in
 * configApiMethod, and call looks the name up and runs the matching function with the data and
 * callback wrapped in a ModuleMethodParam. The constructor registers a React activity event
 * listener that passes the next activity result to mCustomActivityResult once and then clears it,
 * so a subclass sets that field before it starts an activity for a result. Results and events go
 * out through an RN service fetched lazily from ServiceLayerManager, and when that service is
 * missing the callback, conversion and event helpers do nothing. onDestroy removes the listener
 * and drops any pending result handler.
 */
package com.caldabex.apparena.rn.pg.bm.module.impl;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.CustomActivityResult;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.data.AppDataService;
import com.caldabex.apparena.service.layer.data.PageClassTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNActionTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * 模块实现基类：按API名分发调用（call），一次性的页面结果回调，以及和
 * BMReactContextBaseJavaModule 相同的回调工具方法。callback 可以是 RN 的 Callback 或其他回调对象，
 * 由 RNService.callback 处理。
 */
public abstract class BaseBmModuleImpl implements IBmModuleImpl {

    /**
     * API名 → 实现，由 configApiMethod 填充
     */
    protected Map<String, Function<ModuleMethodParam, Void>> mMethodConfig = new HashMap<>();

    /**
     * One-shot handler for the next activity result; the listener below clears it before calling
     * it.
     */
    protected CustomActivityResult mCustomActivityResult;

    /**
     * Context given to the constructor. It registers and removes the activity listener and
     * supplies the current activity.
     */
    protected ReactApplicationContext mReactApplicationContext;

    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(final Activity activity, final int requestCode,
                                     final int resultCode, final Intent data) {
            // The handler is copied to a local and the field is nulled before the call. A handler
            // that starts another activity can therefore set its own successor, and that successor
            // is not wiped when this call returns.
            synchronized (mActivityEventListener) {
                if (null != mCustomActivityResult) {
                    final CustomActivityResult customActivityResult = mCustomActivityResult;
                    mCustomActivityResult = null;
                    customActivityResult.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    };

    /**
     * Cached RN service; filled on first use by getRnService.
     */
    private RNService mRnService;

    public BaseBmModuleImpl(ReactApplicationContext reactContext) {
        mReactApplicationContext = reactContext;
        mReactApplicationContext.addActivityEventListener(mActivityEventListener);
        // configApiMethod runs from this base constructor, before the subclass's own field
        // initializers and constructor body. Implementations should only fill mMethodConfig and
        // use values that already exist at this point.
        configApiMethod();
    }

    /**
     * 配置 API名 → 实现
     */
    protected abstract void configApiMethod();

    /**
     * An unknown API does nothing; use checkApiExist first.
     */
    @Override
    public void call(String api, ReadableMap data, Object callback) {
        Function<ModuleMethodParam, Void> method = mMethodConfig.get(api);
        if (method != null) {
            // Each call builds a new ModuleMethodParam, and the Void result of the function is
            // ignored.
            method.apply(new ModuleMethodParam(data, callback));
        }
    }

    @Override
    public boolean checkApiExist(String api) {
        return mMethodConfig.containsKey(api);
    }

    @Override
    public void onDestroy() {
        // After removal no further activity results reach this module. Nulling the handler
        // releases whatever it captured.
        mReactApplicationContext.removeActivityEventListener(mActivityEventListener);
        mCustomActivityResult = null;
    }

    protected RNService getRnService() {
        // A null lookup is not cached, so later calls query again until the RN service is
        // registered.
        if (mRnService == null) {
            mRnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        }
        return mRnService;
    }

    /**
     * Returns null when no RN service is available.
     */
    protected <T> T convertData(Class<T> clazz, Object data) {
        if (null != getRnService()) {
            return getRnService().convertData(clazz, data);
        }
        return null;
    }

    protected void errorCallback(Object callback, Object data) {
        if (null != getRnService()) {
            // Passes error=true. In RNServiceImpl.callback a Callback then receives the converted
            // data as its first argument and null as the second.
            getRnService().callback(true, callback, data);
        }
    }

    /**
     * ("error", "msg") is sent as {error: "msg"}.
     */
    protected void errorCallback(Object callback, String strName, String strValue) {
        if (null != getRnService()) {
            WritableMap writeMap = Arguments.createMap();
            writeMap.putString(strName, strValue);
            getRnService().callback(true, callback, writeMap);
        }
    }

    protected void successCallback(Object callback, Object data) {
        if (null != getRnService()) {
            // error=false, so in RNServiceImpl a Callback is invoked with null first and the
            // converted data second.
            getRnService().callback(false, callback, data);
        }
    }

    protected void successCallback(Object callback, String strName, String strValue) {
        if (null != getRnService()) {
            WritableMap writeMap = Arguments.createMap();
            writeMap.putString(strName, strValue);
            getRnService().callback(false, callback, writeMap);
        }
    }

    /**
     * Example: ("paths", ["a", "b"]) sends {paths: ["a", "b"]}. useArray must not be null, because
     * the loop iterates it directly.
     */
    protected void successCallback(Object callback, String strName, List<String> useArray) {
        if (null != getRnService()) {
            WritableMap writeMap = Arguments.createMap();
            WritableArray arrayMap = Arguments.createArray();
            for (String item : useArray) {
                arrayMap.pushString(item);
            }
            writeMap.putArray(strName, arrayMap);
            getRnService().callback(false, callback, writeMap);
        }
    }

    /**
     * 获取当前Activity
     * 当前Activity为空时，若前台Activity是RN页面则返回前台Activity
     */
    protected Activity getCurrentActivity() {
        // The React context's activity can be null, for example when the RN page is not the one
        // React tracks. In that case the foreground activity is tried as a fallback.
        Activity activity = mReactApplicationContext.getCurrentActivity();
        if (activity == null) {
            Activity foregroundActivity = ArenaBaseActivity.getForegroundActivity();
            if (foregroundActivity != null) {
                AppDataService appDataService = (AppDataService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_DATA);
                if (appDataService != null) {
                    Class rnClass = appDataService.getPageClass(PageClassTypeEnum.RN);
                    // Uses exact class equality, so a subclass of the RN page class does not match
                    // and a null page class matches nothing. A non-matching foreground activity
                    // falls through and null is returned.
                    if (foregroundActivity.getClass() == rnClass) {
                        return foregroundActivity;
                    }
                }
            }
        }
        return activity;
    }

    /**
     * 回调Native的RN事件，发送 {eventName, param}
     */
    protected void nativeCallRn(String eventName, Object param) {
        RNService rnService = getRnService();
        if (rnService != null) {
            Map<String, Object> paramMap = new HashMap<>(2);
            paramMap.put("eventName", eventName);
            paramMap.put("param", param);
            // RNServiceImpl handles NATIVE_CALL_RN by converting param to RN types and emitting it
            // as a device event named eventName.
            rnService.doAction(RNActionTypeEnum.NATIVE_CALL_RN, paramMap);
        }
    }

    protected void requestRNServiceAction(RNActionTypeEnum type, Map<String, Object> paramMap) {
        RNService rnService = getRnService();
        if (rnService != null) {
            // Unlike nativeCallRn, this passes the resolved current activity and no action
            // callback, so an action that reports its result through an IActionCallback reports
            // nothing here.
            rnService.doAction(type, getCurrentActivity(), paramMap, null);
        }
    }

    /**
     * 类型转换器：类型不符或缺少时返回默认值；数字按默认值的类型读取
     */
    protected <T> T getParamValue(ReadableMap param, ReadableType paramType, String valueKey,
                                  T defaultValue) {
        try {
            // The value is read only when the key exists and its RN type equals paramType.
            // Otherwise the default comes back, for example a String asked for as Number.
            if (param.hasKey(valueKey) && param.getType(valueKey) == paramType) {
                switch (paramType) {
                    case String:
                        return (T) param.getString(valueKey);
                    case Number:
                        // For Number, the Java type comes from defaultValue's runtime class. A
                        // Double default reads a double, a Float default narrows the double, and
                        // any other default (including null) reads through getInt. Example: {size:
                        // 2.5} with default 0.0 gives 2.5, but with default 0 it goes through
                        // getInt and yields an Integer.
                        if (defaultValue instanceof Double) {
                            return (T) Double.valueOf(param.getDouble(valueKey));
                        } else if (defaultValue instanceof Float) {
                            return (T) Float.valueOf((float) param.getDouble(valueKey));
                        } else {
                            return (T) Integer.valueOf(param.getInt(valueKey));
                        }
                    case Boolean:
                        return (T) Boolean.valueOf(param.getBoolean(valueKey));
                    // Map, Array and Null types are not read; they return the default even when
                    // the type matches.
                    default:
                        return defaultValue;
                }
            } else {
                return defaultValue;
            }
        } catch (Exception e) {
            // Errors thrown by the map reads fall back to the default. The (T) casts are
            // unchecked, so a T that differs from paramType's Java type fails at the caller's
            // assignment, not here.
            return defaultValue;
        }
    }
}
