/* Stand-in for React Native's JSExceptionHandler (the RN runtime needs native libraries that do not load on the JVM): only the members this app calls. */
package com.facebook.react.bridge;

public interface JSExceptionHandler {
    void handleException(Exception e);
}
