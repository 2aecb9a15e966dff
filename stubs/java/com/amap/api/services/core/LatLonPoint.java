/* Stand-in for the AMap search SDK's point (the search SDK is left out of the build, see ServiceSettings): only the members this app calls. */
package com.amap.api.services.core;

public class LatLonPoint {
    private final double mLatitude;
    private final double mLongitude;

    public LatLonPoint(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
