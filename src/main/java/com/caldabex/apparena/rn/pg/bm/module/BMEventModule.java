package com.caldabex.apparena.rn.pg.bm.module;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.caldabex.apparena.rn.pg.bm.module.impl.BMEventModuleImpl;

/*
 * 功能描述：BMEvents事件
 */

public class BMEventModule extends BMReactContextBaseJavaModule {

    /**
     * Module name seen by JS through getName; JS calls register, send and remove under this name.
     */
    public static final String MODULE_NAME = "BMRNKitEvent";

    private BMEventModuleImpl mBMEventModuleImpl;

    public BMEventModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mBMEventModuleImpl = new BMEventModuleImpl(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * 功能描述：注册事件，可以多次注册同一个事件 保证多监听 机制
     *
     * @param param    需要注册事件名 eventName ,并从js层依次订阅此事件，通过remove结束
     * @param callback [result 事件信息，error error信息]
     */
    @ReactMethod
    public void register(ReadableMap param, Callback callback) {
        // Repeated registration of one event name is passed straight to the impl; no deduplication
        // happens here.
        mBMEventModuleImpl.register(param, callback);
    }

    /**
     * 功能描述：发送事件
     *
     * @param param    需要处理事件需要的参数 eventName 事件名称 ，eventParam 事件参数
     * @param callback 事件的回调处理情况 eventError 事件错误 eventResult 事件回调结果
     */
    @ReactMethod
    public void send(ReadableMap param, Callback callback) {
        mBMEventModuleImpl.send(param, callback);
    }

    /**
     * 功能描述：移除事件
     *
     * @param param    eventName 需要移除的事件名称
     * @param callback success 成功
     */
    @ReactMethod
    public void remove(ReadableMap param, Callback callback) {
        // Forwarded as is; what happens for a name that was never registered is left to the impl.
        mBMEventModuleImpl.remove(param, callback);

    }


}
