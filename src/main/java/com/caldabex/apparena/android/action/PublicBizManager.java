/*
 * Static helpers that post business events through BizNetworkHelp. shareAddIntegrateAward sends
 * the share type to the prize-task endpoint. When the reply's state is 1, it shows an award popup
 * on the foreground activity. recordUmengPoint posts a path type and ignores the reply.
 */
package com.caldabex.apparena.android.action;

import com.lxj.xpopup.XPopup;
import com.caldabex.apparena.android.action.dialog.IntegrateAwardData;
import com.caldabex.apparena.android.action.dialog.IntegrateAwardPopup;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.util.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class PublicBizManager {


    /**
     * 分享积分领取
     */
    public static void shareAddIntegrateAward(int aType) {
        Map<String, Object> map = new HashMap<>(1);
        map.put("type", aType);
        BizNetworkHelp.getInstance().postAsyncHttp("/b/prizetask/share", map, new BizNetworkHelp.HttpCallBack() {
            @Override
            public void onSuccess(SimpleResponseData aData) {
                // A reply without a data payload shows nothing.
                if (aData.data == null) {
                    return;
                }
                Map responseMap = (Map) aData.data;
                // Unboxing needs "state" to be present and an Integer. Any state other than 1
                // shows no popup.
                int state = (Integer) responseMap.get("state");
                if (state == 1) {
                    int integrate;
                    if (responseMap.containsKey("integrate")) {
                        integrate = (Integer) responseMap.get("integrate");
                    } else {
                        // Fallback when "integrate" is absent: a reply of {state: 1} shows an
                        // award of 2.
                        integrate = 2;
                    }
                    final IntegrateAwardData integrateAwardData = new IntegrateAwardData();
                    integrateAwardData.hint = "分享成功！获得积分";
                    integrateAwardData.integrate = integrate;
                    // The popup is built inside a Runnable posted to the UI thread, since views
                    // are created there.
                    UIUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The foreground activity is read when the Runnable runs. The popup's
                            // width is capped at screen width, and the popup is destroyed on
                            // dismiss.
                            new XPopup.Builder(ArenaBaseActivity.getForegroundActivity())
                                    .isDestroyOnDismiss(true)
                                    .maxWidth(UIUtils.getScreenWidth())
                                    .asCustom(new IntegrateAwardPopup(ArenaBaseActivity.getForegroundActivity(), integrateAwardData))
                                    .show();
                        }
                    });
                }
            }

            // Failures are dropped with no retry or message.
            @Override
            public void onFailure() {
            }
        });
    }


    /**
     * 上报业务路径埋点
     */
    public static void recordUmengPoint(int aPointType) {
        // Type 0 means no point, so nothing is posted.
        if (aPointType == 0) {
            return;
        }
        Map<String, Object> map = new HashMap<>(1);
        map.put("type", aPointType);
        // A null callback means the server's reply is never read.
        BizNetworkHelp.getInstance().postAsyncHttp("/b/companybusinesspath/add", map, null);
    }
}
