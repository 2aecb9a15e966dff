/*
 * Phone-binding step for a WeChat login, filling in the two network actions the base class calls,
 * sendCode and doBinding. sendCode checks the phone number and posts a keyed secret to the SMS
 * endpoint on the long-task pool. On an ok result, back on the main thread, it swaps the send
 * button for the countdown label. doBinding checks the phone and the code, then posts a phone
 * login that carries the openId and, when complete, the WeChat user info. On success it hands the
 * parsed login result to EventBus subscribers as a WxLoginEvent and finishes.
 */
package com.caldabex.apparena.na.app.jlxt.page;

import android.view.View;

import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.na.app.base.page.BasisWxBindPhoneActivity;
import com.caldabex.apparena.na.app.jlxt.bean.LoginUserResponse;
import com.caldabex.apparena.na.app.jlxt.bean.WxLoginEvent;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.sdk.umeng.analytics.UMUtil;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.AppUtils;
import com.caldabex.apparena.util.GsonHelper;
import com.caldabex.apparena.util.StrUtils;
import com.caldabex.apparena.util.UIUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WxBindPhoneActivity extends BasisWxBindPhoneActivity {

    @Override public void sendCode(String phone) {
        // A phone number that StrUtils reports as null or that fails checkPhone stops here with a
        // toast, and no analytics event or request is sent.
        if (StrUtils.isNull(phone) || !StrUtils.checkPhone(phone))
        {
            UIUtils.showToastShort("请输入正确的手机号");
            return;
        }

        //友盟统计
        UMUtil.onEvent(this, "sendAuthenticationCode");//发送验证码

        final Map<String, Object> param = new HashMap<>(2);
        param.put("keyId", ConfigConstant.getInstance().mKeyId);
        // The phone number is not sent directly; only the secret that LoginActivity.getSecret
        // derives from it goes with the key id.
        param.put("secret", LoginActivity.getSecret(phone));

        ThreadManager.getLongPool().execute(new Runnable() {
            @Override public void run() {
                final SimpleResponseData simpleResponseData = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/core/verify/appSend", param);
                UIUtils.runInMainThread(new Runnable() {
                    @Override public void run() {
                        // A null response does nothing at all: the send button stays visible and
                        // no toast appears.
                        if (simpleResponseData != null) {
                            if ("ok".equals(simpleResponseData.result)) {

                                // The send button is made invisible rather than gone, and the wait
                                // label shows while myCountDownTimer runs.
                                mTvSmsCode.setVisibility(View.INVISIBLE);
                                mTvSmsCodeWait.setVisibility(View.VISIBLE);
                                myCountDownTimer.start();
                                UIUtils.showToastShort("验证已发送");
                            } else {
                                UIUtils.showToastShort(simpleResponseData.msg);
                            }
                        }
                    }
                });
            }
        });
    }


    @Override
    protected void doBinding(String phone,String verChkCode) {
        if (StrUtils.isNull(phone) || !StrUtils.checkPhone(phone))
        {
            UIUtils.showToastShort("请输入正确的手机号");
            return;
        }
        // The code is only checked for presence; its format is left to the server.
        if (StrUtils.isNull(verChkCode))
        {
            UIUtils.showToastShort("请输入验证码");
            return;
        }

        UMUtil.onEvent(this,"bindWX");

        String url = BasisConfigConstant.SERVER_URL + "/core/oauth/phoneLogin";
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("verifychkcode", verChkCode);
        map.put("companyId", ConfigConstant.getInstance().mCompanyId);
        map.put("userType", "3");
        //openId
        map.put("openId", openId);
        // If reading the channel name fails, only channelName is left out of the request.
        try {
            map.put("channelName", AppUtils.getUmengChannel());
        }catch (Exception e){
            e.printStackTrace();
        }
        // The WeChat user form is attached only when both unionid and openid are present.
        if (wxUserInfo != null && StrUtils.isNotNull(wxUserInfo.getUnionid()) && StrUtils.isNotNull
                (wxUserInfo.getOpenid())) {
            map.put("wechatUserForm", wxUserInfo);
        }
        BizNetworkHelp.getInstance().postAsyncHttpOrgData(url, map, false, new BizNetworkHelp.HttpCallBack()
        {
            @Override public void onSuccess(SimpleResponseData data) {
                // The login result is parsed from the string form of data.data. A null data or
                // data.data ends quietly, with no toast and no event.
                if (data != null && data.data != null) {
                    final LoginUserResponse res = GsonHelper.getInstance().fromJson(data.data.toString(), LoginUserResponse.class);
                    if ("ok".equals(res.getResult())) {//成功
                        // The event is posted before finish(), so subscribers get the login result
                        // while this screen closes.
                        EventBus.getDefault().post(new WxLoginEvent(res));
                        finish();
                    } else {// 失败
                        // The failure toast goes through runOnUiThread, so it reaches the main
                        // thread whichever thread the callback runs on.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                UIUtils.showToastShort(res.getMsg());
                            }
                        });
                    }
                }
            }

            @Override public void onFailure() {

            }
        });
    }
}
