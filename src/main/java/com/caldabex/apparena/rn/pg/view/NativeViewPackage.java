/*
 * A React package that contributes neither native modules nor view managers; both methods return
 * new empty lists.
 */
package com.caldabex.apparena.rn.pg.view;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 原生View组件入口。当前版本没有提供给RN的原生View
 */
public class NativeViewPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // A new list is returned on each call, so a caller can add to it without affecting other
        // callers.
        return new ArrayList<>();
    }
}
