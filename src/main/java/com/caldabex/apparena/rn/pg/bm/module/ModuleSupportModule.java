/*
 * Lets JavaScript, through BMRNKitModuleSupport, ask whether native features are available,
 * chiefly whether the installed WeChat version works with the auto-send service. The WeChat check
 * looks up that service from ServiceLayerManager on every call instead of keeping it. A
 * BMAppModuleImpl is created with the module and shut down when the bridge instance is destroyed.
 */
package com.caldabex.apparena.rn.pg.bm.module;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.caldabex.apparena.rn.pg.bm.module.impl.BMAppModuleImpl;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.action.AutoSendToWechatService;

public class ModuleSupportModule extends BMReactContextBaseJavaModule {

    public static final String MODULE_NAME = "BMRNKitModuleSupport";

    private BMAppModuleImpl mBMAppModuleImpl;

    public ModuleSupportModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mBMAppModuleImpl = new BMAppModuleImpl(reactContext);
    }

    /**
     * Runs on bridge teardown; the base class cleans up first, then the impl is told to shut down.
     */
    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        if (mBMAppModuleImpl != null) {
            mBMAppModuleImpl.onDestroy();
        }
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void supportWechatAccessibilityService(ReadableMap params, Callback callback) {
        AutoSendToWechatService autoSendToWechatService = (AutoSendToWechatService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.NATIVE_ACTION_AUTO_SEND_TO_WECHAT);
        // If no auto-send service is registered, the method returns without invoking the callback,
        // so JS receives no answer.
        if (autoSendToWechatService == null) {
            return;
        }
        String minWechatVersion = autoSendToWechatService.getSupportMinWechatVersion();
        // An empty minimum version is reported as an error asking the user to upgrade WeChat.
        if (TextUtils.isEmpty(minWechatVersion)) {
            this.errorCallback(callback, "message", "请升级微信到最新版本");
        } else {
            String installApkVersion = autoSendToWechatService.checkSupportCurrentWechat();
            // An empty result from checkSupportCurrentWechat counts as supported and gets success
            // with an empty message. A non-empty result is the installed version that failed the
            // check.
            if (TextUtils.isEmpty(installApkVersion)) {
                this.successCallback(callback, "message", "");
            } else {
                // Example: installed 7.0.1 with minimum 8.0.0 gives an error map whose message
                // names both versions. The map also carries minWechatVersion 8.0.0 and
                // installWechatVersion 7.0.1 as separate keys.
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("message", "不支持当前微信版本："
                        + installApkVersion
                        + "，请升级微信到"
                        + minWechatVersion
                        + "版本或以上");
                writableMap.putString("minWechatVersion", minWechatVersion);
                writableMap.putString("installWechatVersion", installApkVersion);
                this.errorCallback(callback,writableMap);
            }
        }
    }


    @ReactMethod
    public void supportPagerViewPackage() {
    }

    /**
     * 支付宝支持
     */
    @ReactMethod
    public void supportAliPay() {
    }

    /**
     * 打印模块支持
     */
    @ReactMethod
    public void supportPrint() {
    }


    @ReactMethod
    public void supportVideoCalling() {
    }

}
