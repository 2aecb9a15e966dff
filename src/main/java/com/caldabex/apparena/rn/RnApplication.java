/*
 * Process-wide singleton that owns the React Native host and chooses which JS bundle it loads.
 * init must run first: it builds a ReactNativeHost whose createReactInstanceManager uses the
 * downloaded base bundle from getMainJSBundleFile or falls back to the asset bundle, and it hooks
 * a ReactMarker listener that reports catalyst teardown to RNBootManage.onRNError.
 * notifyDownloadBundleFinish stores the new bundle version and, when no RN page is running, clears
 * the host so the next instance loads the new file. mClearingHost keeps that planned teardown from
 * being reported as an error.
 */
package com.caldabex.apparena.rn;

import android.app.Application;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactInstanceEventListener;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.rn.cache.DownloadRNBundleTask;
import com.caldabex.apparena.rn.cache.DownloadReceiver;
import com.caldabex.apparena.rn.manager.CustomNativeModuleCallExceptionHandler;
import com.caldabex.apparena.rn.manager.ReactNativeHelper;
import com.caldabex.apparena.rn.preload.RNPreLoaderManager;
import com.caldabex.apparena.util.AppUtils;
import com.caldabex.apparena.util.UIUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * RN运行环境：ReactNativeHost、bundle文件位置、加载标记
 */
public class RnApplication {

    /**
     * SP key of the downloaded single bundle, stored as url + "######" + version.
     */
    public static final String SP_KEY_DOWNLOAD_BUNDLE_FILE = "downloadBundleFile";

    /**
     * 主分包（基础包）模块名，路由没有配置分包时都在主分包运行
     */
    public static final String MAIN_MODULE_NAME = "RN_Main";

    /**
     * 基础包文件名
     */
    public static final String PLATFORM_BUNDLE_FILE_NAME = "platform.android.bundle";

    /**
     * The module name is appended, giving one flag per module; isFirstStartRN reads true for a
     * module that was never set.
     */
    private static final String SP_KEY_FIRST_START_RN = "firstStartRN_";

    /**
     * 加载动画（animation-list）
     */
    public static int mRNLoadingResId = R.drawable.rn_loading_anim;

    private static final RnApplication mRnApplication = new RnApplication();

    /**
     * Copy-on-write lets listeners be added or removed while logMarker iterates, without a
     * ConcurrentModificationException.
     */
    private static final List<CustomMarkerListener> mCustomMarkerListeners = new CopyOnWriteArrayList<>();

    private Application mApplication;
    private int mProjectId;
    /**
     * Volatile because isInitFinish is read without the lock that init holds, for example by
     * RNBootManage.checkRNEnvComplete.
     */
    private volatile boolean mInitFinish;
    private ReactNativeHost mReactNativeHost;
    private boolean mNeedShowAppVersionLowerHint;
    /**
     * True only while notifyDownloadBundleFinish clears the host; the marker listener checks it so
     * a planned teardown is not treated as an RN error.
     */
    private volatile boolean mClearingHost;

    public interface CustomMarkerListener {
        void logMarker(CustomReactMarkerConstants name, String tag);
    }

    private RnApplication() {
    }

    public static RnApplication getInstance() {
        return mRnApplication;
    }

    public boolean isInitFinish() {
        return mInitFinish;
    }

