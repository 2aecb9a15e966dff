/*
 * Plain holder of the base bundle's version and url, plus one SubpackageConfig per split package.
 */
package com.caldabex.apparena.rn.cache;

import java.util.List;

/**
 * 分包下载配置，保存在DB缓存 SubpackageManager.CACHE_KEY_RN_CUSTOM_CONFIG 中
 */
public class RNCustomConfig {
    /**
     * 基础包版本
     */
    public String version;
    /**
     * 基础包下载地址
     */
    public String remoteFile;
    public List<SubpackageConfig> subpackages;
}
