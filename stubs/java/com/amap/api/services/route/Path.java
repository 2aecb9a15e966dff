/* Stand-in for the AMap search SDK's route path (the search SDK is left out of the build, see RouteSearch): only the members this app calls. */
package com.amap.api.services.route;

public class Path {
    private float mDistance;
    private long mDuration;

    /** Metres. */
    public float getDistance() {
        return mDistance;
    }

    public void setDistance(float distance) {
        mDistance = distance;
    }

    /** Seconds. */
    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }
}
