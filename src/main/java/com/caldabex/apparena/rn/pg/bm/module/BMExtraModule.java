package com.caldabex.apparena.rn.pg.bm.module;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.caldabex.apparena.rn.pg.bm.module.impl.BMExtraModuleImpl;

/**
 * 功能描述：extra模块redux Java端模块层
 */
public class BMExtraModule extends BMReactContextBaseJavaModule {

    /**
     * Short generic name seen by JS; it must not clash with another registered module's name.
     */
    public static final String MODULE_NAME = "extra";

    private BMExtraModuleImpl mBMExtraModuleImpl;

    public BMExtraModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mBMExtraModuleImpl = new BMExtraModuleImpl(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }


    /**
     * 弹出alert窗口
     *
     * @param param    参数说明 　title(标题)  message(内容)　actionTitle(按钮的名称)
     * @param callback confirm[true (确认按钮) false (cancel=-1, default=-2)]
     */
    @ReactMethod
    public void showAlert(ReadableMap param, Callback callback) {
        // showAlert, showInputAlert and showChoosePicker all forward to the impl and answer only
        // through callback.
        mBMExtraModuleImpl.showAlert(param, callback);
    }

    /**
     * 弹出alert窗口，带输出框(密码)
     *
     * @param param    参数说明 　title(标题)  message(内容)　actionTitle(确认按钮的名称)　formItems(输入框列表[{placeHolder:'手机号码'}])    defaultText(默认输入安城) ,
     *                 otherTitle(普通按钮名称)，otherColor(普通按钮颜色)
     * @param callback confirm[true (确认按钮) false (cancel=-1, default=-2)]
     */
    @ReactMethod
    public void showInputAlert(ReadableMap param, Callback callback) {
        mBMExtraModuleImpl.showInputAlert(param, callback);
    }

    /**
     * 弹出选择窗口
     *
     * @param param    参数说明　title(标题)　items(选择列表['1','2']) initIndex(默认选中[1]) column(列数 1)    changes(联动关系 [[1,4],[2,3])
     * @param callback confirm[true (确认按钮) false (cancel=-1, default=-2)] column(列数 1) i(确认按钮)
     */
    @ReactMethod
    public void showChoosePicker(ReadableMap param, Callback callback) {
        mBMExtraModuleImpl.showChoosePicker(param, callback);
    }

    /**
     * 功能描述：上报埋点信息
     *
     * @param param    埋点参数 pageType 页面类型  eventType 事件类型 itemId 事件目标ID  extras 扩展参数
     */
    @ReactMethod
    public void logRecord(ReadableMap param) {
        // Takes no callback, so JS cannot learn whether the record was handled or failed.
        mBMExtraModuleImpl.logRecord(param);
    }

    /**
     * 显示提示器
     * @param param 弹出窗口开关 open 弹出  close 关闭
     * @param callback 回调参数
     */
    @ReactMethod
    public void showLoading(ReadableMap param, Callback callback) {
        // The open or close switch in param is interpreted by the impl; no check is made here.
        mBMExtraModuleImpl.showLoading(param, callback);
    }

    /**
     * 展示服务端popup
     * @param param 配置信息 regionId 区域ID code 处理code 否
     * @param callback 返回参数
     */
    @ReactMethod
    public void openServerPopup(ReadableMap param, Callback callback) {
        mBMExtraModuleImpl.openServerPopup(param, callback);
    }
}
