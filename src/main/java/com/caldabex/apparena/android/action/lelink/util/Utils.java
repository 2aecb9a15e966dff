/*
 * Network helpers for the cast pages: the Wi-Fi and mobile checks read the active network from
 * ConnectivityManager, the network name and IP come from WifiManager's connection info, and getIP
 * falls back to enumerating network interfaces.
 */
package com.caldabex.apparena.android.action.lelink.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 投屏网络工具
 */
public class Utils {

    /**
     * Name of the Wi-Fi network in use, without quotes, or "" when not on Wi-Fi. Android answers
     * "<unknown ssid>" when location permission is missing.
     */
    public static String getNetWorkName(Context context) {
        // Only a connected Wi-Fi active network yields a name.
        if (!isWifiNetwork(context)) {
            return "";
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (wifiInfo == null || wifiInfo.getSSID() == null) {
            return "";
        }
        // Android wraps the SSID in quotes, so "\"Home\"" becomes Home.
        return wifiInfo.getSSID().replace("\"", "");
    }

    /**
     * IPv4 address of this phone: the Wi-Fi address, else the first non-loopback one, else "".
     */
    public static String getIP(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // An address of 0 means Wi-Fi has none, so the interfaces are searched instead.
        if (wifiInfo != null && wifiInfo.getIpAddress() != 0) {
            int ip = wifiInfo.getIpAddress();
            // The int holds the first octet in its lowest byte: 0x0101A8C0 gives 192.168.1.1.
            return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
        }
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // Returns the first non-loopback IPv4 address in enumeration order, which need not be
            // Wi-Fi.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        // Reached when nothing matched or enumeration threw.
        return "";
    }

    /**
     * True for a name given by getNetWorkName for a Wi-Fi network.
     */
    public static boolean checkWifiNetwork(String ssid) {
        // Only emptiness is checked, so "<unknown ssid>" also passes.
        return !TextUtils.isEmpty(ssid);
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // The network must be connected, not just present, and of mobile type.
        return networkInfo != null && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isWifiNetwork(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
