/* Stand-in for React Native's ReactMarkerConstants (the RN runtime needs native libraries that do not load on the JVM): only the members this app calls. */
package com.facebook.react.bridge;

public enum ReactMarkerConstants {
    CREATE_MODULE_START,
    CREATE_MODULE_END,
    INITIALIZE_MODULE_START,
    INITIALIZE_MODULE_END,
    CONVERT_CONSTANTS_START,
    CONVERT_CONSTANTS_END,
    NATIVE_MODULE_SETUP_START,
    NATIVE_MODULE_SETUP_END,
    GET_CONSTANTS_START,
    GET_CONSTANTS_END,
    RUN_JS_BUNDLE_START,
    ROOT_VIEW_ON_MEASURE_START,
    ROOT_VIEW_ON_MEASURE_END,
    DESTROY_CATALYST_INSTANCE_START
}
