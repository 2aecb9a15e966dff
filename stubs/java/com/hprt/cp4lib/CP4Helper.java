/*
 * Stand-in for the HPRT CP4 photo-printer SDK (vendor jar, not served by the registry). There is no printer here:
 * the printer is the Bluetooth device a test put in range through the FastBle stand-in
 * (BleManager.addNearbyDevice). Connecting succeeds only to a device in range, the printer takes the Wi-Fi it is
 * given, and a print reports the printer's stages for the bitmap it was sent (prepare 2, yellow 3, red 4, blue 5,
 * coating 6, done 7, one each 500 ms on the main thread). The last printed bitmap stays readable through
 * getLastPrintBitmap.
 */
package com.hprt.cp4lib;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;

public class CP4Helper {
    public static final int PRINT_STATE_PREPARE = 2;
    public static final int PRINT_STATE_COMPLETE = 7;

    private static final long STATE_INTERVAL_MS = 500;
    private static CP4Helper sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Application mContext;
    private BleDevice mConnectDevice;
    private String mWifiName;
    private boolean mPrinting;
    private Bitmap mLastPrintBitmap;

    public interface IConnectCallback {
        void onResult(boolean success, String msg);
    }

    public interface IPrintCallback {
        void onPrintState(int state);

        void onPrintError(String msg);
    }

    public static void init(Application application) {
        getInstance().mContext = application;
    }

    public static synchronized CP4Helper getInstance() {
        if (sInstance == null) {
            sInstance = new CP4Helper();
        }
        return sInstance;
    }

    /** Links the printer with this Bluetooth MAC. */
    public void connect(String mac, IConnectCallback callback) {
        final BleDevice device = mContext == null ? null : BleManager.getInstance().findNearbyDevice(mac);
        mHandler.post(() -> {
            if (device == null) {
                callback.onResult(false, mContext == null ? "打印机SDK未初始化" : "未找到打印机，请确认打印机已开机");
                return;
            }
            mConnectDevice = device;
            callback.onResult(true, "");
        });
    }

    /** Gives the linked printer the Wi-Fi network to join. */
    public void configWifi(String wifiName, String wifiPwd, IConnectCallback callback) {
        mHandler.post(() -> {
            if (mConnectDevice == null) {
                callback.onResult(false, "打印机未连接");
            } else if (TextUtils.isEmpty(wifiName)) {
                callback.onResult(false, "WiFi名称不能为空");
            } else {
                mWifiName = wifiName;
                callback.onResult(true, "");
            }
        });
    }

    public boolean isConnected() {
        return mConnectDevice != null;
    }

    public String getConnectMac() {
        return mConnectDevice == null ? null : mConnectDevice.getMac();
    }

    public void disconnect() {
        mConnectDevice = null;
        mWifiName = null;
    }

    public void printBitmap(Bitmap bitmap, IPrintCallback callback) {
        if (mConnectDevice == null || bitmap == null || mPrinting) {
            String msg = mConnectDevice == null ? "打印机未连接" : bitmap == null ? "打印图片为空" : "打印机正在打印";
            mHandler.post(() -> callback.onPrintError(msg));
            return;
        }
        mPrinting = true;
        mLastPrintBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        for (int state = PRINT_STATE_PREPARE; state <= PRINT_STATE_COMPLETE; state++) {
            final int printState = state;
            mHandler.postDelayed(() -> {
                if (printState == PRINT_STATE_COMPLETE) {
                    mPrinting = false;
                }
                callback.onPrintState(printState);
            }, STATE_INTERVAL_MS * (state - PRINT_STATE_PREPARE));
        }
    }

    /** The bitmap of the last print job, or null. */
    public Bitmap getLastPrintBitmap() {
        return mLastPrintBitmap;
    }
}
