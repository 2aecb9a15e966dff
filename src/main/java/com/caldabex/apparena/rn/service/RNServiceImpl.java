/*
 * Implements the app's RNService. It opens RN pages by sending an Intent to the configured RN page
 * activity and runs RN actions selected by RNActionTypeEnum. It converts Java data into React
 * Native values for callbacks and events, and provides the cache operations it claims for the rn
 * module, backed by memory, database, shared preferences or files. Registered open-page intercepts
 * get the first chance at each route; otherwise the route is mapped to its sub-package through
 * RnVersionRouteHelper's router config. Downloads run on ThreadManager's short pool and report
 * back on the main thread, and the app-life callback ties background and quit events to boot,
 * monitoring and preload state.
 */
package com.caldabex.apparena.rn.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lxj.xpopup.XPopup;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.rn.BuildConfig;
import com.caldabex.apparena.rn.CustomReactMarkerConstants;
import com.caldabex.apparena.rn.RNBootManage;
import com.caldabex.apparena.rn.RNLifecycleMonitoring;
import com.caldabex.apparena.rn.RnApplication;
import com.caldabex.apparena.rn.cache.DownloadBundleAndTtfService;
import com.caldabex.apparena.rn.cache.DownloadRNBundleProgressPopup;
import com.caldabex.apparena.rn.cache.DownloadRNBundleTask;
import com.caldabex.apparena.rn.cache.DownloadTtfTask;
import com.caldabex.apparena.rn.cache.RNDataCacheManager;
import com.caldabex.apparena.rn.cache.RnVersionFunctionConfigHelper;
import com.caldabex.apparena.rn.cache.RnVersionRouteHelper;
import com.caldabex.apparena.rn.cache.SubpackageManager;
import com.caldabex.apparena.rn.error.RNErrorHandleException;
import com.caldabex.apparena.rn.manager.RNRunContainerActivity;
import com.caldabex.apparena.rn.preload.RNPreLoaderManager;
import com.caldabex.apparena.rn.subpackage.SubpackageMouduleRouterConfig;
import com.caldabex.apparena.rn.util.ReactDataConvertUtil;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.cache.CacheModuleEnum;
import com.caldabex.apparena.service.layer.cache.CacheTypeEnum;
import com.caldabex.apparena.service.layer.data.AppDataService;
import com.caldabex.apparena.service.layer.data.AppDataTypeEnum;
import com.caldabex.apparena.service.layer.data.PageClassTypeEnum;
import com.caldabex.apparena.service.layer.monitor.IAppLifeMonitorCallback;
import com.caldabex.apparena.service.layer.na.action.INativeActionCallback;
import com.caldabex.apparena.service.layer.na.action.NativeActionTypeEnum;
import com.caldabex.apparena.service.layer.rn.IActionCallback;
import com.caldabex.apparena.service.layer.rn.IRNRequestOpenPageIntercept;
import com.caldabex.apparena.service.layer.rn.RNActionTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNDataTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.service.layer.user.IUserInfoStandard;
import com.caldabex.apparena.service.layer.user.UserInfoService;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.BundleUtil;
import com.caldabex.apparena.util.UIUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * RN服务：打开RN页面、RN动作、回调与数据转换，以及RN统一管理的缓存
 */
@Route(path = "/rn/service")
public class RNServiceImpl implements RNService {

    /**
     * Checked in registration order; the first intercept that returns true consumes the request.
     */
    private final List<IRNRequestOpenPageIntercept> mRequestOpenPageIntercepts = new CopyOnWriteArrayList<>();

    /**
     * 模块名#路由 → 监听类型（requestPageListener）
     */
    private final Map<String, Integer> mPageListeners = new HashMap<>(2);

    /**
     * Written only through the app-life callback below.
     */
    private boolean mSwitchBackground;
    private boolean mMainPageLife;

    private final IAppLifeMonitorCallback mAppLifeMonitorCallback = new IAppLifeMonitorCallback() {
        @Override
        public void appInAction() {
            RNBootManage.getInstance().appInAction();
        }

        @Override
        public void onSwitchBackground() {
            RNLifecycleMonitoring.getInstance().run("应用切换到后台");
        }

        @Override
        public void quickApp() {
            // Cached root views are unmounted before the host is cleared, because they run in the
            // React instance the host is about to drop. clearCache also reaches this path when no
            // RN page is running.
            RNPreLoaderManager.clear();
            ReactNativeHost reactNativeHost = RnApplication.getInstance().getReactNativeHost();
            if (reactNativeHost != null) {
                reactNativeHost.clear();
            }
        }

        @Override
        public void setSwitchBackground(boolean b) {
            mSwitchBackground = b;
        }

        @Override
        public void setMainPageLife(boolean b) {
            mMainPageLife = b;
        }
    };

