/*
 * A second, simpler singleton OkHttp client for asynchronous calls that hand the raw response body
 * string to a NetworkCallBack. GET requests carry string params in the query string, and POST
 * requests send them as a form body. It adds the same four headers as BizNetworkHelp but none of
 * its URL rewriting. Failures reach the caller only as the literal string "error".
 */
package com.caldabex.apparena.network.v1;

import android.net.Uri;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.util.AppUtils;
import com.caldabex.apparena.util.UIUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkHelp {
    private static volatile NetworkHelp sInstance;

    /**
     * Built once in the constructor. It carries the header interceptor, which a client built from
     * getOkHttpClientBuilder does not.
     */
    public OkHttpClient mOkHttpClient;

    /**
     * Each call returns a new builder with retry and 15/20/20-second timeouts but no interceptors,
     * so an interceptor added to one builder never reaches another.
     */
    public OkHttpClient.Builder getOkHttpClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(true).connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS);

        return builder;
    }


    private NetworkHelp() {
        OkHttpClient.Builder builder = getOkHttpClientBuilder();
        // Uses BizNetworkHelp's header names and values, but this client has none of its
        // URL-rewriting interceptors.
        builder.addInterceptor(chain -> {
            Request request = chain
                    .request()
                    .newBuilder()
                    .addHeader(BizNetworkHelp.SYSTEMCODE, BizNetworkHelp.SYSTEMCODE_VAL)
                    .addHeader(BizNetworkHelp.PLATFORM, BizNetworkHelp.PLATFORM_VAL)
                    .addHeader(BizNetworkHelp.APP_VERSION, AppUtils.getVersionName(UIUtils.getContext()))
                    .addHeader(BizNetworkHelp.APP_NAME, "JZJ_B_APP").build();
            return chain.proceed(request);
        });
        mOkHttpClient = builder.build();
    }

    public static NetworkHelp getInstance() {
        if (sInstance == null) {
            synchronized (NetworkHelp.class) {
                if (sInstance == null) {
                    sInstance = new NetworkHelp();
                }
            }
        }
        return sInstance;
    }

    public void getAsyncHttp(String url, HashMap<String, String> params, final NetworkCallBack callBack) {
        try {
            // Params go into the query string through getUrl. A malformed URL makes
            // Request.Builder throw, and the catch below turns that into onFailure.
            url = getUrl(url, params);
            Request request = new Request.Builder().url(url).build();
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    try {
                        // The IOException is dropped, so the caller sees only "error". OkHttp runs
                        // enqueue callbacks on its own background threads, not the main thread.
                        callBack.onFailure("error");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read before the callback runs. A read error or a non-success
                    // status is passed to onFailure.
                    String str = null;
                    boolean ok = response.isSuccessful();
                    try {
                        str = response.body().string();
                    } catch (IOException e) {
                        ok = false;
                    }
                    try {
                        if (ok) {
                            callBack.onSuccess(str);
                        } else {
                            callBack.onFailure("error");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            // Reached only for errors before the call is enqueued; callBack is checked for null
            // only here.
            CrashReport.postCatchedException(e);
            Log.i("HTTP", e.getMessage());
            if (callBack != null) {
                callBack.onFailure("error");
            }
        }
    }

    public void postAsyncHttp(String url, HashMap<String, String> params, final NetworkCallBack callBack) {
        try {
            url = getUrl(url, null);
            FormBody.Builder builder = new FormBody.Builder();
            // Params travel as a form body, not in the URL. A null params map throws here, and the
            // catch below turns that into onFailure.
            for (String str : params.keySet()) {
                builder.add(str, params.get(str));
            }
            FormBody body = builder.build();
            Request request = new Request.Builder().url(url).post(body).build();
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    try {
                        callBack.onFailure("error");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Handled the same way as the GET response above.
                    String str = null;
                    boolean ok = response.isSuccessful();
                    try {
                        str = response.body().string();
                    } catch (IOException e) {
                        ok = false;
                    }
                    try {
                        if (ok) {
                            callBack.onSuccess(str);
                        } else {
                            callBack.onFailure("error");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            CrashReport.postCatchedException(e);
            Log.i("HTTP", e.getMessage());
            if (callBack != null) {
                callBack.onFailure("error");
            }
        }
    }

    private String getUrl(String url, HashMap<String, String> params) {
        // Unlike BizNetworkHelp.getUrl, no "/" is inserted: "/user/info" becomes SERVER_URL +
        // "user/info". Values are already strings and are encoded as given.
        if (!url.startsWith("http")) {
            if (url.startsWith("/")) {
                url = url.substring(1, url.length());
            }
            url = BasisConfigConstant.SERVER_URL + url;
        }

        if (params == null) {
            return url;
        }

        for (Map.Entry<String, String> stringObjectEntry : params.entrySet()) {
            String key = stringObjectEntry.getKey();
            String val = stringObjectEntry.getValue();
            url = url + (url.contains("?") ? "&" : "?") + key + "=" + Uri.encode(val);
        }

        return url;
    }

    /**
     * onSuccess receives the body as a String, and every onFailure call in this class passes the
     * literal "error".
     */
    public interface NetworkCallBack {
        void onSuccess(Object resultstr);

        void onFailure(Object str);
    }
}
