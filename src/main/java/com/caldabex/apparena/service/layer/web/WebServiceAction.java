/*
 * Declares the three web operations that the service and its proxy both carry: opening a page with
 * parameters, loading configuration, and running a page action by type.
 */
package com.caldabex.apparena.service.layer.web;

import android.app.Activity;

import java.util.Map;

public interface WebServiceAction {

    boolean requestOpenPage(String name, String url, Map<String, Object> params, Activity currentActivity);

    void initConfig();

    boolean pageAction(String type);

}
