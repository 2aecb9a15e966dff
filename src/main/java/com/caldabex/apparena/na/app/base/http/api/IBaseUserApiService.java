/*
 * Declares Retrofit endpoints, each a POST returning an RxJava Observable of NetBaseResponse, for
 * querying employee details, the main shop, and saving a device token; every method carries
 * NetErrorRetrySize with count 3.
 */
package com.caldabex.apparena.na.app.base.http.api;

import com.caldabex.apparena.na.app.base.bean.user.JZJUserInfo;
import com.caldabex.apparena.na.app.base.bean.user.MainShop;
import com.caldabex.apparena.network.retrofit.NetBaseResponse;
import com.caldabex.apparena.network.retrofit.NetErrorRetrySize;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * Both employee queries share one path; the ByToken variant adds caller-supplied headers per call,
 * while registerUMDeviceToken expects an already encoded RequestBody.
 */
public interface IBaseUserApiService {

    /**
     * 查询用户信息
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/employee/query")
    Observable<NetBaseResponse<JZJUserInfo>> queryUserDetail();

    /**
     * 查询用户信息
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/employee/query")
    Observable<NetBaseResponse<JZJUserInfo>> queryUserDetailByToken(@HeaderMap Map<String, String> requestHeader);

    /**
     * 查询主门店信息
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/shop/query")
    Observable<NetBaseResponse<MainShop>> queryShopInfo();

    /**
     * 注册友盟deviceToken
     */
    @NetErrorRetrySize(count = 3)
    @POST("/core/devicetoken/save")
    Observable<NetBaseResponse> registerUMDeviceToken(@Body RequestBody requestBody);

}
