/*
 * Decides whether a page should be held back before it is shown. For LOGIN, checkPreShowPage
 * returns true when the last foreground activity recorded on ArenaBaseActivity is LoginActivity.
 * ifCanCheckPreShowPage reports that LOGIN is the only type this check applies to.
 */
package com.caldabex.apparena.na.app.jlxt.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.na.app.jlxt.page.LoginActivity;
import com.caldabex.apparena.service.layer.monitor.AppLifeMonitorServiceProxy;
import com.caldabex.apparena.service.layer.monitor.PageTypeEnum;

@Route(path = "/service/appLifeMonitorProxy")
public class AppLifeMonitorServiceImplProxy implements AppLifeMonitorServiceProxy {

    @Override
    public void init(Context context) {

    }

    @Override
    public boolean checkPreShowPage( PageTypeEnum pte) {
        // A snapshot of a shared static field, read once at the start of the call.
        Class lastForegroundActivityClass = ArenaBaseActivity.mLastForegroundActivityClass;
        switch (pte) {
            case LOGIN:
                //打开登录页面之前，查看一下原来打开的页面是否是登录页面
                //如果打开过登录页面，那么这次就不打开了
                if (lastForegroundActivityClass != null){
                    if (lastForegroundActivityClass == LoginActivity.class){
                        return true;
                    }
                }
                break;
        }
        // Returned for every type except LOGIN, and for LOGIN when no class is recorded or the
        // class differs.
        return false;
    }

    @Override
    public boolean ifCanCheckPreShowPage(PageTypeEnum pte) {
        switch (pte) {
            case LOGIN:
                return true;
            default:
                return false;
        }
    }

}
