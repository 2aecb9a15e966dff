/*
 * Keys for ICustomAppDataOperation.getData, whose generic result type is decided by the caller's
 * target.
 */
package com.caldabex.apparena.service.layer.data;

public enum AppDataTypeEnum {

    //当前应用服务企业编号
    COMPANY_ID,
    //当前登录token
    TOKEN,
    //消息转路由配置
    MESSAGE_ROUTE_CONFIG
}
