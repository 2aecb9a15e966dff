/*
 * Router-registered boot service at "/service/appBoot". Its init has an empty body, so calling it
 * has no effect.
 */
package com.caldabex.apparena.na.app.base.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.caldabex.apparena.service.layer.app.AppBootService;

/**
 * Description:app启动逻辑
 */
@Route(path = "/service/appBoot")
public class AppBootServiceImpl implements AppBootService {

    @Override
    public void init(Context context) {

    }
}
