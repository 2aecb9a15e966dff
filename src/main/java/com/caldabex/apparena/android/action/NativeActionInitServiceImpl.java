/*
 * ARouter-registered service whose init does nothing, while initAction only sets a once-only flag.
 */
package com.caldabex.apparena.android.action;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.caldabex.apparena.service.layer.na.action.NativeActionInitService;

@Route(path = "/service/nativeActionInit")
public class NativeActionInitServiceImpl implements NativeActionInitService {

    private boolean mInitFlag;


    @Override
    public void init(Context aContext) {
    }

    @Override
    public void initAction(Context aContext) {
        // Repeat calls return here, so any work placed after the flag is set runs once per
        // instance.
        if (mInitFlag) {
            return;
        }
        mInitFlag = true;
    }
}
