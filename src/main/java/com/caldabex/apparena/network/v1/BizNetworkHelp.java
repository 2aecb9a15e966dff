/*
 * Central HTTP entry point built around one shared OkHttpClient, reached through a lazily created
 * singleton. Each request passes through interceptors in order: the first adds fixed identifying
 * headers, the second lets BasisConfigConstant rewrite the request, and a third redirects the
 * static host when apparena.serverUrl is set. The many postHttp, getHttp, postAsyncHttp, download
 * and upload overloads mostly fill in defaults or serialize a params map, then hand that client to
 * the HTTP*Task classes, which send the request and parse the reply. The static TOKEN is shared
 * process-wide: getToken loads it from CacheApplication when it is empty, and run, the logout
 * callback, clears it.
 */
package com.caldabex.apparena.network.v1;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.bugly.crashreport.CrashReport;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.basis.ArenaBaseConstant;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.error.LogRecord;
import com.caldabex.apparena.network.ILogoutCallback;
import com.caldabex.apparena.network.task.HTTPDownloadTask;
import com.caldabex.apparena.network.task.HTTPGetTask;
import com.caldabex.apparena.network.task.HTTPPostTask;
import com.caldabex.apparena.network.task.HTTPUploadTask;
import com.caldabex.apparena.network.task.IHTTPDownloadTaskCallback;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.AppUtils;
import com.caldabex.apparena.util.GsonHelper;
import com.caldabex.apparena.util.UIUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Implementing ILogoutCallback lets a logout clear the token through run.
 */
public class BizNetworkHelp implements ILogoutCallback {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile BizNetworkHelp sInstance;
    /**
     * Built once in the constructor. Every request method and getOkHttpClient share it, together
     * with its interceptors and timeouts.
     */
    private OkHttpClient mOkHttpClient;
    /**
     * An empty value means "not loaded", so getToken reads the cache again. Volatile so that a
     * clear in run is seen by other threads.
     */
    public static volatile String TOKEN = "";
    public static final MediaType JSONTYPE = MediaType.parse("application/json;charset=utf-8");

    /**
     * Header names and fixed values that the first interceptor adds to every request;
     * NetworkHelp's client adds the same ones.
     */
    public static final String PLATFORM = "platform";
    public static final String APP_VERSION = "app-version";
    public static final String APP_NAME = "AppName";
    public static final String SYSTEMCODE = "systemSourceId";
    public static final String PLATFORM_VAL = "bm";
    public static final String SYSTEMCODE_VAL = "2";

    /**
     * Window in milliseconds for interceptRequest: a repeat of the same url and params inside it
     * counts as a duplicate.
     */
    private int threshold = 400;

    /**
     * Last request time in milliseconds for each url+params key, used by interceptRequest. Entries
     * are overwritten but never removed.
     */
    private HashMap<String, Long> urlParamsMap = new HashMap<>();

