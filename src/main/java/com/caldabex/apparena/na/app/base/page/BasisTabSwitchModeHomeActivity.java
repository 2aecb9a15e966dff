/*
 * Provides a base home screen that shows tab pages in a ViewPager2, driven by a CommonTabLayout,
 * while subclasses supply the titles, icons, fragments and tab hooks. onCreate builds the page
 * through initPage and queues a lazy task. It also starts location caching and the update check,
 * push, share and speech setup, and posts delayed handling of stored push or scheme routes.
 * onResume checks the user session and then runs each queued PAGE_RESUME task once; that task
 * registers the payment receiver, shows a pending crash hint and opens any page named by
 * openPageParam. mCurrentPosition records the selected tab and is kept in step by tab clicks and
 * gotoTabPage, and onDestroy undoes the network callback and receiver registrations.
 */
package com.caldabex.apparena.na.app.base.page;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.allenliu.versionchecklib.net.NetworkCallbackImpl;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.TabEntity;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.iflytek.cloud.SpeechUtility;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.model.WWMediaText;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.basis.AppHomeLifeActivity;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.ITabSwitchModeHome;
import com.caldabex.apparena.basis.holder.BaseHolder;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.error.CrashExceptionDialog;
import com.caldabex.apparena.map.MapLocation;
import com.caldabex.apparena.map.bean.ResponseBeanGetLocation;
import com.caldabex.apparena.map.callback.LocationCallback;
import com.caldabex.apparena.na.app.base.page.lazy.ILazyItem;
import com.caldabex.apparena.na.app.base.page.lazy.LazyConfig;
import com.caldabex.apparena.na.app.base.page.lazy.LazyStage;
import com.caldabex.apparena.na.app.base.page.lazy.LazyTask;
import com.caldabex.apparena.pay.wxpay.receiver.WxResultReceiver;
import com.caldabex.apparena.sdk.umeng.sharemsg.UMShareHandler;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.app.AppManagerService;
import com.caldabex.apparena.service.layer.event.EventPoolService;
import com.caldabex.apparena.service.layer.na.MessageService;
import com.caldabex.apparena.service.layer.na.route.AppRouteOperationTypeEnum;
import com.caldabex.apparena.service.layer.na.route.AppRouteService;
import com.caldabex.apparena.service.layer.rn.RNActionTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.service.layer.user.UserInfoService;
import com.caldabex.apparena.util.AppUtils;
import com.caldabex.apparena.util.PermissionTool;
import com.caldabex.apparena.util.UIUtils;
import com.yxf.eventlivedata.EventLiveData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class BasisTabSwitchModeHomeActivity extends AppHomeLifeActivity implements ITabSwitchModeHome {
    private String[] mTitles;
    private int[] mIconSelectIds;
    private int[] mIconUnselectIds;
    /**
     * Holds the index of the tab on screen. Tab clicks change it only when switchPage allows them,
     * gotoTabPage sets it directly, and a refused click uses it to put the tab bar back.
     */
    public int mCurrentPosition;
    //存放Fragment集合
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private WxResultReceiver wxResultReceiver;
    /**
     * Holds deferred work for onResume; each task with stage PAGE_RESUME runs once and is then
     * dropped from this list.
     */
    private List<LazyTask> mLazyTask = new ArrayList<>(10);
    //分享给微信联系人(功能属于企业微信)
    private IWWAPI iwwapi;
    //路由参数
    @Autowired
    public String openPageParam;
    protected ViewPager2 mVpPageContainer;
    protected CommonTabLayout mStlNav;
    private MyPagerAdapter mAdapter;
    /**
     * Kept so onDestroy can unregister the same callback; it stays null when no
     * ConnectivityManager was returned.
     */
    private NetworkCallbackImpl mNetworkCallback;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //记录环境信息
        Map<String, Object> params = new HashMap<>(1);
        params.put("message", "首页-onCreate");
        // Records an environment entry through the RN service, and only when that service is
        // registered.
        RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        if (rnService != null) {
            rnService.doAction(RNActionTypeEnum.ENV_RECORD, this, params, null);
        }
        // The subclass sets the layout here and must assign mVpPageContainer and mStlNav, because
        // initPage uses both at once and a null view throws inside its try block, skipping the
        // rest of the setup.
        setContentViewByInit();
        initPage();
        // The task waits for the first onResume, so receiver registration, the crash hint and
        // openPageParam handling happen once the page is showing, not during creation.
        mLazyTask.add(new LazyTask(new ILazyItem() {
            @Override
            public LazyConfig isNeedLazy() {
                return new LazyConfig(LazyStage.PAGE_RESUME);
            }

            @Override
            public void lazy() {
                initBroadcastReceiver();
                checkCrashHint();
                initConfig();
            }
        }));
        // Subclasses return false from needCheckUpdate to skip location caching, network callback
        // registration and the update decision all together.
        if (needCheckUpdate()) {
            //版本更新
            List<String> permissionsArray = new ArrayList<>(5);
            permissionsArray.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionsArray.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissionsArray.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permissionsArray.add(Manifest.permission.ACCESS_NETWORK_STATE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                permissionsArray.add(Manifest.permission.FOREGROUND_SERVICE_SPECIAL_USE);
            }
            // Passing false means location is fetched on API 23 and up only when fine location is
            // already granted.
            configAndCheckNewVersion(false);
        }

        try {
            Log.e("BasisTabSwitchModeHome", "关闭监控应用安装的服务BasisTabSwitchModeHomeActivity");
            // Package listening is turned off before the push agent is started; any failure is
            // only printed, so creation continues.
            PushAgent.getInstance(this).setPackageListenerEnable(false);
            PushAgent.getInstance(this).onAppStart();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The share SDK is touched only above API level M.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                UMShareAPI.get(UIUtils.getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!UMConfigure.getInitStatus()) {
            // Umeng is initialised through the message service only when UMConfigure reports that
            // it is not yet initialised.
            MessageService messageService = (MessageService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.MESSAGE);
            if (messageService != null) {
                messageService.initUmeng();
            }
        }

        CacheApplication.getInstance().readFastKVCache("quickApp", boolean.class, false);

        //处理外跳逻辑
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs two seconds after creation, and handleOutGoto itself returns early unless
                // this home screen is then in the foreground.
                handleOutGoto();
            }
        }, 2000);

        //配置调试环境
        configDebugSetting();

        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                //科大讯飞语音识别sdk初始化
                boolean mReadPrivacyFlag = CacheApplication.getInstance().readSpCache("privacy_read_flag", boolean.class, false);
                // The speech SDK is set up only after the privacy flag has been stored as true,
                // and not at all if the activity was destroyed during the five-second delay.
                if (!mReadPrivacyFlag || isDestroyed()) {
                    return;
                }
                try {
                    //默认sdk初始化配置
                    SpeechUtility.createUtility(UIUtils.getContext(), "appid=YOUR_IFLYTEK_APPID");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 5000);


        //分享给微信联系人(功能属于企业微信)
        UMShareHandler.WXWordShare.register();
        try {
            // If getIWWAPI throws, iwwapi stays null and shareTextToWXWork does nothing; the
            // exception goes to the crash report instead of stopping creation.
            iwwapi = UMShareHandler.WXWordShare.getIWWAPI(this);
            // 将该app注册到企业微信
            iwwapi.registerApp(BasisConfigConstant.weworkShareAppSchema);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        //注册分享给微信联系人(功能属于企业微信)事件
        EventPoolService eventPoolService = (EventPoolService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.EVENT_POOL);
        if(eventPoolService != null){
            String eventId = "basis_event_share_text_to_wxwork";
            // The event is registered and observed with whichever activity is in the foreground
            // right now as lifecycle owner, so delivery follows that activity's lifecycle; each
            // value is cast to String and shared.
            EventLiveData<String> eventLiveData = new EventLiveData<>(0, true);
            eventPoolService.registerEvent(ArenaBaseActivity.getForegroundActivity(), eventId, eventLiveData);
            eventLiveData.observe((LifecycleOwner) ArenaBaseActivity.getForegroundActivity(), content -> {
                shareTextToWXWork((String)content);
            });
        }
    }

    //分享给微信联系人（功能属于企业微信）
    private void shareTextToWXWork(String content){
        // Returns without sending when no WeWork API object was obtained in onCreate.
        if(iwwapi == null){
            return;
        }
        // 向企业微信发起分享
        WWMediaText text = new WWMediaText(content);
        // 设置app信息（可以理解为发起消息的名义）
        text.appPkg = getPackageName();
        text.appName = AppUtils.getAppName(this);
        text.appId = BasisConfigConstant.weworkShareWorkId;
        text.agentId = BasisConfigConstant.weworkShareAppAgentId;
        // 发送消息给企业微信
        iwwapi.sendMessage(text);
    }

    /**
     * 定位并收集
     */
    private void locationAndToSaveCache() {
        MapLocation.getInstance(BasisTabSwitchModeHomeActivity.this).getLocation(new LocationCallback() {
            @Override
            public void executeCallback(ResponseBeanGetLocation responseBeanGetLocation) {
                // Only a non-null result is cached: MapLocation keeps it with the current uptime,
                // and its JSON text goes into the in-memory session cache under locationInfo.
                if (responseBeanGetLocation != null) {
                    //缓存当前定位结果
                    MapLocation.setLastLocationInfo(SystemClock.uptimeMillis(), responseBeanGetLocation);
                    CacheApplication.getInstance().cache(CacheApplication.CacheType.MEMORY, CacheApplication.CacheMode.ADD, null, String.class, "cache_type_session", "locationInfo", JSON.toJSONString(responseBeanGetLocation));
                }
            }
        }, false, true);
    }

    /**
     * 处理外跳
     */
    private void handleOutGoto() {
        // Runs only while this home screen is the foreground activity, so the delayed routing does
        // not fire over another page.
        if (!(ArenaBaseActivity.getForegroundActivity() instanceof BasisTabSwitchModeHomeActivity)) {
            return;
        }
        //处理外部信息推送
        String strBannerValue = CacheApplication.getInstance().readSpCache("offLinePushMessage", String.class, "");
        if (!TextUtils.isEmpty(strBannerValue)) {
            Log.i("MipushTestActivity", "3");
            //清除状态位
            CacheApplication.getInstance().refreshSpCache("offLinePushMessage", String.class, "", false);
            // The stored message is already cleared at this point, so it is handled at most once,
            // even when no route service is registered.
            AppRouteService appRouteService = (AppRouteService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_ROUTE);
            if (appRouteService != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("context", this);
                params.put("stickBannerValue", strBannerValue);
                appRouteService.routeSkip(AppRouteOperationTypeEnum.PUSH_MESSAGE, params);
            }
        }
        if (!TextUtils.isEmpty(BasisSplashActivity.mSchemeInfo)) {
            // mSchemeInfo is parsed as a JSON object. A route starting with tab_ selects a tab,
            // and any other non-empty route opens an RN page.
            JSONObject jsonObject = JSON.parseObject(BasisSplashActivity.mSchemeInfo);
            //获取Scheme并分析
            if (jsonObject.size() != 0) {
                String routePath = jsonObject.getString("route");
                String id = jsonObject.getString("id");
                if (!TextUtils.isEmpty(routePath)) {
                    if (routePath.startsWith("tab_")) {
                        // replace strips every tab_ occurrence, so for example tab_mine reaches
                        // the subclass as mine.
                        switchPageByRoute(routePath.replace("tab_", ""));
                    } else {
                        Map<String, Object> jsReactParams = new HashMap<>(1);
                        if (!TextUtils.isEmpty(id)) {
                            jsReactParams.put("id", id);
                        }
                        RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                        if (rnService != null) {
                            rnService.requestOpenPage("rn://" + routePath, jsReactParams);
                        }
                    }
                }
            }
        }
    }

    /**
     * 打开首页"微应用"
     */
    private static void openHomePage(View view) {
        RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        if (rnService != null) {
            // Asks the RN service to open the page Home with the label 微应用; nothing from the
            // activity is used.
            rnService.requestOpenPage("Home", "微应用");
        }
    }

    public String[] getTestDeviceInfo(Context context) {
        // Slot 0 receives the device id and slot 1 the MAC address. Both stay null when context is
        // null, and an exception leaves any slot not yet filled as null.
        String[] devIDShort = new String[2];
        if (context != null) {
            try {
                devIDShort[0] = DeviceConfig.getDeviceIdForGeneral(context);
                devIDShort[1] = DeviceConfig.getMac(context);
            } catch (Exception e) {

            }
        }
        return devIDShort;
    }

    /**
     * 检测是否需要崩溃提示
     */
    private void checkCrashHint() {
        boolean crashFlag = CacheApplication.getInstance().readSpCache("crash_key", boolean.class, false);
        if (crashFlag) {
            // The flag is reset to false after the dialog is shown, so each recorded crash gives a
            // single hint.
            new CrashExceptionDialog().showCrashExceptionHint(this);
            CacheApplication.getInstance().refreshSpCache("crash_key", boolean.class, false, false);
        }
    }

    /**
     * 首页初始化页面
     */
    protected void initPage() {
        // Icon arrays are read once here. Later calls to updataTabName refresh titles only and
        // reuse these icons. Any exception below stops the rest of the setup and is
        // reported.
        mIconSelectIds = getIconSelectIds();
        mIconUnselectIds = getIconUnselectIds();
        // Subclasses choose the starting tab, and the pager and tab bar are both moved to it at
        // the end of the try block.
        mCurrentPosition = showInitPageIndex();
        try {
            configHomePage();
            // Keeps up to three pages on each side of the current one alive instead of recreating
            // them.
            mVpPageContainer.setOffscreenPageLimit(3);
            //锁定滑动
            mVpPageContainer.setUserInputEnabled(false);
            // The adapter is built after configHomePage filled mFragments, so its item count
            // covers the full list from the start.
            mAdapter = new MyPagerAdapter(this);
            mVpPageContainer.setAdapter(mAdapter);
            updataTabName();
            mStlNav.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    // Each tab click counts as user activity for the app-life monitor.
                    if (mAppLifeMonitorService != null) {
                        mAppLifeMonitorService.appInAction();
                    }
                    // When switchPage refuses, the tab bar is put back on the previous index and
                    // the pager stays where it is. onPageTabSelect is still called with the
                    // clicked position either way.
                    boolean isSwitch = switchPage(position);
                    if (isSwitch) {
                        mCurrentPosition = position;
                        mVpPageContainer.setCurrentItem(position, false);
                    } else {
                        mStlNav.setCurrentTab(mCurrentPosition);
                    }
                    onPageTabSelect(position);
                }

                @Override
                public void onTabReselect(int position) {
                }
            });
            mVpPageContainer.setCurrentItem(mCurrentPosition, false);
            mStlNav.setCurrentTab(mCurrentPosition);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    public void updataTabName() {
        // Rebuilds the tab entries from fresh titles. Each icon array needs at least as many
        // entries as there are titles, so three titles with two-icon arrays throws at index 2.
        mTitles = getTitles();
        ArrayList<CustomTabEntity> customTabEntities = new ArrayList<>();
        for (int i = 0; i < mTitles.length; i++) {
            customTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        mStlNav.setTabData(customTabEntities);
        mStlNav.setNeedSelectedIconColor(false);
    }

    private void configHomePage() {
        boolean replace = false;
        // On the first call mFragments is empty, so the adapter, not yet built, is left alone. On
        // later calls the list is swapped and the adapter is told to refresh.
        if (mFragments != null && mFragments.size() != 0) {
            replace = true;
            mFragments.clear();
        }
        mFragments.addAll(getFragments());
        if (replace) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 页面初始化配置
     */
    protected void initConfig() {
        //App相关的检查与更新
        AppManagerService appManagerService = (AppManagerService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_MANAGER);
        if (appManagerService != null) {
            //检查后台的最新调试版本
            appManagerService.checkNewDebugVersion(this);
        }
        // A value injected into the field comes first, and the raw intent extra is read only when
        // the field is empty.
        if (TextUtils.isEmpty(openPageParam)) {
            //主动进行param赋值
            openPageParam = getIntent().getStringExtra("openPageParam");
        }
        //处理跳转页面
        if (!TextUtils.isEmpty(openPageParam)) {
            // Needs a JSON object whose key names the page, with an optional id; for example
            // {"key":"Order","id":"12"} opens Order with {id: "12"}. Without key nothing opens,
            // and a missing id goes in as null.
            JSONObject jsonObject = JSON.parseObject(openPageParam);
            String index = jsonObject.getString("key");
            String id = jsonObject.getString("id");
            if (!TextUtils.isEmpty(index)) {
                RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                if (rnService != null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("id", id);
                    rnService.requestOpenPage(index, params);
                }
            }
        }
    }


    /**
     * 配置常用信息与检查版本
     */
    private void configAndCheckNewVersion(boolean needLocation) {
        // On API 23 and up a false argument is replaced by whether fine location is already
        // granted, so no permission is requested here; older versions always fetch location.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!needLocation) {
                needLocation = PermissionTool.isGranted(BasisTabSwitchModeHomeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (needLocation) {
                locationAndToSaveCache();
            }
        } else {
            locationAndToSaveCache();
        }

        //网络回调监听
        NetworkCallbackImpl networkCallback = new NetworkCallbackImpl();
        NetworkRequest request = new NetworkRequest.Builder().build();
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            manager.registerNetworkCallback(request, networkCallback);
            // The callback is stored only after it has been registered, so onDestroy unregisters
            // exactly what was registered.
            mNetworkCallback = networkCallback;
        }
        ConfigConstant.getInstance();
        boolean needAutoUpdate = false;
        // The first matching branch decides. These three app checks always update, and
        // isJZHomelandApp updates when mNeedAutoUpdate is set. Company id G00001 updates when
        // mNeedUploadAppStore is false, and every other app follows mNeedAutoUpdate.
        if (BasisConfigConstant.isWyznJlxtApp() || ConfigConstant.isPartnerApp() || ConfigConstant.isBrandApp()) {
            needAutoUpdate = true;
        } else if (ConfigConstant.isJZHomelandApp() && ConfigConstant.getInstance().mNeedAutoUpdate) {
            needAutoUpdate = true;
        } else if ("G00001".equals(ConfigConstant.getInstance().mCompanyId)) {
            if (!ConfigConstant.getInstance().mNeedUploadAppStore) {
                needAutoUpdate = true;
            }
        } else {
            if (ConfigConstant.getInstance().mNeedAutoUpdate) {
                needAutoUpdate = true;
            }
        }
        //检查更新
        if (needAutoUpdate) {
            checkNewVersion();
        }
    }

    /**
     * 检查新版本
     */
    protected void checkNewVersion() {
        AppManagerService appManagerService = (AppManagerService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_MANAGER);
        if (appManagerService != null) {
            appManagerService.checkNewVersion(BasisTabSwitchModeHomeActivity.this);
        }
    }

    /**
     * 初始化微信支付结果接收器
     */
    private void initBroadcastReceiver() {
        //注册结果接收
        if (wxResultReceiver == null) {
            // Registers at most once per activity instance; the receiver listens only on the local
            // broadcast manager for the WeChat Pay result action.
            wxResultReceiver = new WxResultReceiver();
            LocalBroadcastManager.getInstance(BasisTabSwitchModeHomeActivity.this).registerReceiver(wxResultReceiver, new IntentFilter("com.caldabex.apparena.wxpayResult"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the home page as finished, and onResume sets the flag back to false.
        mMainPageFinish = true;
        if (mNetworkCallback != null) {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                try {
                    // Unregistering a callback that is not registered throws, so the exception is
                    // caught and the rest of the cleanup still runs.
                    manager.unregisterNetworkCallback(mNetworkCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mNetworkCallback = null;
        }
        if (wxResultReceiver != null) {
            // The static WeChat Pay result callback is cleared before the receiver is
            // unregistered.
            WxResultReceiver.setWxResultCallback(null);
            try {
                LocalBroadcastManager.getInstance(BasisTabSwitchModeHomeActivity.this).unregisterReceiver(wxResultReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMainPageFinish = false;
        UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        // When no user info is held and the login page was left with back, the home screen closes
        // and the rest of onResume, lazy tasks included, is skipped; otherwise the session is
        // checked again.
        if (userInfoService != null && userInfoService.getUserInfo() == null) {
            if (BasisLoginActivity.mClickBack) {
                finish();
                return;
            } else {
                //检查用户信息是否有效
                checkUserInfo();
            }
        }
        // Removing through the iterator keeps the loop valid. Each task is marked done and removed
        // before lazy() runs, so it runs at most once.
        Iterator<LazyTask> iterator = mLazyTask.iterator();
        while (iterator.hasNext()) {
            LazyTask lazyTask = iterator.next();
            if (!lazyTask.mLazyFinish && lazyTask.mLazyConfig != null
                    && lazyTask.mLazyConfig.mLazyStage == LazyStage.PAGE_RESUME) {
                lazyTask.mLazyFinish = true;
                iterator.remove();
                lazyTask.mLazyItem.lazy();
            }
        }
        //查询已缓存的公司ID
        UserInfoService userCompanyService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        // Asks for the cached company id only when no user info is held.
        if (userCompanyService != null && userCompanyService.getUserInfo() == null) {
            userCompanyService.getCompanyId();
        }

        //检测JS版本号相对于本地原生SDK版本号提示
        RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        if (rnService != null) {
            rnService.doAction(RNActionTypeEnum.SHOW_APP_VERSION_LOWER_HINT);
        }
    }

    /**
     * 重新获取用户信息
     */
    private void checkUserInfo() {
        UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if (userInfoService != null) {
            // The expiry callback shows a long toast and logs out, unless the last foreground
            // activity's direct superclass is BasisLoginActivity. A null last class also leads to
            // logout.
            userInfoService.checkUserInfoValid(() -> {
                //检查到期后重新登录
                if (ArenaBaseActivity.mLastForegroundActivityClass == null
                        || ArenaBaseActivity.mLastForegroundActivityClass.getSuperclass() != BasisLoginActivity.class) {
                    UIUtils.showToastLong("用户信息失效，请重新登录");
                    userInfoService.logout(0);
                }
            });
        }
    }

    public void gotoTabPage(int position) {
        // Moves the pager and tab bar straight to the position, bypassing both switchPage and
        // onPageTabSelect.
        mCurrentPosition = position;
        mVpPageContainer.setCurrentItem(position, false);
        mStlNav.setCurrentTab(mCurrentPosition);
    }

    protected abstract void setContentViewByInit();

    //配置开发环境
    private void configDebugSetting() {
    }

    //切换Page前的判断，返回false则不切换
    protected boolean switchPage(int position) {
        return true;
    }

    //配置首次加载页面索引
    protected int showInitPageIndex() {
        return 0;
    }

    @Override
    public abstract BaseHolder getPageHolder(String page);

    protected abstract String[] getTitles();

    protected abstract int[] getIconSelectIds();

    protected abstract int[] getIconUnselectIds();

    /**
     * Called from configHomePage, and the fragments are appended to mFragments in the returned
     * order. Their positions line up with the titles and icons by index.
     */
    protected abstract Collection<? extends Fragment> getFragments();

    protected abstract void onPageTabSelect(int position);

    /**
     * Receives a scheme route from handleOutGoto with the tab_ prefix already removed.
     */
    protected abstract void switchPageByRoute(String route);

    protected boolean needCheckUpdate() {
        return true;
    }

    /**
     * Returns the Fragment instances held in mFragments rather than building new ones, so page
     * order and count follow that list.
     */
    private class MyPagerAdapter extends FragmentStateAdapter {
        public MyPagerAdapter(FragmentActivity fm) {
            super(fm);
        }

        @Override
        public Fragment createFragment(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getItemCount() {
            return mFragments.size();
        }
    }
}
