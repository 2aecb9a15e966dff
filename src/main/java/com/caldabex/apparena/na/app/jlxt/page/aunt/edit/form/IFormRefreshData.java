/*
 * Group-level refresh slot on FormGroupItemData, with the same shape as IFormItemRefreshData.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form;

public interface IFormRefreshData {
    void refreshFormData();
}
