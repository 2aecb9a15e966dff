/*
 * Checks the server for a newer APK, asks the user, downloads it into app storage and opens the
 * system installer; it also ends the app. Each public check picks an app flag and channel.
 * checkVersion runs the query on the long pool and decides on the main thread. A new version goes
 * through showUpdateDialog, then downloadApk, then installApk. The debug path compares the server
 * build with the last installed build kept in SP. mDownloading is shared by all checks, so only
 * one download runs at a time.
 */
package com.caldabex.apparena.na.app.base.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.network.task.IHTTPDownloadTaskCallback;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.monitor.AppLifeMonitorService;
import com.caldabex.apparena.service.layer.rn.RNActionTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.AppUtils;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.message.MessageManager;
import com.caldabex.apparena.widget.message.MyRunnable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * APP升级: 查询服务端最新版本, 有新版本时提示并下载安装包、安装; 以及退出APP。
 * The server answers /core/appversion/queryLatest with {versionCode, versionName, apkUrl,
 * content, forceUpdate}; a versionCode above the installed one means a new version.
 */
public class AppManager {

    /**
     * Eager singleton; mDownloading lives on it and is shared by every caller.
     */
    private static final AppManager mAppManager = new AppManager();

    /**
     * 版本查询
     */
    private static final String URL_QUERY_LATEST_VERSION = "/core/appversion/queryLatest";

    /**
     * 下载中, so a second check does not start a second download
     */
    private boolean mDownloading;

    private AppManager() {
    }

    public static AppManager getInstance() {
        return mAppManager;
    }

    /**
     * 手动检查更新, 已是最新版本时提示
     */
    public void checkAppUpdate() {
        // With false, a server version equal to the installed one is reported as latest.
        checkAppUpdate(false);
    }

    /**
     * 手动检查更新
     *
     * @param forceDownload true 即使已是最新版本也重新下载安装
     */
    public void checkAppUpdate(boolean forceDownload) {
        // May be null; installApk then falls back to the application context.
        Activity activity = ArenaBaseActivity.getForegroundActivity();
        MessageManager.showProgressDialog("检查中...");
        // Only closes the progress dialog; checkVersion runs it before it shows the update dialog.
        Runnable updateHandled = MessageManager::closeProgressDialog;
        Runnable alreadyLatest = () -> {
            MessageManager.closeProgressDialog();
            UIUtils.showToastShort("当前版本已经是最新");
        };
        // Release channel, with the app flag from getAppFlag.
        checkVersion(activity, getAppFlag(), "release", forceDownload, updateHandled, alreadyLatest);
    }

    /**
     * 检查精灵系统APP的新版本
     *
     * @param updateHandled 有新版本并已提示时回调
     * @param alreadyLatest 已是最新版本(或查询失败)时回调
     */
    public void update(Activity activity, Runnable updateHandled, Runnable alreadyLatest) {
        // Always uses the jlxt flag, whatever build is running.
        checkVersion(activity, BasisConfigConstant.ProjectTag.jlxt, "release", false, updateHandled, alreadyLatest);
    }

    /**
     * 检查 ehome APP 的新版本, callbacks as in update
     */
    public void updateEhome(Activity activity, Runnable updateHandled, Runnable alreadyLatest) {
        checkVersion(activity, "ehome", "release", false, updateHandled, alreadyLatest);
    }

    /**
     * 定制壳APP的升级, 按包名查询
     *
     * @param showLatestHint 已是最新版本时是否提示
     */
    public void updateJZJCustomShellAPK(Activity activity, boolean showLatestHint, Runnable updateHandled, Runnable alreadyLatest) {
        // The package name is the flag. alreadyLatest may be null, and the optional toast comes
        // before the caller's callback.
        checkVersion(activity, UIUtils.getContext().getPackageName(), "release", false, updateHandled, () -> {
            if (showLatestHint) {
                UIUtils.showToastShort("当前版本已经是最新");
            }
            if (alreadyLatest != null) {
                alreadyLatest.run();
            }
        });
    }

