package com.caldabex.apparena.util;

import android.os.Bundle;

import java.util.Map;

/**
 * Map到Bundle的转换
 */
public class BundleUtil {

    /**
     * Strings, booleans and numbers keep their type; a nested map becomes a nested bundle, and any
     * other value is put as its string form. Null values are put as null strings.
     */
    public static Bundle getBundleByMap(Map<String, ?> map) {
        Bundle bundle = new Bundle();
        if (map == null) {
            return bundle;
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null || value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Map) {
                bundle.putBundle(key, getBundleByMap((Map<String, ?>) value));
            } else {
                bundle.putString(key, String.valueOf(value));
            }
        }
        return bundle;
    }
}
