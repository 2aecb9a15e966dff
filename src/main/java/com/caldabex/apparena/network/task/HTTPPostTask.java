/*
 * Sends one POST whose JSON body is a prepared string, with the current token plus any extra
 * headers, and turns the response into a SimpleResponseData. post blocks and returns the result or
 * null; postAsync enqueues the call and reports through BizNetworkHelp.HttpCallBack. Retries work
 * by calling the same method again and draw on one counter, which starts at 3 only when the
 * constructor asks for retry. setHeader and setCustomParseResult return the task for chaining.
 * Because buildRequest and the parse step read their values on each attempt, changes apply from
 * the next request built.
 */
package com.caldabex.apparena.network.task;

import android.text.TextUtils;

import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.data.BusDataOperationHandler;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.network.v1.HTTPResponseParseHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HTTPPostTask<T> {
    /**
     * Already-serialized JSON text; null or empty is sent as "{}".
     */
    private String mParam;
    private OkHttpClient mOkHttpClient;
    private String mUrl;
    private int mRetrySize;
    private Class<T> mClass;
    private HTTPResponseParseHandler mResponseParseHandler;
    private boolean mNeedOrgData;
    /**
     * Extra headers added after Authorization. setHeader merges into this map, and a later value
     * replaces an earlier one for the same key.
     */
    private Map<String,String> header = new HashMap<>(2);
    /**
     * Chooses customParseHandler over parseHandler in both post and postAsync.
     */
    private boolean mCustomParseResult = false;

    public HTTPPostTask<T> setHeader(Map<String,String> map){
        header.putAll(map);
        return this;
    }

    public HTTPPostTask(OkHttpClient client, String url, String param, Class<T> clazz, boolean needRetry,boolean needOrgData) {
        mOkHttpClient = client;
        mUrl = url;
        mParam = param;
        mClass = clazz;
        mNeedOrgData = needOrgData;
        // Without retry, mRetrySize keeps its default of 0, so every retry branch below is skipped
        // and the first failure is final.
        if (needRetry) {
            mRetrySize = 3;
        }
        mResponseParseHandler = new HTTPResponseParseHandler();
    }

    private Request buildRequest() {
        String url = BizNetworkHelp.getUrl(mUrl, null);
        RequestBody body = RequestBody.create(TextUtils.isEmpty(mParam)?"{}":mParam, BizNetworkHelp.JSONTYPE);
        Request.Builder builder = new Request.Builder().url(url);
        // An Authorization entry in header does not replace this value; addHeader keeps both.
        builder.addHeader("Authorization", BizNetworkHelp.getToken());
        if (!header.isEmpty()){
            for (String key:header.keySet()){
                builder.addHeader(key,header.get(key));
            }
        }
        return builder.post(body).build();
    }

    public HTTPPostTask<T> setCustomParseResult(boolean custom){
        mCustomParseResult = custom;
        return this;
    }

    public <T> SimpleResponseData post() {
        try {
            Request request = buildRequest();
            Response response = mOkHttpClient.newCall(request).execute();
            // A null response with retries left is sent again; once retries run out, it is still
            // handed to the parser.
            if (response == null) {
                if (mRetrySize > 0) {
                    mRetrySize--;
                    return post();
                }
            }
            SimpleResponseData simpleResponseData = null;
            if (mCustomParseResult){
                simpleResponseData = mResponseParseHandler.customParseHandler(response, mClass);
            }else {
                simpleResponseData = mResponseParseHandler.parseHandler(response, mClass);
            }
            BusDataOperationHandler.getInstance().checkDataModify(mUrl, simpleResponseData);
            return simpleResponseData;
        } catch (Throwable e) {
            if (mRetrySize > 0) {
                mRetrySize--;
                return post();
            }
            BizNetworkHelp.handleHttpError(e);
        }
        return null;
    }

    public void postAsync(BizNetworkHelp.HttpCallBack httpCallBack) {
        try {
            Request request = buildRequest();
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (mRetrySize > 0) {
                        mRetrySize--;
                        postAsync(httpCallBack);
                    } else {
                        if (httpCallBack != null) {
                            httpCallBack.onFailure();
                        }
                        BizNetworkHelp.handleHttpError(e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response == null && mRetrySize > 0) {
                        mRetrySize--;
                        postAsync(httpCallBack);
                    } else {
                        // Only postAsync reads mNeedOrgData. The raw body text goes out with
                        // rescode 200 and result "ok" whatever the HTTP status, and both parsing
                        // and checkDataModify are skipped.
                        if (mNeedOrgData) {
                            SimpleResponseData simpleResponseData = new SimpleResponseData();
                            simpleResponseData.rescode = 200;
                            simpleResponseData.result = "ok";
                            simpleResponseData.data = response.body().string();
                            if (httpCallBack != null) {
                                httpCallBack.onSuccess(simpleResponseData);
                            }
                            return;
                        }
                        SimpleResponseData simpleResponseData = null;

                        try {
                            try {
                                if (mCustomParseResult) {
                                    simpleResponseData = mResponseParseHandler.customParseHandler(response, mClass);
                                }else {
                                    simpleResponseData = mResponseParseHandler.parseHandler(response, mClass);
                                }
                            } catch (Exception e) {
                                if (mRetrySize > 0) {
                                    mRetrySize--;
                                    postAsync(httpCallBack);
                                    return;
                                }
                                BizNetworkHelp.handleHttpError(e);
                            }
                        } finally {
                            // Runs even on the path that just scheduled a retry, and then passes
                            // null.
                            BusDataOperationHandler.getInstance().checkDataModify(mUrl, simpleResponseData);
                        }
                        // Also reached after a final parse failure, so onSuccess may get null.
                        if (httpCallBack != null) {
                            httpCallBack.onSuccess(simpleResponseData);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Catches errors raised while building or enqueuing the request, such as an invalid
            // URL; nothing has been sent at that point.
            if (mRetrySize > 0) {
                mRetrySize--;
                postAsync(httpCallBack);
            } else {
                if (httpCallBack != null) {
                    httpCallBack.onFailure();
                }
                BizNetworkHelp.handleHttpError(e);
            }
        }
    }
}
