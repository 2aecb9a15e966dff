/*
 * Declares the Retrofit endpoints of the home workspace: sign-in and contract counts, big-screen
 * info and scan login, launch ads and their clicks, platform balance, unread and pending message
 * counts, invite activity, management reports, privacy calls for clues, and alliance info. Every
 * method returns an RxJava Observable of NetBaseResponse and carries the retry annotation with
 * count 3. Endpoints typed as a raw NetBaseResponse leave callers to read untyped data.
 */
package com.caldabex.apparena.na.app.jlxt.http.api;

import com.caldabex.apparena.na.app.base.bean.AdvertisingData;
import com.caldabex.apparena.na.app.jlxt.bean.ApplyInfo;
import com.caldabex.apparena.na.app.jlxt.bean.BusinessAllianceInfo;
import com.caldabex.apparena.na.app.jlxt.bean.CompanyBigScreenVO;
import com.caldabex.apparena.na.app.jlxt.bean.ManageReportData;
import com.caldabex.apparena.na.app.jlxt.bean.MessageUnRead;
import com.caldabex.apparena.na.app.jlxt.bean.RemindMessageItem;
import com.caldabex.apparena.na.app.jlxt.bean.WorkspaceContractMessageInfo;
import com.caldabex.apparena.na.app.jlxt.bean.WorkspaceStatisticsInfo;
import com.caldabex.apparena.na.app.jlxt.page.home.clientclue.PrivacyPhone;
import com.caldabex.apparena.na.app.jlxt.page.home.workspace.invite.bean.InviteActiveData;
import com.caldabex.apparena.na.app.jlxt.page.home.workspace.invite.bean.InviteActiveInProgressData;
import com.caldabex.apparena.network.retrofit.NetBaseResponse;
import com.caldabex.apparena.network.retrofit.NetBaseResponseData;
import com.caldabex.apparena.network.retrofit.NetErrorRetrySize;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface IHomeWorkspaceApiService {

    /**
     * The only GET in this interface; it sends nothing and returns an untyped response.
     */
    @NetErrorRetrySize(count = 3)
    @GET("/b/sign/getTodaySignCount")
    Observable<NetBaseResponse> queryTodaySign();

    @NetErrorRetrySize(count = 3)
    @POST("/b/contract/countIndexStatistics")
    Observable<NetBaseResponse<WorkspaceContractMessageInfo>> queryContractStatistics(@Body RequestBody requestBody);

    @NetErrorRetrySize(count = 3)
    @POST("/b/scanlogin/queryBigScreenInfo4Union")
    Observable<NetBaseResponse<CompanyBigScreenVO>> queryBigScreenInfo();

    /**
     * Sends the caller's body unchanged, and the response is untyped.
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/scanlogin/querySecret4Login")
    Observable<NetBaseResponse> scanQrcodeLogin(@Body RequestBody requestBody);

    @NetErrorRetrySize(count = 3)
    @POST("/b/schoolcircle/isOpenTv")
    Observable<NetBaseResponse> isOpenTv();

    @NetErrorRetrySize(count = 3)
    @POST("/b/toolad/queryPageList")
    Observable<NetBaseResponse<List<AdvertisingData>>> queryAppLaunchAdv(@Body RequestBody requestBody);

    @NetErrorRetrySize(count = 3)
    @POST("/b/toolad/click")
    Observable<NetBaseResponse> recordClickStatistics(@Body RequestBody requestBody);

    @NetErrorRetrySize(count = 3)
    @POST("/b/acct/queryPlatformBalance")
    Observable<NetBaseResponse> queryPlatformBalance();

    @NetErrorRetrySize(count = 3)
    @POST("/b/statistics/queryBusinessStatisticsCount")
    Observable<NetBaseResponse<WorkspaceStatisticsInfo>> queryHomeStatisticsInfo();

    @NetErrorRetrySize(count = 3)
    @POST("/b/message/queryUnRead")
    Observable<NetBaseResponse<MessageUnRead>> queryUnReadReadMessageSize();

    @NetErrorRetrySize(count = 3)
    @POST("/b/cluedemand/queryUnReadMessage")
    Observable<NetBaseResponse<NetBaseResponseData<ApplyInfo>>> queryUnReadMessage();

    @NetErrorRetrySize(count = 3)
    @POST("/b/taskremind/queryPageList")
    Observable<NetBaseResponse<NetBaseResponseData<RemindMessageItem>>> queryWaitMessage(@Body RequestBody requestBody);

    /**
     * Counterpart to queryWaitMessage on the same task-remind group; this path returns an Integer
     * count instead of items.
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/taskremind/queryCount")
    Observable<NetBaseResponse<Integer>> queryWaitMessageSize(@Body RequestBody requestBody);

    /**
     * Uses the /core prefix, like the route and short-URL endpoints, and returns items in the same
     * wrapper type as queryWaitMessage.
     */
    @NetErrorRetrySize(count = 3)
    @POST("/core/sitemessage/queryPageList")
    Observable<NetBaseResponse<NetBaseResponseData<RemindMessageItem>>> queryNotificationSize(@Body RequestBody requestBody);

    @NetErrorRetrySize(count = 3)
    @POST("/b/activity/queryAction")
    Observable<NetBaseResponse<InviteActiveInProgressData>> queryInviteActiveInProgress();

    @NetErrorRetrySize(count = 3)
    @POST("/b/activity/prizedInfo")
    Observable<NetBaseResponse<InviteActiveData>> queryInviteActiveAward();

    /**
     * Returns the reports as a plain list; readManageReport below posts to the read path of the
     * same report group.
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/dwsmanagereport/queryLastUnreadReportList")
    Observable<NetBaseResponse<List<ManageReportData>>> queryExistManageReport();

    @NetErrorRetrySize(count = 3)
    @POST("/b/dwsmanagereport/read")
    Observable<NetBaseResponse> readManageReport(@Body RequestBody requestBody);

    @NetErrorRetrySize(count = 3)
    @POST("/b/clueorderpool/genPrivacyCall4Clue")
    Observable<NetBaseResponse<PrivacyPhone>> genPrivacyCall4Clue(@Body RequestBody requestBody);

    /**
     * The only path here under neither /b nor /core; it starts with /league-business.
     */
    @NetErrorRetrySize(count = 3)
    @POST("/league-business/b/businessleague/queryMyLeague")
    Observable<NetBaseResponse<BusinessAllianceInfo>> queryBusinessAlliance();

}
