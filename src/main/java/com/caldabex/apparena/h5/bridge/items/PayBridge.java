/*
 * Starts a WeChat Pay payment for the page and reports its outcome. config registers only the
 * wxpay name. handler reads the payInfo field, turns it into WechatPayInfo, creates and registers
 * a WeChat API object for that payment's app id, sets a result listener on WxResultReceiver, and
 * only then calls PayCenter.wechatPay. When the listener fires, the bundle is parsed into
 * PayResult and sent to the page as JSON, as success or error by its status.
 */
package com.caldabex.apparena.h5.bridge.items;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.caldabex.apparena.h5.activity.WebViewHolder;
import com.caldabex.apparena.h5.bridge.BaseBridge;
import com.caldabex.apparena.h5.bridge.BridgeHandler;
import com.caldabex.apparena.h5.bridge.H5BridgeHelper;
import com.caldabex.apparena.h5.view.TbsBridgeWebView;
import com.caldabex.apparena.pay.PayCenter;
import com.caldabex.apparena.pay.bean.PayResult;
import com.caldabex.apparena.pay.wxpay.bean.WechatPayInfo;
import com.caldabex.apparena.pay.wxpay.callback.WxResultCallback;
import com.caldabex.apparena.pay.wxpay.receiver.WxResultReceiver;
import com.caldabex.apparena.pub.CallBackResponseGenerator;
import com.caldabex.apparena.util.GsonHelper;
import com.caldabex.apparena.widget.tbs.CallBackFunction;

/**
 * <p/>
 * 支付相关的桥接
 * <p/>
 */
public class PayBridge extends BaseBridge implements BridgeHandler {
    public static final String ALI_PAY = "arena.biz.pay.alipay";
    public static final String PAY_WXPAY = "arena.biz.pay.wxpay";
    //上下文
    private Activity mActivity;


    //基础设置
    public static void config() {
        WebViewHolder.BRIDGE_CONFIG.put(PAY_WXPAY, PayBridge.class);
    }

    private IWXAPI wxAPI;

    // 构造
    public PayBridge(TbsBridgeWebView webView, String jsApiName) {
        super(webView, jsApiName);
    }

    public PayBridge(TbsBridgeWebView webView) {
        super(webView);
    }

    @Override
    public void handler(String data, final CallBackFunction function) {
        mActivity = H5BridgeHelper.getActivity(mWebView);
        switch (jsApiName) {
            case PAY_WXPAY:

                // fastjson parses the request here, while GsonHelper maps the nested payInfo text
                // into the bean.
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject != null && jsonObject.containsKey("payInfo")) {

                    // payInfo may arrive as a nested object or as a string; toString yields JSON
                    // text in both cases, which Gson then reads.
                    String payStr = jsonObject.get("payInfo").toString();
                    WechatPayInfo payBean = GsonHelper.getInstance().fromJson(payStr, WechatPayInfo.class);


                    if (payBean != null) {

                        String appId = payBean.getAppid();

                        // The API object is created and registered with the app id from this
                        // payment's own payInfo.
                        wxAPI = WXAPIFactory.createWXAPI(mActivity, appId, false);
                        wxAPI.registerApp(appId);

                        // The listener is set before the payment starts so it is in place when the
                        // result arrives.
                        WxResultReceiver.setWxResultCallback(new WxResultCallback() {
                            @Override
                            public void callBack(Bundle bundle) {
                                PayResult payResult = PayResult.parseWXPayResult(bundle);
                                String result = GsonHelper.getInstance().toJson(payResult);
                                // Only status "9000" counts as success; every other status is
                                // returned as an error carrying the same PayResult JSON.
                                if ("9000".equals(payResult.getResultStatus())) {
                                    function.onCallBack(CallBackResponseGenerator.getInstance().getSuccess(result));
                                } else {
                                    function.onCallBack(CallBackResponseGenerator.getInstance().getError(result));
                                }
                            }
                        });

                        PayCenter.wechatPay(mActivity, payBean);
                    }

                } else {
                    // Missing data or a missing payInfo key is answered at once with a local
                    // PayResult of status -9998.
                    PayResult payResult = new PayResult("-9998", "fail",
                            "传入微信支付参数为空");
                    String result = GsonHelper.getInstance().toJson(payResult);
                    function.onCallBack(CallBackResponseGenerator.getInstance().getError(result));
                }
                break;
        }
    }

}
