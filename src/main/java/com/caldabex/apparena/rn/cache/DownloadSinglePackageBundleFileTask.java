/*
 * Downloads one RN bundle file for the non-split runtime and installs it at
 * RnApplication.getBundlePath. The response is written to a .tmp file beside the bundle, gunzipped
 * first when the URL ends in .rar, then renamed to the bundle path. On success it sends the
 * TYPE_OK hint and stores url######ver, which parseAndDownloadBundleFile later compares against.
 * Failed requests are retried per URL.
 */
package com.caldabex.apparena.rn.cache;

import android.util.Log;

import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.rn.RnApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 单分包环境 从网络上拉取bundle文件
 */
public class DownloadSinglePackageBundleFileTask implements IDownloadBundleFileCallback {

    /**
     * Remaining retries per URL, kept for the life of this instance; a URL seen for the first time
     * gets 2.
     */
    private Map<String, Integer> mRetryDownloadSize = new HashMap<>(1);

    @Override
    public void doDownloadBundleFile(String url, String ver, String fileName) {
        Log.i("BM001_LOG", "DownloadRNBundleTask---开始下载");
        if (!mRetryDownloadSize.containsKey(url)) {
            mRetryDownloadSize.put(url, 2);
        }
        String path = RnApplication.getBundlePath();
        // 下载bundle文件
        InputStream is = BizNetworkHelp.getInstance().downloadHttp(url);
        // A null stream retries by recursion until the URL's count reaches 0, so one call makes at
        // most three requests; once retries run out it returns with no hint.
        if (is == null) {
            if (mRetryDownloadSize.containsKey(url)) {
                int limit = mRetryDownloadSize.get(url);
                if (limit > 0) {
                    mRetryDownloadSize.put(url, --limit);
                    // 继续重试
                    doDownloadBundleFile(url, ver, fileName);
                }
            }
            return;
        }
        Log.i("BM001_LOG", "DownloadRNBundleTask---下载完成");
        BufferedSink bufferedSink = null;
        try {
            Source source = Okio.source(is);
            // The bundle path is only written by the rename below, so a failed or partial download
            // does not reach it.
            File tmpFile = new File(path + ".tmp");
            bufferedSink = Okio.buffer(Okio.sink(tmpFile));
            if (url.toLowerCase().endsWith(".rar")) {
                // The whole response is held in memory for decompression; a null result aborts
                // before the rename.
                byte[] data = uncompress(Okio.buffer(source).readByteArray());
                if (data == null) {
                    throw new IOException("uncompress failed");
                }
                bufferedSink.write(data);
            } else {
                bufferedSink.writeAll(source);
            }
            // Closed before the rename so buffered bytes reach the file; the second close in
            // finally has no further effect.
            bufferedSink.close();
            if (!tmpFile.renameTo(new File(path))) {
                throw new IOException("rename failed");
            }
            // 更新显示
            DownloadRNBundleTask.hint(DownloadRNBundleTask.TYPE_OK, "下载完成");
            String versionBundleInfo = url + "######" + ver;
            CacheApplication.getInstance().refreshSpCache(RnApplication.SP_KEY_DOWNLOAD_BUNDLE_FILE, String.class, versionBundleInfo, true);
            Log.i("BM001_LOG", "DownloadRNBundleTask---保存成功");
        } catch (Throwable e) {
            // A failure is only printed: no hint is sent and the stored url######ver stays as it
            // was, so the same URL is downloaded again on the next check.
            e.printStackTrace();
        } finally {
            if (bufferedSink != null) {
                try {
                    bufferedSink.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * uncompress
     *
     * @param bytes bytes
     * @return byte[]
     */
    public static byte[] uncompress(byte[] bytes) {
        // Returns null for null or empty input and for any decompression error, which
        // doDownloadBundleFile treats as a failure.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        try {
            GZIPInputStream ungzip = new GZIPInputStream(in);
            byte[] buffer = new byte[1024];
            int n;
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((n = ungzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return out.toByteArray();
    }
}
