package com.caldabex.apparena.rn;

import android.app.Activity;
import android.content.Intent;

import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.rn.error.RNExceptionDialog;
import com.caldabex.apparena.rn.manager.RNRunContainerActivity;
import com.caldabex.apparena.rn.preload.RNPreLoaderManager;
import com.caldabex.apparena.rn.preload.ReactRootViewItem;
import com.caldabex.apparena.util.UIUtils;

/**
 * RN运行状态管理：环境检查、模块状态、运行中的RN页面、异常提示
 */
public class RNBootManage {

    private static final RNBootManage mRNBootManage = new RNBootManage();

    private int mRunningPageSize;
    private String mLastModuleName;
    private String mLastRootViewKey;
    private boolean mErrorPending;

    private RNBootManage() {
    }

    public static RNBootManage getInstance() {
        return mRNBootManage;
    }

    /**
     * Records a ReactRootViewItem state (STATE_OPEN, STATE_RENDER_FINISH, STATE_ERROR) for the
     * module's root view and route.
     */
    public void addModuleState(String moduleName, int newRootViewFlag, String key, int state) {
        mLastModuleName = moduleName;
        mLastRootViewKey = RnApplication.getModuleName(moduleName, newRootViewFlag);
        ReactRootViewItem rootViewItem = RNPreLoaderManager.getReactRootViewItem(mLastRootViewKey);
        if (rootViewItem != null) {
            rootViewItem.addState(state, key);
        }
    }

    /**
     * Runs initTask, then checks that the RN and cache environments are ready. When they are not
     * and a splash class is given, the app restarts from the splash page and the activity
     * finishes.
     */
    public boolean checkRNEnvComplete(Activity activity, Class splashClass, Runnable initTask) {
        if (initTask != null) {
            initTask.run();
        }
        boolean complete = RnApplication.getInstance().isInitFinish()
                && CacheApplication.getInstance().isInitFinish()
                && RnApplication.getInstance().getReactInstanceManager() != null;
        if (!complete && splashClass != null && activity != null) {
            Intent intent = new Intent(activity, splashClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
        }
        return complete;
    }

    /**
     * An RN error seen while no RN page was in front is shown when one comes back.
     */
    public void appInAction() {
        if (mErrorPending && ArenaBaseActivity.getForegroundActivity() instanceof RNRunContainerActivity) {
            mErrorPending = false;
            new RNExceptionDialog().showRNExceptionHint(null);
        }
    }

    /**
     * Marks the last module in error and shows the error hint on the main thread.
     */
    public void onRNError(String message) {
        RNLifecycleMonitoring.getInstance().run("RN异常-" + message);
        if (mLastRootViewKey != null) {
            ReactRootViewItem rootViewItem = RNPreLoaderManager.getReactRootViewItem(mLastRootViewKey);
            if (rootViewItem != null) {
                rootViewItem.addState(ReactRootViewItem.STATE_ERROR, "");
            }
        }
        mErrorPending = true;
        UIUtils.runInMainThread(this::appInAction);
    }

    public String getLastModuleName() {
        return mLastModuleName;
    }

    public synchronized void addRunningPage() {
        mRunningPageSize++;
    }

    public synchronized void removeRunningPage() {
        if (mRunningPageSize > 0) {
            mRunningPageSize--;
        }
    }

    public synchronized boolean isRunRNPage() {
        return mRunningPageSize > 0;
    }
}
