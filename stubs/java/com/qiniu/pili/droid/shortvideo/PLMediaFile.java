/* Stand-in for the Qiniu short-video SDK (vendor jar with native code, not served by the registry): only the members this app uses. */
package com.qiniu.pili.droid.shortvideo;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

/** Reads a local video's length, size, bitrate and frames with MediaMetadataRetriever. */
public class PLMediaFile {
    private final MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
    private boolean mOpened;

    public PLMediaFile(String filepath) {
        try {
            mRetriever.setDataSource(filepath);
            mOpened = true;
        } catch (Exception e) {
            mOpened = false;
        }
    }

    public long getDurationMs() {
        return readLong(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    public int getVideoBitrate() {
        return (int) readLong(MediaMetadataRetriever.METADATA_KEY_BITRATE);
    }

    public int getVideoWidth() {
        return (int) readLong(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    public int getVideoHeight() {
        return (int) readLong(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    /**
     * @param timeMs     position in milliseconds
     * @param isKeyFrame take the nearest key frame instead of the exact frame
     */
    public PLVideoFrame getVideoFrameByTime(long timeMs, boolean isKeyFrame) {
        if (!mOpened) {
            return new PLVideoFrame(null);
        }
        try {
            return new PLVideoFrame(mRetriever.getFrameAtTime(timeMs * 1000,
                    isKeyFrame ? MediaMetadataRetriever.OPTION_CLOSEST_SYNC : MediaMetadataRetriever.OPTION_CLOSEST));
        } catch (Exception e) {
            return new PLVideoFrame(null);
        }
    }

    public void release() {
        try {
            mRetriever.release();
        } catch (Exception ignored) {
        }
        mOpened = false;
    }

    private long readLong(int key) {
        if (!mOpened) {
            return 0;
        }
        try {
            String value = mRetriever.extractMetadata(key);
            return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
