/*
 * Exposes full-screen video playback to React Native under the name VideoManager. fullScreenPlay
 * forwards its params and callback unchanged to a VideoPlayerModuleImpl, which is created with the
 * module and is its only field.
 */
package com.caldabex.apparena.rn.pg.bm.module;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.caldabex.apparena.rn.pg.bm.module.impl.VideoPlayerModuleImpl;

public class VideoPlayerModule extends BMReactContextBaseJavaModule {

  public VideoPlayerModule(ReactApplicationContext reactContext) {
    super(reactContext);
    mVideoPlayerModuleImpl = new VideoPlayerModuleImpl(reactContext);
  }

  @Override
  public String getName() {
    return MODULE_NAME;
  }

  public static final String MODULE_NAME = "VideoManager";

  private VideoPlayerModuleImpl mVideoPlayerModuleImpl;



  @ReactMethod
  public void fullScreenPlay(ReadableMap params,Callback callback) {
    mVideoPlayerModuleImpl.fullScreenPlay(params,callback);
  }
}
