/*
 * Reports analytics events and page begin/end from React Native, registered as Umeng. Each call
 * packs its plain arguments into a new WritableMap before passing it to UmengNativeModuleImpl, so
 * the impl always receives a single map. No method takes a callback, so JS gets no result.
 */
package com.caldabex.apparena.rn.pg.bm.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.caldabex.apparena.rn.pg.bm.module.impl.UmengNativeModuleImpl;

public class UmengNativeModule extends BMReactContextBaseJavaModule {

    public UmengNativeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mUmengNativeModuleImpl = new UmengNativeModuleImpl(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    public static final String MODULE_NAME = "Umeng";

    private UmengNativeModuleImpl mUmengNativeModuleImpl;

    @ReactMethod
    public void onEventWithMap(String eventId, ReadableMap params) {
        // Example: onEventWithMap("share_click", {channel: "wx"}) produces {data: {channel: "wx"},
        // eventId: "share_click"}.
        WritableMap writableMap = Arguments.createMap();
        writableMap.putMap("data", params);
        writableMap.putString("eventId", eventId);
        mUmengNativeModuleImpl.onEventWithMap(writableMap);
    }

    @ReactMethod
    public void onPageBegin(String pageName) {
        // Begin and end build the same one-key map, {pageName: name}; only the impl method they
        // call differs.
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("pageName", pageName);
        mUmengNativeModuleImpl.onPageBegin(writableMap);
    }


    @ReactMethod
    public void onPageEnd(String pageName) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("pageName", pageName);
        mUmengNativeModuleImpl.onPageEnd(writableMap);
    }
}
