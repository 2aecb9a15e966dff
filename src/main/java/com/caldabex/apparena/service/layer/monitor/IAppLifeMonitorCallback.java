/*
 * Callback set, also implemented by AppLifeMonitorService, covering app activity, switching to the
 * background and two boolean state setters.
 */
package com.caldabex.apparena.service.layer.monitor;

public interface IAppLifeMonitorCallback {

    void appInAction();

    //切到后台
    void onSwitchBackground();

    void quickApp();

    void setSwitchBackground(boolean b);

    void setMainPageLife(boolean b);
}
