/*
 * Copies three entries of the map returned by PayTask.payV2; a null map or a missing key leaves
 * that field null.
 */
package com.caldabex.apparena.pay.wxpay.bean;

import java.util.Map;

/**
 * 支付宝支付结果：resultStatus（"9000" 成功）、result、memo
 */
public class AlipayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AlipayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
