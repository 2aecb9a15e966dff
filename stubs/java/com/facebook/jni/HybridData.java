/* Stand-in for fbjni's HybridData (the RN runtime needs native libraries that do not load on the JVM): only the members this app calls. */
package com.facebook.jni;

/**
 * Holds no native peer here.
 */
public class HybridData {
}
