/*
 * Exposes audio control to JavaScript under the name AudioManager. Each bridge method passes its
 * call unchanged to one AudioPlayerModuleImpl, which is built in the constructor against the same
 * React context.
 */
package com.caldabex.apparena.rn.pg.bm.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.caldabex.apparena.rn.pg.bm.module.impl.AudioPlayerModuleImpl;

/**
 * 音频播放原生模块层
 */

public class AudioPlayerModule extends BMReactContextBaseJavaModule {

    /**
     * JavaScript looks this module up by this name, and getName returns it.
     */
    public static final String MODULE_NAME = "AudioManager";

    private AudioPlayerModuleImpl mAudioPlayerModuleImpl;

    public AudioPlayerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mAudioPlayerModuleImpl = new AudioPlayerModuleImpl(reactContext);
    }

    @ReactMethod
    public void initWith(ReadableMap params) {
        // The configuration map goes to the impl as is, so any reading or checking of its keys
        // happens there.
        mAudioPlayerModuleImpl.initWith(params);
    }

    /**
     * 播放音频
     */
    @ReactMethod
    public void play() {
        mAudioPlayerModuleImpl.play();
    }

    /**
     * 暂停
     */
    @ReactMethod
    public void pause() {
        mAudioPlayerModuleImpl.pause();
    }

    /**
     * 停止
     */
    @ReactMethod
    public void stop() {
           mAudioPlayerModuleImpl.stop();
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
