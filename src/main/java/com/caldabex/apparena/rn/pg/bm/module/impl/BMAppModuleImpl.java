/*
 * Answers app-level JS calls. Each name registered in configApiMethod maps to a method that takes
 * the JS params and a callback, and each method reports back through successCallback or
 * errorCallback rather than a return value. Data comes from build constants, the app data service,
 * AppUtils, UIUtils and Build. Actions go to the app manager service, the RN service action
 * channel, the current activity's window, PermissionTool or the system settings page. Calls that
 * need a page fail through the error callback when getCurrentActivity is null, except
 * gotoAppSettingPage, which falls back to the application context.
 */
package com.caldabex.apparena.rn.pg.bm.module.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.app.AppManagerService;
import com.caldabex.apparena.service.layer.data.AppDataService;
import com.caldabex.apparena.service.layer.data.AppDataTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNActionTypeEnum;
import com.caldabex.apparena.util.AppUtils;
import com.caldabex.apparena.util.PermissionTool;
import com.caldabex.apparena.util.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * 基础应用层：网络配置、版本、设备信息、权限、屏幕常亮等
 */
public class BMAppModuleImpl extends BaseBmModuleImpl {

    public BMAppModuleImpl(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected void configApiMethod() {
        // The lambdas return null because results reach JS through the callback.
        mMethodConfig.put("getNetConfig", (Function<ModuleMethodParam, Void>) param -> {
            getNetConfig(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("setTitleBarBgColor", (Function<ModuleMethodParam, Void>) param -> {
            setTitleBarBgColor(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("appUpdate", (Function<ModuleMethodParam, Void>) param -> {
            appUpdate(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("getVersion", (Function<ModuleMethodParam, Void>) param -> {
            getVersion(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("getUmengChannel", (Function<ModuleMethodParam, Void>) param -> {
            getUmengChannel(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("setKeepScreenOn", (Function<ModuleMethodParam, Void>) param -> {
            setKeepScreenOn(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("getDeviceInfo", (Function<ModuleMethodParam, Void>) param -> {
            getDeviceInfo(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("checkPermission", (Function<ModuleMethodParam, Void>) param -> {
            checkPermission(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("requestPermission", (Function<ModuleMethodParam, Void>) param -> {
            requestPermission(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("gotoAppSettingPage", (Function<ModuleMethodParam, Void>) param -> {
            gotoAppSettingPage(param.data, param.callback);
            return null;
        });
    }

    /**
     * 网络配置：serverUrl、envId、token、companyId
     */
    public void getNetConfig(ReadableMap param, Object callback) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("serverUrl", BasisConfigConstant.SERVER_URL);
        writableMap.putString("envId", BasisConfigConstant.ENV_ID_VALUE);
        AppDataService appDataService = (AppDataService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_DATA);
        // Without the app data service, the result carries only serverUrl and envId.
        if (appDataService != null) {
            writableMap.putString("token", (String) appDataService.getData(AppDataTypeEnum.TOKEN));
            writableMap.putString("companyId", (String) appDataService.getData(AppDataTypeEnum.COMPANY_ID));
        }
        successCallback(callback, writableMap);
    }

    /**
     * 设置状态栏颜色，param color 如 "#FFFFFF"
     */
    public void setTitleBarBgColor(ReadableMap param, Object callback) {
        Activity activity = getCurrentActivity();
        String color = getParamValue(param, ReadableType.String, "color", "");
        if (activity == null || TextUtils.isEmpty(color)) {
            errorCallback(callback, "error", "颜色或页面不存在");
            return;
        }
        try {
            // Parsed on the calling thread, so a bad value reaches the error callback here; only
            // the window change is posted to the UI thread. For example "#FFF" throws, because
            // only six or eight hex digits after "#" are accepted.
            int colorValue = Color.parseColor(color);
            activity.runOnUiThread(() -> activity.getWindow().setStatusBarColor(colorValue));
            // Success is sent without waiting for the UI thread to apply the color.
            successCallback(callback, "color", color);
        } catch (IllegalArgumentException e) {
            errorCallback(callback, "error", "颜色格式错误：" + color);
        }
    }

    /**
     * 检测更新和更新
     */
    public void appUpdate(ReadableMap param, Object callback) {
        AppManagerService appManagerService = (AppManagerService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_MANAGER);
        Activity activity = getCurrentActivity();
        if (appManagerService != null && activity != null) {
            // Success only means the version check was started.
            appManagerService.checkNewVersion(activity);
            successCallback(callback, "success", "true");
        } else {
            errorCallback(callback, "error", "服务或页面不存在");
        }
    }

    public void getVersion(ReadableMap param, Object callback) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("version", AppUtils.getVersionName(UIUtils.getContext()));
        writableMap.putInt("versionCode", AppUtils.getVersionCode(UIUtils.getContext()));
        successCallback(callback, writableMap);
    }

    public void getUmengChannel(ReadableMap param, Object callback) {
        successCallback(callback, "channel", AppUtils.getUmengChannel());
    }

    /**
     * param keepInTheActivity "true" 开启，其他关闭
     */
    public void setKeepScreenOn(ReadableMap param, Object callback) {
        // Only the exact string "true" enables it; "TRUE", "1" or a missing key all disable it.
        boolean keepScreenOn = "true".equals(getParamValue(param, ReadableType.String, "keepInTheActivity", "false"));
        Map<String, Object> paramMap = new HashMap<>(1);
        paramMap.put("keepScreenOn", keepScreenOn);
        // Handled through the RN service action channel; success is reported as soon as the
        // request is handed over.
        requestRNServiceAction(RNActionTypeEnum.SET_KEEP_SCREEN_ON, paramMap);
        successCallback(callback, "success", "true");
    }

    public void getDeviceInfo(ReadableMap param, Object callback) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("brand", Build.BRAND);
        writableMap.putString("model", Build.MODEL);
        writableMap.putString("osVersion", Build.VERSION.RELEASE);
        writableMap.putInt("sdkInt", Build.VERSION.SDK_INT);
        // ANDROID_ID from Settings.Secure; on Android 8 and later it differs per app signing key
        // and user.
        writableMap.putString("deviceId", Settings.Secure.getString(UIUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        writableMap.putInt("screenWidth", UIUtils.getScreenWidth());
        writableMap.putInt("screenHeight", UIUtils.getScreenHeight());
        writableMap.putString("appVersion", AppUtils.getVersionName(UIUtils.getContext()));
        successCallback(callback, writableMap);
    }

    /**
     * param permissions 权限数组；返回 权限 → 是否已授权
     */
    public void checkPermission(ReadableMap param, Object callback) {
        // Names are normalized by readPermissions, and a missing or non-array permissions value
        // also gives an empty list.
        List<String> permissions = readPermissions(param);
        if (permissions.isEmpty()) {
            errorCallback(callback, "error", "权限不能为空");
            return;
        }
        WritableMap writableMap = Arguments.createMap();
        for (String permission : permissions) {
            // Keys are the normalized names, so ["Manifest.permission.CAMERA"] gives
            // {"android.permission.CAMERA": true} when granted.
            writableMap.putBoolean(permission, ContextCompat.checkSelfPermission(UIUtils.getContext(), permission) == PackageManager.PERMISSION_GRANTED);
        }
        successCallback(callback, writableMap);
    }

    /**
     * param permissions 权限数组，如 ["Manifest.permission.WRITE_EXTERNAL_STORAGE"]
     */
    public void requestPermission(ReadableMap param, Object callback) {
        List<String> permissions = readPermissions(param);
        Activity activity = getCurrentActivity();
        // PermissionTool needs a FragmentActivity, so pages of other types get the error callback.
        if (permissions.isEmpty() || !(activity instanceof FragmentActivity)) {
            errorCallback(callback, "error", "权限或页面不存在");
            return;
        }
        // Runs on the UI thread. The two runnables report result "true" through the success
        // callback or result "false" through the error callback, while bad input above uses the
        // key "error".
        activity.runOnUiThread(() -> PermissionTool.checkPermission((FragmentActivity) activity,
                "即将申请权限", "本功能需要相关权限",
                () -> successCallback(callback, "result", "true"),
                () -> errorCallback(callback, "result", "false"),
                permissions.toArray(new String[0])));
    }

    public void gotoAppSettingPage(ReadableMap param, Object callback) {
        Activity activity = getCurrentActivity();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + UIUtils.getContext().getPackageName()));
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK, so it
        // is added only on the fallback path.
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UIUtils.getContext().startActivity(intent);
        }
        successCallback(callback, "success", "true");
    }

    /**
     * "Manifest.permission.X" is read as "android.permission.X".
     */
    private List<String> readPermissions(ReadableMap param) {
        List<String> permissions = new ArrayList<>();
        // A missing or non-array permissions value gives an empty list.
        if (param == null || !param.hasKey("permissions") || param.getType("permissions") != ReadableType.Array) {
            return permissions;
        }
        ReadableArray array = param.getArray("permissions");
        for (int i = 0; i < array.size(); i++) {
            String permission = array.getString(i);
            // Other strings, such as names already starting with "android.permission.", pass
            // through unchanged.
            if (permission.startsWith("Manifest.permission.")) {
                permission = "android.permission." + permission.substring("Manifest.permission.".length());
            }
            permissions.add(permission);
        }
        return permissions;
    }
}
