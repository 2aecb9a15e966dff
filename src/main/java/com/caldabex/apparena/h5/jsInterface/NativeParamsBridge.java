/*
 * Exposes values to web page script through JavascriptInterface methods. shopCode reads the
 * shopCode value from the user service, returning an empty string when no user service is
 * registered, and shopRole returns a fixed 0.
 */
package com.caldabex.apparena.h5.jsInterface;

import android.webkit.JavascriptInterface;

import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.user.UserInfoService;

public class NativeParamsBridge {

    @JavascriptInterface
    public String shopCode() {
        //公寓编号(shopCode)
        UserInfoService userService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if (userService == null) {
            return "";
        } else {
            return (String) userService.getUserInfoValue("shopCode");
        }
    }

    @JavascriptInterface
    public int shopRole() {
        int shopRole = 0;
        return shopRole;
    }

}
