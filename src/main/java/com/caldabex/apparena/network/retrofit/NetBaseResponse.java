package com.caldabex.apparena.network.retrofit;

import java.util.Map;

/**
 * Response envelope of the Retrofit services: msg, result ("ok" on success) and the typed data.
 * Parsed by Gson, so data of a raw NetBaseResponse is a Map with Double numbers.
 */
public class NetBaseResponse<T> {

    public String result;

    public String msg;

    public T data;

    /**
     * Success is an exact match on "ok", as in SimpleResponseData.
     */
    public boolean isSuccess() {
        return "ok".equals(result);
    }

    /**
     * Reads one value of an object data by key. A missing key, or data that is not an object,
     * gives defaultValue. A number is returned in the type of defaultValue (Integer, Long, Double
     * or String), because Gson reads every number of an untyped object as Double.
     */
    public Object getParamValue(String key, Object defaultValue) {
        if (!(data instanceof Map)) {
            return defaultValue;
        }
        Object value = ((Map) data).get(key);
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (defaultValue instanceof Integer) {
                return number.intValue();
            } else if (defaultValue instanceof Long) {
                return number.longValue();
            } else if (defaultValue instanceof Double) {
                return number.doubleValue();
            } else if (defaultValue instanceof String) {
                // 12.0 is given as "12", 12.5 as "12.5"
                double d = number.doubleValue();
                return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
            }
        }
        return value;
    }
}
