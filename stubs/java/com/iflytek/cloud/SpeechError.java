/* Stand-in for the iFlytek MSC speech SDK (not served by the registry): only the members this app calls. */
package com.iflytek.cloud;

/** An error reported by the recogniser. */
public class SpeechError extends Exception {
    private final int mErrorCode;
    private final String mDescription;

    public SpeechError(int errorCode, String description) {
        super(description);
        mErrorCode = errorCode;
        mDescription = description;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDescription() {
        return mDescription;
    }
}
