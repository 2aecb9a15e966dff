package com.caldabex.apparena.cache;

/**
 * Business data loaded into the cache ahead of use (after login), through BusDataCache.
 */
public interface IBusDataPreCacheItem {
    /**
     * Runs on a background thread, so it may block on network and DB.
     */
    void preCache();
}
