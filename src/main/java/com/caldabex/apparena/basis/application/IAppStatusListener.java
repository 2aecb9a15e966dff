/*
 * Foreground and background callbacks, each given the activity involved.
 */
package com.caldabex.apparena.basis.application;

import android.app.Activity;

/**
 * 用于监听前后台切换接口，该监听为局部
 */
public interface IAppStatusListener {
    void onFront(Activity activity);//切换到前台
    void onBack(Activity activity);//切换到后台
}
