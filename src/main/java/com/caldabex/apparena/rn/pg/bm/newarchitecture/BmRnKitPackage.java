/*
 * Registers the app's RN native modules with React Native. createNativeModules builds a fresh
 * instance of each listed module on every call and adds the BmRnKitModule dispatcher last; no view
 * managers are offered. BmRnKitModule is exposed to JS under MODULE_NAME and forwards call(module,
 * api, data, callback) to an IBmModuleImpl looked up by module name. Implementations are created
 * on first use, cached in that module instance, and given onDestroy when the catalyst instance is
 * torn down.
 */
package com.caldabex.apparena.rn.pg.bm.newarchitecture;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManager;
import com.caldabex.apparena.rn.pg.bm.module.AudioPlayerModule;
import com.caldabex.apparena.rn.pg.bm.module.BMAppModule;
import com.caldabex.apparena.rn.pg.bm.module.BMCacheModule;
import com.caldabex.apparena.rn.pg.bm.module.BMEventModule;
import com.caldabex.apparena.rn.pg.bm.module.BMExtraModule;
import com.caldabex.apparena.rn.pg.bm.module.BMGeolocationModule;
import com.caldabex.apparena.rn.pg.bm.module.BMMapModule;
import com.caldabex.apparena.rn.pg.bm.module.BMMicroModule;
import com.caldabex.apparena.rn.pg.bm.module.BMMultimediaModule;
import com.caldabex.apparena.rn.pg.bm.module.BMNativeRouteModule;
import com.caldabex.apparena.rn.pg.bm.module.BMRNActionModule;
import com.caldabex.apparena.rn.pg.bm.module.BMSessionModule;
import com.caldabex.apparena.rn.pg.bm.module.BMShareModule;
import com.caldabex.apparena.rn.pg.bm.module.BMUserModule;
import com.caldabex.apparena.rn.pg.bm.module.BMUtilModule;
import com.caldabex.apparena.rn.pg.bm.module.PayModule;
import com.caldabex.apparena.rn.pg.bm.module.RecognizerModule;
import com.caldabex.apparena.rn.pg.bm.module.UmengNativeModule;
import com.caldabex.apparena.rn.pg.bm.module.impl.BmFileKitModuleImpl;
import com.caldabex.apparena.rn.pg.bm.module.impl.IBmModuleImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BMRN模块入口：各BM原生模块，以及按 模块名+API名 分发到模块实现的 BmRnKit 模块
 */
public class BmRnKitPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // 20 is only an initial capacity for the nineteen modules added below.
        List<NativeModule> modules = new ArrayList<>(20);
        modules.add(new AudioPlayerModule(reactContext));
        modules.add(new BMAppModule(reactContext));
        modules.add(new BMCacheModule(reactContext));
        modules.add(new BMEventModule(reactContext));
        modules.add(new BMExtraModule(reactContext));
        modules.add(new BMGeolocationModule(reactContext, reactContext));
        modules.add(new BMMapModule(reactContext));
        modules.add(new BMMicroModule(reactContext));
        modules.add(new BMMultimediaModule(reactContext));
        modules.add(new BMNativeRouteModule(reactContext));
        modules.add(new BMRNActionModule(reactContext));
        modules.add(new BMSessionModule(reactContext));
        modules.add(new BMShareModule(reactContext));
        modules.add(new BMUserModule(reactContext));
        modules.add(new BMUtilModule(reactContext));
        modules.add(new PayModule(reactContext));
        modules.add(new RecognizerModule(reactContext));
        modules.add(new UmengNativeModule(reactContext));
        // Created per React context like the others, so each context gets its own dispatcher and
        // its own cache of implementations.
        modules.add(new BmRnKitModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Empty list: this package contributes no native views.
        return new ArrayList<>();
    }

    /**
     * 分发模块：JS 调用 call(模块名, API名, 参数, 回调)，由对应的模块实现处理。
     * 没有独立原生模块的实现（如 BMRNKitFile）只能经由这里调用
     */
    public static class BmRnKitModule extends ReactContextBaseJavaModule {

        /**
         * The name JS uses to reach this module; getName returns it.
         */
        public static final String MODULE_NAME = "BMRNKit";

        private final ReactApplicationContext mReactApplicationContext;
        /**
         * Module name → implementation. Filled only by getModuleImpl, which creates only the file
         * kit implementation.
         */
        private final Map<String, IBmModuleImpl> mModuleImpls = new HashMap<>(2);

        public BmRnKitModule(ReactApplicationContext reactContext) {
            super(reactContext);
            mReactApplicationContext = reactContext;
        }

        @Override
        public String getName() {
            return MODULE_NAME;
        }

        /**
         * Calls back {error: ...} when the module or API does not exist.
         */
        @ReactMethod
        public void call(String moduleName, String api, ReadableMap data, Callback callback) {
            IBmModuleImpl moduleImpl = getModuleImpl(moduleName);
            // A missing module or API answers with a message as the first argument and null as the
            // second. This is the same (error, result) order that RNServiceImpl.callback uses.
            // With a null callback the caller gets no answer at all.
            if (moduleImpl == null || !moduleImpl.checkApiExist(api)) {
                if (callback != null) {
                    callback.invoke("模块或方法不存在：" + moduleName + "." + api, null);
                }
                return;
            }
            // The RN Callback travels on as a plain Object. BaseBmModuleImpl's helpers hand it to
            // RNService.callback, which invokes it only when it really is a Callback.
            moduleImpl.call(api, data, callback);
        }

        /**
         * synchronized so that two concurrent first calls for the same name cannot each create and
         * cache their own implementation.
         */
        private synchronized IBmModuleImpl getModuleImpl(String moduleName) {
            IBmModuleImpl moduleImpl = mModuleImpls.get(moduleName);
            // Only the file kit name is created on demand. Any other name not yet in the map
            // returns null, and call reports it as missing.
            if (moduleImpl == null && BmFileKitModuleImpl.MODULE_NAME.equals(moduleName)) {
                moduleImpl = new BmFileKitModuleImpl(mReactApplicationContext);
                mModuleImpls.put(moduleName, moduleImpl);
            }
            return moduleImpl;
        }

        @Override
        public void onCatalystInstanceDestroy() {
            super.onCatalystInstanceDestroy();
            // Each cached implementation gets onDestroy; for BaseBmModuleImpl subclasses this
            // removes the activity listener. Clearing the map afterwards means a later call builds
            // fresh instances.
            for (IBmModuleImpl moduleImpl : mModuleImpls.values()) {
                moduleImpl.onDestroy();
            }
            mModuleImpls.clear();
        }
    }
}
