/*
 * Abstract login screen that inflates a subclass layout, binds the phone, code and password
 * inputs, and sends every tap through one onClick to subclass hooks (sendCode, phoneAndCodeLogin,
 * passwordLogin, forgetPwd) or to the WX authorisation request. Boolean view tags hold UI state:
 * the mode-switch tag says whether password mode is on, and the agree-icon tag says whether the
 * protocol box is checked. After a successful login a subclass calls gotoNext, which either
 * finishes the page or switches to the main page. Process-wide state is shared through the static
 * BasisConfigConstant.mLoginPageShow and mClickBack flags. onCreate registers with EventBus and
 * the WX API, and onDestroy undoes both.
 */
package com.caldabex.apparena.na.app.base.page;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lxj.xpopup.XPopup;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.na.app.base.R;
import com.caldabex.apparena.na.app.base.bean.UnAuthEvent;
import com.caldabex.apparena.na.app.base.developer.ChooseAccountPopup;
import com.caldabex.apparena.sdk.umeng.analytics.UMUtil;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.monitor.AppLifeMonitorService;
import com.caldabex.apparena.service.layer.rn.RNActionTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.util.AppUtils;
import com.caldabex.apparena.util.StrUtils;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.util.string.textview.SpannableUtil;
import com.caldabex.apparena.util.string.textview.TextClick;
import com.caldabex.apparena.widget.message.MessageManager;
import com.caldabex.apparena.widget.text.SuperTextView;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录注册界面
 */
public abstract class BasisLoginActivity extends ArenaBaseActivity implements View.OnClickListener {

    @Override
    protected int getStateBarColor() {
        // Only isWyznJlxtApp builds tint the status bar with the parsed main theme colour string;
        // all other builds get white.
        return ConfigConstant.getInstance().isWyznJlxtApp() ? Color.parseColor(ConfigConstant.getInstance().mMainThemeColor) : Color.WHITE;
    }
    /**
     * Layout id passed to setContentView; it must contain login_bind_btn, ll_agree_btn,
     * tv_agree_flag_icon and tv_protocol_content, which are used without null checks.
     */
    protected abstract int getLogicPageLayout();

    /**
     * 标记来源：true表示来自注销，false表示来自未登录的情况
     */
    public boolean logout;

    /**
     * 是否需要关闭当前页面
     */
    protected boolean mNeedFinishPage = false;

    /**
     * Set from the "requestLocation" extra; gotoNext only acts on the value 1001, which asks the
     * RN service to refresh user info.
     */
    public int requestLocation;


    //手机号码
    protected EditText mEtPhone;
    //验证码
    protected EditText smsCode;
    //倒计时
    protected MyCountDownTimer myCountDownTimer;
    //发送验证码按钮
    protected SuperTextView mStvSmsCode;
    //验证码和密码切换
    protected TextView mTvLoginTypeSwitch;
    protected View mRlCodeContainer;

    //密码方式
    protected EditText mEtPassword;
    private View mTvForgetPwd;
    protected View mRlPasswordContainer;
    protected TextView loginBtn;
    protected View loginProtocol;
    protected View loginWx;
    /**
     * Assigned in showAgreeProtocol before showAgreeContent uses it as the colour of the clickable
     * spans.
     */
    private int mDefaultColor;
    /**
     * Kept so code outside the row's own click can toggle the agreement box the same way.
     */
    protected View.OnClickListener mAgreeFlagClickListener;
    /**
     * Its tag is a Boolean check state, false at start, read by checkAgreeProtocol.
     */
    protected ImageView mIvAgreeFlagIcon;

    /**
     * Controls both WX registration in onCreate and whether the WX button gets a click listener.
     */
    protected abstract boolean needWXLoginMod();

    /**
     * Only set by registToWX, so it stays null when needWXLoginMod returns false.
     */
    protected IWXAPI mWxApi;

    //公钥加密
    protected static String encrypt(String str, String publicKey) throws Exception {
        //base64编码的公钥
        byte[] decoded = Base64.decode(publicKey, Base64.DEFAULT);
        // The decoded bytes must be an X.509 SubjectPublicKeyInfo encoding; anything else makes
        // generatePublic throw, and the exception reaches the caller.
        RSAPublicKey pubKey = (RSAPublicKey) KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(decoded));
        // PKCS#1 v1.5 padding limits the plaintext to the key length minus 11 bytes, e.g. 245
        // bytes for a 2048-bit key; longer input makes doFinal throw.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        // Base64.DEFAULT wraps the output every 76 characters and ends it with a newline, so a
        // 256-byte ciphertext becomes 344 characters plus line breaks.
        return Base64.encodeToString(cipher.doFinal(str.getBytes("UTF-8")), Base64.DEFAULT);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //正在显示登录页面
        mClickBack = false;
        // Static flag shared across the process; onDestroy and both branches of gotoNext reset it
        // to false.
        BasisConfigConstant.mLoginPageShow = true;

