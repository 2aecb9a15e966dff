/*
 * Turns an OkHttp Response into SimpleResponseData. customParseHandler maps the whole body
 * straight onto clazz. parseHandler reads an envelope of msg, rescode or status, result and data,
 * then puts data into data or dataList according to its JSON shape and clazz. A "fail" result with
 * code 202 also starts a logout through the native action service.
 */
package com.caldabex.apparena.network.v1;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.na.action.NativeActionService;
import com.caldabex.apparena.util.log.LogUtils;

import java.io.IOException;

import okhttp3.Response;

public class HTTPResponseParseHandler {
    /**
     * A null response gives result "fail". An IOException while reading is passed to
     * handleHttpError and an unfilled object is returned, while fastjson's runtime JSONException
     * propagates to the caller.
     */
    public <T> SimpleResponseData customParseHandler(Response response, Class<T> clazz) throws Exception {
        SimpleResponseData simplerespdata = new SimpleResponseData<>();

        /** 响应为空**/
        if (response == null) {
            simplerespdata.result = "fail";
            return simplerespdata;
        }
        try {
            simplerespdata.data = JSON.parseObject(response.body().string(), clazz);
        } catch (IOException e) {
            BizNetworkHelp.handleHttpError(e);
        }
        return simplerespdata;
    }

    public <T> SimpleResponseData parseHandler(Response response, Class<T> clazz) throws Exception {
        SimpleResponseData simplerespdata = new SimpleResponseData<>();

        /** 响应为空**/
        if (response == null) {
            simplerespdata.result = "fail";
            return simplerespdata;
        }
        // A response body can be read only once, so the string is kept and reused for every parse
        // below.
        String str = response.body().string();
        JSONObject model = null;
        try {
            model = JSON.parseObject(str);
            if (model == null) {
                return simplerespdata;
            }
        } catch (Exception ex) {
            // A body that is not a JSON object may be an array. A non-empty array is used only for
            // GET; for other methods the object comes back unfilled and unreported. An empty or
            // unparseable body falls through to handleHttpError.
            try {
                JSONArray modelList = JSON.parseArray(str);
                if (modelList != null && modelList.size() != 0) {
                    if ("get".equalsIgnoreCase(response.request().method())) {
                        if (clazz == null || clazz == JSONObject.class || clazz == JSONArray.class) {
                            simplerespdata.data = modelList;
                        } else {
                            simplerespdata.dataList = JSON.parseArray(str, clazz);
                        }
                        // An array carries no status, so an unset code of 0 becomes 200 with
                        // result "ok".
                        if (simplerespdata.rescode == 0) {
                            simplerespdata.rescode = 200;
                            simplerespdata.result = "ok";
                        }
                    }
                    return simplerespdata;
                }
            } catch (Exception e) {
            }
            BizNetworkHelp.handleHttpError(ex);
            return simplerespdata;
        }
        if (model.containsKey("msg")) {
            simplerespdata.msg = model.getString("msg");
        }
        // rescode wins when both keys are present; {"status":500} alone sets rescode to 500.
        if (model.containsKey("rescode")) {
            simplerespdata.rescode = model.getInteger("rescode");
        } else if (model.containsKey("status")) {
            simplerespdata.rescode = model.getInteger("status");
        }

        if (model.containsKey("result")) {
            simplerespdata.result = model.getString("result");
        }
        // On "fail" the data field is ignored and the raw body is logged; code 202 also calls
        // code202ByLogout.
        if ("fail".equals(simplerespdata.result)) {
            LogUtils.e("response error str : " + str);
            if (simplerespdata.rescode == 202) {
                code202ByLogout();
            }
        } else {
            Object modelData = model.get("data");
            if (modelData instanceof JSONArray) {
                if (clazz == null || clazz == JSONArray.class) {
                    simplerespdata.data = modelData;
                } else {
                    simplerespdata.dataList = JSON.parseArray(model.get("data").toString(), clazz);
                }
            } else if (modelData instanceof String) {
                simplerespdata.data = modelData;
            } else {
                Object modelDataObj = model.get("data");
                if (modelData instanceof JSONObject) {
                    JSONObject jsData = (JSONObject) modelDataObj;
                    if (jsData != null) {
                        // A paged payload such as {"dataList":[...],"totalCount":5} with a clazz
                        // fills dataList with clazz items and totalCount with 5. Without a clazz
                        // the whole object stays in data.
                        if (jsData.containsKey("dataList") && clazz != null) {
                            simplerespdata.dataList = JSON.parseArray(jsData.get("dataList").toString(), clazz);
                            simplerespdata.totalCount = jsData.getIntValue("totalCount");
                        } else {
                            if (clazz == null || clazz == JSONObject.class) {
                                simplerespdata.data = jsData;
                            } else {
                                simplerespdata.data = JSON.toJavaObject(jsData, clazz);
                            }
                        }
                    }
                } else if (model.size() != 0 && modelDataObj == null && clazz != null && clazz != JSONObject.class) {
                    try {
                        if ("get".equalsIgnoreCase(response.request().method())) {
                            simplerespdata.data = JSON.toJavaObject(model, clazz);
                            if (simplerespdata.rescode == 0) {
                                simplerespdata.rescode = 200;
                                simplerespdata.result = "ok";
                            }
                        }
                    } catch (Exception e) {
                        BizNetworkHelp.handleHttpError(e);
                    }
                } else {
                    // Numbers, booleans and null are stored as they are.
                    simplerespdata.data = modelDataObj;
                }
            }
        }
        return simplerespdata;
    }

    /**
     * Looks up the native action service and asks it to log out with 0. A missing service does
     * nothing, and exceptions are only printed.
     */
    public static void code202ByLogout() {
        try {
            NativeActionService service = ((NativeActionService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.NATIVE_ACTION));
            if (service != null) {
                service.logoutRequest(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
