/*
 * Receives an input row's item, its edit text and the new text after each change.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form;

import android.widget.EditText;

/**
  *
  * Code desc: 输入框文本改变回调
  */
 public interface IFormTextInputTextChangeCallback {
    void onTextChanged(FormItemData formItemData, EditText editText, String newText);
}
