/*
 * Network kind values that networkChange callbacks receive along with the connect flag.
 */
package com.caldabex.apparena.android.config.net;

public enum NetType {
    AUTO, WIFI, CMNET, CMWAP, NONE
}
