/*
 * Stand-in for the Lebo (hpplay) cast SDK, which the registry does not serve: only the members this app uses.
 * There is no cast receiver on this machine. A browse finds only the receivers named in the system property
 * "hpplay.receivers" or, if that is unset, in the SharedPreferences file "hpplay_sdk" under key "receivers"
 * (format "uid=name;uid2=name2"); with none named it reports an empty list. A receiver that is named accepts a
 * connection and plays what it is sent: it reports loading, start, its play position each second (from the start
 * position given; the length is read from the media with MediaMetadataRetriever, 0 when unknown), pause, resume,
 * seek, stop and completion. Callbacks arrive on the main thread.
 */
package com.hpplay.sdk.source.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.hpplay.sdk.source.bean.BrowserConfigBean;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LelinkSourceSDK {
    public static final int MEDIA_TYPE_VIDEO = 102;

    /** Error "what" for a push that could not start, and its "extra" for a receiver that is not online. */
    private static final int PUSH_ERROR_INIT = 210000;
    private static final int PUSH_ERROR_RECEIVER_OFFLINE = 210004;

    private static final String TAG = "LelinkSourceSDK";
    private static LelinkSourceSDK sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private String mAppId;
    private String mAppSecret;
    private boolean mBind;

    private IBindSdkListener mBindSdkListener;
    private IBrowseListener mBrowseListener;
    private IConnectListener mConnectListener;
    private ILelinkPlayerListener mPlayerListener;

    private boolean mBrowsing;
    private LelinkServiceInfo mConnectedInfo;

    /** The receiver's play state: what it plays, where it is and whether its clock runs. */
    private String mPlayUrl;
    private boolean mPlaying;
    private long mPositionSec;
    private long mDurationSec;

    public static synchronized LelinkSourceSDK getInstance() {
        if (sInstance == null) {
            sInstance = new LelinkSourceSDK();
        }
        return sInstance;
    }

    public LelinkSourceSDK setBindSdkListener(IBindSdkListener listener) {
        mBindSdkListener = listener;
        return this;
    }

    public LelinkSourceSDK setBrowseResultListener(IBrowseListener listener) {
        mBrowseListener = listener;
        return this;
    }

    public LelinkSourceSDK setConnectListener(IConnectListener listener) {
        mConnectListener = listener;
        return this;
    }

    public LelinkSourceSDK setPlayListener(ILelinkPlayerListener listener) {
        mPlayerListener = listener;
        return this;
    }

    public LelinkSourceSDK setSdkInitInfo(Context context, String appId, String appSecret) {
        mContext = context.getApplicationContext();
        mAppId = appId;
        mAppSecret = appSecret;
        return this;
    }

    /** There is no licence server here: the bind succeeds when an app id and secret were given. */
    public void bindSdk() {
        mBind = !TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mAppSecret);
        final boolean success = mBind;
        mHandler.post(() -> {
            if (mBindSdkListener != null) {
                mBindSdkListener.onBindCallback(success);
            }
        });
    }

    public void unBindSdk() {
        stopBrowse();
        stopClock();
        mPlayUrl = null;
        mConnectedInfo = null;
        mBind = false;
    }

    /** Reports the named receivers now and then once a second until stopBrowse. */
    public void startBrowse(BrowserConfigBean browserConfigBean) {
        if (mBrowsing) {
            return;
        }
        mBrowsing = true;
        mHandler.post(mBrowseTask);
    }

    public void stopBrowse() {
        mBrowsing = false;
        mHandler.removeCallbacks(mBrowseTask);
    }

    private final Runnable mBrowseTask = new Runnable() {
        @Override
        public void run() {
            if (!mBrowsing) {
                return;
            }
            if (mBrowseListener != null) {
                mBrowseListener.onBrowse(IBrowseListener.BROWSE_SUCCESS, readReceivers());
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    public void connect(LelinkServiceInfo info) {
        final LelinkServiceInfo receiver = findReceiver(info);
        mHandler.post(() -> {
            if (receiver != null) {
                mConnectedInfo = receiver;
                if (mConnectListener != null) {
                    mConnectListener.onConnect(receiver, 0);
                }
            } else if (mConnectListener != null) {
                mConnectListener.onDisconnect(info, IConnectListener.CONNECT_ERROR_FAILED, PUSH_ERROR_RECEIVER_OFFLINE);
            }
        });
    }

    /** Plays on the receiver of the info, or on the connected one when the info names none. */
    public void startPlayMedia(LelinkPlayerInfo playerInfo) {
        LelinkServiceInfo target = playerInfo.mLelinkServiceInfo != null ? playerInfo.mLelinkServiceInfo : mConnectedInfo;
        final LelinkServiceInfo receiver = findReceiver(target);
        if (receiver == null || TextUtils.isEmpty(playerInfo.mUrl)) {
            mHandler.post(() -> {
                if (mPlayerListener != null) {
                    mPlayerListener.onError(PUSH_ERROR_INIT, PUSH_ERROR_RECEIVER_OFFLINE);
                }
            });
            return;
        }
        stopClock();
        mConnectedInfo = receiver;
        final String url = playerInfo.mUrl;
        mPlayUrl = url;
        mPositionSec = Math.max(0, playerInfo.mStartPosition);
        mDurationSec = 0;
        if (mPlayerListener != null) {
            mHandler.post(() -> {
                if (mPlayerListener != null) {
                    mPlayerListener.onLoading();
                }
            });
        }
        // The receiver reads the media length before it starts playing.
        new Thread(() -> {
            long durationSec = readDurationSec(url);
            mHandler.post(() -> {
                if (!url.equals(mPlayUrl)) {
                    return;
                }
                mDurationSec = durationSec;
                startClock();
                if (mPlayerListener != null) {
                    mPlayerListener.onStart();
                }
            });
        }).start();
    }

    public void pause() {
        if (mPlayUrl == null || !mPlaying) {
            return;
        }
        stopClock();
        mHandler.post(() -> {
            if (mPlayerListener != null) {
                mPlayerListener.onPause();
            }
        });
    }

    public void resume() {
        if (mPlayUrl == null || mPlaying) {
            return;
        }
        startClock();
        mHandler.post(() -> {
            if (mPlayerListener != null) {
                mPlayerListener.onStart();
            }
        });
    }

    /** position is in seconds. */
    public void seekTo(int position) {
        if (mPlayUrl == null) {
            return;
        }
        mPositionSec = Math.max(0, position);
        mHandler.post(() -> {
            if (mPlayerListener != null) {
                mPlayerListener.onSeekComplete(position);
                mPlayerListener.onPositionUpdate(mDurationSec, mPositionSec);
            }
        });
    }

    public void stopPlay() {
        if (mPlayUrl == null) {
            return;
        }
        stopClock();
        mPlayUrl = null;
        mHandler.post(() -> {
            if (mPlayerListener != null) {
                mPlayerListener.onStop();
            }
        });
    }

    private void startClock() {
        mPlaying = true;
        mHandler.removeCallbacks(mClockTask);
        mHandler.postDelayed(mClockTask, 1000);
    }

    private void stopClock() {
        mPlaying = false;
        mHandler.removeCallbacks(mClockTask);
    }

    private final Runnable mClockTask = new Runnable() {
        @Override
        public void run() {
            if (!mPlaying || mPlayUrl == null) {
                return;
            }
            mPositionSec++;
            if (mDurationSec > 0 && mPositionSec >= mDurationSec) {
                mPositionSec = mDurationSec;
                stopClock();
                mPlayUrl = null;
                if (mPlayerListener != null) {
                    mPlayerListener.onPositionUpdate(mDurationSec, mPositionSec);
                    mPlayerListener.onCompletion();
                }
                return;
            }
            if (mPlayerListener != null) {
                mPlayerListener.onPositionUpdate(mDurationSec, mPositionSec);
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    private static long readDurationSec(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                retriever.setDataSource(url, new HashMap<>());
            } else {
                retriever.setDataSource(url.startsWith("file://") ? url.substring(7) : url);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration) / 1000;
        } catch (Exception e) {
            Log.i(TAG, "media length unknown: " + url);
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private LelinkServiceInfo findReceiver(LelinkServiceInfo info) {
        if (info == null || info.getUid() == null) {
            return null;
        }
        for (LelinkServiceInfo receiver : readReceivers()) {
            if (info.getUid().equals(receiver.getUid())) {
                return receiver;
            }
        }
        return null;
    }

    private List<LelinkServiceInfo> readReceivers() {
        String config = System.getProperty("hpplay.receivers");
        if (TextUtils.isEmpty(config) && mContext != null) {
            SharedPreferences sp = mContext.getSharedPreferences("hpplay_sdk", Context.MODE_PRIVATE);
            config = sp.getString("receivers", "");
        }
        List<LelinkServiceInfo> list = new ArrayList<>();
        if (TextUtils.isEmpty(config)) {
            return list;
        }
        for (String item : config.split(";")) {
            String entry = item.trim();
            if (entry.isEmpty()) {
                continue;
            }
            int index = entry.indexOf('=');
            String uid = index < 0 ? entry : entry.substring(0, index).trim();
            String name = index < 0 ? entry : entry.substring(index + 1).trim();
            list.add(new LelinkServiceInfo(uid, name));
        }
        return list;
    }
}
