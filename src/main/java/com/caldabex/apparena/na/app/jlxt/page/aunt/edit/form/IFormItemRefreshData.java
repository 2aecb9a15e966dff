/*
 * FormItemHolder implements this and stores itself in FormItemData.formItemRefreshData on each
 * refresh.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form;

public interface IFormItemRefreshData {
    void refreshFormData();
}
