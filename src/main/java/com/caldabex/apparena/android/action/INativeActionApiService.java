/*
 * Retrofit interface for three poster and publicity-video endpoints. Each method POSTs a
 * caller-built RequestBody and returns an RxJava Observable wrapping NetBaseResponse. No request
 * is sent until the Observable is subscribed.
 */
package com.caldabex.apparena.android.action;

import com.caldabex.apparena.android.action.video.PosterVideoData;
import com.caldabex.apparena.network.retrofit.NetBaseResponse;
import com.caldabex.apparena.network.retrofit.NetErrorRetrySize;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface INativeActionApiService {

    @NetErrorRetrySize(count = 3)
    @POST("/b/posterinfo/query")
    Observable<NetBaseResponse<PosterVideoData>> queryPosterVideoShareText(@Body RequestBody body);

    /**
     * Raw NetBaseResponse with no type argument, so the caller gets a status but no typed data
     * payload.
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/resvideoinfo/incrUsedCount")
    Observable<NetBaseResponse> addPublicityVideoUsedCount(@Body RequestBody body);

    @NetErrorRetrySize(count = 3)
    @POST("/b/posterinfo/incrShareCount")
    Observable<NetBaseResponse<PosterVideoData>> addShareCount(@Body RequestBody body);
}
