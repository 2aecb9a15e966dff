/*
 * Hands bridge URLs from the page to TbsBridgeWebView.handleMessages instead of loading them, and
 * after each page finishes injects the bridge script from assets, then has the web view send its
 * startup messages. The script text is read once and kept in a static field shared by every
 * instance.
 */
package com.caldabex.apparena.h5.view;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.caldabex.apparena.h5.bridge.BridgeConfig;
import com.caldabex.apparena.util.log.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Description: 拦截 JS 桥消息，页面加载完成后注入桥脚本（assets/{@link BridgeConfig#toLoadJs}）
 */
public class MyWebViewClient extends WebViewClient {

    private TbsBridgeWebView mWebView;

    /**
     * 桥脚本内容，首次注入时从 assets 读取
     */
    private static String mBridgeJs;

    public MyWebViewClient(TbsBridgeWebView webView) {
        mWebView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops the WebView from navigating to the bridge URL.
        if (url != null && url.startsWith(TbsBridgeWebView.BRIDGE_SCHEME)) {
            mWebView.handleMessages(url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Same check as the String overload; here the URL arrives as a Uri.
        if (request != null && request.getUrl() != null) {
            String url = request.getUrl().toString();
            if (url.startsWith(TbsBridgeWebView.BRIDGE_SCHEME)) {
                mWebView.handleMessages(url);
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs on every finished page, since a newly loaded page starts without the script;
        // startup messages go out only after the injection.
        String js = loadBridgeJs(view);
        if (js != null) {
            view.evaluateJavascript(js, null);
        }
        mWebView.dispatchStartupMessages();
    }

    private static String loadBridgeJs(WebView view) {
        // After a read failure the field stays null, so nothing is injected this time and the next
        // page tries again.
        if (mBridgeJs == null) {
            try (InputStream in = view.getContext().getAssets().open(BridgeConfig.toLoadJs)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // Bytes are gathered in full before decoding, so UTF-8 characters split across
                // buffer reads stay whole.
                mBridgeJs = new String(out.toByteArray(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                LogUtils.e("load " + BridgeConfig.toLoadJs + " failed: " + e.getMessage());
            }
        }
        return mBridgeJs;
    }
}
