/*
 * Builds one process-wide registry of service-layer providers. Each provider is looked up once
 * from ARouter by its interface, and several are linked so that one is registered with another.
 * All of them are indexed by ServiceTypeEnum. Callers go through getInstance and then queryService
 * with a type constant, and get back whatever ARouter supplied for that interface, which may be
 * null.
 */
package com.caldabex.apparena.service.layer;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;
import com.caldabex.apparena.service.layer.action.AutoSendToWechatService;
import com.caldabex.apparena.service.layer.action.PrintDeviceManageService;
import com.caldabex.apparena.service.layer.app.AppBootService;
import com.caldabex.apparena.service.layer.app.AppManagerService;
import com.caldabex.apparena.service.layer.cache.CacheService;
import com.caldabex.apparena.service.layer.data.AppDataService;
import com.caldabex.apparena.service.layer.event.EventPoolService;
import com.caldabex.apparena.service.layer.monitor.AppLifeMonitorService;
import com.caldabex.apparena.service.layer.na.MessageService;
import com.caldabex.apparena.service.layer.na.action.NativeActionInitService;
import com.caldabex.apparena.service.layer.na.action.NativeActionService;
import com.caldabex.apparena.service.layer.na.route.AppRouteService;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.service.layer.rtc.FusionRtcService;
import com.caldabex.apparena.service.layer.user.UserInfoService;
import com.caldabex.apparena.service.layer.web.WebService;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务类管理器
 */
public class ServiceLayerManager {

    /**
     * Lazily created single instance, set only inside the synchronized block of getInstance.
     */
    private static ServiceLayerManager mServiceLayerManager;

    private AppLifeMonitorService mAppLifeMonitorService;
    private NativeActionService mNativeActionService;
    private RNService mRNService;
    private AppDataService mAppDataService;
    public WebService mWebService;
    public CacheService mCacheService;
    private MessageService mMessageService;
    private AppRouteService mAppRouteService;
    private AppBootService mAppBootService;
    private AppManagerService mAppManagerService;
    private UserInfoService mUserInfoService;
    private EventPoolService mEventPoolService;

    /**
     * These final fields can be assigned in the initializer block below because an instance
     * initializer counts as part of every constructor.
     */
    private final NativeActionInitService mNativeActionInitService;
    private final PrintDeviceManageService mPrintDeviceManageService;
    private final AutoSendToWechatService mAutoSendToWechatService;
    private FusionRtcService mFusionRtcService;

    /**
     * Keyed by service type. A value is null when ARouter gave no provider for that interface,
     * because HashMap keeps null values.
     */
    private Map<ServiceTypeEnum, IProvider> mServiceCache;

    {
        // This block runs before the constructor body, so every field is already set when the
        // constructor copies them into the map. Moving these lookups to a later step would fill
        // the map with nulls.
        mAppLifeMonitorService = ARouter.getInstance().navigation(AppLifeMonitorService.class);
        mNativeActionService = ARouter.getInstance().navigation(NativeActionService.class);
        mRNService = ARouter.getInstance().navigation(RNService.class);
        mAppDataService = ARouter.getInstance().navigation(AppDataService.class);
        mWebService = ARouter.getInstance().navigation(WebService.class);
        mCacheService = ARouter.getInstance().navigation(CacheService.class);
        mMessageService = ARouter.getInstance().navigation(MessageService.class);
        mAppRouteService = ARouter.getInstance().navigation(AppRouteService.class);
        mAppBootService = ARouter.getInstance().navigation(AppBootService.class);
        mAppManagerService = ARouter.getInstance().navigation(AppManagerService.class);
        mUserInfoService = ARouter.getInstance().navigation(UserInfoService.class);
        mEventPoolService = ARouter.getInstance().navigation(EventPoolService.class);
        mNativeActionInitService = ARouter.getInstance().navigation(NativeActionInitService.class);
        mPrintDeviceManageService = ARouter.getInstance().navigation(PrintDeviceManageService.class);
        mAutoSendToWechatService = ARouter.getInstance().navigation(AutoSendToWechatService.class);
        mFusionRtcService = ARouter.getInstance().navigation(FusionRtcService.class);

        // The RN service is registered three ways: its lifecycle callback goes to the life
        // monitor, and the service itself is added as a native action handler and as a cache
        // operation on CacheService.
        if (mRNService != null) {
            //注册RN监听应用生命周期
            mAppLifeMonitorService.addAppLifeMonitorCallback(mRNService.getAppLifeMonitorCallback());
            //RN 接收App暴露的native-api (如获取版本号）
            if (mNativeActionService != null) {
                mNativeActionService.addNativeActionHandler(mRNService);
            }
            //RN作为缓存的主动操作方，其他模块想要做缓存，交给RN统一管理
            mCacheService.addCacheServiceOperation(mRNService);
        }

        //app暴露具体应用的操作逻辑，如获取UM的 DeviceToken
        if (mAppDataService != null) {
            //注册应用数据操作实例
            if (mAppRouteService != null) {
                // The route and user services are added to the data service as custom data
                // operations, so both must implement ICustomAppDataOperation. Each is added only
                // when both it and the data service exist.
                mAppDataService.addCustomAppDataOperation(mAppRouteService);
            }

            if (mUserInfoService != null) {
                mAppDataService.addCustomAppDataOperation(mUserInfoService);
            }
        }

        if (mAppRouteService != null) {
            //注册消息处理类
            if (mMessageService != null) {
                // The message service is attached to the route service as a route operation only
                // when both were found.
                mAppRouteService.addAppRouteOperation(mMessageService);
            }
        }
    }

