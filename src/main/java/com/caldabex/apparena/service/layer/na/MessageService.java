/*
 * ARouter provider contract for the message service, which also performs app route operations.
 * preInit takes the Application, and initConfig takes the Application plus a debug flag.
 */
package com.caldabex.apparena.service.layer.na;

import android.app.Application;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.caldabex.apparena.service.layer.na.route.IAppRouteOperation;

@SuppressWarnings("all")
public interface MessageService extends IProvider ,IAppRouteOperation{
    void  preInit(Application application);
    void initUmeng();
    void initConfig(Application application, boolean debug);
}
