/*
 * The singleton owns the SDK's bind, browse and connect listeners, created once with it and
 * returned by getters so they can be given to the SDK once. Each event goes only to the
 * mUIListener set when it arrives and is dropped while that is null. mSelectInfo is a plain slot
 * that PushManager.pushPlayMedia reads as the target device.
 */
package com.caldabex.apparena.android.action.lelink.manager;

import android.util.Log;

import com.hpplay.sdk.source.api.IBindSdkListener;
import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.caldabex.apparena.android.action.lelink.IUIUpdateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 投屏设备管理
 * Holds the SDK's bind, browse and connect listeners and passes their results to the page that
 * set itself as UI listener last. Also keeps the device chosen for casting.
 */
public class DeviceManager {
    private static DeviceManager sInstance;

    /**
     * One slot: a new page replaces the previous one without notice, and the last page stays
     * referenced until replaced.
     */
    private IUIUpdateListener mUIListener;
    private LelinkServiceInfo mSelectInfo;

    public static synchronized DeviceManager getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceManager();
        }
        return sInstance;
    }

    public void setUIListener(IUIUpdateListener listener) {
        mUIListener = listener;
    }

    public void setSelectInfo(LelinkServiceInfo info) {
        mSelectInfo = info;
    }

    public LelinkServiceInfo getSelectInfo() {
        return mSelectInfo;
    }

    public IBindSdkListener getBindListener() {
        return mBindListener;
    }

    public IBrowseListener getBrowseListener() {
        return mBrowseListener;
    }

    public IConnectListener getConnectListener() {
        return mConnectListener;
    }

    private final IBindSdkListener mBindListener = new IBindSdkListener() {
        @Override
        public void onBindCallback(boolean success) {
            Log.i("BM001_LOG", "lelink bind:" + success);
            // A failed bind is only logged.
            if (success && mUIListener != null) {
                mUIListener.onBindSuccess();
            }
        }
    };

    /**
     * A failed browse is passed on as an empty list.
     */
    private final IBrowseListener mBrowseListener = new IBrowseListener() {
        @Override
        public void onBrowse(int resultCode, List<LelinkServiceInfo> list) {
            if (mUIListener == null) {
                return;
            }
            // The page gets a copy, independent of the list the SDK passed in.
            if (resultCode == IBrowseListener.BROWSE_SUCCESS && list != null) {
                mUIListener.onUpdateDevices(new ArrayList<>(list));
            } else {
                mUIListener.onUpdateDevices(new ArrayList<>());
            }
        }
    };

    private final IConnectListener mConnectListener = new IConnectListener() {
        @Override
        public void onConnect(LelinkServiceInfo info, int extra) {
            Log.i("BM001_LOG", "lelink connect:" + info.getName());
            if (mUIListener != null) {
                mUIListener.onConnect(info);
            }
        }

        @Override
        public void onDisconnect(LelinkServiceInfo info, int what, int extra) {
            // The disconnect codes are logged as "what/extra".
            Log.i("BM001_LOG", "lelink disconnect:" + what + "/" + extra);
            if (mUIListener != null) {
                mUIListener.onDisconnect(info);
            }
        }
    };
}
