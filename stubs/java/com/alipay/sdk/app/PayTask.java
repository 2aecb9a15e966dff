/* Stand-in for the Alipay SDK (not served by the registry): only the members this app calls. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Alipay payment. The stand-in host has neither the Alipay app nor its web cashier, so no order
 * can be paid: every call answers resultStatus "4000" (payment failed), never "9000".
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * @param orderInfo the signed order string from the server
     * @param isShowPayLoading whether the SDK shows its own loading view
     * @return resultStatus, result and memo
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>(3);
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "支付宝不可用，订单未支付");
        return result;
    }
}
