/*
 * Holds cache settings for a list: a key prefix, two refresh flags and a data class. The
 * constructor sets every field except mNeedReadCache, which keeps its default of true.
 */
package com.caldabex.apparena.basis.pullrefresh;

public class DataCacheConfig {
    public String key;
    public boolean mLoadCacheDataNeedRefresh; // 是否在读取缓存读取出数据后就进行刷新
    public boolean mNeedReadCache = true; // 是否在该组通知数据刷新时需要读取缓存数据
    public boolean mRefreshBeforeSaveToCache; // 在替换保存数据到缓存时，是否需要收集缓存需要，以达到直接刷新一次，保证数据统一
    public Class clazz;

    public DataCacheConfig(String cachePrefix, boolean loadCacheDataNeedRefresh, boolean
            refreshBeforeSaveToCache, Class clazz) {
        this.key = cachePrefix;
        this.mLoadCacheDataNeedRefresh = loadCacheDataNeedRefresh;
        this.mRefreshBeforeSaveToCache = refreshBeforeSaveToCache;
        this.clazz = clazz;
    }
}
