/*
 * Stand-in for the FastBle library (com.clj.fastble, not served by the registry): only the members this app uses.
 * This machine has no Bluetooth radio, so a scan finds only the devices a test has put in range with
 * addNearbyDevice; with none, it finds nothing. A scan reports each device, then finishes after 3 seconds.
 */
package com.clj.fastble;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

public class BleManager {
    private static final long SCAN_TIME_MS = 3000;
    private static BleManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BleDevice> mNearbyDevices = new ArrayList<>();
    private Application mContext;
    private BleScanCallback mScanCallback;

    public static synchronized BleManager getInstance() {
        if (sInstance == null) {
            sInstance = new BleManager();
        }
        return sInstance;
    }

    public void init(Application application) {
        mContext = application;
    }

    /** Stand-in only: puts a device in range of the (missing) radio. */
    public synchronized void addNearbyDevice(BleDevice bleDevice) {
        mNearbyDevices.add(bleDevice);
    }

    /** Stand-in helper for other stand-ins: the device in range with this MAC, or null. */
    public synchronized BleDevice findNearbyDevice(String mac) {
        for (BleDevice device : mNearbyDevices) {
            if (device.getMac() != null && device.getMac().equalsIgnoreCase(mac)) {
                return device;
            }
        }
        return null;
    }

    public void scan(BleScanCallback callback) {
        cancelScan();
        mScanCallback = callback;
        final boolean started = mContext != null;
        final List<BleDevice> found;
        synchronized (this) {
            found = started ? new ArrayList<>(mNearbyDevices) : new ArrayList<>();
        }
        mHandler.post(() -> {
            if (mScanCallback != callback) {
                return;
            }
            callback.onScanStarted(started);
            if (!started) {
                return;
            }
            for (BleDevice device : found) {
                callback.onScanning(device);
            }
            mHandler.postDelayed(mFinishTask = () -> {
                if (mScanCallback == callback) {
                    mScanCallback = null;
                    callback.onScanFinished(found);
                }
            }, SCAN_TIME_MS);
        });
    }

    private Runnable mFinishTask;

    public void cancelScan() {
        if (mFinishTask != null) {
            mHandler.removeCallbacks(mFinishTask);
            mFinishTask = null;
        }
        mScanCallback = null;
    }
}
