/* Stand-in for React Native's CatalystInstance (the RN runtime needs native libraries that do not load on the JVM): only the members this app calls. */
package com.facebook.react.bridge;

import android.content.res.AssetManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * No JS runs: loading a script only records it; the native modules are kept by name.
 */
public class CatalystInstance {
    private final Map<String, NativeModule> mNativeModules = new LinkedHashMap<>();
    private final List<String> mLoadedScripts = Collections.synchronizedList(new ArrayList<>());
    private boolean mDestroyed;

    public CatalystInstance(List<NativeModule> nativeModules) {
        for (NativeModule module : nativeModules) {
            mNativeModules.put(module.getName(), module);
        }
    }

    /**
     * @param assetURL "assets://name"; only recorded
     */
    public void loadScriptFromAssets(AssetManager assetManager, String assetURL, boolean loadSynchronously) {
        ReactMarker.logMarker(ReactMarkerConstants.RUN_JS_BUNDLE_START, assetURL);
        mLoadedScripts.add(assetURL);
    }

    /**
     * Only recorded.
     */
    public void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously) {
        ReactMarker.logMarker(ReactMarkerConstants.RUN_JS_BUNDLE_START, sourceURL);
        mLoadedScripts.add(fileName);
    }

    public NativeModule getNativeModule(String moduleName) {
        return mNativeModules.get(moduleName);
    }

    public Collection<NativeModule> getNativeModules() {
        return mNativeModules.values();
    }

    /**
     * Stand-in only: the scripts loaded so far, in order.
     */
    public List<String> getLoadedScripts() {
        return new ArrayList<>(mLoadedScripts);
    }

    public void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        for (NativeModule module : mNativeModules.values()) {
            module.onCatalystInstanceDestroy();
        }
    }
}
