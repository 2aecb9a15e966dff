/*
 * Lifecycle monitoring service at "/service/appLifeMonitor". It fans app-level events out to
 * callbacks added through addAppLifeMonitorCallback, in the order added. It reports whether the
 * previously foregrounded page was a login page, first by a local class check and then through a
 * router-found proxy. Registration of page lifecycle listeners goes to the
 * ApplicationActivityLifecycle singleton.
 */
package com.caldabex.apparena.na.app.base.service;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.application.ApplicationActivityLifecycle;
import com.caldabex.apparena.na.app.base.page.BasisLoginActivity;
import com.caldabex.apparena.service.layer.monitor.AppLifeMonitorService;
import com.caldabex.apparena.service.layer.monitor.AppLifeMonitorServiceProxy;
import com.caldabex.apparena.service.layer.monitor.IAppLifeMonitorCallback;
import com.caldabex.apparena.service.layer.monitor.IPageLifecycleListener;
import com.caldabex.apparena.service.layer.monitor.PageTypeEnum;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/service/appLifeMonitor")
public class AppLifeMonitorServiceImpl implements AppLifeMonitorService {

    private AppLifeMonitorServiceProxy mAppLifeMonitorServiceProxy;

    private List<IAppLifeMonitorCallback> mAppLifeMonitorCallbackList = new ArrayList<>(2);

    /**
     * The proxy is cached only after a non-null lookup, so a missing proxy is looked up again on
     * each use.
     */
    private AppLifeMonitorServiceProxy getAppLifeMonitorServiceProxy() {
        if (mAppLifeMonitorServiceProxy == null) {
            mAppLifeMonitorServiceProxy = (AppLifeMonitorServiceProxy) ARouter.getInstance().navigation(AppLifeMonitorServiceProxy.class);
        }
        return mAppLifeMonitorServiceProxy;
    }


    @Override
    public void init(Context context) {

    }

    @Override
    public void addAppLifeMonitorCallback(IAppLifeMonitorCallback appLifeMonitorCallback) {
        // No duplicate check: a callback added twice receives every event twice, and a null entry
        // makes each dispatch loop throw.
        mAppLifeMonitorCallbackList.add(appLifeMonitorCallback);
    }

    @Override
    public boolean checkCurrentShowPage(PageTypeEnum pageTypeEnum) {
        return false;
    }

    @Override
    public boolean checkPreShowPage(PageTypeEnum pageTypeEnum) {
        // Relies on ArenaBaseActivity keeping this static field up to date; it is null before any
        // such activity has been in the foreground.
        Class mAppActivityClassByKey = ArenaBaseActivity.mLastForegroundActivityClass;

        Class castClazz = null;
        if (mAppActivityClassByKey != null) {
            // Only the direct superclass is compared. A page declared as FooLogin extends
            // BasisLoginActivity matches, but BasisLoginActivity itself or a grandchild class does
            // not.
            castClazz = mAppActivityClassByKey.getSuperclass();
        }

        // Switching on a null enum throws NullPointerException, so callers must pass a page type.
        switch (pageTypeEnum) {
            case LOGIN:{
                if (mAppActivityClassByKey != null &&
                        castClazz == BasisLoginActivity.class) {
                    return true;
                }

                AppLifeMonitorServiceProxy appLifeMonitorServiceProxy = getAppLifeMonitorServiceProxy();
                // The proxy is consulted only when it says it can check this type, and its answer
                // is returned as is.
                if (appLifeMonitorServiceProxy != null && appLifeMonitorServiceProxy.ifCanCheckPreShowPage(pageTypeEnum)) {
                    return appLifeMonitorServiceProxy.checkPreShowPage(pageTypeEnum);
                }
            }

                break;
            default:
                break;
        }



        // Reached for non-LOGIN types, or when neither the class check nor the proxy gave an
        // answer.
        return false;
    }

    @Override
    public void callRegisterPageLifecycleListener(Activity activity, IPageLifecycleListener IPageLifecycleListener) {
        ApplicationActivityLifecycle.getInstance().registerPageLifecycleListener(activity, IPageLifecycleListener);
    }

    @Override
    public void unRegisterAppStatusListener(Activity activity) {
        ApplicationActivityLifecycle.getInstance().unRegisterAppStatusListener(activity, null);
    }

    @Override
    public void appInAction() {
        // Callbacks run in the order added. Adding a callback from inside one would throw
        // ConcurrentModificationException in these loops.
        for (IAppLifeMonitorCallback callback : mAppLifeMonitorCallbackList) {
            callback.appInAction();
        }
    }

    @Override
    public void setMainPageLife(boolean bl) {
        for (IAppLifeMonitorCallback callback : mAppLifeMonitorCallbackList) {
            callback.setMainPageLife(bl);
        }
    }

    @Override
    public void setSwitchBackground(boolean bl) {
        for (IAppLifeMonitorCallback callback : mAppLifeMonitorCallbackList) {
            callback.setSwitchBackground(bl);
        }
    }

    @Override
    public void onSwitchBackground() {
        for (IAppLifeMonitorCallback callback : mAppLifeMonitorCallbackList) {
            callback.onSwitchBackground();
        }
    }

    @Override
    public void quickApp() {
        for (IAppLifeMonitorCallback callback : mAppLifeMonitorCallbackList) {
            callback.quickApp();
        }
    }
}
