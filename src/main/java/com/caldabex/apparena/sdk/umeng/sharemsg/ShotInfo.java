/*
 * Plain holder for an image share. Only needNativeUI has a setter; title, filePath and platform
 * have getters only.
 */
package com.caldabex.apparena.sdk.umeng.sharemsg;

/**
 * 图片分享：filePath 为本地路径或图片地址
 */
public class ShotInfo {
    private String title;
    private String filePath;
    /**
     * 平台，SHARE_MEDIA 的名称，如 WEIXIN
     */
    private String platform;
    /**
     * 是否显示分享面板
     */
    private boolean needNativeUI;

    public String getTitle() {
        return title;
    }

    public String getFilePath() {
        return filePath;
    }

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
