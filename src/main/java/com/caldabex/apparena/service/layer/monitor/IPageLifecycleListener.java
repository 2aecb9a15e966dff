/*
 * Listener for an Activity's pause, resume and destroy events, registered through
 * AppLifeMonitorService.
 */
package com.caldabex.apparena.service.layer.monitor;

import android.app.Activity;

public interface IPageLifecycleListener {
    void onActivityPaused(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityDestroyed(Activity activity);

}
