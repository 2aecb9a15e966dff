/*
 * Maps integer error codes to messages through a lazily created singleton, falling back to the
 * DEFAULT_ERROR message for any code that is not registered.
 */
package com.caldabex.apparena.pub.error;

import android.util.SparseArray;

public class ErrorCodeGenerator {
    private static volatile ErrorCodeGenerator sInstance;
    private SparseArray<String> codes = new SparseArray<>();
    private static String defaultMsg = ErrorCode.DEFAULT_ERROR.getMessage();

    /**
     * Only PARAM_ERROR is registered, so getErrorMessage(-101) returns its message while -120
     * returns the default one.
     */
    public ErrorCodeGenerator() {
        codes.put(ErrorCode.PARAM_ERROR.getCode(), ErrorCode.PARAM_ERROR.getMessage());
    }

    public static ErrorCodeGenerator getInstance() {
        if (sInstance == null) {
            synchronized (ErrorCodeGenerator.class) {
                if (sInstance == null) {
                    sInstance = new ErrorCodeGenerator();
                }
            }
        }
        return sInstance;
    }

    public String getErrorMessage(int code) {
        return codes.get(code, defaultMsg);
    }
}