    /**
     * Builds the RN host (packages from ReactNativeHelper, bundle from getMainJSBundleFile),
     * registers the download result receiver and the error marker listener.
     */
    public synchronized void init(Application application, int projectId) {
        // Later calls return at once, so the application and projectId from the first call are
        // kept.
        if (mInitFinish) {
            return;
        }
        mApplication = application;
        mProjectId = projectId;
        // Prepared first because the host callbacks and getMainJSBundleFile read its SP cache.
        CacheApplication.getInstance().checkInit(application);
        RNLifecycleMonitoring.getInstance().init(null);
        // JS异常由CustomNativeModuleCallExceptionHandler转成该标记
        ReactMarker.addListener((name, tag, instanceKey) -> {
            // The listener is global, so it fires for the teardown of any React instance; the
            // instance key is not used.
            if (name == ReactMarkerConstants.DESTROY_CATALYST_INSTANCE_START && !mClearingHost) {
                RNBootManage.getInstance().onRNError(tag);
            }
        });
        LocalBroadcastManager.getInstance(application).registerReceiver(new DownloadReceiver(), new IntentFilter(DownloadReceiver.ACTION_DOWNLOAD_RESULT));
        mReactNativeHost = new ReactNativeHost(application) {
            @Override
            public boolean getUseDeveloperSupport() {
                // Developer support exists only in debug builds, and there it is on unless the SP
                // flag has been set to false.
                return BuildConfig.DEBUG && CacheApplication.getInstance().readSpCache(BasisConfigConstant.SPKey.OPEN_RN_DEBUG_MODE, boolean.class, true);
            }

            @Override
            protected List<ReactPackage> getPackages() {
                return ReactNativeHelper.configPackageList(null);
            }

            @Override
            protected ReactInstanceManager createReactInstanceManager() {
                ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                        .setApplication(getApplication())
                        .setUseDeveloperSupport(getUseDeveloperSupport())
                        .setJSExceptionHandler(new CustomNativeModuleCallExceptionHandler());
                if (BuildConfig.ENABLE_NEW_ARCHITECTURE) {
                    builder.setReactPackageTurboModuleManagerDelegateBuilder(new MyApplicationTurboModuleManagerDelegate.Builder());
                }
                // Evaluated when the instance manager is built, not at init, so a bundle
                // downloaded later is used once the host is cleared and rebuilt.
                String jsBundleFile = getMainJSBundleFile();
                if (jsBundleFile != null) {
                    builder.setJSBundleFile(jsBundleFile);
                } else {
                    builder.setBundleAssetName(BuildConfig.RN_BUNDLE_FILE_NAME);
                }
                ReactNativeHelper.configPackageList(builder);
                ReactInstanceManager reactInstanceManager = builder.build();
                reactInstanceManager.addReactInstanceEventListener(new ReactInstanceEventListener() {
                    @Override
                    public void onReactContextInitialized(ReactContext context) {
                        // The tag is whichever source was loaded: the file path, or the asset name
                        // when no downloaded file was used.
                        logMarker(CustomReactMarkerConstants.LOAD_BASIS_PACKAGE_FINISH, jsBundleFile == null ? BuildConfig.RN_BUNDLE_FILE_NAME : jsBundleFile);
                    }
                });
                // 记录当前使用的bundle版本
                CacheApplication.getInstance().refreshSpCache("time_line_rn_1", String.class, getBundleVersion(), false);
                return reactInstanceManager;
            }
        };
        mInitFinish = true;
        RNLifecycleMonitoring.getInstance().initRecord("RnApplication初始化完成-" + projectId);
    }

    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    /**
     * Null before init.
     */
    public ReactInstanceManager getReactInstanceManager() {
        // ReactNativeHost builds the instance manager on first access through
        // createReactInstanceManager.
        return mReactNativeHost == null ? null : mReactNativeHost.getReactInstanceManager();
    }

    /**
     * The downloaded base bundle, or null to use the asset bundle (also when SP useAssetJsBundle
     * is set).
     */
    public String getMainJSBundleFile() {
        // This SP flag forces the asset bundle even when a downloaded file exists.
        if (CacheApplication.getInstance().readSpCache(BasisConfigConstant.SPKey.CB_USE_ASSET_JS_BUNDLE, boolean.class, false)) {
            return null;
        }
        // getBundlePath also creates the rnbundle directory if it is missing.
        File file = new File(getBundlePath());
        return file.exists() ? file.getAbsolutePath() : null;
    }

    /**
     * 当前使用的bundle版本：已下载的版本，没有下载时为内置版本
     */
    public String getBundleVersion() {
        String version = CacheApplication.getInstance().readSpCache(BasisConfigConstant.SPKey.DOWNLOAD_RN_VERSION, String.class, "");
        // If SP holds a version but the file was deleted, or the asset flag is set, the built-in
        // ASSETS_RN_VERSION is returned, so the reported version always matches the bundle that
        // loads.
        if (TextUtils.isEmpty(version) || getMainJSBundleFile() == null) {
            return BuildConfig.ASSETS_RN_VERSION;
        }
        return version;
    }

    /**
     * 所有RN页面都会带上的公共参数
     */
    public JSONObject getPublicRNParam() {
        JSONObject param = new JSONObject();
        param.put("platform", "android");
        param.put("projectId", mProjectId);
        param.put("appVersion", AppUtils.getVersionName(UIUtils.getContext()));
        param.put("appVersionCode", AppUtils.getVersionCode(UIUtils.getContext()));
        param.put("envId", BasisConfigConstant.ENV_ID_VALUE);
        param.put("bundleVersion", getBundleVersion());
        param.put("subpackageVersion", BuildConfig.SUBPACKAGE_VERSION);
        param.put("splitRuntime", needRnSplitRuntime());
        return param;
    }

    /**
     * Called when a downloaded bundle needs a newer APK. The hint shows at once when a page is in
     * front, otherwise on the next SHOW_APP_VERSION_LOWER_HINT action.
     */
    public void createAppVersionLowerHint() {
        // The flag is set before posting, so if no activity is in front now, a later
        // showAppVersionLowerHint call still shows the hint.
        mNeedShowAppVersionLowerHint = true;
        UIUtils.runInMainThread(this::showAppVersionLowerHint);
    }

