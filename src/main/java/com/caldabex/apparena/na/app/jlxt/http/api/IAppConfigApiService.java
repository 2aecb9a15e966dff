/*
 * Declares Retrofit endpoints for app-wide configuration; each is a POST with no body that returns
 * an RxJava Observable of NetBaseResponse and carries a retry annotation with count 3.
 * queryH5RouteConfig supplies the route list that H5RouteHelper.init() loads; the other two fetch
 * runtime notification data and a resume template.
 */
package com.caldabex.apparena.na.app.jlxt.http.api;

import com.caldabex.apparena.h5.config.H5RouteConfig;
import com.caldabex.apparena.na.app.jlxt.bean.AppRuntimeNotificationData;
import com.caldabex.apparena.na.app.jlxt.bean.AuntResumeTemplate;
import com.caldabex.apparena.network.retrofit.NetBaseResponse;
import com.caldabex.apparena.network.retrofit.NetErrorRetrySize;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.POST;

public interface IAppConfigApiService {

    @NetErrorRetrySize(count = 3)
    @POST("/core/modulerouteversion/queryList")
    Observable<NetBaseResponse<List<H5RouteConfig>>> queryH5RouteConfig();

    @NetErrorRetrySize(count = 3)
    @POST("/b/notice/queryData")
    Observable<NetBaseResponse<AppRuntimeNotificationData>> queryAppRuntimeNotificationData();

    @NetErrorRetrySize(count = 3)
    @POST("/b/template/query")
    Observable<NetBaseResponse<AuntResumeTemplate>> quernAuntResumeTheme();

}
