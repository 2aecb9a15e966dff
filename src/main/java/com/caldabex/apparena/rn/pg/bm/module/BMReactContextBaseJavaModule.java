/*
 * Abstract base that the bridge modules extend. Its constructor attaches an activity-result
 * listener to the React context; the listener hands the next result to a one-shot handler and then
 * clears it. It looks up RNService lazily from ServiceLayerManager and routes type conversion,
 * success and error callbacks, and actions through it. Its helpers resolve a usable Activity,
 * falling back to the foreground RN page, and read typed values from a ReadableMap with a default.
 */
package com.caldabex.apparena.rn.pg.bm.module;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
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

/**
 * ContextBaseJavaModule，主要包含一次性等回调等事件实现
 */
public abstract class BMReactContextBaseJavaModule extends ReactContextBaseJavaModule {

    /**
     * The listener below reads this field and clears it on the next activity result, so a handler
     * set here receives at most one result. While it is null, results are ignored.
     */
    protected CustomActivityResult mCustomActivityResult;

    protected ReactApplicationContext mReactApplicationContext;;//上下文
    //用于获取结果回调
    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(final Activity activity, final int requestCode,
                                     final int resultCode, final Intent data) {
            //多线程同步处理
            synchronized (mActivityEventListener) {
                if (null != mCustomActivityResult) {
                    final CustomActivityResult customActivityResult = mCustomActivityResult;
                    // The field is nulled before the handler runs. A handler that installs a new
                    // handler inside onActivityResult therefore keeps it rather than having it
                    // wiped.
                    mCustomActivityResult = null;
                    customActivityResult.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    };


    private RNService mRnService;


    public BMReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mReactApplicationContext = reactContext;
        // Each module instance registers its own listener on the shared context.
        mReactApplicationContext.addActivityEventListener(mActivityEventListener);
    }


    /**
     * The service is cached after the first non-null lookup. If the service layer returns null,
     * the lookup is retried on the next call.
     */
    protected RNService getRnService() {
        if (mRnService == null) {
            ServiceLayerManager mServiceLayerManager = ServiceLayerManager.getInstance();
            mRnService = (RNService) mServiceLayerManager.queryService(ServiceTypeEnum.RN);
        }
        return mRnService;
    }

    /**
     * This returns null when no RNService is available.
     */
    protected <T> T convertData(Class<T> clazz, Object data) {
        if (null != getRnService()) {
            return getRnService().convertData(clazz, data);
        }
        return null;
    }

    /**
     * 错误框架回调日志
     *
     * @param callback
     * @param data
     */
    protected void errorCallback(Callback callback, Object data) {
        // The flag passed to RNService.callback is true for the error variants and false for the
        // success ones. With no service, the callback is never invoked.
        if (null != getRnService()) {
            getRnService().callback(true, callback, data);
        }
    }

    protected void errorCallback(Callback callback, String strName, String strValue) {
        if (null != getRnService()) {
            // One string pair is wrapped before it goes to the service; for example, ("error",
            // "timeout") becomes {error: "timeout"}.
            WritableMap writeMap = Arguments.createMap();
            writeMap.putString(strName, strValue);
            getRnService().callback(true, callback, writeMap);
        }
    }

    /**
     * 成功框架回调日志
     *
     * @param callback
     * @param data
     */
    protected void successCallback(Callback callback, Object data) {
        if (null != getRnService()) {
            getRnService().callback(false, callback, data);
        }
    }

    protected void successCallback(Callback callback, String strName, String strValue) {
        if (null != getRnService()) {
            WritableMap writeMap = Arguments.createMap();
            writeMap.putString(strName, strValue);
            getRnService().callback(false, callback, writeMap);
        }
    }


    protected void successCallback(Callback callback, String strName, List<String> useArray) {
        if (null != getRnService()) {
            WritableMap writeMap = Arguments.createMap();
            WritableArray arrayMap = Arguments.createArray();
            // List order is kept, and an empty list still yields an empty array under strName.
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
     *
     * @return
     */
    protected Activity getActivity() {
        // The fallback runs only when React has no current activity. The foreground activity is
        // returned only if its class equals the RN page class from AppDataService; otherwise null
        // comes back.
        Activity activity = mReactApplicationContext.getCurrentActivity();
        if (activity == null) {
            Activity foregroundActivity = ArenaBaseActivity.getForegroundActivity();
            if (foregroundActivity != null) {
                AppDataService appDataService = (AppDataService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_DATA);
                if (appDataService != null) {
                    Class rnClass = appDataService.getPageClass(PageClassTypeEnum.RN);
                    // The comparison is on the exact class, so a subclass of the RN page class
                    // does not match.
                    if (foregroundActivity.getClass() == rnClass) {
                        return foregroundActivity;
                    }
                }
            }
        }
        return activity;
    }


    /**
     * 回调Native的RN事件
     *
     * @param eventName
     * @param param
     */
    protected void nativeCallRn(String eventName, Object param) {
        // Unlike the other helpers, this queries the service layer on every call instead of using
        // getRnService's cache. With no service, the event is dropped.
        ServiceLayerManager mServiceLayerManager = ServiceLayerManager.getInstance();
        RNService rnService = (RNService) mServiceLayerManager.queryService(ServiceTypeEnum.RN);
        if (rnService != null) {
            Map<String, Object> paramMap = new HashMap<>(2);
            paramMap.put("eventName", eventName);
            paramMap.put("param", param);
            rnService.doAction(RNActionTypeEnum.NATIVE_CALL_RN, paramMap);
        }
    }

    protected void requestRNServiceAction(RNActionTypeEnum type, Map<String, Object> paramMap) {
        RNService rnService = getRnService();
        if (rnService != null) {
            // getActivity() may pass null here, and the last argument is always null.
            rnService.doAction(type, getActivity(), paramMap, null);
        }
    }

    /**
     * 类型转换器
     *
     * @param param
     * @param paramType
     * @param valueKey
     * @param defaultValue
     * @param <T>
     * @return
     */
    protected <T> T getParamValue(ReadableMap param, ReadableType paramType, String valueKey,
                                  T defaultValue) {
        // Any exception, including one from a null param, yields defaultValue.
        try {
            // A key whose type differs from paramType falls back to the default. For example,
            // asking for Number on the string "5" returns defaultValue.
            if (param.hasKey(valueKey) && param.getType(valueKey) == paramType) {
                switch (paramType) {
                    case String:
                        // The cast to T is unchecked, so paramType must agree with the type the
                        // caller expects.
                        return (T) param.getString(valueKey);
                    // The default's runtime type picks the numeric read. A Double default reads a
                    // double, a Float default narrows the double, and anything else, including a
                    // null default, reads an int.
                    case Number:
                        try {
                            // 按默认值的类型读取数字
                            if (defaultValue instanceof Double) {
                                return (T) Double.valueOf(param.getDouble(valueKey));
                            } else if (defaultValue instanceof Float) {
                                return (T) Float.valueOf((float) param.getDouble(valueKey));
                            } else {
                                return (T) Integer.valueOf(param.getInt(valueKey));
                            }
                        } catch (Exception e) {
                            // If the typed read throws, a second read as int is tried. If that
                            // also throws, the outer catch returns defaultValue.
                            return (T) Integer.valueOf(param.getInt(valueKey));
                        }
                    case Boolean:
                        return (T) Boolean.valueOf(param.getBoolean(valueKey));
                    // Null, Map and Array types return defaultValue even when they match
                    // paramType.
                    default:
                        return defaultValue;
                }
            } else {
                return defaultValue;
            }
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
