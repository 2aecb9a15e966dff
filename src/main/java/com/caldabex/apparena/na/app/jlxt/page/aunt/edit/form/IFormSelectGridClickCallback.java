/*
 * Receives the checked entries after a grid tag is clicked. They are the same element type as
 * FormItemData.checkItems.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form;

import com.caldabex.apparena.support.choose.config.ChooseFilterItemData;

import java.util.List;

/**
  *
  * Code desc: 选择gridIten标签回调
  */
 public interface IFormSelectGridClickCallback {
    void click(List<ChooseFilterItemData> checkItems);
}
