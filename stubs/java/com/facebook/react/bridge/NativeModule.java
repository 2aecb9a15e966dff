/* Stand-in for React Native's NativeModule (the RN runtime needs native libraries that do not load on the JVM): only the members this app calls. */
package com.facebook.react.bridge;

public interface NativeModule {
    /**
     * The name JS looks the module up by.
     */
    String getName();

    /**
     * Called when the instance manager is destroyed.
     */
    void onCatalystInstanceDestroy();
}
