/*
 * Kinds of route operation passed to IAppRouteOperation.routeSkip.
 */
package com.caldabex.apparena.service.layer.na.route;

public enum AppRouteOperationTypeEnum {
    PUSH_MESSAGE
}
