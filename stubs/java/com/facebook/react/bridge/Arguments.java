/* Stand-in for React Native's Arguments (the RN runtime needs native libraries that do not load on the JVM): only the members this app calls. */
package com.facebook.react.bridge;

import android.os.Bundle;


public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }

    /**
     * Numbers become doubles, nested maps bundles and arrays ArrayLists, as in RN.
     */
    public static Bundle toBundle(ReadableMap readableMap) {
        if (readableMap == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            switch (readableMap.getType(key)) {
                case Null:
                    bundle.putString(key, null);
                    break;
                case Boolean:
                    bundle.putBoolean(key, readableMap.getBoolean(key));
                    break;
                case Number:
                    bundle.putDouble(key, readableMap.getDouble(key));
                    break;
                case String:
                    bundle.putString(key, readableMap.getString(key));
                    break;
                case Map:
                    bundle.putBundle(key, toBundle(readableMap.getMap(key)));
                    break;
                case Array:
                    bundle.putSerializable(key, readableMap.getArray(key).toArrayList());
                    break;
                default:
                    break;
            }
        }
        return bundle;
    }
}
