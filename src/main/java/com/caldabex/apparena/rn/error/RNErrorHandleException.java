/*
 * Checked exception for failures while handling RN errors, built from a message, a cause, or both.
 */
package com.caldabex.apparena.rn.error;

/**
 * description RN异常处理相关异常
 */

public class RNErrorHandleException extends Exception {
    public RNErrorHandleException(Throwable cause) {
        super(cause);
    }

    public RNErrorHandleException(String message) {
        super(message);
    }

    public RNErrorHandleException(String message, Throwable cause) {
        super(message, cause);
    }
}
