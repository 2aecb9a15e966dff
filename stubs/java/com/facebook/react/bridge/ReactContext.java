/* Stand-in for React Native's ReactContext (the RN runtime needs native libraries that do not load on the JVM): only the members this app calls. */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArraySet;

public class ReactContext extends ContextWrapper {
    private final CopyOnWriteArraySet<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArraySet<>();
    private CatalystInstance mCatalystInstance;
    private WeakReference<Activity> mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void initializeWithInstance(CatalystInstance catalystInstance) {
        mCatalystInstance = catalystInstance;
    }

    public CatalystInstance getCatalystInstance() {
        return mCatalystInstance;
    }

    /**
     * Only RCTDeviceEventEmitter has a JS side here; its events are recorded in
     * DeviceEventManagerModule.
     */
    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        if (jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            // Unlike RN, which hands out a JS module through the instance, only this emitter
            // exists here; it records into DeviceEventManagerModule, and other interfaces throw.
            return (T) (DeviceEventManagerModule.RCTDeviceEventEmitter) DeviceEventManagerModule::recordEvent;
        }
        throw new IllegalArgumentException("No JS runtime for " + jsInterface.getName());
    }

    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        // With no instance this returns null, whereas RN throws; the first module that is an
        // instance of the class is returned.
        if (mCatalystInstance != null) {
            for (NativeModule module : mCatalystInstance.getNativeModules()) {
                if (nativeModuleInterface.isInstance(module)) {
                    return nativeModuleInterface.cast(module);
                }
            }
        }
        return null;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.add(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.remove(listener);
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    public void onHostPause() {
    }

    public void onHostDestroy() {
        mCurrentActivity = null;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onNewIntent(intent);
        }
    }
}
