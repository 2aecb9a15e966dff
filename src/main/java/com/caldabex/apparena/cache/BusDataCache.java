package com.caldabex.apparena.cache;

import com.alibaba.fastjson.JSON;
import com.tencent.bugly.crashreport.CrashReport;
import com.caldabex.apparena.android.config.BasisConfigConstant;
import com.caldabex.apparena.cache.address.AddressDataItem;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.BasisToolFile;
import com.caldabex.apparena.util.UIUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 业务数据缓存: runs the registered pre-cache items and keeps the address tree in memory.
 */
public class BusDataCache {

    /**
     * Bundled copy of the address tree, a JSON array of AddressDataItem.
     */
    private static final String ADDRESS_ASSET_FILE = "address.json";

    private static final BusDataCache mBusDataCache = new BusDataCache();

    private final List<IBusDataPreCacheItem> mPreCacheItems = new ArrayList<>(2);
    private List<AddressDataItem> mAddressData;

    private BusDataCache() {
    }

    public static BusDataCache getInstance() {
        return mBusDataCache;
    }

    public synchronized void addPreCacheItem(IBusDataPreCacheItem item) {
        if (item != null) {
            mPreCacheItems.add(item);
        }
    }

    /**
     * Runs, on the long pool, every item added since the last call, then forgets them. An item
     * that throws is reported and the next one still runs.
     */
    public void preCache() {
        final List<IBusDataPreCacheItem> items;
        synchronized (this) {
            if (mPreCacheItems.isEmpty()) {
                return;
            }
            items = new ArrayList<>(mPreCacheItems);
            mPreCacheItems.clear();
        }
        ThreadManager.getLongPool().execute(() -> {
            for (IBusDataPreCacheItem item : items) {
                try {
                    item.preCache();
                } catch (Throwable e) {
                    CrashReport.postCatchedException(e);
                }
            }
        });
    }

    /**
     * 地址数据. The first call reads the DB cache "addressData", or when that is empty the bundled
     * address.json (and stores it in the DB cache). Blocking: call it off the main thread. Empty
     * when neither has data.
     */
    public synchronized List<AddressDataItem> getAddressData() {
        if (mAddressData == null || mAddressData.isEmpty()) {
            mAddressData = loadAddressData();
        }
        return mAddressData;
    }

    private List<AddressDataItem> loadAddressData() {
        List<AddressDataItem> list = null;
        try {
            list = CacheApplication.getInstance().loadDBCache(BasisConfigConstant.DBKey.ADDRESS_DATA_KEY, AddressDataItem.class);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        if (list != null && !list.isEmpty()) {
            return list;
        }
        try (InputStream inputStream = UIUtils.getContext().getAssets().open(ADDRESS_ASSET_FILE)) {
            list = JSON.parseArray(BasisToolFile.readFileText(inputStream), AddressDataItem.class);
            if (list != null && !list.isEmpty()) {
                CacheApplication.getInstance().refreshDBCache(BasisConfigConstant.DBKey.ADDRESS_DATA_KEY, list);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        return list != null ? list : new ArrayList<>();
    }
}
