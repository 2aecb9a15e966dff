/* Stand-in for React Native's BaseJavaModule (the RN runtime needs native libraries that do not load on the JVM): only the members this app calls. */
package com.facebook.react.bridge;

public abstract class BaseJavaModule implements NativeModule {
    @Override
    public void onCatalystInstanceDestroy() {
    }
}
