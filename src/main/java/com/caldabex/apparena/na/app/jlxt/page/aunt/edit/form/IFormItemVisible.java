/*
 * Shows or hides an item, with a message that can go with the change.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form;

public interface IFormItemVisible {
    void control(FormItemData formItemData,boolean isVisible,String visibleMsg);
}
