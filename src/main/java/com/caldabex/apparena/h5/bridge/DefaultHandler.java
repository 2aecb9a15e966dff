/*
 * Fallback handler that ignores the request data. When it is given a callback, it answers with a
 * fixed placeholder string; a null callback gets nothing.
 */
package com.caldabex.apparena.h5.bridge;

import com.caldabex.apparena.widget.tbs.CallBackFunction;

/**
 * Description:  默认Handler
 */
public class DefaultHandler implements BridgeHandler {
    String TAG = "DefaultHandler";

    @Override
    public void handler(String data, CallBackFunction callBackFunction) {
        if (callBackFunction != null) {
            callBackFunction.onCallBack("DefaultHandler response data");
        }
    }
}
