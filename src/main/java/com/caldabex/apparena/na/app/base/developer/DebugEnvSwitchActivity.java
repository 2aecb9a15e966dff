/*
 * Developer screen for pointing the app at another backend environment or company id, opening any
 * URL in the web view, and toggling cached debug flags for the React Native runtime. onCreate
 * fills the inputs from ConfigConstant and CacheApplication, preselects the radio button for the
 * current environment id, and wires each checkbox to write its value to the cache as soon as it
 * changes. The radio group keeps mSelectEnvId current. save compares it with
 * BasisConfigConstant.ENV_ID_VALUE to choose between a company-id-only switch, which clears the
 * user and quits, and a confirmed full environment switch. The full switch clears the user, stores
 * the new id and runs the RN bundle-and-font update, then exits the process once the home or login
 * page resumes.
 */
package com.caldabex.apparena.na.app.base.developer;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.application.ApplicationActivityLifecycle;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.na.app.base.R;
import com.caldabex.apparena.na.app.base.page.BasisLoginActivity;
import com.caldabex.apparena.na.app.base.page.BasisTabSwitchModeHomeActivity;
import com.caldabex.apparena.na.app.base.update.AppManager;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.monitor.IPageLifecycleListener;
import com.caldabex.apparena.service.layer.rn.RNActionTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.service.layer.user.UserInfoService;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.message.MessageManager;

public class DebugEnvSwitchActivity extends ArenaBaseActivity implements RadioGroup.OnCheckedChangeListener {

