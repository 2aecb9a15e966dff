package com.caldabex.apparena.rn.cache;

/**
 * 解析出bundle文件后执行下载
 */
public interface IDownloadBundleFileCallback {
    /**
     * @param url      下载地址
     * @param ver      文件名中的版本号
     * @param fileName 本地保存的文件名
     */
    void doDownloadBundleFile(String url, String ver, String fileName);
}
