package com.caldabex.apparena.pay.wxpay.callback;

import android.os.Bundle;

/**
 * 微信支付结果，bundle 为 BaseResp.toBundle 写入的内容
 */
public interface WxResultCallback {
    void callBack(Bundle bundle);
}
