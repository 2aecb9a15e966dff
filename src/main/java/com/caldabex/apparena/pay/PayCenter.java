/*
 * Starts WeChat and Alipay payments from an Activity. wechatPay fills a PayReq from the server's
 * WechatPayInfo and hands it to the WeChat SDK, so the outcome is not returned by the method and
 * arrives later as a local broadcast. sendWxPayResult sends that same broadcast for the two
 * failures detected here, so one receiver handles every outcome. alipay runs the Alipay PayTask
 * off the main thread and returns the parsed AlipayResult on the UI thread through
 * AlipayResultListener.
 */
package com.caldabex.apparena.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.pay.wxpay.bean.AlipayResult;
import com.caldabex.apparena.pay.wxpay.bean.WechatPayInfo;
import com.caldabex.apparena.thread.ThreadManager;

import java.util.Map;

/**
 * 支付入口：微信支付、支付宝支付
 */
public class PayCenter {

    /**
     * 微信支付。结果由 WXPayEntryActivity 以本地广播（BasisConfigConstant.ACTION_PAY_RESULT）发出，
     * 微信未安装或未能调起时以同样的广播发出失败结果。
     */
    public static void wechatPay(Activity activity, WechatPayInfo payInfo) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, payInfo.getAppid(), false);
        // Registers the app id with the SDK through this api instance before any request is sent
        // on it.
        api.registerApp(payInfo.getAppid());
        if (!api.isWXAppInstalled()) {
            // ERR_UNSUPPORT is broadcast and the method returns, so no request is built when
            // WeChat is absent.
            sendWxPayResult(activity, BaseResp.ErrCode.ERR_UNSUPPORT, "未安装微信");
            return;
        }
        PayReq req = new PayReq();
        req.appId = payInfo.getAppid();
        req.partnerId = payInfo.getPartnerid();
        req.prepayId = payInfo.getPrepayid();
        req.packageValue = payInfo.getPackageValue();
        req.nonceStr = payInfo.getNoncestr();
        req.timeStamp = payInfo.getTimestamp();
        req.sign = payInfo.getSign();
        // sendReq returning false means WeChat could not be launched; the ERR_COMM sent here is
        // mapped to "4000" by PayResult.parseWXPayResult.
        if (!api.sendReq(req)) {
            sendWxPayResult(activity, BaseResp.ErrCode.ERR_COMM, "调起微信支付失败");
        }
    }

    /**
     * Writes the code and message with PayResp.toBundle so the extras look like a real SDK
     * response and receivers can rebuild them with new PayResp(bundle).
     */
    private static void sendWxPayResult(Context context, int errCode, String errStr) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.errStr = errStr;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent intent = new Intent(BasisConfigConstant.ACTION_PAY_RESULT);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 支付宝支付，在后台线程调起，结果在主线程回调
     *
     * @param payInfo 服务端签好的订单信息
     */
    public static void alipay(final String payInfo, final Activity activity, final AlipayResultListener listener) {
        // payV2 blocks until the Alipay flow ends, so it runs on the long pool and not on the main
        // thread.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                Map<String, String> result = payTask.payV2(payInfo, true);
                // A null result map still yields an AlipayResult, with all fields null.
                final AlipayResult alipayResult = new AlipayResult(result);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null listener is allowed; the result is then dropped.
                        if (listener != null) {
                            listener.handler(alipayResult);
                        }
                    }
                });
            }
        });
    }

    public interface AlipayResultListener {
        void handler(AlipayResult payResult);
    }
}
