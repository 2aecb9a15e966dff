/*
 * Sets a form item's value from the AuntInfo record passed in alongside it.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form;

import com.caldabex.apparena.na.app.jlxt.bean.AuntInfo;

public interface IFormItemValueSetting {
    void valueSetting(FormItemData formItemData, AuntInfo auntInfo);
}
