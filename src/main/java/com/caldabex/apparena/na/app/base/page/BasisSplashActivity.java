/*
 * Runs the app's launch screen: it gates startup on privacy consent and then picks the next page.
 * onCreate makes the window draw under the status bar and stores any matching deep link in the
 * static mSchemeInfo. It then inflates the layout and calls checkPrivacyRead. If the stored
 * consent flag is set, doConsetPrivacy(false) runs at once. Otherwise a consent panel is shown,
 * and only the OK button stores the flag, calls closePage and then doConsetPrivacy(true).
 * Subclasses must implement consetPrivacy, may override getQueryUserDetailCallback and
 * needGuidePage, and can call closePage or delayedClosePage themselves.
 */
package com.caldabex.apparena.na.app.base.page;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.ServiceSettings;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.error.LogRecord;
import com.caldabex.apparena.na.app.base.R;
import com.caldabex.apparena.na.app.base.bean.PageParam;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.na.MessageService;
import com.caldabex.apparena.service.layer.na.action.NativeActionInitService;
import com.caldabex.apparena.service.layer.rn.RNActionTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.service.layer.user.IQueryUserDetailCallback;
import com.caldabex.apparena.service.layer.user.UserInfoService;
import com.caldabex.apparena.service.layer.web.WebService;
import com.caldabex.apparena.util.AppUtils;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.util.string.textview.SpannableUtil;
import com.caldabex.apparena.util.string.textview.TextClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 启动页
 * 初始化
 *
 */
public abstract class BasisSplashActivity extends AppCompatActivity {

    /**
     * 存放scheme信息的路由地址和辅助参数
     */
    public static String mSchemeInfo;
    /**
     * 是否带参数
     */
    private String mOpenPageParam;
    /**
     * Bound in onCreate after setContentView, so it is null before that call returns.
     */
    protected ImageView mIvConfigSplash;
    /**
     * Launch intent's data URI, forwarded to the next page as the "url" parameter by closePage.
     */
    private Uri mUri;

    /**
     * Calling getResources here resets a non-default font scale before the superclass handles the
     * new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();

        // Pins fontScale to 1 so the system font-size setting never rescales this screen's text.
        // For example, a system scale of 1.3 is written back as 1 on the shared Resources
        // configuration.
        if (resources != null && resources.getConfiguration().fontScale != 1) {//非默认值
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1; //设置默认
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            //全面屏适配-----------start
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            Window window = getWindow();
            View decorView = window.getDecorView();
            // Keeps the left, right and bottom system insets but replaces the top inset with 0, so
            // content lays out under the status bar instead of below it.
            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    WindowInsets defaultInsets = v.onApplyWindowInsets(insets);
                    return defaultInsets.replaceSystemWindowInsets(
                            defaultInsets.getSystemWindowInsetLeft(),
                            0,
                            defaultInsets.getSystemWindowInsetRight(),
                            defaultInsets.getSystemWindowInsetBottom());
                }
            });
            // Requests an inset pass now, so the listener above applies to the first layout.
            ViewCompat.requestApplyInsets(decorView);

            // A transparent status bar lets the splash image show through the area freed by the
            // zero top inset.
            window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
            //全面屏适配-----------stop
        } catch (Throwable e){
            // Window setup errors are only printed, so the rest of startup still runs.
            e.printStackTrace();
        }
        // Reads only the intent, so it can run before the layout is inflated.
        checkScheme();
        LogRecord.getInstance().record("启动页-onCreate");
        setContentView(R.layout.activity_splash);
        // On API 30 and above, a one-shot pre-draw listener removes itself on the first pass and
        // returns true, so the first frame is drawn normally.
        if (Build.VERSION.SDK_INT >= 30) {
            View content = findViewById(android.R.id.content);
            ViewTreeObserver observer = content.getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (Build.VERSION.SDK_INT >= 30) {
                        content.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }

                    content.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }

        mIvConfigSplash = findViewById(R.id.iv_config_splash);
        Intent intent = getIntent();
        mUri = intent.getData();
        // Must come after setContentView because it looks up the consent panel views.
        checkPrivacyRead();
        CacheApplication.getInstance().readFastKVCache("quickApp", boolean.class, false);
        //-----测试reatcNative环境相关 begin
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("message", "启动页-onCreate");
        // Each service lookup may return null when that layer is not registered, so every use is
        // null-checked.
        RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        if (rnService != null) {
            rnService.doAction(RNActionTypeEnum.ENV_RECORD, this, paramMap, null);
        }
        UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance()
                .queryService(ServiceTypeEnum.USER);
        if (userInfoService != null) {
            userInfoService.getCompanyId();
        }
        //-----测试reatcNative环境相关 end
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared foreground reference only if it still points to this instance, so a
        // reference set meanwhile by another activity is kept.
        if (ArenaBaseActivity.getForegroundActivity() == this) ArenaBaseActivity.setForegroundActivity(null);
        super.onDestroy();
    }

    /**
     * 检查 scheme，存储到 mSchemeInfo 中
     */
    protected void checkScheme() {
        Intent intent = getIntent();
        intent.getScheme();
        intent.getDataString();
        Uri data = intent.getData();
        // Only URIs with exactly this scheme are recorded; any other scheme, or no data, returns
        // early and leaves mSchemeInfo unchanged.
        if (data != null) {
            String scheme1 = data.getScheme();
            if (!"jlxtscheme".equals(scheme1)) {
                return;
            }

            String route = data.getQueryParameter("route");
            String id = data.getQueryParameter("id");
            // A non-empty route is required; id is stored as given. For example,
            // "?route=home&id=7" becomes the JSON {"route":"home","id":"7"}.
            if (!TextUtils.isEmpty(route)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("route", route);
                jsonObject.put("id", id);
                String targetUrl = jsonObject.toJSONString();
                // Static, so the value outlives this activity for later pages to read; nothing
                // here clears it.
                mSchemeInfo = targetUrl;
            }
        }
    }

