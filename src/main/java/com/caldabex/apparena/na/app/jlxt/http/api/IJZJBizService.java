/*
 * Retrofit endpoint declarations for aunt scheduling, operating indexes and aunt details. Each
 * takes a caller-built okhttp RequestBody and returns an RxJava Observable of the shared
 * NetBaseResponse wrapper. Only the detail call types its payload, as AuntInfo. Every call is
 * marked with a NetErrorRetrySize of 3.
 */
package com.caldabex.apparena.na.app.jlxt.http.api;

import com.caldabex.apparena.na.app.base.http.api.IBaseUserApiService;
import com.caldabex.apparena.na.app.jlxt.bean.AuntInfo;
import com.caldabex.apparena.network.retrofit.NetBaseResponse;
import com.caldabex.apparena.network.retrofit.NetErrorRetrySize;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Extends IBaseUserApiService, so the endpoints declared there are reachable from the same
 * Retrofit proxy as these.
 */
public interface IJZJBizService extends IBaseUserApiService{
    /**
     * 查询阿姨排班信息
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/auntworkschedule/queryAuntSchedule")
    Observable<NetBaseResponse> queryAuntSchedule(@Body RequestBody param);

    /**
     * 查询经营指标
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/companyoperateindex/getOperateIndex")
    Observable<NetBaseResponse> queryBusIndex(@Body RequestBody param);

    /**
     * 阿姨详情，获取用户信息
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/aunt/queryAuntDetail")
    Observable<NetBaseResponse<AuntInfo>> queryAuntDetail(@Body RequestBody param);

}
