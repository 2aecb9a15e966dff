/*
 * Declares the Retrofit endpoints behind the aunt-profile screens: dictionaries and shop filters,
 * scheduling, evaluations, share records, test-evaluation records and health-examination reports.
 * Because it extends IBaseUserApiService, one proxy created from this interface also carries the
 * inherited calls. Each method maps one server path to an RxJava Observable of NetBaseResponse,
 * and all of them carry the same retry annotation with count 3. Most send a prebuilt okhttp
 * RequestBody as the POST body, so the caller decides the JSON fields. queryMergeOrderFeedback is
 * the only GET and sends its map as query parameters.
 */
package com.caldabex.apparena.na.app.jlxt.http.api;

import com.caldabex.apparena.na.app.base.bean.home.HomeAppData;
import com.caldabex.apparena.na.app.base.http.api.IBaseUserApiService;
import com.caldabex.apparena.na.app.jlxt.bean.AuntEvaluateData;
import com.caldabex.apparena.na.app.jlxt.bean.AuntHealthExaminationData;
import com.caldabex.apparena.na.app.jlxt.bean.AuntInfo;
import com.caldabex.apparena.na.app.jlxt.bean.AuntSchedulingData;
import com.caldabex.apparena.na.app.jlxt.bean.CompositeInfo;
import com.caldabex.apparena.na.app.jlxt.bean.DataObject;
import com.caldabex.apparena.na.app.jlxt.bean.DictionaryDataItem;
import com.caldabex.apparena.na.app.jlxt.bean.JobType;
import com.caldabex.apparena.na.app.jlxt.bean.ShopInfo;
import com.caldabex.apparena.na.app.jlxt.bean.TestEvaluationRecordData;
import com.caldabex.apparena.network.retrofit.NetBaseResponse;
import com.caldabex.apparena.network.retrofit.NetBaseResponseData;
import com.caldabex.apparena.network.retrofit.NetErrorRetrySize;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface IAuntApiService extends IBaseUserApiService {

    /**
     * Reads the shop-library list path, and deleteAuntEditDictionary removes from the same
     * library; queryAuntEditDictionary below reads the product dictionary instead.
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/shoplibrary/queryPageList")
    Observable<NetBaseResponse<NetBaseResponseData<CompositeInfo>>> queryAuntEditDictionary2(@Body RequestBody requestBody);

    @NetErrorRetrySize(count = 3)
    @POST("/b/shoplibrary/delete")
    Observable<NetBaseResponse<NetBaseResponseData<CompositeInfo>>> deleteAuntEditDictionary(@Body RequestBody requestBody);

    @NetErrorRetrySize(count = 3)
    @POST("/b/product/queryDictionary")
    Observable<NetBaseResponse<NetBaseResponseData<JobType>>> queryAuntEditDictionary(@Body RequestBody requestBody);

    @NetErrorRetrySize(count = 3)
    @POST("/b/aunt/saveAuntByFifthStep")
    Observable<NetBaseResponse<AuntInfo>> saveAuntByFifthStep(@Body RequestBody requestBody);

    @NetErrorRetrySize(count = 3)
    @POST("/b/aunt/queryShopList")
    Observable<NetBaseResponse<NetBaseResponseData<ShopInfo>>> queryAuntFilterShopList();

    @NetErrorRetrySize(count = 3)
    @POST("/b/auntworkschedule/list")
    Observable<NetBaseResponse<NetBaseResponseData<AuntSchedulingData>>> queryAuntSchedulingList(@Body RequestBody requestBody);

    /**
     * This method and queryAuntTeacherEvaluateList post to the same path and parse the same type,
     * so only the request body separates client evaluations from teacher evaluations.
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/auntcomment/displayList")
    Observable<NetBaseResponse<NetBaseResponseData<AuntEvaluateData>>> queryAuntClientEvaluateList(@Body RequestBody requestBody);

    @NetErrorRetrySize(count = 3)
    @POST("/b/auntcomment/displayList")
    Observable<NetBaseResponse<NetBaseResponseData<AuntEvaluateData>>> queryAuntTeacherEvaluateList(@Body RequestBody requestBody);

    /**
     * Typed as a raw NetBaseResponse, so callers read only the status and untyped data.
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/operatestatistics/add")
    Observable<NetBaseResponse> addAuntBrowserSta(@Body RequestBody requestBody);

    @NetErrorRetrySize(count = 3)
    @POST("/b/powergroup/queryTree")
    Observable<NetBaseResponse<HomeAppData>> queryAuntPromission(@Body RequestBody requestBody);

    /**
     * The map's entries become URL query parameters rather than a JSON body.
     */
    @NetErrorRetrySize(count = 3)
    @GET("/b/collaorder/queryDictionary")
    Observable<NetBaseResponse<List<DictionaryDataItem>>> queryMergeOrderFeedback(@QueryMap Map<String, Object> map);

    @NetErrorRetrySize(count = 3)
    @POST("/b/auntresumesharerecord/create")
    Observable<NetBaseResponse<DataObject>> createAuntShareRecord(@Body RequestBody requestBody);

    @NetErrorRetrySize(count = 3)
    @POST("/b/appraisal/queryAppraisalPage")
    Observable<NetBaseResponse<NetBaseResponseData<TestEvaluationRecordData>>> loadTestEvaluationRecordListData(@Body RequestBody requestBody);

    /**
     * Posts no body and returns the report names as plain strings.
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/bodyinspectionreport/queryReportNameList")
    Observable<NetBaseResponse<List<String>>> queryReportNameList();

    @NetErrorRetrySize(count = 3)
    @POST("/b/bodyinspectionreport/add")
    Observable<NetBaseResponse<AuntHealthExaminationData>> addHealthExaminationReport(@Body RequestBody requestBody);

    /**
     * Returns a plain list rather than a NetBaseResponseData wrapper, unlike the list queries
     * above it.
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/bodyinspectionreport/queryListByAuntId")
    Observable<NetBaseResponse<List<AuntHealthExaminationData>>> queryHealthExaminationReportByAuntId(@Body RequestBody requestBody);

    @NetErrorRetrySize(count = 3)
    @POST("/b/bodyinspectionreport/updateAuntShowFlag")
    Observable<NetBaseResponse> updateHealthExaminationReportShow(@Body RequestBody requestBody);

    @NetErrorRetrySize(count = 3)
    @POST("/b/bodyinspectionreport/delete")
    Observable<NetBaseResponse> deleteHealthExaminationReport(@Body RequestBody requestBody);

    @NetErrorRetrySize(count = 3)
    @POST("/b/aunt/updateBodyInspectionReportAgreeFlag")
    Observable<NetBaseResponse> updateBodyInspectionReportAgreeFlag(@Body RequestBody requestBody);
}
