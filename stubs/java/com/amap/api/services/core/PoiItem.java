/* Stand-in for the AMap search SDK's place (the search SDK is left out of the build, see ServiceSettings): the members this app reads, filled by the place-search stand-in (PoiSearch). */
package com.amap.api.services.core;

public class PoiItem {
    private final String mPoiId;
    private final LatLonPoint mLatLonPoint;
    private final String mTitle;
    private final String mSnippet;
    private String mProvinceName;
    private String mCityName;
    private String mAdName;

    public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
        mPoiId = poiId;
        mLatLonPoint = latLonPoint;
        mTitle = title;
        mSnippet = snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return mLatLonPoint;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public String getProvinceName() {
        return mProvinceName;
    }

    public void setProvinceName(String provinceName) {
        mProvinceName = provinceName;
    }

    public String getCityName() {
        return mCityName;
    }

    public void setCityName(String cityName) {
        mCityName = cityName;
    }

    public String getAdName() {
        return mAdName;
    }

    public void setAdName(String adName) {
        mAdName = adName;
    }
}
