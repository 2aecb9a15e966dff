/* Stand-in for React Native's ReactPackageTurboModuleManagerDelegate (the RN runtime needs native libraries that do not load on the JVM): only the members this app calls. */
package com.facebook.react;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

/**
 * The native half is absent, so initHybrid is never called here.
 */
public abstract class ReactPackageTurboModuleManagerDelegate {
    private final ReactApplicationContext mReactApplicationContext;
    private final List<ReactPackage> mPackages;

    protected ReactPackageTurboModuleManagerDelegate(ReactApplicationContext reactApplicationContext, List<ReactPackage> packages) {
        mReactApplicationContext = reactApplicationContext;
        mPackages = packages;
    }

    protected abstract HybridData initHybrid();

    public abstract static class Builder {
        protected abstract ReactPackageTurboModuleManagerDelegate build(ReactApplicationContext context, List<ReactPackage> packages);
    }
}
