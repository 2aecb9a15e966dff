/* Stand-in for the AMap search SDK's walking route result (the search SDK is left out of the build, see RouteSearch): only the members this app calls. */
package com.amap.api.services.route;

import java.util.List;

public class WalkRouteResult {
    private List<WalkPath> mPaths;

    public List<WalkPath> getPaths() {
        return mPaths;
    }

    public void setPaths(List<WalkPath> paths) {
        mPaths = paths;
    }
}
