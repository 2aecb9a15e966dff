/* Stand-in for React Native's ReactInstanceManagerBuilder (the RN runtime needs native libraries that do not load on the JVM): only the members this app calls. */
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.JSExceptionHandler;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManagerBuilder {
    private final List<ReactPackage> mPackages = new ArrayList<>();
    private Application mApplication;
    private String mJSBundleFile;
    private String mBundleAssetName;
    private boolean mUseDeveloperSupport;
    private JSExceptionHandler mJSExceptionHandler;
    private ReactPackageTurboModuleManagerDelegate.Builder mTMMDelegateBuilder;

    ReactInstanceManagerBuilder() {
    }

    public ReactInstanceManagerBuilder setApplication(Application application) {
        mApplication = application;
        return this;
    }

    /**
     * A path, or "assets://name".
     */
    public ReactInstanceManagerBuilder setJSBundleFile(String jsBundleFile) {
        mJSBundleFile = jsBundleFile;
        return this;
    }

    public ReactInstanceManagerBuilder setBundleAssetName(String bundleAssetName) {
        mBundleAssetName = bundleAssetName;
        return this;
    }

    public ReactInstanceManagerBuilder addPackage(ReactPackage reactPackage) {
        mPackages.add(reactPackage);
        return this;
    }

    public ReactInstanceManagerBuilder setUseDeveloperSupport(boolean useDeveloperSupport) {
        mUseDeveloperSupport = useDeveloperSupport;
        return this;
    }

    public ReactInstanceManagerBuilder setJSExceptionHandler(JSExceptionHandler handler) {
        mJSExceptionHandler = handler;
        return this;
    }

    public ReactInstanceManagerBuilder setReactPackageTurboModuleManagerDelegateBuilder(ReactPackageTurboModuleManagerDelegate.Builder builder) {
        mTMMDelegateBuilder = builder;
        return this;
    }

    public ReactInstanceManager build() {
        if (mApplication == null) {
            throw new IllegalStateException("Application property has not been set with this builder");
        }
        String jsBundleFile = mJSBundleFile;
        // A bundle file here beats an asset name in any setter order, whereas in React Native the
        // later setter wins; nor is there React Native's check that some bundle is set when
        // developer support is off.
        if (jsBundleFile == null && mBundleAssetName != null) {
            jsBundleFile = "assets://" + mBundleAssetName;
        }
        return new ReactInstanceManager(mApplication, mPackages, jsBundleFile, mUseDeveloperSupport, mJSExceptionHandler);
    }
}
