/*
 * Detects stalls of the main thread with a daemon thread that repeatedly posts a tiny task to the
 * main looper and polls every 100 ms, up to 5000 ms, for it to run. If the task has not run and
 * monitoring is still on, the thread logs the measured blocked time and notifies the listener,
 * then waits a second before the next probe. start and stop share the static state under sLock;
 * stop clears the flag and interrupts the thread to end its loop.
 */
package com.bradevik.cockroach;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ANR检测器
 */
public class AnrWatchdog {
    private static final String TAG = "AnrWatchdog";
    /**
     * Upper bound of each probe in ms; because the poll steps by 100, a probe gives up after 50
     * sleeps.
     */
    private static final int ANR_TIMEOUT = 5000;
    private static final Object sLock = new Object();
    
    /**
     * Volatile so the watchdog thread, which reads it without the lock, sees stop clearing it at
     * the loop head, inside the poll and before reporting.
     */
    private static volatile boolean sIsMonitoring = false;
    private static Thread sWatchdogThread;
    private static AnrListener sAnrListener;
    
    public interface AnrListener {
        void onAnrDetected(long timeout);
    }
    
    public static void start(AnrListener listener) {
        synchronized (sLock) {
            // A repeated start while running is ignored, so the first listener stays and no second
            // thread is created.
            if (sIsMonitoring) return;
            
            sIsMonitoring = true;
            sAnrListener = listener;
            startWatchdog();
        }
    }
    
    public static void stop() {
        synchronized (sLock) {
            sIsMonitoring = false;
            if (sWatchdogThread != null) {
                // The interrupt wakes the thread from either sleep, and its InterruptedException
                // breaks the loop.
                sWatchdogThread.interrupt();
                sWatchdogThread = null;
            }
            sAnrListener = null;
        }
    }
    
    private static void startWatchdog() {
        sWatchdogThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (sIsMonitoring && !Thread.currentThread().isInterrupted()) {
                    try {
                        long startTime = System.currentTimeMillis();
                        
                        // 向主线程发送一个任务
                        final AtomicBoolean isCompleted = new AtomicBoolean(false);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                isCompleted.set(true);
                            }
                        });
                        
                        // 等待检测结果
                        long waitTime = 0;
                        // Rechecking sIsMonitoring here lets stop end a pending probe within about
                        // 100 ms instead of waiting out the timeout.
                        while (!isCompleted.get() && waitTime < ANR_TIMEOUT && sIsMonitoring) {
                            Thread.sleep(100);
                            waitTime += 100;
                        }
                        
                        // The sIsMonitoring check keeps a probe cut short by stop from being
                        // reported as a stall.
                        if (!isCompleted.get() && sIsMonitoring) {
                            // 主线程被阻塞，发生ANR
                            long blockedTime = System.currentTimeMillis() - startTime;
                            Log.w(TAG, "ANR detected! Main thread blocked for " + blockedTime + "ms");
                            
                            if (sAnrListener != null) {
                                sAnrListener.onAnrDetected(blockedTime);
                            }
                        }
                        
                        // 等待一段时间再进行下一次检测
                        Thread.sleep(1000);
                        
                    } catch (InterruptedException e) {
                        // 线程被中断，退出循环
                        break;
                    } catch (Exception e) {
                        // 其他异常，继续监控
                        Log.e(TAG, "Watchdog error", e);
                    }
                }
            }
        }, "AnrWatchdog");
        
        // Daemon, so this thread does not keep the process alive on its own.
        sWatchdogThread.setDaemon(true);
        sWatchdogThread.start();
    }
}
