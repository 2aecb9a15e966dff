/*
 * Downloads from a URL built out of a base address and parameters, and hands the response body
 * back as a stream, either returned or passed to a callback. download runs the call synchronously
 * and retries by calling itself, drawing on one counter of three retries for the task's whole
 * lifetime. When a progress listener is given, the call goes through a separate client. That
 * client's interceptors add fixed headers and wrap the body in ProgressResponseBody, so reading
 * the stream reports progress.
 */
package com.caldabex.apparena.network.task;

import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.network.v1.ProgressResponseBody;
import com.caldabex.apparena.network.v1.ProgressResponseListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HTTPDownloadTask {

    private ProgressResponseListener mProgressResponseListener;
    private OkHttpClient mOkHttpClient;
    private String mUrl;
    private HashMap<String, Object> mParamMap;
    /**
     * Counts down from 3 across all download calls on this instance and is never reset, so a task
     * retries at most three times in total.
     */
    private int mRetrySize;

    public HTTPDownloadTask(OkHttpClient client, String url, HashMap<String, Object> paramMap, ProgressResponseListener progressResponseListener) {
        mOkHttpClient = client;
        mUrl = url;
        mParamMap = paramMap;
        mProgressResponseListener = progressResponseListener;
        mRetrySize = 3;
    }

    public InputStream download(IHTTPDownloadTaskCallback taskCallback) {
        try {
            String url = BizNetworkHelp.getUrl(mUrl, mParamMap);
            Request request = new Request.Builder().url(url).build();
            OkHttpClient client = mOkHttpClient;
            if (mProgressResponseListener != null) {
                // This client comes from a fresh OkHttpClient.Builder, not from mOkHttpClient, so
                // none of that client's settings apply here.
                client = addProgressResponseListener(mProgressResponseListener);
            }
            Response response = client.newCall(request).execute();
            if (response == null) {
                if (mRetrySize > 0) {
                    mRetrySize--;
                    return download(taskCallback);
                }
            } else {
                // The response is closed and an exception thrown for a non-2xx status; the catch
                // below turns it into a retry like any other failure.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("HTTP " + response.code());
                }
                InputStream ins = response.body().byteStream();
                // With a callback the stream goes to finish and the method returns null. Whoever
                // receives the stream must close it, since the response stays open until then.
                if (taskCallback != null) {
                    taskCallback.finish(ins);
                } else {
                    return ins;
                }
            }
        } catch (Throwable e) {
            // Any Throwable, including one from the callback's finish, triggers a retry while
            // retries remain. Only after that is the error reported and the callback told.
            if (mRetrySize > 0) {
                mRetrySize--;
                return download(taskCallback);
            }
            BizNetworkHelp.handleHttpError(e);
            if (taskCallback != null) {
                taskCallback.error("下载异常");
            }
        }
        return null;
    }

    public OkHttpClient addProgressResponseListener(final ProgressResponseListener progressListener) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder requestBuilder = chain.request().newBuilder();
                requestBuilder.addHeader("systemSourceId", "2")
                        .addHeader("platform", "bm")
                        .addHeader("AppName", "JZJ_B_APP");
                return chain.proceed(requestBuilder.build());
            }
        });
        // Added after the header interceptor, so it wraps the response to the request that already
        // carries those headers.
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // 拦截
                Response originalResponse = chain.proceed(chain.request());
                // 包装响应体并返回
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                        .build();
            }
        });
        clientBuilder.retryOnConnectionFailure(true);
        return clientBuilder.build();
    }

}
