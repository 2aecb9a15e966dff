/*
 * Receives the download-result local broadcast sent by DownloadRNBundleTask.hint. It forwards the
 * result type to RnApplication on the main thread; the message is only logged.
 */
package com.caldabex.apparena.rn.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.caldabex.apparena.rn.RnApplication;
import com.caldabex.apparena.util.UIUtils;

/**
 * RN 下载广播监听
 */
public class DownloadReceiver extends BroadcastReceiver {

    public static final String ACTION_DOWNLOAD_RESULT =
            "com.caldabex.apparena.rn.cache.downloadReceiver";

    public static final String EXTENDED_DATA_MESSAGE = "message";
    public static final String EXTENDED_DATA_TYPE = "type";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // A broadcast without extras carries no result and is ignored.
        if (extras == null || extras.size() == 0) {
            return; // 没有结果数据则返回
        }
        // A missing type reads as 0, which equals DownloadRNBundleTask.TYPE_OK.
        final int type = extras.getInt(EXTENDED_DATA_TYPE);
        String message = intent.getExtras().getString(EXTENDED_DATA_MESSAGE);
        Log.i("BM001_LOG", "DownloadReceiver:" + "接受到结果：" + type + "--" + message);
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                // 刷新状态
                RnApplication.getInstance().notifyDownloadBundleFinish(type);
            }
        });
    }

}
