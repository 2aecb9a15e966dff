/* Stand-in for the Qiniu short-video SDK (vendor jar with native code, not served by the registry): only the members this app uses. */
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

/** Encoder settings of the saved video. */
public class PLVideoEncodeSetting {
    int mEncodingBitrate;
    int mPreferredWidth;
    int mPreferredHeight;

    public PLVideoEncodeSetting(Context context) {
    }

    public PLVideoEncodeSetting setEncodingBitrate(int bitrate) {
        mEncodingBitrate = bitrate;
        return this;
    }

    public PLVideoEncodeSetting setPreferredEncodingSize(int width, int height) {
        mPreferredWidth = width;
        mPreferredHeight = height;
        return this;
    }
}
