/* Stand-in for the AMap search SDK's driving path (the search SDK is left out of the build, see RouteSearch). */
package com.amap.api.services.route;

public class DrivePath extends Path {
}
