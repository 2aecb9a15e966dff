/*
 * Route operation that takes an operation type plus a parameter map and returns a boolean result.
 */
package com.caldabex.apparena.service.layer.na.route;

import java.util.Map;

public interface IAppRouteOperation {


   boolean routeSkip(AppRouteOperationTypeEnum typeEnum, Map<String, Object> params);
}