    private EditText mEtIp;
    private EditText mEtCompanyId;
    /**
     * Environment id currently picked in the radio group. It starts as
     * BasisConfigConstant.ENV_ID_VALUE and is changed only by onCheckedChanged, so save treats
     * "equal to the current value" as "no environment change".
     */
    private String mSelectEnvId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_env_switch);
        mEtIp = findViewById(R.id.et_ip);
        mEtCompanyId = findViewById(R.id.et_company_id);
        // Prefilled with the active company id so save can tell whether the user actually typed a
        // different one.
        mEtCompanyId.setText(ConfigConstant.getInstance().mCompanyId);


        // Last URL opened with the H5 test button, or an empty field when nothing has been cached
        // yet.
        String debugHttpHost = CacheApplication.getInstance().readSpCache("debug_http_host",String.class,"");
        mEtIp.setText(debugHttpHost);

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        findViewById(R.id.tv_h5_test_page_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed input is used as is; a blank field makes the button do nothing, and
                // nothing is cached.
                String intentUri = mEtIp.getText().toString().trim();
                if (!TextUtils.isEmpty(intentUri)) {
                    ARouter.getInstance().build("/h5/webView")
                            .withBoolean("isRemoteUrl", true)
                            .withString("intentUri", intentUri)
                            .navigation();

                    // Cached only after navigation is requested, so the next onCreate prefills the
                    // field with this URL.
                    CacheApplication.getInstance().refreshSpCache("debug_http_host",String.class, intentUri,true);
                }
            }
        });


        RadioGroup radioGroup = findViewById(R.id.rg_env_switch);
        radioGroup.setOnCheckedChangeListener(this);
        // Assigned before the switch because an id matching none of the four cases leaves every
        // button unchecked and onCheckedChanged is never called. For example, an id of "20" stays
        // as "20", and save then takes the same-environment path.
        mSelectEnvId = BasisConfigConstant.ENV_ID_VALUE;
        // The listener is already registered, so check() also fires onCheckedChanged, which writes
        // the same id back into mSelectEnvId.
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

        // Each flag is read with its own default (true here) and applied with setChecked before
        // the listener is attached, so restoring the saved state does not write back to the cache.
        Boolean openRnDebugMode = CacheApplication.getInstance().readSpCache("openRnDebugMode",boolean.class,true);
        CheckBox openRnDebugModeCheckBox = findViewById(R.id.cb_open_rn_debug_mode);
        openRnDebugModeCheckBox.setChecked(openRnDebugMode);
        openRnDebugModeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CacheApplication.getInstance().refreshSpCache("openRnDebugMode",boolean.class,isChecked,true);
            }
        });

        Boolean useAssetJsBundle = CacheApplication.getInstance().readSpCache("useAssetJsBundle",boolean.class,false);
        CheckBox useAssetJsBundleCheckBox = findViewById(R.id.cb_use_asset_js_bundle);
        useAssetJsBundleCheckBox.setChecked(useAssetJsBundle);
        useAssetJsBundleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CacheApplication.getInstance().refreshSpCache("useAssetJsBundle",boolean.class,isChecked,true);
            }
        });


        Boolean useSubpackageRuntime = CacheApplication.getInstance().readSpCache("useSubpackageRuntime",boolean.class,true);
        CheckBox useSubpackageRuntimeCheckBox = findViewById(R.id.cb_use_subpackage_runtime);
        useSubpackageRuntimeCheckBox.setChecked(useSubpackageRuntime);
        useSubpackageRuntimeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CacheApplication.getInstance().refreshSpCache("useSubpackageRuntime",boolean.class,isChecked,true);
            }
        });


        // Unlike the three flags above, this one lives in the FastKV store, and its write call
        // takes no fourth argument.
        Boolean testRnKit = CacheApplication.getInstance().readFastKVCache("testRnKit",boolean.class,false);
        CheckBox testRnKitCheckBox = findViewById(R.id.cb_test_rn_kit);
        testRnKitCheckBox.setChecked(testRnKit);
        testRnKitCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CacheApplication.getInstance().refreshFastKVCache("testRnKit",boolean.class,isChecked);
            }
        });
    }

    /**
     * Stores a changed company id first, then branches on whether the picked environment differs
     * from the running one. An unchanged environment with a new company id leads to
     * switchCompanyId; a different environment asks for confirmation before anything about the
     * environment changes.
     */
    private void save() {

        String companyId = mEtCompanyId.getText().toString();
        // Saved only when non-empty and different from the active id, and written to both the SP
        // cache and FastKV under the same key.
        if (!TextUtils.isEmpty(companyId) && !companyId.equals(ConfigConstant.getInstance().mCompanyId)){
            CacheApplication.getInstance().refreshSpCache("debugCompanyId",String.class,companyId,false);
            CacheApplication.getInstance().refreshFastKVCache("debugCompanyId",String.class,companyId);
        }


        if (BasisConfigConstant.ENV_ID_VALUE.equals(mSelectEnvId)) {

            // Nothing was changed, so only a toast is shown and nothing is cleared.
            if (TextUtils.isEmpty(companyId) || companyId.equals(ConfigConstant.getInstance().mCompanyId)) {
                UIUtils.showToastShort("当前环境已经是" );
            }else {
                UIUtils.showToastShort("开始切换公司编号" );
                switchCompanyId();

            }

        } else {
            // The environment switch is deferred to the positive button; cancelling leaves config
            // and cache untouched, though a changed company id was already stored above.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setIcon(ConfigConstant.getInstance().appLogoResId);

            builder.setTitle("配置环境");

            String message = "当前环境已经配置完成，请重新登录，如果没有切换成功，请清除APP后台并重新打开APP！";

            builder.setMessage(message);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The running config is switched first, then seveEnv persists the same id and
                    // resets user and RN state.
                    ConfigConstant.getInstance().switchEnv(mSelectEnvId);
                    seveEnv(mSelectEnvId);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            builder.show();
        }


    }

    /**
     * Clears the logged-in user's cache when a USER service is registered, then asks AppManager to
     * quit the app; the new company id was already cached by save.
     */
    private void switchCompanyId() {
        UIUtils.showToastShort("清除当前用户信息");
        UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if (userInfoService != null) {
            userInfoService.clearLoginUserCache(true);
        }

        UIUtils.showToastShort("强制退出");
        AppManager.getInstance().quickApp();

    }

    /**
     * Maps each environment radio button to its id string; any other checkedId leaves mSelectEnvId
     * unchanged.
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

    /**
     * Returns at once for an empty id. Otherwise it clears the cached user, stores the id under
     * the FastKV key "envid.txt", and runs the RN update action with a progress dialog. If no RN
     * service is registered, it returns after the user cache and the id have already been written,
     * and no exit hook is installed.
     */
    public void seveEnv(String envId) {
        if (TextUtils.isEmpty(envId)) {
            return;
        }

        UIUtils.showToastShort("保存中");
        UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if (userInfoService != null) {
            userInfoService.clearLoginUserCache(true);
        }

        CacheApplication.getInstance().refreshFastKVCache("envid.txt",String.class, envId);

        UIUtils.showToastShort("清除当前用户信息");


        MessageManager.showProgressDialog("开始重置微应用文件", true);
        RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        if (rnService == null) {
            return;
        }
        // The completion callback closes the progress dialog and shows a dialog; only its confirm
        // action installs the exit hook and finishes this screen.
        rnService.doAction(RNActionTypeEnum.UPDATE_BUNDLE_AND_TTF, DebugEnvSwitchActivity.this, null, o -> {
            MessageManager.closeProgressDialog();
            MessageManager.showDialog(0, "提示", "重置微应用文件成功，请重新打开！", () -> {
                // Exit the process as soon as the home or login page comes back to the foreground
                ApplicationActivityLifecycle.callFullRegisterPageLifecycleListener(new IPageLifecycleListener() {
                    @Override
                    public void onActivityResumed(Activity activity) {
                        // Home and login are handled alike: whichever one resumes first is
                        // finished, and the process exits.
                        if (activity instanceof BasisTabSwitchModeHomeActivity) {
                            activity.finish();
                            System.exit(0);
                        } else if (activity instanceof BasisLoginActivity) {
                            activity.finish();
                            System.exit(0);
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {

                    }
                });
                // Finishing this screen lets the page beneath it resume; the hook above exits only
                // if that page is home or login.
                finish();
            });
        });
    }
}
