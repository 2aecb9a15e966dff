/*
 * Lets JS save, read and delete string values in two stores, the db cache and the sp key-value
 * cache, through RNService under the rn cache module. dbCache and kvCache differ only in their
 * param names, the dbCacheId key suffix and their result key names. Both hand off to doCache,
 * which picks the operation and answers through the callback.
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
 * 缓存：db缓存与kv（sp）缓存，都经由RNService的缓存操作保存
 */
public class BMCacheModuleImpl extends BaseBmModuleImpl {

    /**
     * Method names as sent by JS; a missing method defaults to read.
     */
    public static final String METHOD_SAVE = "save";
    public static final String METHOD_READ = "read";
    public static final String METHOD_DELETE = "delete";

    public BMCacheModuleImpl(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected void configApiMethod() {
        mMethodConfig.put("dbCache", (Function<ModuleMethodParam, Void>) param -> {
            dbCache(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("kvCache", (Function<ModuleMethodParam, Void>) param -> {
            kvCache(param.data, param.callback);
            return null;
        });
    }

    /**
     * @param param dbCacheKey 缓存键值 dbCacheId 缓存目标识别码（拼在key后） dbCacheValue 需要缓存的值
     *              dbCacheMethod save/read/delete
     */
    public void dbCache(ReadableMap param, Object callback) {
        String key = getParamValue(param, ReadableType.String, "dbCacheKey", "");
        String id = getParamValue(param, ReadableType.String, "dbCacheId", "");
        if (!TextUtils.isEmpty(id)) {
            // Example: dbCacheKey "user" with dbCacheId "42" uses the key "user_42"; an empty key
            // with an id still gives a non-empty key such as "_42".
            key = key + "_" + id;
        }
        doCache(CacheTypeEnum.db, key,
                getParamValue(param, ReadableType.String, "dbCacheMethod", METHOD_READ),
                getParamValue(param, ReadableType.String, "dbCacheValue", ""),
                "dbCacheResult", "dbCacheValue", callback);
    }

    /**
     * @param param key 键 value 值 method save/read/delete
     */
    public void kvCache(ReadableMap param, Object callback) {
        doCache(CacheTypeEnum.sp,
                getParamValue(param, ReadableType.String, "key", ""),
                getParamValue(param, ReadableType.String, "method", METHOD_READ),
                getParamValue(param, ReadableType.String, "value", ""),
                "kvCacheResult", "value", callback);
    }

    /**
     * resultName and valueName are the keys of the result map, so db and kv callers get
     * differently named fields.
     */
    private void doCache(CacheTypeEnum cacheType, String key, String method, String value,
                         String resultName, String valueName, Object callback) {
        RNService rnService = getRnService();
        // An empty key or a missing RN service fails with resultName set to the string "false",
        // while success results hold a boolean.
        if (TextUtils.isEmpty(key) || rnService == null) {
            errorCallback(callback, resultName, "false");
            return;
        }
        WritableMap writableMap = Arguments.createMap();
        switch (method) {
            case METHOD_SAVE:
                // A missing value saves an empty string.
                rnService.save(cacheType, CacheModuleEnum.rn, key, String.class, value);
                writableMap.putBoolean(resultName, true);
                break;
            case METHOD_DELETE:
                rnService.delete(cacheType, CacheModuleEnum.rn, key, String.class);
                writableMap.putBoolean(resultName, true);
                break;
            case METHOD_READ:
                // The null default makes a missing entry report false with a null value.
                String cacheValue = rnService.read(cacheType, CacheModuleEnum.rn, key, String.class, null);
                writableMap.putBoolean(resultName, cacheValue != null);
                writableMap.putString(valueName, cacheValue);
                break;
            default:
                // Any other method name fails the same way as an empty key.
                errorCallback(callback, resultName, "false");
                return;
        }
        successCallback(callback, writableMap);
    }
}
