/*
 * Plays a preview video from a list of URLs in an ExoPlayer PlayerView and shows a spinner while
 * buffering. refreshView creates the ExoPlayService once, loads the URL list and listener into it,
 * then binds it to the view. preparePlayback rebinds when the view asks to prepare again. onPause
 * or onStop, whichever matches the Android version, releases the player.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.detail;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.Util;
import com.caldabex.apparena.basis.holder.BaseHolder;
import com.caldabex.apparena.multimedia.play.ExoPlayService;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.util.UIUtils;

import java.util.List;

public class AuntPreviewVideoHolder extends BaseHolder<List<String>> implements PlaybackPreparer {

    private ProgressBar mProgressBar;

    /**
     * Created in refreshView on the first call with non-empty data; the lifecycle methods skip
     * release while it is still null.
     */
    private ExoPlayService exoPlayService;

    /**
     * 预览视频播放
     */
    private PlayerView mExoPlayerView;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_aunt_preview_video;
    }

    @Override
    protected void initViewConfig() {
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mExoPlayerView = (PlayerView) findViewById(R.id.player_view);
        mExoPlayerView.requestFocus();
        mExoPlayerView.setPlaybackPreparer(this);
        mExoPlayerView.hideController();
        // The time bar row comes from the shared basis layout and is hidden, so the preview shows
        // no seek bar.
        findViewById(com.caldabex.apparena.basis.R.id.ll_time_bar).setVisibility(View.GONE);
    }

    @Override
    public void refreshView() {
        // Runs only once, because later refreshes find the service already created.
        if (exoPlayService == null && data != null && !data.isEmpty()) {
            exoPlayService = new ExoPlayService(UIUtils.getContext());
            // initVideo must come first so the service already holds the URLs and the state
            // listener when it is bound to the view.
            initVideo();
            setMediaPlayer();
        }
    }

    @Override
    public void preparePlayback() {
        // PlayerView calls this through PlaybackPreparer when playback must be prepared again, and
        // it rebinds the same service to the view.
        setMediaPlayer();
    }

    private void initVideo() {
        // Loads the whole URL list, starting from index 0.
        exoPlayService.init(data, 0, false);
        exoPlayService.setPlayStateChangeListener(new ExoPlayService.PlayStateChangeListener() {
            @Override
            public void onPlayStateChange(int playbackState) {
                // Only buffering and ready change the spinner; idle and ended states leave it as
                // it was.
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        mProgressBar.setVisibility(View.VISIBLE);
                        break;
                    case Player.STATE_READY:
                        Log.i("BM001_LOG", "视频开始播放");
                        mProgressBar.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {

            }

            @Override
            public void onPlayError(int errorCode) {
                Log.v("BM001_LOG", "play error type:" + errorCode);
            }
        });
    }

    private void setMediaPlayer() {
        exoPlayService.initializePlayer(mExoPlayerView);
    }

    public void onPause() {//Activity 不苟活回调Pause和Stop进行销毁
        // On API 23 and below the player is released here. From API 24 a paused activity can still
        // be visible in multi-window mode, so onStop releases it instead, and exactly one of the
        // two methods acts on any device.
        if (Util.SDK_INT <= 23 && exoPlayService != null) {
            exoPlayService.releasePlayer();
        }
    }

    public void onStop() {//Activity 不苟活回调Pause和Stop进行销毁
        if (Util.SDK_INT > 23 && exoPlayService != null) {
            exoPlayService.releasePlayer();
        }
    }

}
