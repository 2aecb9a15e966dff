/* Stand-in for AMap's route planning service (the navigation engine), which the served search SDK reaches only over HTTPS at AMap's hosts (unreachable here). With the setting apparena.serverUrl (the app pointed at this machine's stand-ins) it answers the SDK's own listener with one straight-line path from start to end: its great-circle length, and a duration at a plain speed per travel mode. */
package com.amap.api.services.route;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;

public final class RouteSearchStandIn {
    private RouteSearchStandIn() {
    }

    /**
     * @param mode drive, transit, bike or walk
     * @return false without the setting (the SDK's own search is to run)
     */
    public static boolean calculateRouteAsyn(RouteSearch.FromAndTo fromAndTo, String mode, RouteSearch.OnRouteSearchListener listener) {
        if (TextUtils.isEmpty(System.getProperty("apparena.serverUrl"))) {
            return false;
        }
        LatLonPoint from = fromAndTo.getFrom();
        LatLonPoint to = fromAndTo.getTo();
        double lat1 = Math.toRadians(from.getLatitude());
        double lat2 = Math.toRadians(to.getLatitude());
        double dLng = Math.toRadians(to.getLongitude() - from.getLongitude());
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        float distance = (float) (2 * 6371000 * Math.asin(Math.sqrt(h)));
        // metres per second
        double speed = "walk".equals(mode) ? 1.2 : "bike".equals(mode) ? 4 : "transit".equals(mode) ? 6 : 9;
        Handler main = new Handler(Looper.getMainLooper());
        if ("transit".equals(mode)) {
            BusRouteResult result = new BusRouteResult();
            result.setPaths(Collections.singletonList(path(new BusPath(), distance, speed)));
            main.post(() -> listener.onBusRouteSearched(result, AMapException.CODE_AMAP_SUCCESS));
        } else if ("bike".equals(mode)) {
            RideRouteResult result = new RideRouteResult();
            result.setPaths(Collections.singletonList(path(new RidePath(), distance, speed)));
            main.post(() -> listener.onRideRouteSearched(result, AMapException.CODE_AMAP_SUCCESS));
        } else if ("walk".equals(mode)) {
            WalkRouteResult result = new WalkRouteResult();
            result.setPaths(Collections.singletonList(path(new WalkPath(), distance, speed)));
            main.post(() -> listener.onWalkRouteSearched(result, AMapException.CODE_AMAP_SUCCESS));
        } else {
            DriveRouteResult result = new DriveRouteResult();
            result.setPaths(Collections.singletonList(path(new DrivePath(), distance, speed)));
            main.post(() -> listener.onDriveRouteSearched(result, AMapException.CODE_AMAP_SUCCESS));
        }
        return true;
    }

    private static <P extends Path> P path(P path, float distance, double speed) {
        path.setDistance(distance);
        path.setDuration(Math.round(distance / speed));
        return path;
    }
}
