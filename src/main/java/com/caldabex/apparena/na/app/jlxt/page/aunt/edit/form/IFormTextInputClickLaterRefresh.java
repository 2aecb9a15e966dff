/*
 * Passed into a click callback so the row can be refreshed afterwards.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form;

/**
  *
  * Code desc: 点击表单回调
  */
 public interface IFormTextInputClickLaterRefresh {
    void refresh();
}
