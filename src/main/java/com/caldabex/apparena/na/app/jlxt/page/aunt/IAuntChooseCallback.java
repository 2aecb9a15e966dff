package com.caldabex.apparena.na.app.jlxt.page.aunt;

import com.caldabex.apparena.na.app.jlxt.bean.AuntInfo;

/**
 * 阿姨选择回调
 */
public interface IAuntChooseCallback {


    /**
     * 多选,是否处于多选模式
     */
    boolean isMulitChooseMode();

    /**
     * 显示多选后的选中的icon显示
     */
    boolean showChooseIcon();

    /**
     * 判断 aunt 是否已经处于点击选择列表中
     */
    boolean existChooseList(String auntId, String orderId);

    /**
     * @param isMulti 是否处于多选模式
     */
    void chooseAunt(boolean isMulti, AuntInfo auntInfo);


}
