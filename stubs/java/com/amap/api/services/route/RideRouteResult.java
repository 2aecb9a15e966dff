/* Stand-in for the AMap search SDK's riding route result (the search SDK is left out of the build, see RouteSearch): only the members this app calls. */
package com.amap.api.services.route;

import java.util.List;

public class RideRouteResult {
    private List<RidePath> mPaths;

    public List<RidePath> getPaths() {
        return mPaths;
    }

    public void setPaths(List<RidePath> paths) {
        mPaths = paths;
    }
}
