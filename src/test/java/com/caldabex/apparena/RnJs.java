/*
 * Drives a React Native native module from a test the way its JS would. call finds the
 * ReactRootView on the top activity and looks up the module and its @ReactMethod by reflection. It
 * turns each JSON argument string into bridge values through parse, bridge and put, invokes the
 * method and lets the driver settle. It then gathers into one RnJs the callback arguments, the
 * return value and the events emitted since the invoke, each passed through plain. shell parses a
 * typed line into such a call, and late reports the events emitted since the last call, using the
 * static sSeen that call updates.
 */
package com.caldabex.apparena;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The JS side of the RN page on top: calls a native module's @ReactMethod by the module's JS name
 * with JSON arguments made into the bridge's maps, arrays and primitives (a missing argument is
 * null; each Callback parameter collects its calls), lets the app run, and returns what came back:
 * callback arguments, the return value and the events emitted to JS meanwhile.
 */
public final class RnJs {

    /**
     * One entry per callback invocation, in the order they happened, each the JSON array of that
     * invocation's arguments; entries can still be added after call has returned, for example when
     * a dialog is answered later.
     */
    public final JSONArray callbacks = new JSONArray();
    /**
     * Objects with "event" and "data" keys for each event emitted between the invoke and the end
     * of the driver's settle.
     */
    public final JSONArray events = new JSONArray();
    /**
     * The method's result after plain; Method.invoke yields null for void methods, so it stays
     * null for them.
     */
    public Object returned;
    /**
     * Set once call has finished collecting; the callback lambdas read it to tell a late callback
     * from one that arrived during the call.
     */
    private boolean mDone;
    /**
     * Set only by shell, so only calls typed at the shell print their late callbacks.
     */
    private boolean mEchoLate;

    /** The arguments of the n-th callback call. */
    public JSONArray cb(int n) {
        // n counts from 0 over the invocations recorded so far.
        return callbacks.getJSONArray(n);
    }

