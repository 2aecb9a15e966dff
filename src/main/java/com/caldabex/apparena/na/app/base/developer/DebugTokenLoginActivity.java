/*
 * Developer screen, routed at /baseApp/debugTokenLogin, that logs in with a pasted token against
 * an environment picked from a radio group. mSelectEnvId starts as
 * BasisConfigConstant.ENV_ID_VALUE and follows the selection. tokenLogin clears the cached user,
 * stores and applies the chosen environment and resets the Retrofit base URL. Then it queries the
 * user by token, and on completion runs the RN bundle-and-font update. Once the user confirms the
 * final dialog, it quits through AppManagerService.
 */
package com.caldabex.apparena.na.app.base.developer;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.na.app.base.R;
import com.caldabex.apparena.network.retrofit.RetrofitServiceManager;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.app.AppManagerService;
import com.caldabex.apparena.service.layer.rn.RNActionTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.service.layer.user.UserInfoService;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.message.MessageManager;
import com.caldabex.apparena.widget.message.MyRunnable;

@Route(path = "/baseApp/debugTokenLogin")
public class DebugTokenLoginActivity extends ArenaBaseActivity implements RadioGroup.OnCheckedChangeListener {


    private EditText mEtToken;
    /**
     * Picked environment id, kept in step with the radio group by onCheckedChanged.
     */
    private String mSelectEnvId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_token_login);
        mEtToken = findViewById(R.id.et_token);
        findViewById(R.id.tv_back).setOnClickListener(view -> finish());
        findViewById(R.id.tv_token_login).setOnClickListener(view -> tokenLogin());

        RadioGroup radioGroup = findViewById(R.id.rg_env_switch);
        radioGroup.setOnCheckedChangeListener(this);
        // If the current id matches none of the four cases, no button is checked and this initial
        // value is the one used at login.
        mSelectEnvId = BasisConfigConstant.ENV_ID_VALUE;
        switch (BasisConfigConstant.ENV_ID_VALUE) {
            case "16":
                radioGroup.check(R.id.rb_env_test);
                break;
            case "16-0":
                radioGroup.check(R.id.rb_env_develop);
                break;
            case "14":
                radioGroup.check(R.id.rb_env_online);
                break;
            case "18":
                radioGroup.check(R.id.rb_env_gray);
                break;
        }
    }

    /**
     * Order matters: the user cache is cleared and the environment is switched and persisted
     * before resetBaseUrl, so the token query that follows is sent after the base URL has been
     * reset for the new environment.
     */
    private void tokenLogin() {
        String token = mEtToken.getText().toString();
        // With an empty token, the field's hint text is shown as a toast and nothing is changed.
        if (TextUtils.isEmpty(token)) {
            UIUtils.showToastShort(mEtToken.getHint().toString());
            return;
        }
        UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        userInfoService.clearLoginUserCache(true);
        CacheApplication.getInstance().refreshFastKVCache("envid.txt", String.class, mSelectEnvId);
        ConfigConstant.getInstance().switchEnv(mSelectEnvId);
        RetrofitServiceManager.getInstance().resetBaseUrl();

        userInfoService.getUserInfoServiceProxy().queryUserDetailByToken(token, () -> {

            MessageManager.showProgressDialog("更新微应用中...");
            RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
            if (rnService == null) {
                return;
            }
            // Passes whichever activity is in the foreground when the token query completes, not
            // this instance.
            rnService.doAction(RNActionTypeEnum.UPDATE_BUNDLE_AND_TTF, ArenaBaseActivity.getForegroundActivity(), null, o -> {
                MessageManager.closeProgressDialog();
                MessageManager.showDialog(0, "提示", "更新微应用成功，请重新打开APP！", new MyRunnable() {
                    @Override
                    public void run() {
                        AppManagerService appManagerService = (AppManagerService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_MANAGER);
                        appManagerService.quickApp();
                    }
                });
            });

        });
    }


    /**
     * Same mapping from button to environment id as the radio group handler in
     * DebugEnvSwitchActivity.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_env_test) {
            mSelectEnvId = "16";
        } else if (checkedId == R.id.rb_env_online) {
            mSelectEnvId = "14";
        } else if (checkedId == R.id.rb_env_gray) {
            mSelectEnvId = "18";
        } else if (checkedId == R.id.rb_env_develop) {
            mSelectEnvId = "16-0";
        }
    }
}
