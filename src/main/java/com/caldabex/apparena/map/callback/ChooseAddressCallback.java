/*
 * Listener with one method that receives the place picked on the picker screen.
 */
package com.caldabex.apparena.map.callback;

import com.caldabex.apparena.map.bean.ResponseBeanGetLocation;

/**
 * 地图选点页返回的地址
 */
public interface ChooseAddressCallback {
    void choose(ResponseBeanGetLocation data);
}
