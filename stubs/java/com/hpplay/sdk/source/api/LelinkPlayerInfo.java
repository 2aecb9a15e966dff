/* Stand-in for the Lebo (hpplay) cast SDK, which the registry does not serve: only the members this app uses. */
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

/** What to play, and on which receiver. */
public class LelinkPlayerInfo {
    String mUrl;
    int mType;
    int mStartPosition;
    LelinkServiceInfo mLelinkServiceInfo;

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setType(int type) {
        mType = type;
    }

    /** Start position in seconds. */
    public void setStartPosition(int startPosition) {
        mStartPosition = startPosition;
    }

    public void setLelinkServiceInfo(LelinkServiceInfo lelinkServiceInfo) {
        mLelinkServiceInfo = lelinkServiceInfo;
    }
}
