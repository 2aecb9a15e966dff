/* Stand-in for the AMap search SDK's error (the search SDK is left out of the build, see ServiceSettings): the codes this app and the search stand-ins use, with the SDK's values. */
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    public static final int CODE_AMAP_CLIENT_UNKNOWHOST_EXCEPTION = 1804;
    public static final int CODE_AMAP_CLIENT_IO_EXCEPTION = 1902;

    public String getErrorMessage() {
        return getMessage();
    }
}
