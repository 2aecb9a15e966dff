/* Stand-in for React Native's WritableNativeMap (the RN runtime needs native libraries that do not load on the JVM): only the members this app calls. */
package com.facebook.react.bridge;

/**
 * Plain Java here, the same as JavaOnlyMap.
 */
public class WritableNativeMap extends JavaOnlyMap {
    public WritableNativeMap() {
    }
}
