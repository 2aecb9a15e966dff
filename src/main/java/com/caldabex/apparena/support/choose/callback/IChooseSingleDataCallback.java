package com.caldabex.apparena.support.choose.callback;

/**
 * 单列数据选择回调
 */
public interface IChooseSingleDataCallback {

    /**
     * @param value 选中项的文字
     */
    void selected(String value);
}
