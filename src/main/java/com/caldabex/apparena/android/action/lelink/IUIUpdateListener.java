package com.caldabex.apparena.android.action.lelink;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.List;

/**
 * Page side of the cast: DeviceManager reports browse, connect and bind results here, and
 * NetworkReceiver reports network changes.
 */
public interface IUIUpdateListener {
    void onUpdateDevices(List<LelinkServiceInfo> list);

    void onConnect(LelinkServiceInfo lelinkServiceInfo);

    void onDisconnect(LelinkServiceInfo lelinkServiceInfo);

    void onBindSuccess();

    void onNetChanged();
}