    private void checkPrivacyRead() {
        Intent intent = getIntent();
        if (intent != null) {
            // Kept for closePage, which forwards it as "openPageParam".
            mOpenPageParam = intent.getStringExtra("openPageParam");
        }
        ConfigConstant.isEhomeApp();

        String appName = AppUtils.getAppName(this);
        // Initializes the cache with the application before the first read below.
        CacheApplication.getInstance().checkInit(getApplication());
        // Defaults to false, so a first launch, or a launch after the flag was removed, shows the
        // consent panel.
        Boolean paramPriRead = CacheApplication.getInstance().readSpCache("privacy_read_flag", boolean.class, false);
        if (paramPriRead) {  //已同意过隐私协议
            doConsetPrivacy(false);
        } else {
            findViewById(R.id.rl_privacy_container).setVisibility(View.VISIBLE);
            TextView textView = findViewById(R.id.tv_content);
            int appMainColor = Color.parseColor(ConfigConstant.getInstance().mMainThemeColor);

            // Builds the consent text with the two agreement titles as clickable spans in the
            // theme color. Each span opens the in-app web view route with a title and a URL from
            // ConfigConstant.
            SpannableUtil.getBuilder(textView, true, "")
                    .append("    感谢您信任并使用" + appName + "。" + appName + "团队注重用户隐私并严格遵守相关法律规定的要求。\n    使用前需同意" + appName)
                    .setForegroundColor(Color.BLACK)
                    .append("《服务协议》")
                    .setClickSpan(new TextClick(appMainColor, false) {
                        @Override
                        public void onClick(View widget) {
                            ARouter.getInstance().build("/baseApp/normalWebView")
                                    .withString("title", AppUtils.getAppName(UIUtils.getContext()) + "用户服务协议")
                                    .withString("url", ConfigConstant.getInstance().mUserServerProtocol)
                                    .navigation();
                        }
                    })
                    .append("和")
                    .setForegroundColor(Color.BLACK)
                    .append("《隐私政策》")
                    .setClickSpan(new TextClick(appMainColor, false) {
                        @Override
                        public void onClick(View widget) {
                            ARouter.getInstance().build("/baseApp/normalWebView")
                                    .withString("title", "隐私政策")
                                    .withString("url", ConfigConstant.getInstance().mPrivacyPolicy)
                                    .navigation();
                        }
                    })
                    .append("，信息仅用于提供服务或改善服务体验，我们将保护您的信息安全。")
                    .setForegroundColor(Color.BLACK)
                    .show();
            // Cancel closes the screen without storing the flag, so the panel appears again on the
            // next launch.
            findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is stored before navigation, so later launches take the
                    // already-consented path through doConsetPrivacy(false).
                    CacheApplication.getInstance().refreshSpCache("privacy_read_flag", boolean.class, true, false);
                    closePage();
                    doConsetPrivacy(true);
                    // X5 web engine setup is deferred by 5000 ms, and only when it has not already
                    // been initialized.
                    if (!QbSdk.getIsInitX5Environment()) {
                        UIUtils.postDelayed(() -> QbSdk.initX5Environment(getApplication(), null), 5000);
                    }
                }
            });
        }
    }

    /**
     * 初始化需隐私授权的三方SDK，agreePrivacy 表示用户刚在本页同意了隐私协议
     */
    protected void doConsetPrivacy(boolean agreePrivacy) {
        // A fresh agreement starts crash reporting and the message service. A returning launch
        // instead restores the stored user through initUserInfo.
        if (agreePrivacy) {
            CrashReport.initCrashReport(getApplication(), "YOUR_BUGLY_APP_ID", false);
            MessageService messageService = (MessageService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.MESSAGE);
            if (messageService != null) {
                messageService.initConfig(getApplication(), true);
            }
        } else {
            initUserInfo(getQueryUserDetailCallback());
        }
        Context appContext = UIUtils.getContext();
        // The map key comes from the manifest meta-data; when it is empty or absent, setApiKey is
        // skipped but the privacy flags below are still set.
        String apiKey = AppUtils.getMeta(appContext).getString("com.amap.api.v2.apikey");
        if (!TextUtils.isEmpty(apiKey)) {
            MapsInitializer.setApiKey(apiKey);
        }
        // Both paths mark the map, search and location SDKs as privacy-shown and agreed.
        MapsInitializer.updatePrivacyShow(appContext, true, true);
        MapsInitializer.updatePrivacyAgree(appContext, true);
        ServiceSettings.updatePrivacyShow(appContext, true, true);
        ServiceSettings.updatePrivacyAgree(appContext, true);
        AMapLocationClient.updatePrivacyShow(appContext, true, true);
        AMapLocationClient.updatePrivacyAgree(appContext, true);
        // The subclass hook runs after the map SDK privacy flags are set on both paths.
        consetPrivacy(agreePrivacy);
        //初始化动作相关配置
        if (!agreePrivacy) {
            // Action configuration is initialized only on the returning-launch path, not on the
            // fresh-agreement path.
            NativeActionInitService actionInitService = (NativeActionInitService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.NATIVE_ACTION_INIT);
            if (actionInitService != null) {
                actionInitService.initAction(getApplication());
            }
        }
    }

    /**
     * Passes getQueryUserDetailCallback(), which is null unless a subclass overrides it.
     */
    private void initUserInfo(IQueryUserDetailCallback callback) {
        UserInfoService service = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if (service != null) {
            service.initUserInfo();
            // The following steps run only when initUserInfo leaves a stored user. That user's
            // details are queried, this activity becomes the foreground activity (onDestroy clears
            // it again), and the RN and web layers are prepared.
            if (service.getUserInfo() != null) {
                service.queryUserDetail(callback);
                ArenaBaseActivity.setForegroundActivity(this);
                RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                if (rnService != null) {
                    rnService.preInit();
                }
                WebService webService = (WebService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.WEB);
                if (webService != null) {
                    webService.initConfig();
                }
            }
        }
    }

    /**
     * Defers closePage by 2000 ms through UIUtils; this class never calls it itself.
     */
    protected void delayedClosePage() {
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                closePage();
            }
        }, 2000);
    }

    protected void closePage() {
        //进入引导页
        boolean guide1Ing = CacheApplication.getInstance().readSpCache("GUIDE_ONE", boolean.class, false);
        // Token stays null when the user service is absent, which routes to target 3 unless the
        // guide applies.
        String token = null;
        UserInfoService service = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if (service != null) {
            token = service.getToken();
        }
        // The guide check wins over login. For example, needGuidePage() true with GUIDE_ONE false
        // switches to target 4 even when a token exists. A non-empty token switches to target 2
        // with up to two parameters; anything else switches to target 3.
        if (needGuidePage() && !guide1Ing) {
            PageSwtichControl.getInstance().switchPage(this, 4, 1);
        } else if (!TextUtils.isEmpty(token)) {
            // Capacity 2 matches the at most two optional parameters. For example, a null mUri
            // with openPageParam "x" passes one PageParam.
            List<PageParam> paramList = new ArrayList<>(2);
            if (mUri != null) {
                paramList.add(new PageParam("url", mUri.toString()));
            }
            if (!TextUtils.isEmpty(mOpenPageParam)) {
                paramList.add(new PageParam("openPageParam", mOpenPageParam));
            }

            PageSwtichControl.getInstance().switchPage(this, 2,
                    1, paramList.toArray(new PageParam[paramList.size()]));
        } else {
            PageSwtichControl.getInstance().switchPage(this, 3, 1);
        }
    }

    /**
     * 禁止返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按返回键消耗掉事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes Back, so Back never leaves this screen; the Cancel button is
            // the way out of the consent panel.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 是否需要特殊处理隐私
     */
    protected abstract void consetPrivacy(boolean agreePrivacy);

    /**
     * The default null callback is passed on to queryUserDetail.
     */
    protected IQueryUserDetailCallback getQueryUserDetailCallback() {
        return null;
    }

    /**
     * Defaults to true, so the guide page shows until GUIDE_ONE is stored as true.
     */
    protected boolean needGuidePage() {
        return true;
    }
}
