/*
 * Bridges user info lookup and logout from React Native JavaScript, exposed as BMRNKitUser, to a
 * BMUserModuleImpl built from the same context. Both methods pass their params and callback
 * straight through, so results and errors come from the impl.
 */
package com.caldabex.apparena.rn.pg.bm.module;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.caldabex.apparena.rn.pg.bm.module.impl.BMUserModuleImpl;

public class BMUserModule extends BMReactContextBaseJavaModule {

    /**
     * Name that JS uses to find this module; getName returns it.
     */
    public static final String MODULE_NAME = "BMRNKitUser";
    private BMUserModuleImpl mBMUserModuleImpl;

    public BMUserModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mBMUserModuleImpl = new BMUserModuleImpl(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void getUserInfo(ReadableMap params, Callback callback) {
        mBMUserModuleImpl.getUserInfo(params, callback);
    }

    @ReactMethod
    public void logout(ReadableMap params, Callback callback) {
        mBMUserModuleImpl.logout(params, callback);
    }
}
