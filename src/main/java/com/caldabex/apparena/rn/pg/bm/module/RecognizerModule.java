/*
 * Starts and stops speech recognition for React Native under the name AIApi by forwarding each
 * params map to one RecognizerModuleImpl made in the constructor.
 */
package com.caldabex.apparena.rn.pg.bm.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.caldabex.apparena.rn.pg.bm.module.impl.RecognizerModuleImpl;

public class RecognizerModule extends BMReactContextBaseJavaModule {

    public RecognizerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mRecognizerModuleImpl = new RecognizerModuleImpl(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    public static final String MODULE_NAME = "AIApi";

    private RecognizerModuleImpl mRecognizerModuleImpl;

    /**
     * Neither method takes a callback, so these calls return nothing to JS. Start and stop act on
     * the same impl instance.
     */
    @ReactMethod
    public void startSpeechRecognition(ReadableMap params) {
        mRecognizerModuleImpl.startSpeechRecognition(params);
    }

    @ReactMethod
    public void stopSpeechRecognition(ReadableMap params) {
        mRecognizerModuleImpl.stopSpeechRecognition(params);
    }
}
