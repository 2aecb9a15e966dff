/* Stand-in for the FastBle library (com.clj.fastble, not served by the registry): only the members this app uses. */
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

/** Scan progress; called on the main thread. */
public abstract class BleScanCallback {
    public abstract void onScanStarted(boolean success);

    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
