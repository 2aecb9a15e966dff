/*
 * Runs the login screen. It sends SMS codes, submits phone-code or password logins with device
 * details and an optional location, and passes the server's reply to afterLoginSuccess. That
 * method can refuse the login with a dialog or toast, can store the token, can open a verification
 * page through the RN service, or can build the user record in doLoginSuccess. Between opening the
 * verification page and getting its result (request code 101), the pending LoginData is kept in a
 * field. The multi-account flag from MuiltLoginAccountManager changes how a successful login is
 * committed.
 */
package com.caldabex.apparena.na.app.jlxt.page;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.map.MapLocation;
import com.caldabex.apparena.map.bean.ResponseBeanGetLocation;
import com.caldabex.apparena.map.callback.LocationCallback;
import com.caldabex.apparena.na.app.base.bean.user.IMLoginUser;
import com.caldabex.apparena.na.app.base.bean.user.JZJUserInfo;
import com.caldabex.apparena.na.app.base.bean.user.LoginData;
import com.caldabex.apparena.na.app.base.bean.user.LoginDataUser;
import com.caldabex.apparena.na.app.base.page.BasisLoginActivity;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.CompanyInfo;
import com.caldabex.apparena.na.app.jlxt.manage.MuiltLoginAccountManager;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.sdk.umeng.analytics.UMUtil;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.data.AppDataService;
import com.caldabex.apparena.service.layer.monitor.AppLifeMonitorService;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.service.layer.user.UserInfoService;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.AppUtils;
import com.caldabex.apparena.util.StrUtils;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.message.MessageManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面
 */
@Route(path = "/jzj/Login")
public class LoginActivity extends BasisLoginActivity {
    /**
     * The verification page's "rnReturnParam" extra must equal this value before the pending login
     * is accepted.
     */
    private static final String LOGIN_VERIFY_SUCCESS = "success";

    /**
     * Holds the login reply while the verification page is open. The result callback sets it back
     * to null.
     */
    private LoginData mPendingLoginVerifyData;
    /**
     * Filled in asynchronously by queryServicePhone. It stays null if that request fails, and then
     * the contact-service dialog button does nothing.
     */
    private String mServicePhone;

