/* Stand-in for the iFlytek MSC speech SDK (not served by the registry): only the members this app calls. */
package com.iflytek.cloud;

/** One piece of recognised text, as the JSON the engine returns. */
public class RecognizerResult {
    private final String mResultString;

    RecognizerResult(String resultString) {
        mResultString = resultString;
    }

    public String getResultString() {
        return mResultString;
    }
}
