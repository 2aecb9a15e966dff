package com.caldabex.apparena.rn.error;

/**
 * description RN加载过程中发生的异常
 */

public class RNLoadException extends Exception {
    public RNLoadException(Throwable cause) {
        super(cause);
    }

    public RNLoadException(String message) {
        super(message);
    }

    public RNLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
