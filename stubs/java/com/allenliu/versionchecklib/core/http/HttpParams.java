/* Stand-in for CheckVersionLib (com.allenliu.versionchecklib, not served by the registry): only the members this app uses. */
package com.allenliu.versionchecklib.core.http;

import java.util.LinkedHashMap;

/** Request parameters, kept in the order they were put. */
public class HttpParams extends LinkedHashMap<String, Object> {
}
