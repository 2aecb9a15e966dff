package com.caldabex.apparena.cache.address;

import java.util.List;

/**
 * One node of the address tree: a province with its cities, a city with its districts.
 */
public class AddressDataItem {
    public String name;
    /**
     * 拼音，城市列表按它排序
     */
    public String pinyin;
    /**
     * Next level down; null or empty on the last level.
     */
    public List<AddressDataItem> children;
}
