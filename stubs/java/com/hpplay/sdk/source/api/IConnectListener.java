/* Stand-in for the Lebo (hpplay) cast SDK, which the registry does not serve: only the members this app uses. */
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

/** Connection state of a receiver. */
public interface IConnectListener {
    int CONNECT_INFO_DISCONNECT = 212000;
    int CONNECT_ERROR_FAILED = 212010;

    void onConnect(LelinkServiceInfo info, int extra);

    void onDisconnect(LelinkServiceInfo info, int what, int extra);
}
