/*
 * Single callback for opening an RN page from a URL, a parameter string and a success-callback
 * name.
 */
package com.caldabex.apparena.rn;

public interface IOpenRNHander {
    void openRN(String url, String params, String successCallback);
}
