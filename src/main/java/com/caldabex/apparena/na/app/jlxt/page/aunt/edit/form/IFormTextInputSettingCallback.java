/*
 * Lets the page configure the right-side icon of an input row, given both the icon view and its
 * edit text.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form;

import android.widget.EditText;

import com.caldabex.apparena.widget.IconFontTextView;

/**
  *
  * Code desc: 配置输入框右侧图标回调
  */
 public interface IFormTextInputSettingCallback {
    void configRightIcon(IconFontTextView rightIconTextView, EditText editText);
}
