/* Stand-in for React Native's ReactMarker (the RN runtime needs native libraries that do not load on the JVM): only the members this app calls. */
package com.facebook.react.bridge;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Markers go to every added listener, on the caller's thread.
 */
public class ReactMarker {

    public interface MarkerListener {
        void logMarker(ReactMarkerConstants name, String tag, int instanceKey);
    }

    private static final List<MarkerListener> sListeners = new CopyOnWriteArrayList<>();

    public static void addListener(MarkerListener listener) {
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeListener(MarkerListener listener) {
        sListeners.remove(listener);
    }

    public static void logMarker(ReactMarkerConstants name) {
        logMarker(name, null, 0);
    }

    public static void logMarker(ReactMarkerConstants name, String tag) {
        logMarker(name, tag, 0);
    }

    public static void logMarker(ReactMarkerConstants name, String tag, int instanceKey) {
        for (MarkerListener listener : sListeners) {
            listener.logMarker(name, tag, instanceKey);
        }
    }
}