    @Override
    public void init(Context context) {
    }

    // ---------------- 打开页面 ----------------

    @Override
    public String getJSBundleFile(String bundleName) {
        // An empty name or the main module resolves to the main bundle path, and any other
        // sub-package to its own bundle file. Example: "" gives RnApplication.getBundlePath().
        if (TextUtils.isEmpty(bundleName) || !RnApplication.isNotMainSubpackage(bundleName)) {
            return RnApplication.getBundlePath();
        }
        return RnApplication.getModuleBundlePath(bundleName);
    }

    @Override
    public boolean isRunRNPage() {
        return RNBootManage.getInstance().isRunRNPage();
    }

    @Override
    public void requestOpenPage(String route) {
        // The shorter overloads default the name to "" and the module to null, so the module is
        // found from the route.
        requestOpenPage(route, "", null, null);
    }

    @Override
    public void requestOpenPage(String route, String name) {
        requestOpenPage(route, name, null, null);
    }

    @Override
    public void requestOpenPage(String route, String name, Map<String, Object> params) {
        requestOpenPage(route, name, params, null);
    }

    @Override
    public void requestOpenPage(String route, Map<String, Object> params) {
        requestOpenPage(route, "", params, null);
    }

    /**
     * Intercepts go first. Otherwise the RN page opens for the route ("rn://Key" or "Key") in the
     * given module, or in the module the sub-package router config gives it. An Integer
     * "reqeustCode" in params opens it for a result.
     */
    @Override
    public void requestOpenPage(String route, String name, Map<String, Object> params, String moduleName) {
        // An empty route is dropped before any intercept sees it.
        if (TextUtils.isEmpty(route)) {
            return;
        }
        for (IRNRequestOpenPageIntercept intercept : mRequestOpenPageIntercepts) {
            // Each intercept gets the route, name, params and the current bundle version.
            // Returning true ends the open here.
            if (intercept.requestOpenPage(route, name, params, RnApplication.getInstance().getBundleVersion())) {
                return;
            }
        }
        String key = getRouteKey(route);
        if (TextUtils.isEmpty(moduleName)) {
            moduleName = findModuleName(key);
        }
        Activity activity = ArenaBaseActivity.getForegroundActivity();
        // Without a foreground activity the application context is used, which needs
        // FLAG_ACTIVITY_NEW_TASK below to start an activity.
        Context context = activity != null ? activity : UIUtils.getContext();
        Intent intent = new Intent(context, getRNPageClass());
        intent.putExtra(RNRunContainerActivity.PARAM_KEY, key);
        intent.putExtra(RNRunContainerActivity.PARAM_NAME, name);
        intent.putExtra(RNRunContainerActivity.PARAM_MODULE_NAME, moduleName);
        if (params != null) {
            // Route params are added only when present; with null, PARAM_ROUTE_PARAM is left
            // unset.
            intent.putExtra(RNRunContainerActivity.PARAM_ROUTE_PARAM, BundleUtil.getBundleByMap(params));
        }
        RNLifecycleMonitoring.getInstance().run("打开页面-" + moduleName + "-" + key);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (params != null && params.get("reqeustCode") instanceof Integer) {
            activity.startActivityForResult(intent, (Integer) params.get("reqeustCode"));
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public void openRouteInCurrentPage(String route, HashMap<String, Object> stringObjectHashMap) {
        Activity activity = ArenaBaseActivity.getForegroundActivity();
        // Inside an RN page the route opens in that page on the UI thread; any other foreground
        // activity gets a new RN page.
        if (activity instanceof RNFacadeActivity) {
            activity.runOnUiThread(() -> ((RNFacadeActivity) activity).openRoute(getRouteKey(route), stringObjectHashMap));
        } else {
            requestOpenPage(route, "", stringObjectHashMap, null);
        }
    }

    @Override
    public void rouetNeedFirstOpenSkip(String route) {
        // Clears the first-start flag of the module that owns the route, using the same key and
        // module lookup as requestOpenPage.
        RnApplication.setFirstStartRN(findModuleName(getRouteKey(route)), false);
    }

    @Override
    public void addRNRequestOpenPageIntercept(IRNRequestOpenPageIntercept intercept) {
        if (intercept != null) {
            // Duplicates are not filtered, so adding the same intercept twice makes it run twice.
            mRequestOpenPageIntercepts.add(intercept);
        }
    }

    @Override
    public void checkRNEnvCompleteAtMainPage(Activity activity) {
        RNBootManage.getInstance().checkRNEnvComplete(activity, null, RNFacadeActivity.getInitBeforeCheckTask());
    }

    // ---------------- 初始化 ----------------

    @Override
    public void initRnConfig() {
        // The init task runs first, then the sub-package router config is set up with a null
        // callback.
        RNFacadeActivity.getInitBeforeCheckTask().run();
        RnVersionRouteHelper.subpackageMouduleRouterConfig(null);
    }

    /**
     * Init, preload of the main module, and the bundle/ttf update check in the download service.
     */
    @Override
    public void preInit() {
        initRnConfig();
        // Preload is posted to the main thread because it creates a view. The download service
        // starts right away and does not wait for the preload.
        UIUtils.runInMainThread(() -> RNPreLoaderManager.preLoad(RnApplication.MAIN_MODULE_NAME));
        Context context = UIUtils.getContext();
        context.startService(new Intent(context, DownloadBundleAndTtfService.class)
                .putExtra(DownloadBundleAndTtfService.PARAM_TASK_NAME, DownloadBundleAndTtfService.TASK_DOWNLOAD_RN_BUNDLE_TTF));
    }

    // ---------------- 回调与数据 ----------------

    /**
     * A Callback is invoked as (error, result): an error goes as the first argument, a result as
     * the second. Data is converted to RN types first.
     */
    @Override
    public void callback(boolean error, Object callback, Object data) {
        // Callback objects of other types are ignored, so only RN callbacks are answered.
        if (!(callback instanceof Callback)) {
            return;
        }
        Object rnData = toRNData(data);
        if (error) {
            ((Callback) callback).invoke(rnData, null);
        } else {
            ((Callback) callback).invoke(null, rnData);
        }
    }

    /**
     * To WritableMap: from a ReadableMap, Map, JSON object or bean. To org.json/fastjson
     * JSONObject or a Map: from a ReadableMap or any object. To other classes: through fastjson.
     */
    @Override
    public <T> T convertData(Class<T> resultTClazz, Object data) {
        if (data == null) {
            return null;
        }
        try {
            // RN maps and arrays are first unwrapped to HashMap and ArrayList, so the branches
            // below handle plain Java data.
            Object plain = data instanceof ReadableMap ? ((ReadableMap) data).toHashMap()
                    : data instanceof ReadableArray ? ((ReadableArray) data).toArrayList() : data;
            if (resultTClazz == WritableMap.class) {
                if (plain instanceof Map) {
                    // Example: a ReadableMap {a: 1} becomes a HashMap and is rebuilt as a
                    // WritableMap. A bean is first serialized by fastjson and parsed back into a
                    // JSON object.
                    return (T) ReactDataConvertUtil.convertMapToWritableMap((Map<String, ?>) plain);
                }
                String json = plain instanceof org.json.JSONObject ? plain.toString() : JSON.toJSONString(plain);
                return (T) ReactDataConvertUtil.convertJSONObectToWritableMap(JSON.parseObject(json));
            }
            if (resultTClazz == org.json.JSONObject.class) {
                // The input must serialize to a JSON object. An array string makes the constructor
                // throw, and the method returns null.
                return (T) new org.json.JSONObject(plain instanceof org.json.JSONObject ? plain.toString() : JSON.toJSONString(plain));
            }
            // A value that already has the requested type is returned unchanged, for example the
            // unwrapped HashMap when Map.class is asked for.
            if (resultTClazz.isInstance(plain)) {
                return (T) plain;
            }
            String json = plain instanceof org.json.JSONObject ? plain.toString() : JSON.toJSONString(plain);
            // Other targets round-trip through a JSON string with fastjson.
            return JSON.parseObject(json, resultTClazz);
        } catch (Exception e) {
            e.printStackTrace();
            // Any conversion failure is printed and gives null.
            return null;
        }
    }

    @Override
    public <T> T getReactNativeObject(Class<T> rnDefaultParamsOfPageT) {
        ReactNativeHost reactNativeHost = RnApplication.getInstance().getReactNativeHost();
        if (reactNativeHost == null) {
            return null;
        }
        // Only these three classes are answered. ReactContext is null until the instance manager
        // has created its context.
        if (rnDefaultParamsOfPageT == ReactNativeHost.class) {
            return (T) reactNativeHost;
        } else if (rnDefaultParamsOfPageT == ReactInstanceManager.class) {
            return (T) reactNativeHost.getReactInstanceManager();
        } else if (rnDefaultParamsOfPageT == ReactContext.class) {
            return (T) reactNativeHost.getReactInstanceManager().getCurrentReactContext();
        }
        return null;
    }

    @Override
    public <T> T getData(RNDataTypeEnum dataTypeEnum) {
        if (dataTypeEnum == RNDataTypeEnum.RN_VERSION_FUNCTION_CONFIG) {
            return (T) RnVersionFunctionConfigHelper.readConfig();
        }
        return null;
    }

    // ---------------- RN动作 ----------------

    @Override
    public boolean doAction(RNActionTypeEnum actionTypeEnum) {
        return doAction(actionTypeEnum, ArenaBaseActivity.getForegroundActivity(), null, null);
    }

    @Override
    public boolean doAction(RNActionTypeEnum actionTypeEnum, Map<String, Object> params) {
        return doAction(actionTypeEnum, ArenaBaseActivity.getForegroundActivity(), params, null);
    }

    /**
     * Returns false for an action that could not be done; actionCallback gets the result where
     * the action has one.
     */
    @Override
    public boolean doAction(RNActionTypeEnum actionTypeEnum, Activity activity, Map<String, Object> params, IActionCallback actionCallback) {
        // A null params map is replaced so that each case can call params.get without checks.
        // Missing keys read as null; for example, ENV_RECORD without a message records the text
        // "null".
        if (params == null) {
            params = new HashMap<>(0);
        }
        switch (actionTypeEnum) {
            case CLEAR_CACHE:
                clearCache();
                actionResult(actionCallback, true);
                return true;
            case ENV_RECORD:
                RNLifecycleMonitoring.getInstance().envRecord(String.valueOf(params.get("message")));
                return true;
            case LOAD_RECORD:
                RNLifecycleMonitoring.getInstance().loadRecord(String.valueOf(params.get("message")));
                return true;
            case PURE_RN_RUNTIME:
                // Only reports the build flag; the return value itself is the answer.
                return BuildConfig.NEED_PURE_RN_RUNTIME;
            case UPDATE_BUNDLE_AND_TTF:
                // Bundle and font downloads run one after the other on a worker. The method
                // returns true at once, and the callback fires on the main thread after both have
                // finished.
                ThreadManager.getShortPool().execute(() -> {
                    new DownloadRNBundleTask().run();
                    new DownloadTtfTask().run();
                    UIUtils.runInMainThread(() -> actionResult(actionCallback, true));
                });
                return true;
            case SHOW_APP_VERSION_LOWER_HINT:
                RnApplication.getInstance().showAppVersionLowerHint();
                return true;
            case PRE_LOAD_DATA_CACHE:
                RNDataCacheManager.getInstance().preLoadDataCache((String) params.get("key"));
                return true;
            case DOWNLOAD_BUNDLE_VERSION:
                actionResult(actionCallback, RnApplication.getInstance().getBundleVersion());
                return true;
            case NATIVE_CALL_RN:
                // The result is emit's: false when there is no React context or the event name is
                // empty. param is converted with toRNData before it is sent.
                return emit((String) params.get("eventName"), toRNData(params.get("param")));
            case DOWNLOAD_BUNDLE_BY_PROGRESS:
                downloadBundleByProgress(activity, actionCallback);
                return true;
            case RECORD_ERROR:
                RNLifecycleMonitoring.getInstance().error(new RNErrorHandleException(JSON.toJSONString(params)));
                return true;
            case DOWNLOAD_ICONFONT_TTF:
                ThreadManager.getShortPool().execute(() -> {
                    new DownloadTtfTask().run();
                    UIUtils.runInMainThread(() -> actionResult(actionCallback, true));
                });
                return true;
            case NOTIFICATION_NATIVE_RENDER_FINISH:
                // The load-finish marker is logged even when the foreground activity is not an RN
                // page.
                Activity foregroundActivity = ArenaBaseActivity.getForegroundActivity();
                if (foregroundActivity instanceof RNFacadeActivity) {
                    foregroundActivity.runOnUiThread(((RNFacadeActivity) foregroundActivity)::notificationNativeRenderFinish);
                }
                RnApplication.logMarker(CustomReactMarkerConstants.LOAD_RN_FINISH, RNBootManage.getInstance().getLastModuleName());
                return true;
            case GET_LAST_RN_MODULE_NAME:
                actionResult(actionCallback, RNBootManage.getInstance().getLastModuleName());
                return true;
            case REQUEST_PAGE_LISTENER:
                // Example: moduleName "Order" and routeKey "Detail" give "Order#Detail", and
                // missing values give "null#null". clear=true removes the entry; otherwise "type"
                // is stored and must be an Integer or null.
                String listenerKey = params.get("moduleName") + "#" + params.get("routeKey");
                synchronized (mPageListeners) {
                    if (Boolean.TRUE.equals(params.get("clear"))) {
                        mPageListeners.remove(listenerKey);
                    } else {
                        mPageListeners.put(listenerKey, (Integer) params.get("type"));
                    }
                }
                RNLifecycleMonitoring.getInstance().run("页面监听-" + listenerKey + "-" + params.get("type"));
                return true;
            case ON_BACK_PRESSED:
                Activity backActivity = ArenaBaseActivity.getForegroundActivity();
                if (backActivity instanceof RNRunContainerActivity) {
                    // Only the RN container is finished. The return value tells the caller whether
                    // the back press was handled here.
                    backActivity.runOnUiThread(backActivity::finish);
                    return true;
                }
                return false;
            case REFRESH_USER_INFO:
                // Sends the user code, company id and token from getUserParam as a refreshUserInfo
                // event; false without a React context.
                return emit("refreshUserInfo", ReactDataConvertUtil.convertMapToWritableMap(getUserParam()));
            case REFRESH_SUBPACKAGE_MOUDULE_ROUTER_CONFIG:
                RnVersionRouteHelper.refreshSubpackageMouduleRouterConfig((String) params.get("config"), null);
                return true;
            case SET_KEEP_SCREEN_ON:
                Activity rnActivity = ArenaBaseActivity.getForegroundActivity();
                if (rnActivity instanceof RNFacadeActivity) {
                    // Anything other than Boolean.TRUE, including a missing key, turns
                    // keep-screen-on off.
                    boolean keepScreenOn = Boolean.TRUE.equals(params.get("keepScreenOn"));
                    rnActivity.runOnUiThread(() -> ((RNFacadeActivity) rnActivity).setKeepScreenOn(keepScreenOn));
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public IAppLifeMonitorCallback getAppLifeMonitorCallback() {
        return mAppLifeMonitorCallback;
    }

    /**
     * RN handles none of the native actions.
     */
    @Override
    public boolean openAction(NativeActionTypeEnum event, Activity activity, Map<String, Object> params, INativeActionCallback callback) {
        return false;
    }

    // ---------------- 缓存 ----------------

    @Override
    public <T> void save(CacheTypeEnum cacheType, CacheModuleEnum module, String key, Class<T> cls, T data) {
        switch (cacheType) {
            case session:
                // Session values go to the MEMORY cache under the session cache type.
                CacheApplication.getInstance().cache(CacheApplication.CacheType.MEMORY, CacheApplication.CacheMode.ADD, null, cls, BasisConfigConstant.Cache.CACHE_TYPE_SESSION, key, data);
                break;
            case db:
                CacheApplication.getInstance().refreshDBCache(key, data);
                // DB keys are also recorded in the rn key list so they can be removed together
                // later. sp and file keys are not recorded.
                addRnCacheKey(key);
                break;
            case sp:
                CacheApplication.getInstance().refreshSpCache(key, cls, data, true);
                break;
            case file:
                // The key is used directly as a file name under rn_cache, so it must be a valid
                // file name.
                try (FileOutputStream os = new FileOutputStream(getCacheFile(key))) {
                    // Strings are written as they are; anything else is written as fastjson JSON,
                    // in UTF-8. Example: "abc" stores abc, and a map {a: 1} stores {"a":1}.
                    os.write((data instanceof String ? (String) data : JSON.toJSONString(data)).getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public <T> T read(CacheTypeEnum cacheType, CacheModuleEnum module, String key, Class<T> cls, T defaultData) {
        T value = null;
        switch (cacheType) {
            case session:
                value = CacheApplication.getInstance().cache(CacheApplication.CacheType.MEMORY, CacheApplication.CacheMode.READ, null, cls, BasisConfigConstant.Cache.CACHE_TYPE_SESSION, key, defaultData);
                break;
            case db:
                value = CacheApplication.getInstance().loadSingleDBCache(key, cls);
                break;
            case sp:
                value = CacheApplication.getInstance().readSpCache(key, cls, defaultData);
                break;
            case file:
                File file = getCacheFile(key);
                if (file.exists()) {
                    try (FileInputStream is = new FileInputStream(file)) {
                        // The whole file is read in one call into a buffer of its length. Only the
                        // bytes returned are decoded, and a -1 result gives an empty string.
                        byte[] bytes = new byte[(int) file.length()];
                        int length = is.read(bytes);
                        String content = new String(bytes, 0, Math.max(length, 0), StandardCharsets.UTF_8);
                        // A String target gets the raw text back, so a value saved as a String
                        // reads back unchanged. Other types are parsed from JSON.
                        value = cls == String.class ? (T) content : JSON.parseObject(content, cls);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
        // A null from any store, a failed file read or an unhandled type all yield defaultData.
        return value == null ? defaultData : value;
    }

    @Override
    public <T> void delete(CacheTypeEnum cacheType, CacheModuleEnum module, String key, Class<T> cls) {
        switch (cacheType) {
            case session:
                // Session entries are deleted by writing null through ADD.
                CacheApplication.getInstance().cache(CacheApplication.CacheType.MEMORY, CacheApplication.CacheMode.ADD, null, cls, BasisConfigConstant.Cache.CACHE_TYPE_SESSION, key, null);
                break;
            case db:
                // Only the DB entry is removed; its key stays in the rn key list.
                CacheApplication.getInstance().removewDBCache(key);
                break;
            case sp:
                CacheApplication.getInstance().deleteSpCache(key, true);
                break;
            case file:
                getCacheFile(key).delete();
                break;
            default:
                break;
        }
    }

    /**
     * RN keeps every cache type of the rn module.
     */
    @Override
    public boolean find(CacheTypeEnum cacheType, CacheModuleEnum module) {
        return module == CacheModuleEnum.rn;
    }

    // ---------------- 私有方法 ----------------

    private static String getRouteKey(String route) {
        return route.startsWith("rn://") ? route.substring("rn://".length()) : route;
    }

    /**
     * 路由所在分包，没有配置时为主分包
     */
    private static String findModuleName(String key) {
        List<SubpackageMouduleRouterConfig> configs = RnVersionRouteHelper.mSubpackageMouduleRouterConfigs;
        if (configs != null) {
            for (SubpackageMouduleRouterConfig config : configs) {
                // The first config whose router contains the key and that names a module wins.
                // Configs with an empty module name are skipped.
                if (config.router != null && config.router.contains(key) && !TextUtils.isEmpty(config.moduleName)) {
                    return config.moduleName;
                }
            }
        }
        return RnApplication.MAIN_MODULE_NAME;
    }

    private static Class getRNPageClass() {
        AppDataService appDataService = (AppDataService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_DATA);
        Class pageClass = appDataService == null ? null : appDataService.getPageClass(PageClassTypeEnum.RN);
        // Falls back to RNFacadeActivity when there is no app data service or no RN page class is
        // registered.
        return pageClass == null ? RNFacadeActivity.class : pageClass;
    }

    /**
     * Sends a device event to JS; false without a React context.
     */
    private static boolean emit(String eventName, Object data) {
        ReactInstanceManager reactInstanceManager = RnApplication.getInstance().getReactInstanceManager();
        ReactContext reactContext = reactInstanceManager == null ? null : reactInstanceManager.getCurrentReactContext();
        // An empty event name is also refused, so nothing is sent.
        if (reactContext == null || TextUtils.isEmpty(eventName)) {
            return false;
        }
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, data);
        return true;
    }

    /**
     * Maps, lists, JSON and beans become WritableMap/WritableArray; strings, numbers, booleans and
     * RN types stay as they are.
     */
    private Object toRNData(Object data) {
        if (data == null || data instanceof String || data instanceof Number || data instanceof Boolean
                || data instanceof ReadableMap || data instanceof ReadableArray) {
            return data;
        }
        // Checked before the map path, so a List becomes a WritableArray instead of being treated
        // as an object.
        if (data instanceof Iterable) {
            return ReactDataConvertUtil.convertListToWritableArray((Iterable<?>) data);
        }
        // Everything else, including beans and JSON objects, goes through convertData. A failed
        // conversion sends null.
        return convertData(WritableMap.class, data);
    }

    private static void actionResult(IActionCallback actionCallback, Object result) {
        if (actionCallback != null) {
            actionCallback.callback(result);
        }
    }

    /**
     * 带进度框更新bundle
     */
    private void downloadBundleByProgress(Activity activity, IActionCallback actionCallback) {
        // Without an activity no popup is shown, but the download still runs.
        DownloadRNBundleProgressPopup progressPopup = activity == null ? null : new DownloadRNBundleProgressPopup(activity);
        if (progressPopup != null) {
            // The popup is shown on the UI thread while the download starts on a worker, so early
            // progress updates can arrive before it is visible.
            activity.runOnUiThread(() -> new XPopup.Builder(activity)
                    .isDestroyOnDismiss(true)
                    .asCustom(progressPopup)
                    .show());
        }
        ThreadManager.getShortPool().execute(() -> {
            new DownloadRNBundleTask(progress -> {
                if (progressPopup != null) {
                    progressPopup.updateProgress(progress);
                }
            }).run();
            if (progressPopup != null) {
                // Set to 100 after the task returns, whatever progress the task last reported.
                progressPopup.updateProgress(100);
            }
            // The callback fires on the main thread only after the download task has returned.
            UIUtils.runInMainThread(() -> actionResult(actionCallback, true));
        });
    }

    private void clearCache() {
        // Deletes the entries directly in the bundle directory. listFiles gives null when the
        // directory does not exist.
        File[] bundleFiles = new File(RnApplication.getBundleDir()).listFiles();
        if (bundleFiles != null) {
            for (File file : bundleFiles) {
                file.delete();
            }
        }
        CacheApplication.getInstance().deleteSpCache(RnApplication.SP_KEY_DOWNLOAD_BUNDLE_FILE, true);
        CacheApplication.getInstance().deleteSpCache(BasisConfigConstant.SPKey.DOWNLOAD_RN_VERSION, true);
        CacheApplication.getInstance().removewDBCache(SubpackageManager.CACHE_KEY_RN_CUSTOM_CONFIG);
        // The running React instance is dropped only when no RN page is open; otherwise it keeps
        // the bundle it already loaded.
        if (!isRunRNPage()) {
            mAppLifeMonitorCallback.quickApp();
        }
    }

    /**
     * rn写入的DB缓存key记录在FastKV rnCacheKeys中，登出时统一删除
     */
    private static synchronized void addRnCacheKey(String key) {
        // Example: stored ["a"] with key "b" writes back ["a","b"], and key "a" again writes
        // nothing. synchronized stops two saves from both reading the old list, where one would
        // overwrite the other's key.
        String keys = CacheApplication.getInstance().readFastKVCache(BasisConfigConstant.SPKey.RN_CACHE_KEYS, String.class, "");
        JSONArray keyArray = TextUtils.isEmpty(keys) ? new JSONArray() : JSON.parseArray(keys);
        if (!keyArray.contains(key)) {
            keyArray.add(key);
            CacheApplication.getInstance().refreshFastKVCache(BasisConfigConstant.SPKey.RN_CACHE_KEYS, String.class, keyArray.toJSONString());
        }
    }

    private static File getCacheFile(String key) {
        File dir = new File(UIUtils.getContext().getFilesDir(), "rn_cache");
        // The rn_cache directory is created on demand, so save and read work on first use.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, key);
    }

    /**
     * currentUserCode, companyId, token for refreshUserInfo.
     */
    private static Map<String, Object> getUserParam() {
        // A field is added only when its service is present, so a missing service leaves that key
        // out of the map.
        Map<String, Object> param = new HashMap<>(3);
        UserInfoService userService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if (userService != null) {
            IUserInfoStandard userInfo = userService.getUserInfo();
            if (userInfo != null) {
                param.put("currentUserCode", userInfo.getUserId());
            }
        }
        AppDataService appDataService = (AppDataService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_DATA);
        if (appDataService != null) {
            param.put("companyId", appDataService.getData(AppDataTypeEnum.COMPANY_ID));
            param.put("token", appDataService.getData(AppDataTypeEnum.TOKEN));
        }
        return param;
    }
}
