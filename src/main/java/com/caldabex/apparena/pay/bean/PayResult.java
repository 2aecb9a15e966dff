/*
 * Payment result handed back to H5 and RN pages. parseWXPayResult maps a WeChat response bundle
 * onto the Alipay status codes, so both payment channels report in one shape.
 */
package com.caldabex.apparena.pay.bean;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * 返回给 H5 / RN 的支付结果，resultStatus 沿用支付宝的含义："9000" 成功，"6001" 用户取消，"4000" 支付失败
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String resultStatus, String result, String memo) {
        this.resultStatus = resultStatus;
        this.result = result;
        this.memo = memo;
    }

    /**
     * 由微信支付结果（BaseResp.toBundle 写入的 bundle）生成
     */
    public static PayResult parseWXPayResult(Bundle bundle) {
        // Only ERR_OK and ERR_USER_CANCEL get their own codes; every other errCode, including
        // ERR_UNSUPPORT and ERR_COMM from PayCenter, becomes "4000", and errStr is kept as memo.
        PayResp resp = new PayResp(bundle);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                return new PayResult("9000", "success", resp.errStr);
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                return new PayResult("6001", "cancel", resp.errStr);
            default:
                return new PayResult("4000", "fail", resp.errStr);
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
