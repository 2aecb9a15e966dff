/*
 * Keeps the logged-in user's profile, token, company id and Umeng device token in memory, backed
 * by CacheApplication's shared-preference, fast key-value and database caches, and forwards
 * profile work to a lazily resolved UserInfoServiceProxy. Login and refresh go through config(),
 * which fills the in-memory fields and tags Bugly and Umeng, and then persist the profile as JSON
 * under "USER_INFO". Logout sets the "requestOpenLoginPage" flag, tells the proxy, wipes token,
 * profile, RN and database caches, runs the registered logout callbacks and opens "/jzj/Login".
 * Reads fall back from memory to the stored caches, so initUserInfo should run before getUserId or
 * getUserName return real values.
 */
package com.caldabex.apparena.na.app.base.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.ArenaBaseConstant;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.data.BusDataOperationHandler;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.sdk.umeng.analytics.UMengManager;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.data.AppDataOperationTypeEnum;
import com.caldabex.apparena.service.layer.data.AppDataTypeEnum;
import com.caldabex.apparena.service.layer.data.ICustomAppDataOperationCallback;
import com.caldabex.apparena.service.layer.rn.RNActionTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.service.layer.user.IQueryUserDetailCallback;
import com.caldabex.apparena.service.layer.user.IQueryUserInfoCallback;
import com.caldabex.apparena.service.layer.user.IUserInfoStandard;
import com.caldabex.apparena.service.layer.user.UserInfoService;
import com.caldabex.apparena.service.layer.user.UserInfoServiceProxy;
import com.caldabex.apparena.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 用户模块实现
 */
@Route(path = "/service/userInfo")
public class UserInfoServiceImpl implements UserInfoService {

    /**
     * Resolved lazily by getUserInfoServiceProxy; ARouter may return null, so every caller
     * null-checks it.
     */
    private UserInfoServiceProxy mUserInfoServiceProxy;
    /**
     * In-memory profile; null until initUserInfo, config or checkUserInfoValid sets it, and reset
     * to null by clearUserInfo.
     */
    private IUserInfoStandard mUserInfo;
    /**
     * mUserId and mUserName are filled only by config() and cleared by clearUserInfo, so they stay
     * empty after a bare getUserInfo call.
     */
    private String mUserId;
    private String mUserName;
    /**
     * token
     */
    private String mToken;
    /**
     * 友盟设备号 userUmDeviceToken
     */
    private String userUmDeviceToken = "";
    private boolean mDeveloperConfigCompanyId;

    /* 登出callback */
    private List<Runnable> mLogoutCallbackList = new ArrayList<>(5);


    @Override
    public void init(Context context) {
    }

    /**
     * 获取用户功能代理
     */
    @Override
    public UserInfoServiceProxy getUserInfoServiceProxy() {
        // The first call looks the proxy up through ARouter. A null result is not cached as found,
        // so later calls try the lookup again.
        if (mUserInfoServiceProxy == null){
            mUserInfoServiceProxy = ARouter.getInstance().navigation(UserInfoServiceProxy.class);
        }
        return mUserInfoServiceProxy;
    }

    /**
     * 读取用户信息
     */
    private IUserInfoStandard readUserInfo() {
        // 优先本地已编辑的数据
        IUserInfoStandard userInfo = mUserInfo;
        // When nothing is in memory, the stored JSON is parsed again on every call; the result is
        // not written back to mUserInfo here.
        if (userInfo == null) {
            final String rawSpData = CacheApplication.getInstance().readSpCache("USER_INFO", String.class, "");
            // An empty or missing cache entry, or a missing proxy, leaves the result null.
            if (!TextUtils.isEmpty(rawSpData)) {
                UserInfoServiceProxy proxy = getUserInfoServiceProxy();
                if (proxy != null) {
                    userInfo = proxy.parseUserInfo(rawSpData);
                }
            }
        }
        return userInfo;
    }

