/*
 * Gives a failure its own type while keeping it an IOException, so handlers of IOException still
 * catch it; each constructor only forwards to the parent.
 */
package com.caldabex.apparena.network.retrofit;

import java.io.IOException;

public class ServerResponseException extends IOException {
    public ServerResponseException() {
        super();
    }

    public ServerResponseException(String detailMessage) {
        super(detailMessage);
    }

    public ServerResponseException(String message, Throwable cause) {
        super(message, cause);
    }
}