    /**
     * Builds a string from the phone, a fixed behaviour value of 5 and the current time in
     * milliseconds, then encrypts it with the configured public key. Because the timestamp changes
     * on every call, the result is different each time, even for the same phone.
     */
    public static String getSecret(String phone) {
        String secret = String.format("phone&%s@behaviour&5@timestamp&%s", phone, String.valueOf(new Date().getTime()));

        try {
            secret = encrypt(secret, ConfigConstant.getInstance().mPublicKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return secret;
    }

    @Override
    protected int getLogicPageLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the service phone request as soon as the page is created, so the number is likely
        // to be ready before a loginResult of 2 needs it.
        queryServicePhone();
        // Copies the multi-account flag into the base class field, so a login for a new account
        // sets mNeedFinishPage.
        mNeedFinishPage = MuiltLoginAccountManager.getInstance().mLoginNewAccount;
        if (MuiltLoginAccountManager.getInstance().mLoginNewAccount) {
            boolean logout = this.logout;
        }
    }

    /**
     * Fetches the service phone without blocking. Only a non-null data value is stored, so an
     * empty reply keeps any earlier value.
     */
    private void queryServicePhone() {
        BizNetworkHelp.getInstance().getAsyncHttp("/core/systemconfig/getServicePhone", null, String.class, new BizNetworkHelp.HttpCallBack<String>() {
            @Override
            public void onSuccess(SimpleResponseData<String> simpleResponseData) {
                if (simpleResponseData != null && simpleResponseData.data != null) {
                    mServicePhone = simpleResponseData.data;
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    protected void initLoginView() {
        super.initLoginView();
        // Only the isWyznJlxtApp configuration shows the header, the password area and the
        // company-register link.
        if (ConfigConstant.getInstance().isWyznJlxtApp()) {
            findViewById(R.id.ll_ehome_header).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_password_container).setVisibility(View.VISIBLE);
            View setPasswordLoginType = findViewById(R.id.tv_company_register);
            setPasswordLoginType.setVisibility(View.VISIBLE);
            setPasswordLoginType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no RN service is registered, the click is ignored silently.
                    RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                    if (rnService != null) {
                        rnService.requestOpenPage("Register", "家政公司注册", Collections.singletonMap("fromNativeLogin", true));
                    }
                }
            });
        }
    }

    /**
     * Opens the forgot-password page through the RN service and passes fromNativeLogin. Nothing
     * happens if the service is absent.
     */
    @Override
    protected void forgetPwd() {
        RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        if (rnService != null) {
            rnService.requestOpenPage("ForgetPassword", "忘记密码", Collections.singletonMap("fromNativeLogin", true));
        }
    }

    /**
     * 查询公司信息
     */
    private void loadCompanyInfo() {
        // The request is blocking, so it runs on the long-task pool. Only the image options are
        // built back on the main thread.
        ThreadManager.getLongPool().execute(() -> {
            Map param = new HashMap<>();
            param.put("id", ConfigConstant.getInstance().mCompanyId);
            SimpleResponseData companyInfoData = BizNetworkHelp.getInstance().postHttp(
                    BasisConfigConstant.SERVER_URL + "/b/company/queryById", param, CompanyInfo.class);
            if (companyInfoData != null && companyInfoData.data != null) {
                CompanyInfo companyInfo = (CompanyInfo) companyInfoData.data;
                UIUtils.runInMainThread(() -> {
                    // The square size is 5.5 times UIUtils.getDip10(). For example, a value of 20
                    // gives an override of 110 by 110.
                    RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(16))
                            .placeholder(new ColorDrawable(Color.GRAY))
                            .error(R.drawable.default_shop_head_photo)
                            .fallback(new ColorDrawable(Color.RED))
                            .override((int) (5.5 * UIUtils.getDip10()), (int) (5.5 * UIUtils.getDip10()));
                });
            }
        });

    }

    @Override
    protected boolean needWXLoginMod() {
        return false;
    }

    /**
     * Validates the phone number, then posts keyId and the encrypted secret on a background
     * thread. The result is shown on the main thread.
     */
    @Override
    public void sendCode(String loginPhone) {
        if (!StrUtils.isNull(loginPhone) && StrUtils.checkPhone(loginPhone)) {
            UMUtil.onEvent(this, "sendAuthenticationCode");
            Map param = new HashMap(2);
            param.put("keyId", ConfigConstant.getInstance().mKeyId);
            param.put("secret", getSecret(loginPhone));
            ThreadManager.getLongPool().execute(new Runnable() {
                @Override
                public void run() {
                    // A null reply shows nothing, and the code button stays as it was.
                    SimpleResponseData data = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/core/verify/appSend", param);
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (data != null) {
                                // Only a result of "ok" switches the view and starts the
                                // countdown. Any other result shows the server's msg.
                                if ("ok".equals(data.result)) {
                                    changeSmsCodeView(true);
                                    myCountDownTimer.start();
                                    UIUtils.showToastShort("验证码已发送");
                                } else {
                                    UIUtils.showToastShort(data.msg);
                                }
                            }
                        }
                    });
                }
            });
        } else {
            UIUtils.showToastShort("请输入正确的手机号");
        }
    }

    /**
     * Handles the reply from both login paths. A failed or empty reply closes the progress dialog
     * and shows the server message. A usable reply goes through the restriction check, then token
     * storage, then verification, and finally commit.
     */
    private void afterLoginSuccess(SimpleResponseData loginData) {
        if (loginData != null && loginData.isSuccess() && loginData.data != null) {
            LoginData loginDataInfo = (LoginData) loginData.data;
            // The loginResult gate and the early token storage apply only to these two
            // configurations. Other configurations go straight to the verification check.
            if (ConfigConstant.getInstance().isWyznJlxtApp() || ConfigConstant.isJZJCustomShell()) {
                int loginResult = 0;
                try {
                    // An empty value or a value that is not a number leaves loginResult at 0, so
                    // the login goes ahead. For example, "abc" throws, is ignored, and counts as
                    // 0.
                    if (!TextUtils.isEmpty(loginDataInfo.loginResult)) {
                        loginResult = Integer.parseInt(loginDataInfo.loginResult);
                    }
                } catch (NumberFormatException e) {
                }
                // For example, "2" parses to 2 and shows the contact-service dialog. "7" only
                // shows a toast with loginResultMsg. Every non-zero value stops here before any
                // token is stored.
                if (loginResult != 0) {
                    // 非0表示登录受限：1需注册家政公司；2需联系客服；其他直接提示
                    MessageManager.closeProgressDialog();
                    if (loginResult == 1) {
                        MessageManager.showDialog(0, "提示", loginDataInfo.loginResultMsg, () -> {
                            RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                            if (rnService != null) {
                                rnService.requestOpenPage("Register", "家政公司注册", Collections.singletonMap("fromNativeLogin", true));
                            }
                        }, "去注册", true, null, "取消");
                    } else if (loginResult == 2) {
                        MessageManager.showDialog(0, "提示", loginDataInfo.loginResultMsg, () -> {
                            // Dialing needs the number loaded by queryServicePhone. The intent is
                            // started from whichever activity is in the foreground when the button
                            // is pressed.
                            if (!TextUtils.isEmpty(mServicePhone)) {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + mServicePhone);
                                intent.setData(data);
                                ArenaBaseActivity.getForegroundActivity().startActivity(intent);
                            }
                        }, "联系客服", true, null, "取消");
                    } else {
                        UIUtils.showToastShort(loginDataInfo.loginResultMsg);
                    }
                    return;
                }

                // The token is stored before verification so the verification page's requests can
                // use it. Later failures undo this through clearLoginVerifyToken.
                UserInfoService userService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
                if (userService != null) {
                    userService.setToken(loginDataInfo.token);
                    if (loginDataInfo.user != null) {
                        userService.refreshCompanyId(loginDataInfo.user.companyId);
                    }
                }
            }
            // A flag of 1 hands control to the verification page. Completion then happens in the
            // result callback instead of here.
            if (needLoginVerify(loginDataInfo)) {
                openLoginVerifyPage(loginDataInfo);
                return;
            }
            if (loginDataInfo.user != null) {
                doLoginSuccess(loginDataInfo);
            } else {
                // A reply without a user undoes the early token storage, but only in the
                // configurations that stored it.
                if (ConfigConstant.getInstance().isWyznJlxtApp() || ConfigConstant.isJZJCustomShell()) {
                    clearLoginVerifyToken();
                }
                MessageManager.closeProgressDialog();
                UIUtils.showToastShort("登录失败请重试");
            }
        } else {
            // This branch is posted to the UI thread before it closes the dialog. A null reply
            // closes the dialog with no message.
            runOnUiThread(() -> {
                MessageManager.closeProgressDialog();
                if (loginData != null) {
                    UIUtils.showToastShort(loginData.msg);
                }
            });
        }
    }

    /**
     * A null flag or any value other than 1 means no verification is needed.
     */
    private boolean needLoginVerify(LoginData loginDataInfo) {
        return loginDataInfo != null
                && loginDataInfo.loginVerifyFlag != null
                && loginDataInfo.loginVerifyFlag == 1;
    }

    /**
     * Registers a one-shot result handler, then opens the RN verification page with request code
     * 101, the token, a user id and a phone number.
     */
    private void openLoginVerifyPage(LoginData loginData) {
        RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        // Without an RN service the login cannot be verified, so the stored token is cleared and
        // the attempt ends.
        if (rnService == null) {
            clearLoginVerifyToken();
            MessageManager.closeProgressDialog();
            UIUtils.showToastShort("当前版本暂不支持登录验证，请升级后重试");
            return;
        }

        // Stored before the page opens, so the result callback can reach the reply after this
        // method has returned.
        mPendingLoginVerifyData = loginData;
        setCustomActivityResult((requestCode, resultCode, data) -> {
            // Results for other request codes are ignored, and the handler stays registered for
            // the 101 result.
            if (requestCode != 101) {
                return;
            }
            // The handler unregisters itself on its first matching result, so a later result
            // cannot commit the login twice.
            setCustomActivityResult(null);
            // Success needs RESULT_OK, the exact success string and a pending reply with a user.
            // Any other outcome clears the token and reports failure.
            if (resultCode == RESULT_OK
                    && data != null
                    && TextUtils.equals(LOGIN_VERIFY_SUCCESS, data.getStringExtra("rnReturnParam"))
                    && mPendingLoginVerifyData != null
                    && mPendingLoginVerifyData.user != null) {
                doLoginSuccess(mPendingLoginVerifyData);
            } else {
                clearLoginVerifyToken();
                MessageManager.closeProgressDialog();
                UIUtils.showToastShort("登录验证未通过");
            }
            mPendingLoginVerifyData = null;
        });

        // The "reqeustCode" key carries the same 101 that the handler above checks for.
        Map<String, Object> returnParam = new HashMap<>(5);
        returnParam.put("reqeustCode", 101);
        returnParam.put("token", loginData.token);
        // Uses the top-level userId first, then the user's id, then an empty string when neither
        // is available.
        returnParam.put("userId", !TextUtils.isEmpty(loginData.userId) ? loginData.userId : (loginData.user != null ? loginData.user.id : ""));
        returnParam.put("phone", getLoginVerifyPhone(loginData));
        returnParam.put("fromNativeLogin", true);
        // The dialog is closed before the page opens. The result callback closes it again only on
        // failure.
        MessageManager.closeProgressDialog();
        rnService.requestOpenPage("LoginVerify", "登录验证", returnParam);
    }

    /**
     * Uses the server's user phone if it is not empty. Otherwise it falls back to whatever is in
     * the phone field.
     */
    private String getLoginVerifyPhone(LoginData loginData) {
        return loginData != null
                && loginData.user != null
                && !TextUtils.isEmpty(loginData.user.phone)
                ? loginData.user.phone
                : mEtPhone.getText().toString();
    }

    /**
     * Overwrites the token stored earlier in afterLoginSuccess with an empty string, so a refused
     * or unverified login leaves no token behind.
     */
    private void clearLoginVerifyToken() {
        UserInfoService userService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if (userService != null) {
            userService.setToken("");
        }
    }

    /**
     * Requires loginDataInfo.user to be non-null; both callers check this first. It copies the
     * user and the optional IM credentials into a JZJUserInfo, commits it to the user service and
     * moves on with gotoNext.
     */
    private void doLoginSuccess(LoginData loginDataInfo) {
        UMUtil.onEvent(this, "loginSuccess");
        LoginDataUser user = loginDataInfo.user;
        JZJUserInfo ehomeUserInfo = new JZJUserInfo();
        ehomeUserInfo.token = loginDataInfo.token;
        ehomeUserInfo.name = user.name;
        ehomeUserInfo.phone = user.phone;
        ehomeUserInfo.id = user.id;
        ehomeUserInfo.shopId = user.shopId;
        ehomeUserInfo.headImgUrl = user.headImgUrl;
        ehomeUserInfo.companyId = user.companyId;
        IMLoginUser yxUser = loginDataInfo.yxUser;
        if (yxUser != null) {
            ehomeUserInfo.imToken = yxUser.token;
            ehomeUserInfo.imAccid = yxUser.accid;
        }
        // The login name is taken from the phone field as typed, not from the server's user phone.
        ehomeUserInfo.loginName = mEtPhone.getText().toString();

        UserInfoService userService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if (userService != null) {
            // When adding a new account, the new account's id is first removed through the account
            // manager, with the same commit action as both its success and failure callback. The
            // commit therefore runs once whichever callback fires.
            if (MuiltLoginAccountManager.getInstance().mLoginNewAccount) {
                Runnable nav = () -> {
                    userService.setToken(loginDataInfo.token);
                    userService.loginSuccess(ehomeUserInfo);
                    MuiltLoginAccountManager.getInstance().mLoginNewAccount = false;
                    gotoNext();
                };
                MuiltLoginAccountManager.getInstance().removeAccount(Arrays.asList(new String[]{ehomeUserInfo.id}), nav, nav);
                // Returning here keeps gotoNext from running a second time outside the deferred
                // action.
                return;
            } else {
                userService.setToken(loginDataInfo.token);
                userService.loginSuccess(ehomeUserInfo);
            }
        }
        // Also reached when the user service is missing. In that case the flag is cleared and the
        // page moves on without storing the user.
        MuiltLoginAccountManager.getInstance().mLoginNewAccount = false;
        gotoNext();
    }

    @Override
    protected void phoneAndCodeLogin(String phone, String smsCode) {
        if (StrUtils.isNull(phone) || !StrUtils.checkPhone(phone)) {
            UIUtils.showToastShort("请输入正确的手机号");
            return;
        }
        if (StrUtils.isNull(smsCode)) {
            UIUtils.showToastShort("请输入验证码");
            return;
        }
        // A true return stops the login before any dialog is shown.
        if (checkAgreeProtocol()) {
            return;
        }
        MessageManager.showProgressDialog("登录中...", true);
        UMUtil.onEvent(this, "login");
        String url = BasisConfigConstant.SERVER_URL + "/core/oauth/phoneLogin";
        Map param = new HashMap();
        // 登录设备信息
        String loginDevice = android.os.Build.BRAND + " " + android.os.Build.MODEL + " " + android.os.Build.VERSION.RELEASE;
        param.put("loginDevice", loginDevice);
        // The phone, code, company and user type are added only for isEhomeApp. Other
        // configurations send only the device and channel fields.
        if (ConfigConstant.isEhomeApp()) {
            // 自定义Android登录传参
            param.put("phone", phone);
            param.put("verifychkcode", smsCode);
            param.put("companyId", ConfigConstant.getInstance().mCompanyId);
            param.put("userType", "3");
        }
        // If reading the channel fails, the exception is printed and channelName is left out.
        try {
            String code = AppUtils.getUmengChannel();
            param.put("channelName", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BizNetworkHelp.getInstance().postAsyncHttp(url, param, LoginData.class, new BizNetworkHelp.HttpCallBack() {
            @Override
            public void onSuccess(SimpleResponseData simpleResponseData) {
                afterLoginSuccess(simpleResponseData);
                // initData runs after afterLoginSuccess whatever that method decided.
                AppDataService appDataService = (AppDataService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_DATA);
                if (appDataService != null) {
                    appDataService.initData();
                }
            }

            @Override
            public void onFailure() {
                MessageManager.closeProgressDialog();
            }
        });
    }

    /**
     * Checks the fields and the new-account rule, then tries to read a location if either location
     * permission is granted. The login itself is sent in doPasswordLogin.
     */
    @Override
    protected void passwordLogin() {
        String loginPhone = mEtPhone.getText().toString();
        String loginPassword = mEtPassword.getText().toString();
        if (StrUtils.isNull(loginPhone)) {
            UIUtils.showToastShort(mEtPhone.getHint().toString());
            return;
        }
        // In new-account mode, the phone of the account that is already logged in is turned away
        // before any request is made.
        if (MuiltLoginAccountManager.getInstance().mLoginNewAccount && loginPhone.equals(MuiltLoginAccountManager.getInstance().mCurrentLoginAccountPhone)) {
            UIUtils.showToastShort("新账号已经处于登录状态！");
            return;
        }
        if (StrUtils.isNull(loginPassword)) {
            UIUtils.showToastShort("请输入密码");
            return;
        }
        if (checkAgreeProtocol()) {
            return;
        }
        MessageManager.showProgressDialog("登录中...", true);
        UMUtil.onEvent(this, "login");
        // checkSelfPermission returns 0 when a permission is granted. For example, fine denied
        // (-1) and coarse granted (0) gives false for the &&, so the result is true.
        boolean locationPermission = !(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != 0
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != 0);
        if (locationPermission) {
            try {
                MapLocation.getInstance(LoginActivity.this).getLocation(new LocationCallback() {
                    @Override
                    public void executeCallback(ResponseBeanGetLocation point) {
                        Double latitude = null;
                        Double longitude = null;
                        if (point != null) {
                            // A coordinate of exactly 0 counts as unknown. For example, latitude
                            // 31.2 with longitude 0 leaves longitude null, and then neither
                            // coordinate is sent.
                            if (point.getLatitude() != 0) {
                                latitude = point.getLatitude();
                            }
                            if (point.getLongitude() != 0) {
                                longitude = point.getLongitude();
                            }
                        }
                        doPasswordLogin(loginPhone, loginPassword, latitude, longitude);
                    }
                }, false, false);
            } catch (Exception e) {
                e.printStackTrace();
                // If starting the location lookup throws, the login still goes ahead without
                // coordinates.
                doPasswordLogin(loginPhone, loginPassword, null, null);
            }
        } else {
            doPasswordLogin(loginPhone, loginPassword, null, null);
        }
    }

    // 账号密码登录，经纬度可为空
    private void doPasswordLogin(String loginPhone, String loginPassword, Double latitude, Double longitude) {
        String url = BasisConfigConstant.SERVER_URL + "/core/oauth/nameLogin";
        Map param = new HashMap();
        // companyId is sent only when the configuration is not isWyznJlxtApp.
        if (!ConfigConstant.getInstance().isWyznJlxtApp()) {
            // 自定义登录传参
            param.put("companyId", ConfigConstant.getInstance().mCompanyId);
        }
        param.put("keyId", ConfigConstant.getInstance().mKeyId);
        param.put("userType", 3);
        param.put("loginName", loginPhone);
        // Tells the server the client can handle the loginVerifyFlag step that needLoginVerify
        // checks.
        param.put("loginVerifySupport", 1);
        String loginDevice = android.os.Build.BRAND + " " + android.os.Build.MODEL + " " + android.os.Build.VERSION.RELEASE;
        param.put("loginDevice", loginDevice);
        // Coordinates are sent only as a pair.
        if (latitude != null && longitude != null) {
            param.put("latitude", latitude);
            param.put("longitude", longitude);
        }
        // If encryption fails, a message dialog is shown and no request is sent. The progress
        // dialog opened in passwordLogin is not closed on this path.
        try {
            String encryptPassword = encrypt(loginPassword, ConfigConstant.getInstance().mPublicKey);
            param.put("loginPassword", encryptPassword);
        } catch (Exception e) {
            e.printStackTrace();
            MessageManager.showDialogMessage("系统出现错误请重试");
            return;
        }
        BizNetworkHelp.getInstance().postAsyncHttp(url, param, LoginData.class, new BizNetworkHelp.HttpCallBack() {
            @Override
            public void onSuccess(SimpleResponseData simpleResponseData) {
                afterLoginSuccess(simpleResponseData);
                AppDataService appDataService = (AppDataService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_DATA);
                if (appDataService != null) {
                    appDataService.initData();
                }
            }

            @Override
            public void onFailure() {
                MessageManager.closeProgressDialog();
            }
        });
    }

    /**
     * After the normal back handling, the app life monitor's quickApp is called when that service
     * is registered.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppLifeMonitorService appLifeService = (AppLifeMonitorService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_LIFE_MONITOR);
        if (appLifeService != null) {
            appLifeService.quickApp();
        }
    }
}
