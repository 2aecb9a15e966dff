/*
 * Forwards each broadcast's extras to a single static callback.
 */
package com.caldabex.apparena.pay.wxpay.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caldabex.apparena.pay.wxpay.callback.WxResultCallback;

/**
 * 接收微信支付结果广播（action com.caldabex.apparena.wxpayResult），交给最近一次设置的回调
 */
public class WxResultReceiver extends BroadcastReceiver {

    /**
     * Static, so every receiver instance shares it; a new setting replaces the old one, and null
     * stops delivery.
     */
    private static WxResultCallback mWxResultCallback;

    public static void setWxResultCallback(WxResultCallback wxResultCallback) {
        mWxResultCallback = wxResultCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast with no extras, or one arriving before a callback is set, is dropped.
        if (mWxResultCallback != null && intent != null && intent.getExtras() != null) {
            mWxResultCallback.callBack(intent.getExtras());
        }
    }
}
