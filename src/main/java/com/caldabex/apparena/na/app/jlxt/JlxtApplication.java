package com.caldabex.apparena.na.app.jlxt;

import android.app.Application;
import android.text.TextUtils;

import com.caldabex.apparena.ArenaBasisApplication;
import com.caldabex.apparena.IArenaBasisApplicationLifeCallback;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.basis.application.ApplicationActivityLifecycle;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.network.NetworkApplication;
import com.caldabex.apparena.rn.cache.DownloadRNBundleTask;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.na.MessageService;

/**
 * The app's start: caches, network base, routes, UI helpers and services, page lifecycle
 * tracking, and the push SDK's pre-init (the full push init waits for the privacy consent).
 */
public class JlxtApplication extends Application implements IArenaBasisApplicationLifeCallback {

    /**
     * Setting that points the app at another backend, e.g. the stand-in server on this machine
     * (-Dapparena.serverUrl=http://127.0.0.1:8089), also for the RN route map (fixed host of
     * DownloadRNBundleTask). Without it the built-in server stays.
     */
    public static final String SERVER_URL_SETTING = "apparena.serverUrl";

    /**
     * With SERVER_URL_SETTING: that backend's RSA public key (Base64), which passwords and SMS
     * requests are encrypted with instead of the built-in server's key.
     */
    public static final String SERVER_PUBLIC_KEY_SETTING = "apparena.serverPublicKey";

    @Override
    public void onCreate() {
        super.onCreate();
        String serverUrl = System.getProperty(SERVER_URL_SETTING);
        if (!TextUtils.isEmpty(serverUrl)) {
            BasisConfigConstant.SERVER_URL = serverUrl;
            BasisConfigConstant.SERVER_FW_URL = serverUrl + "/fw";
            DownloadRNBundleTask.ROUTE_MAP_URL = serverUrl + "/api/map";
            String serverPublicKey = System.getProperty(SERVER_PUBLIC_KEY_SETTING);
            if (!TextUtils.isEmpty(serverPublicKey)) {
                ConfigConstant.getInstance().mPublicKey = serverPublicKey;
            }
        }
        // 应用图标：通知的小图标和常驻通知的图标
        ConfigConstant.getInstance().appLogoResId = R.mipmap.ic_launcher;
        ConfigConstant.getInstance().mLogicIconId = R.mipmap.ic_launcher;
        CacheApplication.getInstance().init(this);
        // A crash is noted (SP crash_key) before the system ends the app, so that the home page
        // of the next start shows the crash hint (BasisTabSwitchModeHomeActivity.checkCrashHint).
        Thread.UncaughtExceptionHandler systemHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            CacheApplication.getInstance().refreshSpCache(BasisConfigConstant.SPKey.CRASH_KEY, boolean.class, true, true);
            if (systemHandler != null) {
                systemHandler.uncaughtException(thread, e);
            }
        });
        NetworkApplication.getInstance().init(BasisConfigConstant.SERVER_URL);
        RouteTableRegister.register();
        ArenaBasisApplication.getInstance().init(this);
        registerActivityLifecycleCallbacks(ApplicationActivityLifecycle.getInstance());
        MessageService messageService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.MESSAGE);
        if (messageService != null) {
            messageService.preInit(this);
        }
    }
}
