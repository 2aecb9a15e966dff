/*
 * ARouter provider that routes operations itself, exposes custom app data, and collects more
 * IAppRouteOperation implementations through addAppRouteOperation.
 */
package com.caldabex.apparena.service.layer.na.route;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.caldabex.apparena.service.layer.data.ICustomAppDataOperation;

public interface AppRouteService extends IProvider, IAppRouteOperation , ICustomAppDataOperation {

   void  addAppRouteOperation(IAppRouteOperation operation);
}
