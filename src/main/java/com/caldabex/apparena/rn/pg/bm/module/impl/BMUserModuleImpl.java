/*
 * Exposes the signed-in user's profile and a logout action to JavaScript. Both look up the user
 * service from ServiceLayerManager by the USER type. getUserInfo copies profile fields from the
 * service's IUserInfoStandard and adds the token, the company id and two loose values held by the
 * service itself. logout hands off to the service and then reports success.
 */
package com.caldabex.apparena.rn.pg.bm.module.impl;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.user.IUserInfoStandard;
import com.caldabex.apparena.service.layer.user.UserInfoService;

import java.util.function.Function;

/**
 * 用户信息与登出
 */
public class BMUserModuleImpl extends BaseBmModuleImpl {

    public BMUserModuleImpl(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected void configApiMethod() {
        mMethodConfig.put("getUserInfo", (Function<ModuleMethodParam, Void>) param -> {
            getUserInfo(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("logout", (Function<ModuleMethodParam, Void>) param -> {
            logout(param.data, param.callback);
            return null;
        });
    }

    /**
     * userId、userName、phone、avatar、token、companyId、shopCode、auntCallName；未登录时返回错误
     */
    public void getUserInfo(ReadableMap param, Object callback) {
        // A missing service and a missing user object lead to the same not-logged-in error, so the
        // map below is built only when both exist.
        UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        IUserInfoStandard userInfo = userInfoService == null ? null : userInfoService.getUserInfo();
        if (userInfo == null) {
            errorCallback(callback, "error", "用户未登录");
            return;
        }
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("userId", userInfo.getUserId());
        writableMap.putString("userName", userInfo.getUserName());
        writableMap.putString("phone", userInfo.getPhone());
        writableMap.putString("avatar", userInfo.getUserAvatar());
        writableMap.putString("loginAccount", userInfo.getLoginAccout());
        writableMap.putString("externalName", userInfo.getExternalName());
        writableMap.putString("token", userInfoService.getToken());
        writableMap.putString("companyId", userInfoService.getCompanyId());
        // These two come from a generic lookup and are cast; a non-String value would throw
        // ClassCastException, while null goes into the map as a null entry.
        writableMap.putString("shopCode", (String) userInfoService.getUserInfoValue("shopCode"));
        writableMap.putString("auntCallName", (String) userInfoService.getUserInfoValue("auntCallName"));
        successCallback(callback, writableMap);
    }

    public void logout(ReadableMap param, Object callback) {
        UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if (userInfoService == null) {
            errorCallback(callback, "error", "用户服务不存在");
            return;
        }
        // Success is reported as soon as this call returns; what the argument 0 selects is up to
        // UserInfoService.
        userInfoService.logout(0);
        successCallback(callback, "success", "true");
    }
}
