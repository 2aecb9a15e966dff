/*
 * Exposes link-opening calls to JavaScript under the name BMRNKitNativeRoute. Both openLink and
 * openUri pass the raw parameter map and callback to a single BMNativeRouteModuleImpl built in the
 * constructor. Which keys are read, and when the callback fires, is settled there.
 */
package com.caldabex.apparena.rn.pg.bm.module;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.caldabex.apparena.rn.pg.bm.module.impl.BMNativeRouteModuleImpl;

/** 功能描述：原生功能转移模块,用于app直接打开原生模块处理 */
public class BMNativeRouteModule extends BMReactContextBaseJavaModule {
    public static final String MODULE_NAME = "BMRNKitNativeRoute";

    private BMNativeRouteModuleImpl mBMNativeRouteModuleImpl;

    public BMNativeRouteModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mBMNativeRouteModuleImpl = new BMNativeRouteModuleImpl(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * 功能描述：发起原生H5链接，或者其他的连接方式
     *
     * @param param 链接入参ructure 1 ，urlSchema 链接字符串
     * @param callback error 错误返回参数
     */
    @ReactMethod
    public void openLink(final ReadableMap param, Callback callback) {
        mBMNativeRouteModuleImpl.openLink(param, callback);
    }

    /**
     * 功能描述：发起原生H5链接，或者其他的连接方式 代替openLink或者添加新的param参数
     *
     * @param param 链接入参 urlSchema 链接字符串  params 扩展参数 参数
     * @param callback
     */
    @ReactMethod
    public void openUri(final ReadableMap param,Callback callback) {
        // This has the same forwarding shape as openLink. The two differ only in which impl method
        // receives the map.
        mBMNativeRouteModuleImpl.openUri(param, callback);
    }
}
