package com.caldabex.apparena.h5.bridge;

import com.caldabex.apparena.widget.tbs.CallBackFunction;

/**
 * Description: JSBridge 接口
 */
public interface BridgeHandler {

    /**
     * 处理 H5 端事件
     *
     * @param data
     * @param callBackFunction
     */
    void handler(String data, CallBackFunction callBackFunction);
}
