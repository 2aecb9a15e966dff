/*
 * Carries one public message string, left null by the no-argument constructor.
 */
package com.caldabex.apparena.rn.error;

public class RNErrorHandData {
    public String msg;

    public RNErrorHandData() {
    }

    public RNErrorHandData(String msg) {
        this.msg = msg;
    }
}
