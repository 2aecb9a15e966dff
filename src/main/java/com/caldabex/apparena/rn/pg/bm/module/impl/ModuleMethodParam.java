/*
 * Holds the JS argument map and the callback object that each registered handler receives.
 */
package com.caldabex.apparena.rn.pg.bm.module.impl;

import com.facebook.react.bridge.ReadableMap;

public class ModuleMethodParam {
    public ReadableMap data;
    public Object callback;

    public ModuleMethodParam(ReadableMap map, Object o) {
        data = map;
        callback = o;
    }

}
