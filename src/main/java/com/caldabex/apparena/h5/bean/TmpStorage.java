package com.caldabex.apparena.h5.bean;

import java.util.HashMap;

/**
 * Static in-process string map shared by every caller; getValue returns an empty string instead of
 * null for a missing key.
 */
public class TmpStorage {
    private static HashMap<String, String> hashMap = new HashMap<>();

    public static void setHashMap(String key, String value) {
        hashMap.put(key, value);
    }

    public static String getValue(String key) {
        String s = hashMap.get(key);
        if (s == null) {
            return "";
        }
        return s;
    }

}
