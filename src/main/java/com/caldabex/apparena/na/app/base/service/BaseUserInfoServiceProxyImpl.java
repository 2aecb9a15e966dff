/*
 * Keeps the logged-in user's profile and main shop, and reaches the user API through a Retrofit
 * service that is created lazily from an interface class each subclass supplies. The static
 * getters go through the USER service found in ServiceLayerManager, and they return null or an
 * empty string when no such service is registered. The instance methods work on mJzjUserInfo and
 * mMainShop. The profile is set by parseUserInfo or loginSuccess, merged with server detail in
 * queryUserDetail and pushed back through refreshUserInfo. The main shop is read from the
 * "mainShop" SP cache as JSON, fetched from the server when it is absent or a refresh is asked
 * for, and written back by setUserMainShop.
 */
package com.caldabex.apparena.na.app.base.service;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.na.app.base.bean.user.JZJUserInfo;
import com.caldabex.apparena.na.app.base.bean.user.MainShop;
import com.caldabex.apparena.na.app.base.http.api.IBaseUserApiService;
import com.caldabex.apparena.network.retrofit.NetBaseResponse;
import com.caldabex.apparena.network.retrofit.NetDefaultObserver;
import com.caldabex.apparena.network.retrofit.RetrofitServiceManager;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.user.IQueryUserDetailCallback;
import com.caldabex.apparena.service.layer.user.IUserInfoStandard;
import com.caldabex.apparena.service.layer.user.UserInfoService;
import com.caldabex.apparena.util.AppUtils;
import com.caldabex.apparena.util.GsonHelper;
import com.caldabex.apparena.util.UIUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseUserInfoServiceProxyImpl {

    /**
     * Created on the first getUserApiService call and reused after that; the null check is not
     * synchronized.
     */
    private IBaseUserApiService mUserApiService;
    /**
     * Null before parseUserInfo or loginSuccess and again after clear; getUserInfoValue returns
     * fallback values while it is null.
     */
    protected JZJUserInfo mJzjUserInfo;
    protected MainShop mMainShop;                       //用户主门店

    /**
     * The class returned here is passed to RetrofitServiceManager.create to build the API client.
     */
    protected abstract Class<IBaseUserApiService> getBaseUserApiServiceClass();

    protected IBaseUserApiService getUserApiService() {
        if (mUserApiService == null) {
            mUserApiService = RetrofitServiceManager.getInstance().create(getBaseUserApiServiceClass());
        }
        return mUserApiService;
    }

    /**
     * The cast assumes the registered USER service holds a JZJUserInfo; the method returns null
     * when no USER service is registered.
     */
    public static JZJUserInfo getUserInfo() {
        UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if (userInfoService != null) {
            return (JZJUserInfo) userInfoService.getUserInfo();
        }
        return null;
    }


    /**
     * 获取商户信息
     */
    public static MainShop getShopInfo() {
        UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if (userInfoService != null) {
            return (MainShop) userInfoService.getUserInfoValue("shopInfo");
        }
        return null;
    }

    /**
     * 获取用户ID
     */
    public static String getUserId() {
        UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if (userInfoService != null) {
            return userInfoService.getUserId();
        }
        return "";
    }

    /**
     * 获取用户昵称、账号
     */
    public static String getUserName() {
        UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if (userInfoService != null) {
            return userInfoService.getUserName();
        }
        return "";
    }

    /**
     * 解析并缓存用户信息
     */
    public IUserInfoStandard parseUserInfo(String userInfo) {
        // Assigns and returns in one expression, so the parsed object becomes the cached profile
        // and is also handed back as the standard user type.
        return mJzjUserInfo = JSON.parseObject(userInfo, JZJUserInfo.class);
    }

    /**
     * 注册推送
     */
    public void registerUMDeviceToken(final String umengDeviceToken) {
        // The session token is read before the device-token check, and the request is sent only
        // when both tokens are non-empty.
        String token = null;
        UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if (userInfoService != null) {
            token = userInfoService.getToken();
        }

        // A null or empty device token returns before any parameters are built.
        if (TextUtils.isEmpty(umengDeviceToken)) {
            return;
        }

        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", umengDeviceToken);
        paramsMap.put("osType", 2);


        // Both of these lines use the same two flags: a Wyzn Jlxt app or a JZJ custom shell sends
        // no companyId and gets appFlag 1, and any other app sends companyId and gets appFlag 3.
        if (!BasisConfigConstant.isWyznJlxtApp() && !ConfigConstant.isJZJCustomShell()) {
            paramsMap.put("companyId", ConfigConstant.getInstance().mCompanyId);
        }
        int appFlag = BasisConfigConstant.isWyznJlxtApp() || ConfigConstant.isJZJCustomShell() ? 1 : 3;
        paramsMap.put("appFlag", appFlag);
        paramsMap.put("umengChannel", AppUtils.getUmengChannel());
        paramsMap.put("appVersion", AppUtils.getVersionName(UIUtils.getContext()));
        paramsMap.put("model", Build.MODEL);
        paramsMap.put("osVersion", Build.VERSION.RELEASE);
        paramsMap.put("brand", Build.BRAND);


        // With no session token, the parameters built above are dropped and no request is made.
        if (!TextUtils.isEmpty(token)) {
            try {
                // The request is subscribed on the io scheduler with no observeOn, because nothing
                // in the result is used on the UI thread.
                getUserApiService().registerUMDeviceToken(RetrofitServiceManager.getInstance().getRequestBody(paramsMap))
                        .subscribeOn(Schedulers.io())
                        .subscribe(new NetDefaultObserver<NetBaseResponse>() {
                            @Override
                            public void onSuccess(NetBaseResponse netBaseResponse) {
                                Object object = netBaseResponse.data;
                            }
                        });
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 获取用户信息
     */
    public <T> T getUserInfoValue(final String key) {
        // The result type T is unchecked, so the caller must expect a String for every key except
        // "shopInfo", which gives a MainShop. Unknown keys give null. With no profile,
        // "auntCallName" falls back to its default text and the other profile keys give "". For
        // example, getUserInfoValue("shopCode") returns "" before login. "shopInfo" returns the
        // field directly, without the SP cache read that getUserMainShop does, so it may be null.
        switch (key) {

            case "auntCallName":
                return (T) (mJzjUserInfo == null ? "家政员" : mJzjUserInfo.auntCallName);

            case "shopInfo":
                return (T) (mMainShop);

            case "shopCode":
                return (T) (mJzjUserInfo == null ? "" : mJzjUserInfo.shopId);

            case "imAccid":
                return (T) (mJzjUserInfo == null ? "" : mJzjUserInfo.imAccid);

            case "imToken":
                return (T) (mJzjUserInfo == null ? "" : mJzjUserInfo.imToken);
        }

        return null;
    }

    /**
     * 查用户详情
     */
    public void queryUserDetail(final IQueryUserDetailCallback callback) {
        try {
            // The call runs on io and the result is observed on the main thread, so the profile
            // merge and the callback both run on the UI thread.
            getUserApiService().queryUserDetail()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<JZJUserInfo>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<JZJUserInfo> netBaseResponse) {
                            // Null data skips both the merge and the callback; when there is no
                            // local profile, the callback still gets the server data unmerged.
                            if (netBaseResponse.data != null) {
                                if (mJzjUserInfo != null) {
                                mJzjUserInfo.externalName = netBaseResponse.data.externalName;
                                if (TextUtils.isEmpty(mJzjUserInfo.id)) {
                                    mJzjUserInfo.id = netBaseResponse.data.id;
                                }
                                // 手机号码为空或不是有效号码时，使用详情中的号码
                                if (TextUtils.isEmpty(mJzjUserInfo.phone) || mJzjUserInfo.phone.startsWith("http")) {
                                    mJzjUserInfo.phone = netBaseResponse.data.phone;
                                }

                                if (TextUtils.isEmpty(mJzjUserInfo.shopName)) {
                                    mJzjUserInfo.shopName = netBaseResponse.data.shopName;
                                }

                                if (TextUtils.isEmpty(mJzjUserInfo.headImgUrl)) {
                                    mJzjUserInfo.headImgUrl = netBaseResponse.data.headImgUrl;
                                }


                                // Pushes the merged profile into the USER service so that its
                                // readers see the updated fields.
                                UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
                                if (userInfoService != null) {
                                    userInfoService.refreshUserInfo(mJzjUserInfo);
                                }
                                }
                                if (callback != null) {
                                   callback.callback(netBaseResponse.data);
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            // The subclass hook is called from the observer's onFinish.
                            queryUserDetailFinish();
                        }

                    });
        } catch (Exception ignored) {

        }
    }

    protected abstract void queryUserDetailFinish();

    /**
     * 登录成功
     */
    public void loginSuccess(IUserInfoStandard userInfo) {
        // The cast requires the incoming standard user object to be a JZJUserInfo.
        mJzjUserInfo = (JZJUserInfo) userInfo;
    }

    /**
     * 通过token拉取用户详情，成功后保存token并完成登录
     */
    public void queryUserDetailByToken(String token, Runnable callback) {

        Map<String, String> params = new HashMap<>();
        // The token goes into the request as the value of an "Authorization" entry.
        params.put("Authorization", token);

        getUserApiService()
                .queryUserDetailByToken(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetDefaultObserver<NetBaseResponse<JZJUserInfo>>() {
                    @Override
                    public void onSuccess(NetBaseResponse<JZJUserInfo> netBaseResponse) {
                        // Only a successful response logs in. The token is stored in the USER
                        // service and copied onto the returned profile before loginSuccess, so the
                        // logged-in profile carries it. The callback runs only on this path.
                        if (netBaseResponse.isSuccess()) {
                            UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
                            userInfoService.setToken(token);
                            netBaseResponse.data.token = token;
                            userInfoService.loginSuccess(netBaseResponse.data);
                            if (callback != null) {
                                callback.run();
                            }
                        }
                    }
                });
    }

    /**
     * Fills the field lazily from the "mainShop" SP entry, which holds JSON read with Gson; an
     * empty entry leaves the field null.
     */
    public MainShop getUserMainShop() {
        if (mMainShop == null) {
            String userMainShop = CacheApplication.getInstance().readSpCache("mainShop", String.class, "");
            if (!TextUtils.isEmpty(userMainShop)) {
                mMainShop = GsonHelper.getInstance().fromJson(userMainShop, MainShop.class);
            }
        }

        return mMainShop;
    }

    public void getUserMainShop(boolean isRefresh, final Runnable callback) {
        synchronized (this) {
            // Fetches when no shop is held in memory or in the SP cache, or when isRefresh is set.
            // Otherwise the callback runs at once on the calling thread. On the fetch path, the
            // callback runs on the main thread and only when the response data is non-null.
            if (getUserMainShop() == null || isRefresh) {
                try {
                    getUserApiService()
                            .queryShopInfo()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new NetDefaultObserver<NetBaseResponse<MainShop>>() {
                                @Override
                                public void onSuccess(NetBaseResponse<MainShop> netBaseResponse) {
                                    if (netBaseResponse.data != null) {
                                        MainShop mainShop = netBaseResponse.data;
                                        // In the Ehome app, the shop's id and name are copied into
                                        // shopCode and shopName before caching.
                                        if (ConfigConstant.isEhomeApp()) {
                                            mainShop.setShopCode(mainShop.id);
                                            mainShop.setShopName(mainShop.name);
                                        }
                                        setUserMainShop(mainShop);
                                        if (callback != null) {
                                            callback.run();
                                        }
                                    }
                                }
                            });
                } catch (Exception ignored) {

                }
            } else if (callback != null) {
                callback.run();
            }
        }
    }

    /**
     * 缓存用户所属商户信息
     */
    public void setUserMainShop(MainShop mainShop) {
        // Updates memory and the SP entry together, so after a restart getUserMainShop reads the
        // same shop back.
        this.mMainShop = mainShop;
        CacheApplication.getInstance().addSpCache("mainShop", String.class, GsonHelper.getInstance().toJson(mMainShop), true);
    }

    public void clear() {
        // Resets only the profile; mMainShop and its cached "mainShop" entry stay as they are.
        mJzjUserInfo = null;
    }
}
