/*
 * Handles a click on an input row, receiving its item, its text view and a hook to refresh the row
 * later.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form;

import android.widget.TextView;

/**
  *
  * Code desc: 点击表单回调
  */
 public interface IFormTextInputClickCallback {
    void click(FormItemData formItemData, TextView textView, IFormTextInputClickLaterRefresh formTextInputClickLaterRefresh);
}
