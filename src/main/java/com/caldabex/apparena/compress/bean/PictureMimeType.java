/*
 * Fixed numbers for image and video, which Luban compares with getMimeType().
 */
package com.caldabex.apparena.compress.bean;

/**
 * 媒体类型，值与 LocalMedia.getMimeType() 相同
 */
public final class PictureMimeType {

    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
