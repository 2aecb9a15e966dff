package com.caldabex.apparena.service.layer;

/**
 * Keys for ServiceLayerManager.queryService. Each constant must have a matching put in its
 * constructor.
 */
public enum ServiceTypeEnum
{
    //App生命周期监听
    APP_LIFE_MONITOR,
    //web相关
    WEB,
    //rn相关
    RN,
    //app消息类
    MESSAGE,
    //app数据相关
    APP_DATA,
    //app跳转相关
    APP_ROUTE,
    //APP相关的native-action，如获取app版本号, eventBus等
    NATIVE_ACTION,
    //app 启动相关
    APP_BOOT,
    //app管理相关（静默更新等）
    APP_MANAGER,
    //用户
    USER,

    /**
     * Maps to EventPoolService in ServiceLayerManager.
     */
    EVENT_POOL,
    //app初始化
    NATIVE_ACTION_INIT,
    //打印设备管理
    NATIVE_ACTION_PRINT_DEVICE_MANAGE,
    //自动发送到微信
    NATIVE_ACTION_AUTO_SEND_TO_WECHAT,

    FUSION_RTC
}