    /**
     * 测试包升级. The build last installed is kept under SPKey pgyBuildUpdated, so the same
     * test build is not offered again.
     *
     * @param showLatestHint 已是最新时是否提示
     */
    public void updateDebugAPK(Activity activity, boolean showLatestHint) {
        // No progress dialog here; the query and the SP read run on the long pool.
        ThreadManager.getLongPool().execute(() -> {
            JSONObject versionInfo = queryLatestVersion(getAppFlag(), "debug");
            String lastBuild = CacheApplication.getInstance().readSpCache(BasisConfigConstant.SPKey.PGY_BUILD_UPDATED, String.class, "");
            // versionCode is read as text so it can be compared with the stored build, e.g. stored
            // "42" and server "42" count as already installed.
            String build = versionInfo == null ? null : versionInfo.getString("versionCode");
            UIUtils.runInMainThread(() -> {
                // Treated as latest when the query failed, the server gave no apkUrl, or this
                // build was already installed.
                if (versionInfo == null || TextUtils.isEmpty(versionInfo.getString("apkUrl")) || TextUtils.equals(build, lastBuild)) {
                    if (showLatestHint) {
                        UIUtils.showToastShort("当前版本已经是最新");
                    }
                    return;
                }
                // The build is stored only after a successful download, so a dismissed dialog or a
                // failed download offers the same build again next time.
                showUpdateDialog(activity, versionInfo, () -> CacheApplication.getInstance().refreshSpCache(BasisConfigConstant.SPKey.PGY_BUILD_UPDATED, String.class, build, true));
            });
        });
    }

    /**
     * 检查RN bundle 和字体的更新, downloaded in the background
     */
    public void checkRNUpdateInfo(Activity activity) {
        // Null when no RN service is registered; the update is then skipped.
        RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        if (rnService != null) {
            rnService.doAction(RNActionTypeEnum.UPDATE_BUNDLE_AND_TTF, activity, null, null);
        }
    }

