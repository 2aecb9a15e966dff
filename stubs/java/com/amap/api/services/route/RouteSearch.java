/* Stand-in for the AMap search SDK's route planning (the search SDK is left out of the build: it reaches its navigation engine only over HTTPS at AMap's hosts, unreachable here). Every mode answers one straight-line path from start to end: its great-circle length, and a duration at a plain speed for the mode. Only the members this app calls. */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

public class RouteSearch {
    public static final int BUS_DEFAULT = 0;
    public static final int DRIVING_SINGLE_DEFAULT = 0;

    /** Metres per second of each mode. */
    private static final double WALK_SPEED = 1.2;
    private static final double RIDE_SPEED = 4;
    private static final double BUS_SPEED = 6;
    private static final double DRIVE_SPEED = 9;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener mListener;

    public RouteSearch(Context context) throws AMapException {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        mListener = listener;
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        BusRouteResult result = new BusRouteResult();
        result.setPaths(Collections.singletonList(straight(new BusPath(), query.mFromAndTo, BUS_SPEED)));
        mMainHandler.post(() -> mListener.onBusRouteSearched(result, AMapException.CODE_AMAP_SUCCESS));
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        DriveRouteResult result = new DriveRouteResult();
        result.setPaths(Collections.singletonList(straight(new DrivePath(), query.mFromAndTo, DRIVE_SPEED)));
        mMainHandler.post(() -> mListener.onDriveRouteSearched(result, AMapException.CODE_AMAP_SUCCESS));
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        WalkRouteResult result = new WalkRouteResult();
        result.setPaths(Collections.singletonList(straight(new WalkPath(), query.mFromAndTo, WALK_SPEED)));
        mMainHandler.post(() -> mListener.onWalkRouteSearched(result, AMapException.CODE_AMAP_SUCCESS));
    }

    public void calculateRideRouteAsyn(RideRouteQuery query) {
        RideRouteResult result = new RideRouteResult();
        result.setPaths(Collections.singletonList(straight(new RidePath(), query.mFromAndTo, RIDE_SPEED)));
        mMainHandler.post(() -> mListener.onRideRouteSearched(result, AMapException.CODE_AMAP_SUCCESS));
    }

    private static <P extends Path> P straight(P path, FromAndTo fromAndTo, double speed) {
        LatLonPoint from = fromAndTo.mFrom;
        LatLonPoint to = fromAndTo.mTo;
        double lat1 = Math.toRadians(from.getLatitude());
        double lat2 = Math.toRadians(to.getLatitude());
        double dLng = Math.toRadians(to.getLongitude() - from.getLongitude());
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        float distance = (float) (2 * 6371000 * Math.asin(Math.sqrt(h)));
        path.setDistance(distance);
        path.setDuration(Math.round(distance / speed));
        return path;
    }

    public static class FromAndTo {
        private final LatLonPoint mFrom;
        private final LatLonPoint mTo;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            mFrom = from;
            mTo = to;
        }
    }

    public static class BusRouteQuery {
        private final FromAndTo mFromAndTo;

        /** The bus preference, the start's city and the night-bus flag: a straight line has none. */
        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            mFromAndTo = fromAndTo;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo mFromAndTo;

        /** The driving preference, points to pass and areas and road to avoid: a straight line has none. */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints, List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            mFromAndTo = fromAndTo;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo mFromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            mFromAndTo = fromAndTo;
        }
    }

    public static class RideRouteQuery {
        private final FromAndTo mFromAndTo;

        public RideRouteQuery(FromAndTo fromAndTo) {
            mFromAndTo = fromAndTo;
        }
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }
}
