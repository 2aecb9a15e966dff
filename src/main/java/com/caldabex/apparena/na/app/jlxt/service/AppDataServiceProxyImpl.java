/*
 * Supplies this app's page classes and two data operations to the service layer, and starts
 * pre-caching at data init when a user is logged in. getPageClass maps each page type to an
 * activity class. operationData sends each supported operation to a private method that posts a
 * request through Retrofit on the io scheduler and handles the reply on the main thread. It
 * returns true as soon as the request is started, not when it finishes. initData reads the token
 * from the user service and only registers and runs the pre-cache when that token is non-empty.
 */
package com.caldabex.apparena.na.app.jlxt.service;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.caldabex.apparena.cache.BusDataCache;
import com.caldabex.apparena.na.app.base.bean.AdvertisingData;
import com.caldabex.apparena.na.app.jlxt.http.api.IHomeWorkspaceApiService;
import com.caldabex.apparena.na.app.jlxt.page.GuideActivity;
import com.caldabex.apparena.na.app.jlxt.page.LoginActivity;
import com.caldabex.apparena.na.app.jlxt.page.SplashActivity;
import com.caldabex.apparena.na.app.jlxt.page.aunt.edit.AuntEditFormDataConfigHelper;
import com.caldabex.apparena.network.retrofit.NetBaseResponse;
import com.caldabex.apparena.network.retrofit.NetDefaultObserver;
import com.caldabex.apparena.network.retrofit.RetrofitServiceManager;
import com.caldabex.apparena.rn.service.RNFacadeActivity;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.data.AppDataOperationTypeEnum;
import com.caldabex.apparena.service.layer.data.AppDataServiceProxy;
import com.caldabex.apparena.service.layer.data.ICustomAppDataOperationCallback;
import com.caldabex.apparena.service.layer.data.PageClassTypeEnum;
import com.caldabex.apparena.service.layer.user.UserInfoService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered with ARouter under this path.
 */
@Route(path = "/service/appDataProxy")
public class AppDataServiceProxyImpl implements AppDataServiceProxy {
    @Override
    public Class getPageClass(PageClassTypeEnum pcte) {
        // Any page type not listed returns null. A null pcte throws NullPointerException in the
        // switch.
        switch (pcte) {
            case LOGIN:
                return LoginActivity.class;//登入界面
            case GUIDE:
                return GuideActivity.class;//引导页
            case SPLASH:
                return SplashActivity.class;//闪屏页
            case RN: {
                return RNFacadeActivity.class;
            }
            default:
                return null;
        }
    }

    @Override
    public boolean operationData(AppDataOperationTypeEnum adote, Map<String, Object> params, ICustomAppDataOperationCallback customAppDataOperationCallback) {
        // Only these two operation types are handled. Any other type falls through to false, and a
        // null adote throws NullPointerException.
        switch (adote) {
            //查询启动界面
            case QUERY_APP_LAUNCH_ADV: {
                // The callback is called later, on the main thread, and only if the server returns
                // a non-empty list.
                queryAppLaunchAdv(params, customAppDataOperationCallback);
                return true;
            }
            case RECORD_CLICK_STATISTICS: {
                recordClickStatistics(params);
                return true;
            }
        }
        return false;
    }

    /**
     * 记录点击统计
     *
     * @param params
     */
    private void recordClickStatistics(Map<String, Object> params) {
        // Any exception thrown while building or subscribing to the request is swallowed. A
        // successful response body is ignored.
        try {
            RetrofitServiceManager
                    .getInstance()
                    .create(IHomeWorkspaceApiService.class)
                    .recordClickStatistics(RetrofitServiceManager.getInstance().getRequestBody(params))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse>() {
                        @Override
                        public void onSuccess(NetBaseResponse netBaseResponse) {

                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * 查询启动界面
     *
     * @param params
     */
    private void queryAppLaunchAdv(Map<String, Object> params, ICustomAppDataOperationCallback customAppDataOperationCallback) {
        try {

            // A non-null map from the caller is changed in place, so the caller's map gains the
            // appFlag entry.
            if (params == null) {
                params = new HashMap<>(1);
            }
            // Overwrites any appFlag value the caller supplied.
            params.put("appFlag", "jlxt");

            RetrofitServiceManager
                    .getInstance()
                    .create(IHomeWorkspaceApiService.class)
                    .queryAppLaunchAdv(RetrofitServiceManager.getInstance().getRequestBody(params))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<List<AdvertisingData>>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<List<AdvertisingData>> netBaseResponse) {
                            // If the response is null, its data is null or the list is empty, the
                            // callback is not called at all, so the caller gets no signal.
                            if (netBaseResponse != null &&
                                    netBaseResponse.data != null &&
                                    netBaseResponse.data.size() != 0) {
                                if (customAppDataOperationCallback != null) {
                                    customAppDataOperationCallback.callback(netBaseResponse.data);
                                }
                            }
                        }
                    });
        } catch (Exception e) {

        }
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void initData() {
        // If no user service is registered, the token stays empty and pre-caching is skipped.
        UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance()
                .queryService(ServiceTypeEnum.USER);
        String token = "";
        if (userInfoService != null) {
            token = userInfoService.getToken();
        }
        // TextUtils.isEmpty treats a null token the same as an empty one.
        if (!TextUtils.isEmpty(token)) {
            //如果是登录状态，需要预加载需要放入缓存的接口数据
            BusDataCache.getInstance()
                    .addPreCacheItem(new AuntEditFormDataConfigHelper());
            // Runs after the helper is added. Each logged-in call to initData adds one more new
            // helper instance before this call.
            BusDataCache.getInstance()
                    .preCache();
        }
    }
}
