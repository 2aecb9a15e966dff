/* Stand-in for React Native's ReactNativeHost (the RN runtime needs native libraries that do not load on the JVM): only the members this app calls. */
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public synchronized ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            mReactInstanceManager = createReactInstanceManager();
        }
        return mReactInstanceManager;
    }

    public synchronized boolean hasInstance() {
        return mReactInstanceManager != null;
    }

    public synchronized void clear() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.destroy();
            mReactInstanceManager = null;
        }
    }

    protected ReactInstanceManager createReactInstanceManager() {
        // The asset name is fixed here; React Native takes it from the overridable
        // getBundleAssetName, whose default is the same name.
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                .setApplication(mApplication)
                .setUseDeveloperSupport(getUseDeveloperSupport())
                .setBundleAssetName("index.android.bundle");
        for (ReactPackage reactPackage : getPackages()) {
            builder.addPackage(reactPackage);
        }
        return builder.build();
    }

    protected final Application getApplication() {
        return mApplication;
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();
}
