/*
 * Gives JavaScript a text key/value store kept in the session cache type under the rn module,
 * through two bridge names. set turns the incoming value into a string, reads the entry it is
 * about to replace, writes the new one and reports both values. get reads a single entry. Both
 * stop with an error callback carrying success "false" before touching the cache when the key is
 * empty or no RNService is available.
 */
package com.caldabex.apparena.rn.pg.bm.module.impl;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.caldabex.apparena.service.layer.cache.CacheModuleEnum;
import com.caldabex.apparena.service.layer.cache.CacheTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;

import java.util.function.Function;

/**
 * 会话（内存）缓存，与原生 session 缓存共用，例如原生保存的 "AuntDetail"+id
 */
public class BMSessionModuleImpl extends BaseBmModuleImpl {

    public BMSessionModuleImpl(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected void configApiMethod() {
        // Each bridge name maps to a lambda that hands the request's data map and callback to the
        // public method below; the lambda returns null only because Function must produce a
        // result.
        mMethodConfig.put("set", (Function<ModuleMethodParam, Void>) param -> {
            set(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("get", (Function<ModuleMethodParam, Void>) param -> {
            get(param.data, param.callback);
            return null;
        });
    }

    /**
     * @param param key, value；非字符串的值按文本保存
     * @return value 新值，oldValue 原值，success
     */
    public void set(ReadableMap param, Object callback) {
        String key = getParamValue(param, ReadableType.String, "key", "");
        RNService rnService = getRnService();
        if (TextUtils.isEmpty(key) || rnService == null) {
            errorCallback(callback, "success", "false");
            return;
        }
        // Stays null when "value" is missing or has a type no case handles, such as Null, so null
        // is what gets saved and returned as value.
        String value = null;
        if (param.hasKey("value")) {
            switch (param.getType("value")) {
                case String:
                    value = param.getString("value");
                    break;
                case Number:
                    double number = param.getDouble("value");
                    // JavaScript numbers arrive as doubles, and whole ones are stored without a
                    // fraction: 3.0 equals its long cast and becomes "3", while 2.5 fails the
                    // comparison and stays "2.5".
                    value = number == (long) number ? String.valueOf((long) number) : String.valueOf(number);
                    break;
                case Boolean:
                    value = String.valueOf(param.getBoolean("value"));
                    break;
                case Map:
                    // Maps and arrays become JSON text through fastjson via their HashMap and
                    // ArrayList forms, so a later get returns a JSON string rather than a
                    // structure.
                    value = com.alibaba.fastjson.JSON.toJSONString(param.getMap("value").toHashMap());
                    break;
                case Array:
                    value = com.alibaba.fastjson.JSON.toJSONString(param.getArray("value").toArrayList());
                    break;
                default:
                    break;
            }
        }
        // The read has to come before the save for the reply to carry the previous entry; it is
        // null when the key was unset.
        String oldValue = rnService.read(CacheTypeEnum.session, CacheModuleEnum.rn, key, String.class, null);
        rnService.save(CacheTypeEnum.session, CacheModuleEnum.rn, key, String.class, value);
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("value", value);
        writableMap.putString("oldValue", oldValue);
        writableMap.putBoolean("success", true);
        successCallback(callback, writableMap);
    }

    /**
     * @param param key
     * @return value，没有时为null
     */
    public void get(ReadableMap param, Object callback) {
        String key = getParamValue(param, ReadableType.String, "key", "");
        RNService rnService = getRnService();
        if (TextUtils.isEmpty(key) || rnService == null) {
            errorCallback(callback, "success", "false");
            return;
        }
        WritableMap writableMap = Arguments.createMap();
        // Passing null as the read default makes value null in the reply when nothing is stored
        // under the key.
        writableMap.putString("value", rnService.read(CacheTypeEnum.session, CacheModuleEnum.rn, key, String.class, null));
        successCallback(callback, writableMap);
    }
}
