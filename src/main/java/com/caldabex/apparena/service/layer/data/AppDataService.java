/*
 * App data service that combines both data interfaces and accepts custom data operations to
 * register.
 */
package com.caldabex.apparena.service.layer.data;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 应用数据服务，用于处理应用相关数据
 */
public interface AppDataService extends IProvider, ICustomAppDataOperation, IAppDataServiceOperation {

    void addCustomAppDataOperation(ICustomAppDataOperation customAppDataOperation);
}
