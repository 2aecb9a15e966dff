package com.caldabex.apparena.rn.pg.bm.module;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.caldabex.apparena.rn.pg.bm.module.impl.BMCacheModuleImpl;

/**
 * 功能描述：缓存模块Java端模块层
 */
public class BMCacheModule extends BMReactContextBaseJavaModule {

    /**
     * Short generic name seen by JS; it must not clash with another registered module's name.
     */
    public static final String MODULE_NAME = "cache";

    private BMCacheModuleImpl mBMCacheModuleImpl;

    public BMCacheModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mBMCacheModuleImpl = new BMCacheModuleImpl(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * 功能描述：操作db数据库进行缓存，并特殊化的进行操作，对于可以进行封装的方法，可以结合其他模块进行操作
     *
     * @param param    操作参数  dbCacheKey 缓存键值 dbCacheId 缓存目标识别码 dbCacheValue 需要缓存的值 dbCacheMethod 操作方式
     * @param callback dbCacheResult 缓存操作结果 ture 成功 false 失败
     */
    @ReactMethod
    public void dbCache(ReadableMap param, Callback callback) {
        // Keys and result format come from the impl; this layer adds no validation.
        mBMCacheModuleImpl.dbCache(param, callback);
    }

    /**
     * 功能描述：kv缓存操作
     *
     * @param param    操作参数 "method":"存储方式"}
     * @param callback 回调参数
     */
    @ReactMethod
    public void kvCache(ReadableMap param, Callback callback) {
        mBMCacheModuleImpl.kvCache(param, callback);

    }


}
