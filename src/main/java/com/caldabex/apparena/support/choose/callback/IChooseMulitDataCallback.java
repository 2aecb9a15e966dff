package com.caldabex.apparena.support.choose.callback;

/**
 * 多列数据选择回调
 */
public interface IChooseMulitDataCallback {

    /**
     * @param values 每一列选中的文字，顺序与列顺序一致
     */
    void selected(String... values);
}
