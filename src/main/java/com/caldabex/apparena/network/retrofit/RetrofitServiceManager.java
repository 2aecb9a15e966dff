/*
 * Holds one process-wide Retrofit instance and sets up how its requests are sent.
 * getRetrofitBuilder derives a client from NetworkHelp's shared OkHttpClient and adds an
 * interceptor. The interceptor fills in the Authorization header, lets BasisConfigConstant rewrite
 * the request, and turns bodiless POSTs into "{}" JSON. The singleton builds its Retrofit from
 * BasisConfigConstant.SERVER_URL and hands out service proxies through create. The two
 * request-body helpers build JSON bodies for those services and fall back to "{}" when given
 * nothing.
 */
package com.caldabex.apparena.network.retrofit;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.network.v1.NetworkHelp;
import com.caldabex.apparena.util.GsonHelper;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitServiceManager {
    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile RetrofitServiceManager mRetrofitServiceManager;
    private Retrofit mRetrofit;

    public static RetrofitServiceManager getInstance() {
        if (mRetrofitServiceManager == null) {
            synchronized (RetrofitServiceManager.class) {
                if (mRetrofitServiceManager == null) {
                    mRetrofitServiceManager = new RetrofitServiceManager();
                }
            }
        }
        return mRetrofitServiceManager;
    }

    /**
     * Static, so any caller can build a Retrofit against another base URL with the same client
     * setup. Gson writes dates as year-month-day hour:minute:second and writes null fields as JSON
     * null rather than dropping them.
     */
    public static Retrofit.Builder getRetrofitBuilder(String url) {
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .serializeNulls()
                .create();
        return new Retrofit.Builder()
                .client(NetworkHelp.getInstance().mOkHttpClient.newBuilder().addInterceptor(chain -> {
                    Request request = chain.request();
                    // A header already set on the request is kept; only a missing or empty one is
                    // filled from BizNetworkHelp.getToken().
                    if (TextUtils.isEmpty(request.headers().get("Authorization"))) {
                        request = chain.request().newBuilder().addHeader("Authorization", BizNetworkHelp.getToken()).build();
                    }
                    String requestUrlString = request.url().toString();
                    Request newRequest = BasisConfigConstant.configBusinessAllianceRequestUrl(request);
                    if (newRequest.method().equalsIgnoreCase("POST")) {
                        RequestBody requestBody = newRequest.body();
                        // The instanceof test also fails for a null body, so such a request passes
                        // through unchanged. Below, a content length of -1 (unknown) does not
                        // count as empty.
                        if (requestBody instanceof RequestBody) {
                            // An empty POST body is replaced by an empty JSON object
                            if (requestBody.contentLength() == 0 || requestBody.contentType() == null) {
                                RequestBody newRequestBody = RequestBody.create("{}", BizNetworkHelp.JSONTYPE);
                                newRequest = newRequest.newBuilder().post(newRequestBody).build();
                            }
                        }
                    }
                    return chain.proceed(newRequest);
                }).build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(url);
    }

    private RetrofitServiceManager() {
        mRetrofit = getRetrofitBuilder(converBaseUrl()).build();
    }

    public <T> T create(Class<T> serviceClass) {
        return mRetrofit.create(serviceClass);
    }

    /**
     * Call after SERVER_URL changes. Services already obtained from create stay bound to the
     * previous Retrofit and its base URL.
     */
    public void resetBaseUrl() {
        mRetrofit = getRetrofitBuilder(converBaseUrl()).build();
    }

    private String converBaseUrl() {
        return BasisConfigConstant.SERVER_URL;
    }


    /**
     * A null or empty map gives the body "{}", as does an empty string from GsonHelper. Any other
     * map is serialized by GsonHelper.
     */
    public RequestBody getRequestBody(Map<String, Object> map) {
        String str = "";
        if (map!=null&&map.size()>0) {
            str = GsonHelper.getInstance().toJson(map);
        }
        return RequestBody.create(TextUtils.isEmpty(str) ? "{}" : str, BizNetworkHelp.JSONTYPE);
    }

    /**
     * A null or empty string becomes "{}"; any other text is sent as is, with no check that it is
     * valid JSON.
     */
    public RequestBody getRequestBodyByJsonString(String jsonString){
        return RequestBody.create(TextUtils.isEmpty(jsonString) ?"{}":jsonString, BizNetworkHelp.JSONTYPE);
    }
}
