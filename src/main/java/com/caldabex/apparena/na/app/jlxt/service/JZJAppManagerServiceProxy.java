/*
 * Chooses how to check for a new app version. Custom-shell builds call updateJZJCustomShellAPK and
 * return at once. Other builds pick AppManager.update or updateEhome based on isWyznJlxtApp. Each
 * of those gets two callbacks: both run configOtherMotion, and only the second goes on to
 * checkRNUpdateInfo. quickApp simply passes through to AppManager.
 */
package com.caldabex.apparena.na.app.jlxt.service;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.na.app.base.update.AppManager;
import com.caldabex.apparena.service.layer.app.AppManagerProxyService;

@Route(path = "/service/appManagerProxy")
public class JZJAppManagerServiceProxy implements AppManagerProxyService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void checkNewVersion(Activity requestActivity) {
        // Checked first, and the return skips both branches below, so custom shells never reach
        // checkRNUpdateInfo here.
        if (ConfigConstant.isJZJCustomShell()) {
            //定制壳使用的检查方式，不检查RN
            AppManager.getInstance().updateJZJCustomShellAPK(requestActivity, false, null, null);
            return;
        }
        ConfigConstant.getInstance();
        // This flag alone decides whether update or updateEhome is used. The two branches pass the
        // same pair of callbacks.
        if (BasisConfigConstant.isWyznJlxtApp()) {
            AppManager.getInstance().update(requestActivity, new Runnable() {
                @Override
                public void run() {
                    // configOtherMotion has an empty body, so this first callback does nothing.
                    configOtherMotion();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    configOtherMotion();
                    //如果不需要原生的升级，那么我就直接检查RN了
                    AppManager.getInstance().checkRNUpdateInfo(requestActivity);
                }
            });
        } else {
            AppManager.getInstance().updateEhome(requestActivity, new Runnable() {
                @Override
                public void run() {
                    configOtherMotion();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    configOtherMotion();
                    //如果不需要原生的升级，那么我就直接检查RN了
                    AppManager.getInstance().checkRNUpdateInfo(requestActivity);
                }
            });
        }

    }

    /**
     * 配置其他动作
     */
    private void configOtherMotion() {
    }

    /**
     * 没有用的
     *
     * @param requestActivity
     */
    @Override
    public void checkNewDebugVersion(Activity requestActivity) {

    }

    @Override
    public void quickApp() {
        // Delegates directly, with no checks.
        AppManager.getInstance().quickApp();
    }
}
