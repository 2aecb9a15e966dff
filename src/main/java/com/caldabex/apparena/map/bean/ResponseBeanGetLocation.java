/*
 * Carries one place (coordinates, administrative names, address and title) from location, POI
 * search and the picker. Being Serializable lets it travel as an Intent extra, as the picker's
 * result does.
 */
package com.caldabex.apparena.map.bean;

import java.io.Serializable;

/**
 * 定位、POI 搜索和地图选点的结果
 */
public class ResponseBeanGetLocation implements Serializable {

    /**
     * 0.0 when never set; the picker treats latitude and longitude both 0 as no known point.
     */
    private double latitude;
    private double longitude;
    private String province;
    private String city;
    /**
     * For POI results this holds the area name.
     */
    private String district;
    /**
     * 详细地址
     */
    private String address;
    /**
     * 地点名称（POI 名称）
     */
    private String title;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
