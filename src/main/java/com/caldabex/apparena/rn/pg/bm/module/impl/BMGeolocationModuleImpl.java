/*
 * Gets the device location through the MapLocation singleton, either once or continuously, and
 * searches places by keyword, turning each ResponseBeanGetLocation into a JS map with
 * toLocationMap. get first tries the RNService session cache under cacheKey. On a miss it goes,
 * like start, through locate, which asks for permissions on the current FragmentActivity from the
 * UI thread. locate saves each non-null fix under cacheKey before passing it on. start pushes
 * every fix to JS as a geolocationChange event and counts started sessions in mLocationSize, which
 * stop sets back to zero after stopping MapLocation.
 */
package com.caldabex.apparena.rn.pg.bm.module.impl;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.caldabex.apparena.map.MapLocation;
import com.caldabex.apparena.map.bean.ResponseBeanGetLocation;
import com.caldabex.apparena.map.callback.LocationCallback;
import com.caldabex.apparena.map.callback.PoiSearchCallback;
import com.caldabex.apparena.service.layer.cache.CacheModuleEnum;
import com.caldabex.apparena.service.layer.cache.CacheTypeEnum;
import com.caldabex.apparena.service.layer.rn.RNService;
import com.caldabex.apparena.util.UIUtils;

import java.util.List;
import java.util.function.Function;

/**
 * 定位与地址搜索（MapLocation）。定位结果按 cacheKey 保存在 session 缓存中
 */
public class BMGeolocationModuleImpl extends BaseBmModuleImpl {

    /**
     * 持续定位时每次结果发给JS的事件名
     */
    public static final String EVENT_LOCATION_CHANGE = "geolocationChange";

    /**
     * Counts the start calls that got as far as the permission request since the last stop. It
     * belongs to this instance, not to the class.
     */
    private int mLocationSize;