    @Override
    public void initUserInfo() {
        // Unlike getUserInfo, this stores the parsed profile, so later calls skip the cache read.
        mUserInfo = readUserInfo();
        if (mUserInfo != null) {
            String userId = mUserInfo.getUserId();
            // The Umeng sign-in uses the login account and falls back to the user id when the
            // account is empty.
            String mobile = mUserInfo.getLoginAccout();
            //友盟账号统计
            MobclickAgent.onProfileSignIn(TextUtils.isEmpty(mobile) ? userId : mobile);
            config(mUserInfo);
        }

        // BizNetworkHelp is registered once; later initUserInfo calls find it already in the list.
        if (!mLogoutCallbackList.contains(BizNetworkHelp.getInstance())) {
            // The contains check is what keeps repeated initUserInfo calls from running the
            // network helper's logout hook more than once.
            registerLogoutCallback(BizNetworkHelp.getInstance());
        }


        UserInfoServiceProxy proxy = getUserInfoServiceProxy();
        if (proxy != null){
            proxy.notification(1);
        }
    }

    @Override
    public IUserInfoStandard getUserInfo() {
        return readUserInfo();
    }

    @Override
    public void clearUserInfo() {
        // Deletes the stored profile and the "mainShop" entry; the token is kept and is cleared
        // only through setToken.
        CacheApplication.getInstance().deleteSpCache("USER_INFO", false);
        CacheApplication.getInstance().deleteSpCache("mainShop", false);
        mUserInfo = null;
        mUserId = null;
        mUserName = null;
        UserInfoServiceProxy proxy = getUserInfoServiceProxy();
        if (proxy != null){
            proxy.clear();
        }
    }

    @Override
    public void loginSuccess(IUserInfoStandard userInfo) {
        if (userInfo != null) {
            // The local names are swapped, but the effect matches initUserInfo: sign in with the
            // login account, or the user id when the account is empty.
            String userId = userInfo.getLoginAccout();
            String mobile = userInfo.getUserId();
            MobclickAgent.onProfileSignIn(TextUtils.isEmpty(userId) ? mobile : userId);
        }
        // Persists and configures before the proxy hears of the login, so the proxy can already
        // read the new profile.
        refreshUserInfo(userInfo);
        // 登录成功时 通知Proxy
        UserInfoServiceProxy proxy = getUserInfoServiceProxy();
        if (proxy != null){
            // The device token comes from memory or, if that is empty, from the
            // "USER_UM_DEVICE_TOKEN" cache entry.
            proxy.registerUMDeviceToken(getUmDeviceToken());
            proxy.loginSuccess(userInfo);
        }
    }

    /**
     * 刷新用户信息
     */
    @Override
    public void refreshUserInfo(IUserInfoStandard userInfo) {
        // config dereferences userInfo, so a null profile throws NullPointerException here before
        // anything is persisted.
        config(userInfo);
        CacheApplication.getInstance().refreshSpCache("USER_INFO", String.class, JSON.toJSONString(userInfo), true);
    }

    /**
     * 配置
     */
    private void config(IUserInfoStandard userInfo) {
        // Every refresh or login replaces the in-memory profile; the Bugly id is set only when the
        // login account is non-empty.
        mUserId = userInfo.getUserId();
        mUserName = userInfo.getUserName();
        mUserInfo = userInfo;
        String mobile = userInfo.getLoginAccout();
        // log
        if (!TextUtils.isEmpty(mobile)) {
            CrashReport.setUserId(mobile);
        }

        // 埋点
        UMengManager.getInstance().setUserId(mUserId);
        UMengManager.getInstance().setUserName(mUserName);
    }

    /**
     * 获得用户id
     */
    @Override
    public String getUserId() {
        // Returns "" instead of null so callers can concatenate or compare without a null check.
        return TextUtils.isEmpty(mUserId) ? "" : mUserId;
    }

    /**
     * 获取用户名称
     */
    @Override
    public String getUserName() {
        return TextUtils.isEmpty(mUserName) ? "" : mUserName;
    }


