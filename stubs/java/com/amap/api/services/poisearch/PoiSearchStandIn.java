/* Stand-in for AMap's POI keyword search service, which the served search SDK reaches only over HTTPS at AMap's hosts (unreachable here). With the setting apparena.serverUrl it asks stubs/server's /stub/amap/place/text instead and answers the SDK's own listener with the SDK's own result classes. */
package com.amap.api.services.poisearch;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.caldabex.apparena.thread.ThreadManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public final class PoiSearchStandIn {
    private PoiSearchStandIn() {
    }

    /**
     * Searches as PoiSearch.searchPOIAsyn would, answering on the main thread.
     *
     * @return false without the setting (the SDK's own search is to run)
     */
    public static boolean searchPOIAsyn(PoiSearch.Query query, PoiSearch.SearchBound bound, PoiSearch.OnPoiSearchListener listener) {
        String server = System.getProperty("apparena.serverUrl");
        if (TextUtils.isEmpty(server)) {
            return false;
        }
        Handler main = new Handler(Looper.getMainLooper());
        ThreadManager.getShortPool().execute(() -> {
            try {
                StringBuilder url = new StringBuilder(server).append("/stub/amap/place/text?keywords=")
                        .append(URLEncoder.encode(query.getQueryString(), "UTF-8"))
                        .append("&offset=").append(query.getPageSize()).append("&page=").append(Math.max(1, query.getPageNum()));
                if (!TextUtils.isEmpty(query.getCity())) {
                    url.append("&city=").append(URLEncoder.encode(query.getCity(), "UTF-8"));
                }
                if (bound != null && bound.getCenter() != null) {
                    url.append("&location=").append(bound.getCenter().getLongitude()).append(',').append(bound.getCenter().getLatitude())
                            .append("&radius=").append(bound.getRange());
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
                    item.setDistance(poi.getIntValue("distance"));
                    items.add(item);
                }
                int count = reply.getIntValue("count");
                PoiResult result = PoiResult.createPagedResult(query, bound, new ArrayList<>(), new ArrayList<>(),
                        query.getPageSize(), (count + query.getPageSize() - 1) / query.getPageSize(), items);
                main.post(() -> listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS));
            } catch (Exception e) {
                main.post(() -> listener.onPoiSearched(null, AMapException.CODE_AMAP_CLIENT_IO_EXCEPTION));
            }
        });
        return true;
    }
}
