/* Stand-in for fbjni's CppException (the RN runtime needs native libraries that do not load on the JVM): only the members this app calls. */
package com.facebook.jni;

public class CppException extends RuntimeException {
    public CppException(String message) {
        super(message);
    }
}
