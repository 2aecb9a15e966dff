/*
 * Keeps a count of registrations per event name in a static map that every instance of this class
 * shares. Sent events go back to JS only while their name has at least one registration. The
 * mMethodConfig entries keyed register, send and remove route each call's data and callback to the
 * matching method. register adds one to the count, remove takes one off and drops the key when the
 * count reaches one, and send checks for the key before calling nativeCallRn with the name and a
 * typed payload. Every read or write of the map happens inside a block synchronized on the map
 * itself.
 */
package com.caldabex.apparena.rn.pg.bm.module.impl;

import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * RN页面之间的事件：注册后，send的事件通过原生发回JS（eventName为事件名）
 */
public class BMEventModuleImpl extends BaseBmModuleImpl {

    /**
     * 事件名 → 注册次数，所有页面共用
     */
    private static final Map<String, Integer> mRegisterEvents = new HashMap<>(5);

    public BMEventModuleImpl(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Each lambda is cast to Function<ModuleMethodParam, Void> so it has a concrete type in the
     * map, and returns null because the result goes through the callback.
     */
    @Override
    protected void configApiMethod() {
        mMethodConfig.put("register", (Function<ModuleMethodParam, Void>) param -> {
            register(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("send", (Function<ModuleMethodParam, Void>) param -> {
            send(param.data, param.callback);
            return null;
        });
        mMethodConfig.put("remove", (Function<ModuleMethodParam, Void>) param -> {
            remove(param.data, param.callback);
            return null;
        });
    }

    /**
     * @param param eventName；同一事件可多次注册
     */
    public void register(ReadableMap param, Object callback) {
        String eventName = getParamValue(param, ReadableType.String, "eventName", "");
        // An empty name is rejected before the map is touched, so "" can never become a registered
        // key.
        if (TextUtils.isEmpty(eventName)) {
            errorCallback(callback, "error", "事件名不能为空");
            return;
        }
        synchronized (mRegisterEvents) {
            // Registering "a" twice stores 2, so remove must be called twice before send rejects
            // "a".
            Integer size = mRegisterEvents.get(eventName);
            mRegisterEvents.put(eventName, size == null ? 1 : size + 1);
        }
        successCallback(callback, "result", eventName);
    }

    /**
     * @param param eventName 事件名称，eventParam 事件参数；未注册的事件返回 eventError
     */
    public void send(ReadableMap param, Object callback) {
        // An empty or missing name is not checked here, but it always fails containsKey, because
        // register and remove never store "" as a key.
        String eventName = getParamValue(param, ReadableType.String, "eventName", "");
        boolean registered;
        synchronized (mRegisterEvents) {
            registered = mRegisterEvents.containsKey(eventName);
        }
        if (!registered) {
            errorCallback(callback, "eventError", "事件未注册：" + eventName);
            return;
        }
        // eventParam stays null when the key is absent or holds a type not listed, such as
        // ReadableType.Null; that null is what nativeCallRn receives.
        Object eventParam = null;
        if (param.hasKey("eventParam")) {
            switch (param.getType("eventParam")) {
                case Map:
                    eventParam = param.getMap("eventParam");
                    break;
                case Array:
                    eventParam = param.getArray("eventParam");
                    break;
                case String:
                    eventParam = param.getString("eventParam");
                    break;
                case Number:
                    // JS numbers come through as doubles, so a JS value of 3 is sent on as 3.0.
                    eventParam = param.getDouble("eventParam");
                    break;
                case Boolean:
                    eventParam = param.getBoolean("eventParam");
                    break;
                default:
                    break;
            }
        }
        nativeCallRn(eventName, eventParam);
        // Success is reported after dispatch, and eventResult holds the string "true", not a
        // boolean.
        successCallback(callback, "eventResult", "true");
    }

    /**
     * @param param eventName 需要移除的事件名称
     */
    public void remove(ReadableMap param, Object callback) {
        String eventName = getParamValue(param, ReadableType.String, "eventName", "");
        synchronized (mRegisterEvents) {
            // A count of 3 becomes 2, while a count of 1 or a name never registered removes the
            // key, so remove reports success even for an unknown name.
            Integer size = mRegisterEvents.get(eventName);
            if (size != null && size > 1) {
                mRegisterEvents.put(eventName, size - 1);
            } else {
                mRegisterEvents.remove(eventName);
            }
        }
        successCallback(callback, "success", "true");
    }
}
