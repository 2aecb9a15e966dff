/*
 * Kinds of native action passed to INativeActionHandler.openAction to select what it runs.
 */
package com.caldabex.apparena.service.layer.na.action;

public enum NativeActionTypeEnum {
    AUNT_SHARE_POPUP,
    /**
     * 检查是否存在乐联推送
     */
    CHECK_EXIST_LELINK_PUSH,
    CHOOSE_ADDRESS,
    /**
     * 录音文件播放完毕后，刷新界面
     */
    CALL_RECORD_AUDIO,
}
