/*
 * ARouter provider type that exposes the IAppManager operations under a separate interface.
 */
package com.caldabex.apparena.service.layer.app;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface AppManagerProxyService extends IProvider, IAppManager
{
}
