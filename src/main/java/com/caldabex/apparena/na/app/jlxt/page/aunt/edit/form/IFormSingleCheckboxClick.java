/*
 * Receives the single entry that was checked in a single-choice checkbox row.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form;

import com.caldabex.apparena.support.choose.config.ChooseFilterItemData;

public interface IFormSingleCheckboxClick {
    void checked(ChooseFilterItemData chooseFilterItemData);
}
