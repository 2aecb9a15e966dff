/*
 * Carries a POI search request's keyword and city, exposed through getters only.
 */
package com.caldabex.apparena.map.bean;

/**
 * arena.device.geolocation.poisearch 的参数
 */
public class MapRequestBean {
    private String keyword;
    private String city;

    public String getKeyword() {
        return keyword;
    }

    public String getCity() {
        return city;
    }
}
