/*
 * Forwards analytics calls from JS to UMUtil: custom events with optional attributes, and page
 * begin and end markers keyed by page name. onEventWithMap flattens the JS data map into string
 * pairs before sending. The page calls pass the name straight through, using an empty string when
 * it is missing. No event is recorded when ConfigConstant reports a JZJ custom shell.
 */
package com.caldabex.apparena.rn.pg.bm.module.impl;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.sdk.umeng.analytics.UMUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * 工具类
 */
public class UmengNativeModuleImpl extends BaseBmModuleImpl {
    public UmengNativeModuleImpl(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    @Override
    protected void configApiMethod() {
        mMethodConfig.put("onEventWithMap", (Function<ModuleMethodParam, Void>) param -> {
            onEventWithMap(param.data);
            return null;
        });

        mMethodConfig.put("onPageBegin", (Function<ModuleMethodParam, Void>) param -> {
            onPageBegin(param.data);
            return null;
        });

        mMethodConfig.put("onPageEnd", (Function<ModuleMethodParam, Void>) param -> {
            onPageEnd(param.data);
            return null;
        });


    }

    /**
     * @param param
     * @describe (上传事件)
     */
    public void onEventWithMap(ReadableMap param) {
        //当为JZJ自定义壳子时，不打点
        if (ConfigConstant.isJZJCustomShell()) return;
        String eventId = getParamValue(param, ReadableType.String, "eventId", "");
        ReadableMap data = param.getMap("data");
        Map<String, String> map = new HashMap<>();
        // A missing data map gives a null iterator, so the loop is skipped and the event is sent
        // without attributes.
        ReadableMapKeySetIterator iterator = data == null ? null : data.keySetIterator();
        while (iterator != null && iterator.hasNextKey()) {
            String key = iterator.nextKey();
            // Each value becomes a string according to its type. Arrays and maps use toString,
            // booleans become "true" or "false", and numbers are read through getInt, so 3 becomes
            // "3". Null-typed entries are left out.
            if (ReadableType.Array == data.getType(key)) {
                map.put(key, data.getArray(key).toString());
            } else if (ReadableType.Boolean == data.getType(key)) {
                map.put(key, String.valueOf(data.getBoolean(key)));
            } else if (ReadableType.Number == data.getType(key)) {
                map.put(key, String.valueOf(data.getInt(key)));
            } else if (ReadableType.String == data.getType(key)) {
                map.put(key, data.getString(key));
            } else if (ReadableType.Map == data.getType(key)) {
                map.put(key, data.getMap(key).toString());
            }
        }
        // Attributes are sent only when at least one entry was converted; otherwise the event goes
        // without a map.
        if (map.size() != 0) {
            UMUtil.onEvent(mReactApplicationContext, eventId, map);
        } else {
            UMUtil.onEvent(mReactApplicationContext, eventId);
        }
    }


    /**
     * 统计页面 开始 (*)
     */
    public void onPageBegin(ReadableMap param) {
        // The page name defaults to an empty string when it is missing.
        String pageName = getParamValue(param, ReadableType.String, "pageName", "");
        UMUtil.onPageBegin(pageName);
    }

    /**
     * 统计页面 结束 (*)
     */
    public void onPageEnd(ReadableMap param) {
        String pageName = getParamValue(param, ReadableType.String, "pageName", "");
        UMUtil.onPageEnd(pageName);
    }

}
