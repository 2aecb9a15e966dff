/* Stand-in for the iFlytek MSC speech SDK (not served by the registry): only the members this app calls. */
package com.iflytek.cloud;

/** Result codes. */
public class ErrorCode {
    public static final int SUCCESS = 0;
    /** No speech component (engine) available on this device. */
    public static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;
    public static final int ERROR_NO_SPEECH = 10118;
}
