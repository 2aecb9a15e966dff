/* Stand-in for React Native's DeviceEventManagerModule (the RN runtime needs native libraries that do not load on the JVM): only the members this app calls. */
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * No JS listens: every emitted event is recorded in {@link #EMITTED_EVENTS}.
 */
public class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }

    /**
     * One event sent to JS.
     */
    public static class EmittedEvent {
        public final String eventName;
        public final Object data;

        EmittedEvent(String eventName, Object data) {
            this.eventName = eventName;
            this.data = data;
        }

        @Override
        public String toString() {
            return eventName + " " + data;
        }
    }

    public static final List<EmittedEvent> EMITTED_EVENTS = Collections.synchronizedList(new ArrayList<>());

    public static void recordEvent(String eventName, Object data) {
        EMITTED_EVENTS.add(new EmittedEvent(eventName, data));
    }
}
