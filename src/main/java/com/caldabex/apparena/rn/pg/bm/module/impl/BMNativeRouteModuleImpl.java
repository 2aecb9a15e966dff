/*
 * Opens the target named by urlSchema from JS. That target can be an RN page through RNService, a
 * web page through WebService, the phone dialer, an ARouter native route, or a generic VIEW
 * intent. openLink and openUri both delegate to open; only openUri supplies a params map. open
 * hands that map to RN and web pages and turns it into typed ARouter extras through routeValue.
 * For routes in RESULT_PAGES a handler is stored in the inherited mCustomActivityResult and the
 * page is started for a result, so the callback is answered when that page returns.
 */
package com.caldabex.apparena.rn.pg.bm.module.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.service.layer.web.WebService;
import com.caldabex.apparena.util.AppUtils;
import com.caldabex.apparena.util.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * 由RN打开原生页面、H5或其他链接
 */
public class BMNativeRouteModuleImpl extends BaseBmModuleImpl {

    /**
     * Native pages that hand a result back: opened for it, and the call is answered with the
     * result's extras when the page returns.
     */
    private static final List<String> RESULT_PAGES = Arrays.asList("/jzj/AuntChoose", "/nativeAction/SelectFile",
            "/nativeAction/RichTextEdit", "/nativeAction/AddArticle", "/nativeAction/PosterEdit",
            "/nativeAction/SelectPhone", "/nativeAction/IndexModeSelectData", "/autoSendWechat/ChooseWechatGroup");
    /**
     * Request code used when starting a RESULT_PAGES route; the stored handler does not look at
     * the request code it receives.
     */
    private static final int REQUEST_CODE_RESULT_PAGE = 1007;

    public BMNativeRouteModuleImpl(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected void configApiMethod() {
        mMethodConfig.put("openLink", (Function<ModuleMethodParam, Void>) param -> {
            openLink(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("openUri", (Function<ModuleMethodParam, Void>) param -> {
            openUri(param.data, param.callback);
            return null;
        });
    }

    /**
     * @param param urlSchema 链接，title 页面名称
     */
    public void openLink(ReadableMap param, Object callback) {
        // openLink passes null params, so web pages get an empty map and native routes get no
        // extras.
        open(param, null, callback);
    }

    /**
     * @param param urlSchema 链接，title 页面名称，params 扩展参数
     */
    public void openUri(ReadableMap param, Object callback) {
        Map<String, Object> params = null;
        // A params value that is absent or not a map is ignored. toHashMap gives plain Java
        // values, with numbers as Double.
        if (param.hasKey("params") && param.getType("params") == ReadableType.Map) {
            params = param.getMap("params").toHashMap();
        }
        open(param, params, callback);
    }

    /**
     * rn:// opens an RN page, http(s):// and h5:// a web page, tel: the dialer, a path starting
     * with "/" a native route (one of RESULT_PAGES for its result), anything else a VIEW intent.
     */
    private void open(ReadableMap param, Map<String, Object> params, Object callback) {
        String url = getParamValue(param, ReadableType.String, "urlSchema", "");
        String title = getParamValue(param, ReadableType.String, "title", "");
        Activity activity = getCurrentActivity();
        // The URL is checked before anything else. activity may be null, and later branches fall
        // back to the application context.
        if (TextUtils.isEmpty(url)) {
            errorCallback(callback, "error", "链接不能为空");
            return;
        }
        try {
            if (url.startsWith("rn://")) {
                RNService rnService = getRnService();
                if (rnService != null) {
                    rnService.requestOpenPage(url, title, params);
                }
            } else if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("h5://")) {
                WebService webService = (WebService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.WEB);
                if (webService == null) {
                    errorCallback(callback, "error", "无法打开链接");
                    return;
                }
                // Web pages always get a map, never null.
                if (!webService.requestOpenPage(url, title, params == null ? new HashMap<>() : params, activity)) {
                    errorCallback(callback, "error", "无法打开链接：" + url);
                    return;
                }
            } else if (url.startsWith("tel:")) {
                // Everything after "tel:" is passed as the number, so "tel:123" dials "123".
                AppUtils.callPhone(activity, url.substring("tel:".length()));
            } else if (url.startsWith("/")) {
                Postcard postcard = ARouter.getInstance().build(url);
                if (params != null) {
                    // Each value goes with its own type, as the pages' injectors read it.
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        // After routeValue, 3.0 from JS goes through withInt as 3, while 2.5 goes
                        // through withDouble.
                        Object value = routeValue(entry.getValue());
                        if (value instanceof Boolean) {
                            postcard.withBoolean(entry.getKey(), (Boolean) value);
                        } else if (value instanceof Integer) {
                            postcard.withInt(entry.getKey(), (Integer) value);
                        } else if (value instanceof Double) {
                            postcard.withDouble(entry.getKey(), (Double) value);
                        } else if (value instanceof ArrayList) {
                            postcard.withSerializable(entry.getKey(), (ArrayList) value);
                        } else if (value instanceof Map) {
                            postcard.withObject(entry.getKey(), value);
                        } else {
                            // Strings, and any type not matched above, are sent as text, and a
                            // null value stays null.
                            postcard.withString(entry.getKey(), value == null ? null : String.valueOf(value));
                        }
                    }
                }
                // Result pages need an activity. Without one they open like ordinary routes and
                // answer success at once.
                if (activity != null && RESULT_PAGES.contains(url)) {
                    // There is only one slot: a second result page opened before the first returns
                    // replaces this handler.
                    mCustomActivityResult = (requestCode, resultCode, data) -> {
                        if (resultCode == Activity.RESULT_OK) {
                            // RESULT_OK answers with the returned extras as a map, empty when the
                            // intent or its extras are null; any other code is treated as a
                            // cancel.
                            successCallback(callback, Arguments.fromBundle(data == null || data.getExtras() == null ? new Bundle() : data.getExtras()));
                        } else {
                            errorCallback(callback, "message", "取消操作");
                        }
                    };
                    postcard.navigation(activity, REQUEST_CODE_RESULT_PAGE);
                    // Returning here skips the immediate success below, leaving the answer to the
                    // handler.
                    return;
                }
                postcard.navigation(activity == null ? UIUtils.getContext() : activity);
            } else {
                // Any other scheme, e.g. "mailto:", goes to the system. Without an activity,
                // FLAG_ACTIVITY_NEW_TASK is needed to start from the application context.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (activity == null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    UIUtils.getContext().startActivity(intent);
                } else {
                    activity.startActivity(intent);
                }
            }
            // Success is sent right after the open request is made, not once the page is shown.
            successCallback(callback, "success", "true");
        } catch (Exception e) {
            errorCallback(callback, "error", "无法打开链接：" + url);
        }
    }

    /**
     * JS numbers come as doubles: a whole one is an int, in lists too.
     */
    private static Object routeValue(Object value) {
        // A value of 3.0 becomes 3 and 3.5 stays a Double. 1e10 also stays a Double, because
        // intValue clamps it to Integer.MAX_VALUE, which does not compare equal.
        if (value instanceof Double && (Double) value == ((Double) value).intValue()) {
            return ((Double) value).intValue();
        }
        // Lists are rebuilt as ArrayList with each item converted in turn, so nested lists are
        // handled too.
        if (value instanceof List) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(routeValue(item));
            }
            return list;
        }
        return value;
    }
}
