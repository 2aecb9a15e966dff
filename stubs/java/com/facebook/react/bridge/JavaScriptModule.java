/* Stand-in for React Native's JavaScriptModule (the RN runtime needs native libraries that do not load on the JVM): only the members this app calls. */
package com.facebook.react.bridge;

/**
 * A marker for interfaces whose calls go to JS.
 */
public interface JavaScriptModule {
}
