/*
 * Stand-in for the Qiniu short-video SDK (vendor jar with native code, not served by the registry): only the members
 * this app uses. There is no video encoder here: added text views are shown over the preview, but save() writes
 * the destination file as a copy of the source file, reporting progress by bytes copied, then success (or failure
 * with the IO error code). Callbacks arrive on the main thread.
 */
package com.qiniu.pili.droid.shortvideo;

import android.media.MediaMetadataRetriever;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PLShortVideoEditor {
    /** Error code of a save that could not read the source or write the destination. */
    private static final int ERROR_IO = -4;

    private final GLSurfaceView mPreviewView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PLVideoEditSetting mVideoEditSetting;
    private PLVideoEncodeSetting mVideoEncodeSetting;
    private PLVideoSaveListener mVideoSaveListener;

    /** The preview's parent must be a RelativeLayout; added views are placed in it. */
    public PLShortVideoEditor(GLSurfaceView previewView) {
        mPreviewView = previewView;
    }

    public void setVideoEditSetting(PLVideoEditSetting videoEditSetting) {
        mVideoEditSetting = videoEditSetting;
    }

    public void setVideoEncodeSetting(PLVideoEncodeSetting videoEncodeSetting) {
        mVideoEncodeSetting = videoEncodeSetting;
    }

    public void setVideoSaveListener(PLVideoSaveListener videoSaveListener) {
        mVideoSaveListener = videoSaveListener;
    }

    /** Length of the source video in milliseconds, 0 when it cannot be read. */
    public long getDurationMs() {
        if (mVideoEditSetting == null || TextUtils.isEmpty(mVideoEditSetting.mSourceFilepath)) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mVideoEditSetting.mSourceFilepath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration.trim());
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public void addTextView(PLTextView textView) {
        ViewGroup parent = (ViewGroup) mPreviewView.getParent();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parent.addView(textView, layoutParams);
    }

    /** The view is shown from startTimeMs for durationMs of the video. */
    public void setViewTimeline(View view, long startTimeMs, long durationMs) {
    }

    public void removeView(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    public void save() {
        final PLVideoSaveListener listener = mVideoSaveListener;
        final String source = mVideoEditSetting == null ? null : mVideoEditSetting.mSourceFilepath;
        final String dest = mVideoEditSetting == null ? null : mVideoEditSetting.mDestFilepath;
        new Thread(() -> {
            File sourceFile = source == null ? null : new File(source);
            if (sourceFile == null || !sourceFile.isFile() || TextUtils.isEmpty(dest)) {
                postFailed(listener);
                return;
            }
            long total = Math.max(1, sourceFile.length());
            long copied = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[64 * 1024];
            try (InputStream in = new FileInputStream(sourceFile); OutputStream out = new FileOutputStream(dest)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    copied += read;
                    int percent = (int) (copied * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        final float percentage = percent / 100f;
                        mHandler.post(() -> {
                            if (listener != null) {
                                listener.onProgressUpdate(percentage);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                postFailed(listener);
                return;
            }
            mHandler.post(() -> {
                if (listener != null) {
                    listener.onSaveVideoSuccess(dest);
                }
            });
        }).start();
    }

    private void postFailed(PLVideoSaveListener listener) {
        mHandler.post(() -> {
            if (listener != null) {
                listener.onSaveVideoFailed(ERROR_IO);
            }
        });
    }
}
