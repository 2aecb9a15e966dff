/*
 * Converts plain Java maps, lists and fastjson objects into React Native bridge maps and arrays so
 * native data can be handed to JavaScript. convertMapToWritableMap and convertListToWritableArray
 * call each other through putValue, so nesting of any depth is walked recursively with one shared
 * order of type checks.
 */
package com.caldabex.apparena.rn.util;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;

/**
 * Java数据与RN数据的转换
 */
public class ReactDataConvertUtil {

    /**
     * Nested maps and lists are converted as well; values of other types go as their string form.
     */
    public static WritableMap convertMapToWritableMap(Map<String, ?> map) {
        WritableMap writableMap = Arguments.createMap();
        // A null map yields an empty map rather than null, and a null list below likewise yields
        // an empty array.
        if (map == null) {
            return writableMap;
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            putValue(writableMap, entry.getKey(), entry.getValue());
        }
        return writableMap;
    }

    /**
     * fastjson's JSONObject is a Map with String keys, so it takes the generic map path, and
     * nested JSONArray values become bridge arrays through the Iterable branch.
     */
    public static WritableMap convertJSONObectToWritableMap(JSONObject jsonObject) {
        return convertMapToWritableMap(jsonObject);
    }

    public static WritableArray convertListToWritableArray(Iterable<?> list) {
        WritableArray writableArray = Arguments.createArray();
        if (list == null) {
            return writableArray;
        }
        for (Object value : list) {
            if (value == null) {
                writableArray.pushNull();
            } else if (value instanceof Boolean) {
                writableArray.pushBoolean((Boolean) value);
            } else if (value instanceof Integer) {
                writableArray.pushInt((Integer) value);
            } else if (value instanceof Number) {
                writableArray.pushDouble(((Number) value).doubleValue());
            } else if (value instanceof ReadableMap) {
                writableArray.pushMap((ReadableMap) value);
            } else if (value instanceof ReadableArray) {
                writableArray.pushArray((ReadableArray) value);
            } else if (value instanceof Map) {
                writableArray.pushMap(convertMapToWritableMap((Map<String, ?>) value));
            } else if (value instanceof Iterable) {
                writableArray.pushArray(convertListToWritableArray((Iterable<?>) value));
            } else {
                writableArray.pushString(String.valueOf(value));
            }
        }
        return writableArray;
    }

    /**
     * Uses the same order of checks as the array loop, so a value converts the same way whether it
     * is a map entry or an array element.
     */
    private static void putValue(WritableMap writableMap, String key, Object value) {
        if (value == null) {
            writableMap.putNull(key);
        } else if (value instanceof Boolean) {
            writableMap.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            writableMap.putInt(key, (Integer) value);
        } else if (value instanceof Number) {
            writableMap.putDouble(key, ((Number) value).doubleValue());
        } else if (value instanceof ReadableMap) {
            writableMap.putMap(key, (ReadableMap) value);
        } else if (value instanceof ReadableArray) {
            writableMap.putArray(key, (ReadableArray) value);
        } else if (value instanceof Map) {
            writableMap.putMap(key, convertMapToWritableMap((Map<String, ?>) value));
        } else if (value instanceof Iterable) {
            writableMap.putArray(key, convertListToWritableArray((Iterable<?>) value));
        } else {
            writableMap.putString(key, String.valueOf(value));
        }
    }
}
