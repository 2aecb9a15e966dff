/*
 * Home-page base activity that reports to AppLifeMonitorService whether the home page is alive and
 * when the app moves to the background. It handles two ways of leaving. onUserLeaveHint reports
 * the switch at once and sets mExecuteOnUserLeaveHintFlag. Any other move to the background is
 * reported by the app-level status listener in onBack, but only while that flag is unset, so each
 * departure is reported once. Front and back transitions are also logged through RNService. Either
 * service may be absent, so every call to them is null-guarded.
 */
package com.caldabex.apparena.basis;

import android.app.Activity;
import android.os.Bundle;

import com.caldabex.apparena.basis.application.ApplicationActivityLifecycle;
import com.caldabex.apparena.basis.application.IAppStatusListener;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.monitor.AppLifeMonitorService;
import com.caldabex.apparena.service.layer.rn.RNActionTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;

import java.util.HashMap;
import java.util.Map;

/**
 * 监控主页的生命周期
 */

public class AppHomeLifeActivity extends ArenaBaseActivity {
    protected AppLifeMonitorService mAppLifeMonitorService;

    /**
     * 来标识是否最后有执行onUserLeaveHint方法
     */
    private boolean mExecuteOnUserLeaveHintFlag;

    /**
     * Static, so it outlives each instance; it holds the listener of the most recently created
     * instance, and onDestroy clears it only while it still points at that instance's own
     * listener.
     */
    private static IAppStatusListener mAppStatusListener;
    private IAppStatusListener mOwnAppStatusListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppLifeMonitorService = (AppLifeMonitorService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_LIFE_MONITOR);
        //设置主页是活着的
        if (mAppLifeMonitorService != null) mAppLifeMonitorService.setMainPageLife(true);
        // A listener left by an earlier instance is registered again here before the field is
        // overwritten below.
        if (mAppStatusListener != null) {
            ApplicationActivityLifecycle.getInstance().registerAppStatusListener(mAppStatusListener);
        }
        //监听应用前后台状态
        RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        mAppStatusListener = new IAppStatusListener() {
            @Override
            public void onFront(Activity activity) {
                Map<String, Object> params = new HashMap<>(1);
                params.put("message", "主页切换到前台");
                if (rnService != null) rnService.doAction(RNActionTypeEnum.LOAD_RECORD, AppHomeLifeActivity.this, params, null);
                // Coming back to the front resets the flag, so the next onBack is judged afresh.
                mExecuteOnUserLeaveHintFlag = false;
                if (mAppLifeMonitorService != null) mAppLifeMonitorService.setSwitchBackground(false);
            }

            @Override
            public void onBack(Activity activity) {
                Map<String, Object> params = new HashMap<>(1);
                params.put("message", "主页切换到后台-onBack");
                if (rnService != null) rnService.doAction(RNActionTypeEnum.LOAD_RECORD, AppHomeLifeActivity.this, params, null);
                // A set flag means onUserLeaveHint has already reported this departure, so nothing
                // more is sent.
                if (!mExecuteOnUserLeaveHintFlag) {
                    //如果走到了，说明不是按home键切换到后台
                    mExecuteOnUserLeaveHintFlag = false;
                    if (mAppLifeMonitorService != null) mAppLifeMonitorService.setSwitchBackground(true);
                    params.put("message", "主页切换到后台-OnUserLeaveHint没有执行");
                    if (rnService != null) rnService.doAction(RNActionTypeEnum.LOAD_RECORD, AppHomeLifeActivity.this, params, null);
                    if (mAppLifeMonitorService != null) mAppLifeMonitorService.onSwitchBackground();
                }
            }
        };
        ApplicationActivityLifecycle.getInstance().registerAppStatusListener(mAppStatusListener);
        // Kept per instance so that onDestroy unregisters this instance's listener even after a
        // newer instance has replaced the static field.
        mOwnAppStatusListener = mAppStatusListener;
        //在主页检查RN环境是否完整
        if (rnService != null) rnService.checkRNEnvCompleteAtMainPage(AppHomeLifeActivity.this);
    }


    @Override
    protected void onResume() {
        //设置主页是活着的
        if (mAppLifeMonitorService != null) mAppLifeMonitorService.setMainPageLife(true);
        super.onResume();
        // Cleared on resume, for example after a leave hint followed by a return, so a later
        // backgrounding without a hint is still reported.
        mExecuteOnUserLeaveHintFlag = false;
        if (mAppLifeMonitorService != null) mAppLifeMonitorService.setSwitchBackground(false);
    }

    @Override
    public void onBackPressed() {
        // Reports the app exit to the monitor after the default back handling has run.
        super.onBackPressed();
        //通知监控器退出应用
        if (mAppLifeMonitorService != null) mAppLifeMonitorService.quickApp();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Set before the app-level onBack fires, so that listener skips a duplicate report.
        mExecuteOnUserLeaveHintFlag = true;
        if (mAppLifeMonitorService != null) mAppLifeMonitorService.setSwitchBackground(true);
        if (mAppLifeMonitorService != null) mAppLifeMonitorService.onSwitchBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAppLifeMonitorService != null) mAppLifeMonitorService.setMainPageLife(false);
        if (mOwnAppStatusListener != null) {
            ApplicationActivityLifecycle.getInstance().unRegisterAppStatusListener(mOwnAppStatusListener, mOwnAppStatusListener);
            if (mAppStatusListener == mOwnAppStatusListener) mAppStatusListener = null;
        }
    }

}
