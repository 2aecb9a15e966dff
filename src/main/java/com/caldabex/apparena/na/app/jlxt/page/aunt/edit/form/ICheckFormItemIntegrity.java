/*
 * Slot on FormItemData.checkFormItemIntegrity; runs a check with no argument or result.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form;

public interface ICheckFormItemIntegrity {
    void check();
}