    /**
     * 清理登录用户数据
     *
     * @param removeToken 是否删除token
     */
    @Override
    public void clearLoginUserCache(boolean removeToken) {
        // The token is cleared first, so requests made while the rest is cleared carry an empty
        // token.
        if (removeToken) {
            setToken("");
        }
        clearUserInfo();
        // 清空RN模块缓存（bundle）
        RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        if (rnService != null){
            rnService.doAction(RNActionTypeEnum.CLEAR_CACHE);
        }
        // 退出删除专用
        ThreadManager.getShortPool().execute(() -> {
            final String allRnKey = CacheApplication.getInstance().readFastKVCache("rnCacheKeys", String.class, "");
            if (!TextUtils.isEmpty(allRnKey)) {
                // "rnCacheKeys" holds a JSON string array; each listed key names a database cache
                // entry removed here.
                final List<String> allRnKeyList = JSON.parseArray(allRnKey, String.class);
                if (allRnKeyList != null) {
                    for (String key : allRnKeyList) {
                        CacheApplication.getInstance().removewDBCache(key);
                    }
                }
            }
            // 地址列表
            CacheApplication.getInstance().removewDBCache("addressData");
            // 删除合同数据
            CacheApplication.getInstance().removewDBCache("auntFormContract");
            CacheApplication.getInstance().removewDBCache("contry");
            CacheApplication.getInstance().removewDBCache("nation");
            // 删除历史搜索记录
            CacheApplication.getInstance().removewDBCache("auntSearchHistory");
        });

    }


    @Override
    public void logout(int requestLocation) {
        doLogout(true, requestLocation);
    }

    /**
     * logout
     * @param isJump 是否需要跳转登录页
     */
    @Override
    public void logout(boolean isJump){
        doLogout(isJump, 0);
    }

    /**
     * 退出
     */
    private void doLogout(boolean isJump, int requestLocation) {
        try {
            // Marks that the login page was requested before any step that might throw.
            CacheApplication.getInstance().refreshFastKVCache("requestOpenLoginPage", boolean.class, true);
            // 通知代理退出
            UserInfoServiceProxy proxy = getUserInfoServiceProxy();
            if (proxy != null){
                proxy.logout();
            }

            // Any Throwable from the proxy or the cache clearing is swallowed so the finally block
            // still runs.
            clearLoginUserCache(true);
        } catch (Throwable throwable) {
            // 忽略异常，继续执行退出流程
        } finally {
            // 接收外部 退出回调
            if (mLogoutCallbackList != null) {
                // Callbacks run in registration order after the caches are cleared; a callback
                // that throws stops the rest and skips the navigation and the Umeng sign-off.
                for (Runnable runnable : mLogoutCallbackList) {
                    runnable.run();
                }
            }
            // Both logout overloads reach this; logout(int) always passes isJump true, while
            // logout(boolean) passes requestLocation 0.
            gotoLoginPage(isJump, requestLocation);
            MobclickAgent.onProfileSignOff();
        }

    }

