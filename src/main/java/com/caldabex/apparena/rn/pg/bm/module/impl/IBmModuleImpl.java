/*
 * The contract each bridge module keeps: dispatch a call, check an API name, release resources.
 */
package com.caldabex.apparena.rn.pg.bm.module.impl;

import com.facebook.react.bridge.ReadableMap;

public interface IBmModuleImpl {
    void call(String companyCode, ReadableMap data, Object callback);

    boolean checkApiExist(String api);

    void onDestroy();
}
