/*
 * Background service that runs the RN bundle and TTF download tasks named by an Intent extra.
 * onHandleIntent runs on the IntentService worker thread, reads the task name and hands it to
 * doTask with no progress listener. doTask runs the selected tasks synchronously, one after
 * another.
 */
package com.caldabex.apparena.rn.cache;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * 离线包下载服务
 */
public class DownloadBundleAndTtfService extends IntentService {

    /**
     * 初始化
     */
    public final static int DOWNLOAD_TYPE_INIT = 1;

    /**
     * 重置
     */
    public final static int DOWNLOAD_TYPE_RESET = 2;

    /**
     * 任务名称
     */
    public static final String PARAM_TASK_NAME = "taskName";
    /**
     * 下载任务-RN离线包
     */
    public static final String TASK_DOWNLOAD_RN_BUNDLE = "rnBundle";
    /**
     * 下载任务-ttf文件
     */
    public static final String TASK_DOWNLOAD_TTF = "ttf";
    public static final String TASK_DOWNLOAD_RN_BUNDLE_TTF = "rnBundleTtf";

    private static final String TAG = "DownloadBundleAndTtfService---";

    /** 当网络状态出现问题的时候，子线程获取数据失败 重试的次数 */
    private int mRetryDownloadSize = 2;

    public DownloadBundleAndTtfService() {
        super(DownloadBundleAndTtfService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i("BM001_LOG", TAG + "开始执行");
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String taskName = bundle.getString(PARAM_TASK_NAME);
            // An Intent cannot carry a listener, so progress callbacks are not delivered on this
            // path.
            doTask(taskName, null);
        }
    }

    /**
     * Public so a caller can run tasks directly with a listener; an unrecognised name does
     * nothing.
     */
    public void doTask(String taskName, IDownloadProgressListener listener) {
        switch (taskName) {
            case TASK_DOWNLOAD_TTF:
                new DownloadTtfTask().run();
                break;
            case TASK_DOWNLOAD_RN_BUNDLE:
                new DownloadRNBundleTask(listener).run();
                break;
            // The bundle check finishes before the TTF download starts, as both run on the current
            // thread.
            case TASK_DOWNLOAD_RN_BUNDLE_TTF:
                new DownloadRNBundleTask(listener).run();
                new DownloadTtfTask().run();
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("BM001_LOG", TAG + "执行完成");
    }
}
