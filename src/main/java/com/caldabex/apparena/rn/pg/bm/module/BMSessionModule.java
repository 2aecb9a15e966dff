/*
 * Forwards the set and get bridge calls, under the module name session, to one BMSessionModuleImpl
 * created in the constructor. The map and callback pass through unchanged, so key handling, value
 * types and callback contents are all decided by the impl.
 */
package com.caldabex.apparena.rn.pg.bm.module;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.caldabex.apparena.rn.pg.bm.module.impl.BMSessionModuleImpl;

/**
 * 功能描述：Session模块Java端模块层
 */
public class BMSessionModule extends BMReactContextBaseJavaModule {
    public static final String MODULE_NAME = "session";

    private BMSessionModuleImpl mBMSessionModuleImpl;

    public BMSessionModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mBMSessionModuleImpl = new BMSessionModuleImpl(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * 功能描述：设置当前后台的session状态
     *
     * @param param 参数说明：[会话对象 会回话数据]，[选择参数类型 String,Boolean,Int,Float,Double]
     * @param callback 参数说明：[实际变动内容],[变化前实际内容],[boolean 变化是否成功]
     */
    @ReactMethod
    public void set(final ReadableMap param, final Callback callback) {
        // Nothing here validates the map. The impl receives it and the callback untouched.
        mBMSessionModuleImpl.set(param, callback);

    }

    /**
     * 功能描述：获取当前后台的session状态
     *
     * @param param 参数说明：[获取会话对象 会回话数据]，[选择参数类型 String,Boolean,Int,Float,Double]
     * @param callback 参数说明：[实际变动内容],[变化前实际内容],[boolean 变化是否成功]
     */
    @ReactMethod
    public void get(final ReadableMap param, final Callback callback) {
        // get has the same shape as set, and both reach the impl with identical argument types.
        mBMSessionModuleImpl.get(param, callback);
    }
}
