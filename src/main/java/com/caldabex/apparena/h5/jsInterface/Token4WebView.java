/*
 * Hands the user token to web page script through a toString marked as JavascriptInterface; script
 * calling it gets the token, or an empty string when no user service is registered.
 */
package com.caldabex.apparena.h5.jsInterface;

import android.webkit.JavascriptInterface;

import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.user.UserInfoService;

public class Token4WebView {
    @Override
    @JavascriptInterface
    public String toString() {
        UserInfoService userService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if (userService == null) {
            return "";
        } else {
            return userService.getToken();
        }
    }
}
