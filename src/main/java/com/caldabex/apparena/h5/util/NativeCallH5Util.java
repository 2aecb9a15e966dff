package com.caldabex.apparena.h5.util;

import com.alibaba.fastjson.JSON;
import com.caldabex.apparena.h5.view.TbsBridgeWebView;
import com.caldabex.apparena.widget.tbs.CallBackFunction;

import java.util.Map;

/**
 * Description: 原生调用 H5 注册的方法
 */
public class NativeCallH5Util {

    /**
     * @param webView     页面所在的 WebView
     * @param handlerName H5 用 WebViewJavascriptBridge.registerHandler 注册的名字
     * @param params      以 JSON 文本交给 H5
     * @param function    H5 的回应
     */
    public static void nativeCallH5(TbsBridgeWebView webView, String handlerName, Map<String, Object> params, CallBackFunction function) {
        webView.callHandler(handlerName, JSON.toJSONString(params), function);
    }
}
