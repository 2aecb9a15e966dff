/*
 * Pairs each share target with a display label and an icon URL, either of which may be empty; NONE
 * has both empty. SharePopup's platform switch matches strings equal to the constant names MSM,
 * HTML and SAVE.
 */
package com.caldabex.apparena.support.choose.share;

public enum  SharePlatform {
    NONE("",""),
    WEIXIN("微信","https://static.example/ehomeresource/appimage/weixin.png"),
    WEIXIN_CIRCLE("朋友圈","https://static.example/ehomeresource/appimage/pengyouquan.png"),
    MSM("短信",""),
    QRCODE("二维码","https://static.example/ehomeresource/appimage/qrcode_blue.png"),
    HTML("链接",""),
    SAVE("保存到本地","https://static.example/ehomeresource/appimage/app/download.png"),
    WXWORK("企业微信","https://static.example/ehomeresource/appimage/app/wxwork.png");

    private String name;
    private String icon;
    SharePlatform(String name, String icon){
        this.name = name;
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
