package com.caldabex.apparena.service.layer.data;

import java.util.Map;

/**
 * 自定义应用数据操作，由各应用定制和实现
 * 对内
 */
public interface ICustomAppDataOperation
{
    /**
     * 数据操作
     *
     * @return 是否已经被拦截
     */
    boolean operationData(AppDataOperationTypeEnum operationType, Map<String, Object> map, ICustomAppDataOperationCallback operationCallback);

    /**
     * 获取应用数据
     */
    <T> T getData(AppDataTypeEnum appDataTypeEnum);
}
