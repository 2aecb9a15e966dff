/* Stand-in for the Umeng share SDK (not served by the registry): only the members this app calls. */
package com.umeng.socialize.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** An image to share: a URL or a local file. */
public class UMImage {
    private String mUrl;
    private File mFile;

    public UMImage(Context context, String url) {
        mUrl = url;
    }

    public UMImage(Context context, File file) {
        mFile = file;
    }

    /** Stand-in only (used by ShareAction): the picture (its file or address) as the receiving app gets it. */
    public void putInto(Intent intent) {
        Uri picture = mFile != null ? Uri.fromFile(mFile) : Uri.parse(mUrl);
        intent.setDataAndType(picture, "image/*").putExtra(Intent.EXTRA_STREAM, picture);
    }
}
