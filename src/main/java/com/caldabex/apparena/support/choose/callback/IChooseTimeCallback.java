package com.caldabex.apparena.support.choose.callback;

/**
 * 时间选择回调
 */
public interface IChooseTimeCallback {

    /**
     * @param time      按传入格式格式化后的时间，如 2021-05-01
     * @param timeStamp 所选时间的毫秒时间戳
     */
    void selected(String time, String timeStamp);

    /**
     * 点击“清除”按钮（仅可清除的选择器会显示该按钮）
     */
    default void clear() {
    }
}
