/*
 * Records React Native startup, load and runtime events to the Bugly log and uploads caught
 * failures to Bugly crash reporting. One instance is built when the class is initialised. Every
 * record line carries the milliseconds elapsed since then, so lines from init, the record methods
 * and the ReactMarker listener share one time base. init swaps in a fresh marker listener, runs
 * the caller's hook and logs environment details on a pool thread. error drops quick repeats
 * before uploading.
 */
package com.caldabex.apparena.rn;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.facebook.react.common.JavascriptException;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.rn.cache.RNCustomConfig;
import com.caldabex.apparena.rn.cache.SubpackageManager;
import com.caldabex.apparena.rn.error.RNException;
import com.caldabex.apparena.rn.error.RNInitException;
import com.caldabex.apparena.rn.error.RNLoadException;
import com.caldabex.apparena.thread.ThreadManager;

/**
 * RN生命周期监控
 */
public class RNLifecycleMonitoring {

    /**
     * Taken at construction with uptimeMillis, which stops during deep sleep, so the elapsed
     * figures exclude sleep time.
     */
    public final long mStartTime;

    private static final String TAG = "RNLifecycleMonitoring";

    private static final RNLifecycleMonitoring mRNLifecycleMonitoring;

    /**
     * Static so a later init can find and remove the listener added by an earlier one, instead of
     * logging each marker twice.
     */
    private static ReactMarker.MarkerListener mMarkerListener;

    /**
     * Message and time of the last uploaded error; error compares a new exception against these to
     * drop repeats.
     */
    private String mLastErrorInfo;

    private long mLastErrorRecordTime;

    static {
        mRNLifecycleMonitoring = new RNLifecycleMonitoring();
    }

    private RNLifecycleMonitoring() {
        mStartTime = SystemClock.uptimeMillis();
    }

