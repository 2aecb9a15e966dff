package com.caldabex.apparena.rn.pg.bm.module;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.caldabex.apparena.rn.pg.bm.module.impl.BMAppModuleImpl;

/**
 * 基础应用层模块
 */
public class BMAppModule extends BMReactContextBaseJavaModule {

    /**
     * Module name seen by JS through getName; it must stay in step with the name the JS side uses.
     */
    public static final String MODULE_NAME = "BMRNKitApp";

    private BMAppModuleImpl mBMAppModuleImpl;

    /**
     * The impl is created once per module instance and is released in onCatalystInstanceDestroy.
     */
    public BMAppModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mBMAppModuleImpl = new BMAppModuleImpl(reactContext);
    }

    /**
     * The superclass teardown runs first, then the impl is released, but only if it was created.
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

    /**
     * Forwarded as is; the impl reads param and decides what goes back through callback.
     */
    @ReactMethod
    public void getNetConfig(final ReadableMap param, final Callback callback) {
        mBMAppModuleImpl.getNetConfig(param, callback);
    }

    /**
     * 功能描述：设置标题栏背景颜色
     *
     * @param param
     * @param callback 参数说明：[颜色代码 获取失败原因]
     */
    @ReactMethod
    public void setTitleBarBgColor(ReadableMap param, final Callback callback) {
        mBMAppModuleImpl.setTitleBarBgColor(param, callback);
    }

    /**
     * 功能描述：检测更新和更新
     */
    @ReactMethod
    public void appUpdate() {
        // Both arguments are passed as null, so JS can neither pass options nor receive a result
        // from this call.
        mBMAppModuleImpl.appUpdate(null, null);
    }

    /**
     * 功能描述：获取当前原生App版本
     *
     * @param param    无
     * @param callback 参数说明：[版本号]
     */
    @ReactMethod
    public void getVersion(final ReadableMap param, final Callback callback) {
        mBMAppModuleImpl.getVersion(param, callback);
    }


    /**
     * 功能描述：获取当前原生App的Umeng 渠道参数
     *
     * @param param    无
     * @param callback 参数说明：[渠道参数]
     */
    @ReactMethod
    public void getUmengChannel(final ReadableMap param, final Callback callback) {
        mBMAppModuleImpl.getUmengChannel(param, callback);
    }

    /**
     * 功能描述：设置应用层的屏幕长超作用
     *
     * @param param   设置KEY keepInTheActivity [String true 设置 ，String false 不设置]
     * @param callback 参数说明：[是否成功：true 成功， false 失败]
     */
    @ReactMethod
    public void setKeepScreenOn(final ReadableMap param, final Callback callback) {
        // param is forwarded unchanged; this layer does not check the keepInTheActivity value.
        mBMAppModuleImpl.setKeepScreenOn(param, callback);
    }

    /**
     * 功能描述：获取当前设备的基约信息
     *
     * @param param    无需参数
     * @param callback 参数说明：权限情况
     */
    @ReactMethod
    public void getDeviceInfo(final ReadableMap param, final Callback callback) {
        mBMAppModuleImpl.getDeviceInfo(param, callback);
    }

    /**
     * 功能描述：检测权限
     *
     * @param param    权限数组
     * @param callback 参数说明：权限情况
     */
    @ReactMethod
    public void checkPermission(final ReadableMap param, final Callback callback) {
        mBMAppModuleImpl.checkPermission(param, callback);
    }

    /**
     * 功能描述：全局方式发起权限申请
     *
     * @param param    {"permissions":["Manifest.permission.WRITE_EXTERNAL_STORAGE"]}
     * @param callback 无影响【申请结果，需要重新检测】
     */
    @ReactMethod
    public void requestPermission(final ReadableMap param, final Callback callback) {
        mBMAppModuleImpl.requestPermission(param, callback);
    }

    /**
     * 功能描述：跳转到应用设置页面
     */
    @ReactMethod
    public void gotoAppSettingPage(ReadableMap param, final Callback callback) {
        mBMAppModuleImpl.gotoAppSettingPage(param, callback);
    }
}
