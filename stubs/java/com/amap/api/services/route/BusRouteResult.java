/* Stand-in for the AMap search SDK's transit route result (the search SDK is left out of the build, see RouteSearch): only the members this app calls. */
package com.amap.api.services.route;

import java.util.List;

public class BusRouteResult {
    private List<BusPath> mPaths;

    public List<BusPath> getPaths() {
        return mPaths;
    }

    public void setPaths(List<BusPath> paths) {
        mPaths = paths;
    }
}
