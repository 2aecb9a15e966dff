/*
 * Wraps one SimpleExoPlayer around a list of URLs, one media item each. The start window, position
 * and play-when-ready flag are kept in fields, so a released player can be rebuilt where it
 * stopped. releasePlayer records those values from the player before releasing it, and
 * initializePlayer builds a new player from them. saveInstanceState and getSavedInstanceState move
 * the same fields through a Bundle. Player events reach PlayStateChangeListener through one
 * internal listener, attached when the player is created and removed on release.
 */
package com.caldabex.apparena.multimedia.play;

import android.content.Context;
import android.os.Bundle;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * ExoPlayer 播放封装：一个地址一个窗口，按列表顺序播放。
 * 用法：init 设置播放列表（或 getSavedInstanceState 从保存的状态恢复），initializePlayer 创建播放器并
 * 绑定到 PlayerView，页面不可见时 releasePlayer；释放前的窗口和位置在下次 initializePlayer 时恢复。
 */
public class ExoPlayService {

    private static final String KEY_URLS = "exo_play_urls";
    private static final String KEY_AUTO_PLAY = "exo_play_auto_play";
    private static final String KEY_WINDOW = "exo_play_window";
    private static final String KEY_POSITION = "exo_play_position";

    private final Context mContext;
    /**
     * Null whenever no player exists: before the first initializePlayer and after each
     * releasePlayer.
     */
    public SimpleExoPlayer mSimpleExoPlayer;
    private ArrayList<String> mUrls = new ArrayList<>();
    private boolean mStartAutoPlay;
    private int mStartWindow;
    /**
     * Starts as C.TIME_UNSET and is reset to it by init, so a new playlist does not inherit the
     * old position.
     */
    private long mStartPosition = C.TIME_UNSET;
    private PlayStateChangeListener mPlayStateChangeListener;

    /**
     * Forwards each of the three events only while a PlayStateChangeListener is set, so the
     * listener can be set before or after the player exists.
     */
    private final Player.Listener mPlayerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            if (mPlayStateChangeListener != null) {
                mPlayStateChangeListener.onPlayStateChange(playbackState);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            if (mPlayStateChangeListener != null) {
                mPlayStateChangeListener.onPlayError(error.type);
            }
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            if (mPlayStateChangeListener != null) {
                mPlayStateChangeListener.onPositionDiscontinuity(oldPosition, newPosition, reason);
            }
        }
    };

    public ExoPlayService(Context context) {
        mContext = context;
    }

    /**
     * @param urls     播放地址，每个地址一个窗口
     * @param window   开始播放的窗口
     * @param autoPlay 准备好后是否自动播放
     */
    public void init(List<String> urls, int window, boolean autoPlay) {
        // Copied, so later changes to the caller's list do not alter the playlist.
        mUrls = new ArrayList<>(urls);
        mStartWindow = window;
        mStartPosition = C.TIME_UNSET;
        mStartAutoPlay = autoPlay;
    }

    public void init(String url, boolean autoPlay) {
        List<String> urls = new ArrayList<>(1);
        urls.add(url);
        init(urls, 0, autoPlay);
    }

    /**
     * 从 saveInstanceState 保存的状态恢复播放列表、窗口、位置和是否播放
     */
    public void getSavedInstanceState(Bundle savedInstanceState) {
        ArrayList<String> urls = savedInstanceState.getStringArrayList(KEY_URLS);
        // Missing keys give an empty playlist, window 0, no auto-play and an unset position.
        mUrls = urls != null ? urls : new ArrayList<>();
        mStartAutoPlay = savedInstanceState.getBoolean(KEY_AUTO_PLAY);
        mStartWindow = savedInstanceState.getInt(KEY_WINDOW);
        mStartPosition = savedInstanceState.getLong(KEY_POSITION, C.TIME_UNSET);
    }

    /**
     * 保存播放状态，之前应先调用 updateStartPosition 记下当前位置
     */
    public void saveInstanceState(Bundle outState) {
        outState.putStringArrayList(KEY_URLS, mUrls);
        outState.putBoolean(KEY_AUTO_PLAY, mStartAutoPlay);
        outState.putInt(KEY_WINDOW, mStartWindow);
        outState.putLong(KEY_POSITION, mStartPosition);
    }

    /**
     * 记下播放器当前的窗口、位置和是否播放，供重建播放器或保存状态使用
     */
    public void updateStartPosition() {
        if (mSimpleExoPlayer != null) {
            mStartAutoPlay = mSimpleExoPlayer.getPlayWhenReady();
            mStartWindow = mSimpleExoPlayer.getCurrentWindowIndex();
            // Clamped at 0 so a negative content position is never stored.
            mStartPosition = Math.max(0, mSimpleExoPlayer.getContentPosition());
        }
    }

    /**
     * 没有播放器时创建并准备播放列表，从记下的窗口和位置开始；已有播放器时只重新绑定到 playerView
     */
    public void initializePlayer(PlayerView playerView) {
        // An existing player is only rebound, so recorded values take effect only after
        // releasePlayer has cleared it.
        if (mSimpleExoPlayer == null) {
            mSimpleExoPlayer = new SimpleExoPlayer.Builder(mContext).build();
            mSimpleExoPlayer.addListener(mPlayerListener);
            mSimpleExoPlayer.setPlayWhenReady(mStartAutoPlay);
            List<MediaItem> mediaItems = new ArrayList<>(mUrls.size());
            for (String url : mUrls) {
                mediaItems.add(MediaItem.fromUri(url));
            }
            // 没有记下位置（C.TIME_UNSET）时从窗口的默认位置开始
            mSimpleExoPlayer.setMediaItems(mediaItems, mStartWindow, mStartPosition);
            // prepare starts loading; playback begins once ready only if play-when-ready was set
            // above.
            mSimpleExoPlayer.prepare();
        }
        playerView.setPlayer(mSimpleExoPlayer);
    }

    /**
     * 记下当前位置后释放播放器
     */
    public void releasePlayer() {
        if (mSimpleExoPlayer != null) {
            // Records the state before release so the next initializePlayer resumes from it; a
            // player stopped in window 1 at 42000 ms restarts there.
            updateStartPosition();
            mSimpleExoPlayer.removeListener(mPlayerListener);
            mSimpleExoPlayer.release();
            // Clearing the field makes initialized report false and lets initializePlayer build a
            // fresh player.
            mSimpleExoPlayer = null;
        }
    }

    public boolean initialized() {
        return mSimpleExoPlayer != null;
    }

    /**
     * @param play true 播放，false 暂停
     */
    public void setPlayPause(boolean play) {
        if (mSimpleExoPlayer != null) {
            // Has no effect while no player exists, and does not change the recorded auto-play
            // flag.
            mSimpleExoPlayer.setPlayWhenReady(play);
        }
    }

    public void setPlayStateChangeListener(PlayStateChangeListener playStateChangeListener) {
        mPlayStateChangeListener = playStateChangeListener;
    }

    public interface PlayStateChangeListener {
        /**
         * @param playbackState Player.STATE_IDLE / STATE_BUFFERING / STATE_READY / STATE_ENDED
         */
        void onPlayStateChange(int playbackState);

        /**
         * @param errorType ExoPlaybackException.type
         */
        void onPlayError(int errorType);

        void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason);
    }
}
