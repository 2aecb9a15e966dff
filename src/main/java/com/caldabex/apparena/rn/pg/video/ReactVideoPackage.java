/*
 * Registers the video player native module with React Native, one new instance per call, and no
 * view managers.
 */
package com.caldabex.apparena.rn.pg.video;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.caldabex.apparena.rn.pg.bm.module.VideoPlayerModule;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放模块入口
 */
public class ReactVideoPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>(1);
        modules.add(new VideoPlayerModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // No native views; this package only contributes the module above.
        return new ArrayList<>();
    }
}
