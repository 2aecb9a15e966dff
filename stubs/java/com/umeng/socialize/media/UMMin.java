/* Stand-in for the Umeng share SDK (not served by the registry): only the members this app calls. */
package com.umeng.socialize.media;

import android.content.Intent;

/** A WeChat mini-program to share; url is the fallback page for old WeChat versions. */
public class UMMin {
    private String mUrl;
    private String mTitle;
    private String mDescription;
    private String mPath;
    private String mUserName;
    private UMImage mThumb;

    public UMMin(String url) {
        mUrl = url;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    /** Stand-in only (used by ShareAction): the mini-program card (its id, page and title) as the receiving app gets it. */
    public void putInto(Intent intent) {
        intent.putExtra(Intent.EXTRA_SUBJECT, mTitle)
                .putExtra(Intent.EXTRA_TEXT, "小程序 " + mUserName + " " + mPath + " " + mTitle + (mUrl == null ? "" : " " + mUrl));
    }
}
