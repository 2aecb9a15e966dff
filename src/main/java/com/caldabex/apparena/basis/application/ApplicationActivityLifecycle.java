/*
 * Receives Android activity lifecycle callbacks on one shared instance to report foreground and
 * background switches and per-page events. A counter of started activities calls onFront on every
 * app-status listener when it goes from 0 to 1, and onBack when it returns to 0. Page listeners
 * come in two kinds. Per-activity ones are keyed by the activity's hashCode and dropped when that
 * activity is destroyed. Global ones sit in a copy-on-write list and are notified for every
 * activity.
 */
package com.caldabex.apparena.basis.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tencent.bugly.crashreport.CrashReport;
import com.caldabex.apparena.service.layer.monitor.IPageLifecycleListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApplicationActivityLifecycle extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Eagerly created singleton returned by getInstance. The private constructor keeps other code
     * from making more instances.
     */
    private static final ApplicationActivityLifecycle mApplicationActivityLifecycle = new ApplicationActivityLifecycle();
    /**
     * Number of activities between onActivityStarted and onActivityStopped. Zero means no activity
     * is visible.
     */
    private int mActivityStartCount = 0;
    /**
     * Keyed by the registering object's hashCode, so a second registration from the same object
     * replaces the first, and objects with equal hash codes overwrite each other.
     */
    private Map<Integer, IAppStatusListener> mAppStatusListenerMap = new HashMap<>(5);
    private Map<Integer, IPageLifecycleListener> mPageLifecycleListenerMap = new HashMap<>(5);
    /**
     * The copy-on-write list lets notification loops iterate while listeners are added or removed.
     */
    private List<IPageLifecycleListener> mPageLifecycleListenerCache = new CopyOnWriteArrayList<>();

    private ApplicationActivityLifecycle() {
    }

    public static void callFullRegisterPageLifecycleListener(IPageLifecycleListener pageLifecycleListener) {
        getInstance().fullRegisterPageLifecycleListener(pageLifecycleListener);
    }

    /**
     * Without this call, a global listener keeps receiving events for every activity.
     */
    public static void removeCallFullRegisterPageLifecycleListener(IPageLifecycleListener pageLifecycleListener) {
        getInstance().mPageLifecycleListenerCache.remove(pageLifecycleListener);
    }

    public static void callRegisterPageLifecycleListener(Activity activity, IPageLifecycleListener pageLifecycleListener) {
        getInstance().registerPageLifecycleListener(activity, pageLifecycleListener);
    }

    public void registerAppStatusListener(IAppStatusListener statusListener) {
        // The listener serves as its own key.
        registerAppStatusListener(statusListener, statusListener);
    }

    public void registerAppStatusListener(Object register, IAppStatusListener statusListener) {
        mAppStatusListenerMap.put(register.hashCode(), statusListener);
    }

    /**
     * Only the register's hash is used, so whichever listener that object registered is removed.
     * The listener argument plays no part.
     */
    public void unRegisterAppStatusListener(Object register, IAppStatusListener statusListener) {
        int registerHash = register.hashCode();
        if (mAppStatusListenerMap.containsKey(registerHash)) {
            mAppStatusListenerMap.remove(registerHash);
        }
    }

    /**
     * One listener per activity: registering again for the same activity replaces the earlier one.
     */
    public void registerPageLifecycleListener(Activity activity, IPageLifecycleListener pageLifecycleListener) {
        mPageLifecycleListenerMap.put(activity.hashCode(), pageLifecycleListener);
    }

    public void fullRegisterPageLifecycleListener(IPageLifecycleListener pageLifecycleListener) {
        mPageLifecycleListenerCache.add(pageLifecycleListener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Example: A starts (count 1, onFront). When A opens B, B starts (count 2) before A stops
        // (count 1), so no background event fires during the switch.
        mActivityStartCount++;
        if (mActivityStartCount == 1) {//说明从后台回到了前台
            if (mAppStatusListenerMap != null) {
                Collection<IAppStatusListener> statusListeners = mAppStatusListenerMap.values();
                for (IAppStatusListener statusListener : statusListeners) {
                    statusListener.onFront(activity);
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        int activityCode = activity.hashCode();
        if (mPageLifecycleListenerMap.containsKey(activityCode)) {
            mPageLifecycleListenerMap.get(activityCode).onActivityResumed(activity);
        }
        if (mPageLifecycleListenerCache.size() != 0) {
            // The try block wraps the whole loop. An exception from one listener is reported to
            // the crash reporter and skips the remaining listeners for this event.
            try {
                synchronized (mPageLifecycleListenerCache) {
                    for (IPageLifecycleListener pageLifecycleListener : mPageLifecycleListenerCache) {
                        pageLifecycleListener.onActivityResumed(activity);
                    }
                }
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }

        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        int activityCode = activity.hashCode();
        if (mPageLifecycleListenerMap.containsKey(activityCode)) {
            mPageLifecycleListenerMap.get(activityCode).onActivityPaused(activity);
        }
        if (mPageLifecycleListenerCache.size() != 0) {
            try {
                synchronized (mPageLifecycleListenerCache) {
                    for (IPageLifecycleListener pageLifecycleListener : mPageLifecycleListenerCache) {
                        pageLifecycleListener.onActivityPaused(activity);
                    }
                }
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Reaching zero means the last visible activity stopped, so listeners get onBack with that
        // activity.
        mActivityStartCount--;
        if (mActivityStartCount == 0) {//说明从前台回到了后台
            if (mAppStatusListenerMap != null) {
                Collection<IAppStatusListener> statusListeners = mAppStatusListenerMap.values();
                for (IAppStatusListener statusListener : statusListeners) {
                    statusListener.onBack(activity);
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        int activityCode = activity.hashCode();
        if (mPageLifecycleListenerMap.containsKey(activityCode)) {
            mPageLifecycleListenerMap.get(activityCode).onActivityDestroyed(activity);
            // Removing the entry after its callback ends tracking for this activity. A later
            // activity with the same hashCode therefore starts with no listener.
            mPageLifecycleListenerMap.remove(activityCode);
        }
        // Unlike resume and pause, this loop has no try block, so a listener's exception
        // propagates out of the callback.
        for (IPageLifecycleListener pageLifecycleListener : mPageLifecycleListenerCache) {
            pageLifecycleListener.onActivityDestroyed(activity);
        }
    }

    public static ApplicationActivityLifecycle getInstance() {
        return mApplicationActivityLifecycle;
    }
}
