/*
 * Handler bound to a web view. For a non-null callback it shows the received data as a short toast
 * in the view's context and echoes the same data back unchanged.
 */
package com.caldabex.apparena.h5.bridge.items;

import android.widget.Toast;

import com.caldabex.apparena.h5.bridge.DefaultHandler;
import com.caldabex.apparena.h5.view.TbsBridgeWebView;
import com.caldabex.apparena.widget.tbs.CallBackFunction;

public class DefaultBridge extends DefaultHandler {
    private TbsBridgeWebView mWebView;

    public DefaultBridge(TbsBridgeWebView webView) {
        mWebView = webView;
    }

    /**
     * JS 交互配置事件
     *
     * @param data
     * @param callBackFunction
     */
    @Override
    public void handler(String data, CallBackFunction callBackFunction) {
        // With a null callback nothing happens, not even the toast.
        if (callBackFunction != null) {
            Toast.makeText(mWebView.getContext(), data, Toast.LENGTH_SHORT).show();
            callBackFunction.onCallBack(data);
        }
    }
}
