package com.caldabex.apparena.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * One shared Gson for the H5 bridges, push messages and request bodies.
 */
public class GsonHelper {

    private static final GsonHelper mGsonHelper = new GsonHelper();

    public static GsonHelper getInstance() {
        return mGsonHelper;
    }

    private final Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public <T> T fromJson(String json, Class<T> clazz) {
        return mGson.fromJson(json, clazz);
    }

    public String toJson(Object object) {
        return mGson.toJson(object);
    }
}
