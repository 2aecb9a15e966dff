package com.caldabex.apparena.videoInterview;

import com.caldabex.apparena.network.retrofit.NetBaseResponse;
import com.caldabex.apparena.network.retrofit.NetErrorRetrySize;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 视频面试
 */
public interface IVideoInterviewApiService {
    /**
     * 挂断，把用户踢出视频通话房间. The body is the JSON kept under FastKV "VideoCalling".
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/videointerview/tickUser")
    Observable<NetBaseResponse> tickUser(@Body RequestBody requestBody);
}
