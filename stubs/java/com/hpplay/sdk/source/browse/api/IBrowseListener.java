/* Stand-in for the Lebo (hpplay) cast SDK, which the registry does not serve: only the members this app uses. */
package com.hpplay.sdk.source.browse.api;

import java.util.List;

/** Receives the receivers found while browsing. */
public interface IBrowseListener {
    int BROWSE_SUCCESS = 1;
    int BROWSE_ERROR_AUTH = -1;

    void onBrowse(int resultCode, List<LelinkServiceInfo> list);
}
