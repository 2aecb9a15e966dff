package com.caldabex.apparena.support.choose.callback;

import com.caldabex.apparena.support.choose.config.ChooseFilterItemData;

import java.util.List;

/**
 * 列表/格子选择回调
 */
public interface ISelectBoxCallback {

    /**
     * @param selectList 选中的数据
     * @param otherList  长按的数据（仅长按模式下有值，其余情况为 null）
     */
    void selectFinish(List<ChooseFilterItemData> selectList, List<ChooseFilterItemData> otherList);

    /**
     * 点击取消或背景关闭
     */
    void cancel();
}
