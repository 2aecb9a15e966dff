/*
 * Lets a component hand out its own app lifecycle callback; RNService extends this interface.
 */
package com.caldabex.apparena.service.layer.monitor;

public interface IAppLifeMonitorCallbackProvider {

    IAppLifeMonitorCallback getAppLifeMonitorCallback();
}
