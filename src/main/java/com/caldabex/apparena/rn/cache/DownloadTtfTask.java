/*
 * Downloads the icon font named by a FastKV url into files/iconfont. The download runs
 * synchronously inside run, so the task belongs on a background thread. KV_KEY_TTF_DOWNLOAD_URL
 * records the url last written, so a rerun skips the network unless the url changed or the file is
 * gone.
 */
package com.caldabex.apparena.rn.cache;

import android.text.TextUtils;
import android.util.Log;

import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.util.UIUtils;

import java.io.File;
import java.io.InputStream;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 字体图标ttf文件下载
 */
public class DownloadTtfTask implements Runnable {

    /**
     * FastKV中保存ttf下载地址的key，由RN通过configPramToNative下发
     */
    public static final String KV_KEY_TTF_URL = "iconfontTtfUrl";

    /**
     * FastKV中保存已下载ttf地址的key
     */
    public static final String KV_KEY_TTF_DOWNLOAD_URL = "iconfontTtfDownloadUrl";

    public static final String TTF_FILE_NAME = "iconfont.ttf";

    /**
     * Does nothing without a configured url, or when that url was already downloaded.
     */
    @Override
    public void run() {
        String url = CacheApplication.getInstance().readFastKVCache(KV_KEY_TTF_URL, String.class, "");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        File file = getTtfFile();
        String downloadUrl = CacheApplication.getInstance().readFastKVCache(KV_KEY_TTF_DOWNLOAD_URL, String.class, "");
        // Both conditions are needed: a deleted file is fetched again even when its url matches
        // the recorded one.
        if (url.equals(downloadUrl) && file.exists()) {
            return;
        }
        InputStream is = BizNetworkHelp.getInstance().downloadHttp(url);
        // A null stream ends the task without recording the url, so the next run retries.
        if (is == null) {
            Log.i("BM001_LOG", "DownloadTtfTask---下载失败");
            return;
        }
        // Closing the Okio source also closes the input stream. The url is recorded only after
        // writeAll completes, so a failed write leaves the old value and a later run retries;
        // exceptions are printed and not rethrown.
        try (Source source = Okio.source(is); BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            sink.writeAll(source);
            CacheApplication.getInstance().refreshFastKVCache(KV_KEY_TTF_DOWNLOAD_URL, String.class, url);
            Log.i("BM001_LOG", "DownloadTtfTask---下载完成");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the directory as a side effect and returns the path whether or not the file exists
     * yet.
     */
    public static File getTtfFile() {
        File dir = new File(UIUtils.getContext().getFilesDir(), "iconfont");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, TTF_FILE_NAME);
    }
}
