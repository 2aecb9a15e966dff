/*
 * Holds one picked media file's paths and its fixed type, which Luban reads through getPath and
 * getMimeType.
 */
package com.caldabex.apparena.compress.bean;

/**
 * 选择器返回的一条本地媒体。path 为原文件，cutPath 为裁剪后的文件，compressPath 为压缩后的文件；
 * 没有裁剪或压缩时对应路径为 null。
 */
public class LocalMedia {

    public String path;
    public String cutPath;
    public String compressPath;
    /** PictureMimeType.ofImage() 或 ofVideo() */
    private final int mimeType;

    /**
     * cutPath and compressPath start null; only path and the type are set here.
     */
    public LocalMedia(String path, int mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public String getCutPath() {
        return cutPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public int getMimeType() {
        return mimeType;
    }
}
