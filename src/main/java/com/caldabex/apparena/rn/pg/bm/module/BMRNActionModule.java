package com.caldabex.apparena.rn.pg.bm.module;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.caldabex.apparena.rn.pg.bm.module.impl.BMRNActionModuleImpl;

/** 功能描述：基础层RN动作 */
public class BMRNActionModule extends BMReactContextBaseJavaModule {

    /**
     * Module name seen by JS through getName.
     */
    public static final String MODULE_NAME = "BMRNKitRNAction";

    private BMRNActionModuleImpl mBMRNActionModuleImpl;

    public BMRNActionModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mBMRNActionModuleImpl = new BMRNActionModuleImpl(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * 功能描述：离线run 脚本专用 ，异步回调是因为要避免卡死在这个点
     *
     * @param param
     * @param callback
     */
    @ReactMethod
    public void hotUpdateRn(ReadableMap param, Callback callback) {
        // Forwarded as is; the callback is answered asynchronously by the impl.
        mBMRNActionModuleImpl.hotUpdateRn(param, callback);
    }

    /**
     * 功能描述：获取当前的RN模块环境信息
     *
     * @param param    无参数
     * @param callback Env 当前环境变量
     */
    @ReactMethod
    public void getCurrentRuntimeModuleEnv(ReadableMap param, Callback callback) {
        // Forwarded as is; param is not read at this layer.
        mBMRNActionModuleImpl.getCurrentRuntimeModuleEnv(param,callback);
    }

    /**
     * 功能描述：将配置参数回传回到原生
     *
     * @param param [configParam 参数名称],[configValue 参数值]
     * @param callback
     */
    @ReactMethod
    public void configPramToNative(ReadableMap param, Callback callback) {
            // Forwarded as is; configParam and configValue are read by the impl.
            mBMRNActionModuleImpl.configPramToNative(param, callback);
    }

    /**
     * 功能描述：捕获到的RN模块错误，一并发送给后台收集
     *
     * @param param errorStart errorEnd errorType 1 warnning  2 error  defaultErrorCode 错误代码 name 错误名称 message 错误信息
     *              line 出错当前行  column 错误出错误行 defaultSource 默认资源名称 defaultError 默认错误
     */
    @ReactMethod
    public void recordError(ReadableMap param) {
        // Takes no callback, so JS cannot learn whether the error report was delivered.
        mBMRNActionModuleImpl.recordError(param);
    }

    /**
     * 功能描述：调用原生RN的方法 导航通知原生RN进行初始化完结
     *
     * @param param 开始时间end页面搜索结束时间start 页面开始时间
     * @param callback 无回调结果
     */
    @ReactMethod
    public void notificationNativeRenderFinish(ReadableMap param, Callback callback) {
        // Forwarded as is; the start and end times in param are read by the impl.
        mBMRNActionModuleImpl.notificationNativeRenderFinish(param,callback);
    }

}
