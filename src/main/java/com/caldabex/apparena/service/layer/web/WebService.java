/*
 * Combines ARouter's provider interface with the web page actions, so the actions can be looked up
 * as a routed service.
 */
package com.caldabex.apparena.service.layer.web;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface WebService extends IProvider, WebServiceAction {
}