    /**
     * 跳转登录页
     * @param isJump 是否需要跳转
     * @param requestLocation 标识是重新登录还是跳转登录
     */
    @Override
    public void gotoLoginPage(boolean isJump, int requestLocation) {
        try {
            // Marks the login route as modified in the data bus before navigating to it.
            BusDataOperationHandler.getInstance().addDataModifgFlag("/jzj/Login");
            CacheApplication.getInstance().refreshFastKVCache("requestOpenLoginPage", boolean.class, true);
            Activity currentActivity = ArenaBaseActivity.getForegroundActivity();
            // FLAG_ACTIVITY_NEW_TASK lets navigation start from whatever context ARouter uses; the
            // foreground activity is then finished, so it leaves the back stack.
            ARouter.getInstance().build("/jzj/Login")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .withBoolean("logout", isJump)
                    .withInt("requestLocation", requestLocation)
                    .navigation(currentActivity);
            // With no foreground activity this call throws NullPointerException, which the catch
            // below prints and ignores.
            currentActivity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param permissionEN 英文权限code
     * @param enable       是否显示
     */
    @Override
    public void configRolePermission(String permissionEN, boolean enable) {
        // When the stored list is empty, a permission is added only if enabled. When it is not
        // empty, the code can only remove: enable false drops every copy of the code, and enable
        // true keeps existing copies but never adds a new one.
        List<String> cacheCopy = CacheApplication.getInstance().loadDBCache("RolePermission", String.class);
        if (cacheCopy == null || cacheCopy.size() == 0) {
            if (cacheCopy == null) {
                cacheCopy = new ArrayList<>(1);
            }
            // cache为空时说明是第一次加载权限
            if (enable) {
                // 默认展示的添加
                cacheCopy.add(permissionEN);
            }
        } else {
            // 已存在的只处理删除, 添加直接忽略
            List<String> copy = new ArrayList<>(cacheCopy.size() + 1);
            for (String c : cacheCopy) {
                // Example: stored [view, edit, view], permissionEN "view", enable false gives
                // [edit]; with enable true it gives [view, edit, view] before de-duplication.
                if (c.equals(permissionEN)) {
                    if (enable) {
                        copy.add(c);
                    }
                } else {
                    copy.add(c);
                }
            }
            cacheCopy = copy;
        }

        // A HashSet removes duplicates, so the stored list has no repeats but its order is not
        // kept.
        Set<String> set = new HashSet<>();
        set.addAll(cacheCopy);
        cacheCopy.clear();
        cacheCopy.addAll(set);
        CacheApplication.getInstance().refreshDBCache("RolePermission", cacheCopy);
    }

    @Override
    public String getToken() {
        // An empty in-memory token causes a cache read on every call, including after
        // setToken("").
        if (TextUtils.isEmpty(mToken)) {
            mToken = CacheApplication.getInstance().readSpCache(ArenaBaseConstant.TOKEN, String.class, "");
        }
        return mToken;
    }

    @Override
    public void setToken(String token) {
        mToken = token;
        // The network helper keeps its own static copy of the token, so both must be updated
        // together.
        BizNetworkHelp.TOKEN = token;
        CacheApplication.getInstance().refreshSpCache(ArenaBaseConstant.TOKEN, String.class, token, false);
    }

    /**
     * 读取用户存在不同保密级别的数据
     * @param valueKey key
     */
    @Override
    public <T> T getUserInfoValue(String valueKey) {
        // A switch on a String throws NullPointerException when valueKey is null; only "companyId"
        // is answered here.
        switch (valueKey) {
            default:
                // 其他key交给代理处理
                UserInfoServiceProxy proxy = getUserInfoServiceProxy();
                // The unchecked cast means a caller expecting the wrong type fails at its own
                // assignment, not here.
                return proxy != null ? (T) proxy.getUserInfoValue(valueKey) : null;
            case "companyId":
                return (T) getCompanyId();
        }
    }

    @Override
    public void queryUserDetail(final IQueryUserDetailCallback callback) {
        UserInfoServiceProxy proxy = getUserInfoServiceProxy();
        if (proxy != null){
            proxy.queryUserDetail(callback);
        }
    }

    @Override
    public <T> T getData(AppDataTypeEnum dataTypeEnum) {
        Object value = null;
        // Data types other than COMPANY_ID and TOKEN fall through and return null.
        switch (dataTypeEnum) {
            case COMPANY_ID:
                value = getCompanyId();
                break;
            case TOKEN:
                value = getToken();
                break;
        }
        return (T) value;
    }

    // 自有数据 操作Key，参数
    @Override
    public boolean operationData(AppDataOperationTypeEnum operationTypeEnum, Map<String, Object> dataMap, ICustomAppDataOperationCallback callback) {
        // Returns true for REGISTER_UM_DEVICE_TOKEN even when the token is empty and nothing is
        // stored, and false for any other operation.
        switch (operationTypeEnum) {
            // 注册友盟deviceToken
            case REGISTER_UM_DEVICE_TOKEN:
                // A non-String value under "deviceToken" makes this cast throw ClassCastException.
                String deviceToken = (String) dataMap.get("deviceToken");
                if (!TextUtils.isEmpty(deviceToken)) {
                    setUmDeviceToken(deviceToken);
                    UserInfoServiceProxy proxy = getUserInfoServiceProxy();
                    if (proxy != null){
                        proxy.registerUMDeviceToken(deviceToken);
                    }
                }
                break;
            default:
                return false;
        }
        return true;
    }


    /**
     * 检测并初始化用户信息
     * @param nextTask 获取用户信息失败时执行
     */
    @Override
    public void checkUserInfoValid(Runnable nextTask) {
        // Tries the cached profile first; the network is asked only when nothing is stored.
        if (mUserInfo == null) {
            initUserInfo();
        }
        if (mUserInfo == null) {
            // 请求网络
            queryUserDetail(userInfo -> {
                if (userInfo != null) {
                    // The assignment is repeated inside refreshUserInfo through config, which also
                    // persists the fetched profile.
                    mUserInfo = userInfo;
                    refreshUserInfo(userInfo);
                } else {
                    // 跳转登录页面
                    if (nextTask != null) {
                        // nextTask runs only when the network reply has no profile.
                        nextTask.run();
                    }
                }
            });
        }
    }

    /**
     * 注册退出用户信息的回调
     */
    @Override
    public void registerLogoutCallback(Runnable runnable) {
        // Duplicates are not filtered here; each registration runs once per logout.
        mLogoutCallbackList.add(runnable);
    }


    /**
     * 友盟set deviceToken
     */
    private void setUmDeviceToken(String deviceToken) {
        userUmDeviceToken = deviceToken;
        // Persisted so getUmDeviceToken can restore it after the in-memory field is lost.
        CacheApplication.getInstance().refreshSpCache("USER_UM_DEVICE_TOKEN", String.class, deviceToken, true);
    }

    /**
     * 友盟deviceToken get
     */
    private String getUmDeviceToken() {
        if (TextUtils.isEmpty(userUmDeviceToken)) {
            userUmDeviceToken = CacheApplication.getInstance().readSpCache("USER_UM_DEVICE_TOKEN", String.class, "");
        }
        return userUmDeviceToken;
    }

    @Override
    public String getCompanyId() {
        // Lookup order is the ConfigConstant field, then the fast key-value cache, then shared
        // preferences. A value found only in preferences is copied into the fast cache so the next
        // read finds it there.
        if (TextUtils.isEmpty(ConfigConstant.getInstance().mCompanyId)) {
            String str = CacheApplication.getInstance().readFastKVCache("debugCompanyId", String.class, "");
            if (TextUtils.isEmpty(str)) {
                str = CacheApplication.getInstance().readSpCache("debugCompanyId", String.class, "");
                if (!TextUtils.isEmpty(str)) {
                    CacheApplication.getInstance().refreshFastKVCache("debugCompanyId", String.class, str);
                }
            }
            // If no cache holds a value, the field is left untouched and may be returned as null
            // or empty.
            if (!TextUtils.isEmpty(str)) {
                ConfigConstant.getInstance().mCompanyId = str;
            }
        }
        return ConfigConstant.getInstance().mCompanyId;
    }


    /**
     * 刷新唯一标识
     */
    @Override
    public void refreshCompanyId(String companyId) {
        // Writes all three places, so getCompanyId's fallbacks all agree with the new value.
        ConfigConstant.getInstance().mCompanyId = companyId;
        CacheApplication.getInstance().refreshSpCache("debugCompanyId", String.class, companyId, false);
        CacheApplication.getInstance().refreshFastKVCache("debugCompanyId", String.class, companyId);
    }


    /**
     * 获取用户信息
     */
    @Override
    public void queryUserInfo(String userId, IQueryUserInfoCallback callback) {
        UserInfoServiceProxy proxy = getUserInfoServiceProxy();
        // Without a proxy the callback is never invoked.
        if (proxy != null){
            proxy.queryUserInfo(userId, callback);
        }
    }
}
