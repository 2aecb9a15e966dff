package com.caldabex.apparena.android.action.lelink.manager;

import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.caldabex.apparena.android.action.lelink.LelinkMediaInfo;
import com.caldabex.apparena.util.UIUtils;

import java.util.List;

/**
 * 投屏推送管理
 * Process-wide state of the running cast: the device, the list and the item being cast. It
 * outlives LelinkActivity, so a reopened page can rejoin the cast.
 */
public class PushManager {
    private static PushManager sInstance;

    private LelinkServiceInfo mPushDevicesInfo;//正在投屏的设备
    private List<LelinkMediaInfo> mLelinkMediaInfoList;//投屏播放列表
    private int mPlayIndex;//投屏播放位置
    private LelinkMediaInfo mPushLelinkMediaInfo;//正在投屏的视频
    private String mPushPlayUrl;//正在投屏的地址
    /**
     * Counts the pushes, so a cast end reported for an earlier push does not clear a newer one.
     */
    private int mPushCount;

    public static synchronized PushManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    public LelinkServiceInfo getPushDevicesInfo() {
        return mPushDevicesInfo;
    }

    public void setPushDevicesInfo(LelinkServiceInfo pushDevicesInfo) {
        mPushDevicesInfo = pushDevicesInfo;
    }

    public void setPlayIndex(int playIndex) {
        mPlayIndex = playIndex;
    }

    public List<LelinkMediaInfo> getLelinkMediaInfoList() {
        return mLelinkMediaInfoList;
    }

    public void setLelinkMediaInfoList(List<LelinkMediaInfo> lelinkMediaInfoList) {
        mLelinkMediaInfoList = lelinkMediaInfoList;
    }

    public LelinkMediaInfo getPushLelinkMediaInfo() {
        return mPushLelinkMediaInfo;
    }

    public String getPushPlayUrl() {
        return mPushPlayUrl;
    }

    /**
     * 推送视频到选中的设备
     *
     * @param durationMs  local length of the video, 0 when unknown
     * @param positionSec local play position in seconds; the cast starts there unless the local
     *                    video is already at its end
     */
    public void pushPlayMedia(LelinkMediaInfo lelinkMediaInfo, long durationMs, int positionSec) {
        mPushCount++;
        mPushLelinkMediaInfo = lelinkMediaInfo;
        mPushPlayUrl = lelinkMediaInfo.url;
        int startPosition = positionSec;
        if (durationMs > 0 && positionSec * 1000L >= durationMs) {
            startPosition = 0;
        }
        LelinkServiceInfo selectInfo = DeviceManager.getInstance().getSelectInfo();
        LelinkPlayerInfo lelinkPlayerInfo = new LelinkPlayerInfo();
        lelinkPlayerInfo.setType(LelinkSourceSDK.MEDIA_TYPE_VIDEO);
        lelinkPlayerInfo.setUrl(lelinkMediaInfo.url);
        lelinkPlayerInfo.setStartPosition(startPosition);
        lelinkPlayerInfo.setLelinkServiceInfo(selectInfo != null ? selectInfo : mPushDevicesInfo);
        LelinkSourceSDK.getInstance().startPlayMedia(lelinkPlayerInfo);
    }

    /**
     * 结束投屏 clears the cast state.
     */
    public void finish() {
        mPushDevicesInfo = null;
        mLelinkMediaInfoList = null;
        mPlayIndex = 0;
        mPushLelinkMediaInfo = null;
        mPushPlayUrl = null;
    }

    /**
     * Ends the cast state when the receiver stops, completes or fails while no page ends it: the
     * check runs after the other listeners, and only if no newer push has started meanwhile.
     */
    public ILelinkPlayerListener mPushListener = new ICustomLelinkPlayerListener() {
        @Override
        public String getFlag() {
            return PushManager.class.getSimpleName();
        }

        private void finishAfterCastEnd() {
            final int pushCount = mPushCount;
            UIUtils.post(() -> {
                if (pushCount == mPushCount && mPushDevicesInfo != null) {
                    finish();
                }
            });
        }

        @Override
        public void onLoading() {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onCompletion() {
            finishAfterCastEnd();
        }

        @Override
        public void onStop() {
            finishAfterCastEnd();
        }

        @Override
        public void onSeekComplete(int position) {
        }

        @Override
        public void onInfo(int what, int extra) {
        }

        @Override
        public void onInfo(int what, String data) {
        }

        @Override
        public void onError(int what, int extra) {
            finishAfterCastEnd();
        }

        @Override
        public void onVolumeChanged(float percent) {
        }

        @Override
        public void onPositionUpdate(long duration, long position) {
        }
    };
}
