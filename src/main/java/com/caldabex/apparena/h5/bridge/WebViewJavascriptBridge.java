/*
 * Declares the bridge's two send operations, one taking only text and one also taking a callback
 * for the response.
 */
package com.caldabex.apparena.h5.bridge;

import com.caldabex.apparena.widget.tbs.CallBackFunction;

/**
 * Description:  原生 H5 Bridge协议
 */
public interface WebViewJavascriptBridge {

    void send(String text);

    void send(String data, CallBackFunction responseCallback);

}
