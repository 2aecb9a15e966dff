/* Stand-in for the Umeng share SDK (not served by the registry): only the members this app calls. */
package com.umeng.socialize.media;

import android.content.Intent;

/** A web page link to share. */
public class UMWeb {
    private String mUrl;
    private String mTitle;
    private String mDescription;
    private UMImage mThumb;

    public UMWeb(String url) {
        mUrl = url;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    /** Stand-in only (used by ShareAction): the link as the receiving app gets it, title and text before it. */
    public void putInto(Intent intent) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{mTitle, mDescription, mUrl}) {
            if (part != null && !part.isEmpty()) {
                text.append(text.length() > 0 ? " " : "").append(part);
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, mTitle).putExtra(Intent.EXTRA_TEXT, text.toString());
    }
}
