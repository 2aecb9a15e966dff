package com.caldabex.apparena.rn.pg.bm.module;

import android.content.Context;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.caldabex.apparena.rn.pg.bm.module.impl.BMGeolocationModuleImpl;

/**
 * 功能描述：geolocation模块Java端模块层
 */
public class BMGeolocationModule extends BMReactContextBaseJavaModule {
    /**
     * Short generic name seen by JS; it must not clash with another registered module's name.
     */
    public static final String MODULE_NAME = "geolocation";

    private BMGeolocationModuleImpl mBMGeolocationModuleImpl;

    public BMGeolocationModule(ReactApplicationContext reactContext, Context activity) {
        super(reactContext);
        mBMGeolocationModuleImpl = new BMGeolocationModuleImpl(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }


    /**
     * 功能描述：获取当前定位信息
     *
     * @param param    参数格式｛缓存keyed｝　　缓存数据唯一标识。没有标示，则一直定位获取,有缓存数据，is缓存为
     * @param callback code 错误码 500服务配置异常  501定位失败 502经纬度转换失败 is（true 未缓存定位 false 已缓存定位）eventLat 纬度 eventLong 经度  eventAddress 地址
     */
    @ReactMethod
    public void get(ReadableMap param, Callback callback) {
        // Forwarded as is; error codes and cache handling described above live in the impl.
        mBMGeolocationModuleImpl.get(param, callback);
    }

    /**
     * 功能描述：启动定位
     * @param param 缓存key,一次性定位
     * @param callback 当前定位的次数，与剩余定位的次数[0 代表没有启动定位]
     */
    @ReactMethod
    public void start(ReadableMap param, Callback callback) {
        // start and stop are separate calls; this layer keeps no state linking them.
        mBMGeolocationModuleImpl.start(param, callback);
    }

    /**
     * 功能描述：关闭定位
     * @param param 需要关闭定位的缓存
     * @param callback 关闭是否成功
     */
    @ReactMethod
    public void stop(ReadableMap param, Callback callback) {
        mBMGeolocationModuleImpl.stop(param, callback);
    }

    /**
     * 功能描述：进行地址搜索
     *
     * @param param      参数 　countryId国家ID cityId城市ID keyWorks 城市中心点关键词　cityLim true  筛选在当前城市的poi false 不筛选
     * @param callback   [poiList[{address平面地址 poiId poiID name 名称 eventLat 纬度  eventLong 经度}]]
     */
    @ReactMethod
    public void poisearch(ReadableMap param, Callback callback) {
        // Search parameters pass through unchecked; the impl builds the poiList result.
        mBMGeolocationModuleImpl.poisearch(param, callback);
    }

}
