/*
 * Exposes sharing and WeChat-related calls to React Native JavaScript under the name BMRNKitShare.
 * Each bridge method forwards its params map and callback unchanged to one BMShareModuleImpl
 * created with the same context. The impl does all the work and decides when and how the callback
 * fires; this class keeps no other state.
 */
package com.caldabex.apparena.rn.pg.bm.module;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.caldabex.apparena.rn.pg.bm.module.impl.BMShareModuleImpl;

public class BMShareModule extends BMReactContextBaseJavaModule {

    /**
     * Created once in the constructor and used by every bridge call on this module instance; it is
     * never reassigned.
     */
    private BMShareModuleImpl mBMShareModuleImpl;

    public BMShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mBMShareModuleImpl = new BMShareModuleImpl(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * React Native registers the module under the string getName returns, so JavaScript reaches
     * these methods as NativeModules.BMRNKitShare; renaming it breaks existing JS callers.
     */
    public static final String MODULE_NAME = "BMRNKitShare";

    @ReactMethod
    public void showSharePopup(ReadableMap params, Callback callback) {
        mBMShareModuleImpl.showSharePopup(params, callback);
    }

    @ReactMethod
    public void bindWx(ReadableMap params, Callback callback) {
        mBMShareModuleImpl.bindWx(params, callback);
    }

    @ReactMethod
    public void share(ReadableMap params, Callback callback) {
        mBMShareModuleImpl.share(params, callback);
    }

    @ReactMethod
    public void shareSP(ReadableMap params, Callback callback) {
        mBMShareModuleImpl.shareSP(params, callback);
    }

    @ReactMethod
    public void openWXMiniProgram(ReadableMap params, Callback callback) {
        mBMShareModuleImpl.openWXMiniProgram(params, callback);
    }

    @ReactMethod
    public void shareText(ReadableMap params, Callback callback) {
        mBMShareModuleImpl.shareText(params, callback);
    }

    @ReactMethod
    public void shareImage(ReadableMap params, Callback callback) {
        mBMShareModuleImpl.shareImage(params, callback);
    }

    @ReactMethod
    public void screenShotAndShare(ReadableMap params, Callback callback) {
        mBMShareModuleImpl.screenShotAndShare(params, callback);
    }

    @ReactMethod
    public void appOpenWechatServer(ReadableMap params, Callback callback) {
        mBMShareModuleImpl.appOpenWechatServer(params, callback);
    }

    @ReactMethod
    public void shareFile(ReadableMap params, Callback callback) {
        mBMShareModuleImpl.shareImage(params, callback);
    }


}
