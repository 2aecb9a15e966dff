/*
 * Registers as a React Native package but contributes nothing. Both factory methods return a new
 * empty list, so no view managers and no native modules come from it.
 */
package com.caldabex.apparena.rn.pg.bm;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * BMKit原生模块入口
 */
public class BMKitReactPackage implements ReactPackage {

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A fresh list is returned on each call. The module classes alongside this package are not
        // created here.
        return new ArrayList<>();
    }


}
