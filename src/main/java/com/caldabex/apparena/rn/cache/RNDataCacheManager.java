/*
 * Fetches a dictionary list from the network and stores it in React Native AsyncStorage under the
 * key ClueDemandCache, so JavaScript code can read it without its own request. Callers get the
 * single instance through getInstance and call preLoadDataCache with a domain name; the network
 * callback then builds the key/value pair and writes it.
 */
package com.caldabex.apparena.rn.cache;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.reactnativecommunity.asyncstorage.AsyncStorageModule;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.util.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class RNDataCacheManager {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    public static final RNDataCacheManager mRNDataCacheManager = new RNDataCacheManager();

    private RNDataCacheManager() {

    }

    /**
     * Only the domain string clue_demand_data triggers a request; any other value, including null,
     * does nothing.
     */
    public void preLoadDataCache(String domain) {
        if ("clue_demand_data".equals(domain)) {
            Map<String, Object> param = new HashMap<>(2);
            param.put("cateId", 11);
            param.put("showCateId", 1);
            param.put("state", 1);
            param.put("pageNum", 0);
            // Requests page 0 with page size 500; no further pages are asked for.
            param.put("pageSize", 500);
            BizNetworkHelp.getInstance().postAsyncHttp("/b/product/queryDictionary", param, new BizNetworkHelp.HttpCallBack() {
                @Override
                public void onSuccess(SimpleResponseData simpleResponseData) {
                    if (simpleResponseData != null && simpleResponseData.data != null) {
                        JSONObject jsonObject = (JSONObject) simpleResponseData.data;
                        if (jsonObject.containsKey("dataList")) {
                            JSONArray array = jsonObject.getJSONArray("dataList");
                            // An absent or empty dataList writes nothing, so a previously stored
                            // value stays in place.
                            if (array != null && array.size() != 0) {
                                // A fresh AsyncStorageModule over a new ReactApplicationContext,
                                // wrapping the context from UIUtils.getContext, is built for each
                                // write.
                                AsyncStorageModule asyncStorageModule = new AsyncStorageModule(new ReactApplicationContext(UIUtils.getContext()));
                                WritableArray storeArray = Arguments.createArray();
                                storeArray.pushString("ClueDemandCache");
                                storeArray.pushString(array.toJSONString());
                                // multiSet takes an array of [key, value] pairs.
                                WritableArray keyValueArray = Arguments.createArray();
                                keyValueArray.pushArray(storeArray);
                                // The completion callback ignores its arguments, so a failed write
                                // goes unreported.
                                asyncStorageModule.multiSet(keyValueArray, new Callback() {
                                    @Override
                                    public void invoke(Object... args) {
                                    }
                                });
                            }
                        }
                    }

                }

                @Override
                public void onFailure() {

                }
            });
        }
    }


    public static RNDataCacheManager getInstance() {
        return mRNDataCacheManager;
    }

}
