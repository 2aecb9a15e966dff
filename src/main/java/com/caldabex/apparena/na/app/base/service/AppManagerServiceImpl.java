/*
 * App management service at "/service/appManager" that forwards version checks and quickApp to an
 * AppManagerProxyService. The proxy is looked up through the router on first use and cached once
 * found. When no proxy is found, each call does nothing and the lookup is retried next time.
 */
package com.caldabex.apparena.na.app.base.service;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.caldabex.apparena.service.layer.app.AppManagerProxyService;
import com.caldabex.apparena.service.layer.app.AppManagerService;

@Route(path = "/service/appManager")
public class AppManagerServiceImpl implements AppManagerService {

    private AppManagerProxyService mAppManagerProxyServiceProxy;

    /**
     * A null lookup result is not cached, so every call retries the router until a proxy exists.
     */
    private AppManagerProxyService getAppManagerImplService() {
        if (mAppManagerProxyServiceProxy == null) {
            mAppManagerProxyServiceProxy = ARouter.getInstance().navigation(AppManagerProxyService.class);
        }
        return mAppManagerProxyServiceProxy;
    }


    @Override
    public void init(Context context) {

    }


    @Override
    public void checkNewVersion(Activity context) {
        AppManagerProxyService appDataServiceProxy  = getAppManagerImplService();
        if (appDataServiceProxy != null) {
            appDataServiceProxy.checkNewVersion(context);
        }
    }

    @Override
    public void checkNewDebugVersion(Activity context) {
        AppManagerProxyService appDataServiceProxy  = getAppManagerImplService();
        if (appDataServiceProxy != null) {
            appDataServiceProxy.checkNewDebugVersion(context);
        }
    }

    @Override
    public void quickApp() {
        AppManagerProxyService appDataServiceProxy  = getAppManagerImplService();
        if (appDataServiceProxy != null) {
            appDataServiceProxy.quickApp();
        }
    }
}
