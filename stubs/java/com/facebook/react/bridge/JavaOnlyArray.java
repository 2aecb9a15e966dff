/* Stand-in for React Native's JavaOnlyArray (the RN runtime needs native libraries that do not load on the JVM): only the members this app calls. */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain Java list; numbers are kept as Double, as they come from JS.
 */
public class JavaOnlyArray implements ReadableArray, WritableArray {
    private final List<Object> mBackingList = new ArrayList<>();

    public JavaOnlyArray() {
    }

    static ReadableType typeOf(Object value) {
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Number) {
            return ReadableType.Number;
        } else if (value instanceof String) {
            return ReadableType.String;
        } else if (value instanceof ReadableMap) {
            return ReadableType.Map;
        } else if (value instanceof ReadableArray) {
            return ReadableType.Array;
        }
        throw new IllegalArgumentException("Unknown value type " + value.getClass());
    }

    static Object toPlain(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        } else if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return value;
    }

    @Override
    public int size() {
        return mBackingList.size();
    }

    @Override
    public boolean isNull(int index) {
        return mBackingList.get(index) == null;
    }

    @Override
    public ReadableType getType(int index) {
        return typeOf(mBackingList.get(index));
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) mBackingList.get(index);
    }

    @Override
    public double getDouble(int index) {
        return ((Number) mBackingList.get(index)).doubleValue();
    }

    @Override
    public int getInt(int index) {
        return ((Number) mBackingList.get(index)).intValue();
    }

    @Override
    public String getString(int index) {
        return (String) mBackingList.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) mBackingList.get(index);
    }

    @Override
    public ReadableArray getArray(int index) {
        return (ReadableArray) mBackingList.get(index);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>(mBackingList.size());
        for (Object value : mBackingList) {
            list.add(toPlain(value));
        }
        return list;
    }

    @Override
    public void pushNull() {
        mBackingList.add(null);
    }

    @Override
    public void pushBoolean(boolean value) {
        mBackingList.add(value);
    }

    @Override
    public void pushDouble(double value) {
        mBackingList.add(value);
    }

    @Override
    public void pushInt(int value) {
        mBackingList.add((double) value);
    }

    @Override
    public void pushString(String value) {
        mBackingList.add(value);
    }

    @Override
    public void pushMap(ReadableMap map) {
        mBackingList.add(map);
    }

    @Override
    public void pushArray(ReadableArray array) {
        mBackingList.add(array);
    }

    @Override
    public String toString() {
        return mBackingList.toString();
    }
}