    public BMGeolocationModuleImpl(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected void configApiMethod() {
        mMethodConfig.put("get", (Function<ModuleMethodParam, Void>) param -> {
            get(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("start", (Function<ModuleMethodParam, Void>) param -> {
            start(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("stop", (Function<ModuleMethodParam, Void>) param -> {
            stop(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("poisearch", (Function<ModuleMethodParam, Void>) param -> {
            poisearch(param.data, param.callback);
            return null;
        });
    }

    /**
     * @param param cacheKey：有该key的缓存位置时直接返回（is false），否则定位后缓存（is true）
     *              错误 code 501 定位失败
     */
    public void get(ReadableMap param, Object callback) {
        String cacheKey = getParamValue(param, ReadableType.String, "cacheKey", "");
        RNService rnService = getRnService();
        // The cache is only consulted when both a key and RNService exist; otherwise the call
        // always locates afresh.
        if (!TextUtils.isEmpty(cacheKey) && rnService != null) {
            String cache = rnService.read(CacheTypeEnum.session, CacheModuleEnum.rn, cacheKey, String.class, null);
            if (!TextUtils.isEmpty(cache)) {
                // A cache hit answers with is=false, and the fields come from the fastjson string
                // that locate stored.
                successCallback(callback, toLocationMap(JSON.parseObject(cache, ResponseBeanGetLocation.class), false));
                return;
            }
        }
        // On a miss the first fix answers with is=true. If locate returns false it has already
        // sent the 501 error itself.
        locate(false, cacheKey, location -> {
            if (location == null) {
                errorLocation(callback);
            } else {
                successCallback(callback, toLocationMap(location, true));
            }
        }, callback);
    }

    /**
     * 持续定位：每次结果发送 geolocationChange 事件；返回 count 已启动的定位次数
     */
    public void start(ReadableMap param, Object callback) {
        String cacheKey = getParamValue(param, ReadableType.String, "cacheKey", "");
        // The callback here gets only the count; fixes arrive later as events, and a null fix
        // sends no event.
        if (locate(true, cacheKey, location -> {
            if (location != null) {
                nativeCallRn(EVENT_LOCATION_CHANGE, toLocationMap(location, true));
            }
        }, callback)) {
            // Two start calls without a stop in between answer count 1 and then count 2.
            mLocationSize++;
            WritableMap writableMap = Arguments.createMap();
            writableMap.putInt("count", mLocationSize);
            successCallback(callback, writableMap);
        }
    }

    public void stop(ReadableMap param, Object callback) {
        try {
            // stop works on the same singleton that locate uses. Any exception becomes the 501
            // answer and leaves mLocationSize unchanged.
            MapLocation.getInstance(UIUtils.getContext()).stopLocation();
            mLocationSize = 0;
            successCallback(callback, "success", "true");
        } catch (Exception e) {
            errorLocation(callback);
        }
    }

    /**
     * @param param keyWorks 关键词 cityId/city 城市
     *              返回 poiList[{address poiId name eventLat eventLong}]
     */
    public void poisearch(ReadableMap param, Object callback) {
        // keyWorks is read first and keyword only when that is empty; city and cityId follow the
        // same order.
        String keyword = getParamValue(param, ReadableType.String, "keyWorks", "");
        if (TextUtils.isEmpty(keyword)) {
            keyword = getParamValue(param, ReadableType.String, "keyword", "");
        }
        String city = getParamValue(param, ReadableType.String, "city", "");
        if (TextUtils.isEmpty(city)) {
            city = getParamValue(param, ReadableType.String, "cityId", "");
        }
        MapLocation.getInstance(UIUtils.getContext()).searchLocation(keyword, city, null, new PoiSearchCallback() {
            @Override
            public void executeCallback(List<ResponseBeanGetLocation> datas) {
                if (datas == null || datas.isEmpty()) {
                    // An empty or null result answers with code 502 and no error text.
                    errorCallback(callback, "code", "502");
                    return;
                }
                WritableArray poiList = Arguments.createArray();
                for (ResponseBeanGetLocation data : datas) {
                    // Each entry reuses toLocationMap, so besides name it carries is=true,
                    // province, city and district.
                    WritableMap poi = toLocationMap(data, true);
                    poi.putString("name", data.getTitle());
                    poiList.pushMap(poi);
                }
                WritableMap writableMap = Arguments.createMap();
                writableMap.putArray("poiList", poiList);
                successCallback(callback, writableMap);
            }
        });
    }

    /**
     * Asks for the location permissions on the page, then locates. Returns false when there is no
     * page to ask on.
     */
    private boolean locate(boolean isContinue, String cacheKey, LocationCallback locationCallback, Object callback) {
        Activity activity = getCurrentActivity();
        // The permission check takes a FragmentActivity. Without one the call answers 501 and
        // returns false, so start does not count it.
        if (!(activity instanceof FragmentActivity)) {
            errorLocation(callback);
            return false;
        }
        // Because the work is posted to the UI thread, true means only that the request was
        // posted, not that permission was granted or a fix arrived.
        activity.runOnUiThread(() -> MapLocation.getInstance(UIUtils.getContext())
                .getLocationByCheckPermissions((FragmentActivity) activity, isContinue, location -> {
                    RNService rnService = getRnService();
                    // A fix is stored only when it is non-null and cacheKey is non-empty. During
                    // start each fix overwrites the last, so a later get with the same key returns
                    // the newest.
                    if (location != null && !TextUtils.isEmpty(cacheKey) && rnService != null) {
                        rnService.save(CacheTypeEnum.session, CacheModuleEnum.rn, cacheKey, String.class, JSON.toJSONString(location));
                    }
                    // Null fixes are passed on as well: get turns them into 501, and start ignores
                    // them.
                    locationCallback.executeCallback(location);
                }));
        return true;
    }

    private void errorLocation(Object callback) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("code", "501");
        writableMap.putString("error", "定位失败");
        errorCallback(callback, writableMap);
    }

    private static WritableMap toLocationMap(ResponseBeanGetLocation location, boolean newLocation) {
        WritableMap writableMap = Arguments.createMap();
        // is marks a fresh fix (true) apart from one read from the cache (false).
        writableMap.putBoolean("is", newLocation);
        writableMap.putDouble("eventLat", location.getLatitude());
        writableMap.putDouble("eventLong", location.getLongitude());
        writableMap.putString("eventAddress", location.getAddress());
        writableMap.putString("province", location.getProvince());
        writableMap.putString("city", location.getCity());
        writableMap.putString("district", location.getDistrict());
        return writableMap;
    }
}
