package com.caldabex.apparena.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Two background pools: the short pool for quick work (cache reads and writes), the long pool for
 * network requests and downloads.
 */
public class ThreadManager {

    private static ExecutorService mShortPool;
    private static ExecutorService mLongPool;

    public static synchronized ExecutorService getShortPool() {
        if (mShortPool == null) {
            mShortPool = Executors.newFixedThreadPool(3);
        }
        return mShortPool;
    }

    public static synchronized ExecutorService getLongPool() {
        if (mLongPool == null) {
            mLongPool = Executors.newFixedThreadPool(5);
        }
        return mLongPool;
    }
}
