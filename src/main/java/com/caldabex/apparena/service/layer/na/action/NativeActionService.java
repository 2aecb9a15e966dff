/*
 * ARouter provider that handles native actions itself and also accepts further
 * INativeActionHandler implementations. It also offers an app update check and two logout entry
 * points that each take an integer reason code.
 */
package com.caldabex.apparena.service.layer.na.action;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface NativeActionService extends IProvider, INativeActionHandler {

    //添加此接口处理实现类
    void addNativeActionHandler(INativeActionHandler nativeActionHandler);

    void checkAppUpdate();

    /**
     * 退出app
     */
    void logout(int reason);

    /**
     * 退出app请求
     */
    void logoutRequest(int reason);
}
