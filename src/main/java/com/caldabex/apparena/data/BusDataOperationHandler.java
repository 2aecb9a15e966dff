package com.caldabex.apparena.data;

import android.text.TextUtils;

import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.network.BizHTTPURLConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 业务数据修改标记。A page that changes data sets a flag under a key; the page that shows the data
 * checks the key later (usually in onResume) and reloads. Checking a flag consumes it.
 * Flags can also be set by the network layer: a request url registered with keys flags those
 * keys each time it answers with success.
 */
public class BusDataOperationHandler {

    private static final BusDataOperationHandler mBusDataOperationHandler = new BusDataOperationHandler();

    /**
     * Keys flagged and not yet checked.
     */
    private final Set<String> mModifyFlags = new HashSet<>();
    /**
     * Request path (or full url) to the keys its successful response flags.
     */
    private final Map<String, Set<String>> mCheckUrlKeys = new HashMap<>();

    private BusDataOperationHandler() {
    }

    public static BusDataOperationHandler getInstance() {
        return mBusDataOperationHandler;
    }

    public synchronized void addDataModifgFlag(String key) {
        if (!TextUtils.isEmpty(key)) {
            mModifyFlags.add(key);
        }
    }

    /**
     * True when any of the keys is flagged. Every key given is cleared, so the same change is
     * reported once.
     */
    public synchronized boolean existDataModifgFlag(String... keys) {
        boolean exist = false;
        if (keys == null) {
            return false;
        }
        for (String key : keys) {
            if (key != null && mModifyFlags.remove(key)) {
                exist = true;
            }
        }
        return exist;
    }

    /**
     * As existDataModifgFlag(keys), and runs runIfModified (on the calling thread) when it is
     * true.
     */
    public boolean existDataModifgFlag(Runnable runIfModified, String... keys) {
        boolean exist = existDataModifgFlag(keys);
        if (exist && runIfModified != null) {
            runIfModified.run();
        }
        return exist;
    }

    /**
     * A successful response of url will flag key. url may be a path ("/b/aunt/save") or a full
     * url. Registering again adds keys; it never removes any.
     */
    public synchronized void addCheckDataModifyUrl(String key, String url) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(url)) {
            return;
        }
        Set<String> keys = mCheckUrlKeys.get(url);
        if (keys == null) {
            keys = new LinkedHashSet<>(2);
            mCheckUrlKeys.put(url, keys);
        }
        keys.add(key);
    }

    /**
     * Registers config.url with every key of config.dataRelativeKeys.
     */
    public void addBizHTTPURLConfig(BizHTTPURLConfig config) {
        if (config == null || config.dataRelativeKeys == null) {
            return;
        }
        for (String key : config.dataRelativeKeys) {
            addCheckDataModifyUrl(key, config.url);
        }
    }

    /**
     * Called by the HTTP tasks after each request with the url they were given. A registered url
     * matches when the request url ends with it (query string ignored). Only a successful response
     * flags the keys; a null response flags nothing.
     */
    public synchronized void checkDataModify(String url, SimpleResponseData response) {
        if (TextUtils.isEmpty(url) || response == null || !response.isSuccess() || mCheckUrlKeys.isEmpty()) {
            return;
        }
        int queryIndex = url.indexOf('?');
        String path = queryIndex >= 0 ? url.substring(0, queryIndex) : url;
        for (Map.Entry<String, Set<String>> entry : mCheckUrlKeys.entrySet()) {
            if (path.endsWith(entry.getKey())) {
                mModifyFlags.addAll(entry.getValue());
            }
        }
    }
}
