/*
 * Builds and drives the WebView holder. refreshView picks the URL to show from the bound
 * WebViewData, and initWebView configures the view, attaches a progress client, JavaScript
 * interfaces and the bridge handlers, then loads the page. Query parameters come from the data's
 * intent and are appended by getWithValueUrl before loading. Remote pages go through loadUrl so
 * optional headers are sent. mWebView and progressBar are found in initViewConfig and used by the
 * later calls, while the handler registry BRIDGE_CONFIG is static and shared by all instances.
 */
package com.caldabex.apparena.h5.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.caldabex.apparena.basis.holder.BaseHolder;
import com.caldabex.apparena.h5.R;
import com.caldabex.apparena.h5.bridge.BridgeHandler;
import com.caldabex.apparena.h5.bridge.items.DefaultBridge;
import com.caldabex.apparena.h5.bridge.items.ExtraBridge;
import com.caldabex.apparena.h5.bridge.items.GeolocationBridge;
import com.caldabex.apparena.h5.bridge.items.NavigationBarBridge;
import com.caldabex.apparena.h5.bridge.items.PayBridge;
import com.caldabex.apparena.h5.bridge.items.SessionBridge;
import com.caldabex.apparena.h5.bridge.items.UtilBridge;
import com.caldabex.apparena.h5.jsInterface.NativeParamsBridge;
import com.caldabex.apparena.h5.jsInterface.Token4WebView;
import com.caldabex.apparena.h5.view.MyWebViewClient;
import com.caldabex.apparena.h5.view.TbsBridgeWebView;
import com.caldabex.apparena.util.BundleUtil;
import com.caldabex.apparena.util.log.LogUtils;
import com.caldabex.apparena.widget.message.MessageManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class WebViewHolder extends BaseHolder<WebViewData> {

    /**
     * Set by initViewConfig; initWebView does nothing while it is still null.
     */
    public TbsBridgeWebView mWebView;
    private ProgressBar progressBar;
    private static final String umengEventJs = "window.loadURL=function(a){var b;b=document.createElement('iframe'),b.setAttribute('src',a),b.setAttribute('style','display:none;'),b.setAttribute('height','0px'),b.setAttribute('width','0px'),b.setAttribute('frameborder','0'),document.body.appendChild(b),b.parentNode.removeChild(b),b=null},window.exec=function(a,b){var c={functionName:a,arguments:b},d=JSON.stringify(c),e='umeng:'+d;window.loadURL(e)},window.onEventWithParameters=function(a,b){window.exec('onEventWithParameters',[a,b])},window.umengEvent=function(){document.addEventListener&&document.addEventListener('DOMContentLoaded',function(){document.removeEventListener('DOMContentLoaded',arguments.callee,!1),'onhashchange'in window&&window.addEventListener('hashchange',function(){var b={0} + ':' + window.location.pathname;window.onEventWithParameters('pageShow',{screenName:b})}),document.body.onclick=function(a){var d,b=a.target,c=b.dataset;c&&(d=c.eventId,d&&(delete c.eventId,window.onEventWithParameters(d,c)))}},!1)},window.umengEvent();";

    //////////////////////////////////////////////////////////////////////////////////////////////
    /*---------------------------- 扫码事件 -----------------------------*/
    /////////////////////////////////////////////////////////////////////////////////////////////
    public static final String QRCODE_DEBUG = "qrCodeDebug";
    /**
     * Bundle key read only in QR debug mode; its value becomes the remote URL to load.
     */
    public static final String QRCODE_RESULT = "qrCodeResult";

    /**
     * Maps a bridge handler name to its class; being static, one registry serves every holder, and
     * registerHandler runs the config calls only while it is empty.
     */
    public static final Map<String, Class<? extends BridgeHandler>> BRIDGE_CONFIG = new HashMap<>(30);

    /**
     * Key in the merged intent parameters whose value getWithValueUrl turns into a "#/" hash route
     * instead of a query parameter.
     */
    public static String CHILD_ROUTE = "Child_Route";

    public WebViewHolder(Activity activity) {
        super(activity);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_webview;
    }

    @Override
    protected void initViewConfig() {
        mWebView = (TbsBridgeWebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.webProgressBar);
    }

    @Override
    public void refreshView() {
        // Nothing is loaded until data has been bound.
        if (data == null) {
            return;
        }
        // Remote pages take their URL from intentUri, overwriting any loadFileUrl already set.
        if (data.isRemoteUrl) {
            data.loadFileUrl = data.intentUri;
            initWebView();
        } else if (!TextUtils.isEmpty(data.loadFileUrl)) {
            initWebView();
        } else {
            // With no URL at all, only a QR debug request in param can supply one; otherwise
            // nothing is loaded.
            Bundle param = BundleUtil.getBundleByMap(data.param);
            if (param.getBoolean(QRCODE_DEBUG)) {
                data.isRemoteUrl = true;
                data.loadFileUrl = param.getString(QRCODE_RESULT);
                data.intentName = "调试";
                initWebView();
            }
        }
    }

    private void initWebView() {
        if (mWebView != null) {
            mWebView.setWebViewClient(new MyWebViewClient(mWebView));
            mWebView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            WebSettings webSettings = mWebView.getSettings();

            if (!TextUtils.isEmpty(data.loadFileUrl) && data.loadFileUrl.startsWith("file://")) {
                webSettings.setAllowFileAccess(true);  // 可以读取本地文件
            }

            webSettings.setJavaScriptEnabled(true);  // 打开js交互
            mWebView.getSettings().setDomStorageEnabled(true);  // 设置可使用localStorage

            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);

            mWebView.setDrawingCacheEnabled(true);
            mWebView.setDefaultHandler(new DefaultBridge(mWebView));


            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) { // 当页面加载进度改变时调用
                    super.onProgressChanged(view, newProgress);
                    if (newProgress == 100) { // 当页面加载完毕后隐藏加载条
                        dealProgressWithTitle(newProgress, view);
                    } else {
                        dealProgressWithTitle(newProgress, view);
                    }
                }

            });

            // Exposes these objects to page scripts as window.nativeParams and window.token.
            mWebView.addJavascriptInterface(new NativeParamsBridge(), "nativeParams");
            mWebView.addJavascriptInterface(new Token4WebView(), "token");

            // 注册全部HandlerBridge
            registerHandler();

            // An empty URL closes the hosting activity rather than showing an empty page.
            if (TextUtils.isEmpty(data.loadFileUrl)) {
                data.activity.finish();
            } else {
                String url = getWithValueUrl(data.loadFileUrl);
                if (!data.isRemoteUrl || !data.loadFileUrl.contains("http")) {
                    //  以file:// 打头的为本地html文件地址
                    String loadFileUrl = url;
                    if (!url.startsWith("file://")) {
                        loadFileUrl = "file://" + url;
                    }
                    mWebView.loadUrl(loadFileUrl);
                } else {
                    // 远程路径
                    loadUrl(url);
                }

            }
        }
    }

    /**
     * Sends headerParam as extra request headers only when it has entries; a null or empty map
     * falls back to the plain load.
     */
    private void loadUrl(String url) {
        if (data.headerParam == null || data.headerParam.size() == 0) {
            mWebView.loadUrl(url);

        } else
            mWebView.loadUrl(url, data.headerParam);
    }

    /**
     * The six config() calls run only while the shared map is empty, so later holders reuse its
     * entries; each mapped class is then built by reflection and registered under its key.
     */
    private void registerHandler() {
        if (BRIDGE_CONFIG.size() == 0) {
            ExtraBridge.config();
            GeolocationBridge.config();
            NavigationBarBridge.config();
            PayBridge.config();
            SessionBridge.config();
            UtilBridge.config();
        }
        Set<String> keys = BRIDGE_CONFIG.keySet();
        for (String key : keys) {
            Class<? extends BridgeHandler> aClass = BRIDGE_CONFIG.get(key);
            try {
                // Each handler class needs a public (TbsBridgeWebView, String) constructor; if it
                // is missing or throws, the stack trace is printed and only that key is left
                // unregistered.
                Constructor<? extends BridgeHandler> constructor = aClass.getConstructor(TbsBridgeWebView.class, String.class);
                BridgeHandler handler = constructor.newInstance(mWebView, key);
                mWebView.registerHandler(key, handler);

            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Full-screen mode (isWholeWebView) shows a blocking progress dialog while loading and closes
     * it at 100; otherwise the inline bar is revealed if hidden and updated. E.g. 40 sets the bar
     * to 40, then 100 sets it to GONE.
     */
    private void dealProgressWithTitle(int newProgress, WebView webView) {
        if (newProgress == 100) {
            if (data.isWholeWebView) {
                MessageManager.closeProgressDialog();
            } else {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            if (data.isWholeWebView) {
                // Runs on every progress update below 100, so the dialog may be requested many
                // times during one load.
                MessageManager.showProgressDialog("加载中...");
            } else {
                if (View.GONE == progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
        }
    }

    /**
     * 设置网页携带的参数
     */
    public String getWithValueUrl(String url) {
        try {
            HashMap<String, String> hashMap = (HashMap<String, String>) data.intent.getSerializableExtra("intentMaps");
            if (hashMap == null) {
                hashMap = new HashMap<>();
            }
            Bundle bundleExtra = data.intent.getBundleExtra("bundle");
            if (bundleExtra != null) {
                Set<String> keys = bundleExtra.keySet();
                for (String key : keys) {
                    Object o = bundleExtra.get(key);
                    if (o != null) {
                        hashMap.put(key, o.toString());
                    }
                }
            }
            // With no parameters the URL is returned unchanged.
            if (!hashMap.isEmpty()) {
                StringBuilder sb = new StringBuilder(url);
                // 路径添加路由
                if (hashMap.get(CHILD_ROUTE) != null) {
                    String route = hashMap.get(CHILD_ROUTE);
                    sb.append("#/").append(route);
                    hashMap.remove(CHILD_ROUTE);
                }
                // The separator depends only on the original url, so one that already has a query
                // gets "&".
                if (url.contains("?")) {
                    sb.append("&");
                } else {
                    sb.append("?");
                }

                int i = 0;
                Set<Map.Entry<String, String>> entries = hashMap.entrySet();
                // Values are URI-encoded but keys are not; pair order follows HashMap iteration
                // and is not fixed.
                for (Map.Entry<String, String> entry : entries) {
                    if (i > 0) {
                        sb.append("&");
                    }
                    sb.append(entry.getKey()).append("=").append(android.net.Uri.encode(entry.getValue()));
                    i++;
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // A failed cast of "intentMaps", or any other exception, is logged and the unmodified
            // url is returned.
            LogUtils.d("类型转换出错！");
        }
        return url;
    }

    /**
     * Goes through loadUrl, so headers are sent again, but intent parameters are not appended.
     */
    public void reload(String url) {
        loadUrl(url);
    }
}
