/* Stand-in for the Qiniu short-video SDK (vendor jar with native code, not served by the registry): only the members this app uses. */
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;

/** One decoded video frame; its bitmap is null when the frame could not be read. */
public class PLVideoFrame {
    private final Bitmap mBitmap;

    PLVideoFrame(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap toBitmap() {
        return mBitmap;
    }
}
