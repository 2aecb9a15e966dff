/* Stand-in for the FastBle library (com.clj.fastble, not served by the registry): only the members this app uses. */
package com.clj.fastble.data;

/** A Bluetooth LE device seen by a scan. */
public class BleDevice {
    private final String mName;
    private final String mMac;

    public BleDevice(String name, String mac) {
        mName = name;
        mMac = mac;
    }

    public String getName() {
        return mName;
    }

    public String getMac() {
        return mMac;
    }
}
