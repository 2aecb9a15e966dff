/* Stand-in for React Native's ReactInstanceEventListener (the RN runtime needs native libraries that do not load on the JVM): only the members this app calls. */
package com.facebook.react;

import com.facebook.react.bridge.ReactContext;

public interface ReactInstanceEventListener {
    void onReactContextInitialized(ReactContext context);
}
