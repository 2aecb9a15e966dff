/* Stand-in for the Qiniu short-video SDK (vendor jar with native code, not served by the registry): only the members this app uses. */
package com.qiniu.pili.droid.shortvideo;

/** Source and destination of an edit. */
public class PLVideoEditSetting {
    String mSourceFilepath;
    String mDestFilepath;
    boolean mGifPreviewEnabled;

    public PLVideoEditSetting setSourceFilepath(String sourceFilepath) {
        mSourceFilepath = sourceFilepath;
        return this;
    }

    public PLVideoEditSetting setDestFilepath(String destFilepath) {
        mDestFilepath = destFilepath;
        return this;
    }

    public PLVideoEditSetting setGifPreviewEnabled(boolean gifPreviewEnabled) {
        mGifPreviewEnabled = gifPreviewEnabled;
        return this;
    }
}
