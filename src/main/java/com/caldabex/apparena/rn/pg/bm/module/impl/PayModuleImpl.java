/*
 * Registers two payment calls, alipay and wxpay, which pass the order data from JS to PayCenter
 * and report the outcome to the JS callback as a "success:<status>" or "fail:<status>" string.
 * Alipay results come back through a listener given to PayCenter. WeChat results arrive later
 * through a static callback, which is set on WxResultReceiver before the payment is launched. In
 * both paths only status "9000" is reported as success.
 */
package com.caldabex.apparena.rn.pg.bm.module.impl;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.pay.PayCenter;
import com.caldabex.apparena.pay.bean.PayResult;
import com.caldabex.apparena.pay.wxpay.bean.AlipayResult;
import com.caldabex.apparena.pay.wxpay.bean.WechatPayInfo;
import com.caldabex.apparena.pay.wxpay.callback.WxResultCallback;
import com.caldabex.apparena.pay.wxpay.receiver.WxResultReceiver;
import com.caldabex.apparena.util.GsonHelper;

import java.util.function.Function;

import org.json.JSONObject;

/**
 * 支付接口
 *
 */

public class PayModuleImpl extends BaseBmModuleImpl {
    /**
     * WeChat API handle, created again on each wxpay call and cleared in onDestroy.
     */
    private IWXAPI wxAPI;

    public PayModuleImpl(ReactApplicationContext reactContext) {
        super(reactContext);
    }



    @Override
    protected void configApiMethod() {
        mMethodConfig.put("alipay", (Function<ModuleMethodParam, Void>) param -> {
            alipay(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("wxpay", (Function<ModuleMethodParam, Void>) param -> {
            wxpay(param.data, param.callback);
            return null;
        });
    }

    /**
     * 支付宝支付
     */
    public void alipay(ReadableMap param, Object jsCallback) {
        // Falls back to the foreground activity when the React context has no current one.
        Activity activity = getCurrentActivity();
        if(activity==null){
            activity=ArenaBaseActivity.getForegroundActivity();
        }
        // A missing payInfo key is reported with code -9995, but only when a callback was given.
        if (param == null || !param.hasKey("payInfo")) //传入参数为空
        {
            if (jsCallback != null) {
                errorCallback(jsCallback, String.format("fail:%s %s", "-9995", "传入支付参数为空"));
            }
            return;
        }

        PayCenter.alipay(param.getString("payInfo"), activity, new PayCenter.AlipayResultListener() {
            @Override
            public void handler(AlipayResult payResult) {
                Log.d("支付宝支付结果", payResult.getResult());
                PayResult result = new PayResult(payResult.getResultStatus(), payResult.getResult(), payResult.getMemo());
                // Only status "9000" maps to success. For example, status "6001" produces the
                // callback text "fail:6001".
                if (TextUtils.equals(result.getResultStatus(), "9000")) {
                    result.setResult("success");
                    successCallback(jsCallback, String.format("success:%s", result.getResultStatus()));
                } else {
                    errorCallback(jsCallback, String.format("fail:%s", result.getResultStatus()));
                }
            }
        });

    }

    public void wxpay(ReadableMap param, Object jsCallback) {
        Log.i("pay", "pay-wxpay");
        Activity activity = getCurrentActivity();
        if (activity == null)
            return;
        if (param == null || !param.hasKey("payInfo"))//传入微信支付参数为空
        {
            if (jsCallback != null)
                errorCallback(jsCallback, String.format("fail:%s %s", "9998", "传入微信支付参数为空"));
            return;
        }
        // payInfo is a nested map. It is converted to a JSONObject, serialized, and then parsed by
        // Gson into WechatPayInfo, whose appid is used to register the API.
        String json = convertData(JSONObject.class, param.getMap("payInfo")).toString();
        WechatPayInfo payInfo = GsonHelper.getInstance().fromJson(json, WechatPayInfo.class);
        if (payInfo == null)
            return;
        String wxAppId = payInfo.getAppid();
        //注册微信支付
        wxAPI = WXAPIFactory.createWXAPI(activity, wxAppId, false);
        wxAPI.registerApp(wxAppId);
        // The result callback is set before wechatPay is launched, so it is already in place when
        // a result is delivered. A later wxpay call replaces it.
        WxResultReceiver.setWxResultCallback(new WxResultCallback() {
            @Override
            public void callBack(Bundle bundle) {
                // The result bundle is parsed into the same PayResult shape, so the "9000" success
                // rule matches the Alipay path.
                PayResult payResult = PayResult.parseWXPayResult(bundle);
                if (TextUtils.equals(payResult.getResultStatus(), "9000"))
                    successCallback(jsCallback, String.format("success:%s", payResult.getResultStatus()));
                else
                    errorCallback(jsCallback, String.format("fail:%s", payResult.getResultStatus()));
            }
        });
        PayCenter.wechatPay(activity, payInfo);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        wxAPI = null;
    }
}
