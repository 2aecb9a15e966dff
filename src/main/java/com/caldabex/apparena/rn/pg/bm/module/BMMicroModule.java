/*
 * Bridges page-level calls from JavaScript, under the name micro, to one BMMicroModuleImpl created
 * in the constructor. Each method forwards its arguments unchanged, and this class keeps no state
 * beyond that delegate. All the behaviour, including any order the calls need, is decided by the
 * impl.
 */
package com.caldabex.apparena.rn.pg.bm.module;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.caldabex.apparena.rn.pg.bm.module.impl.BMMicroModuleImpl;

/**
 * 功能描述：Micro模块Java端模块层
 */
public class BMMicroModule extends BMReactContextBaseJavaModule {
    public static final String MODULE_NAME = "micro";
    private BMMicroModuleImpl mBMMicroModuleImpl;

    public BMMicroModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mBMMicroModuleImpl = new BMMicroModuleImpl(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * 功能描述：关闭当前的页面
     */
    @ReactMethod
    public void close() {
        mBMMicroModuleImpl.close();
    }

    /**
     * 功能描述：关闭当前页面，并且返回值到上层页面，还是会回调inject里面的valueObserve监听
     *
     * @param param 需要传递的对象参数里面继续传回到原生去重新处理
     */
    @ReactMethod
    public void closeAndReturnParam(ReadableMap param) {
        // This bridge method hands nothing back to JavaScript. The map reaches the impl untouched.
        mBMMicroModuleImpl.closeAndReturnParam(param);
    }

    /**
     * 功能描述：这里只需要监听页面，有需要在原生处理跳转
     * 1.发送一个eventType:beforeReactNative 事件，等待回调执行【AA编译发送绑定事件】
     * 2.发送一个eventType:pageLoaded 事件，等待回调执行 【AA RN加载完成事件】
     * 3.发送一个eventType:beforeBack 事件，等待回调执行，【AA返回事件】
     * 跳转系统，由系统调用handle监听，如果执行完成则调用 RNConfigCallback.invoke(false)执行结束
     *
     * @param param 参数说明：[eventType:事件类型]
     */
    @ReactMethod
    public void requestPageListener(ReadableMap param, final Callback callback) {
        // The callback is passed on as is. Whether it fires, and how often, is decided by the impl
        // and not here.
        mBMMicroModuleImpl.requestPageListener(param, callback);
    }


    /**
     * 功能描述：本地界面捕获到点击返回的事件
     */
    @ReactMethod
    public void onBackPressed() {
        mBMMicroModuleImpl.onBackPressed();
    }


}
