/*
 * A WebService registered with ARouter at "/service/web" that passes calls on to a
 * WebServiceProxy. The proxy is looked up lazily through ARouter. When no proxy is found, calls do
 * nothing and return false. initConfig also schedules a one-time X5 web core setup 5 seconds
 * later.
 */
package com.caldabex.apparena.h5;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.smtt.sdk.QbSdk;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.service.layer.web.WebService;
import com.caldabex.apparena.service.layer.web.WebServiceProxy;
import com.caldabex.apparena.util.UIUtils;

import java.util.Map;

/**
 * 类描述 ： H5接口实现
 */
@Route(path = "/service/web")
public class WebServiceImpl implements WebService {
    private WebServiceProxy mWebServiceProxy;
    public WebServiceProxy getWebServiceProxy(){
        // The lookup is tried again on every call until it returns a proxy.
        if (mWebServiceProxy == null) {
            mWebServiceProxy = ARouter.getInstance().navigation(WebServiceProxy.class);
        }
        return mWebServiceProxy;
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void initConfig() {
        WebServiceProxy webServiceProxy = getWebServiceProxy();
        if (webServiceProxy != null){
            webServiceProxy.initConfig();
        }

        // Initialize the X5 web core later, only once the privacy notice has been accepted
        UIUtils.postDelayed(() -> {
            // The flag defaults to false, so X5 stays uninitialized until the privacy notice has
            // been recorded as read.
            if (CacheApplication.getInstance().readSpCache("privacy_read_flag", boolean.class, false).booleanValue()){
                // Skips the setup when the X5 environment was already initialized elsewhere.
                if (!QbSdk.getIsInitX5Environment()){
                    QbSdk.initX5Environment(UIUtils.getContext(), null);
                }
            }
        },5000L);
    }

    @Override
    public boolean requestOpenPage(String title, String url, Map<String, Object> params, Activity activity) {
        WebServiceProxy webServiceProxy = getWebServiceProxy();
        if (webServiceProxy != null){
            return webServiceProxy.requestOpenPage(title, url, params, activity);
        }
        // A false result means no proxy was available to open the page.
        return false;
    }

    @Override
    public boolean pageAction(String param) {
        WebServiceProxy webServiceProxy = getWebServiceProxy();
        if (webServiceProxy != null){
            return webServiceProxy.pageAction(param);
        }
        return false;
    }

}
