/*
 * Retrofit endpoint declarations for account cancellation, logout, permission lookup and the aunt
 * call name. Each returns an RxJava Observable of NetBaseResponse and is marked with a
 * NetErrorRetrySize of 3. Only the permission query sends a request body. Logout instead takes a
 * header map supplied per call. Only the permission query types its payload, as a list of
 * UserPermissionListData.
 */
package com.caldabex.apparena.na.app.jlxt.http.api;

import com.caldabex.apparena.na.app.base.http.api.IBaseUserApiService;
import com.caldabex.apparena.na.app.jlxt.bean.UserPermissionListData;
import com.caldabex.apparena.network.retrofit.NetBaseResponse;
import com.caldabex.apparena.network.retrofit.NetErrorRetrySize;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * Inherits the base user endpoints, so one proxy created from this interface serves both sets.
 */
public interface IUserApiService extends IBaseUserApiService{

    /**
     * 注销账号
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/employee/cancel")
    Observable<NetBaseResponse> logoutAccount();

    /**
     * 登出
     */
    @NetErrorRetrySize(count = 3)
    @POST("/core/oauth/logout")
    Observable<NetBaseResponse> logout(@HeaderMap Map<String,String> headers);

    /**
     * 查询用户所有权限
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/widepower/queryWidePowerList")
    Observable<NetBaseResponse<List<UserPermissionListData>>> queryUserPermission(@Body RequestBody param);



    /**
     * 查询阿姨称呼
     */
    @NetErrorRetrySize(count = 3)
    @POST("/core/systemconfig/auntCallName")
    Observable<NetBaseResponse> queryAuntCallName();



}
