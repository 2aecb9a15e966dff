/*
 * Implements the user-info service proxy for this module, reached through a route path. Login,
 * logout, detail query and main-shop lookup extend the base class and keep a multi-account manager
 * in step. The detail query merges server data into the shared mJzjUserInfo, pushes it to the USER
 * service with refreshUserInfo, and on finish starts the call-name query, which writes into the
 * same object. getAuntCallName reads that value back from the service, and queryUserInfo chains
 * the query and the read for the "auntCallName" key.
 */
package com.caldabex.apparena.na.app.jlxt.service;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.caldabex.apparena.basis.ArenaBaseConstant;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.na.app.base.bean.user.JZJUserInfo;
import com.caldabex.apparena.na.app.base.service.BaseUserInfoServiceProxyImpl;
import com.caldabex.apparena.na.app.jlxt.bean.CacheLoginAccount;
import com.caldabex.apparena.na.app.jlxt.http.api.IUserApiService;
import com.caldabex.apparena.na.app.jlxt.manage.ILoginAccountOutConfig;
import com.caldabex.apparena.na.app.jlxt.manage.MuiltLoginAccountManager;
import com.caldabex.apparena.network.retrofit.NetBaseResponse;
import com.caldabex.apparena.network.retrofit.NetDefaultObserver;
import com.caldabex.apparena.network.retrofit.RetrofitServiceManager;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.user.IQueryUserDetailCallback;
import com.caldabex.apparena.service.layer.user.IQueryUserInfoCallback;
import com.caldabex.apparena.service.layer.user.IUserInfoStandard;
import com.caldabex.apparena.service.layer.user.UserInfoService;
import com.caldabex.apparena.service.layer.user.UserInfoServiceProxy;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/service/userInfoProxy")
public class UserInfoServiceProxyImpl extends BaseUserInfoServiceProxyImpl implements UserInfoServiceProxy {

    @Override
    protected Class getBaseUserApiServiceClass() {
        // Hands this module's user API interface to the base class.
        return com.caldabex.apparena.na.app.jlxt.http.api.IUserApiService.class;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void notification(int notifyType) {

    }

    @Override
    protected void queryUserDetailFinish() {
        // This runs after every detail request, with no callback, so only the cached call name is
        // refreshed.
        queryAuntCallName(null);
    }

    /***
     * 获取服务层实现类
     */
    public static UserInfoServiceProxyImpl getInstance() {
        // Returns null when no USER service is registered; the cast throws ClassCastException if
        // the service holds a proxy of another class.
        UserInfoService service = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if (service != null) {
            return (UserInfoServiceProxyImpl) service.getUserInfoServiceProxy();
        }
        return null;
    }

    /***
     * 获取家政员称呼，未设置时返回默认称呼
     */
    public static String getAuntCallName() {
        UserInfoService service = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if (service != null) {
            String nameKey = (String) service.getUserInfoValue("auntCallName");
            // A missing, null or empty value falls through to the default name below.
            if (!TextUtils.isEmpty(nameKey)) {
                return nameKey;
            }
        }
        return "家政员";
    }

    @Override
    public void loginSuccess(IUserInfoStandard userInfoStandard) {
        super.loginSuccess(userInfoStandard);
        // Runs after the base login handling and hands the token held in mJzjUserInfo to the
        // account manager.
        MuiltLoginAccountManager.getInstance().loginNewAccount(userInfoStandard, mJzjUserInfo.token);
    }

    @Override
    public void logout() {
        try {
            // The stored account is removed before the request is sent, so it is gone even if the
            // logout call fails.
            MuiltLoginAccountManager.getInstance().removeLoginAccount(null);
            HashMap<String, String> headMap = new HashMap<>(1);
            // The token defaults to "" when none is cached, and it is sent as the Authorization
            // header exactly as stored.
            String token = CacheApplication.getInstance().readSpCache(ArenaBaseConstant.TOKEN, String.class, "");
            headMap.put("Authorization", token);
            RetrofitServiceManager.getInstance().create(IUserApiService.class)
                    .logout(headMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse>() {
                        @Override
                        public void onSuccess(NetBaseResponse netReponse) {

                        }
                    });
        } catch (Exception e) {
        }
    }

    @Override
    public void queryUserInfo(String key, IQueryUserInfoCallback callback) {
        // A null key throws NullPointerException from the String switch, and any key other than
        // "auntCallName" never invokes the callback.
        switch (key) {
            case "auntCallName":
                // By the time the callback runs, the map stage has refreshed the service, so it
                // gets the new name or the default.
                queryAuntCallName(() -> callback.callback(getAuntCallName()));
                break;
        }
    }

    public void queryAuntCallName(Runnable callback) {
        try {
            RetrofitServiceManager.getInstance().create(IUserApiService.class)
                    .queryAuntCallName()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Function<NetBaseResponse, NetBaseResponse>() {
                        @Override
                        public NetBaseResponse apply(NetBaseResponse netBaseResponse) throws Exception {
                            // This runs on the main thread, like the detail query that also updates
                            // mJzjUserInfo. The cache is refreshed before the callback runs. Nothing
                            // is stored when data is not a Map, "value" is absent or mJzjUserInfo is
                            // null; a null value clears the call name.
                            if (netBaseResponse.data != null && netBaseResponse.data instanceof Map) {
                                Map map = (Map) netBaseResponse.data;
                                if (map.containsKey("value") && mJzjUserInfo != null) {
                                    mJzjUserInfo.auntCallName = map.get("value") != null ? map.get("value").toString() : null;
                                    UserInfoService service = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
                                    if (service != null) {
                                        service.refreshUserInfo(mJzjUserInfo);
                                    }
                                }
                            }
                            return netBaseResponse;
                        }
                    })
                    .subscribe(new NetDefaultObserver<NetBaseResponse>() {
                        @Override
                        public void onSuccess(NetBaseResponse netBaseResponse) {
                            // The callback runs only on a successful response and may be null, as
                            // it is when called from queryUserDetailFinish.
                            if (netBaseResponse.isSuccess() && callback != null) {
                                callback.run();
                            }
                        }
                    });
        } catch (Exception e) {

        }
    }

