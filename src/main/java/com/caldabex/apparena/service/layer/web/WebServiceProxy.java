/*
 * Carries the same web page actions as the service, exposed as a separate ARouter provider type.
 */
package com.caldabex.apparena.service.layer.web;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface WebServiceProxy extends IProvider, WebServiceAction {
}
