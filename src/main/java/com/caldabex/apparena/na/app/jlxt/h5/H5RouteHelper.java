/*
 * Keeps the app's table of H5 page routes. The constructor seeds fixed entries into the inherited
 * mH5RouteConfig map. init() then fetches the server's route list through IAppConfigApiService and
 * hands it to the inherited readH5RouteConfig on the main thread. A single instance is built
 * eagerly and returned by getInstance(). checkExistUrl() starts init() when a tag is missing, and
 * mInitFlag keeps a second fetch from starting while one is outstanding. createShortUrl()
 * separately posts a URL to the short-link endpoint and returns the result on the main thread.
 */
package com.caldabex.apparena.na.app.jlxt.h5;

import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.h5.config.BaseH5RouteHelper;
import com.caldabex.apparena.h5.config.H5RouteConfig;
import com.caldabex.apparena.na.app.jlxt.http.api.IAppConfigApiService;
import com.caldabex.apparena.network.retrofit.NetBaseResponse;
import com.caldabex.apparena.network.retrofit.NetDefaultObserver;
import com.caldabex.apparena.network.retrofit.RetrofitServiceManager;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.message.MessageManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class H5RouteHelper extends BaseH5RouteHelper {

    private static final H5RouteHelper mH5RouteHelper = new H5RouteHelper();

    private H5RouteHelper() {
        super();
        //指定填充
        mH5RouteConfig.put("micrositePre", "https://static.cdn-host.example/static/ka/microsite" + (ConfigConstant.isTestEnv() ? "test" : "") + "/index.html?");
        // In a test environment each seeded path gains a suffix before its extension: "test" for
        // the microsite pages, "Test" for the evaluation and report pages. Apart from the download
        // page, every value ends in "?", "=" or "#/?", so callers can append parameter text
        // directly.
        mH5RouteConfig.put("helpCenter", "https://static.cdn-host.example/static/ka/microsite" + (ConfigConstant.isTestEnv() ? "test" : "") + "/index.html?browserFlag=1#/pages/helperCenter/list/list?t=");
        mH5RouteConfig.put("customerEvaluationUrl", "https://static.cdn-host.example/bmht/customerEvaluation" + (ConfigConstant.isTestEnv() ? "Test" : "") + ".html#/?");
        mH5RouteConfig.put("inviteFriendsDownUrl", "https://static.cdn-host.example/jlxtapp/download/index.html");
        //业绩中心，管理报告
        mH5RouteConfig.put("manageReport", "https://static.cdn-host.example/bmht/operatingStatements" + (ConfigConstant.isTestEnv() ? "Test" : "") + ".html?id=");

    }

    /**
     * Starts a fetch when the map is null, empty or lacks urlTag, and returns without waiting. A
     * lookup made right after it can still miss the tag, because the request is asynchronous.
     */
    public void checkExistUrl(String urlTag) {
        if (null == mH5RouteConfig || mH5RouteConfig.isEmpty() || !mH5RouteConfig.containsKey(urlTag)) {
            init();
        }
    }

    /**
     * Set before subscribing and cleared in the observer's onFinish, so repeated init() calls
     * share one request.
     */
    private boolean mInitFlag=false;

    public void init() {
        try{
            if (mInitFlag){
                return;
            }

            mInitFlag =true;

            // The request runs on the IO scheduler, and its callbacks are observed on the main
            // thread, so the table is updated from the UI thread.
            RetrofitServiceManager.getInstance().create(IAppConfigApiService.class).queryH5RouteConfig().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<List<H5RouteConfig>>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<List<H5RouteConfig>> baseResponse) {
                            // Only a successful response with non-null data reaches
                            // readH5RouteConfig; anything else leaves the current entries as they
                            // are.
                            if (null != baseResponse && baseResponse.isSuccess() && null != baseResponse.data) {
                                readH5RouteConfig(baseResponse.data);
                            }
                        }

                        @Override
                        public void onFinish() {
                            mInitFlag=false;
                        }
                    });
        }catch (Exception e){

        }

    }

    public void createShortUrl(String val, final ICreateShortUrlCallback callback) {
        HashMap<String, Object> paramMap = new HashMap<>(1);
        paramMap.put("url", val);
        MessageManager.showProgressDialog();
        BizNetworkHelp.getInstance().postAsyncHttp("/core/shorturl/create", paramMap, new BizNetworkHelp.HttpCallBack() {
            @Override
            public void onSuccess(SimpleResponseData data) {
                MessageManager.closeProgressDialog();
                // A null or unsuccessful response only closes the dialog; the callback is not
                // called, so callers get nothing back on failure.
                if (null != data && data.isSuccess()) {
                    JSONObject jsonObject = (JSONObject) data.data;
                    String url = jsonObject.getString("url");
                    if (null != callback) {
                        UIUtils.runInMainThread(() -> {
                            if (null != callback) {
                                callback.finish(url);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure() {
                MessageManager.closeProgressDialog();
            }
        });


    }

    public static H5RouteHelper getInstance() {
        return mH5RouteHelper;
    }

    public interface ICreateShortUrlCallback {
        void finish(String shortUrl);
    }

}
