package com.caldabex.apparena.service.layer.app;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 对外
 */
public interface AppManagerService extends IProvider, IAppManager
{

}
