/*
 * Plans a route from the device's current position to a destination given in the intent and shows
 * its distance and time as text. onCreate builds the end point and a RouteSearch, then runs a
 * permission-checked one-shot location whose callback sets the start point and city and calls
 * searchRoute. searchRoute starts the asynchronous query for mCurrentMode, and tapping a mode
 * button selects that mode and queries again. Each result callback does nothing unless its mode is
 * still current, then hands the paths to showRoute, which reports the first one.
 */
package com.caldabex.apparena.map.gd_map;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.Path;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.map.MapLocation;
import com.caldabex.apparena.map.R;
import com.caldabex.apparena.map.bean.ResponseBeanGetLocation;
import com.caldabex.apparena.map.callback.LocationCallback;

import java.util.List;

/**
 * 路线规划：从当前位置到 intent 中 latitude、longitude 指定的终点，可切换驾车、公交、骑行、步行。
 * 本页不显示地图，规划结果（距离、时间）以文字显示。
 */
public class NaviRouteActivity extends ArenaBaseActivity implements View.OnClickListener, RouteSearch.OnRouteSearchListener {

    private TextView mTvMap;
    private TextView mTvMyLocation;
    /**
     * Drive, transit, bike and walk buttons in that order; selectMode recolors all of them.
     */
    private TextView[] mModeViews;

    /**
     * Set only after location succeeds; until then searchRoute returns early, so mode taps before
     * a fix only change the highlight.
     */
    private LatLonPoint mStartPoint;
    private LatLonPoint mEndPoint;
    /**
     * Stays null when there is no end point or creation failed, which also makes searchRoute
     * return early.
     */
    private RouteSearch mRouteSearch;
    /**
     * 当前出行方式，drive/transit/bike/walk 的 view id
     */
    private int mCurrentMode;
    /**
     * City of the start point; only the transit query uses it.
     */
    private String mCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_navi_route);
        ((TextView) findViewById(R.id.title)).setText("路线规划");
        findViewById(R.id.backBtn).setOnClickListener(this);
        mTvMap = findViewById(R.id.map);
        mTvMyLocation = findViewById(R.id.my_locarion);
        mModeViews = new TextView[]{findViewById(R.id.drive), findViewById(R.id.transit), findViewById(R.id.bike), findViewById(R.id.walk)};
        for (TextView modeView : mModeViews) {
            modeView.setOnClickListener(this);
        }
        // Drive is selected before any search runs.
        selectMode(R.id.drive);

        // Both extras must be present; if either is missing there is no end point and onCreate
        // stops after showing a message.
        if (getIntent().hasExtra("latitude") && getIntent().hasExtra("longitude")) {
            mEndPoint = new LatLonPoint(getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longitude", 0));
        }
        if (mEndPoint == null) {
            mTvMap.setText("没有终点位置，无法规划路线");
            return;
        }
        try {
            // If creation throws, the SDK's message is shown and locating is skipped.
            mRouteSearch = new RouteSearch(this);
            mRouteSearch.setRouteSearchListener(this);
        } catch (AMapException e) {
            mTvMap.setText("路线规划不可用：" + e.getErrorMessage());
            return;
        }

        mTvMyLocation.setText("正在定位...");
        MapLocation.getInstance(this).getLocationByCheckPermissions(this, false, new LocationCallback() {
            @Override
            public void executeCallback(ResponseBeanGetLocation location) {
                if (isFinishing()) {
                    return;
                }
                if (location == null) {
                    mTvMyLocation.setText("定位失败，无法规划路线");
                    return;
                }
                mStartPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
                mCity = location.getCity();
                // A null address shows as an empty suffix.
                mTvMyLocation.setText("我的位置：" + (location.getAddress() == null ? "" : location.getAddress()));
                searchRoute();
            }
        });
    }

    private void selectMode(int modeId) {
        mCurrentMode = modeId;
        for (TextView modeView : mModeViews) {
            // Only the button whose id equals modeId gets the first color; the others get the
            // second.
            modeView.setTextColor(modeView.getId() == modeId ? Color.parseColor("#2B7BF6") : Color.parseColor("#666666"));
        }
    }

    private void searchRoute() {
        // Reached from the location callback and from mode taps; any missing piece makes it a
        // no-op.
        if (mStartPoint == null || mEndPoint == null || mRouteSearch == null) {
            return;
        }
        mTvMap.setText("正在规划路线...");
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
        if (mCurrentMode == R.id.transit) {
            // Transit is the only query that gets the start city.
            mRouteSearch.calculateBusRouteAsyn(new RouteSearch.BusRouteQuery(fromAndTo, RouteSearch.BUS_DEFAULT, mCity, 0));
        } else if (mCurrentMode == R.id.bike) {
            mRouteSearch.calculateRideRouteAsyn(new RouteSearch.RideRouteQuery(fromAndTo));
        } else if (mCurrentMode == R.id.walk) {
            mRouteSearch.calculateWalkRouteAsyn(new RouteSearch.WalkRouteQuery(fromAndTo));
        } else {
            // Any other mode id, drive included, runs the driving query.
            mRouteSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DRIVING_SINGLE_DEFAULT, null, null, ""));
        }
    }

    private void showRoute(List<? extends Path> paths, int code) {
        // A failure code, or success with no paths, shows the code in the message.
        if (code != AMapException.CODE_AMAP_SUCCESS || paths == null || paths.isEmpty()) {
            mTvMap.setText("没有找到路线（" + code + "）");
            return;
        }
        // Example: a 12,345 m, 1,830 s path prints 12.3 km and 30 minutes, since distance is
        // divided by 1000 and duration integer-divided by 60.
        Path path = paths.get(0);
        mTvMap.setText(String.format("全程 %.1f 公里，约 %d 分钟", path.getDistance() / 1000f, path.getDuration() / 60));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backBtn) {
            finish();
        } else if (id == R.id.drive || id == R.id.transit || id == R.id.bike || id == R.id.walk) {
            selectMode(id);
            searchRoute();
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int code) {
        // A result for a mode that is no longer selected is discarded, so it can't replace the
        // text for the current mode.
        if (mCurrentMode != R.id.transit) {
            return;
        }
        showRoute(busRouteResult == null ? null : busRouteResult.getPaths(), code);
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int code) {
        if (mCurrentMode != R.id.drive) {
            return;
        }
        showRoute(driveRouteResult == null ? null : driveRouteResult.getPaths(), code);
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int code) {
        if (mCurrentMode != R.id.walk) {
            return;
        }
        showRoute(walkRouteResult == null ? null : walkRouteResult.getPaths(), code);
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int code) {
        if (mCurrentMode != R.id.bike) {
            return;
        }
        showRoute(rideRouteResult == null ? null : rideRouteResult.getPaths(), code);
    }
}
