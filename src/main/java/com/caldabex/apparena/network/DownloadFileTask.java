/*
 * Runnable that saves a URL's content into the app's internal files directory under the given file
 * name and reports the saved path through the callback. run checks the URL, and checkNeedDownload
 * builds mFilePath and skips the download when a regular file already exists there. downFile
 * streams the body to that path with Okio, and retryDownload allows more attempts before reporting
 * null. All of this runs on whichever thread calls run.
 */
package com.caldabex.apparena.network;

import android.text.TextUtils;
import android.util.Log;

import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.util.log.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/***
 * 文件下载任务
 */
public class DownloadFileTask implements Runnable {
    private static final String TAG = "DownloadFileTask";
    private String fileName;//下载文件的文件名,只保存文件名
    private String downloadUrl;//文件的下载地址

    private DownloadFileTaskCallback callback;

    private String mFilePath;
    /**
     * This counts the remaining retries: 2 allows three attempts in all. It is never reset, so
     * running the same instance again leaves fewer retries.
     */
    private int mRetryDownloadSize = 2;

    /**
     * @param fileName    下载文件的文件名,只保存文件名(如:a.png)
     * @param downloadUrl 文件的下载地址
     */
    public DownloadFileTask(String fileName, String downloadUrl, DownloadFileTaskCallback callback) {
        this.fileName = fileName;
        this.downloadUrl = downloadUrl;
        this.callback = callback;
    }

    @Override
    public void run() {
        Log.i("BM001_LOG", "DownloadFileTask开始下载文件");
        if (!TextUtils.isEmpty(downloadUrl)) {
            checkAndDownload(downloadUrl);
        } else {
            // mFilePath is still null here because checkNeedDownload has not run, so an empty URL
            // reports null.
            callback.callback(mFilePath);
        }
        Log.i("BM001_LOG", "DownloadFileTask下载文件完成");
    }

    /**
     * 检查文件是否需要下载，需要则下载
     *
     * @param downloadUrl 文件的下载地址
     */
    private void checkAndDownload(String downloadUrl) {
        if (checkNeedDownload()) {
            //文件不存在,则下载文件
            LogUtils.d("BM001_LOG", TAG + downloadUrl);
            downFile();
        } else {
            callback.callback(mFilePath);
        }
    }

    /**
     * @description 功能描述: 检查文件是否需要下载(是否存在且为文件)
     */
    public boolean checkNeedDownload() {
        File fileDir = UIUtils.getContext().getFilesDir();
        // downFile writes to this path, so it must be set before downFile runs; for example
        // "a.png" becomes the files directory followed by "/a.png".
        mFilePath = fileDir.getAbsolutePath() + File.separator + fileName;
        File file = new File(mFilePath);
        // A directory at that path also counts as needing a download.
        return !file.exists() || !file.isFile();
    }

    /*
     * 下载文件 */
    public void downFile() {
        InputStream is = BizNetworkHelp.getInstance().downloadHttp(downloadUrl);
        if (is != null) {
            Log.i("BM001_LOG", "DownloadFileTask下载文件成功，开始保存");
            BufferedSink sink = null;
            try {
                BufferedSource bufferedSource = Okio.buffer(Okio.source(is));
                sink = Okio.buffer(Okio.sink(new File(mFilePath)));
                sink.writeAll(bufferedSource);
                // The callback runs inside the try block, so an exception it throws sends the task
                // into retryDownload.
                callback.callback(mFilePath);
                Log.i("BM001_LOG", "DownloadFileTask下载文件成功，保存成功");
            } catch (Throwable ex) {
                Log.i("BM001_LOG", "DownloadFileTask下载文件成功，保存异常：" + ex.getMessage());
                ex.printStackTrace();
                retryDownload();
            } finally {
                if (sink != null) {
                    try {
                        sink.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                try {
                    is.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            retryDownload();
        }
    }

    private void retryDownload() {
        if (mRetryDownloadSize > 0) {
            mRetryDownloadSize--;
            Log.i("BM001_LOG", "DownloadFileTask下载文件失败，重试下载");
            downFile();
        } else {
            // Once the retries are used up, the callback receives null to signal failure.
            callback.callback(null);
        }
    }

    public interface DownloadFileTaskCallback {

        void callback(String filePath);
    }
}
