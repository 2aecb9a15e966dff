/*
 * Outward app data contract: run a typed operation with a parameter map and a callback, look up a
 * page class by PageClassTypeEnum, and initialize data.
 */
package com.caldabex.apparena.service.layer.data;

import java.util.Map;

//对外
public interface IAppDataServiceOperation {

    /**
     * 数据操作
     *
     * @return 是否已经被拦截
     */
    boolean operationData(AppDataOperationTypeEnum operationType, Map<String, Object> map, ICustomAppDataOperationCallback operationCallback);

    Class getPageClass(PageClassTypeEnum pageClassType);

    /**
     * 初始化
     */
    void initData();
}
