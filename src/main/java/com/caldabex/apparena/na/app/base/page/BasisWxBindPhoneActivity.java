package com.caldabex.apparena.na.app.base.page;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.na.app.base.R;
import com.caldabex.apparena.util.UIUtils;

/**
 * 微信登录后绑定手机号: 手机号 + 短信验证码。
 * The WeChat sign-in that opens this page passes extras "openId" and "wxUserInfo" (the WeChat
 * user as JSON). Sending the code and binding are done by the subclass.
 */
public abstract class BasisWxBindPhoneActivity extends ArenaBaseActivity implements View.OnClickListener {

    /**
     * 微信openId
     */
    protected String openId;
    /**
     * 微信用户信息, null when the sign-in gave none
     */
    protected WxUserInfo wxUserInfo;

    protected EditText mEtPhone;
    protected EditText mEtSmsCode;
    /**
     * 发送验证码按钮
     */
    protected View mTvSmsCode;
    /**
     * 倒计时, shown in place of the send button while it runs
     */
    protected TextView mTvSmsCodeWait;
    protected CountDownTimer myCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_bind_phone);
        configTitleAndBackBtn("绑定手机号");

        openId = getIntent().getStringExtra("openId");
        String wxUserInfoJson = getIntent().getStringExtra("wxUserInfo");
        if (!TextUtils.isEmpty(wxUserInfoJson)) {
            wxUserInfo = JSON.parseObject(wxUserInfoJson, WxUserInfo.class);
        }

        mEtPhone = findViewById(R.id.login_phone_et);
        mEtSmsCode = findViewById(R.id.login_sms_tv);
        mTvSmsCode = findViewById(R.id.tv_sms_code);
        mTvSmsCode.setOnClickListener(this);
        mTvSmsCodeWait = findViewById(R.id.tv_sms_code_wait);
        findViewById(R.id.login_bind_btn).setOnClickListener(this);

        // 60 s with 1 s ticks; when it ends the send button comes back.
        myCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                mTvSmsCodeWait.setText((l / 1000) + "s 后重新发送");
            }

            @Override
            public void onFinish() {
                mTvSmsCodeWait.setVisibility(View.GONE);
                mTvSmsCode.setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * 发送验证码; on success the subclass hides mTvSmsCode, shows mTvSmsCodeWait and starts
     * myCountDownTimer.
     */
    public abstract void sendCode(String phone);

    /**
     * 绑定手机号
     */
    protected abstract void doBinding(String phone, String code);

    @Override
    public void onClick(View v) {
        String phone = mEtPhone.getText().toString().trim();
        int viewId = v.getId();
        if (viewId == R.id.tv_sms_code) {
            sendCode(phone);
            mEtSmsCode.requestFocus();
        } else if (viewId == R.id.login_bind_btn) {
            UIUtils.hideIME(mEtPhone);
            doBinding(phone, mEtSmsCode.getText().toString().trim());
        }
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks from writing to a closed page.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 微信用户信息 (the fields of the WeChat user the bind request carries as wechatUserForm)
     */
    public static class WxUserInfo {
        private String openid;
        private String unionid;

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getUnionid() {
            return unionid;
        }

        public void setUnionid(String unionid) {
            this.unionid = unionid;
        }
    }
}
