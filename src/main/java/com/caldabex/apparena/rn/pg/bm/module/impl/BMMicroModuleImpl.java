/*
 * Lets React Native code close its hosting page, optionally with a return value, and forward
 * page-listener and back-press events to the native RNService. configApiMethod registers all four
 * actions as lambdas in mMethodConfig. The closing methods use the bridge's current activity and
 * fall back to ArenaBaseActivity's foreground activity when there is none. The forwarding methods
 * call getRnService and do nothing when it returns null.
 */
package com.caldabex.apparena.rn.pg.bm.module.impl;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.service.layer.rn.RNActionTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.json.JSONException;
import org.json.JSONObject;

public class BMMicroModuleImpl extends BaseBmModuleImpl {

    public BMMicroModuleImpl(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected void configApiMethod() {
        // The close and onBackPressed actions ignore the incoming data and callback.
        mMethodConfig.put("close", (Function<ModuleMethodParam, Void>) param -> {
            close();
            return null;
        });
        mMethodConfig.put("closeAndReturnParam", (Function<ModuleMethodParam, Void>) param -> {
            closeAndReturnParam(param.data);
            return null;
        });
        mMethodConfig.put("requestPageListener", (Function<ModuleMethodParam, Void>) param -> {
            requestPageListener(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("onBackPressed", (Function<ModuleMethodParam, Void>) param -> {
            onBackPressed();
            return null;
        });
    }

    public void close() {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            // Falls back to the app's foreground activity when the React context reports no
            // current one.
            activity = ArenaBaseActivity.getForegroundActivity();
        }
        activity.finish();
    }

    public void closeAndReturnParam(ReadableMap param) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            activity = ArenaBaseActivity.getForegroundActivity();
        }
        Intent intent = new Intent();
        // Only the "value" key is read, and it is passed back as the "rnReturnParam" string extra.
        // If the key is absent, the caller still gets RESULT_OK, with an intent that has no extra.
        JSONObject dataJson = convertData(JSONObject.class, param);
        if (dataJson != null && dataJson.has("value")) {
            try {
                String value = dataJson.getString("value");
                intent.putExtra("rnReturnParam", value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The result must be set before finish so that the launching activity receives this
        // intent.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    public void requestPageListener(ReadableMap data, Object callback) {
        try {
            // Missing fields default to clear=false, type 0 and empty module and route names.
            boolean clear = getParamValue(data, ReadableType.Boolean, "clear", false);
            int nType = getParamValue(data, ReadableType.Number, "type", 0);
            String moduleName = getParamValue(data, ReadableType.String, "moduleName", "");
            String routeKey = getParamValue(data, ReadableType.String, "routeKey", "");

            RNService rnService = getRnService();
            if (rnService != null) {
                // Packs the four values into a plain map, the payload for the
                // REQUEST_PAGE_LISTENER action.
                Map<String, Object> param = new HashMap<>(3);
                param.put("type", nType);
                param.put("moduleName", moduleName);
                param.put("routeKey", routeKey);
                param.put("clear", clear);
                rnService.doAction(RNActionTypeEnum.REQUEST_PAGE_LISTENER, param);
            }
        } catch (Exception ignored) {
        }
    }


    public void onBackPressed() {
        RNService rnService = getRnService();
        if (rnService != null) {
            // Delegates the back press to RNService as an ON_BACK_PRESSED action with no payload.
            rnService.doAction(RNActionTypeEnum.ON_BACK_PRESSED);
        }
    }
}
