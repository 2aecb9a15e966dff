package com.caldabex.apparena.rn.error;

/**
 * description RN初始化相关异常
 */

public class RNInitException extends Exception {
    public RNInitException(Throwable cause) {
        super(cause);
    }

    public RNInitException(String message) {
        super(message);
    }

    public RNInitException(String message, Throwable cause) {
        super(message, cause);
    }
}
