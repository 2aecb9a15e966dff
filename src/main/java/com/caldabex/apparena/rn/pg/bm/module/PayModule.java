/*
 * Routes Alipay and WeChat Pay requests from React Native, exposed as pay, to a PayModuleImpl
 * built from the same context. Both methods forward params and callback untouched, so payment
 * results reach JS only through what the impl passes to the callback.
 */
package com.caldabex.apparena.rn.pg.bm.module;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.caldabex.apparena.rn.pg.bm.module.impl.PayModuleImpl;

public class PayModule extends BMReactContextBaseJavaModule {

    public PayModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mPayModuleImpl = new PayModuleImpl(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    public static final String MODULE_NAME = "pay";

    private PayModuleImpl mPayModuleImpl;


    @ReactMethod
    public void alipay(ReadableMap params, Callback callback) {
        mPayModuleImpl.alipay(params, callback);
    }

    @ReactMethod
    public void wxpay(ReadableMap params, Callback callback) {
        mPayModuleImpl.wxpay(params, callback);
    }
}
