/*
 * Plays one audio source at a time through MediaPlayer for JS calls looked up by method name.
 * initWith releases any earlier player and prepares a new one asynchronously. play starts it or
 * waits for preparation, and pause and stop act on the current player. mPrepared and
 * mPlayWhenPrepared carry state between the async prepare callback and play, and stop resets both.
 */
package com.caldabex.apparena.rn.pg.bm.module.impl;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

import java.util.function.Function;

/**
 * 音频播放（MediaPlayer）
 */
public class AudioPlayerModuleImpl extends BaseBmModuleImpl {

    private MediaPlayer mMediaPlayer;
    /**
     * True only after the prepare callback of the current player has run; stop resets it.
     */
    private boolean mPrepared;
    /**
     * Set when play comes before preparation finishes; pause and stop clear it, which drops the
     * pending start.
     */
    private boolean mPlayWhenPrepared;

    public AudioPlayerModuleImpl(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected void configApiMethod() {
        mMethodConfig.put("initWith", (Function<ModuleMethodParam, Void>) param -> {
            initWith(param.data);
            return null;
        });
        mMethodConfig.put("play", (Function<ModuleMethodParam, Void>) param -> {
            play();
            return null;
        });
        mMethodConfig.put("pause", (Function<ModuleMethodParam, Void>) param -> {
            pause();
            return null;
        });
        mMethodConfig.put("stop", (Function<ModuleMethodParam, Void>) param -> {
            stop();
            return null;
        });
    }

    /**
     * 初始化音频
     *
     * @param params url 音频地址，loop 是否循环
     */
    public void initWith(ReadableMap params) {
        // Releases any earlier player first, so an empty url leaves no player and later play calls
        // do nothing.
        stop();
        String url = getParamValue(params, ReadableType.String, "url", "");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        boolean loop = getParamValue(params, ReadableType.Boolean, "loop", false);
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.setLooping(loop);
            mMediaPlayer.setOnPreparedListener(mp -> {
                mPrepared = true;
                if (mPlayWhenPrepared) {
                    mPlayWhenPrepared = false;
                    mp.start();
                }
            });
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // Releases the partly set up player, for example when setDataSource rejects the url.
            stop();
        }
    }

    /**
     * Before the audio is prepared, playing starts once it is.
     */
    public void play() {
        if (mMediaPlayer == null) {
            return;
        }
        if (mPrepared) {
            mMediaPlayer.start();
        } else {
            mPlayWhenPrepared = true;
        }
    }

    public void pause() {
        mPlayWhenPrepared = false;
        // isPlaying is only asked after preparation.
        if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Stops and releases the player; initWith is needed again.
     */
    public void stop() {
        mPlayWhenPrepared = false;
        mPrepared = false;
        if (mMediaPlayer != null) {
            try {
                // MediaPlayer throws IllegalStateException when stop is called in a state that
                // doesn't allow it, such as Idle or Initialized after a failed setup; ignoring it
                // lets release still run.
                mMediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stop();
    }
}