    /**
     * 退出APP: RN runtime is cleared, every page is closed and the process ends.
     */
    public void quickApp() {
        // Runtime cleanup runs first, then the foreground task's activities close, and the process
        // is killed last.
        AppLifeMonitorService monitorService = (AppLifeMonitorService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_LIFE_MONITOR);
        if (monitorService != null) {
            monitorService.quickApp();
        }
        Activity activity = ArenaBaseActivity.getForegroundActivity();
        if (activity != null) {
            activity.finishAffinity();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Custom-shell builds use their package name; otherwise jlxt or "ehome", depending on the
     * build.
     */
    private String getAppFlag() {
        if (ConfigConstant.isJZJCustomShell()) {
            return UIUtils.getContext().getPackageName();
        }
        return BasisConfigConstant.isWyznJlxtApp() ? BasisConfigConstant.ProjectTag.jlxt : "ehome";
    }

    /**
     * Queries on the long pool and answers on the main thread. A failed query counts as already
     * latest.
     */
    private void checkVersion(Activity activity, String appFlag, String channel, boolean forceDownload,
                              Runnable updateHandled, Runnable alreadyLatest) {
        // The network call stays off the main thread; every callback and dialog runs on the main
        // thread.
        ThreadManager.getLongPool().execute(() -> {
            JSONObject versionInfo = queryLatestVersion(appFlag, channel);
            UIUtils.runInMainThread(() -> {
                // E.g. installed 100 and server 101 with an apkUrl is new; server 100 is new only
                // with forceDownload. A missing versionCode reads as 0 and is never newer.
                boolean hasNew = versionInfo != null && !TextUtils.isEmpty(versionInfo.getString("apkUrl"))
                        && (forceDownload || versionInfo.getIntValue("versionCode") > AppUtils.getVersionCode(UIUtils.getContext()));
                if (hasNew) {
                    // First, as it may close the progress dialog: MessageManager holds one message,
                    // so closing after would close the update dialog.
                    if (updateHandled != null) {
                        updateHandled.run();
                    }
                    // No downloaded callback on this path; only the debug check records builds.
                    showUpdateDialog(activity, versionInfo, null);
                } else if (alreadyLatest != null) {
                    alreadyLatest.run();
                }
            });
        });
    }

    /**
     * 查询最新版本, null when the request fails
     */
    private JSONObject queryLatestVersion(String appFlag, String channel) {
        // Capacity 5 for the five parameters sent.
        Map<String, Object> params = new HashMap<>(5);
        params.put("platform", "android");
        params.put("appFlag", appFlag);
        params.put("channel", channel);
        params.put("versionCode", AppUtils.getVersionCode(UIUtils.getContext()));
        params.put("versionName", AppUtils.getVersionName(UIUtils.getContext()));
        // Only a JSONObject in data counts as an answer; anything else returns null, and callers
        // treat that as already latest.
        SimpleResponseData responseData = BizNetworkHelp.getInstance().postHttp(URL_QUERY_LATEST_VERSION, params, JSONObject.class);
        if (responseData != null && responseData.data instanceof JSONObject) {
            return (JSONObject) responseData.data;
        }
        return null;
    }

    /**
     * 新版本提示; a forced update has no cancel button.
     */
    private void showUpdateDialog(Activity activity, JSONObject versionInfo, Runnable downloaded) {
        // A missing forceUpdate reads as false, so the dialog can be cancelled.
        boolean forceUpdate = versionInfo.getBooleanValue("forceUpdate");
        String versionName = versionInfo.getString("versionName");
        String content = versionInfo.getString("content");
        // E.g. versionName "2.1" and content "修复" give "发现新版本 V2.1\n修复"; empty parts are dropped.
        String message = "发现新版本" + (TextUtils.isEmpty(versionName) ? "" : " V" + versionName)
                + (TextUtils.isEmpty(content) ? "" : "\n" + content);
        // The confirm action starts the download. The cancel action is null, so "以后再说" only closes
        // the dialog.
        MessageManager.showDialog(0, "版本更新", message, new MyRunnable() {
            @Override
            public void run() {
                downloadApk(activity, versionInfo.getString("apkUrl"), versionInfo.getString("versionCode"), downloaded);
            }
        }, "立即更新", !forceUpdate, null, "以后再说");
    }

    /**
     * 下载安装包并安装
     */
    private void downloadApk(Activity activity, String apkUrl, String versionCode, Runnable downloaded) {
        // A second confirm while a download runs only shows a toast.
        if (mDownloading) {
            UIUtils.showToastShort("正在下载新版本");
            return;
        }
        mDownloading = true;
        MessageManager.showProgressDialog("下载中...");
        Context context = UIUtils.getContext();
        // Null when external storage is not available; the internal cache dir is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // E.g. versionCode "101" gives update_101.apk; downloading the same version again
        // overwrites the file.
        final File apkFile = new File(dir, "update_" + versionCode + ".apk");
        BizNetworkHelp.getInstance().downloadAsyncHttp(apkUrl, new IHTTPDownloadTaskCallback() {
            @Override
            public void finish(InputStream inputStream) {
                boolean saved = false;
                // try-with-resources closes both streams on every path. Any exception, including a
                // null stream, leaves saved false.
                try (InputStream in = inputStream; OutputStream out = new FileOutputStream(apkFile)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    // Set only after the whole stream was copied.
                    saved = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean success = saved;
                UIUtils.runInMainThread(() -> {
                    // Cleared before anything else, so the user can retry after a failed copy.
                    mDownloading = false;
                    MessageManager.closeProgressDialog();
                    if (!success) {
                        UIUtils.showToastShort("下载失败，请重试");
                        return;
                    }
                    // Runs before the installer opens, so the debug build is recorded even if the
                    // install is then cancelled.
                    if (downloaded != null) {
                        downloaded.run();
                    }
                    installApk(activity, apkFile);
                });
            }

            @Override
            public void error(String msg) {
                UIUtils.runInMainThread(() -> {
                    // Same reset as the finish path, so an error does not block later downloads.
                    mDownloading = false;
                    MessageManager.closeProgressDialog();
                    UIUtils.showToastShort("下载失败，请重试");
                });
            }
        });
    }

    /**
     * From Android 7 the file goes through the app's FileProvider ("<package>.fileprovider").
     */
    private void installApk(Activity activity, File apkFile) {
        // Falls back to the application context when the check had no foreground activity.
        Context context = activity != null ? activity : UIUtils.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed when starting from the application context rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // A failed start, e.g. when nothing handles the package type, ends in a toast rather
            // than a crash.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            UIUtils.showToastShort("无法打开安装包");
        }
    }
}
