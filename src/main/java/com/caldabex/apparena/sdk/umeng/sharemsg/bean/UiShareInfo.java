package com.caldabex.apparena.sdk.umeng.sharemsg.bean;

import com.caldabex.apparena.sdk.umeng.sharemsg.ShareInfo;

/**
 * H5 发起的链接分享：指定平台，或由分享面板选择平台
 */
public class UiShareInfo extends ShareInfo {
    /**
     * 平台，SHARE_MEDIA 的名称，如 WEIXIN
     */
    private String platform;
    /**
     * 是否显示分享面板
     */
    private boolean needNativeUI;

    public String getPlatform() {
        return platform;
    }

    public boolean isNeedNativeUI() {
        return needNativeUI;
    }

    public void setNeedNativeUI(boolean needNativeUI) {
        this.needNativeUI = needNativeUI;
    }
}
