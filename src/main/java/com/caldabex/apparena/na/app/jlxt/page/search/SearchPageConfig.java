/*
 * Holds the per-search-type query settings built by the search activity and read by its list and
 * history holders.
 */
package com.caldabex.apparena.na.app.jlxt.page.search;

import com.alibaba.fastjson.JSONObject;

public class SearchPageConfig {

    public String searchHistoryCacheKey;
    public String queryUrl;
    public String keyWordSearchField;
    public Class dataClass;
    public String searchInputHint;
    public JSONObject param = new JSONObject();

}
