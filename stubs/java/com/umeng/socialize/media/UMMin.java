/* Stand-in for the Umeng share SDK (not served by the registry): only the members this app calls. */
package com.umeng.socialize.media;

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
}
