/*
 * Checks the route-map endpoint for a newer RN bundle and starts its download. run calls
 * checkNewBundle, which sends fixed query parameters, retries a failed request and picks one route
 * by its uri. In the split runtime the route goes to SubpackageManager.checkUpdate. Otherwise its
 * remote_file URL goes through parseAndDownloadBundleFile, which checks version fields in the file
 * name and calls DownloadSinglePackageBundleFileTask. Outcomes reach the UI through hint, a local
 * broadcast read by DownloadReceiver.
 */
package com.caldabex.apparena.rn.cache;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.bugly.crashreport.CrashReport;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.rn.CustomReactMarkerConstants;
import com.caldabex.apparena.rn.RnApplication;
import com.caldabex.apparena.util.AppUtils;
import com.caldabex.apparena.util.FileUtil;
import com.caldabex.apparena.util.UIUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * RN bundle文件更新及下载逻辑
 */
public class DownloadRNBundleTask implements Runnable {

    /** 最小兼容版本 */
    public static final int TYPE_LOWER_SUPPORT_MIN_VERSION = 1;

    /** 不是最新版本 */
    public static final int TYPE_NOT_NEW_VERSION = 2;

    /** 可以更新 */
    public static final int TYPE_OK = 0;

    public static final String TAG = "DownloadRNBundleTask---";

    /** 路由表地址（启动设置可指向其他服务器） */
    public static String ROUTE_MAP_URL = "https://app.example/api/map";

    /** 当网络状态出现问题的时候，子线程获取数据失败 重试的次数 */
    private int mRetryCheckSize = 2;

    private Map<String, Integer> mRetryDownloadSize = new HashMap<>();

    /**
     * May be null; it is only passed on to SubpackageManager.
     */
    private IDownloadProgressListener mDownloadProgressListener;

    public DownloadRNBundleTask() {
    }

    public DownloadRNBundleTask(IDownloadProgressListener listener) {
        mDownloadProgressListener = listener;
    }

    @Override
    public void run() {
        Log.i("BM001_LOG", TAG + "开始检查是否有新的bundle");
        checkNewBundle();

        Log.i("BM001_LOG", TAG + "执行完成");
    }

