/*
 * Decides which React Native bundles to download for the split-bundle setup, then downloads them
 * one after another. checkUpdate builds a new config from the route and compares it with the
 * config saved in the DB cache last time. It queues the base bundle, and each subpackage, whose
 * address changed or whose local file is gone; unchanged subpackages carry over their local path
 * and MD5. Each queued item goes through DownloadRNBundleTask.parseAndDownloadBundleFile, whose
 * callback writes the file with downloadFile and checks it with md5. The new config is saved only
 * after every queued item succeeds, so a failed run leaves the old config to compare against next
 * time.
 */
package com.caldabex.apparena.rn.cache;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.rn.CustomReactMarkerConstants;
import com.caldabex.apparena.rn.RnApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSink;
import okio.Okio;

/**
 * 分包环境的bundle更新：基础包（remote_file）与各分包（subpackages[]）。
 * 与上次下载配置（DB缓存 CACHE_KEY_RN_CUSTOM_CONFIG）相比地址变化的包才下载
 */
public class SubpackageManager {

    public static final String CACHE_KEY_RN_CUSTOM_CONFIG = BasisConfigConstant.DBKey.CACHE_KEY_RN_CUSTOM_CONFIG;

    /**
     * Parses each queued address and calls back with a download address, a version and a file
     * name.
     */
    private final DownloadRNBundleTask mDownloadRNBundleTask;
    /**
     * May be null; progress is then not reported.
     */
    private final IDownloadProgressListener mDownloadProgressListener;

    public SubpackageManager(DownloadRNBundleTask downloadRNBundleTask, IDownloadProgressListener listener) {
        mDownloadRNBundleTask = downloadRNBundleTask;
        mDownloadProgressListener = listener;
    }

    /**
     * @param route 路由配置：remote_file 基础包地址，subpackages [{moduleName, path 下载地址, md5}]
     */
    public void checkUpdate(JSONObject route) {
        // Null on the first run, which makes the base bundle and every subpackage with a path
        // count as changed.
        RNCustomConfig localConfig = CacheApplication.getInstance().loadSingleDBCache(CACHE_KEY_RN_CUSTOM_CONFIG, RNCustomConfig.class);
        RNCustomConfig newConfig = new RNCustomConfig();
        newConfig.remoteFile = route.getString("remote_file");
        newConfig.subpackages = new ArrayList<>();
        JSONArray subpackages = route.getJSONArray("subpackages");
        if (subpackages != null) {
            newConfig.subpackages.addAll(subpackages.toJavaList(SubpackageConfig.class));
        }

        List<String[]> downloads = new ArrayList<>();
        // The base bundle is queued when the route gives an address and one of these holds:
        // nothing was saved before, the address differs from the saved one, or the file at
        // RnApplication.getBundlePath() is missing. Otherwise the saved version is copied over so
        // it survives when the config is rewritten.
        if (!TextUtils.isEmpty(newConfig.remoteFile) && (localConfig == null || !newConfig.remoteFile.equals(localConfig.remoteFile)
                || !new File(RnApplication.getBundlePath()).exists())) {
            // A null module name marks the base bundle; findSubpackage returns null for it in the
            // callback, and that is how the version gets recorded.
            downloads.add(new String[]{newConfig.remoteFile, null});
        } else if (localConfig != null) {
            newConfig.version = localConfig.version;
        }
        for (SubpackageConfig config : newConfig.subpackages) {
            SubpackageConfig localSubpackage = findSubpackage(localConfig, config.moduleName);
            // A subpackage is reused only when its path is unchanged and its saved local file
            // still exists. One with an empty path that can't be reused stays in the config with
            // no local bundle and is not downloaded.
            if (localSubpackage != null && TextUtils.equals(localSubpackage.path, config.path)
                    && !TextUtils.isEmpty(localSubpackage.localBundleUrl) && new File(localSubpackage.localBundleUrl).exists()) {
                config.localBundleUrl = localSubpackage.localBundleUrl;
                config.localBundleMd5 = localSubpackage.localBundleMd5;
            } else if (!TextUtils.isEmpty(config.path)) {
                downloads.add(new String[]{config.path, config.moduleName});
            }
        }
        // Nothing changed, so the saved config is left as it is.
        if (downloads.isEmpty()) {
            DownloadRNBundleTask.hint(DownloadRNBundleTask.TYPE_NOT_NEW_VERSION, "暂无最新微应用版本");
            return;
        }

        // Downloads run one at a time in queue order, and the first failure ends the whole update.
        int finish = 0;
        for (String[] download : downloads) {
            String url = download[0];
            String moduleName = download[1];
            // A one-element array lets the lambda set a flag that is read after the call returns.
            final boolean[] success = {false};
            boolean lowerVersion = mDownloadRNBundleTask.parseAndDownloadBundleFile(url, moduleName, (downloadUrl, ver, fileName) -> {
                File file = new File(RnApplication.getBundleDir(), fileName);
                if (!downloadFile(downloadUrl, file)) {
                    return;
                }
                // Looks the module up in the new config, so the local path and MD5 land in the
                // entry that will be saved.
                SubpackageConfig config = findSubpackage(newConfig, moduleName);
                if (config == null) {
                    newConfig.version = ver;
                } else {
                    config.localBundleUrl = file.getAbsolutePath();
                    config.localBundleMd5 = md5(file);
                    // An MD5 from the route is compared ignoring case; when the route gives none,
                    // any file is accepted.
                    if (!TextUtils.isEmpty(config.md5) && !config.md5.equalsIgnoreCase(config.localBundleMd5)) {
                        Log.i("BM001_LOG", "SubpackageManager---md5不一致：" + moduleName);
                        file.delete();
                        config.localBundleUrl = null;
                        return;
                    }
                }
                success[0] = true;
            });
            // When this returns true, the update stops here with no hint and nothing saved.
            if (lowerVersion) {
                return;
            }
            // Also false when the callback never ran. The marker gets the module name, or the URL
            // for the base bundle.
            if (!success[0]) {
                RnApplication.logMarker(CustomReactMarkerConstants.PRE_SUBPACKAGE_ERROR, moduleName == null ? url : moduleName);
                DownloadRNBundleTask.hint(DownloadRNBundleTask.TYPE_NOT_NEW_VERSION, "微应用下载失败");
                return;
            }
            finish++;
            if (mDownloadProgressListener != null) {
                // Example: with 3 queued items the listener gets about 33.3, then 66.7, then 100.
                mDownloadProgressListener.onProgress(finish * 100f / downloads.size());
            }
        }
        // Reached only after every download succeeded.
        CacheApplication.getInstance().refreshDBCache(CACHE_KEY_RN_CUSTOM_CONFIG, newConfig);
        // Empty when no version came from a base download or from the saved config; the stored
        // version is then left unchanged.
        if (!TextUtils.isEmpty(newConfig.version)) {
            CacheApplication.getInstance().refreshSpCache(BasisConfigConstant.SPKey.DOWNLOAD_RN_VERSION, String.class, newConfig.version, true);
        }
        DownloadRNBundleTask.hint(DownloadRNBundleTask.TYPE_OK, "下载完成");
    }

