/*
 * Lets React Native code open a map page and a navigation page through two named actions, "view"
 * and "route", which configApiMethod registers as lambdas in the inherited mMethodConfig. "view"
 * reads location fields from the JS map, each with a default. It stores a result handler in the
 * shared mCustomActivityResult field, replacing any earlier one, and then launches an ARouter page
 * for a result. "route" starts NaviRouteActivity directly and can pass a destination. Both return
 * without calling back when no activity is current.
 */
package com.caldabex.apparena.rn.pg.bm.module.impl;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.caldabex.apparena.map.bean.ResponseBeanGetLocation;
import com.caldabex.apparena.map.gd_map.NaviRouteActivity;

import java.util.function.Function;

import org.json.JSONException;
import org.json.JSONObject;

public class BMMapModuleImpl extends BaseBmModuleImpl {
    
    public BMMapModuleImpl(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected void configApiMethod() {
        // Each lambda unpacks the generic ModuleMethodParam into the typed method's arguments and
        // returns null only to satisfy Function with a Void result.
        mMethodConfig.put("view", (Function<ModuleMethodParam, Void>) param -> {
            view(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("route", (Function<ModuleMethodParam, Void>) param -> {
            route(param.data, param.callback);
            return null;
        });
    }

    public void view(ReadableMap data, Object callback) {
        Activity activity = getCurrentActivity();
        // Without a current activity there is nothing to launch from, so the call ends silently
        // and the callback is never invoked.
        if (activity == null) {
            return;
        }

        try {
            openSelectAddressMapPage(data, activity, callback);
        } catch (JSONException e) {
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("error", "打开页面出现错误");
            errorCallback(callback, writableMap);
        }
    }

    private void openSelectAddressMapPage(ReadableMap data, Activity activity, Object callback) throws JSONException {
        // Absent or wrongly typed fields fall back to defaults: 0 for both coordinates, empty
        // strings for address and city, and a fixed default title.
        double latitude = getParamValue(data, ReadableType.Number, "latitude", 0d).doubleValue();
        double longitude = getParamValue(data, ReadableType.Number, "longitude", 0d).doubleValue();
        String address = getParamValue(data, ReadableType.String, "address", "");
        String city = getParamValue(data, ReadableType.String, "city", "");
        String pageTitle = getParamValue(data, ReadableType.String, "pageTitle", "选择地址");

        // The handler must be assigned before navigating. Only RESULT_OK and RESULT_CANCELED reach
        // the callback, so any other result code leaves it unanswered.
        mCustomActivityResult = (requestCode, resultCode, intent) -> {
            if (resultCode == Activity.RESULT_OK) {
                // The picked location comes back as the serializable "mapViewSearchResult" extra,
                // cast to ResponseBeanGetLocation and converted into a WritableMap for JS.
                successCallback(callback, (WritableMap) convertData(WritableMap.class, (ResponseBeanGetLocation) intent.getSerializableExtra("mapViewSearchResult")));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                WritableMap writableMap = Arguments.createMap();
                // Cancelling the picker goes through errorCallback with a "message" key rather
                // than an "error" key.
                writableMap.putString("message", "取消操作");
                errorCallback(callback, writableMap);
            }
        };

        // Navigating with request code 1006 opens the page for a result, so the choice can come
        // back to the handler above.
        ARouter.getInstance()
                .build("/basis/mapSelectLocation")
                .withDouble("latitude",latitude )
                .withDouble("longitude", longitude)
                .withString("address",address )
                .withString("city",city)
                .withString("pageTitle", pageTitle)
                .navigation(activity, 1006);
    }

    /**
     * 废弃
     * @param data latitude，longitude
     */
    @Deprecated
    public void route(ReadableMap data, Object callback) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        try {
            Intent intent = new Intent(activity, NaviRouteActivity.class);
            // Both coordinate keys must be present. If either is missing, the navigation page
            // opens with no destination extras.
            if (data != null && data.hasKey("latitude") && data.hasKey("longitude")) {
                JSONObject d = convertData(JSONObject.class, data);
                if (d != null) {
                    double endLatitude = d.getDouble("latitude");
                    double endLongitude = d.getDouble("longitude");
                    intent.putExtra("latitude", endLatitude);
                    intent.putExtra("longitude", endLongitude);
                }
            }

            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("error", "not find activity");
            errorCallback(callback, writableMap);
        }
    }
}