    /**
     * Shows the pending hint once.
     */
    public void showAppVersionLowerHint() {
        if (mNeedShowAppVersionLowerHint && ArenaBaseActivity.getForegroundActivity() != null) {
            // Cleared before the dialog is shown, so repeated calls show it only once.
            mNeedShowAppVersionLowerHint = false;
            new AppVersionLowerHintDialog().showAppVersionLowerHint();
        }
    }

    /**
     * Result of a bundle download (DownloadRNBundleTask.TYPE_*), on the main thread. A new bundle
     * is used from the next React instance; the current one is dropped now if no RN page runs.
     */
    public void notifyDownloadBundleFinish(int type) {
        if (type == DownloadRNBundleTask.TYPE_OK) {
            String bundleInfo = CacheApplication.getInstance().readSpCache(SP_KEY_DOWNLOAD_BUNDLE_FILE, String.class, "");
            // The version follows the last separator: "url######105" gives "105". A value without
            // a separator leaves the stored version unchanged.
            if (bundleInfo.contains("######")) {
                String version = bundleInfo.substring(bundleInfo.lastIndexOf("######") + "######".length());
                CacheApplication.getInstance().refreshSpCache(BasisConfigConstant.SPKey.DOWNLOAD_RN_VERSION, String.class, version, true);
            }
            // hasInstance avoids building an instance only to clear it, and the running-page check
            // keeps a visible page from being torn down; in that case the new bundle waits for a
            // later rebuild.
            if (mReactNativeHost != null && mReactNativeHost.hasInstance() && !RNBootManage.getInstance().isRunRNPage()) {
                RNPreLoaderManager.clear();
                mClearingHost = true;
                // finally resets the flag even if clear throws; otherwise every later real
                // teardown would be ignored by the marker listener.
                try {
                    mReactNativeHost.clear();
                } finally {
                    mClearingHost = false;
                }
            }
            logMarker(CustomReactMarkerConstants.DOWNLOAD_RN_FINISH, "notifyDownloadBundleFinish");
        } else {
            logMarker(CustomReactMarkerConstants.DOWNLOAD_RN_NO_UPDATE, "notifyDownloadBundleFinish-" + type);
        }
    }

    /**
     * 是否使用分包运行环境（开发者设置中可关闭）
     */
    public static boolean needRnSplitRuntime() {
        // Needs both the build flag and the SP switch; the switch reads true until it is set.
        return BuildConfig.NEED_RN_SPLIT_RUNTIME
                && CacheApplication.getInstance().readSpCache(BasisConfigConstant.SPKey.CB_USE_SUBPACKAGE_RUNTIME, boolean.class, true);
    }

    public static void logMarker(CustomReactMarkerConstants name, String tag) {
        RNLifecycleMonitoring.getInstance().loadRecord(name + "-" + tag);
        for (CustomMarkerListener listener : mCustomMarkerListeners) {
            listener.logMarker(name, tag);
        }
    }

    public static void addListener(CustomMarkerListener listener) {
        mCustomMarkerListeners.add(listener);
    }

    public static void removeListener(CustomMarkerListener listener) {
        mCustomMarkerListeners.remove(listener);
    }

    /**
     * 下载的bundle文件目录
     */
    public static String getBundleDir() {
        // Lives under the app's internal files directory and is created on first use.
        File dir = new File(UIUtils.getContext().getFilesDir(), "rnbundle");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 基础包（非分包时为唯一的包）下载后的文件路径
     */
    public static String getBundlePath() {
        return getBundleDir() + File.separator + PLATFORM_BUNDLE_FILE_NAME;
    }

    /**
     * 分包下载后的文件路径，如 RN_Setting → rn_setting.android.bundle
     */
    public static String getModuleBundlePath(String moduleName) {
        return getBundleDir() + File.separator + moduleName.toLowerCase() + ".android.bundle";
    }

    public static boolean isFirstStartRN(String moduleName) {
        return CacheApplication.getInstance().readSpCache(SP_KEY_FIRST_START_RN + moduleName, boolean.class, true);
    }

    public static void setFirstStartRN(String moduleName, boolean firstStart) {
        CacheApplication.getInstance().refreshSpCache(SP_KEY_FIRST_START_RN + moduleName, boolean.class, firstStart, false);
    }

    /**
     * 分包运行环境下，是否为主分包以外的分包
     */
    public static boolean isNotMainSubpackage(String moduleName) {
        // With split runtime on, "RN_Setting" gives true, while "RN_Main", null and "" give false;
        // with it off, every name gives false.
        return needRnSplitRuntime() && !TextUtils.isEmpty(moduleName) && !MAIN_MODULE_NAME.equals(moduleName);
    }

    /**
     * 同一模块同时打开多个页面时，每个根视图的名称，如 RN_Setting、RN_Setting_1
     */
    public static String getModuleName(String moduleName, int newRootViewFlag) {
        return newRootViewFlag == 0 ? moduleName : moduleName + "_" + newRootViewFlag;
    }
}
