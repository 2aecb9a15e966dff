/* Stand-in for CheckVersionLib (com.allenliu.versionchecklib, not served by the registry): only the members this app uses. */
package com.allenliu.versionchecklib.net;

import android.net.ConnectivityManager;
import android.net.Network;
import android.util.Log;

/** Network callback registered with ConnectivityManager; it logs when a network comes and goes. */
public class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {
    private static final String TAG = "NetworkCallbackImpl";

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        Log.i(TAG, "network available");
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        Log.i(TAG, "network lost");
    }
}