    private ServiceLayerManager() {
        // The map receives 15 entries, one for every ServiceTypeEnum constant. The capacity of 10
        // is only a starting size, and HashMap grows as needed.
        mServiceCache = new HashMap<>(10);
        mServiceCache.put(ServiceTypeEnum.APP_LIFE_MONITOR, mAppLifeMonitorService);
        mServiceCache.put(ServiceTypeEnum.RN, mRNService);
        mServiceCache.put(ServiceTypeEnum.MESSAGE, mMessageService);
        mServiceCache.put(ServiceTypeEnum.APP_ROUTE, mAppRouteService);
        mServiceCache.put(ServiceTypeEnum.APP_DATA, mAppDataService);
        mServiceCache.put(ServiceTypeEnum.WEB, mWebService);
        mServiceCache.put(ServiceTypeEnum.NATIVE_ACTION, mNativeActionService);
        mServiceCache.put(ServiceTypeEnum.APP_BOOT, mAppBootService);
        mServiceCache.put(ServiceTypeEnum.APP_MANAGER, mAppManagerService);
        mServiceCache.put(ServiceTypeEnum.USER, mUserInfoService);
        mServiceCache.put(ServiceTypeEnum.EVENT_POOL, mEventPoolService);
        mServiceCache.put(ServiceTypeEnum.NATIVE_ACTION_INIT, mNativeActionInitService);
        mServiceCache.put(ServiceTypeEnum.NATIVE_ACTION_PRINT_DEVICE_MANAGE, mPrintDeviceManageService);
        mServiceCache.put(ServiceTypeEnum.NATIVE_ACTION_AUTO_SEND_TO_WECHAT, mAutoSendToWechatService);
        mServiceCache.put(ServiceTypeEnum.FUSION_RTC, mFusionRtcService);
    }

    /**
     * Locks on the class on every call, so concurrent first calls still create exactly one
     * instance. Later calls return the same object.
     */
    public static ServiceLayerManager getInstance() {
        synchronized (ServiceLayerManager.class) {
            if (mServiceLayerManager == null) {
                mServiceLayerManager = new ServiceLayerManager();
            }
        }
        return mServiceLayerManager;
    }

    /**
     * Casts the stored provider unchecked to the type the caller assigns it to, so a wrong target
     * type fails with ClassCastException at the caller. Every constant is a key, so null comes
     * back only for a null argument or a provider ARouter did not supply. For example,
     * queryService(ServiceTypeEnum.WEB) yields mWebService.
     */
    public <T> T queryService(ServiceTypeEnum serviceType) {
        if (mServiceCache.containsKey(serviceType)) {
            return (T) mServiceCache.get(serviceType);
        }
        return null;
    }
}
