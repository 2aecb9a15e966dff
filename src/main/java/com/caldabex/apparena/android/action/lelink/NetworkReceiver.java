package com.caldabex.apparena.android.action.lelink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by LelinkActivity for Wi-Fi AP and connectivity changes; every change is passed on as
 * onNetChanged.
 */
public class NetworkReceiver extends BroadcastReceiver {
    private IUIUpdateListener mUIListener;

    public void setUIListener(IUIUpdateListener listener) {
        mUIListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mUIListener != null) {
            mUIListener.onNetChanged();
        }
    }
}
