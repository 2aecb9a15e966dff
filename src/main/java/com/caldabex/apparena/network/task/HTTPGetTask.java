/*
 * Runs one GET built from a URL, query parameters and the current token, and turns the response
 * into a SimpleResponseData through HTTPResponseParseHandler. get blocks and returns the result or
 * null; getAsync enqueues the call and reports through BizNetworkHelp.HttpCallBack. Both paths
 * retry by calling themselves again. They share one mRetrySize counter, so a task gets three
 * retries in total across synchronous and asynchronous use. Parsed results go to
 * BusDataOperationHandler.checkDataModify together with the URL.
 */
package com.caldabex.apparena.network.task;

import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.data.BusDataOperationHandler;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.network.v1.HTTPResponseParseHandler;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HTTPGetTask<T> {
    private Map<String, Object> mParam;
    private OkHttpClient mOkHttpClient;
    private String mUrl;
    private int mRetrySize;
    private Class<T> mClass;
    private HTTPResponseParseHandler mResponseParseHandler;
    /**
     * When true, get puts the raw body text in data and skips both parsing and checkDataModify;
     * getAsync does not read it.
     */
    private boolean mNeedOrgData;

    public HTTPGetTask(OkHttpClient client, String url, Map<String, Object> param, Class<T> clazz, boolean needOrgData) {
        mOkHttpClient = client;
        mUrl = url;
        mParam = param;
        mClass = clazz;
        mNeedOrgData = needOrgData;
        mRetrySize = 3;
        mResponseParseHandler = new HTTPResponseParseHandler();
    }

    private Request buildRequest() {
        String url = BizNetworkHelp.getUrl(mUrl, mParam);
        // Built anew on each attempt, so a retry picks up a token that changed in between.
        return new Request.Builder().url(url).addHeader("Authorization", BizNetworkHelp.getToken()).build();
    }

    public <T> SimpleResponseData get() {
        try {
            Request request = buildRequest();
            Response response = mOkHttpClient.newCall(request).execute();
            if (mNeedOrgData && response != null) {
                SimpleResponseData simpleResponseData = new SimpleResponseData();
                simpleResponseData.data = response.body().string();
                return simpleResponseData;
            }
            SimpleResponseData simpleResponseData = mResponseParseHandler.parseHandler(response, mClass);
            BusDataOperationHandler.getInstance().checkDataModify(mUrl, simpleResponseData);
            return simpleResponseData;
        } catch (Throwable e) {
            if (mRetrySize > 0) {
                mRetrySize--;
                return get();
            }
            BizNetworkHelp.handleHttpError(e);
        }
        return null;
    }

    public void getAsync(BizNetworkHelp.HttpCallBack httpCallBack) {
        try {
            Request request = buildRequest();
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // Each retry builds and enqueues a fresh call; httpCallBack hears only about
                    // the last attempt.
                    if (mRetrySize > 0) {
                        mRetrySize--;
                        getAsync(httpCallBack);
                    } else {
                        if (httpCallBack != null) {
                            httpCallBack.onFailure();
                        }
                        BizNetworkHelp.handleHttpError(e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A null response with retries left starts over; once retries are used up, it
                    // falls through to parsing.
                    if (response == null && mRetrySize > 0) {
                        mRetrySize--;
                        getAsync(httpCallBack);
                    } else {
                        SimpleResponseData simpleResponseData = null;
                        try {
                            try {
                                simpleResponseData = mResponseParseHandler.parseHandler(response, mClass);
                            } catch (Exception e) {
                                if (mRetrySize > 0) {
                                    mRetrySize--;
                                    getAsync(httpCallBack);
                                    return;
                                }
                                BizNetworkHelp.handleHttpError(e);
                            }
                        } finally {
                            // Runs even when a retry was just scheduled, and then receives null.
                            BusDataOperationHandler.getInstance().checkDataModify(mUrl, simpleResponseData);
                        }

                        // Also reached after a final parse failure, so onSuccess can receive null.
                        if (httpCallBack != null) {
                            httpCallBack.onSuccess(simpleResponseData);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Covers failures while building or enqueuing the request, such as an invalid URL,
            // before anything is sent.
            if (mRetrySize > 0) {
                mRetrySize--;
                getAsync(httpCallBack);
            } else {
                if (httpCallBack != null) {
                    httpCallBack.onFailure();
                }
                BizNetworkHelp.handleHttpError(e);
            }
        }
    }

}
