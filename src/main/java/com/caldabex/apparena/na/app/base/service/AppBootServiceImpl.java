package com.caldabex.apparena.na.app.base.service;

import android.content.Context;

import com.caldabex.apparena.service.layer.app.AppBootService;

/**
 * Description:app启动逻辑
 */
public class AppBootServiceImpl implements AppBootService {

    /**
     * Performs no startup work. Calling it has no effect.
     */
    @Override
    public void init(Context context) {

    }
}
