package com.caldabex.apparena.rn.pg.bm.module;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.caldabex.apparena.rn.pg.bm.module.impl.BMMapModuleImpl;

/**
 * 功能描述：map模块Java端模块层
 */
public class BMMapModule extends BMReactContextBaseJavaModule {
    /**
     * Short generic name seen by JS; it must not clash with another registered module's name.
     */
    public static final String MODULE_NAME = "map";

    private BMMapModuleImpl mBMMapModuleImpl;

    public BMMapModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mBMMapModuleImpl = new BMMapModuleImpl(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * 功能描述：发起地图页面
     *
     * @param param 参数　eventLat 纬度  eventLong 经度（无经纬度，打开缓存位置)，backCacheKey 缓存key(不传，回返回到原生,并有消息回传) mapType 地图类型
     * @param callback success true 成功，false 失败，cacheKey 缓存id
     */
    @ReactMethod
    public void view(ReadableMap param, Callback callback) {
        // Forwarded as is; the fallback when no coordinates are given is handled by the impl.
        mBMMapModuleImpl.view(param, callback);
    }

    /**
     * @Deprecated 功能描述：(已废弃方法)路由API 进行路线规划或者进行响应的路径规划,路线规划需要注意坐标系转换问题，标准坐标系
     *
     * @param param    路线规划类型 walker 步行 drive 驾车 bus 公路  开始点　　　格式｛"startLatitude":20.045、"startLongitude":119.048、"startAddress":"海口"，结束点　格式｛"endLatitude":119.048、"endLongitude":20.045、"endAddress":"白马井"}　途径点数组｛waypoints[{"waypointLatitude":"20.034","waypointlongitude":"110.09"}]}
     * @param callback success 成功  distance 路径距离,duration 路径时间
     */
    @Deprecated
    @ReactMethod
    public void route(ReadableMap param, Callback callback) {
        // Despite @Deprecated this is still exposed to JS through @ReactMethod, so existing JS
        // callers keep working until that annotation is removed.
        mBMMapModuleImpl.route(param, callback);
    }

}
