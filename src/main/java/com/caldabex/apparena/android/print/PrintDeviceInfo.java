/*
 * Printer record in which the holder and BLE device references are excluded from fastjson
 * serialization, so only mac, name, Wi-Fi credentials and the cache flag reach the JSON.
 */
package com.caldabex.apparena.android.print;

import com.alibaba.fastjson.annotation.JSONField;
import com.clj.fastble.data.BleDevice;

public class PrintDeviceInfo {
    @JSONField(serialize = false)
    public PrintDeviceItemHolder mPrintDeviceItemHolder;
    @JSONField(serialize = false)
    public BleDevice bleDevice;

    public String mac;

    public String name;
    public String wifiName;
    public String wifiPwd;
    public boolean cache;
}
