/*
 * Called once per search; an empty list is a successful search with no hits.
 */
package com.caldabex.apparena.map.callback;

import com.caldabex.apparena.map.bean.ResponseBeanGetLocation;

import java.util.List;

/**
 * POI 搜索结果，搜索失败时为 null
 */
public interface PoiSearchCallback {
    void executeCallback(List<ResponseBeanGetLocation> datas);
}