    private BizNetworkHelp() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain)
                            throws IOException {
                        // Headers are added, not set, so a header of the same name already on the
                        // request stays and this value is appended beside it.
                        Request request = chain
                                .request()
                                .newBuilder()
                                .addHeader(SYSTEMCODE, SYSTEMCODE_VAL)
                                .addHeader(PLATFORM, PLATFORM_VAL)
                                .addHeader(APP_VERSION,
                                        AppUtils.getVersionName(UIUtils
                                                .getContext()))
                                .addHeader(APP_NAME, "JZJ_B_APP").build();
                        return chain.proceed(request);
                    }
                });
        // Application interceptors run in the order they are added, so the request handed to
        // configBusinessAllianceRequestUrl already carries the headers above.
        builder.addInterceptor(chain -> {
            Request request = BasisConfigConstant.configBusinessAllianceRequestUrl(chain.request());
            return chain.proceed(request);
        });
        // With the app pointed at another backend (setting apparena.serverUrl, JlxtApplication),
        // the fixed static host is served by that backend too.
        String serverUrl = System.getProperty("apparena.serverUrl");
        // Installed only when the property is non-empty at construction. The singleton is built
        // once, so setting the property later has no effect.
        if (!TextUtils.isEmpty(serverUrl)) {
            builder.addInterceptor(chain -> {
                String url = chain.request().url().toString();
                return chain.proceed(!url.startsWith("https://static.example/") ? chain.request()
                        : chain.request().newBuilder().url(serverUrl + url.substring("https://static.example".length())).build());
            });
        }
        // Connection failures are retried. Connecting times out after 15 seconds, and each read or
        // write after 20.
        mOkHttpClient = builder
                .retryOnConnectionFailure(true).connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS).build();
    }

    /**
     * Only whether a token was found is logged, never its value. An empty cached value leaves
     * TOKEN empty, so each call reads the cache again until a token is stored.
     */
    public static String getToken() {
        if (TextUtils.isEmpty(TOKEN)) {
            TOKEN = CacheApplication.getInstance().readSpCache(
                    ArenaBaseConstant.TOKEN, String.class, "");
            Log.i ("SERVER_URL", "getToken---"+(TextUtils.isEmpty(TOKEN) ? "empty" : "loaded"));
        }
        return TOKEN;
    }

    /**
     * The outer check skips the lock once the instance exists, and the second check inside the
     * lock stops two threads from both constructing it.
     */
    public static BizNetworkHelp getInstance() {
        if (sInstance == null) {
            synchronized (BizNetworkHelp.class) {
                if (sInstance == null) {
                    sInstance = new BizNetworkHelp();
                }
            }
        }
        return sInstance;
    }

    /**
     * 同步get 返回JaonObject
     */
    public JSONObject getHttp(String url, HashMap<String, Object> params) {
        // A HashMap argument binds here as the more specific overload, while a Map-typed argument
        // binds to the SimpleResponseData version. Synchronizing on url only serializes callers
        // that pass the same String instance.
        synchronized ((url)) {
            SimpleResponseData<Object> data = new HTTPGetTask<>(mOkHttpClient, url, params, null, true).get();
            // The task's data is cast to String and parsed as a JSON object. A null result or null
            // data gives null instead of an exception.
            return data != null && data.data != null ? JSON.parseObject((String) data.data) : null;
        }
    }

    /**
     * Returns true for the listed network-level failures and false after reporting anything else
     * to CrashReport. Matching is by substring of the class name, so classes such as
     * android.system.GaiException match without being imported.
     */
    public static boolean handleHttpError(Throwable ex) {
        try {
            String className = ex.getClass().getName();
            String msg = ex.getMessage();
            if (className.contains("GaiException")) {
                return true;
            }
            if (className.contains("SocketException")) {
                return true;
            }
            if (className.contains("SocketTimeoutException")) {
                return true;
            }
            if (className.contains("EOFException")) {
                return true;
            }
            if (className.contains("SSLHandshakeException")) {
                return true;
            }
            if (className.contains("ErrnoException")) {
                return true;
            }
            // A JSONException counts only when its message contains "502 Bad Gateway". Any other
            // JSONException skips the remaining checks and is reported.
            if (className.contains("JSONException")) {
                if (msg != null && msg.contains("502 Bad Gateway")) {
                    return true;
                }
            } else if(ex instanceof UnknownHostException){
                return true;
            }
            else {
                // Any other exception counts only when its message contains "isConnected failed";
                // a null message leads to a report.
                if (msg != null && msg.contains("isConnected failed")) {
                    return true;
                }
            }
        } catch (Throwable thr) {
        }
        // Also reached when the checks themselves throw, because the catch above swallows that and
        // falls through.
        CrashReport.postCatchedException(ex);
        return false;
    }

    /**
     * 异步post json
     */
    public void postAsyncHttpOrgData(String url, HashMap<String, Object> params, boolean needToken, HttpCallBack httpback) {
        // Unlike postAsyncHttp, this passes no target class and true as the last HTTPPostTask
        // flag. params are serialized with GsonHelper first.
        synchronized ((url)) {
            new HTTPPostTask(mOkHttpClient, url, GsonHelper.getInstance().toJson(params), null, needToken, true).postAsync(httpback);
        }
    }

    /**
     * 接口 post 请求
     */
    public <T> SimpleResponseData postHttp(String url) {
        return postHttp(url, false);
    }

    /**
     * 接口 post 请求
     */
    public <T> SimpleResponseData postHttp(String url, boolean isNeedToken) {
        return postHttp(url, "{}", null, isNeedToken);
    }

    public <T> SimpleResponseData postHttp(String url, Class<T> clazz) {
        return postHttp(url, clazz, false);
    }

    public <T> SimpleResponseData postHttp(String url, Class<T> clazz, boolean isNeedToken) {
        return postHttp(url, "{}", clazz, isNeedToken);
    }

    public <T> SimpleResponseData postHttp(String url, Map<String, Object> params) {
        return postHttp(url, params, false);
    }

    public <T> SimpleResponseData postHttp(String url, Map<String, Object> params, boolean isNeedToken) {
        // The Map is serialized to a JSON string with GsonHelper before delegating.
        return postHttp(url, GsonHelper.getInstance().toJson(params), null, isNeedToken);
    }

    public <T> SimpleResponseData postHttp(String url, Map<String, Object> params, Class<T> clazz) {
        return postHttp(url, params, clazz, false);
    }

    public <T> SimpleResponseData postHttp(String url, Map<String, Object> paramsMap, Class<T> clazz,
                                              boolean isNeedToken) {
        return postHttp(url, GsonHelper.getInstance().toJson(paramsMap), clazz, isNeedToken);
    }

    public <T> SimpleResponseData postHttp(String url, String pramsstring, Class<T> clazz) {
        return postHttp(url, pramsstring, clazz, false);
    }

    public <T> SimpleResponseData postHttp(String url, String pramsstring, Class<T> clazz, boolean isNeedToken) {
        synchronized ((url)) {
            // Every synchronous postHttp overload ends here; the shorter forms default isNeedToken
            // to false.
            return new HTTPPostTask<>(mOkHttpClient, url, pramsstring, clazz, isNeedToken, false).post();
        }
    }

    public <T> SimpleResponseData getHttp(String url) {
        return getHttp(url, null, null);
    }

    public <T> SimpleResponseData getHttp(String url, Map<String, Object> params) {
        return getHttp(url, params, null);
    }

    public <T> SimpleResponseData getHttp(String url, Map<String, Object> params, Class<T> clazz) {
        return getHttp(url, params, clazz, false);
    }

    public <T> SimpleResponseData getHttp(String url, Map<String, Object> params, Class<T> clazz, boolean needToken) {
        synchronized ((url)) {
            // Every synchronous getHttp overload except the JSONObject one ends here; needToken
            // defaults to false.
            return new HTTPGetTask<>(mOkHttpClient, url, params, clazz, needToken).get();
        }
    }

    public <T> void getAsyncHttp(String url, HashMap<String, Object> params, Class<T> clazz, HttpCallBack<T> httpCallBack) {
        synchronized ((url)) {
            // Always sends without a token, since this class has no needToken variant for async
            // GET.
            new HTTPGetTask<>(mOkHttpClient, url, params, clazz, false).getAsync(httpCallBack);
        }
    }

    public void postAsyncHttp(String url, HttpCallBack httpback) {
        postAsyncHttp(url, false, httpback);
    }

    public <T> void postAsyncHttp(String url, boolean isNeedToken, HttpCallBack httpback) {
        // Async posts without params send an empty string as the body, whereas the synchronous
        // postHttp forms send "{}".
        postAsyncHttp(url, "", null, isNeedToken, httpback);
    }

    public <T> void postAsyncHttp(String url, Class<T> clazz, HttpCallBack httpback) {
        postAsyncHttp(url, clazz, false, httpback);
    }

    public <T> void postAsyncHttp(String url, Class<T> clazz, boolean isNeedToken, HttpCallBack httpback) {
        postAsyncHttp(url, "", clazz, isNeedToken, httpback);
    }

    public <T> void postAsyncHttp(String url, Map<String, Object> params, HttpCallBack httpback) {
        postAsyncHttp(url, params, false, httpback);
    }

    public <T> void postAsyncHttp(String url, Map<String, Object> params, boolean isNeedToken, HttpCallBack httpback) {
        postAsyncHttp(url, GsonHelper.getInstance().toJson(params), null, isNeedToken, httpback);
    }

    public <T> void postAsyncHttp(String url, Map<String, Object> params, Class<T> clazz, HttpCallBack httpback) {
        postAsyncHttp(url, params, clazz, false, httpback);
    }

    public <T> void postAsyncHttp(String url, Map<String, Object> params, Class<T> clazz, boolean isNeedToken, HttpCallBack httpback) {
        postAsyncHttp(url, GsonHelper.getInstance().toJson(params), clazz, isNeedToken, httpback);
    }

    public <T> void postAsyncHttp(String url, String pramsstring, Class<T> clazz, HttpCallBack httpback) {
        postAsyncHttp(url, pramsstring, clazz, false, httpback);
    }

    public <T> void postAsyncHttp(String url, String pramsstring, Class<T> clazz, boolean isNeedToken, HttpCallBack httpback) {
        synchronized ((url)) {
            // Every postAsyncHttp overload ends here, and the result reaches httpback through
            // HTTPPostTask.postAsync.
            new HTTPPostTask<>(mOkHttpClient, url, pramsstring, clazz, isNeedToken, false).postAsync(httpback);
        }
    }

    /*================================================文件下载=========================================================*/

    /**
     * 异步下载文件
     *
     * @param apkUrl 下载的地址
     */
    public void downloadAsyncHttp(String apkUrl, IHTTPDownloadTaskCallback callback) {
        downloadAsyncHttp(apkUrl, null, callback);
    }

    /**
     * 异步下载文件
     *
     * @param apkUrl   下载的地址
     */
    public void downloadAsyncHttp(final String apkUrl, final HashMap<String, Object> params, final IHTTPDownloadTaskCallback callback) {
        // Runs on ThreadManager's long pool, so this method returns at once. No progress listener
        // is passed, and callback goes to the task's download.
        ThreadManager.getLongPool().execute(() -> {
            new HTTPDownloadTask(mOkHttpClient, apkUrl, params, null).download(callback);
        });
    }

    /**
     * 同步下载文件
     */
    public InputStream downloadHttp(String apkUrl) {
        return downloadHttp(apkUrl, null, null);
    }

    /**
     * 同步下载文件
     */
    public InputStream downloadHttp(String apkUrl, HashMap<String, Object> params, ProgressResponseListener listener) {
        synchronized ((apkUrl)) {
            // Runs on the calling thread and returns what download gives for a null callback;
            // listener goes to the task constructor.
            return new HTTPDownloadTask(mOkHttpClient, apkUrl, params, listener).download(null);
        }
    }

    /**
     * 拼接get url
     */
    public static String getUrl(String url, Map<String, Object> params) {
        // Any url starting with "http" is taken as absolute. Otherwise one leading slash is
        // dropped and the path is joined to SERVER_URL with "/", e.g. "/user/info" becomes
        // SERVER_URL + "/user/info".
        if (!url.startsWith("http")) {
            if (url.startsWith("/")) {
                url = url.substring(1, url.length());
            }
            url = BasisConfigConstant.SERVER_URL + "/" + url;
        }

        if (params == null) {
            return url;
        }

        // Values are appended URL-encoded with toString(), so a null value throws
        // NullPointerException. For example, {a=1} on "x?c=3" gives "x?c=3&a=1". Order follows the
        // map's iteration.
        for (Map.Entry<String, Object> stringObjectEntry : params.entrySet()) {
            String key = stringObjectEntry.getKey();
            String val = stringObjectEntry.getValue().toString();
            url = url + (url.contains("?") ? "&" : "?") + key + "=" + Uri.encode(val);
        }

        return url;
    }

    /**
     * 检测是否是一次重复请求
     */
    private boolean interceptRequest(String url, String params) {
        // The key is plain concatenation, so url "a" with params "bc" and url "ab" with params "c"
        // share one entry.
        String reqKey = url + params;
        Long currentReqTime = System.currentTimeMillis();
        if (urlParamsMap.get(reqKey) == null) {
            urlParamsMap.put(reqKey, currentReqTime);
            return false;
        }
        Long prevReqTime = urlParamsMap.get(reqKey);
        // The time is stored on every call, so a steady series stays flagged. With 400 ms, calls
        // at 0, 300, 650 and 1100 ms give false, true, true, false.
        if ((currentReqTime - prevReqTime) < threshold) {
            urlParamsMap.put(reqKey, currentReqTime);
            return true;
        }
        urlParamsMap.put(reqKey, currentReqTime);
        return false;
    }

    /**
     * Requests sent directly on the returned client still pass through the interceptors set up in
     * the constructor.
     */
    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * 登出后需要把token置空
     */
    @Override
    public void run() {
        // Clearing the field makes the next getToken read the cache again instead of reusing the
        // old token.
        TOKEN = "";
    }

    /**
     * Same shape as NetworkHelp.NetworkCallBack but a separate type, so an implementation of one
     * does not satisfy the other.
     */
    @Deprecated
    public interface NetworkCallBack {
        void onSuccess(Object resultstr);

        void onFailure(Object str);
    }

    /**
     * onFailure carries no detail; the parsed response arrives only through onSuccess.
     */
    public interface HttpCallBack<T> {
         void onSuccess(SimpleResponseData<T> resultstr);
         void onFailure();
    }

    public SimpleResponseData customUploadImageHttp(List<String> files, String url, String fileName, Class clazz) {
        // url is appended to ConfigConstant.SERVER_URL by plain concatenation, without getUrl's
        // slash handling. Every file goes as image/jpeg, and the task's result is returned
        // directly.
        return new HTTPUploadTask(mOkHttpClient).upload(ConfigConstant.SERVER_URL + url, files, fileName,
                MediaType.parse("image/jpeg"), clazz);
    }

    public void uploadAsync(String filePath, boolean needToken, boolean splitImage, IUploadFileCallback uploadFileCallback) {
        // Wraps the single path in a one-element list and passes no progress listener.
        List<String> filePaths = new ArrayList<>(1);
        filePaths.add(filePath);
        uploadAsync(filePaths, needToken, splitImage, uploadFileCallback, null);
    }

    public void uploadAsync(String filePath, boolean needToken, IUploadFileCallback uploadFileCallback,
                                   ProgressRequestListener progressRequestListener) {
        List<String> filePaths = new ArrayList<>(1);
        filePaths.add(filePath);
        // Single-path form with splitImage fixed to false.
        uploadAsync(filePaths, needToken, false, uploadFileCallback, progressRequestListener);
    }

    public void uploadAsync(List<String> filePaths, boolean needToken, boolean splitImage, IUploadFileCallback uploadFileCallback,
                            ProgressRequestListener progressRequestListener) {
        LogRecord.getInstance().recordTempLog("HTTP_UPLOAD", "调用uploadFile开始上传文件");
        new HTTPUploadTask(mOkHttpClient, filePaths,
                needToken, splitImage, null, uploadFileCallback, progressRequestListener)
                .uploadAsync();
    }
}
