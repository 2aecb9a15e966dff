/*
 * Page kinds, among them splash, guide and login, that getPageClass looks up.
 */
package com.caldabex.apparena.service.layer.data;

public enum PageClassTypeEnum
{
    //闪屏页
    SPLASH,

    //rn容器页面默认地址
    RN,

    GUIDE,

    LOGIN
}
