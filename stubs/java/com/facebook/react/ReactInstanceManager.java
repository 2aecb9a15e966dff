/* Stand-in for React Native's ReactInstanceManager (the RN runtime needs native libraries that do not load on the JVM): only the members this app calls. */
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JSExceptionHandler;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Creating the context builds every added package's native modules at once, on the calling thread,
 * and records the main bundle in the CatalystInstance; no JS runs.
 */
public class ReactInstanceManager {
    private final Context mApplicationContext;
    private final List<ReactPackage> mPackages;
    private final String mJSBundleFile;
    /**
     * The developer-support flag is stored but never read here, whereas React Native uses it to
     * switch on its dev support tools, which can load the bundle from a development server.
     */
    private final boolean mUseDeveloperSupport;
    private final JSExceptionHandler mJSExceptionHandler;
    private final List<ReactInstanceEventListener> mReactInstanceEventListeners = new CopyOnWriteArrayList<>();
    private final List<ReactRootView> mAttachedRootViews = new CopyOnWriteArrayList<>();
    private volatile ReactContext mCurrentReactContext;
    private boolean mHasStartedCreatingInitialContext;
    private Activity mCurrentActivity;

    ReactInstanceManager(Context applicationContext, List<ReactPackage> packages, String jsBundleFile,
                         boolean useDeveloperSupport, JSExceptionHandler jsExceptionHandler) {
        mApplicationContext = applicationContext;
        mPackages = new ArrayList<>(packages);
        mJSBundleFile = jsBundleFile;
        mUseDeveloperSupport = useDeveloperSupport;
        mJSExceptionHandler = jsExceptionHandler;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public List<ReactPackage> getPackages() {
        return new ArrayList<>(mPackages);
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        mReactInstanceEventListeners.add(listener);
    }

    /**
     * A repeat call after creation has started returns quietly here, while in React Native it
     * fails an assertion that points callers to recreating the context instead.
     */
    public void createReactContextInBackground() {
        if (mHasStartedCreatingInitialContext) {
            return;
        }
        mHasStartedCreatingInitialContext = true;
        createReactContext();
    }

    private synchronized void createReactContext() {
        ReactApplicationContext reactContext = new ReactApplicationContext(mApplicationContext);
        List<NativeModule> nativeModules = new ArrayList<>();
        for (ReactPackage reactPackage : mPackages) {
            ReactMarker.logMarker(ReactMarkerConstants.CREATE_MODULE_START, reactPackage.getClass().getSimpleName());
            try {
                nativeModules.addAll(reactPackage.createNativeModules(reactContext));
            } catch (RuntimeException e) {
                handleException(e);
            }
            ReactMarker.logMarker(ReactMarkerConstants.CREATE_MODULE_END, reactPackage.getClass().getSimpleName());
        }
        CatalystInstance catalystInstance = new CatalystInstance(nativeModules);
        reactContext.initializeWithInstance(catalystInstance);
        try {
            if (mJSBundleFile != null && mJSBundleFile.startsWith("assets://")) {
                catalystInstance.loadScriptFromAssets(mApplicationContext.getAssets(), mJSBundleFile, false);
            } else if (mJSBundleFile != null) {
                catalystInstance.loadScriptFromFile(mJSBundleFile, mJSBundleFile, false);
            }
        } catch (RuntimeException e) {
            handleException(e);
        }
        mCurrentReactContext = reactContext;
        if (mCurrentActivity != null) {
            reactContext.onHostResume(mCurrentActivity);
        }
        // Listeners run directly on this thread before the method returns; React Native posts each
        // call to the UI thread.
        for (ReactInstanceEventListener listener : mReactInstanceEventListeners) {
            listener.onReactContextInitialized(reactContext);
        }
    }

    private void handleException(Exception e) {
        if (mJSExceptionHandler != null) {
            mJSExceptionHandler.handleException(e);
        } else {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }

    private void tearDownReactContext() {
        ReactContext reactContext = mCurrentReactContext;
        mCurrentReactContext = null;
        if (reactContext != null) {
            reactContext.onHostDestroy();
            if (reactContext.getCatalystInstance() != null) {
                reactContext.getCatalystInstance().destroy();
            }
        }
    }

    void attachRootView(ReactRootView rootView) {
        if (!mAttachedRootViews.contains(rootView)) {
            mAttachedRootViews.add(rootView);
        }
        createReactContextInBackground();
    }

    void detachRootView(ReactRootView rootView) {
        mAttachedRootViews.remove(rootView);
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }

    public void onHostPause(Activity activity) {
        if (mCurrentReactContext != null && activity == mCurrentActivity) {
            mCurrentReactContext.onHostPause();
        }
    }

    public void onHostDestroy(Activity activity) {
        if (activity == mCurrentActivity) {
            mCurrentActivity = null;
            if (mCurrentReactContext != null) {
                mCurrentReactContext.onHostDestroy();
            }
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onNewIntent(intent);
        }
    }

    public void destroy() {
        for (ReactRootView rootView : mAttachedRootViews) {
            rootView.unmountReactApplication();
        }
        tearDownReactContext();
        mHasStartedCreatingInitialContext = false;
    }
}
