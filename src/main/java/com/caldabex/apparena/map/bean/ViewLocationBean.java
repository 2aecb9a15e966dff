/*
 * Holds the longitude and latitude the picker opens at, exposed through getters only.
 */
package com.caldabex.apparena.map.bean;

/**
 * arena.biz.map.view 的参数：地图选点页打开时的位置
 */
public class ViewLocationBean {
    private double longitude;
    private double latitude;

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
