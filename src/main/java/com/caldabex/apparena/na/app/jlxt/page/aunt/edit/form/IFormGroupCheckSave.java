/*
 * Checks a group for save or delete, returning a boolean and answering through a callback.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form;

public interface IFormGroupCheckSave {
    boolean checkSave(FormGroupItemData formGroupItemData, boolean isDelete, IFormGroupSaveCallback formGroupSaveCallback);
}
