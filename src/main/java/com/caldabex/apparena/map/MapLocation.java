/*
 * Wraps the AMap location and POI search SDKs behind app callbacks. getLocation builds a new
 * client for every request: a one-shot client destroys itself after its first accepted result,
 * while a continuous client replaces any earlier one as mContinueClient until stopLocation.
 * getLocationByCheckPermissions requests permission first and then calls getLocation, and
 * searchLocation runs an asynchronous keyword search around an optional center. Both paths convert
 * SDK results into ResponseBeanGetLocation and report failure as a null argument. The static
 * last-location cache is written only through setLastLocationInfo, whose time must come from
 * SystemClock.uptimeMillis.
 */
package com.caldabex.apparena.map;

import android.Manifest;
import android.content.Context;
import android.os.SystemClock;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.caldabex.apparena.map.bean.ResponseBeanGetLocation;
import com.caldabex.apparena.map.callback.LocationCallback;
import com.caldabex.apparena.map.callback.PoiSearchCallback;
import com.caldabex.apparena.util.PermissionTool;
import com.caldabex.apparena.util.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德定位和 POI 搜索
 */
public class MapLocation {

    /**
     * 缓存的定位结果在这段时间（毫秒，按 SystemClock.uptimeMillis 计）内有效
     */
    private static final long LAST_LOCATION_VALID_TIME = 10 * 60 * 1000;
    /**
     * 连续定位的间隔（毫秒）
     */
    private static final long CONTINUE_LOCATION_INTERVAL = 2000;
    /**
     * 单次定位在网络定位不可达时等 GPS 定位的最长时间（毫秒），超过后按定位失败回调
     */
    private static final long ONCE_LOCATION_GPS_WAIT_TIME = 30 * 1000;
    /**
     * POI 搜索每页条数
     */
    private static final int POI_PAGE_SIZE = 20;
    /**
     * 指定中心点时的 POI 搜索半径（米）
     */
    private static final int POI_SEARCH_RADIUS = 5000;

    /**
     * Created lazily; access goes through synchronized getInstance.
     */
    private static MapLocation mMapLocation;

    /**
     * Static and shared by all callers; getLocation never writes it.
     */
    private static ResponseBeanGetLocation mLastLocationInfo;
    /**
     * Uptime in ms when the cache was stored; uptime does not advance during deep sleep, so sleep
     * time does not count toward expiry.
     */
    private static long mLastLocationTime;

    private Context mContext;

    /**
     * 连续定位的客户端，stopLocation 时停止
     */
    private AMapLocationClient mContinueClient;

    private MapLocation(Context context) {
        // The singleton lives as long as the process, so it keeps the application context rather
        // than a passed Activity, falling back to the given context only if there is none.
        Context appContext = context.getApplicationContext();
        mContext = appContext != null ? appContext : context;
    }

    /**
     * Only the context from the first call is used; later arguments are ignored.
     */
    public static synchronized MapLocation getInstance(Context context) {
        if (mMapLocation == null) {
            mMapLocation = new MapLocation(context);
        }
        return mMapLocation;
    }

    /**
     * @return 有效期内缓存的定位结果，没有则为 null
     */
    public static ResponseBeanGetLocation getLastLocationInfo() {
        // Example: stored at uptime 1,000,000 ms, the cache still answers at 1,600,000 (a
        // difference of exactly 600,000, which the <= includes) and gives null from 1,600,001.
        if (mLastLocationInfo != null && SystemClock.uptimeMillis() - mLastLocationTime <= LAST_LOCATION_VALID_TIME) {
            return mLastLocationInfo;
        }
        return null;
    }

    /**
     * @param time         定位时间，SystemClock.uptimeMillis()
     * @param locationInfo 定位结果
     */
    public static void setLastLocationInfo(long time, ResponseBeanGetLocation locationInfo) {
        // Passing null clears the cache.
        mLastLocationTime = time;
        mLastLocationInfo = locationInfo;
    }

    /**
     * 定位并返回地址信息
     */
    public void getLocation(LocationCallback callback, boolean isContinue) {
        // Always asks for address fields as well as coordinates.
        getLocation(callback, isContinue, true);
    }

