/*
 * Checked exception for general RN failures; ScriptLoadUtil wraps script-load errors in it before
 * posting them to the crash reporter.
 */
package com.caldabex.apparena.rn.error;

/**
 * description RN相关异常
 */

public class RNException extends Exception {
    public RNException(Throwable cause) {
        super(cause);
    }

    public RNException(String message) {
        super(message);
    }

    public RNException(String message,Throwable cause) {
        super(message, cause);
    }
}