        // initLoginView looks views up with findViewById, so the layout must be set first.
        setContentView(getLogicPageLayout());
        initLoginView();


        if (needWXLoginMod()){
            // Registration has to come before any wxLogin call, because wxLogin uses mWxApi
            // without a null check.
            registToWX();
        }
        // Needed for onMessageEvent to receive UnAuthEvent; onDestroy does the matching
        // unregister.
        EventBus.getDefault().register(this);

        // queryService may return null when no RN service is present, so preInit only runs when
        // one exists.
        RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        if (rnService != null) {
            rnService.preInit();
        }


        //清理注销初始码
        CacheApplication.getInstance().refreshFastKVCache("logout202Code", boolean.class, Boolean.FALSE);

        //清理唤起登录页面
        CacheApplication.getInstance().refreshFastKVCache("requestOpenLoginPage", boolean.class, Boolean.FALSE);
    }

    /**
     * 仅供开发人员自测判断
     */
    private void configDebugAcount() {
        // Shows the account picker; choosing an account fills the form and logs in straight away.
        View chooseAccount = findViewById(R.id.iv_choose_account);
        chooseAccount.setVisibility(View.VISIBLE);
        chooseAccount.setOnClickListener(v -> {
            new XPopup.Builder(ArenaBaseActivity.getForegroundActivity())
                    .isDestroyOnDismiss(true)
                    .asCustom(new ChooseAccountPopup(ArenaBaseActivity.getForegroundActivity(), debugAccount -> {
                        // JZHomeland builds treat the picked password as an SMS code and use code
                        // login; other builds fill the password field and call passwordLogin,
                        // which reads the fields itself.
                        if (ConfigConstant.isJZHomelandApp()) {
                            mEtPhone.setText(debugAccount.account);
                            smsCode.setText(debugAccount.password);
                            phoneAndCodeLogin(debugAccount.account, debugAccount.password);
                        } else {
                            mEtPhone.setText(debugAccount.account);
                            mEtPassword.setText(debugAccount.password);
                            passwordLogin();
                        }
                    }))
                    .show();
        });
    }

    /**
     * Only loginBtn is used unchecked here; the other views are null-checked so layouts may leave
     * them out.
     */
    protected void initLoginView() {
        mEtPhone = findViewById(R.id.login_phone_et);
        smsCode = findViewById(R.id.login_sms_tv);
        mStvSmsCode = findViewById(R.id.get_sms_code);
        mEtPassword = findViewById(R.id.login_password);
        loginBtn = findViewById(R.id.login_bind_btn);
        loginProtocol = findViewById(R.id.login_protocol);
        loginWx = findViewById(R.id.login_with_wx);
        mRlCodeContainer = findViewById(R.id.rl_code_container);
        mRlPasswordContainer = findViewById(R.id.rl_password_container);
        mTvLoginTypeSwitch = findViewById(R.id.tv_login_type_switch);
        mTvForgetPwd = findViewById(R.id.tv_forget_pwd);
        if (mTvLoginTypeSwitch != null) {
            // A tag of false means code-login mode, and onClick flips it on each switch tap; the
            // view is only shown for the "jlxt" tag or partner builds.
            mTvLoginTypeSwitch.setTag(false);
            if (ConfigConstant.checkProjectTag("jlxt") || ConfigConstant.isPartnerApp()) {
                mTvLoginTypeSwitch.setVisibility(View.VISIBLE);
            }
        }

        if (mStvSmsCode != null) {
            mStvSmsCode.setOnClickListener(this);
        }
        loginBtn.setOnClickListener(this);
        if (loginProtocol != null) {
            loginProtocol.setOnClickListener(this);
        }
        if (loginWx != null) {
            // Without needWXLoginMod the button gets no listener, so wxLogin cannot run while
            // mWxApi is null.
            if (needWXLoginMod()) {
                loginWx.setOnClickListener(this);
            }
        }
        if (mTvLoginTypeSwitch != null) {
            mTvLoginTypeSwitch.setOnClickListener(this);
        }
        if (mTvForgetPwd != null) {
            mTvForgetPwd.setOnClickListener(this);
        }
        // Counts down 60 s in 1 s ticks; it is not started here, and its callbacks write into
        // mStvSmsCode.
        myCountDownTimer = new MyCountDownTimer(60 * 1000, 1000);

        //显示用户协议和隐私政策
        showAgreeProtocol();
    }

    /**
     * showAgreeContent reads indexes 0 to 2, so an override must return at least three strings:
     * the prefix, the agreement label and the privacy label.
     */
    protected String[] getAgreeProtocoHints() {
        return new String[]{"我已阅读并同意", " 用户协议 ", " 隐私政策"};
    }

    private void showAgreeProtocol() {
        String[] hints = getAgreeProtocoHints();
        mDefaultColor = ConfigConstant.getInstance().mMainThemeColorValue;
        int grayColor = Color.parseColor("#CCCCCC");
        LinearLayout wrapBtn = findViewById(R.id.ll_agree_btn);
        mIvAgreeFlagIcon = findViewById(R.id.tv_agree_flag_icon);
        mIvAgreeFlagIcon.setTag(false);
        // The listener is also stored in the field. An unchecked box becomes the checked drawable
        // tinted with the theme colour, a checked box returns to the normal drawable tinted
        // #CCCCCC, and the tag then flips.
        wrapBtn.setOnClickListener(mAgreeFlagClickListener = v -> {
            boolean checkState = (Boolean) mIvAgreeFlagIcon.getTag();
            if (!checkState) {
                mIvAgreeFlagIcon.setImageResource(R.drawable.single_choose_box_checked);
                mIvAgreeFlagIcon.setColorFilter(mDefaultColor);
            } else {
                mIvAgreeFlagIcon.setImageResource(R.drawable.single_choose_box_normal);
                mIvAgreeFlagIcon.setColorFilter(grayColor);
            }
            mIvAgreeFlagIcon.setTag(!checkState);
        });
        // The protocol text uses the 333 font colour with underlined links.
        showAgreeContent(hints, findViewById(R.id.tv_protocol_content),
                UIUtils.getColor(com.caldabex.apparena.android.config.basis.R.color.font_color_333), true);
    }

    /**
     * Builds hints[0], then clickable hints[1], then "和", then clickable hints[2], and the two
     * links open the user agreement and the privacy policy pages.
     */
    protected void showAgreeContent(String[] hints, TextView textView, int hintColor, boolean needUnderline) {
        SpannableUtil.getBuilder(textView, true, "")
                .append(hints[0]).setForegroundColor(hintColor)
                .append(hints[1]).setClickSpan(new TextClick(mDefaultColor, needUnderline) {
            @Override
            public void onClick(View widget) {
                // The title is the app name followed by the agreement suffix; the URL comes from
                // the config.
                ARouter.getInstance().build("/baseApp/normalWebView")
                        .withString("title", AppUtils.getAppName(UIUtils.getContext()) + "用户服务协议")
                        .withString("url", ConfigConstant.getInstance().mUserServerProtocol)
                        .navigation();
            }
        })
                .append("和").setForegroundColor(hintColor)
                .append(hints[2]).setClickSpan(new TextClick(mDefaultColor, needUnderline) {
                    @Override
                    public void onClick(View widget) {
                        ARouter.getInstance().build("/baseApp/normalWebView")
                                .withString("title", "隐私政策")
                                .withString("url", ConfigConstant.getInstance().mPrivacyPolicy)
                                .navigation();
                    }
                }).show();
    }

    /**
     * true gives a flat grey button without a stroke but keeps its current text; false restores a
     * 1 dp stroke and the theme text colour and resets the label.
     */
    protected void changeSmsCodeView(boolean disable) {
        if (mStvSmsCode == null) {
            return;
        }
        if (disable) {
            mStvSmsCode.setStrokeWidth(0);
            mStvSmsCode.setSolid(UIUtils.getColor(com.caldabex.apparena.basis.R.color.bgcolor_4));
            mStvSmsCode.setTextColor(UIUtils.getColor(com.caldabex.apparena.android.config.basis.R.color.font_color_ccc));
        } else {
            mStvSmsCode.setStrokeWidth(UIUtils.dip2px(1));
            mStvSmsCode.setSolid(0);
            mStvSmsCode.setTextColor(ConfigConstant.getInstance().mMainThemeColorValue);
            mStvSmsCode.setText("发送验证码");
        }
    }


    protected abstract void sendCode(String phone);
    protected abstract void phoneAndCodeLogin(String phone, String code);
    protected abstract void passwordLogin();
    /**
     * When false, switching to password mode keeps the forgot-password link hidden.
     */
    protected boolean needForgetPwdAction() {
        return true;
    }
    protected abstract void forgetPwd();

    @Override
    public void onClick(View v) {
        // An absent phone field gives an empty string instead of a crash when the text is read.
        final String phone = mEtPhone != null ? mEtPhone.getText().toString() : "";
        int viewId = v.getId();
        if (viewId == R.id.get_sms_code) {
            // An empty or invalid number shows the phone field's hint as a toast and sends
            // nothing.
            if (StrUtils.isNull(phone) || !StrUtils.checkPhone(phone)) {
                UIUtils.showToastBySystem(mEtPhone.getHint().toString());
                return;
            }
            sendCode(phone);
            // Moves focus to the code field once the send is requested.
            smsCode.setFocusable(true);
            smsCode.setFocusableInTouchMode(true);
            smsCode.requestFocus();

        } else if (viewId == R.id.login_bind_btn) {
            clickLogin();

        } else if (viewId == R.id.login_protocol) {
            ARouter.getInstance().build("/baseApp/normalWebView")
                    .withString("title", AppUtils.getAppName(UIUtils.getContext()) + "用户服务协议")
                    .withString("url", ConfigConstant.getInstance().mUserServerProtocol)
                    .navigation();

        } else if (viewId == R.id.login_with_wx) {
            wxLogin();
        } else if (viewId == R.id.tv_login_type_switch) {
            // In these builds the switch view works as a forgot-password link and the login mode
            // never changes.
            if (ConfigConstant.getInstance().isWyznJlxtApp()||ConfigConstant.isPartnerApp()) {
                forgetPwd();
                return;
            }
            // The tag holds the current mode, so negating it gives the new one; e.g. tag false
            // (code mode) gives true, which shows the password container, hides the code container
            // and the send button, and labels the switch "验证码登录".
            boolean currPasswordMode = !((Boolean) mTvLoginTypeSwitch.getTag());
            mRlPasswordContainer.setVisibility(currPasswordMode ? View.VISIBLE : View.GONE);
            mRlCodeContainer.setVisibility(currPasswordMode ? View.GONE : View.VISIBLE);
            // Layouts that show the switch must also contain tv_forget_pwd, because it is used
            // here without a null check.
            mTvForgetPwd.setVisibility(currPasswordMode && needForgetPwdAction() ? View.VISIBLE : View.GONE);
            if (mStvSmsCode != null) {
                if (currPasswordMode) {
                    mStvSmsCode.setVisibility(View.GONE);
                } else {
                    mStvSmsCode.setVisibility(View.VISIBLE);
                }
            }
            mTvLoginTypeSwitch.setText(currPasswordMode ? "验证码登录" : "密码账号登录");
            mTvLoginTypeSwitch.setTag(currPasswordMode);
            UIUtils.hideIME(mEtPhone);
        } else if (viewId == R.id.tv_forget_pwd) {
            forgetPwd();

        }
    }

    /**
     * Wyzn, Partner and Brand builds always use password login. Otherwise, password mode calls
     * passwordLogin only for Ehome builds and does nothing for others, while code mode, or a
     * layout without a switch, calls phoneAndCodeLogin with the typed phone and code.
     */
    protected void clickLogin() {
        String phone = mEtPhone.getText().toString();
        //用户输入了手机号码和验证码，就要关闭键盘
        UIUtils.hideIME(mEtPhone);
        if (ConfigConstant.getInstance().isWyznJlxtApp() || ConfigConstant.isPartnerApp() || ConfigConstant.isBrandApp()) {
            passwordLogin();
        } else {
            if (mTvLoginTypeSwitch != null && (Boolean) mTvLoginTypeSwitch.getTag()) {
                if (ConfigConstant.isEhomeApp()) {
                    passwordLogin();
                }
            } else {
                phoneAndCodeLogin(phone, smsCode.getText().toString());
            }
        }
    }
    //获取token登录跳转方法
    private void tokenLogin(){
        // Opens the debug token-login route.
        ARouter.getInstance().build("/baseApp/debugTokenLogin").navigation();
    }

    /**
     * Returns true when login should stop because the box is unchecked, after showing either the
     * popup or a toast; returns false once the user has agreed.
     */
    protected boolean checkAgreeProtocol() {
        boolean checkState = (boolean) mIvAgreeFlagIcon.getTag();
        if (!checkState) {
            if (needAgreeProtocolPopup()) {
                showAgreeProtocolPopup();
                return true;
            } else {
                UIUtils.showToastBySystem("请阅读并同意用户协议和隐私政策");
                return true;
            }
        }
        return false;
    }

    /**
     * Hook: returning true makes checkAgreeProtocol call showAgreeProtocolPopup instead of showing
     * a toast.
     */
    protected boolean needAgreeProtocolPopup() {
        return false;
    }

    protected void showAgreeProtocolPopup() {
    }

    @Override
    protected void onDestroy() {
        //登录页面不再显示
        BasisConfigConstant.mLoginPageShow = false;
        // Cancelling stops onTick from writing to the button after the page is gone.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        if (this.mWxApi != null) {
            this.mWxApi.detach();
        }
        dismissProgressDialog();
        super.onDestroy();
        // Runs after super.onDestroy so the logout and finish flags don't carry over to a later
        // instance.
        clear();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 计时器
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // l is the remaining milliseconds and integer division drops the fraction, e.g. 59400
            // shows "59s 后重新发送".
            mStvSmsCode.setText((l / 1000) + "s 后重新发送");
        }

        @Override
        public void onFinish() {
            myCountDownTimer.cancel();
            // Restores the enabled look and the "发送验证码" label.
            changeSmsCodeView(false);
        }
    }


    /**
     * 我页面使用finish 和kill是要分流
     */
    protected boolean logoutNeedFinishPage() {
        // Subclasses return false so that gotoNext always switches to the main page instead of
        // finishing.
        return true;
    }

    /**
     * 登录成功后关闭页面或切入主页面
     */
    protected void gotoNext() {
        MessageManager.closeProgressDialog();

        // 1001 triggers a user-info refresh without reloading the RN main bundle.
        if (requestLocation == 1001) {
            RNService rn = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
            if (rn != null) {
                Map<String, Object> params = new HashMap<>(1);
                params.put("reloadRNMainBundle", false);
                rn.doAction(RNActionTypeEnum.REFRESH_USER_INFO, params);
            }
        }

        // The page only finishes when the hook allows it, it was opened for logout or
        // mNeedFinishPage is set, and the inherited mMainPageFinish is false; in every other case
        // it switches page.
        if (logoutNeedFinishPage() && (logout || mNeedFinishPage) && !mMainPageFinish) {
            finish();
            BasisConfigConstant.mLoginPageShow = false;
        } else {
            //切入主页面
            PageSwtichControl.getInstance().switchPage(this, 2, 1);
            BasisConfigConstant.mLoginPageShow = false;
        }
    }

    private void registToWX() {
        // The handle is created once, but registerApp runs on every call with the configured app
        // id.
        if (null == mWxApi) {
            mWxApi = WXAPIFactory.createWXAPI(this.getApplicationContext(), ConfigConstant.getInstance().mWxAppId, false);
        }
        mWxApi.registerApp(ConfigConstant.getInstance().mWxAppId);
    }

    public void wxLogin() {
        IWXAPI api = mWxApi;
        // With no client installed, a toast is shown and no progress dialog appears.
        if (!api.isWXAppInstalled()) {
            UIUtils.showToastBySystem("您还未安装微信客户端");
            return;
        }
        UMUtil.onEvent(BasisLoginActivity.this, "weixinLogin");
        // The dialog is closed later by gotoNext, by an UnAuthEvent, or by onDestroy.
        MessageManager.showProgressDialog("登录中...", true);
        SendAuth.Req req = new SendAuth.Req();
        //授权读取用户信息
        req.scope = "snsapi_userinfo";
        //自定义信息
        req.state = "fromlogin";
        // The result comes back outside this class; only the "fromlogin" state ties it to this
        // request.
        api.sendReq(req);
    }

    /**
     * 未登录或登录无效时关闭加载框
     *
     * @param event 未授权事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void onMessageEvent(UnAuthEvent event) {
        // Runs on the main thread, so a failed or expired login clears the spinner that wxLogin or
        // a subclass opened.
        dismissProgressDialog();
    }

    private void dismissProgressDialog() {
        MessageManager.closeProgressDialog();
    }

    /**
     * 我点击了返回按钮
     */
    public static boolean mClickBack = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Set before default handling, so the static flag is already true when the back press
            // finishes the page.
            mClickBack = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Default handling finishes the page first; then, if the app-life monitor service exists,
        // quickApp is called on it.
        super.onBackPressed();
        mClickBack = true;
        AppLifeMonitorService monitorService = (AppLifeMonitorService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_LIFE_MONITOR);
        if (monitorService != null) {
            monitorService.quickApp();
        }
        clear();
    }

    private void clear() {
        // Resets the flags that gotoNext reads, so a later login does not act on a stale logout or
        // finish request.
        logout = false;
        mNeedFinishPage = false;
    }



}
