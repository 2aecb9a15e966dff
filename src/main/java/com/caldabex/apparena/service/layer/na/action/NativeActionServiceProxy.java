/*
 * Provider contract that only joins IProvider with INativeActionHandler and adds no methods of its
 * own.
 */
package com.caldabex.apparena.service.layer.na.action;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface NativeActionServiceProxy extends IProvider, INativeActionHandler {
}