    public void init(Runnable autoSaveTimerRestart) {
        // 监听ReactMarker
        if (mMarkerListener != null) {
            try {
                // A failed removal is ignored so init still installs the new listener.
                ReactMarker.removeListener(mMarkerListener);
            } catch (Exception ignore) {
            }
        }
        mMarkerListener = new ReactMarker.MarkerListener() {
            @Override
            public void logMarker(ReactMarkerConstants name, String tag, int instanceKey) {
                // RUN_JS_BUNDLE_START gets its own label; the per-module, constants and root-view
                // measure markers listed below are dropped, and every other marker is logged with
                // elapsed time, tag and instance key.
                if (name == ReactMarkerConstants.RUN_JS_BUNDLE_START) {
                    BuglyLog.i(TAG, "RN运行标记-加载JSbundle文件" + (SystemClock.uptimeMillis() - mStartTime) + "-" + name + "-" + tag + "-" + instanceKey);
                } else if (name != ReactMarkerConstants.INITIALIZE_MODULE_START &&
                        name != ReactMarkerConstants.INITIALIZE_MODULE_END &&
                        name != ReactMarkerConstants.CONVERT_CONSTANTS_START &&
                        name != ReactMarkerConstants.CONVERT_CONSTANTS_END &&
                        name != ReactMarkerConstants.NATIVE_MODULE_SETUP_START &&
                        name != ReactMarkerConstants.NATIVE_MODULE_SETUP_END &&
                        name != ReactMarkerConstants.GET_CONSTANTS_START &&
                        name != ReactMarkerConstants.GET_CONSTANTS_END &&
                        name != ReactMarkerConstants.CREATE_MODULE_START &&
                        name != ReactMarkerConstants.CREATE_MODULE_END &&
                        name != ReactMarkerConstants.ROOT_VIEW_ON_MEASURE_START &&
                        name != ReactMarkerConstants.ROOT_VIEW_ON_MEASURE_END) {
                    BuglyLog.i(TAG, "RN运行标记-" + (SystemClock.uptimeMillis() - mStartTime) + "-" + name + "-" + tag + "-" + instanceKey);
                }
            }
        };
        ReactMarker.addListener(mMarkerListener);

        // The hook runs synchronously on the caller's thread, after the listener is in place and
        // before environment logging is queued.
        if (autoSaveTimerRestart != null) {
            autoSaveTimerRestart.run();
        }

        // 输出环境信息
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread because it reads the database and shared-preference
                // caches; any Throwable is swallowed so it cannot reach the caller.
                try {
                    BuglyLog.i(TAG, "环境-RN生命周期监控初始化-时间-" + (SystemClock.uptimeMillis() - mStartTime));
                    BuglyLog.i(TAG, "环境-壳子类型-线上");
                    BuglyLog.i(TAG, "环境-分包构建版本-2.2.0");
                    BuglyLog.i(TAG, "环境-RN内置版本-10.0.1");
                    RNCustomConfig config = CacheApplication.getInstance().loadSingleDBCache(SubpackageManager.CACHE_KEY_RN_CUSTOM_CONFIG, RNCustomConfig.class);
                    if (config != null) {
                        BuglyLog.i(TAG, "环境-当前版本(下载配置)-" + JSON.toJSONString(config));
                    }
                    // With the empty default, the version line is skipped when nothing is stored
                    // under this key.
                    String version = CacheApplication.getInstance().readSpCache("time_line_rn_1", String.class, "");
                    if (!TextUtils.isEmpty(version)) {
                        BuglyLog.i(TAG, "环境-当前版本(使用文件)-" + version);
                    }
                } catch (Throwable ignore) {
                }
            }
        });
    }

    public void envRecord(String msg) {
        BuglyLog.i(TAG, "环境-" + (SystemClock.uptimeMillis() - mStartTime) + "-" + msg);
    }

    public void initRecord(String msg) {
        BuglyLog.i(TAG, "初始化-" + (SystemClock.uptimeMillis() - mStartTime) + "-" + msg);
    }

    public void initRecord(String msg, Throwable throwable) {
        BuglyLog.i(TAG, "初始化-" + (SystemClock.uptimeMillis() - mStartTime) + "-" + msg);
        // 上传错误
        if (throwable != null) {
            // Wrapped so init failures are reported under their own exception type; the log line
            // is written even when throwable is null.
            CrashReport.postCatchedException(new RNInitException("RN初始化失败", throwable));
        }
    }

    public void loadRecord(String msg) {
        BuglyLog.i(TAG, "加载-" + (SystemClock.uptimeMillis() - mStartTime) + "-" + msg);
    }

    public void loadRecord(String msg, Throwable throwable) {
        BuglyLog.i(TAG, "加载-" + (SystemClock.uptimeMillis() - mStartTime) + "-" + msg);
        // 上传错误
        if (throwable != null) {
            CrashReport.postCatchedException(new RNLoadException("RN加载失败", throwable));
        }
    }

    public void run(String msg) {
        BuglyLog.i(TAG, "运行-" + (SystemClock.uptimeMillis() - mStartTime) + "-" + msg);
    }

    public void error(Exception e) {
        String msg = e.getMessage();
        // Skips upload when the message equals the last uploaded one within 1000 ms. Example: X
        // uploaded at t=0, a repeat at t=400 is only logged, a repeat at t=1200 is uploaded and
        // restarts the window. After an error with a null or empty message, the next error is
        // always uploaded.
        if (!TextUtils.isEmpty(mLastErrorInfo) && mLastErrorInfo.equals(msg) && (SystemClock.uptimeMillis() - mLastErrorRecordTime < 1000)) {
            // 与上一个相同的异常生成时间小于1秒，稍过滤掉
            BuglyLog.i(TAG, "重复异常：" + msg);
            return;
        }
        mLastErrorInfo = msg;
        // Only uploaded errors set this time, so logged repeats do not extend the window.
        mLastErrorRecordTime = SystemClock.uptimeMillis();
        if (e instanceof JavascriptException) {
            JavascriptException javascriptException = (JavascriptException) e;
            // JavaScript errors get the class name and the exception's extra data as JSON
            // appended, joined by --, so JS-side details reach the report.
            msg = e.getClass().getName() + "--" + e.getMessage() + "--" + javascriptException.getExtraDataAsJson();
        }
        // 上传错误
        CrashReport.postCatchedException(new RNException(msg, e));
    }

    public static RNLifecycleMonitoring getInstance() {
        return mRNLifecycleMonitoring;
    }
}
