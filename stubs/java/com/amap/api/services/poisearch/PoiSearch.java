/* Stand-in for the AMap search SDK's place (POI) keyword search (the search SDK is left out of the build: it reaches its service only over HTTPS at AMap's hosts, unreachable here). With the setting apparena.serverUrl it asks stubs/server's /stub/amap/place/text; without it, AMap's host cannot be reached and the search answers so. Only the members this app calls. */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class PoiSearch {
    private final Query mQuery;
    private SearchBound mBound;
    private OnPoiSearchListener mListener;

    public PoiSearch(Context context, Query query) throws AMapException {
        mQuery = query;
    }

    public void setBound(SearchBound bound) {
        mBound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        mListener = listener;
    }

    /** Searches on a thread of its own; the listener hears the result on the main thread, as from the SDK. */
    public void searchPOIAsyn() {
        String server = System.getProperty("apparena.serverUrl");
        Handler main = new Handler(Looper.getMainLooper());
        OnPoiSearchListener listener = mListener;
        if (TextUtils.isEmpty(server)) {
            main.post(() -> listener.onPoiSearched(null, AMapException.CODE_AMAP_CLIENT_UNKNOWHOST_EXCEPTION));
            return;
        }
        new Thread(() -> {
            try {
                StringBuilder url = new StringBuilder(server).append("/stub/amap/place/text?keywords=")
                        .append(URLEncoder.encode(mQuery.mQueryString, "UTF-8")).append("&offset=").append(mQuery.mPageSize);
                if (!TextUtils.isEmpty(mQuery.mCity)) {
                    url.append("&city=").append(URLEncoder.encode(mQuery.mCity, "UTF-8"));
                }
                if (mBound != null) {
                    url.append("&location=").append(mBound.mCenter.getLongitude()).append(',').append(mBound.mCenter.getLatitude())
                            .append("&radius=").append(mBound.mRange);
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
                JSONObject reply;
                try (InputStream in = connection.getInputStream()) {
                    reply = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
                ArrayList<PoiItem> items = new ArrayList<>();
                JSONArray pois = reply.getJSONArray("pois");
                for (int i = 0; i < pois.size(); i++) {
                    JSONObject poi = pois.getJSONObject(i);
                    String[] lngLat = poi.getString("location").split(",");
                    PoiItem item = new PoiItem(poi.getString("id"), new LatLonPoint(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0])),
                            poi.getString("name"), poi.getString("address"));
                    item.setProvinceName(poi.getString("pname"));
                    item.setCityName(poi.getString("cityname"));
                    item.setAdName(poi.getString("adname"));
                    items.add(item);
                }
                main.post(() -> listener.onPoiSearched(new PoiResult(items), AMapException.CODE_AMAP_SUCCESS));
            } catch (Exception e) {
                main.post(() -> listener.onPoiSearched(null, AMapException.CODE_AMAP_CLIENT_IO_EXCEPTION));
            }
        }).start();
    }

    public static class Query {
        private final String mQueryString;
        private final String mCity;
        private int mPageSize = 20;

        /**
         * @param ctgr the place type; the stand-in's search does not filter by it
         */
        public Query(String query, String ctgr, String city) {
            mQueryString = query;
            mCity = city;
        }

        public void setPageSize(int pageSize) {
            mPageSize = pageSize;
        }
    }

    public static class SearchBound {
        private final LatLonPoint mCenter;
        private final int mRange;

        /** A circle of radiusInMeters around center. */
        public SearchBound(LatLonPoint center, int radiusInMeters) {
            mCenter = center;
            mRange = radiusInMeters;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
