/*
 * Slot on FormGroupItemData for reordering its items; takes and returns nothing.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form;

public interface IFormGroupRefrshItemSort {
    void refreshItemSort();
}
