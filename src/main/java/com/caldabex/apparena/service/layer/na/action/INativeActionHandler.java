package com.caldabex.apparena.service.layer.na.action;

import android.app.Activity;

import java.util.Map;

/**
 * Shared by NativeActionService, its proxy, RNService and handlers added through
 * addNativeActionHandler.
 */
public interface INativeActionHandler {

    /**
     * @param event    事件类型
     * @param activity activity环境
     * @param params   参数
     * @param callback 原生处理 完毕后回调
     * @return 是否处理成功
     */
    boolean openAction(NativeActionTypeEnum event, Activity activity, Map<String, Object> params, INativeActionCallback callback);
}
