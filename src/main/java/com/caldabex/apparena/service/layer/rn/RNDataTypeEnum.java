/*
 * Data kinds that RNService.getData accepts to choose which value it returns.
 */
package com.caldabex.apparena.service.layer.rn;

public enum RNDataTypeEnum {
    /**
     * rn版本信息中获取功能配置信息
     */
    RN_VERSION_FUNCTION_CONFIG
}
