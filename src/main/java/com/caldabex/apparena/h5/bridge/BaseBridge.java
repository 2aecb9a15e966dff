/*
 * Base class for bridge handlers. It keeps the web view and the JS API name that an instance
 * serves, and it turns a success flag plus a message into a reply for the page. Subclasses such as
 * ExtraBridge set both values through the two-argument constructor and use excuteCallBack to
 * answer the page.
 */
package com.caldabex.apparena.h5.bridge;

import android.text.TextUtils;

import com.caldabex.apparena.h5.view.TbsBridgeWebView;
import com.caldabex.apparena.pub.CallBackResponseGenerator;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.tbs.CallBackFunction;

public class BaseBridge {

    protected TbsBridgeWebView mWebView;

    protected String jsApiName;

    public BaseBridge(TbsBridgeWebView webView) {
        mWebView = webView;
    }

    public BaseBridge(TbsBridgeWebView webView, String jsApiName) {
        mWebView = webView;
        this.jsApiName = jsApiName;
    }

    /**
     * 执行JS 回调
     *
     * @param callBackFunction 回调
     * @param msg              结果
     */
    protected void excuteCallBack(final CallBackFunction callBackFunction, final boolean isSuccess, final String msg) {
        if (callBackFunction == null) {
            return;
        }
        // The reply is built and delivered on the main thread. An empty or null msg picks the
        // empty success or error form; any other msg is wrapped. For example, false with "fail"
        // sends getError("fail").
        UIUtils.runInMainThread(() -> {
            String result;
            if (TextUtils.isEmpty(msg)) {
                result = isSuccess ? CallBackResponseGenerator.getInstance().getSuccessEmpty() : CallBackResponseGenerator.getInstance().getErrorEmpty();
            } else {
                result = (isSuccess) ? CallBackResponseGenerator.getInstance().getSuccess(msg) : CallBackResponseGenerator.getInstance().getError(msg);
            }

            callBackFunction.onCallBack(result);
        });
    }
}