    /**
     * Requires the current activity to hold a ReactRootView with a React instance manager,
     * otherwise IllegalStateException; module is the name the module registers for JS, not a Java
     * class name.
     */
    public static RnJs call(AppDriver driver, String module, String method, String... jsonArgs) {
        ReactRootView root = driver.current() == null ? null : rootView(driver.current().getWindow().getDecorView());
        if (root == null || root.getReactInstanceManager() == null) {
            throw new IllegalStateException("no RN page on top");
        }
        NativeModule nativeModule = root.getReactInstanceManager().getCurrentReactContext()
                .getCatalystInstance().getNativeModule(module);
        if (nativeModule == null) {
            throw new IllegalArgumentException("no native module " + module);
        }
        Method target = null;
        // getMethods covers public methods, inherited ones too; the loop does not stop at a match,
        // so with several same-named @ReactMethod methods the last one in getMethods order is
        // used.
        for (Method m : nativeModule.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(ReactMethod.class)) {
                target = m;
            }
        }
        if (target == null) {
            throw new IllegalArgumentException("no method " + module + "." + method);
        }
        RnJs result = new RnJs();
        Class<?>[] types = target.getParameterTypes();
        Object[] args = new Object[types.length];
        // next moves only on non-Callback parameters, so the JSON strings fill the other
        // parameters in order. Example: for (ReadableMap, Callback) and one string, args[0] is the
        // converted map and args[1] a collecting lambda.
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == Callback.class) {
                // values arrives as an Object[], which plain turns into one JSONArray per
                // invocation.
                args[i] = (Callback) values -> {
                    result.callbacks.add(plain(values));
                    if (result.mDone && result.mEchoLate) { // a callback after the call came back (a dialog tapped ...)
                        System.out.println("   callback " + module + "." + method + " " + JSON.toJSONString(plain(values)));
                    }
                };
            } else {
                // Parameters beyond the supplied strings get null, which is how a module sees an
                // argument JS left out.
                args[i] = next < jsonArgs.length ? bridge(parse(jsonArgs[next++]), types[i]) : null;
            }
        }
        // EMITTED_EVENTS is shared by every call, so its size now marks where this call's events
        // begin.
        int eventsBefore = DeviceEventManagerModule.EMITTED_EVENTS.size();
        try {
            result.returned = plain(target.invoke(nativeModule, args));
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so the module's own RuntimeException reaches the test
            // unchanged; checked causes are wrapped in a RuntimeException.
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // Events and callbacks produced while the driver settles still count as part of this call,
        // because mDone is set only afterwards.
        driver.settle();
        List<DeviceEventManagerModule.EmittedEvent> emitted = DeviceEventManagerModule.EMITTED_EVENTS;
        for (int i = eventsBefore; i < emitted.size(); i++) {
            JSONObject event = new JSONObject();
            event.put("event", emitted.get(i).eventName);
            event.put("data", plain(emitted.get(i).data));
            result.events.add(event);
        }
        result.mDone = true;
        // Everything emitted so far is now accounted for, so late starts after this call's events;
        // this also lifts sSeen from -1.
        sSeen = emitted.size();
        return result;
    }

    /** Events sent to JS before a call was made are not shown; -1: none was made yet. */
    private static int sSeen = -1;

    /** For the shell: the events sent to JS since the last call came back (a speech result ...), as they come. */
    public static String late() {
        // Returns an empty string when nothing new was emitted or no call has been made yet.
        StringBuilder text = new StringBuilder();
        List<DeviceEventManagerModule.EmittedEvent> emitted = DeviceEventManagerModule.EMITTED_EVENTS;
        // The loop advances the static sSeen itself, so each event is reported by late only once.
        for (; sSeen >= 0 && sSeen < emitted.size(); sSeen++) {
            JSONObject event = new JSONObject();
            event.put("event", emitted.get(sSeen).eventName);
            event.put("data", plain(emitted.get(sSeen).data));
            text.append("   event ").append(JSON.toJSONString(event)).append('\n');
        }
        return text.toString();
    }

    /** For the shell: "MODULE METHOD [JSON-ARG ...]", arguments split at spaces outside JSON. */
    public static RnJs shell(AppDriver driver, String line) {
        // Splits on whitespace only at bracket depth 0 outside double quotes; a quote right after
        // a backslash does not toggle. Example: cache kvCache {"key":"a b"} gives three words, the
        // inner space kept.
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        int depth = 0;
        boolean quoted = false;
        // The appended space makes the last word flush like the others.
        for (char c : (line.trim() + " ").toCharArray()) {
            if (c == '"' && (word.length() == 0 || word.charAt(word.length() - 1) != '\\')) {
                quoted = !quoted;
            } else if (!quoted && (c == '{' || c == '[')) {
                depth++;
            } else if (!quoted && (c == '}' || c == ']')) {
                depth--;
            }
            if (Character.isWhitespace(c) && depth == 0 && !quoted) {
                if (word.length() > 0) {
                    words.add(word.toString());
                }
                word.setLength(0);
            } else {
                word.append(c);
            }
        }
        // A line needs at least a module and a method word, otherwise words.get throws.
        RnJs result = call(driver, words.get(0), words.get(1), words.subList(2, words.size()).toArray(new String[0]));
        // Set after call returns, so only callbacks arriving later are printed as they come;
        // earlier ones are shown by toString.
        result.mEchoLate = true;
        return result;
    }

    @Override
    public String toString() {
        // One line per callback, then the return value if not null, then each event; the fallback
        // text appears only when all three are empty.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < callbacks.size(); i++) {
            text.append("   callback ").append(JSON.toJSONString(callbacks.get(i))).append('\n');
        }
        if (returned != null) {
            text.append("   returned ").append(JSON.toJSONString(returned)).append('\n');
        }
        for (int i = 0; i < events.size(); i++) {
            text.append("   event ").append(JSON.toJSONString(events.get(i))).append('\n');
        }
        return text.length() == 0 ? "   (nothing came back)\n" : text.toString();
    }

    /**
     * Depth-first over the view tree, returning the first ReactRootView found in child order, or
     * null.
     */
    private static ReactRootView rootView(View view) {
        if (view instanceof ReactRootView) {
            return (ReactRootView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ReactRootView found = rootView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Text fastjson cannot parse is kept as the raw string, so a bare word such as visit reaches
     * the method as "visit".
     */
    private static Object parse(String json) {
        try {
            return JSON.parse(json);
        } catch (RuntimeException e) {
            return json; // a bare word is a string
        }
    }

    /** JSON value to what the bridge hands a native method: numbers are doubles inside maps and arrays. */
    private static Object bridge(Object value, Class<?> type) {
        // Nested values are converted with Object.class as the type, so numbers inside maps and
        // arrays stay doubles; only a top-level number is narrowed to the parameter's type.
        // Example: {"n":3} gives a map holding 3.0, while 3 for an int parameter becomes 3.
        if (value instanceof Map) {
            JavaOnlyMap map = new JavaOnlyMap();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                put(map, null, String.valueOf(entry.getKey()), bridge(entry.getValue(), Object.class));
            }
            return map;
        } else if (value instanceof List) {
            JavaOnlyArray array = new JavaOnlyArray();
            for (Object item : (List<?>) value) {
                put(null, array, null, bridge(item, Object.class));
            }
            return array;
        } else if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            // The casts truncate, so 3.7 for an int parameter becomes 3.
            return type == int.class || type == Integer.class ? (Object) (int) d
                    : type == float.class || type == Float.class ? (Object) (float) d
                    : type == long.class || type == Long.class ? (Object) (long) d : (Object) d;
        } else if (value != null && type == String.class) {
            // A non-null non-number given for a String parameter is stringified, for example true
            // becomes "true".
            return String.valueOf(value);
        }
        return value;
    }

    /**
     * Exactly one of map and array is expected to be non-null; key is used only with the map.
     * Values other than null, Boolean, Double and the readable types, strings included, are stored
     * as their String.valueOf text.
     */
    private static void put(JavaOnlyMap map, JavaOnlyArray array, String key, Object value) {
        if (value == null) {
            if (map != null) map.putNull(key); else array.pushNull();
        } else if (value instanceof Boolean) {
            if (map != null) map.putBoolean(key, (Boolean) value); else array.pushBoolean((Boolean) value);
        } else if (value instanceof Double) {
            if (map != null) map.putDouble(key, (Double) value); else array.pushDouble((Double) value);
        } else if (value instanceof ReadableMap) {
            if (map != null) map.putMap(key, (ReadableMap) value); else array.pushMap((ReadableMap) value);
        } else if (value instanceof ReadableArray) {
            if (map != null) map.putArray(key, (ReadableArray) value); else array.pushArray((ReadableArray) value);
        } else if (map != null) {
            map.putString(key, String.valueOf(value));
        } else {
            array.pushString(String.valueOf(value));
        }
    }

    /** Bridge values back to JSON: maps, arrays, primitives. */
    private static Object plain(Object value) {
        // Object[] covers the callback arguments; readable maps and arrays go through toHashMap or
        // toArrayList and then JSON.toJSON, while null, strings, numbers and booleans pass through
        // unchanged.
        if (value instanceof Object[]) {
            JSONArray array = new JSONArray();
            for (Object item : (Object[]) value) {
                array.add(plain(item));
            }
            return array;
        }
        if (value instanceof ReadableMap) {
            return JSON.toJSON(((ReadableMap) value).toHashMap());
        }
        if (value instanceof ReadableArray) {
            return JSON.toJSON(((ReadableArray) value).toArrayList());
        }
        return value == null || value instanceof String || value instanceof Number || value instanceof Boolean
                ? value : JSON.toJSON(value);
    }
}
