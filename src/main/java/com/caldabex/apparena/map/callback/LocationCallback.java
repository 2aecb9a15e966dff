/*
 * Continuous requests call it once per result until stopLocation.
 */
package com.caldabex.apparena.map.callback;

import com.caldabex.apparena.map.bean.ResponseBeanGetLocation;

/**
 * 定位结果，定位失败时为 null
 */
public interface LocationCallback {
    void executeCallback(ResponseBeanGetLocation location);
}