    public void checkNewBundle() {
        // 检测是否有新的bundle
        HashMap<String, Object> map = new HashMap<>(3);
        map.put("platform", "android");
        map.put("category", 1);
        // String.replace drops every occurrence of -0, so an id of abc-0 is sent as abc.
        map.put("eid", BasisConfigConstant.ENV_ID_VALUE.replace("-0", ""));
        map.put("pid", 100);
        map.put("sv", 1);
        JSONObject res = null;
        try {
            // A thrown exception is reported and leaves res null, so it takes the same retry path
            // as an empty response.
            res = BizNetworkHelp.getInstance().getHttp(ROUTE_MAP_URL, map);
        } catch (Throwable e) {
            CrashReport.postCatchedException(e);
        }
        // Retries by recursion while mRetryCheckSize is positive: starting at 2, a request that
        // keeps failing is sent three times in total, then the method returns with no hint or
        // marker.
        if (res == null) {
            // 如果失败了，再获取两次
            if (mRetryCheckSize > 0) {
                mRetryCheckSize--;
                checkNewBundle();
            }
            return;
        }
        try {
            int status = res.getIntValue("status");
            // Only status 1 is read for routes; any other status logs the no-update marker.
            if (status == 1) {
                JSONObject data = res.getJSONObject("data");
                if (data != null) {
                    JSONArray routes = data.getJSONArray("routes");
                    if (routes == null || routes.size() == 0) {
                        return;
                    }
                    JSONObject rn = null;
                    int size = routes.size();
                    // Takes the first route whose uri matches; later matches are ignored.
                    for (int i = 0; i < size; i++) {
                        JSONObject jo = routes.getJSONObject(i);
                        String uri = jo.getString("uri");
                        if ("rn://jlxt".equals(uri)) {
                            rn = jo;
                            break;
                        }
                    }
                    if (rn != null) {
                        // In the split runtime, version comparison and download are left to
                        // SubpackageManager, which receives this task and the listener.
                        if (RnApplication.needRnSplitRuntime()) {
                            // 走分包升级流程
                            SubpackageManager sm = new SubpackageManager(this, mDownloadProgressListener);
                            sm.checkUpdate(rn);
                        } else {
                            // 走非分包升级流程
                            String url = rn.getString("remote_file");
                            // A new callback instance per check, so its per-URL retry counts start
                            // fresh.
                            parseAndDownloadBundleFile(url, null, new DownloadSinglePackageBundleFileTask());
                        }
                    }
                }
            } else {
                // 没有更新
                RnApplication.logMarker(CustomReactMarkerConstants.DOWNLOAD_RN_NO_UPDATE, getClass().getSimpleName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, e.getMessage());
            CrashReport.postCatchedException(e);
            // Any parsing or downstream exception is reported and marked as a download error
            // instead of being thrown.
            RnApplication.logMarker(CustomReactMarkerConstants.DOWNLOAD_RN_ERROR, getClass().getSimpleName());
        }
    }

    /**
     * 解析及下载BundleFile
     *
     * @param url 原url
     * @param name 当前加载模块
     * @param downloadBundleFileCallback 下载后的回调
     * @return true 当前apk版本过低，不支持最新微应用版本
     */
    public boolean parseAndDownloadBundleFile(String url, String name, IDownloadBundleFileCallback downloadBundleFileCallback) {
        // Version data comes from the underscore-separated fields of the file name: field 1 is the
        // version, and with four or more fields field 2 holds an apk limit as major-minor.
        // Example: main_2.1.0_120-3_a gives ver 2.1.0 and limit 120-3. Names with fewer than three
        // fields return false without a hint.
        String fileName = FileUtil.getFileName(url);
        // 拆包
        if (fileName.contains("_")) {
            String[] vInfo = fileName.split("_");
            if (vInfo.length >= 3) {
                // 获取最新版本 与最低支持版本号
                String ver = vInfo[1];
                String splitSubVer = null;
                if (vInfo.length >= 4) {
                    // 针对分包版本
                    splitSubVer = vInfo[2];
                }
                if (!TextUtils.isEmpty(ver)) {
                    // 检查最小版本
                    int sign = AppUtils.compareVersion("2.0.0", ver);
                    // Goes on only when compareVersion("2.0.0", ver) returns 0 or -1; any other
                    // result sends TYPE_LOWER_SUPPORT_MIN_VERSION.
                    if (sign == 0 || sign == -1) {
                        if (!TextUtils.isEmpty(splitSubVer) && splitSubVer.contains("-")) {
                            // 获取子版本
                            String[] subVerArr = splitSubVer.split("-");
                            // Only the part before the dash is compared. In the example, 120 above
                            // the app's version code shows the lower-version hint and returns
                            // true, the method's only true result.
                            int splitLimitMajorVer = Integer.parseInt(subVerArr[0]);
                            int splitLimitMinVer = Integer.parseInt(subVerArr[1]);
                            // 检查该资源包适用的版本是否比当前apk版本高
                            if (splitLimitMajorVer > AppUtils.getVersionCode(UIUtils.getContext())) {
                                // 当前版本过低提示
                                RnApplication.getInstance().createAppVersionLowerHint();
                                hint(TYPE_NOT_NEW_VERSION, "最新微应用版本不支持当前apk使用");
                                return true;
                            }
                        }
                        // Default name for a single bundle; in the split runtime a URL containing
                        // _subpackage_ uses the lower-cased module name instead.
                        String defaultFileName = "platform.android.bundle";
                        if (RnApplication.needRnSplitRuntime()) {
                            // 针对分包环境
                            if (url.contains("_subpackage_")) {
                                // 获取包名
                                defaultFileName = name.toLowerCase() + ".android.bundle";
                            }
                            downloadBundleFileCallback.doDownloadBundleFile(url, ver, defaultFileName);
                        } else {
                            // 走分包之前逻辑
                            String localUrlFileInfo = CacheApplication.getInstance().readSpCache(RnApplication.SP_KEY_DOWNLOAD_BUNDLE_FILE, String.class, "");
                            // 移除版本号
                            if (!TextUtils.isEmpty(localUrlFileInfo) && localUrlFileInfo.contains("######")) {
                                // The stored value has the form url######ver, written after a
                                // successful download; cutting at the last separator leaves the
                                // URL to compare.
                                localUrlFileInfo = localUrlFileInfo.substring(0, localUrlFileInfo.lastIndexOf("######"));
                            }
                            // The same URL means this bundle was already fetched, so only the
                            // no-new-version hint is sent.
                            if (localUrlFileInfo.equals(url)) {
                                // 提示无最新版本
                                hint(TYPE_NOT_NEW_VERSION, "暂无最新微应用版本");
                            } else {
                                downloadBundleFileCallback.doDownloadBundleFile(url, ver, defaultFileName);
                            }
                        }
                    } else {
                        // 当前版本过低提示
                        hint(TYPE_LOWER_SUPPORT_MIN_VERSION, "微应用版本低于当前APP支持的最低版本");
                    }
                }
            }
        }
        return false;
    }

    /**
     * 提示
     *
     * @param type 结果类型
     * @param msg 提示信息
     */
    public static void hint(int type, String msg) {
        // Type and message travel as the extras DownloadReceiver reads; LocalBroadcastManager
        // keeps the broadcast inside the app process.
        final Intent intent = new Intent(DownloadReceiver.ACTION_DOWNLOAD_RESULT).putExtra(DownloadReceiver.EXTENDED_DATA_TYPE, type).putExtra(DownloadReceiver.EXTENDED_DATA_MESSAGE, msg);
        LocalBroadcastManager.getInstance(UIUtils.getContext()).sendBroadcast(intent);
    }

}
