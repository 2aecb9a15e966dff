/*
 * Operation kinds passed to operationData on the app data interfaces.
 */
package com.caldabex.apparena.service.layer.data;

public enum AppDataOperationTypeEnum
{
    REGISTER_UM_DEVICE_TOKEN,

    QUERY_APP_LAUNCH_ADV,

    RECORD_CLICK_STATISTICS
}
