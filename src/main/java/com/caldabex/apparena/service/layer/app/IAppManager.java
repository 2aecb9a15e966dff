/*
 * Normal and debug version checks that take an Activity, plus quickApp.
 */
package com.caldabex.apparena.service.layer.app;

import android.app.Activity;

public interface IAppManager
{
    void checkNewVersion(Activity activity);

    void checkNewDebugVersion(Activity activity);

    void quickApp();
}
