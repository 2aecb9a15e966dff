/*
 * Reports a request's outcome: a failure with code and message, or the parsed SimpleResponseData.
 */
package com.caldabex.apparena.network.v1;

import com.caldabex.apparena.android.config.net.SimpleResponseData;

public interface HttpRequestCallback {

    void onFailure(int errCode, String errorMsg);

    void onSuccess(SimpleResponseData data);
}
