/*
 * Registers a single native module, ModuleSupportModule, with React Native and provides no view
 * managers.
 */
package com.caldabex.apparena.rn.pg.bm;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.caldabex.apparena.rn.pg.bm.module.ModuleSupportModule;

import java.util.ArrayList;
import java.util.List;

/**
 * BMKit可选功能支持检查模块入口
 */
public class BMKitModuleSupportReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>(1);
        modules.add(new ModuleSupportModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // ReactPackage still needs a list here, so an empty one is returned.
        return new ArrayList<>();
    }
}
