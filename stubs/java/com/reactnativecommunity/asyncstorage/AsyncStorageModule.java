/* Stand-in for the native module of @react-native-async-storage/async-storage (an npm package whose native side needs the RN runtime): only the members this app calls. */
package com.reactnativecommunity.asyncstorage;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;

/**
 * Key/values are kept in the SharedPreferences file "RKStorage".
 */
public class AsyncStorageModule extends ReactContextBaseJavaModule {
    public static final String NAME = "RNCAsyncStorage";

    private final SharedPreferences mStorage;

    public AsyncStorageModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mStorage = reactContext.getSharedPreferences("RKStorage", Context.MODE_PRIVATE);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * keyValueArray holds [key, value] pairs. Any pair that is not two strings fails the whole call
     * with an error map and nothing is written; success calls back with no arguments.
     */
    @ReactMethod
    public void multiSet(ReadableArray keyValueArray, Callback callback) {
        if (keyValueArray == null || keyValueArray.size() == 0) {
            callback.invoke(error("Invalid key"));
            return;
        }
        SharedPreferences.Editor editor = mStorage.edit();
        for (int idx = 0; idx < keyValueArray.size(); idx++) {
            ReadableArray pair;
            try {
                pair = keyValueArray.getArray(idx);
            } catch (ClassCastException e) {
                pair = null;
            }
            if (pair == null || pair.size() != 2) {
                callback.invoke(error("Invalid Value"));
                return;
            }
            if (pair.getString(0) == null) {
                callback.invoke(error("Invalid key"));
                return;
            }
            if (pair.getString(1) == null) {
                callback.invoke(error("Invalid Value"));
                return;
            }
            editor.putString(pair.getString(0), pair.getString(1));
        }
        editor.commit();
        callback.invoke();
    }

    private static WritableMap error(String message) {
        WritableMap map = Arguments.createMap();
        map.putString("message", message);
        return map;
    }
}
