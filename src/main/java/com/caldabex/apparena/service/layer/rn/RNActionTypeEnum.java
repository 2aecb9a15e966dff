/*
 * Action types passed to RNService.doAction to select an RN-side operation. Examples include
 * clearing the cache, updating the bundle and font, recording load and environment details,
 * refreshing user info, and setting keep-screen-on. Only some constants carry a doc comment; the
 * rest are described by their names alone.
 */
package com.caldabex.apparena.service.layer.rn;

public enum RNActionTypeEnum {
    /**
     * 清除rn缓存及bundle包
     */
    CLEAR_CACHE,
    /**
     * 环境记录
     */
    ENV_RECORD,
    /**
     * 记录首次打开时长
     */
    LOAD_RECORD,
    /**
     * 加载rn 纯 page 页面
     */
    PURE_RN_RUNTIME,
    /***
     * 更新bundle 和ttf字体
     */
    UPDATE_BUNDLE_AND_TTF,
    /***
     * 显示小于当前版本的提示
     */
    SHOW_APP_VERSION_LOWER_HINT,
    PRE_LOAD_DATA_CACHE,
    DOWNLOAD_BUNDLE_VERSION,
    NATIVE_CALL_RN,
    DOWNLOAD_BUNDLE_BY_PROGRESS,
    RECORD_ERROR,
    DOWNLOAD_ICONFONT_TTF,
    NOTIFICATION_NATIVE_RENDER_FINISH,
    GET_LAST_RN_MODULE_NAME,
    REQUEST_PAGE_LISTENER,
    ON_BACK_PRESSED,
    /**
     * 刷新用户信息
     */
    REFRESH_USER_INFO,
    /**
     * 刷新分包模块路由配置
     */
    REFRESH_SUBPACKAGE_MOUDULE_ROUTER_CONFIG,
    /**
     * 设置keepScreenOn
     */
    SET_KEEP_SCREEN_ON

}
