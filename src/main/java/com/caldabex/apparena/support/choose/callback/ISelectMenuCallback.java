package com.caldabex.apparena.support.choose.callback;

/**
 * 菜单选择回调
 */
public interface ISelectMenuCallback {

    /**
     * @param text 选中菜单的文字
     */
    void selectFinish(String text);
}
