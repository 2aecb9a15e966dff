/*
 * Eagerly created singleton that holds the online base URL passed to init. getOnlineUrl returns
 * null until init has been called.
 */
package com.caldabex.apparena.network;

/***
 * 初始化
 */
public class NetworkApplication {
    private String mOnlineUrl;

    private static NetworkApplication mNetworkApplication = new NetworkApplication();

    public static NetworkApplication getInstance() {
        return mNetworkApplication;
    }

    private NetworkApplication() {
    }

    public String getOnlineUrl() {
        return mOnlineUrl;
    }

    public void init(String onlineUrl) {
        this.mOnlineUrl = onlineUrl;
    }
}
