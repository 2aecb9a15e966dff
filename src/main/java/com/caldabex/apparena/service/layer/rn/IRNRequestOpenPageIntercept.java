/*
 * Interceptor for RN page open requests; it receives the route, page id, parameters and bundle
 * version and returns a boolean.
 */
package com.caldabex.apparena.service.layer.rn;

import java.util.Map;

public interface IRNRequestOpenPageIntercept {
    boolean requestOpenPage(String route, String pageId, Map<String,Object> params, String bundleVersion);

}
