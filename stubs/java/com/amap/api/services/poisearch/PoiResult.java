/* Stand-in for the AMap search SDK's place-search result (the search SDK is left out of the build, see core.ServiceSettings): only the members this app calls. */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public final class PoiResult {
    private final ArrayList<PoiItem> mPois;

    PoiResult(ArrayList<PoiItem> pois) {
        mPois = pois;
    }

    public final ArrayList<PoiItem> getPois() {
        return mPois;
    }
}