    @Override
    public void getUserMainShop(boolean useCache, Runnable callback) {
        // The caller's callback runs first, and then the main shop's name is copied into the
        // stored login account.
        super.getUserMainShop(useCache, () -> {
            if (callback != null) {
                callback.run();
            }
            MuiltLoginAccountManager.getInstance().refreshLoginAccountInfo(new ILoginAccountOutConfig() {
                @Override
                public void outConfig(CacheLoginAccount loginAccount) {
                    loginAccount.shopName = mMainShop.name;
                }
            });
        });
    }

    @Override
    public void queryUserDetail(IQueryUserDetailCallback callback) {
        try {
            getUserApiService()
                    .queryUserDetail()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<JZJUserInfo>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<JZJUserInfo> netReponse) {
                            if (netReponse.data != null) {
                                // With no cached user, the response object itself becomes the
                                // cache, and the copies below assign its fields to itself.
                                if (mJzjUserInfo == null) {
                                    mJzjUserInfo = netReponse.data;
                                }
                                // The flags and the external name are always taken from the
                                // server. id, shopName and headImgUrl are filled only when empty.
                                // phone is also replaced when it starts with "http", so a cached
                                // "http..." value gives way to the server's phone.
                                mJzjUserInfo.adminFlag = netReponse.data.adminFlag;
                                mJzjUserInfo.managerFlag = netReponse.data.managerFlag;
                                mJzjUserInfo.externalName = netReponse.data.externalName;
                                if (TextUtils.isEmpty(mJzjUserInfo.id)) {
                                    mJzjUserInfo.id = netReponse.data.id;
                                }
                                if (TextUtils.isEmpty(mJzjUserInfo.phone) || mJzjUserInfo.phone.startsWith("http")) {
                                    mJzjUserInfo.phone = netReponse.data.phone;
                                }
                                if (TextUtils.isEmpty(mJzjUserInfo.shopName)) {
                                    mJzjUserInfo.shopName = netReponse.data.shopName;
                                }
                                if (TextUtils.isEmpty(mJzjUserInfo.headImgUrl)) {
                                    mJzjUserInfo.headImgUrl = netReponse.data.headImgUrl;
                                }

                                UserInfoService service = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
                                if (service != null) {
                                    // The service is refreshed before the callback so that readers
                                    // in the callback see the merged data.
                                    service.refreshUserInfo(mJzjUserInfo);
                                }
                                if (callback != null) {
                                    // The callback receives the raw response data, not the merged
                                    // mJzjUserInfo.
                                    callback.callback(netReponse.data);
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Hands over to queryUserDetailFinish, which here starts the call-name
                            // query.
                            queryUserDetailFinish();
                        }
                    });
        } catch (Exception e) {

        }
    }
}
