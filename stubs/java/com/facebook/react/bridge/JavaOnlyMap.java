/* Stand-in for React Native's JavaOnlyMap (the RN runtime needs native libraries that do not load on the JVM): only the members this app calls. */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A plain Java map; numbers are kept as Double, as they come from JS.
 */
public class JavaOnlyMap implements ReadableMap, WritableMap {
    /**
     * Keys keep insertion order here; RN's JavaOnlyMap uses a HashMap.
     */
    private final Map<String, Object> mBackingMap = new LinkedHashMap<>();

    public JavaOnlyMap() {
    }

    @Override
    public boolean hasKey(String name) {
        return mBackingMap.containsKey(name);
    }

    @Override
    public boolean isNull(String name) {
        return mBackingMap.get(name) == null;
    }

    @Override
    public ReadableType getType(String name) {
        return JavaOnlyArray.typeOf(mBackingMap.get(name));
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) mBackingMap.get(name);
    }

    @Override
    public double getDouble(String name) {
        return ((Number) mBackingMap.get(name)).doubleValue();
    }

    @Override
    public int getInt(String name) {
        return ((Number) mBackingMap.get(name)).intValue();
    }

    @Override
    public String getString(String name) {
        return (String) mBackingMap.get(name);
    }

    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) mBackingMap.get(name);
    }

    @Override
    public ReadableArray getArray(String name) {
        return (ReadableArray) mBackingMap.get(name);
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        // Keys are copied first, so putting into this map while iterating does not disturb the
        // walk, unlike RN, which iterates the live entry set.
        final Iterator<String> iterator = new ArrayList<>(mBackingMap.keySet()).iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return iterator.hasNext();
            }

            @Override
            public String nextKey() {
                return iterator.next();
            }
        };
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>(mBackingMap.size());
        for (Map.Entry<String, Object> entry : mBackingMap.entrySet()) {
            map.put(entry.getKey(), JavaOnlyArray.toPlain(entry.getValue()));
        }
        return map;
    }

    @Override
    public void putNull(String key) {
        mBackingMap.put(key, null);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mBackingMap.put(key, (double) value);
    }

    @Override
    public void putString(String key, String value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putMap(String key, ReadableMap value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putArray(String key, ReadableArray value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void merge(ReadableMap source) {
        ReadableMapKeySetIterator iterator = source.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            // RN casts the source to JavaOnlyMap, but here any ReadableMap is accepted, and other
            // kinds supply values from their toHashMap.
            mBackingMap.put(key, source instanceof JavaOnlyMap ? ((JavaOnlyMap) source).mBackingMap.get(key) : source.toHashMap().get(key));
        }
    }

    @Override
    public String toString() {
        return mBackingMap.toString();
    }
}
