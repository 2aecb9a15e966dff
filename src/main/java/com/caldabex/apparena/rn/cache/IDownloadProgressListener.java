package com.caldabex.apparena.rn.cache;

/**
 * RN bundle下载进度监听
 */
public interface IDownloadProgressListener {
    /**
     * @param progress 0..100
     */
    void onProgress(float progress);
}
