/*
 * ARouter provider type exposing only IAppDataServiceOperation, without custom-operation
 * registration.
 */
package com.caldabex.apparena.service.layer.data;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface AppDataServiceProxy extends IProvider, IAppDataServiceOperation
{
}
