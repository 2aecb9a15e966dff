/* Stand-in for the AMap search SDK's driving route result (the search SDK is left out of the build, see RouteSearch): only the members this app calls. */
package com.amap.api.services.route;

import java.util.List;

public class DriveRouteResult {
    private List<DrivePath> mPaths;

    public List<DrivePath> getPaths() {
        return mPaths;
    }

    public void setPaths(List<DrivePath> paths) {
        mPaths = paths;
    }
}
