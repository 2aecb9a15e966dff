/*
 * Saves a group and reports the resulting JSON object through the callback.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form;

public interface IFormSave {
    void save( FormGroupItemData formGroupItemData, IFormGroupSaveCallback formGroupSaveCallback);
}
