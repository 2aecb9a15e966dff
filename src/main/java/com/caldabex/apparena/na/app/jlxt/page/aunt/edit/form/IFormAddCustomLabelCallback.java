/*
 * Receives the ChooseFilterItemData entry made for a newly added custom label.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form;

import com.caldabex.apparena.support.choose.config.ChooseFilterItemData;

public interface IFormAddCustomLabelCallback {
   void addFinish(ChooseFilterItemData chooseFilterItemData) ;
}
