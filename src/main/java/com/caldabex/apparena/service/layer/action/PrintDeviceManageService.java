/*
 * Provider contract whose single method sets up print devices using the Application.
 */
package com.caldabex.apparena.service.layer.action;

import android.app.Application;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface PrintDeviceManageService extends IProvider
{
    void initPrintDevice(Application app);
}