    /**
     * @param callback      每次定位的结果，定位失败时为 null
     * @param isContinue    true 连续定位，直到 stopLocation；false 只定位一次（网络定位不可达时等 GPS 的定位，最多 30 秒）
     * @param withReGeocode 是否返回地址信息
     */
    public void getLocation(final LocationCallback callback, final boolean isContinue, boolean withReGeocode) {
        final AMapLocationClient client;
        try {
            // One-shot clients are destroyed in the listener, continuous ones through
            // stopLocation.
            client = new AMapLocationClient(mContext);
        } catch (Exception e) {
            // 未同意隐私政策等情况下 SDK 不允许创建客户端
            LogUtils.e("AMapLocationClient: " + e.getMessage());
            // Failure is reported synchronously, before getLocation returns, and the callback must
            // not be null.
            callback.executeCallback(null);
            return;
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // a one-shot request listens on while AMap's network positioning cannot be reached
        // (ERROR_CODE_FAILURE_CONNECTION), up to ONCE_LOCATION_GPS_WAIT_TIME, so the device's GPS
        // fix still answers it
        final long startTime = SystemClock.uptimeMillis();
        option.setNeedAddress(withReGeocode);
        // No once-only option is set, so every client reports every 2000 ms; one-shot behaviour
        // comes from the listener stopping the client after its first accepted result.
        option.setInterval(CONTINUE_LOCATION_INTERVAL);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Example: a one-shot request that keeps getting ERROR_CODE_FAILURE_CONNECTION
                // every 2 s ignores those results until 30,000 ms after startTime; the first
                // result after that stops the client and reports null unless it succeeded.
                if (!isContinue && aMapLocation != null && aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_CONNECTION
                        && SystemClock.uptimeMillis() - startTime < ONCE_LOCATION_GPS_WAIT_TIME) {
                    LogUtils.e("AMapLocation error, code:4, waiting for the GPS");
                    return;
                }
                if (!isContinue) {
                    // Stopped before reporting so this client delivers nothing further; continuous
                    // clients keep running and call back on every result.
                    client.stopLocation();
                    client.onDestroy();
                }
                // A null location or any other error code reports null; the code and info are
                // logged when a location object exists.
                if (aMapLocation != null && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    callback.executeCallback(toLocationBean(aMapLocation));
                } else {
                    if (aMapLocation != null) {
                        LogUtils.e("AMapLocation error, code:" + aMapLocation.getErrorCode() + ", info:" + aMapLocation.getErrorInfo());
                    }
                    callback.executeCallback(null);
                }
            }
        });
        // Any earlier continuous client is torn down first, so at most one continuous client runs;
        // one-shot clients are not tracked and can run beside it.
        if (isContinue) {
            stopLocation();
            mContinueClient = client;
        }
        client.startLocation();
    }

    /**
     * 先检查定位权限，获得授权后定位；拒绝时按定位失败回调 null
     */
    public void getLocationByCheckPermissions(FragmentActivity activity, final boolean isContinue, final LocationCallback callback) {
        PermissionTool.checkPermission(activity, "即将申请定位权限，用于获取当前位置",
                "需要使用定位等权限，可以到“设置-应用-权限”重新打开", new Runnable() {
                    @Override
                    public void run() {
                        getLocation(callback, isContinue);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        callback.executeCallback(null);
                    }
                }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * 停止连续定位
     */
    public void stopLocation() {
        // With no continuous client this does nothing, and clearing the field makes repeat calls
        // no-ops.
        if (mContinueClient != null) {
            mContinueClient.stopLocation();
            mContinueClient.onDestroy();
            mContinueClient = null;
        }
    }

    /**
     * POI 关键字搜索
     *
     * @param keyword  关键字
     * @param city     城市，可为空
     * @param center   不为空时只搜索该点附近
     * @param callback 结果，搜索失败时为 null
     */
    public void searchLocation(String keyword, String city, LatLonPoint center, final PoiSearchCallback callback) {
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", city);
        // No page number is set, so a single page of up to 20 items is requested.
        query.setPageSize(POI_PAGE_SIZE);
        try {
            // An AMapException while creating or starting the search is caught below and reported
            // as a null result.
            PoiSearch poiSearch = new PoiSearch(mContext, query);
            if (center != null) {
                // With a center, results are limited to a circle of 5000 m around it; with a null
                // center only keyword and city narrow the search.
                poiSearch.setBound(new PoiSearch.SearchBound(center, POI_SEARCH_RADIUS));
            }
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int code) {
                    // A failure code, a null result or a null POI list reports null; a successful
                    // search with no hits gives an empty list instead.
                    if (code != AMapException.CODE_AMAP_SUCCESS || poiResult == null || poiResult.getPois() == null) {
                        LogUtils.e("PoiSearch error, code:" + code);
                        callback.executeCallback(null);
                        return;
                    }
                    // Results keep the SDK's order.
                    List<ResponseBeanGetLocation> datas = new ArrayList<>(poiResult.getPois().size());
                    for (PoiItem item : poiResult.getPois()) {
                        datas.add(toLocationBean(item));
                    }
                    callback.executeCallback(datas);
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int code) {
                }
            });
            poiSearch.searchPOIAsyn();
        } catch (AMapException e) {
            LogUtils.e("PoiSearch: " + e.getErrorMessage());
            callback.executeCallback(null);
        }
    }

    /**
     * The POI name of the located spot becomes the title.
     */
    private static ResponseBeanGetLocation toLocationBean(AMapLocation location) {
        ResponseBeanGetLocation bean = new ResponseBeanGetLocation();
        bean.setLatitude(location.getLatitude());
        bean.setLongitude(location.getLongitude());
        bean.setProvince(location.getProvince());
        bean.setCity(location.getCity());
        bean.setDistrict(location.getDistrict());
        bean.setAddress(location.getAddress());
        bean.setTitle(location.getPoiName());
        return bean;
    }

    /**
     * Missing coordinates leave latitude and longitude at 0.0; district comes from the area name
     * and address from the POI snippet.
     */
    private static ResponseBeanGetLocation toLocationBean(PoiItem item) {
        ResponseBeanGetLocation bean = new ResponseBeanGetLocation();
        LatLonPoint point = item.getLatLonPoint();
        if (point != null) {
            bean.setLatitude(point.getLatitude());
            bean.setLongitude(point.getLongitude());
        }
        bean.setProvince(item.getProvinceName());
        bean.setCity(item.getCityName());
        bean.setDistrict(item.getAdName());
        bean.setAddress(item.getSnippet());
        bean.setTitle(item.getTitle());
        return bean;
    }
}