    /**
     * Returns the first entry with a matching module name, or null for a null config, a null list
     * or a null name.
     */
    private static SubpackageConfig findSubpackage(RNCustomConfig config, String moduleName) {
        if (config == null || config.subpackages == null || moduleName == null) {
            return null;
        }
        for (SubpackageConfig subpackageConfig : config.subpackages) {
            if (moduleName.equals(subpackageConfig.moduleName)) {
                return subpackageConfig;
            }
        }
        return null;
    }

    /**
     * ".rar" files are gunzipped as in DownloadSinglePackageBundleFileTask.
     */
    private static boolean downloadFile(String url, File file) {
        // A null stream counts as a failed download.
        InputStream is = BizNetworkHelp.getInstance().downloadHttp(url);
        if (is == null) {
            return false;
        }
        try (InputStream input = is; BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            // Addresses ending in .rar, in any case, are read fully into memory and passed through
            // DownloadSinglePackageBundleFileTask.uncompress before writing; other files are
            // streamed straight to disk.
            if (url.toLowerCase().endsWith(".rar")) {
                sink.write(DownloadSinglePackageBundleFileTask.uncompress(Okio.buffer(Okio.source(is)).readByteArray()));
            } else {
                sink.writeAll(Okio.source(is));
            }
            return true;
        } catch (Exception e) {
            // Any error, including one while decompressing, makes the download count as failed.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the file's MD5 as 32 lowercase hex digits, or null if reading fails. BigInteger(1,
     * ...) keeps the value positive, and %032x restores leading zeros, so a digest whose first
     * byte is 0x0a still starts with "0a".
     */
    private static String md5(File file) {
        try (InputStream is = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int length;
            while ((length = is.read(buffer)) != -1) {
                digest.update(buffer, 0, length);
            }
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            return null;
        }
    }
}
