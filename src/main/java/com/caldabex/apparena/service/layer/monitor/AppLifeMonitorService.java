/*
 * ARouter provider contract for app lifecycle monitoring. It takes app-level callbacks and answers
 * whether a given page type is the current page or a previous one. It also registers page
 * lifecycle listeners for each Activity and accepts further app lifecycle callbacks.
 */
package com.caldabex.apparena.service.layer.monitor;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface AppLifeMonitorService extends IProvider, IAppLifeMonitorCallback {
    void unRegisterAppStatusListener(Activity activity);

    //检测当前页面
    boolean checkCurrentShowPage(PageTypeEnum pageTypeEnum);

    boolean checkPreShowPage(PageTypeEnum pageTypeEnum);

    void callRegisterPageLifecycleListener(Activity activity, IPageLifecycleListener pageLifecycleListener);

    void addAppLifeMonitorCallback(IAppLifeMonitorCallback appLifeMonitorCallback);
}
