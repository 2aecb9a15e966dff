/*
 * A checked Exception subtype. Each constructor forwards its arguments unchanged to the matching
 * Exception constructor, adding no state or behaviour.
 */
package com.caldabex.apparena.network.v1;

public class NetworkException extends Exception {

    public NetworkException() {
    }

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }

    public NetworkException(Throwable cause) {
        super(cause);
    }

    public NetworkException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
