/*
 * Holds process-wide references that init captures once: the Application and its context, plus a
 * Handler, thread and thread id taken from the thread that calls init. These are handed to UIUtils
 * before ARouter is initialized, and the service-layer singleton is then created.
 */
package com.caldabex.apparena;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.util.UIUtils;

public class ArenaBasisApplication {

    private static ArenaBasisApplication mCacheApplication = new ArenaBasisApplication();

    public static ArenaBasisApplication getInstance() {
        return mCacheApplication;
    }

    public Application mApplication;
    public static Context mContext;
    public static Handler mMainThreadHandler;
    public static Thread mMainThread;
    public static int mMainThreadId;

    public void init(final Application application) {

        mApplication = application;
        mContext = application;
        // The no-argument Handler binds to the calling thread's Looper, so init must run on a
        // thread that has one, such as the main thread.
        mMainThreadHandler = new Handler();
        mMainThread = Thread.currentThread();
        mMainThreadId = android.os.Process.myTid();
        UIUtils.init(application, mMainThread, mMainThreadId, mMainThreadHandler);
        ARouter.init(mApplication);
        // The return value is discarded; the call only makes sure the singleton exists.
        ServiceLayerManager.getInstance();
    }

}
